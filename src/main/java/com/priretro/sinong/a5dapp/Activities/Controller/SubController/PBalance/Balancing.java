/*
 * Fetches an agent's balance, today's sale and commission once on start and writes each to its own
 * label with an " R" suffix. onCreate reads the balance URL and the agent id from the intent,
 * finds the views and sets their font, shows the loading dialog and then requests the data. The
 * refresh button repeats the same request. The back key and the header button both ask before
 * finishing.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PBalance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priretro.sinong.a5dapp.R;

import base.BaseActivity;
import callbacks.ErrorCallback;
import callbacks.SuccessCallback;
import utils.DialogUtils;
import network.ApiClient;
import network.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class Balancing extends BaseActivity {
    // TextView
    private TextView balanceView, commissionView, todaySaleView;
    private Context context;
    private ApiClient apiClient;
    private ImageButton refreshButton;
    // API & Parameter
    private String baseUrl = "", agentId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_balancing);

        context = Balancing.this;
        // BASE URL
        baseUrl =  AppConfig.getBalanceUrl(this);

        // Get Agent Id from Intent
        agentId = getIntent().getStringExtra("agentID");

        // Must run before loadBalance, because the success callback writes into the views found
        // here.
        initViews();

        // Show Progress Dialog
        DialogUtils.showLoading();

        loadBalance();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showExitDialog () {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.exitQuestion)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        // Overriding pending transition
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // Show Dialog
        DialogUtils.styleDialog (this, alertDialog.show());
    }

    public void loadBalance () {
        apiClient = new ApiClient(this);
        // Each call makes a new ApiClient; the request is the configured URL followed by the
        // agent_id and apikey parameters.
        apiClient.get(baseUrl+"agent_id="+agentId+"&apikey=YOUR_API_KEY", new SuccessCallback() {
            // These fields belong to each callback object, so every request starts from empty
            // strings; if the array is empty the labels show only " R".
            String placeholder = "", balance = "", todaySale = "", commission = "";

            @Override
            public void onSuccess(String result) {
                try {
                    // Get Json Array
                    JSONArray rows = new JSONArray(result);
                    // Each row overwrites the values, so only the last row is shown. The balance
                    // key here is "Balance" with a capital B.
                    for (int i = 0; i < rows.length();i+=1){
                        JSONObject row = (JSONObject)rows.get(i);
                        balance = row.getString("Balance");
                        todaySale = row.getString("todaysale");
                        commission = row.getString("com_balance");
                    }
                    todaySaleView.setText(todaySale + " R");
                    commissionView.setText(commission + " R");
                    balanceView.setText(balance + " R");
                } catch (Exception e){ DialogUtils.showMessage(Balancing.this,"Error"+e); }
                // Close Progress Dialog
                DialogUtils.hideLoading();
            }
        }, new ErrorCallback() {
            @Override
            public void onError(String error) {
                // Close Progress Dialog
                DialogUtils.hideLoading();
                DialogUtils.showMessage(Balancing.this,R.string.errorserver);
            }
        });
    }

    public void initViews () {
        // Custom Font
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");

        TextView title =  findViewById(R.id.tvbbtitle);
        TextView textBalance =  findViewById(R.id.tvbbbalance);
        TextView textTodaySale =   findViewById(R.id.tvbbtotalsale);
        TextView textCommission =   findViewById(R.id.tvbbtotalcommission);

        title.setTypeface(font);
        textBalance.setTypeface(font);
        textTodaySale.setTypeface(font);
        textCommission.setTypeface(font);

        // TextView Item
        balanceView = (TextView) findViewById(R.id.tvbalancez);
        commissionView = (TextView) findViewById(R.id.tvcombalancez);
        todaySaleView = (TextView) findViewById(R.id.tvtodaysale);

        refreshButton = findViewById(R.id.balancebtnRefresh);
        // Refresh fetches again and overwrites the three labels when the response arrives.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show Toast
                DialogUtils.showMessage(context,"Refresh");
                loadBalance();
            }
        });
    }


    // Header Button
    public void btntomainhome(View view) {
        // Back To Main Menu
        showExitDialog();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }
}
