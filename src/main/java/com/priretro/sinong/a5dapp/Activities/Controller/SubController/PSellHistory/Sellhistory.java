/*
 * Lists the tickets an agent has sold, fetched from the server. onCreate reads the agent id and a
 * name key from the intent and the value passed as token from AppConfig, then builds the views,
 * the adapter and the request in a fixed order. loadSellHistory sends the request through
 * ApiClient and turns the JSON array reply into TicketRecord rows; errors and unreadable replies
 * show a server-error message. Tapping a row opens TicketHistorydetail with the agent id, ticket
 * key and name key, and leaving asks for confirmation.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellHistory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priretro.sinong.a5dapp.Activities.Controller.SubController.Tickethistory.TicketHistorydetail;
import com.priretro.sinong.a5dapp.R;

import c5.TicketHistoryAdapter;
import base.BaseActivity;
import callbacks.ErrorCallback;
import callbacks.SuccessCallback;
import j5.TicketClickListener;
import k5.TicketRecord;
import utils.DialogUtils;
import network.ApiClient;
import network.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sellhistory extends BaseActivity {
    private RecyclerView recyclerView;
    private Button backButton;
    private String agentId = "";
    private TextView agentIdText;
    private ProgressBar progressBar;
    private Context context;
    private String nameKey;
    private String token = "";
    private ApiClient historyLoader;
    private TicketHistoryAdapter ticketAdapter;

    /**
     * Backing list handed to the adapter; each parsed ticket is also passed to addItem.
     */
    private ArrayList<TicketRecord> tickets = new ArrayList<>();

    public void showExitDialog() {
        DialogUtils.styleDialog(this, new AlertDialog.Builder(this)
                .setMessage(R.string.exitQuestion)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Sellhistory.this.finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show());
    }

    public void initViews() {
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        TextView tvhistory = (TextView) findViewById(R.id.tvhistory);
        tvhistory.setTypeface(typeface);

        backButton = findViewById(R.id.historybtnbacktohome);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        agentIdText = findViewById(R.id.txthisagentid);
        // agentId must be set before this runs, as onCreate does; the label's text is read back on
        // ticket clicks.
        agentIdText.setText(agentId);
        progressBar = (ProgressBar) findViewById(R.id.progressBarhistory);
        recyclerView = findViewById(R.id.historyRecylceview);
    }

    public void setupTicketClick() {
        // ticketAdapter must already exist, so onCreate calls this last.
        ticketAdapter.setOnTicketClickListener(new TicketClickListener() {
            @Override
            public void onTicketClick(TicketRecord ticket) {
                Intent intent = new Intent(Sellhistory.this, TicketHistorydetail.class);
                // Reads the agent id from the label, which initViews filled with the same intent
                // value.
                intent.putExtra("agentID", agentIdText.getText().toString());
                intent.putExtra("ticketkey", ticket.getTicketKey().toString());
                intent.putExtra("namekey", nameKey);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    public void loadSellHistory() {
        // The spinner is hidden by the first parsed row, by an empty "[]" reply, or by either
        // error path.
        progressBar.setVisibility(View.VISIBLE);
        historyLoader = new ApiClient(this);
        historyLoader.setAgentId(agentId);

        historyLoader.send(token, new SuccessCallback() {
            @Override
            public void onSuccess(String  response) {

                    try {
                        // A reply that is not a JSON array, or a ticket missing any of the six
                        // keys, throws into the catch; tickets parsed before the failure stay in
                        // the adapter.
                        JSONArray ticketList = new JSONArray(response);
                        for (int i = 0; i < ticketList.length(); i++) {
                            JSONObject ticket = ticketList.getJSONObject(i);
                            String dateTime = ticket.getString("saledate");
                            String ticketKey = ticket.getString("tktkey");
                            String drawkey = ticket.getString("drawid");
                            String totalCost = ticket.getString("tktcost");
                            String ticketSn = ticket.getString("tsn");
                            String ticketAgentId = ticket.getString("agent_id");

                            TicketRecord ticketdata = new TicketRecord(dateTime,ticketKey,drawkey,totalCost,ticketSn,ticketAgentId);
                            tickets.add(ticketdata);

                            ticketAdapter.addItem(ticketdata);
                            progressBar.setVisibility(View.GONE);
                        }
                        // Only a reply that trims to exactly "[]" counts as empty, e.g. " []\n"
                        // matches; the list is then cleared and the adapter refreshed.
                        if ((response.trim().equals("[]"))) {
                            tickets.clear();
                            ticketAdapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        progressBar.setVisibility(View.GONE);
                        DialogUtils.showMessage(Sellhistory.this, R.string.errorserver);
                    }
                }

        }, new ErrorCallback() {
            @Override
            public void onError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                DialogUtils.showMessage(Sellhistory.this, R.string.errorserver);
            }
        });


    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_sellhistory);

        Intent intent = getIntent();
        agentId = intent.getStringExtra("agentID");
        nameKey =  intent.getStringExtra("jsonname");

        context = this;
        // Read before loadSellHistory, which passes it to send.
        token = AppConfig.getTicketUrl(this);

        initViews();

        // initViews has to run first because it finds recyclerView, and loadSellHistory needs both
        // this adapter and progressBar.
        ticketAdapter = new TicketHistoryAdapter(Sellhistory.this, tickets);
        recyclerView.setLayoutManager(new LinearLayoutManager(Sellhistory.this));
        loadSellHistory();
        recyclerView.setAdapter(ticketAdapter);
        setupTicketClick();

    }
}
