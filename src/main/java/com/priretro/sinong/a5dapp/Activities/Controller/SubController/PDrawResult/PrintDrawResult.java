/*
 * Shows the draw results saved in the "mydraResult" preferences and prints the on-screen receipt
 * as an image over Bluetooth. onCreate loads the printer key from "myBluetooth", builds the
 * message handler, hands it to a BluetoothPrinter and starts ConnectPrinterTask, which connects
 * off the main thread. When the printer reports SUCCESS_CONNECT through the handler, printReceipt
 * captures the receipt layout into a bitmap. It sends that bitmap through PrinterManager when the
 * app is initialized and the printer status is "OK", and through ReceiptPrinter otherwise. The
 * list height is set from the "countrow" intent extra.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDrawResult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import imageparser.ImageHexEncoder;

import com.priretro.sinong.a5dapp.AgentAdapter.ViewDrawResultAdapter;

import com.priretro.sinong.a5dapp.Activities.Controller.SubController.FailConnection;
import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.sunmiprinter.BaseApp;

import connection.PrinterConnections;

import java.util.ArrayList;

import com.priretro.sinong.a5dapp.AgentAdapter.ViewDrawResultProperty;

import bluetooth.BluetoothPrinter;

import printer.PrinterManager;

import receipt.ReceiptPrinter;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintDrawResult extends AppCompatActivity implements View.OnClickListener {
    ProgressDialog progressDialog;
    /**
     * Backing list handed to recordAdapter; loadDrawResults fills it.
     */
    private ArrayList<ViewDrawResultProperty> drawRecords = new ArrayList<>();


    private BluetoothPrinter printerConnection = null;
    private RecyclerView recyclerView;
    private ViewDrawResultAdapter recordAdapter;
    /**
     * Holds the last bitmap captured from receiptContainer; captureView overwrites it on each
     * call.
     */
    private Bitmap receiptBitmap = null;
    private LinearLayout receiptContainer;
    private TextView dateLabel2;
    //Message handler
    public Handler messageHandler;
    private String bluetoothKey = null;
    /**
     * Connection flag shared with ConnectPrinterTask: false makes the task reset and connect, and
     * the task sets it to true after an attempt that threw nothing.
     */
    private Boolean connected = false;
    private int rowCount;



    BaseApp app;




    /**
     * Scales both axes by newWidth divided by the current width, so the height follows from that
     * factor. For example a 576 by 1000 bitmap with newWidth 384 scales by about 0.667 to 384 by
     * 667.
     */
    public static Bitmap scaleBitmap(Bitmap originalBitmap, int newWidth, int newHeight) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP, keeping the aspect ratio
        matrix.postScale(scaleWidth, scaleWidth);

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);
    }
    /**
     * Fits the whole source width to the printer's 384 pixels, keeping its height.
     */
    private Bitmap fitWidthTo384(Bitmap src) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        int targetWidth = 384; // Must be divisible by 8

        float scaleWidth = (float) targetWidth / srcWidth;

        Matrix matrix = new Matrix();
        // Only the horizontal scale changes, so the aspect ratio is not kept: a 576 by 1000
        // capture becomes 384 by 1000.
        matrix.postScale(scaleWidth, 1.0f); // Scale width only

        return Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * Integer.parseInt throws NumberFormatException when the "countrow" extra is missing or not a
     * number, and nothing catches that exception here.
     */
    public int getRowCount(){
        Intent intent = getIntent();
        return Integer.parseInt(intent.getStringExtra("countrow"));
    }
    public Bitmap captureView(View view) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inTargetDensity = 160;
        opt.inDensity = 160;

        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw; the bitmap matches the view's current pixel size.
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Drawable background = view.getBackground();
        // Without a background the canvas is filled with white first, so transparent areas come
        // out white instead of transparent.
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        receiptBitmap=bitmap;
        return receiptBitmap;
    }
    public void initDateView(){
        dateLabel2 = (TextView) findViewById(R.id.tvdrawdate2);
    }
    public void initRowCount(){
        Intent intent = getIntent();
        rowCount = Integer.parseInt(intent.getStringExtra("countrow"));
    }
    public void initHandler(){
        //Assign handler, after connection establish
        messageHandler = new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Only MESSAGE_STATE_CHANGE messages are handled. In them, FAILED_CONNECT leaves for
                // the failure screen and SUCCESS_CONNECT prints.
                if (msg.what == BluetoothPrinter.MESSAGE_STATE_CHANGE) {

                    switch (msg.arg1) {

                        case BluetoothPrinter.FAILED_CONNECT:
                            showToast( R.string.str_faileconnect);

                            Intent intent = new Intent(PrintDrawResult.this, FailConnection.class);
                            startActivity(intent);
                            finish();
                            break;
                        case BluetoothPrinter.SUCCESS_CONNECT:
                            // Printing starts only from this message, so it follows each
                            // successful connection.
                            printReceipt();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }
    //Print content to receipt printer.
    public void printReceipt() {
        //Check printer connection.
        if (printerConnection.getState() != BluetoothPrinter.STATE_CONNECTED)
            return;
        // The capture happens before a print path is chosen, so both paths use the same image of
        // receiptContainer, which onCreate must have assigned.
        receiptBitmap=captureView(receiptContainer);
        // The status must read exactly "OK"; any other status, or an app that is not initialized,
        // falls through to the ReceiptPrinter path.
        if (app.isInitialized() && PrinterManager.getInstance().getStatus().equals("OK")) {
            Bitmap originalBitmap = receiptBitmap;
            if(originalBitmap !=null){
                int originalWidth = originalBitmap.getWidth();
                int originalHeight=originalBitmap.getHeight();
                
                
                // The width is stretched or squeezed to 384 pixels while the height stays the
                // same, then PrinterManager prints the result.
                Bitmap fittedBitmap = fitWidthTo384(originalBitmap);
                PrinterManager.getInstance().printBitmap(fittedBitmap, 3);
            }

        }else{

            if(receiptBitmap !=null){
                try{
                    int originalWidth = receiptBitmap.getWidth();
                    int originalHeight=receiptBitmap.getHeight();
                    // This path keeps the aspect ratio, through scaleBitmap.
                    Bitmap scaledBitmap = scaleBitmap(receiptBitmap, 384, originalHeight);
                    ReceiptPrinter printer = new ReceiptPrinter(
                            PrinterConnections.firstPaired(),
                            203, 48f, 32);
                    // The job prints the medium-density ticket logo, then the scaled capture, then
                    // fixed text lines, a barcode and a QR code.
                    printer.printFormatted(
                            "[C]<img>" +
                                    ImageHexEncoder.toHex(printer,getApplicationContext().getResources().getDrawableForDensity(R.drawable.ticketlogo, DisplayMetrics.DENSITY_MEDIUM))+
                                    "</img>\n" +
                                    "[C]<img>" + ImageHexEncoder.toHex(printer, scaledBitmap) + "</img>\n" +
                                    "[L]\nHello" +
                                    "[L]\n getFooter" +
                                    "[L]\n" +
                                    "[C]<barcode type='ean13' height='10'>831254784551</barcode>\n" +
                                    "[C]<qrcode size='20'>TEST</qrcode>"
                    );

                }catch (Exception e) {
                    // Failures on this path are reported twice, as a toast and as a dialog.
                    Toast.makeText(getApplicationContext(), "Error aii"+e, Toast.LENGTH_SHORT).show();
                    new AlertDialog.Builder(this).setMessage("Error"+e).show();
                }

            }

        }
    }
    public void loadBluetoothKey() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("myBluetooth",
                MODE_PRIVATE);
        // "value" is the default when no printer key was saved; ConnectPrinterTask passes whatever
        // is stored here to connect.
        bluetoothKey = preferences.getString("bluekey", "value");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sub_print_draw_result);
        // dateLabel2 must be found before loadDrawResults writes the draw date into it.
        initDateView();
        initRowCount();

        this.app = ((BaseApp) getApplication());

        if (this.app.isInitialized()) {
            PrinterManager.getInstance().initPrinter();
        }
        loadBluetoothKey();
        // The handler must exist before the BluetoothPrinter is created, because it is passed to
        // the constructor to receive state changes.
        initHandler();
        //Assign printer
        printerConnection = new BluetoothPrinter(PrintDrawResult.this, messageHandler);
        // Runs after loadBluetoothKey so the background task has the key to connect to; the list
        // below is filled while the connection proceeds.
        new ConnectPrinterTask().execute();
        // Both branches size the list at 120 pixels per row, but up to API 21 the row count is
        // multiplied by five first, so 4 rows give 480 pixels on newer systems and 2400 on older
        // ones.
        if (Build.VERSION.SDK_INT > 21) {
            int dataOfRow=getRowCount();
            recyclerView = (RecyclerView) findViewById(R.id.myReportRecyleView2);
            recordAdapter = new ViewDrawResultAdapter(PrintDrawResult.this, drawRecords);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            // Set the new height, in pixels
            layoutParams.height = dataOfRow *120;
        } else {
            int dataOfRow=getRowCount()*5;
            recyclerView = (RecyclerView) findViewById(R.id.myReportRecyleView2);
            recordAdapter = new ViewDrawResultAdapter(PrintDrawResult.this, drawRecords);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            // Set the new height, in pixels
            layoutParams.height = dataOfRow *120 ;


        }

        // recordAdapter must exist before this call, which notifies it after each added row.
        loadDrawResults();
        recyclerView.setAdapter(recordAdapter);

        // Assigned last, yet printReceipt only captures it after SUCCESS_CONNECT arrives through
        // the main-thread handler, which runs after onCreate returns.
        receiptContainer=(LinearLayout)findViewById(R.id.lineardirresult2);



    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the printer connection when the activity is destroyed.
        printerConnection.stop();
    }


    //Show toast
    public void showToast(int content){
        // Inflates a custom toast layout so the message can be set in the KhmerOS font.
        LayoutInflater inflater = getLayoutInflater();
        View toastLayout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.custom_toast_container));

        TextView toastText = (TextView) toastLayout.findViewById(R.id.text);
        toastText.setText(content);

        Typeface normalFont = Typeface.createFromAsset(
                getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        toastText.setTypeface(normalFont);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastLayout);
        toast.show();
    }
    public void loadDrawResults() {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("mydraResult",
                MODE_PRIVATE);
        // Reads the raw reply that DrawResult saved; the default "value" is not JSON and sends
        // control to the catch.
        String savedResults = settings.getString("1", "value");

        try {
            JSONArray jsonarray = new JSONArray(savedResults);
            Toast.makeText(this, savedResults, Toast.LENGTH_LONG).show();
            String draw_status="";
            String draw_date = "";
            String digit_values = "";
            String draw_id = "";
            String p_id = "";
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                // The value is discarded, but getString still throws when an entry lacks "TT", as
                // it does for each key read below; rows added before that entry stay in the list.
                jsonobject.getString("TT");
                draw_status = jsonobject.getString("draw_status");
                draw_date = jsonobject.getString("draw_date");
                digit_values = jsonobject.getString("digit_values");
                draw_id = jsonobject.getString("draw_id");
                p_id = jsonobject.getString("p_id");
                //Add items task to adapted
                ViewDrawResultProperty drawRecord = new ViewDrawResultProperty(p_id, digit_values, draw_id, draw_date, draw_status);
                drawRecords.add(drawRecord);
                recordAdapter.notifyDataSetChanged();

            }
            // Shows the draw_date of the last entry; with an empty array the label shows only the
            // prefix.
            dateLabel2.setText("Draw Date: " + draw_date);


        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error"+e, Toast.LENGTH_SHORT).show();
        }

    }

    public void btnBackdrawresult(View v) {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);

    }

    // Back to sell
    public void btnBacktosell(View v) {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);

    }

    private class ConnectPrinterTask extends AsyncTask<Void, Void, Void> {
        /**
         * Starts true and becomes false only when the stop or connect call throws.
         */
        private boolean connected = true;

        @Override
        protected Void doInBackground(Void... params) {
            // Make sure it is disconnected.
            try {
                // Skips the reset and connect when the activity already records a connection.
                if (!PrintDrawResult.this.connected) {
                    printerConnection.stop();
                    printerConnection.connect(bluetoothKey);
                }
            } catch (Exception e) {
                connected = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On failure the activity closes; on success only the shared flag is set, and printing
            // waits for the handler's SUCCESS_CONNECT.
            if (!connected) {
                Toast.makeText(getApplicationContext(), "Connection Failed. Is it a SPP Bluetooth? Try again.", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                //Store connect state
                PrintDrawResult.this.connected = true;
            }
            // The dialog from onPreExecute is dismissed on both outcomes.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the dialog exists by
            // the time onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(PrintDrawResult.this, "Connecting to printer ", "Please Wait..");
        }
    }
}
