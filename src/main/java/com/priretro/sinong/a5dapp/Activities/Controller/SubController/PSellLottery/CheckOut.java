/*
 * Shows a lottery checkout report and prints it once a Bluetooth printer connects. The report data
 * comes from intent extras and from bet rows stored as a JSON array in shared preferences.
 * onCreate reads the extras, fills the views, builds the handler and BluetoothPrinter, starts
 * ConnectPrinterTask on a fresh start, and loads the rows into the RecyclerView. When the printer
 * reports a successful connection, the handler calls printReceipt, which snapshots the header
 * layout, prints it through PrinterManager or the Bluetooth printer, then prints a formatted text
 * ticket with logo, rows, totals, barcode and QR code. The handler must exist before
 * BluetoothPrinter is built, and the adapter must exist before loadBetItems runs.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluetooth.BluetoothPrinter;
import connection.PrinterConnections;
import imageparser.ImageHexEncoder;
import printer.PrinterManager;
import receipt.ReceiptPrinter;

import com.priretro.sinong.a5dapp.AgentAdapter.CheckOutAdapter;
import com.priretro.sinong.a5dapp.AgentAdapter.CheckOutProperty;
import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.sunmiprinter.BaseApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.DialogUtils;

public class CheckOut extends AppCompatActivity implements View.OnClickListener{
    // data from the intent shown in the report
    private String tsn = "";
    private String agentId = "";
    private String draw = "";
    private String agentName = "";
    private String closeSell = "";
    private String currentDate = "";
    private String totalBalance = "";
    private String tid = "";
    /**
     * Holds the Reprint extra; "send" or "History" switch the title to Back in initViews, and
     * "History" also sets the history label.
     */
    private String reprint = "";
    private String pendingText ="";
    /**
     * Raw JSON text read from the jsonResultCheckout preferences under key "1"; loadBetItems and
     * printReceipt each reread it rather than reuse this value.
     */
    private String checkoutJson = "";
    /**
     * Rows shown in the RecyclerView; handed to CheckOutAdapter when it is built and appended to
     * by loadBetItems.
     */
    private ArrayList<CheckOutProperty> betItems  = new ArrayList<>();
    private  TextView tsnText;
    private TextView agentIdText;

    private TextView drawText;
    private TextView agentNameText;
    private TextView closeSellText;
    private TextView currentDateText;
    private CheckOutAdapter checkOutAdapter;
    private TextView currentDate2Text;
    private TextView totalBalanceText;
    private TextView numReportText;
    private TextView titleText;
    private TextView historyLabelText;
    /**
     * Created in onCreate with this activity's handler, so connection state changes come back as
     * messages to the handler built in initHandler; stopped in onDestroy.
     */
    private BluetoothPrinter printerService = null;
    private RecyclerView recyclerView;
    private LinearLayout reportLayout;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private LinearLayout centerLayout;
    /**
     * Shown by ConnectPrinterTask.onPreExecute and dismissed in onPostExecute or onDestroy; null
     * until the first connect attempt.
     */
    ProgressDialog progressDialog;
    /**
     * The application object cast to BaseApp; its isInitialized result decides whether
     * PrinterManager is set up in onCreate and tried first in printReceipt.
     */
    BaseApp baseApp;
    /**
     * Key string passed to connect; loadBluetoothKey fills it, so that call must come before
     * ConnectPrinterTask starts.
     */
    private String bluetoothKey = null;
    /**
     * Becomes true after a connect call returns without throwing; while it is true,
     * ConnectPrinterTask skips both stop and connect.
     */
    private Boolean connected = false;

    private ImageView printButton;
    private ImageView qrCodeImage;
    /**
     * Each capture method stores its bitmap in one of these fields as well as returning it;
     * printReceipt recycles only the header one after printing.
     */
    private Bitmap headerBitmap = null;
    private Bitmap footerBitmap = null;
    private Bitmap centerBitmap = null;
    /**
     * QR image from the QRpic extra, shown in qrCodeImage; null when the extra is absent or when
     * reading the extras failed before this point.
     */
    private Bitmap qrBitmap;
    /**
     * Parsed from the countrow extra; on newer devices onCreate sets the list height to rowCount
     * times 110 pixels, so 4 rows give 440.
     */
    private int rowCount = 0;

    /**
     * Must run before BluetoothPrinter is constructed, since onCreate passes this.handler to it.
     * The no-argument Handler binds to the calling thread's looper, which is the main thread here,
     * so printReceipt runs on the UI thread where views can be drawn.
     */
    public void initHandler() {

        this.handler = new Handler() {

            @Override

            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                int state;
                // The connection outcome arrives in arg1, while msg.what names the kind of
                // message.
                state = msg.arg1;
                // Only MESSAGE_STATE_CHANGE messages act here; within them SUCCESS_CONNECT starts
                // printing and FAILED_CONNECT shows the connection-failure toast, and any other value
                // is ignored.
                switch (msg.what) {
                    case BluetoothPrinter.MESSAGE_STATE_CHANGE: {
                        switch (state) {
                            case BluetoothPrinter.SUCCESS_CONNECT:

                                printReceipt();
                                break;

                            case BluetoothPrinter.FAILED_CONNECT:

                                showCustomToast(R.string.str_faileconnect);
                                break;
                        }
                    }
                    break;
                }
            }
        };
    }
    public Handler handler;
    /**
     * Called from the handler on SUCCESS_CONNECT. It needs headerLayout, footerLayout and
     * centerLayout assigned and laid out; onCreate sets them before any connection message can be
     * handled.
     */
    public void printReceipt(){
        // Printing happens only while the Bluetooth printer reports STATE_CONNECTED; any other state
        // returns without capturing or printing anything.
        if(this.printerService.getState() != BluetoothPrinter.STATE_CONNECTED)
        {
            return;
        }
        // Each layout must have a nonzero width and height, because Bitmap.createBitmap rejects a
        // size of zero or less.
        headerBitmap = captureHeader(headerLayout);
        footerBitmap = captureFooter(footerLayout);
        centerBitmap = captureCenter(centerLayout);

        if (headerBitmap != null) {
            if (baseApp.isInitialized()) {
                // PrinterManager is used only when the app reports it initialized and its status
                // string is exactly "OK"; otherwise the header goes to the Bluetooth printer.
                // Either way it is first scaled to 384 pixels wide.
                if (PrinterManager.getInstance().getStatus().equals("OK")) {
                    PrinterManager.getInstance().printBitmap(scaleBitmapToWidth(headerBitmap, 384, headerBitmap.getHeight()), 3);
                } else {
                    printerService.printImage(scaleBitmapToWidth(headerBitmap, 384, headerBitmap.getHeight()));
                }
            } else {
                printerService.printImage(scaleBitmapToWidth(headerBitmap, 384, headerBitmap.getHeight()));
            }
            // Recycling frees the captured pixels at once; clearing the field keeps later code
            // from touching the recycled bitmap.
            headerBitmap.recycle();
            headerBitmap = null;

            // build the formatted ticket text
        SharedPreferences checkoutJsonObj = getApplicationContext().getSharedPreferences("jsonResultCheckout", MODE_PRIVATE);
        // The default "value" is not a JSON array, so when nothing is stored the parse below
        // throws and only the error toast and dialog appear. The text ticket is built only when a
        // header bitmap was captured, since this code sits inside that if.
        checkoutJson = checkoutJsonObj.getString("1", "value");
        try {

            JSONArray jsonArray = new JSONArray(checkoutJson);

            int idx =1;
            String reportBody = "";
            String TSN = "";
            // Rows are numbered from 1 in array order. TSN is overwritten on each pass, so the QR
            // code carries the last row's TSN, or an empty string for an empty array.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String combinationValue = jsonObject.getString("combination").trim();
                String amountValue = jsonObject.getString("bet_cost");
                TSN = jsonObject.getString("TSN");
                int postCount = jsonObject.getString("POS").length();
                // The line total is the stake times the number of characters in POS; bet_cost
                // "1000" with POS "ABC" gives 3000. A non-numeric bet_cost throws
                // NumberFormatException and aborts the whole ticket.
                int lineTotal = Integer.parseInt(jsonObject.getString("bet_cost"))* postCount;

                // Builds fixed-width columns with padRight. For idx 1, combination "12", amount
                // "1000" and total 3000 this gives "1  ", a blank two-space column, "12", "1000  "
                // and "3000   ", joined by single spaces. Longer values are not cut, so they push
                // later columns right.
                String itemBody = padRight("" + idx, 3) + " " + padRight("" + "", 2) + " " + padRight(combinationValue, 1) + " " + padRight(amountValue, 6) + " " + padRight("" + lineTotal, 7) + "\n";

                reportBody = reportBody + itemBody;
                idx++;
            }
            // The total comes from the totalmybalance extra, not from summing the line totals
            // above.
            String stringTotal = "Total Amount: "+ totalBalance +" R";
            String checkoutNumber = "Check Out Number: "+ tid ;
            String pageFooterEnglish = "\nfacebook : \n" +
                    "Contact  : \n" +
                    "           Good Luck     \n\n\n\n\n";

            String ticketBody =reportBody+ "[L]"+ "\n" + stringTotal+ "\n" +checkoutNumber+ "\n"+pageFooterEnglish;

            // Builds the text printer on the first paired connection that PrinterConnections
            // returns; the logo drawable is loaded at medium density and hex-encoded for the img
            // tag.
            ReceiptPrinter printer = new ReceiptPrinter(PrinterConnections.firstPaired(), 203, 48f, 32);
            // printFormatted interprets the markup, including the [C] and [L] tags and the img,
            // barcode and qrcode elements. The barcode content is a fixed literal, and the QR
            // content is TSN.
            printer
                    .printFormatted(
                            "[C]<img>" + ImageHexEncoder.toHex(printer, getApplicationContext().getResources().getDrawableForDensity(R.drawable.ticketlogo,DisplayMetrics.DENSITY_MEDIUM)) + "</img>\n"+
                                    "[L]\n" +ticketBody+
                                    "[L]\n"+"[C]<barcode type='ean13' height='10'>831254784551</barcode>\n" +
                                    "[C]<qrcode size='20'>"+TSN+"</qrcode>"
                    );

        } catch (Exception e) {

            // Any JSON, parse or printing failure lands here and is reported twice, as a short
            // toast and as an alert dialog showing the exception text.
            Toast.makeText(getApplicationContext(), "Error aii" + e, Toast.LENGTH_SHORT).show();
            // show the error in a dialog
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage("Error"+e)

                    .show();
        }

        }
    }
    // pads a string with spaces on the right up to the given length
    public static String padRight(String s, int n) {
        // Appends one space per pass until the length reaches n, so ("7", 3) gives "7  ". Strings
        // already n long or longer, and any n of 0 or less, come back unchanged; a null s throws.
        while (s.length() < n) {
            s = s + " ";
        }
        return s;
    }
    // connects to the Bluetooth printer in the background
    private class ConnectPrinterTask extends AsyncTask<Void, Void, Void> {
        /**
         * Starts true and is cleared only if stop or connect throws; onPostExecute reads it on the
         * UI thread after doInBackground finishes.
         */
        private boolean success = true;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Skips reconnecting once an earlier run succeeded; stop is called before connect
                // so any previous session is closed first.
                if (!CheckOut.this.connected) {
                    printerService.stop();
                    printerService.connect(bluetoothKey);
                }
            } catch (Exception ex) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On failure the activity shows a toast and finishes. On success only the flag is set,
            // because printing waits for the SUCCESS_CONNECT message to reach the handler.
            if (!success) {
                Toast.makeText(getApplicationContext(), "Connection Failed. Is it a SPP Bluetooth? Try again.", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                CheckOut.this.connected = true;
            }
            // Runs on both paths, so the dialog opened in onPreExecute is always closed.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show a progress dialog while connecting
            progressDialog = ProgressDialog.show(CheckOut.this, "Connecting to printer ", "Please Wait..");
        }
    }
    /**
     * Renders the view into a new RGB_565 bitmap of its current size. A fresh bitmap starts
     * zero-filled, which is black in RGB_565 because it has no alpha, so a view without a
     * background is first painted white. view.draw then draws the content on top.
     */
    public Bitmap captureHeader(View view) {
        headerBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(headerBitmap);
        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return headerBitmap;
    }

    /**
     * Same steps as captureHeader, stored in footerBitmap.
     */
    public Bitmap captureFooter(View view) {
        footerBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(footerBitmap);
        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return footerBitmap;
    }

    /**
     * Same steps as captureHeader, stored in centerBitmap.
     */
    public Bitmap captureCenter(View view) {
        centerBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(centerBitmap);
        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return centerBitmap;
    }
    /**
     * Scales both axes by targetWidth divided by the source width, keeping the aspect ratio. A 768
     * by 1200 capture with target 384 gets scale 0.5 and becomes 384 by 600; float division keeps
     * fractional scales, and filtering smooths the result.
     */
    public static Bitmap scaleBitmapToWidth(Bitmap sourceBitmap, int targetWidth, int targetHeight) {
        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();

        float scale = (float) targetWidth / sourceWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceWidth, sourceHeight, matrix, true);
    }

    /**
     * Closes this screen; a public void method with a single View parameter has the shape Android
     * needs for a layout's onClick attribute.
     */
    public void btnBacktosell (View view){
        finish();
    }
    public String trainingModeLabel = "";
    /**
     * Reads the training code through DialogUtils. The label reads Training Mode only when the
     * trimmed code is non-empty and differs from "9889", and is cleared otherwise.
     * trainingModeText must already be found, so initViews calls this last.
     */
    public void updateTrainingMode(){
        String training = DialogUtils.getTrainingCode(this);

        if (!training.trim().equals("") && !training.trim().equals("9889")) {
            trainingModeLabel = "Training Mode";
            trainingModeText.setText(trainingModeLabel);
        } else {
            trainingModeLabel = "";
            trainingModeText.setText(trainingModeLabel);
        }
    }
    private TextView trainingModeText;

    /**
     * Needs readIntentExtras to have run, since it copies those fields into the views; it also
     * registers this activity as the print button's click listener.
     */
    public void initViews() {

        // Set Khmer fonts to khmer textviews
        Typeface khmerTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        // These labels only get the asset font; their text comes from the layout.
        TextView tvReportdate = (TextView) findViewById(R.id.reportdate);
        TextView tvReportversion = (TextView) findViewById(R.id.reportversion);
        TextView tvReportrelaselotto = (TextView) findViewById(R.id.reportrelaselotto);
        TextView tvReportNum = (TextView) findViewById(R.id.reportnum);
        TextView tvReportnumbet = (TextView) findViewById(R.id.reportnumbet);
        TextView tvReportpos    = (TextView) findViewById(R.id.reportpos);
        TextView tvReportbalance= (TextView) findViewById(R.id.reportbalance);
        TextView tvReporttotalone= (TextView) findViewById(R.id.reporttotalone);
        TextView tvReporttotoalamount=  (TextView) findViewById(R.id.reporttotoalamount);
        TextView tvReportnumoperation =(TextView) findViewById(R.id.reportnumoperation);

        TextView tvReportresultvia =(TextView) findViewById(R.id.reportresultvia);
        TextView tvReportwebsitepage =(TextView) findViewById(R.id.reportwebsitepage);
        TextView tvReportfb =(TextView) findViewById(R.id.reportfb);
        TextView tvReportagent =(TextView) findViewById(R.id.reportagent);
        TextView tvReportagentname =(TextView) findViewById(R.id.reportagentname);
        TextView tvReportdatebelow = (TextView) findViewById(R.id.reportdatebelow);
        TextView tvReportcontactus =(TextView) findViewById(R.id.reportcontactus);
        TextView tvReportgoodluck= (TextView) findViewById(R.id.reportgoodluck);

        historyLabelText = (TextView) findViewById(R.id.tvhistorylabel);

        tvReportdate.setTypeface(khmerTypeface);
        tvReportversion.setTypeface(khmerTypeface);
        tvReportrelaselotto.setTypeface(khmerTypeface);
        tvReportNum.setTypeface(khmerTypeface);
        tvReportnumbet.setTypeface(khmerTypeface);
        tvReportpos.setTypeface(khmerTypeface);
        tvReportbalance.setTypeface(khmerTypeface);
        tvReporttotalone.setTypeface(khmerTypeface);
        tvReporttotoalamount.setTypeface(khmerTypeface);
        tvReportnumoperation.setTypeface(khmerTypeface);

        tvReportresultvia.setTypeface(khmerTypeface);
        tvReportwebsitepage.setTypeface(khmerTypeface);
        tvReportfb.setTypeface(khmerTypeface);
        tvReportagent.setTypeface(khmerTypeface);
        tvReportagentname.setTypeface(khmerTypeface);
        tvReportdatebelow.setTypeface(khmerTypeface);
        tvReportcontactus.setTypeface(khmerTypeface);
        tvReportgoodluck.setTypeface(khmerTypeface);


        historyLabelText.setTypeface(khmerTypeface);

        // Set true information to textviews
        tsnText     = (TextView)findViewById(R.id.tvTsn);
        agentIdText = (TextView)findViewById(R.id.tvAgentid);
        drawText    = (TextView)findViewById(R.id.tvDraw);
        agentNameText   = (TextView)findViewById(R.id.tvAgentname);
        closeSellText   =  (TextView)findViewById(R.id.tvclosesel);
        currentDateText =  (TextView)findViewById(R.id.tvCurrentdate);
        currentDate2Text =  (TextView)findViewById(R.id.tvCurrentdate2);
        totalBalanceText =  (TextView)findViewById(R.id.tvTotalbalance);
        numReportText    =  (TextView)findViewById(R.id.tvNumreport);
        titleText        =  (TextView)findViewById(R.id.titlecheckout) ;
        titleText.setTypeface(khmerTypeface);
        printButton = (ImageView)findViewById(R.id.btnPrint);

        qrCodeImage = (ImageView)findViewById(R.id.imgQRcode);
        trainingModeText = (TextView)findViewById(R.id.tvreporttrainingmode);

        printButton.setOnClickListener(this);

        // Intent values are shown as received: the balance gets an R suffix and the same date
        // fills both date views.
        tsnText.setText(tsn);
        agentIdText.setText(agentId);
        agentNameText.setText(agentName);
        drawText.setText(draw);
        closeSellText.setText(closeSell);
        currentDateText.setText(currentDate);
        currentDate2Text.setText(currentDate);
        totalBalanceText.setText(totalBalance+"R");
        numReportText.setText(tid);
        qrCodeImage.setImageBitmap(qrBitmap);

        /* Title */
        if(reprint.equals("send") == true){
            titleText.setText("Back");
        }

        // This check runs after the send check, so History also sets the history label and both
        // cases end with the title Back.
        if(reprint.equals("History") == true){
            historyLabelText.setText("History Ticket");
            titleText.setText("Back");
        }

        updateTrainingMode();
    }
    /**
     * Called by the handler on FAILED_CONNECT. messageId is a string resource id, not raw text;
     * the layout is inflated against custom_toast_container in this activity and shown as a short
     * toast with the asset font.
     */
    public void showCustomToast(int messageId){

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.custom_toast_container));

        // set the text of the TextView of the message
        TextView textView = (TextView) layout.findViewById(R.id.text);
        textView.setText(messageId);
        textView.setTypeface( Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf"));
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
    String currentTime = "";
    /**
     * Stores the current time in 24-hour form, such as 14:05:09, using the device's default time
     * zone.
     */
    public void formatCurrentTime(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        currentTime = timeFormat.format(calendar.getTime());
    }
    /**
     * All extras are read in one try, so a failure stops the rest. If countrow is missing or not a
     * number, parseInt throws, rowCount stays 0 and qrBitmap is not read, while fields assigned
     * before it keep their values. A missing string extra comes back as null.
     */
    public void readIntentExtras() {
        Intent intent = null;
        try {
            intent = getIntent();
            tsn = intent.getStringExtra("jsonTsn");
            agentId = intent.getStringExtra("jsonagnetId");
            draw    = intent.getStringExtra("jsonDraw");
            agentName = intent.getStringExtra("jsonName");
            closeSell = intent.getStringExtra("jsonClosesell");
            currentDate = intent.getStringExtra("jsonCurrentdate");
            totalBalance = intent.getStringExtra("totalmybalance");
            tid = intent.getStringExtra("jsonTid");
            reprint     = intent.getStringExtra("Reprint");
            String rowCountText = intent.getStringExtra("countrow");
            rowCount = Integer.parseInt(rowCountText);
            qrBitmap    = getIntent().getParcelableExtra("QRpic");

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Must run after checkOutAdapter is constructed, since each row is also passed to its addItem.
     * Reads the same stored JSON as printReceipt and turns each object into a CheckOutProperty.
     */
    public void loadBetItems(){

        checkoutJson = getApplicationContext().getSharedPreferences("jsonResultCheckout", MODE_PRIVATE).getString("1", "value");
        try {
            JSONArray jsonArray = new JSONArray(checkoutJson);

            int idx =1;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String combinationValue = jsonObject.getString("combination").trim();
                String amountValue = jsonObject.getString("bet_cost");
                String pos = jsonObject.getString("POS");
                 int postCount = jsonObject.getString("POS").length();
                int lineTotal = Integer.parseInt(jsonObject.getString("bet_cost"))* postCount;


                // bet type from the combination length
                int typeBet =0;
                // Picks a type code from the combination length: 2 characters give 13, 3 give 12,
                // 5 give 11, and any other length gives 0.
                switch (combinationValue.length()) {
                    case 2:
                        typeBet = 13;
                        break;
                    case 3:
                        typeBet =12;
                        break;
                    case 5:
                        typeBet = 11;
                        break;
                    default:
                        typeBet = 0;
                }
                CheckOutProperty  item ;
                 // Fields in order: row number, type code, combination, POS text, stake and line
                 // total, all as strings.
                 item = new CheckOutProperty( ""+idx,""+typeBet,combinationValue,pos,amountValue,""+lineTotal);
                betItems.add(item);
                checkOutAdapter.addItem(item);
                idx++;
            }
        } catch (Exception e) {
            // A bad row stops the loop; rows added before it stay in both the list and the
            // adapter.
            Toast.makeText(getApplicationContext(), "Error aii" + e, Toast.LENGTH_SHORT).show();
            // show the error in a dialog
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage("Error"+e)

                    .show();
        }
    }
    /**
     * Falls back to the literal "value" when nothing is stored under bluekey; must run before
     * ConnectPrinterTask starts in onCreate.
     */
    public void loadBluetoothKey() {
        SharedPreferences btPrinterObject = getApplicationContext().getSharedPreferences("myBluetooth", MODE_PRIVATE);
        bluetoothKey = btPrinterObject.getString("bluekey", "value");
    }
    @Override
    protected void onDestroy() {

        super.onDestroy();

        try{
            // Either may be missing: onCreate can fail before the printer is made, and a
            // recreated screen does not connect.
            if (printerService != null) {
                printerService.stop();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }catch(Exception ex) {
            Toast.makeText(getApplicationContext(), "No bluetooth on this device", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_checkout);

        // Order matters: extras before views, handler before BluetoothPrinter, adapter before
        // loadBetItems. Any exception skips the remaining steps and shows a generic Error checkout
        // dialog.
        try {
            baseApp = (BaseApp) getApplication();
            if (baseApp.isInitialized()) {
                // PrinterManager is set up only when BaseApp reports it initialized, the same
                // check printReceipt makes before using it.
                PrinterManager.getInstance().initPrinter();
            }

            readIntentExtras();
            formatCurrentTime();
            initViews();
            loadBluetoothKey();
            initHandler();
            printerService = new BluetoothPrinter(this, this.handler);
            // The connection runs in the background; printing starts only later, through the
            // handler, after onCreate has finished. A recreated screen (e.g. after a rotation) does
            // not connect, so the ticket is not printed again.
            if (savedInstanceState == null) {
                new CheckOut.ConnectPrinterTask().execute();
            }

            // On versions newer than Lollipop the list also gets a fixed height of rowCount times
            // 110 pixels; the older branch keeps the layout's height. Both branches then look up
            // the report layouts that printReceipt captures.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
                recyclerView =(RecyclerView)findViewById(R.id.recycleCheckout);
                checkOutAdapter = new CheckOutAdapter(this,betItems) ;
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                // Set before the first layout pass, so the changed height applies when the list is
                // first measured.
                params.height = rowCount*110;
                loadBetItems();
                recyclerView.setAdapter(checkOutAdapter) ;
                reportLayout = findViewById(R.id.myReport);
                headerLayout = findViewById(R.id.reportHeader);
                footerLayout = findViewById(R.id.reportFooter);
                centerLayout = findViewById(R.id.reporCentertemp);
            }else{

                recyclerView =(RecyclerView)findViewById(R.id.recycleCheckout);
                checkOutAdapter = new CheckOutAdapter(this,betItems) ;
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                loadBetItems();
                recyclerView.setAdapter(checkOutAdapter) ;

            reportLayout = findViewById(R.id.myReport);
            headerLayout = findViewById(R.id.reportHeader);
            footerLayout = findViewById(R.id.reportFooter);
            centerLayout = findViewById(R.id.reporCentertemp);
            }

        }catch(Exception e) {

            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage("Error checkout")

                    .show();
        }

    }

    @Override
    public void onClick(View view) {
        // Receives clicks from the print button registered in initViews; the switch keys on the
        // clicked view's id.
        int viewID = view.getId();
        switch (viewID) {
            default :
                break ;
        }
    }
}
