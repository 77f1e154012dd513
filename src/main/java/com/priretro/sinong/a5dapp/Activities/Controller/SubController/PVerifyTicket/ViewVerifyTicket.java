/*
 * Shows the winning lines of a verified ticket and lets the agent claim it. onCreate reads the
 * "agentID" and "winticket" extras, binds the views and builds the adapter over the tickets list.
 * loadTickets then parses the reply that VerifyTicket saved in "myWinTicket" to fill the rows, the
 * header fields and the total. A claim, after confirmation, sends request type "2" and saves the
 * reply in "myClaimTicket". It shows the success dialog when the last element's "tt" is "1" and
 * the attention dialog otherwise.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PVerifyTicket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priretro.sinong.a5dapp.AgentAdapter.WinTicketAdapter;

import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.sunmiprinter.BaseApp;

import java.util.ArrayList;

import com.priretro.sinong.a5dapp.AgentAdapter.WinTicketProperty;

import org.json.JSONArray;
import org.json.JSONObject;

import network.AppConfig;
import callbacks.ErrorCallback;
import callbacks.SuccessCallback;
import dialogs.MessageDialog;
import printer.PrinterManager;
import utils.DialogUtils;

public class ViewVerifyTicket extends base.BaseActivity{


    private RecyclerView ticketRecycler;
    private TextView totalAmountView, tsnView, betDateView, drawIdView;
    private WinTicketAdapter adapter;
    /**
     * This list backs the adapter, and loadTickets only appends to it, so loading twice would show
     * every row twice.
     */
    private ArrayList<WinTicketProperty> tickets = new ArrayList<>();
    /**
     * Win amounts parsed in step with tickets, kept only to be summed into the total.
     */
    private ArrayList<Integer> amounts = new ArrayList<>();
    private Context context;
    private String token="";
    private String agentId="";
    private network.ApiClient ticketApi;
    private String winTicket = "";
    private BluetoothAdapter mBluetooth;
    /**
     * After a full parse of the claim reply this equals the array length, because each loop pass
     * sets it to the index plus one.
     */
    private int countTicket = 0;

    BaseApp app;
    MessageDialog dialog;
    /**
     * Runs only from the Yes button in btnClaim. It sends the ticket and agent taken from the
     * intent extras, not the ticket shown in the list.
     */
    public void claimTicket() {
        utils.DialogUtils.showLoading();
        ticketApi = new network.ApiClient(this);

        // Request type "2" is the claim action. VerifyTicket sends "1" for the check.
        ticketApi.setRequest(winTicket.trim(), agentId, "2");
        ticketApi.send(token, new SuccessCallback() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void onSuccess(String result) {
                String TT = "";
                // The claim reply is kept under its own preferences name, so the win data that
                // loadTickets reads stays untouched.
                SharedPreferences settings = getApplicationContext().getSharedPreferences("myClaimTicket", MODE_PRIVATE);
                Editor editor = settings.edit();
                editor.clear();
                editor.putString("1", result);
                editor.commit();
                try {
                    // Convert the loaded JSONString back to a JSONArray
                    JSONArray jsonArray = new JSONArray(result);
                    // The key here is lowercase "tt", unlike "TT" in the verify reply. Only the
                    // last element's value is kept.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        TT = jsonObject.getString("tt");
                        countTicket = i + 1;
                    }
                } catch (Exception e){
                    // After a parse error TT is the last value read, or "", so the status check
                    // below still runs and usually reaches the attention branch.
                    utils.DialogUtils.hideLoading();
                    Toast.makeText(getApplicationContext(), "Error" + e, Toast.LENGTH_SHORT).show();
                }

                // Only "1" counts as success. Any other value, "" from an empty array included,
                // shows the attention dialog.
                if (TT.equals("1")) {
                    utils.DialogUtils.hideLoading();
                    SharedPreferences myBluetooth = getApplicationContext().getSharedPreferences("myBluetooth", MODE_PRIVATE);
                    String bluekey = myBluetooth.getString("bluekey", "value");
                    dialog = new MessageDialog("Sucess", "\u1794\u17d2\u179a\u178f\u17d2\u178f\u17b7\u1794\u178f\u17d2\u178f\u17b7\u1780\u17b6\u179a\u178e\u17cc\u1794\u17b6\u1793\u1787\u17c4\u1782\u1787\u17d0\u1799!", R.drawable.success);
                    dialog.show(getSupportFragmentManager(), "custom_dialog");
                } else {
                    utils.DialogUtils.hideLoading();
                    dialog = new MessageDialog("Sucess", "\u179f\u17c6\u1794\u17bb\u178f\u17d2\u179a\u1793\u17c1\u17c7\u1794\u17be\u1780\u179a\u1784\u17d2\u179c\u17b6\u1793\u17cb\u179a\u17bd\u1785\u17a0\u17be\u1799", R.drawable.attention);
                    dialog.show(getSupportFragmentManager(), "custom_dialog");
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(String errorMessage) {

                // A failed request only hides the loader and shows the server-error message.
                // Nothing is saved.
                utils.DialogUtils.hideLoading();
                DialogUtils.showMessage( ViewVerifyTicket.this,R.string.errorserver);
            }
        });
    }

    /**
     * If nothing was saved, the "value" default is not a JSON array, so parsing throws and only
     * the error toast appears.
     */
    @SuppressLint("Range")
    public  void loadTickets(){

        SharedPreferences settings = getApplicationContext().getSharedPreferences("myWinTicket", MODE_PRIVATE);

        // Load the saved win ticket JSON string from SharedPreferences
        String ticketJSONString = settings.getString("1", "value");

        try {
            // Convert the loaded JSONString back to a JSONArray
            JSONArray jsonArray = new JSONArray(ticketJSONString);
            String bet_date = "";
            String draw_id = "";
            String tsn = "";
            // Bet date, TSN and draw id end with the last element's values. A missing key throws
            // and stops the loop, leaving the rows added so far and no header or total.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String gameId = jsonObject.getString("game_id");
                String combination = jsonObject.getString("combination");
                String betCost = jsonObject.getString("bet_cost");
                String winPos = jsonObject.getString("win_pos");
                tsn = jsonObject.getString("tsn");
                bet_date = jsonObject.getString("bet_date");
                draw_id = jsonObject.getString("draw_id");
                String winAmount = jsonObject.getString("win_Amount");
                // parseInt throws on a non-integer amount such as "10.5", and that lands in the
                // catch below.
                amounts.add(Integer.parseInt(winAmount));
                WinTicketProperty item = new WinTicketProperty(gameId, combination, betCost, winPos, winAmount);

                tickets.add(item);
                // adapter must already exist here, which is why onCreate builds it before calling
                // this method.
                adapter.notifyDataSetChanged();
            }
            betDateView.setText(bet_date);
            tsnView.setText(tsn);
            drawIdView.setText(draw_id);

            // An int sum, so amounts 100 and 250 give 350. A total above Integer.MAX_VALUE would
            // wrap to a negative number.
            int totalamount = 0;
            for (int i = 0; i < amounts.size(); i++) {
                totalamount+= amounts.get(i);
            }
            totalAmountView.setText("" + totalamount);

        }catch (Exception e){
            Toast.makeText(getApplicationContext(), "Error"+e, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Must run before loadTickets, which writes to these views and to the recycler.
     */
    public void bindViews() {
        totalAmountView = findViewById(R.id.totalwinamount);
        ticketRecycler = findViewById(R.id.myWinTicketRecycler);
        tsnView = findViewById(R.id.tvTSN);
        betDateView = findViewById(R.id.tvbetdate);
        drawIdView = findViewById(R.id.tvDrawID);
    }

    public void btnBackWinTicket(View view) {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
    }

    /**
     * Asks before claiming. No just closes the dialog.
     */
    public void btnClaim(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.wantclaim);
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                claimTicket();
            }
        });
        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        DialogUtils.styleDialog(this,dialog.show());

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_view_verify_ticket);
        context =this;

        app = (BaseApp) getApplication();
        // The printer is set up only when the application object reports that it is initialized.
        if (app.isInitialized()) {
            PrinterManager.getInstance().initPrinter();
        }
        token = AppConfig.getTicketUrl(context);
        DialogUtils.hideLoading();

        Intent intent = getIntent();
        agentId = intent.getStringExtra("agentID");
        winTicket = intent.getStringExtra("winticket");

        bindViews();
        mBluetooth = BluetoothAdapter.getDefaultAdapter();

        // The adapter wraps the still-empty tickets list. loadTickets fills the list, and the
        // recycler gets the adapter only after that.
        adapter = new WinTicketAdapter(this, tickets);
        ticketRecycler.setLayoutManager(new LinearLayoutManager(this));
        loadTickets();
        ticketRecycler.setAdapter(adapter);
    }

}
