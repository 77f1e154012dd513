/*
 * Asks the server for the agent's latest ticket and, if one exists, opens CheckOut with its
 * details in reprint mode. onCreate reads the agent id and name from the intent, prepares the
 * progress dialog and sends the request through GetConnection. The success callback stores the raw
 * response under key "1" in "jsonResultCheckout". It then parses the rows, sums their bet amounts
 * and forwards the last row's fields. An empty result shows an alert; parse or network errors hide
 * the progress indicators and show a toast.
 */
package com.priretro.sinong.a5dapp.SubForm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priretro.sinong.a5dapp.GetConnection;
import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.VollayCallBack;
import com.priretro.sinong.a5dapp.VollayCallError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestReprint extends AppCompatActivity {
    private Button backtohome;
    private TextView statusreprint;
    private ProgressDialog pDialog;
    private ProgressBar progressBar;
    private GetConnection getConnection;
    private String url = "";
    private String agentID = "";
    private String agetName = "";
    /**
     * Bet amounts, one per row of the response, summed into the total passed to CheckOut.
     */
    private ArrayList<Integer> gettotalamount = new ArrayList<>();
    private int countrow = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_request_reprint);
        url = getString(R.string.urlReprint);
        Intent intent = getIntent();
        //change font
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        TextView tvtitlestatus = findViewById(R.id.tvstatusreprint);
        tvtitlestatus.setTypeface(typeface);
        agentID = intent.getStringExtra("jsonAgentid");
        agetName = intent.getStringExtra("jsonAgentName");
        // processDialogShow must run first because ReqestPrinter calls showpDialog, which reads
        // pDialog.
        processDialogShow();
        ReqestPrinter();
        progressBar = (ProgressBar) findViewById(R.id.progressreprint);
        statusreprint = (TextView) findViewById(R.id.tvstatusreprint);
        backtohome = (Button) findViewById(R.id.btnbacktohome);
        backtohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void processDialogShow() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.pleasewait));
        pDialog.setCancelable(true);
    }

    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public void myAlert(String message) {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.Return, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .show();
        returnDailogFont(alert);

    }

    public void ReqestPrinter() {
        showpDialog();
        getConnection = new GetConnection(RequestReprint.this);
        getConnection.getValuefromOther(agentID);
        // The anonymous callback keeps only the scalar fields of the last array element, because
        // each loop pass overwrites them.
        getConnection.RequetReprint(url, new VollayCallBack() {
            private String jsonbalance = "";
            private String jsonTsn = "";
            private String jsonagentId = "";
            private String jsonDraw = "";
            private String jsonSaledate = "";
            private String NTT = "";
            private String TID = "";
            private String closedate = "";
            @Override
            public void onSuccessResponse(String result) {
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("jsonResultCheckout", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                // The raw response is saved before parsing, so it is stored even when parsing
                // later fails.
                editor.putString("1", result);
                editor.commit();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // countrow ends equal to the array length. For example, three rows with bet
                    // amounts 1000, 2000 and 500 give countrow 3 and a total of 3500. A
                    // non-integer bet_amount makes parseInt throw, which reaches the catch.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        jsonTsn = object.getString("TSN").toString();
                        jsonagentId = object.getString("Agent_id").toString();
                        jsonDraw = object.getString("draw_id");
                        closedate = object.getString("close_date");
                        jsonSaledate = object.getString("sale_date");
                        NTT = object.getString("TT");
                        TID = object.getString("TID");
                        gettotalamount.add(Integer.parseInt(object.getString("bet_amount")));
                        countrow = i + 1;
                    }
                    // jsonTsn stays at its initial empty value when the array is empty, or when
                    // the last row has an empty TSN; either case is treated as no ticket to
                    // reprint.
                    if (jsonTsn.equals("")) {
                        hidepDialog();
                        statusreprint.setText("No ticket available!");
                        progressBar.setVisibility(View.GONE);
                        myAlert("No ticket available!");
                    } else {
                        int sumbetamount = 0;
                        for (int t = 0; t < gettotalamount.size(); t++) {
                            sumbetamount += gettotalamount.get(t);
                        }
                        hidepDialog();
                        progressBar.setVisibility(View.GONE);
                        Intent sentintent = new Intent(RequestReprint.this, CheckOut.class);
                        sentintent.putExtra("jsonTsn", jsonTsn);
                        sentintent.putExtra("jsonagnetId", jsonagentId);
                        sentintent.putExtra("jsonDraw", jsonDraw);
                        sentintent.putExtra("jsonClosesell", closedate);
                        sentintent.putExtra("jsonName", agetName);
                        sentintent.putExtra("jsonCurrentdate", jsonSaledate);
                        // The total and row count are passed as strings, so the receiving screen
                        // has to parse them back.
                        sentintent.putExtra("totalmybalance", "" + sumbetamount);
                        sentintent.putExtra("jsonTid", TID);
                        // The "Reprint" extra marks this CheckOut launch as a reprint rather than
                        // a new sale.
                        sentintent.putExtra("Reprint", "send");
                        sentintent.putExtra("countrow", "" + countrow);
                        startActivity(sentintent);
                        // Finishing here takes this screen off the back stack, so Back from
                        // CheckOut does not return to it.
                        finish();
                    }

                } catch (Exception e) {
                    hidepDialog();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.errorserver, Toast.LENGTH_SHORT).show();

                }
            }
        }, new VollayCallError() {
            @Override
            public void onErrorResponse(String result) {
                hidepDialog();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.errorserver, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Must be called after show(), because the dialog's message and button views exist only once
     * it is shown.
     */
    public void returnDailogFont(AlertDialog alert) {
        TextView message = (TextView) alert.findViewById(android.R.id.message);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/KhmerOS.ttf");
        message.setTypeface(face);

        Button btn1 = (Button) alert.findViewById(android.R.id.button1);
        btn1.setTypeface(face);

        Button btn2 = (Button) alert.findViewById(android.R.id.button2);
        btn2.setTypeface(face);
    }

    /**
     * Builds the same custom-font long toast used in the other screens, from a string resource id.
     */
    public void returnToastFont(int mytoast) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.custom_toast_container));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(mytoast);
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        text.setTypeface(typeface);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
