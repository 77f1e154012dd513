/*
 * Displays a checkout ticket built from Intent extras plus a JSON array of bet rows stored in
 * SharedPreferences, and can print it. onCreate reads the extras, binds them to views, and builds
 * a RecyclerView from the stored rows. On a first launch, loading the rows also sends a header
 * through PrinterManager and then a formatted receipt through ReceiptPrinter. Both print paths
 * read back the text already placed in the views, so views must be bound before any row loading or
 * printing. The checkout fields and the row list are shared state filled once per screen.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.sunmiprinter.BaseApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import com.priretro.sinong.a5dapp.AgentAdapter.CheckOutAdapter;
import connection.PrinterConnections;
import imageparser.ImageHexEncoder;
import com.priretro.sinong.a5dapp.AgentAdapter.CheckOutProperty;
import printer.PrinterManager;
import qrcode.QrCodeGenerator;
import receipt.ReceiptPrinter;
import utils.DialogUtils;

/**
 * Shows a checkout ticket from Intent extras and stored JSON. While loading the rows of a newly
 * started screen it prints a header through PrinterManager and then a formatted receipt through
 * ReceiptPrinter.
 */
public class CheckOutInnerPrint extends AppCompatActivity implements View.OnClickListener {

    private ImageView printButton;


    /**
     * Filled from the matching string fields in initViews; printHeader and printReceipt later read
     * their displayed text rather than the fields.
     */
    private TextView tsnText;
    private TextView agentIdText;
    private TextView drawText;
    private TextView agentNameText;
    private TextView closeSellText;
    private TextView reportDateLabel;
    private TextView currentDate2Text;
    private TextView totalBalanceText;
    private TextView numReportText;
    private TextView titleText;
    private TextView historyLabelText;
    private LinearLayout reportLayout;
    private LinearLayout reportHeaderLayout;
    private LinearLayout reportFooterLayout;
    private LinearLayout reportCenterLayout;
    private RecyclerView checkoutRecycler;
    private CheckOutAdapter checkoutAdapter;
    private Bitmap qrBitmap;
    private ImageView qrImage;
    private TextView trainingModeText;


    // Values received from the calling Activity
    private String tsn = "";
    /**
     * These fields start as empty strings, but readIntentExtras overwrites them with
     * getStringExtra results, which are null for any missing extra.
     */
    private String agentId = "";
    private String draw = "";
    private String agentName = "";
    private String closeSell = "";
    private String currentDate = "";
    private String totalBalance = "";
    private String checkoutTid = "";
    /**
     * The values "send" and "History" change the screen title, and "History" also changes the
     * label that printHeader prints as its title line.
     */
    private String reprintFlag = "";
    /**
     * Overwritten from preferences by both loadCheckoutItems and printReceipt, so each parses the
     * stored value as it is at that moment.
     */
    private String jsonResult = "";

    private ArrayList<CheckOutProperty> checkoutItems = new ArrayList<>();

    private Bitmap scaledLogo = null;
    private Bitmap scaledHeader = null;
    private Bitmap scaledQr = null;

    private String errorText = null;

    /**
     * Gates both print calls inside loadCheckoutItems; onCreate sets it from whether a saved state
     * exists.
     */
    private Boolean printEnabled = false;

    String printTime = "";

    /**
     * Parsed from the "countrow" extra; on API levels above 22 it sets the list height at 110 px
     * per row, so 5 rows give 550 px.
     */
    private int rowCount = 0;
    BaseApp baseApp;
    ProgressDialog progressDialog;
    /**
     * Appends spaces until the length reaches n and never truncates, so "1 " padded to 3 becomes
     * "1  " while a 12-character combination padded to 10 stays 12 characters and shifts later
     * columns.
     */
    public static String padRight(String s, int n) {
        for (int i = s.length(); i < n; i++) {
            s = s + " ";
        }
        return s;
    }
    /**
     * Derives one factor from newWidth / width and applies it to both axes, so the aspect ratio is
     * kept; a 200 px wide logo scaled to 384 uses factor 1.92 and its height grows by the same
     * factor.
     */
    public static Bitmap scaleBitmap(Bitmap thePic, int newWidth, int newHight) {
        int width = thePic.getWidth();
        int height = thePic.getHeight();
        float scale = ((float) newWidth) / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(thePic, 0, 0, width, height,
                matrix, true);
    }

