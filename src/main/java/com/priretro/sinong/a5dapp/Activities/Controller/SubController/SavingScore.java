/*
 * Shows an agent's promotion progress: a points and prize summary, plus a list of sale records
 * fetched from the server. Both loaders build a GET URL from baseUrl, agent_id and an opt value (1
 * for the summary, 2 for the sale list), show a loading dialog and fill views from the JSON array
 * returned. They run only once the ready flag is true, and only the callback registered in
 * onCreate sets it. onCreate calls loadSaleList and onResume calls loadPrizeInfo, so bindViews and
 * the adapter setup must come before either. Leaving by back or the home button goes through a
 * yes/no confirmation.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priretro.sinong.a5dapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import adapters.SaleRecordAdapter;
import base.BaseActivity;
import callbacks.BooleanCallback;
import callbacks.ErrorCallback;
import callbacks.SuccessCallback;
import models.SaleRecord;
import network.ApiClient;
import network.AppConfig;
import utils.DialogUtils;

public class SavingScore extends BaseActivity {
    private RecyclerView saleListView, prizeListView;
    private ImageView warningImage;
    private Context context;

    /**
     * Boxed and initially null; the loaders test it with Boolean.TRUE.equals, so null and false
     * both skip loading.
     */
    private Boolean ready;

    private LinearLayout warningLayout;

    private SaleRecordAdapter saleAdapter;
    /**
     * Backing list shared with saleAdapter; loadSaleList appends to this same instance and then
     * notifies the adapter, so it must never be reassigned.
     */
    private ArrayList<SaleRecord> saleItems = new ArrayList<>();
    private Button claimButton;
    private TextView promotionDateText, expireDateText, yourPointText, currentPrizeText, dayLeftText;
    private String baseUrl = ""; // Initialize the base URL first
    /**
     * Sent as agent_id in both requests; it comes from the "jsonid" extra, so a missing extra puts
     * the text null into the URL.
     */
    private String agentId; // Agent ID passed in the intent extras

    private ApiClient requester;

    /**
     * Yes finishes the activity with a slide animation; no only dismisses the dialog.
     */
    public void showExitDialog(){
        DialogUtils.styleDialog(this,
                new AlertDialog.Builder(this)
                        .setMessage(R.string.exitQuestion)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) { /* cancel */ }
                        })
                        .show());
    }

    /**
     * Fetches the summary (opt=1). Does nothing unless the ready callback has already set
     * ready to true. It runs on every onResume, so returning to the screen refreshes it.
     */
    public  void loadPrizeInfo(){
        // Only load once the base activity reports it is ready
        if(Boolean.TRUE.equals(ready)){
            // Creating an HTTP Client
            DialogUtils.showLoading();
            requester = new ApiClient(this);
            // Preparing URL
            String url = baseUrl + "agent_id=" + agentId + "&opt=1";

            // Sending request to server
            requester.get(url, new SuccessCallback() {
                @Override
                public void onSuccess(String response) {
                    DialogUtils.hideLoading();
                    JSONArray jsonArray;
                    String expireDate="",dayLeft="",prize="",yourscore="";

                    try {
                        jsonArray = new JSONArray(response);
                        // Each element overwrites the locals and the three text views, so with
                        // several rows the last one is what stays on screen.
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            expireDate = jsonObject.getString("expire_date");
                            dayLeft = jsonObject.getString("day_left");
                            prize = jsonObject.getString("prize");
                            yourscore = jsonObject.getString("yourscore");
                            dayLeftText.setText(dayLeft + " Days");
                            yourPointText.setText(yourscore);
                            currentPrizeText.setText(prize);
                        }
                        // dayLeft holds the last row's value. An empty array leaves it "", and
                        // that or any non-numeric value makes parseInt throw, which goes to the
                        // catch and its Error toast. For example, "7" is at most 10, so the
                        // warning icon and background are shown, while "11" only clears the icon.
                        if( Integer.parseInt( dayLeft) <= 10) {
                            warningImage.setImageDrawable(SavingScore.this.getResources().getDrawable(R.drawable.aboutus));
                            warningLayout.setBackgroundResource(R.drawable.score_dialogwarning);
                        }
                        else{
                            warningImage.setImageDrawable(null);

                        }

                    }catch (Exception ex){
                        // Any JSON or parsing failure lands here; the loader is hidden again and
                        // only a generic toast is shown.
                        DialogUtils.hideLoading();
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new ErrorCallback() {
                @Override
                public void onError(String error) {
                    // Network failures hide the loader and show the server-error message; no view
                    // is changed.
                    DialogUtils.hideLoading();
                    DialogUtils.showMessage(SavingScore.this, R.string.errorserver);
                }
            });
        }
    }

    /**
     * Fetches the sale rows (opt=2) under the same ready check, appends each row to the adapter's
     * list and sets the promotion and expiry date texts from the last row.
     */
    public  void loadSaleList(){
        // Only load once the base activity reports it is ready
        if(Boolean.TRUE.equals(ready)){
            // Creating an HTTP Client
            DialogUtils.showLoading();
            requester = new ApiClient(this);
            // Preparing URL
            String url = baseUrl + "agent_id=" + agentId + "&opt=2";

            // Sending request to server
            requester.get(url, new SuccessCallback() {
                @Override
                public void onSuccess(String response) {
                    JSONArray jsonArray;
                    DialogUtils.hideLoading();

                    String saleamount="";
                    String sale_date="";
                    String score_rate="";
                    String pro_date="";
                    String get_score="";
                    String expire_date="";
                    String code="";
                    String agent_id="";
                    String agent_name="";
                    String agtype="";
                    String day_left="";
                    try {
                        jsonArray = new JSONArray(response);

                        // saleItems is not cleared first, so each successful call adds its rows
                        // after any already shown.
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            saleamount = ""+jsonObject.getString("sale_amount");
                            sale_date =  ""+jsonObject.getString("sale_date");
                            score_rate = ""+jsonObject.getString("score_rate");
                            pro_date = ""+jsonObject.getString("pro_date");
                            get_score = ""+jsonObject.getString("get_score");
                            expire_date = ""+jsonObject.getString("expire_date");
                            code = ""+jsonObject.getString("code");
                            agent_id = ""+jsonObject.getString("agent_id");
                            agent_name = ""+jsonObject.getString("agent_name");
                            agtype = ""+jsonObject.getString("agtype");
                            day_left = ""+jsonObject.getString("day_left");
                            // Drops the last 11 characters of the date string, so a 21-character
                            // value keeps its first 10. A value shorter than 11 characters makes
                            // substring throw, which stops the remaining rows and goes to the
                            // catch.
                            String sale_date_remove = sale_date.substring(0,sale_date.length()-11);
                            SaleRecord saleRecord = new SaleRecord(code, sale_date_remove, agent_id, agent_name, saleamount, agtype, score_rate, get_score, pro_date, expire_date, day_left);

                            saleItems.add(saleRecord);
                            // Notifying inside the loop refreshes the list once per row, so rows
                            // added before a failing row stay visible.
                            saleAdapter.notifyDataSetChanged();

                        }
                        // These use the last row's values. With an empty array they are still "",
                        // so substring(0, -11) throws and the error toast appears instead of the
                        // dates.
                        String expire_date_finish = expire_date.substring(0,expire_date.length()-11);
                        String pro_date_finish = pro_date.substring(0,pro_date.length()-11);
                        expireDateText.setText(expire_date_finish);
                        promotionDateText.setText(pro_date_finish);

                    }catch (Exception ex){
                        DialogUtils.hideLoading();
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new ErrorCallback() {
                @Override
                public void onError(String error) {
                    DialogUtils.hideLoading();
                    DialogUtils.showMessage(SavingScore.this, R.string.errorserver);
                }
            });
        }
    }
    /**
     * The loaders and the adapter setup use these fields, so this must run right after
     * setContentView and before any load.
     */
    public void bindViews() {
         claimButton = findViewById(R.id.btnClaim);
        prizeListView = findViewById(R.id.reyclerPrizelist);
        saleListView = findViewById(R.id.reyclerSalelist);
        currentPrizeText = findViewById(R.id.tvcurrentprize);
        promotionDateText = findViewById(R.id.tvPromotiondate);
        yourPointText = findViewById(R.id.tvyourpoint);
        expireDateText = findViewById(R.id.tvexpiredate);
        dayLeftText = findViewById(R.id.tvDayleft);
        warningLayout = findViewById(R.id.laywarning);
        warningImage = findViewById(R.id.imgWarning);
    }
    /**
     * The View parameter gives the signature Android needs for a layout onClick handler; it sends
     * the home button to the same exit confirmation.
     */
    public void btntomainhome(View v){

        showExitDialog();
    }
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_saving_score);
        context = this;
        baseUrl = AppConfig.getBaseUrl(this);
        Intent intent = getIntent();
        agentId = intent.getStringExtra("jsonid");
        bindViews();
        DialogUtils.hideLoading();
        saleAdapter = new SaleRecordAdapter(SavingScore.this,saleItems);
        saleListView.setLayoutManager( new LinearLayoutManager(SavingScore.this));
        saleListView.setAdapter(saleAdapter);
        // The result value is ignored, so any call of this callback unlocks both loaders.
        setReadyCallback(new BooleanCallback() {
            @Override
            public void onResult(Boolean success) {
                ready = true;
            }
        });
        // setReadyCallback has called back by now, so the ready check inside loadSaleList passes.
        loadSaleList();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs after onCreate and on each return to the screen, so the summary is fetched again
        // every time, while the sale list is loaded only from onCreate.
        loadPrizeInfo();
    }

}
