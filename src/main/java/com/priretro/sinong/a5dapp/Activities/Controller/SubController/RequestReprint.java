/*
 * Fetches an agent's tickets for reprint and hands the result to the CheckOut screen. onCreate
 * reads the agent id and name from the intent and the base URL from AppConfig, then starts the
 * request. On success the raw response is saved to "jsonResultCheckout" and parsed as a JSON
 * array. The last row's ticket fields are kept, and all rows' bet amounts are summed. A QR bitmap
 * is built from the ticket number, and everything goes to CheckOut as extras before this screen
 * finishes. An empty result opens a dialog whose only button closes the screen; parse or request
 * errors hide the progress bar and show a server-error toast.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery.CheckOut;
import com.priretro.sinong.a5dapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import callbacks.ErrorCallback;
import callbacks.SuccessCallback;
import network.ApiClient;
import network.AppConfig;
import qrcode.QrCodeGenerator;

public class RequestReprint extends AppCompatActivity {

    private String baseUrl = "";
    private String agentId = "";
    private String agentName = "";
    private Button homeButton;
    private ApiClient reprintRequest;
    private Context context;
    private ProgressBar progressBar;
    private TextView statusText;
    private QrCodeGenerator qrCodeHelper;
    /**
     * Collects one bet amount per response row and is never cleared, so each call to
     * loadReprintTickets appends to it.
     */
    private ArrayList<Integer> betAmounts = new ArrayList<>();
    /**
     * Ends as the last row index plus one, i.e. the array length when it has rows; it stays 0 for
     * an empty array.
     */
    private int rowCount = 0;

    /****************************************
     * Start # Reprint with other QR coded
     ****************************************/
    public void loadReprintTickets() {

        reprintRequest = new ApiClient(RequestReprint.this);

        reprintRequest.setAgentId(agentId);

        reprintRequest.send(baseUrl, new SuccessCallback() {
            // These hold the most recent row's values; an empty jsonTsn after the loop means no
            // row supplied a ticket number.
            private String jsonTsn = "";
            private String jsonAgentid = "";
            private String jsonDraw = "";
            private String jsonClose = "";
            private String jsonDateSell = "";
            private String jsonextendClose = "";
            private String jsonTT = "";
            private String jsonTID = "";


            @Override
            public void onSuccess(String result) {

                SharedPreferences prefs = getApplicationContext().getSharedPreferences("jsonResultCheckout", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                editor.putString("1", result);
                // The raw response is stored before parsing, so it is saved even when parsing
                // later fails.
                editor.commit();

                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // Each row overwrites the string fields, so only the last row's TSN, draw and
                    // dates reach CheckOut, while every row's bet amount is kept.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        jsonTsn = jsonObject.getString("TSN");
                        jsonAgentid = jsonObject.getString("Agent_id");
                        jsonDraw = jsonObject.getString("draw_id");
                        jsonClose = jsonObject.getString("close_date");
                        jsonDateSell = jsonObject.getString("sale_date");
                        jsonTT = jsonObject.getString("TT");
                        jsonTID = jsonObject.getString("TID");

                        // A bet_amount that is not an integer makes parseInt throw, which lands in
                        // the outer catch and shows the server-error toast.
                        int betAmount = Integer.parseInt(jsonObject.getString("bet_amount"));
                        betAmounts.add(betAmount);
                        rowCount = i + 1;
                    }
                    // Reached for an empty array, or when the last row's TSN is an empty string.
                    if (jsonTsn.equals("")) {
                        statusText.setText("No ticket available!");
                        progressBar.setVisibility(View.GONE);
                        showErrorDialog("No ticket available!");
                    } else {
                        // Sums the collected bets. For example, rows betting 1000, 2000 and 500
                        // give total 3500, sent with countrow "3".
                        int total = 0;
                        for (int i = 0; i < betAmounts.size(); i++) {
                            total += betAmounts.get(i);
                        }
                        progressBar.setVisibility(View.GONE);
                        try {
                            qrCodeHelper = new QrCodeGenerator(RequestReprint.this);
                            // The QR code encodes only the last row's TSN.
                            qrCodeHelper.generate(jsonTsn);
                            Bitmap bitmapQR = qrCodeHelper.getBitmap();

                            Intent returnReprint = new Intent(RequestReprint.this, CheckOut.class);
                            returnReprint.putExtra("jsonTsn", jsonTsn);
                            returnReprint.putExtra("jsonagnetId", jsonAgentid);
                            returnReprint.putExtra("jsonDraw", jsonDraw);
                            returnReprint.putExtra("jsonClosesell", jsonClose);
                            returnReprint.putExtra("jsonName", agentName);
                            returnReprint.putExtra("jsonCurrentdate", jsonDateSell);
                            returnReprint.putExtra("totalmybalance", total + "");
                            returnReprint.putExtra("jsonTid", jsonTID);
                            returnReprint.putExtra("Reprint", "send");
                            returnReprint.putExtra("countrow", rowCount + "");
                            // The bitmap travels as a Parcelable extra; "Reprint" set to "send" is
                            // passed along with the ticket data.
                            returnReprint.putExtra("QRpic", bitmapQR);
                            startActivity(returnReprint);
                            // Finishing here means going back from CheckOut skips this screen.
                            finish();

                        } catch (Exception e) {
                            // On a QR or launch failure only the progress bar is hidden, and the
                            // screen stays open.
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.errorserver, Toast.LENGTH_SHORT).show();

                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(String result) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.errorserver, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /*******************
     * End # Reprint with other QR coded
     ****/

    public void showErrorDialog(String message) {
        AlertDialog alert;
        alert = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(R.string.Return, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).show();
        // Fonts are applied after show(), when the dialog's views exist.
        applyDialogFont(alert);
    }

    /**
     * Gives the dialog's standard message view and both button views the custom font; it is used
     * on dialogs that have already been shown.
     */
    public void applyDialogFont(AlertDialog dialog) {
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        Button positiveButton = (Button) dialog.findViewById(android.R.id.button1);
        Button negativeButton = (Button) dialog.findViewById(android.R.id.button2);
        Typeface typeFaceCustomFont = Typeface.createFromAsset(getAssets(), "fonts/KhmerOS.ttf");
        textView.setTypeface(typeFaceCustomFont);
        positiveButton.setTypeface(typeFaceCustomFont);
        negativeButton.setTypeface(typeFaceCustomFont);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sub_request_reprint);
        context = RequestReprint.this;
        baseUrl = AppConfig.getBaseUrl(this);
        Intent intent = getIntent();
        Typeface typeFaceCustomFont = Typeface.createFromAsset(
                getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");

        TextView textViewReprint = (TextView) findViewById(R.id.tvstatusreprint);
        textViewReprint.setTypeface(typeFaceCustomFont);

        // Both values come from intent extras and are null when the starting screen did not supply
        // them.
        agentId = intent.getStringExtra("jsonAgentid");
        agentName = intent.getStringExtra("jsonAgentName");

        // The callbacks use progressBar and statusText, which are looked up just below, so they
        // expect to run after onCreate has assigned them.
        loadReprintTickets();
        progressBar = (ProgressBar) findViewById(R.id.progressreprint);
        statusText = (TextView) findViewById(R.id.tvstatusreprint);
        homeButton = (Button) findViewById(R.id.btnbacktohome);
        // The home button simply finishes, leaving any pending request's callbacks to run on a
        // closed screen.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
    }

}