    /**
     * Needs trainingModeText already bound, so initViews calls it last; printHeader later prints
     * whatever text this leaves in that view.
     */
    public void updateTrainingLabel() {
        String setting = DialogUtils.getTrainingCode(this);
        // Any stored setting other than empty or "9889" means training mode
        if (setting.trim().equals("") || setting.trim().equals("9889")) {
            trainingMode = "";
            trainingModeText.setText("");
        } else {
            trainingMode = "Training Mode";
            trainingModeText.setText(trainingMode);
        }
    }

    private ArrayList<String> textLines = new ArrayList<>();
    public String trainingMode = "";

    /**
     * Must run after readIntentExtras because it copies the checkout fields into the views, and
     * before loadCheckoutItems because the print methods read those views back.
     */
    public void initViews() {

        final Typeface khmerFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        TextView tvDate = (TextView) findViewById(R.id.reportdate);
        TextView tvVersion = (TextView) findViewById(R.id.reportversion);
        TextView tvReleaseLotto = (TextView) findViewById(R.id.reportrelaselotto);
        TextView tvNum = (TextView) findViewById(R.id.reportnum);
        TextView tvNumBet = (TextView) findViewById(R.id.reportnumbet);
        TextView tvPos = (TextView) findViewById(R.id.reportpos);
        TextView tvBalance = (TextView) findViewById(R.id.reportbalance);
        TextView tvTotalOne = (TextView) findViewById(R.id.reporttotalone);
        TextView tvTotalAmount = (TextView) findViewById(R.id.reporttotoalamount);
        TextView tvNumOperation = (TextView) findViewById(R.id.reportnumoperation);
        TextView tvResultVia = (TextView) findViewById(R.id.reportresultvia);
        TextView tvWebsite = (TextView) findViewById(R.id.reportwebsitepage);
        TextView tvFb = (TextView) findViewById(R.id.reportfb);
        TextView tvAgent = (TextView) findViewById(R.id.reportagent);
        TextView tvAgentName = (TextView) findViewById(R.id.reportagentname);
        TextView tvDateBelow = (TextView) findViewById(R.id.reportdatebelow);
        TextView tvContacus = (TextView) findViewById(R.id.reportcontactus);
        TextView tvGoodLuck = (TextView) findViewById(R.id.reportgoodluck);
        historyLabelText = (TextView) findViewById(R.id.tvhistorylabel);


        tvDate.setTypeface(khmerFont);
        tvVersion.setTypeface(khmerFont);
        tvReleaseLotto.setTypeface(khmerFont);
        tvNum.setTypeface(khmerFont);
        tvNumBet.setTypeface(khmerFont);
        tvPos.setTypeface(khmerFont);
        tvBalance.setTypeface(khmerFont);
        tvTotalOne.setTypeface(khmerFont);
        tvTotalAmount.setTypeface(khmerFont);
        tvNumOperation.setTypeface(khmerFont);
        tvResultVia.setTypeface(khmerFont);
        tvWebsite.setTypeface(khmerFont);
        tvFb.setTypeface(khmerFont);
        tvAgent.setTypeface(khmerFont);
        tvAgentName.setTypeface(khmerFont);
        tvDateBelow.setTypeface(khmerFont);
        tvContacus.setTypeface(khmerFont);
        tvGoodLuck.setTypeface(khmerFont);
        historyLabelText.setTypeface(khmerFont);


        tsnText = (TextView) findViewById(R.id.tvTsn);
        agentIdText = (TextView) findViewById(R.id.tvAgentid);
        drawText = (TextView) findViewById(R.id.tvDraw);
        agentNameText = (TextView) findViewById(R.id.tvAgentname);
        closeSellText = (TextView) findViewById(R.id.tvclosesel);
        reportDateLabel = (TextView) findViewById(R.id.tvCurrentdate);
        currentDate2Text = (TextView) findViewById(R.id.tvCurrentdate2);
        totalBalanceText = (TextView) findViewById(R.id.tvTotalbalance);
        numReportText = (TextView) findViewById(R.id.tvNumreport);
        titleText = (TextView) findViewById(R.id.titlecheckout);
        titleText.setTypeface(khmerFont);
        printButton = (ImageView) findViewById(R.id.btnPrint);
        qrImage = (ImageView) findViewById(R.id.imgQRcode);
        trainingModeText = findViewById(R.id.tvreporttrainingmode);

        printButton.setOnClickListener(this);


        tsnText.setText(tsn);
        agentIdText.setText(agentId);
        agentNameText.setText(agentName);
        drawText.setText(draw);
        closeSellText.setText(closeSell);
        reportDateLabel.setText(currentDate);
        currentDate2Text.setText(currentDate);
        // The displayed balance gets an "R" suffix; printReceipt builds its own total line from
        // the raw field instead.
        totalBalanceText.setText(totalBalance + "R");
        numReportText.setText(checkoutTid);

        // The QR image encodes the TSN passed in the extras; if the generator yields no bitmap the
        // image view is left unchanged.
        QrCodeGenerator qrGenerator = new QrCodeGenerator(this);
        qrGenerator.generate(tsn);
        Bitmap qrCode = qrGenerator.getBitmap();
        if (qrCode != null) {
            qrImage.setImageBitmap(qrCode);
        }

        if (reprintFlag.equals("send")) {
            titleText.setText("Back");
        }
        if (reprintFlag.equals("History")) {
            historyLabelText.setText("History Ticket");
            titleText.setText("Back");
        }
        updateTrainingLabel();
    }

