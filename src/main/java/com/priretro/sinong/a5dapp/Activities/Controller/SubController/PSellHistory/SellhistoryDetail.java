/*
 * Shows the detail of one past lottery sale and lets the user reprint its ticket. onCreate reads
 * the sale header from the launching intent, fills the labels through initViews, then calls
 * loadHistoryDetail to fetch the bet lines and append them to the list adapter. loadHistoryDetail
 * also sets rowCount. printTicket later forwards rowCount and the header fields, plus a QR bitmap
 * of the tsn, to either the built-in-printer screen or the Bluetooth checkout screen. Leaving the
 * screen, by the back button or the system Back key, always goes through a yes/no confirmation.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellHistory;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery.CheckOut;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery.CheckOutInnerPrint;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PrinterConfig;
import com.priretro.sinong.a5dapp.sunmiprinter.BaseApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.priretro.sinong.a5dapp.AgentAdapter.CheckOutAdapter;
import base.BaseActivity;
import callbacks.ErrorCallback;
import callbacks.SuccessCallback;
import com.priretro.sinong.a5dapp.AgentAdapter.CheckOutProperty;
import network.ApiClient;
import network.AppConfig;
import printer.PrinterManager;
import qrcode.QrCodeGenerator;
import utils.DialogUtils;

/**
 * Holds the sale header copied from the intent, plus the bet lines loaded from the server for that
 * ticket.
 */
