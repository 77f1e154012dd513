/*
 * Shows the day's sales records, stored as JSON in shared preferences, in a list and prints that
 * screen as one image on a Bluetooth printer. onCreate reads the row count and the saved printer
 * key, builds the handler, creates the printer with it and starts ConnectPrinterTask in the
 * background while it fills the list. The printer reports its connection result back through the
 * handler. On success, printCapturedView draws the sale layout into a bitmap, scales it to 384
 * pixels wide and sends it to the printer. On failure, FailConnection opens and this screen
 * closes; onDestroy stops the printer.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDailySale;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priretro.sinong.a5dapp.AgentAdapter.ViewDailySaleAdapter;
import bluetooth.BluetoothPrinter;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.FailConnection;
import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.AgentAdapter.ViewDailySaleProperty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintDailySale extends AppCompatActivity implements View.OnClickListener {

    //Declaration values
    ProgressDialog progressDialog;
    private TextView dateText;
    private RecyclerView recyclerView;
    private ViewDailySaleAdapter adapter;
    private ArrayList<ViewDailySaleProperty> saleItems = new ArrayList<>();
    private LinearLayout dailySaleLayout;
    public Handler handler;
    private BluetoothPrinter printer = null;
    /**
     * Holds the last bitmap drawn by captureView; printCapturedView reads it right after
     * capturing.
     */
    private Bitmap captureBitmap = null;
    /**
     * Printer key from the myBluetooth preferences; when nothing was saved it is the default text
     * value, and that is what connect receives.
     */
    private String bluetoothKey = null;
    /**
     * Set only by a successful ConnectPrinterTask run; checked there so an existing connection is
     * not stopped and reopened.
     */
    private Boolean printerConnected = false;
    /**
     * Number of sale rows given by the caller; used to size the list on newer platforms.
     */
    private int rowCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_print_daily_sale);

        //Inintail Values  elements
        initViews();
        readRowCount();
        loadBluetoothKey();

        //initalize printer
        initHandler();
        // The handler must exist first, because the printer receives it here and reports
        // connection state through it.
        printer = new BluetoothPrinter(this, handler);
        // Connecting runs off the UI thread, so the rest of onCreate goes on meanwhile; the
        // outcome arrives later through the handler and onPostExecute.
        new PrintDailySale.ConnectPrinterTask().execute();

        if (Build.VERSION.SDK_INT > 21) {
            recyclerView = (RecyclerView) findViewById(R.id.mydailysaleRecyleView2);
            adapter = new ViewDailySaleAdapter(this, saleItems);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Gives the list a fixed height of 480 pixels per row; for example 3 rows make it 1440
            // pixels tall.
            recyclerView.getLayoutParams().height = rowCount * 480;
        } else {
            recyclerView = (RecyclerView) findViewById(R.id.mydailysaleRecyleView2);
            adapter = new ViewDailySaleAdapter(this, saleItems);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        //Load data from sharepreference to Recycle View
        loadSaleData();
        // Attached after loadSaleData has filled saleItems, so the list shows every record on its
        // first layout.
        recyclerView.setAdapter(adapter);

        //Covert Content Layout to Image
        dailySaleLayout = (LinearLayout) findViewById(R.id.linearDailysale2);
    }

    //create scale function for scale size format image to printer
    public static Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // One factor, the target width divided by the source width, is applied to both axes, so
        // the aspect ratio stays; a 768 by 2000 bitmap with width 384 gets factor 0.5 and becomes
        // 384 by 1000.
        float scaleWidth = ((float) maxWidth) / width;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();

        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleWidth);

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    //This method will capture screenshot from main layout
    public Bitmap captureView(View v) {
        // Uses the view's current laid-out size; a view with zero width or height makes
        // createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable = v.getBackground();
        // The background goes down first, or plain white when there is none, so the image has an
        // opaque base under the view's content.
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        v.draw(c);
        // Kept in the field as well as returned because printCapturedView reads captureBitmap.
        captureBitmap = b;
        return b;
    }

    public void initViews() {
        // font path
        Typeface myfont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        dateText = (TextView) findViewById(R.id.tvdrawdate2);
    }

    //get number row count from intent
    public void readRowCount() {
        Intent intent = getIntent();
        String countrow = intent.getStringExtra("countrow");
        // Throws NumberFormatException when the extra is missing or not a whole number, and
        // onCreate does not catch it.
        rowCount = Integer.parseInt(countrow);
    }

    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only MESSAGE_STATE_CHANGE is handled: FAILED_CONNECT opens FailConnection and
                // closes this screen, SUCCESS_CONNECT prints. Other values are ignored.
                switch (msg.what) {
                    case BluetoothPrinter.MESSAGE_STATE_CHANGE:
                        switch (msg.arg1) {
                            case BluetoothPrinter.FAILED_CONNECT:
                                showToast(R.string.str_faileconnect);
                                Intent intent = new Intent(PrintDailySale.this, FailConnection.class);
                                startActivity(intent);
                                finish();
                                break;
                            case BluetoothPrinter.SUCCESS_CONNECT:
                                printCapturedView();
                                break;
                        }
                        break;
                }
            }
        };
    }

    public void printCapturedView() {
        if (printer.getState() != BluetoothPrinter.STATE_CONNECTED) {
            // Nothing is captured or printed unless the printer is connected; the request is
            // dropped.
            return;
        }
        // Fills captureBitmap with the sale layout as it is currently drawn.
        captureView(dailySaleLayout);
        if (captureBitmap != null) {
            //Getting the width & height of your Print sc
            int width = captureBitmap.getWidth();
            int height = captureBitmap.getHeight();
            // Scales to 384 pixels wide, keeping the aspect ratio.
            Bitmap newBitmap = scaleBitmap(captureBitmap, 384, height);
            printer.printImage(newBitmap);
        }
    }

    public void loadBluetoothKey() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("myBluetooth", MODE_PRIVATE);
        bluetoothKey = preferences.getString("bluekey", "value");
    }

    //This method will load data from sharePrefence and add to RecycleView list
    public void loadSaleData() {
        SharedPreferences preferencesSaleData = getApplicationContext().getSharedPreferences("mydailysaleResult", MODE_PRIVATE);
        // Reads the list saved under key 1; when it is absent, the default text value is not valid
        // JSON, so the JSONArray constructor throws and the catch shows an Error toast.
        String savedSaleData = preferencesSaleData.getString("1", "value");
        ViewDailySaleProperty dailySaleItem;
        try {
            JSONArray jsonArray = new JSONArray(savedSaleData);
            // Each element needs all four string fields; a missing one throws and stops the loop,
            // but rows added before it stay in the list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String sale = jsonObject.getString("sale_amount");
                String saledate = jsonObject.getString("sale_date");
                String comm = jsonObject.getString("comm");
                String discount = jsonObject.getString("disamt");
                //get only data after cut time
                String newSaledate = saledate.substring(0, saledate.length() - 11);
                //add daily sale result to recycle view
                dailySaleItem = new ViewDailySaleProperty(sale, newSaledate, comm,discount);
                saleItems.add(dailySaleItem);
                adapter.notifyDataSetChanged();
            }
            // Only the exact text [] after trimming counts as no data; in that case the loop has
            // added no rows.
            if (savedSaleData.trim().equals("[]")) {
                showToast(R.string.nodata);
            }
        } catch (Exception e) {
            // Any parse or field error ends up here and is shown as raw exception text in a plain
            // toast.
            Toast.makeText(getApplicationContext(), "Error" + e, Toast.LENGTH_SHORT).show();
        }
    }

    /*Custom toast method*/
    public void showToast(int message) {
        // Builds a short toast from the custom layout in the Khmer font; message is a string
        // resource id.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.custom_toast_container));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        text.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf"));
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    //Back to daily sale
    public void btnBackDailsale(View view) {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
    }

    //Back to sell
    public void btnBacktosell(View view) {
         finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the printer connection when the screen is destroyed, including after finish from a
        // failed connection.
        printer.stop();
    }

    //AsnyTask method to connect print
    private class ConnectPrinterTask extends AsyncTask<Void, Void, Void> {

        /**
         * Cleared by any exception from stop or connect, and read on the UI thread in
         * onPostExecute.
         */
        private boolean succeeded = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field so onPostExecute can dismiss it whichever way the
            // connection ends.
            progressDialog = ProgressDialog.show(PrintDailySale.this, "Connecting to printer ", "Please Wait..");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Skips both calls once an earlier run has succeeded.
                if (!printerConnected) {
                    //first disconnect if there's any current connection on biuetooth
                    printer.stop();
                    printer.connect(bluetoothKey);
                }
            } catch (Exception ex) {
                succeeded = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!succeeded) {
                Toast.makeText(getApplicationContext(), "Connection Failed. Is it a SPP Bluetooth? Try again.", Toast.LENGTH_SHORT).show();
                // After the toast, a failed connection closes the screen.
                finish();
            } else {
                printerConnected = true;
            }
            // Dismissed on both paths, after the result has been handled.
            progressDialog.dismiss();
        }
    }
}