    /**
     * All reads share one try block, so the first failure skips every later assignment and only
     * shows the exception text in a toast.
     */
    public void readIntentExtras() {

        try {
            Intent i = getIntent();
            tsn = i.getStringExtra("jsonTsn");
            agentId = i.getStringExtra("jsonagnetId");
            draw = i.getStringExtra("jsonDraw");
            agentName = i.getStringExtra("jsonName");
            closeSell = i.getStringExtra("jsonClosesell");
            currentDate = i.getStringExtra("jsonCurrentdate");
            totalBalance = i.getStringExtra("totalmybalance");
            checkoutTid = i.getStringExtra("jsonTid");
            reprintFlag = i.getStringExtra("Reprint");
            // A missing or non-numeric "countrow" throws here, which also leaves qrBitmap
            // unassigned.
            rowCount = Integer.parseInt(i.getStringExtra("countrow"));
            qrBitmap = getIntent().getParcelableExtra("QRpic");
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Formats the device's current time as 24-hour HH:mm:ss, for example 14:05:09.
     */
    public void updateTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        printTime = dateFormat.format(cal.getTime());
    }

    /**
     * Rebuilds the rows from the stored JSON into fixed-width text lines and sends one formatted
     * document: logo, agent, date, TSN, session, header image, rows, totals and a QR code.
     */
    public void printReceipt() {

        Typeface khmerFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");

        final String lblNumber = getString(R.string.betnum);

        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("jsonResultCheckout", Context.MODE_PRIVATE);
        // If the key is absent, the default "value" is not a JSON array, so the constructor below
        // throws and the catch block shows a toast and a dialog instead of printing.
        jsonResult = sharedpreferences.getString("1", "value");
        try {
            String itemLine = "";
            String dashedLine = "--------------------------------\n";
            JSONArray jsonArray = new JSONArray(jsonResult);
            int count = 1;
            // Keeps the TSN of the last row after the loop, or "0" for an empty array, and that
            // value is what the receipt prints as its TSN and QR content.
            String Tsn = "0";
            String POS = "";
            String combine = "";
            String price = "";
            String totalonerow = "";

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                combine = (jsonObject.getString("combination")).trim();
                price = jsonObject.getString("bet_cost");
                POS = jsonObject.getString("POS");
                Tsn = jsonObject.getString("TSN");

                // Each row's total is the character count of POS times bet_cost: POS "ABC" with
                // bet_cost "1000" gives 3000; a non-integer bet_cost throws and aborts the whole
                // receipt.
                int postCount = POS.length();
                int betCost = Integer.parseInt(jsonObject.getString("bet_cost"));
                int total = postCount * betCost;
                totalonerow = "" + total;
                // Columns are padded to 3, 10, 7 and 7 characters, giving lines such as "1
                // #12345      1000    3000   ".
                String countColumn = padRight(count + " ", 3);
                String combineColumn = padRight(combine, 10);
                String priceColumn = padRight(price, 7);
                String totalColumn = padRight(totalonerow, 7);


                itemLine += countColumn + "   #" + combineColumn + " " + priceColumn + " " + totalColumn + "\n";
                count++;
            }
            // The printed total comes from the totalmybalance extra, not from summing the row
            // totals computed above.
            String sumtotal = "Total Amount: " + totalBalance + " R";
            String tid = "Check Out Number: " + checkoutTid;
            String goodLuck = "           Good Luck     \n\n\n\n\n";
            String receiptData =
                    dashedLine +
                            sumtotal + "\n" +
                            tid + "\n\n\n\n" + goodLuck;

            // Connects to whatever PrinterConnections.firstPaired returns; a failure to connect or
            // print lands in the catch block below.
            ReceiptPrinter printer = new ReceiptPrinter(PrinterConnections.firstPaired(), 203, 48f, 32);
            // Both images are loaded at medium density and hex-encoded for the given printer so
            // they can be embedded inline in the formatted string.
            printer.printFormatted("[C]<img>" + ImageHexEncoder.toHex(printer, getApplicationContext().getResources().getDrawableForDensity(R.drawable.fivedlogo, DisplayMetrics.DENSITY_MEDIUM)) + "</img>\n" +
                    "[L]\n" +
                    "Agent Code:" + agentIdText.getText().toString() + "\n" +
                    "Date:" + currentDate2Text.getText().toString() + "\n" +
                    "TSN:" + Tsn + "\n" +
                    "Session Id:" + drawText.getText().toString() + "\n" +
                    "[C]<img>" + ImageHexEncoder.toHex(printer, getApplicationContext().getResources().getDrawableForDensity(R.drawable.myheader, DisplayMetrics.DENSITY_MEDIUM)) + "</img>\n" +
                    "[L]\n" +
                    itemLine +
                    "[L]\n" +
                    receiptData +
                    "[C]<qrcode size='20'>" + Tsn + "</qrcode>");
        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "Error aii" + e, Toast.LENGTH_SHORT).show();
            new AlertDialog.Builder(this)
                    .setMessage("Error" + e)
                    .show();
            if (progressDialog != null) {
                progressDialog.hide();
            }

        }


    }


    /**
     * Reads every value from the bound views, so it depends on initViews having run; it prints
     * nothing, with no message, unless the app reports initialized and the printer status is
     * exactly "OK".
     */
    public void printHeader() {
        String lblTitle = "           " + historyLabelText.getText().toString() + "          \n";
        String mainContent = "         " + trainingModeText.getText().toString() + "     \n" +
                " TSN  :  " + tsnText.getText().toString() + "\n" +
                " ថ្ងៃទី  :  " + currentDate2Text.getText().toString() + "\n" +
                " ឆ្នោតលើកទី           ថ្ងៃចេញឆ្នោត\n  " + drawText.getText().toString() + "         " + closeSellText.getText().toString() + "\n" +
                " លេខកូដភ្នាក់ងារ " + agentIdText.getText().toString() + "\n" +
                " ឈ្មោះភ្នាក់ងារ   " + agentNameText.getText().toString() + "\n"
                + "--------------------------------\n";

        // Using the same density for source and target stops the decoder from rescaling the logo
        // for the screen, so only the explicit 384 px scaling below changes its size.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = DisplayMetrics.DENSITY_MEDIUM;
        opts.inDensity = DisplayMetrics.DENSITY_MEDIUM;
        Bitmap lottologo = BitmapFactory.decodeResource(getResources(), R.drawable.fivedlogo, opts);

        if (baseApp.isInitialized()) {

            String state = PrinterManager.getInstance().getStatus();
            if (state.equals("OK")) {
                PrinterManager.getInstance().printText("             Lotto          \n", 22, true, false);
                PrinterManager.getInstance().printBitmap(scaleBitmap(lottologo, 384, lottologo.getHeight()), 3);
                PrinterManager.getInstance().printText(lblTitle, 22, true, false);
                PrinterManager.getInstance().printQrCode(tsn, 6, 3);
                // The printer is reinitialised after the QR code and before the main block, so
                // text, logo, title and QR go out first, then a one-line feed and the ticket
                // details.
                PrinterManager.getInstance().initPrinter();
                PrinterManager.getInstance().feedLines(1);
                PrinterManager.getInstance().printText(mainContent, 24, true, false);
                PrinterManager.getInstance().printText("ល.  T  លេខ  ប៉ុស្តិ៍  ទឹកប្រាក់  សរុប \n", 24, true, false);
            }
        }
    }

    /**
     * Parses the stored rows into list items; when printing is enabled, the header goes out before
     * parsing and the receipt after all rows succeed.
     */
    public void loadCheckoutItems() {
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("jsonResultCheckout", Context.MODE_PRIVATE);
        jsonResult = sharedpreferences.getString("1", "value");
        try {
            JSONArray jsonArray = new JSONArray(jsonResult);
            // The header prints before the rows are parsed, so a malformed row still leaves a
            // printed header with no receipt after it.
            if (printEnabled) {
                printHeader();
            }
            int count = 1;
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String combine = (jsonObject.getString("combination")).trim();
                String price = jsonObject.getString("bet_cost");
                String POS = jsonObject.getString("POS");

                int postCount = POS.length();
                int betCost = Integer.parseInt(jsonObject.getString("bet_cost"));
                int total = postCount * betCost;

                String totalonerow = "" + total;
                // The second constructor argument is always an empty string; the row number,
                // trimmed combination, POS, bet cost and computed total fill the rest.
                CheckOutProperty item = new CheckOutProperty("" + count, "" + "" + "", combine, POS, price, "" + totalonerow);

                checkoutItems.add(item);

                checkoutAdapter.addItem(item);

                count++;

            }
            // Reached only when every row parsed; any exception skips it, keeps the rows added so
            // far, and shows the error dialog.
            if (printEnabled) {
                printReceipt();
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error aii" + e, Toast.LENGTH_SHORT).show();
            new AlertDialog.Builder(this)
                    .setMessage("Error" + e)
                    .show();

        }
    }

    /**
     * Closes this screen and returns to whichever activity is below it on the back stack.
     */
    public void btnBacktosell(View view) {


        finish();
    }


    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_checkout);
        // A recreated screen (e.g. after a rotation) shows the ticket without printing it again.
        printEnabled = savedInstanceState == null;
        try {

            // A cast failure here, like any exception in the steps below, is caught and reported
            // only as the generic "Error checkout" dialog.
            baseApp = ((BaseApp) getApplication());


            // Without an initialized app, the screen still loads and shows the ticket, but
            // printHeader will later skip the header.
            if (baseApp.isInitialized()) {
                PrinterManager.getInstance().initPrinter();
            } else {
                Toast.makeText(getApplicationContext(), "Not Support", Toast.LENGTH_LONG).show();

            }

            // The order matters: extras fill the fields, initViews copies them to views, and only
            // then can row loading print from those views.
            readIntentExtras();
            updateTime();
            initViews();
            // The two branches differ only in the fixed height set from rowCount on API levels
            // above 22.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                checkoutRecycler = (RecyclerView) findViewById(R.id.recycleCheckout);
                checkoutAdapter = new CheckOutAdapter(this, checkoutItems);
                checkoutRecycler.setLayoutManager(new LinearLayoutManager(this));
                checkoutRecycler.getLayoutParams().height = rowCount * 110;

                loadCheckoutItems();
                // The adapter is attached after loadCheckoutItems, so the list is first laid out
                // with all parsed rows already present.
                checkoutRecycler.setAdapter(checkoutAdapter);

                reportLayout = (LinearLayout) findViewById(R.id.myReport);
                reportHeaderLayout = (LinearLayout) findViewById(R.id.reportHeader);
                reportFooterLayout = (LinearLayout) findViewById(R.id.reportFooter);
                reportCenterLayout = (LinearLayout) findViewById(R.id.reporCentertemp);

            } else {

                checkoutRecycler = (RecyclerView) findViewById(R.id.recycleCheckout);
                checkoutAdapter = new CheckOutAdapter(this, checkoutItems);
                checkoutRecycler.setLayoutManager(new LinearLayoutManager(this));

                loadCheckoutItems();
                checkoutRecycler.setAdapter(checkoutAdapter);

                reportLayout = (LinearLayout) findViewById(R.id.myReport);
                reportHeaderLayout = (LinearLayout) findViewById(R.id.reportHeader);
                reportFooterLayout = (LinearLayout) findViewById(R.id.reportFooter);
                reportCenterLayout = (LinearLayout) findViewById(R.id.reporCentertemp);

            }

        } catch (Exception ex) {
            // Covers failures anywhere in setup, including the row adapter and layout lookups,
            // with one generic message and no exception detail.
            new AlertDialog.Builder(CheckOutInnerPrint.this)
                    .setMessage("Error checkout")
                    .show();

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