public class SellhistoryDetail extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter in onCreate; each parsed bet line is added here and also
     * passed to historyAdapter.addItem.
     */
    private ArrayList<CheckOutProperty> historyItems = new ArrayList<>();
    private ApiClient httpRequest;
    private CheckOutAdapter historyAdapter;
    private String agentId = "";
    private String ticketId = "";
    private String tsn = "";
    private String saleDate = "";
    private String drawId = "";
    private String totalCost = "";
    private String agentName = "";
    /**
     * Number of bet lines parsed so far; it stays 0 until a successful response is parsed and is
     * sent to the print screens as "countrow".
     */
    private int rowCount = 0;
    private Button printButton;
    private TextView tsnView, agentIdView, drawView, agentNameView, currentDateView, currentDate2View;
    private TextView totalBalanceView, numReportView;
    private Button backButton;
    private ProgressBar progressBar;
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private String baseUrl = "";
    private QrCodeGenerator qrCodeHelper;

    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only the Yes button closes the activity, with a slide-out animation; No has an empty
        // handler, so the dialog simply closes.
        builder.setMessage(R.string.exitQuestion).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
            }
        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        // Styling is applied to the dialog instance returned by show(), so it runs after the
        // dialog is already on screen.
        DialogUtils.styleDialog(this, builder.show());
    }
    /**
     * Picks a print path in this order: the built-in printer if ready, else asking to enable
     * Bluetooth, else opening printer setup if no device is saved, else the Bluetooth checkout
     * screen.
     */
    public void printTicket() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("myBluetooth", MODE_PRIVATE);
        // "value" is the default returned when no "bluekey" entry was ever saved, and is later
        // checked to detect that no Bluetooth printer is configured.
        String bluetoothKey = sharedPreferences.getString("bluekey", "value");
        // Any exception that escapes the inner handlers lands in the outer catch and shows the "No
        // bluetooth" toast. For example, getDefaultAdapter returns null on hardware without
        // Bluetooth, so isEnabled would throw.
        try {
                // Use the built-in printer when it is available, otherwise go through Bluetooth
                if (app.isInitialized() && PrinterManager.getInstance().getStatus().equals("OK")) {
                    try {
                        // The QR code encodes the ticket's tsn, and the resulting bitmap travels
                        // to the print screen as an intent extra.
                        qrCodeHelper = new QrCodeGenerator(this);
                        qrCodeHelper.generate(tsn);
                        Bitmap qrbitmap = qrCodeHelper.getBitmap();
                        Intent i = new Intent(SellhistoryDetail.this, CheckOutInnerPrint.class);
                        i.putExtra("jsonTsn", tsn);
                        i.putExtra("jsonagnetId", agentId);
                        i.putExtra("jsonDraw", drawId);
                        i.putExtra("jsonClosesell", "... ");
                        i.putExtra("jsonName", agentName);

                        i.putExtra("jsonCurrentdate", saleDate);
                        i.putExtra("totalmybalance", totalCost);
                        i.putExtra("jsonTid", ticketId);
                        i.putExtra("Reprint", "History");
                        // rowCount is sent as text. If print is tapped before the detail response
                        // has been parsed, it is "0".
                        i.putExtra("countrow", "" + rowCount);
                        i.putExtra("QRpic", qrbitmap);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // When Bluetooth is off, only the system enable request is launched; no print
                    // screen is opened in this branch.
                    if (!bluetoothAdapter.isEnabled()) {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, 0);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    else if (bluetoothKey.equals("value")) {
                        Intent i = new Intent(SellhistoryDetail.this, PrinterConfig.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        try {
                            qrCodeHelper = new QrCodeGenerator(this);
                            qrCodeHelper.generate(tsn);
                            Bitmap qrbitmap = qrCodeHelper.getBitmap();
                            // Same extras as the built-in path; only the target activity differs,
                            // here the Bluetooth checkout screen.
                            Intent i = new Intent(SellhistoryDetail.this, CheckOut.class);
                            i.putExtra("jsonTsn", tsn);
                            i.putExtra("jsonagnetId", agentId);
                            i.putExtra("jsonDraw", drawId);
                            i.putExtra("jsonClosesell", "... ");
                            i.putExtra("jsonName", agentName);

                            i.putExtra("jsonCurrentdate", saleDate);
                            i.putExtra("totalmybalance", totalCost);
                            i.putExtra("jsonTid", ticketId);
                            i.putExtra("Reprint", "History");
                            i.putExtra("countrow", "" + rowCount);
                            i.putExtra("QRpic", qrbitmap);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No bluetooth on this device", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Must run before loadHistoryDetail, because that method shows and hides progressBar, which is
     * assigned here.
     */
    public void initViews(){

        // The Khmer font is applied only to the fixed report labels below; the data views filled
        // from the intent keep their default typeface.
        Typeface type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        TextView reportdate2 = (TextView) findViewById(R.id.reportdate2);
        TextView reportversion = (TextView) findViewById(R.id.reportversion);
        TextView reportnum = (TextView) findViewById(R.id.reportnum);
        TextView reportnumbet = (TextView) findViewById(R.id.reportnumbet);
        TextView  reportpos = (TextView) findViewById(R.id.reportpos);
        TextView  reportbalance = (TextView)findViewById(R.id.reportbalance);
        TextView  reporttotalone = (TextView) findViewById(R.id.reporttotalone);
        TextView  reporttotoalamount = (TextView)findViewById(R.id.reporttotoalamount);

        TextView reportnumoperation = (TextView)findViewById(R.id.reportnumoperation);
        TextView reportresultvia = (TextView)findViewById(R.id.reportresultvia);
        TextView reportwebsitepage = (TextView)findViewById(R.id.reportwebsitepage);
        TextView reportfb= (TextView)findViewById(R.id.reportfb);

        TextView reportagent= (TextView)findViewById(R.id.reportagent);
        TextView reportagentname= (TextView)findViewById(R.id.reportagentname);
        TextView reportdatebelow= (TextView)findViewById(R.id.reportdatebelow);

        TextView reportcontactus= (TextView)findViewById(R.id.reportcontactus);
        TextView  reportgoodluck = (TextView)findViewById(R.id.reportgoodluck);

        reportdate2.setTypeface(type);
        reportversion.setTypeface(type);
        reportnum.setTypeface(type);
        reportnumbet.setTypeface(type);
        reportpos.setTypeface(type);
        reportbalance.setTypeface(type);
        reporttotalone.setTypeface(type);
        reporttotoalamount.setTypeface(type);

        reportnumoperation.setTypeface(type);
        reportresultvia.setTypeface(type);
        reportwebsitepage.setTypeface(type);
        reportfb.setTypeface(type);

        reportagent.setTypeface(type);
        reportagentname.setTypeface(type);
        reportdatebelow.setTypeface(type);

        reportcontactus.setTypeface(type);
        reportgoodluck.setTypeface(type);

        tsnView = (TextView)findViewById(R.id.tvTsn);
        agentIdView = (TextView)findViewById(R.id.tvAgentid);
        drawView = (TextView)findViewById(R.id.tvDraw);
        agentNameView = (TextView)findViewById(R.id.tvAgentname);
        currentDateView = (TextView)findViewById(R.id.tvCurrentdate);
        currentDate2View = (TextView)findViewById(R.id.tvCurrentdate2);
        totalBalanceView = (TextView)findViewById(R.id.tvTotalbalance);
        numReportView = (TextView)findViewById(R.id.tvNumreport);

        // These views show the header values exactly as they came in the intent; only the bet
        // lines come from the server.
        tsnView.setText(tsn);
        agentIdView.setText(agentId);
        agentNameView.setText(agentName);
        drawView.setText(drawId);
        currentDateView.setText(saleDate);
        currentDate2View.setText(saleDate);
        totalBalanceView.setText(totalCost);
        numReportView.setText(ticketId);
        backButton = (Button)findViewById(R.id.historydetailbtnbacktohome);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button uses the same confirmation dialog as the system Back key.
                SellhistoryDetail.this.showExitDialog();
            }
        });
        progressBar= (ProgressBar) findViewById(R.id.progressBarhistorydetail);
        printButton = (Button)findViewById(R.id.btnhistoryprint);
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellhistoryDetail.this.printTicket();
            }
        });
    }
    public void loadHistoryDetail() {
        progressBar.setVisibility(View.VISIBLE);
        this.httpRequest = new ApiClient(this);
        // The query is built by plain concatenation. agentId is trimmed but ticketId is not, and
        // neither is URL-encoded.
        String apiUrl = baseUrl + "/detail/?agid="+ this.agentId.trim() +"&ticketid="+ this.ticketId;
        this.httpRequest.get(apiUrl, new SuccessCallback() {
            public void onSuccess(String result) {
                // The raw response text is saved under key "1" after clearing the
                // "jsonResultCheckout" preferences, so only the latest ticket's detail is kept.
                // Saving happens before parsing, so it runs even when parsing fails.
                SharedPreferences sharedPreferences = SellhistoryDetail.this.getApplicationContext().getSharedPreferences("jsonResultCheckout", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.putString("1", result);
                editor.commit();
                try {
                    JSONArray orderHistory = new JSONArray(result);
                    // counting gives the 1-based row number shown in the first column, while
                    // rowCount tracks i+1 so it ends equal to the number of lines parsed.
                    int counting = 1;
                    CheckOutProperty orderItem;
                    for (int i = 0; i < orderHistory.length(); i++) {
                        JSONObject json = orderHistory.getJSONObject(i);
                        String combination = json.getString("combination").trim();
                        String betCost = json.getString("bet_cost");
                        String pos = json.getString("pos");
                        String gameId = json.getString("game_id");
                        // Positions are counted from the length of the "POS" string, a different
                        // key from the lowercase "pos" shown in the row.
                        int posCount = json.getString("POS").length();
                        // Line total is the bet cost times the number of positions
                        int lineTotal = Integer.parseInt(json.getString("bet_cost")) * posCount;
                        if(combination.length()==20){
                        }

                        orderItem = new CheckOutProperty("" + counting, gameId, combination, pos, betCost, "" + lineTotal);
                        historyItems.add(orderItem);
                        // The adapter is updated one row at a time, so historyAdapter must already
                        // be constructed before loadHistoryDetail is called.
                        historyAdapter.addItem(orderItem);
                        counting = counting + 1;
                        rowCount = i+1;
                    }
                } catch (Exception ex) {
                    // On a parse error, rows added before the failing entry stay in the list, and
                    // the exception message is shown to the user.
                    Toast.makeText(SellhistoryDetail.this.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);
            }

        }, new ErrorCallback() {
            public void onError(String errorMessage) {
                // On a request failure, no rows are added and rowCount stays 0.
                Toast.makeText(SellhistoryDetail.this.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back does not finish directly; the user must confirm in the exit dialog.
        showExitDialog();
    }
    /**
     * Application object cast to BaseApp; printTicket checks whether it is initialized to decide
     * if the built-in printer can be used.
     */
    BaseApp app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_sellhistory_detail);
        context = this;
        app = (BaseApp) getApplication();
        // The built-in printer is initialized only when the app reports it is initialized;
        // printTicket repeats this check and also requires status "OK".
        if (app.isInitialized()) {
            PrinterManager.getInstance().initPrinter();
        }
        Intent intent = getIntent();
        agentId = intent.getStringExtra("agentID");
        ticketId = intent.getStringExtra("ticketkey");
        tsn = intent.getStringExtra("tsnkey");
        saleDate = intent.getStringExtra("saledatekey");
        drawId = intent.getStringExtra("drawidkey");
        totalCost = intent.getStringExtra("totalcostkey");
        agentName = intent.getStringExtra("namekey");

        baseUrl = AppConfig.getBaseUrl(context);
        // Views are bound only after all intent extras are read, because initViews writes those
        // fields into the labels.
        initViews();
        // getDefaultAdapter returns null on devices without Bluetooth; printTicket relies on its
        // outer catch in that case.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.recyclehistorydetail);
        historyAdapter = new CheckOutAdapter(SellhistoryDetail.this, historyItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(SellhistoryDetail.this));
        // The load is started before setAdapter. Rows reach the list through
        // historyAdapter.addItem, and this adapter is the one attached on the next line.
        loadHistoryDetail();
        recyclerView.setAdapter(historyAdapter);
    }
}
