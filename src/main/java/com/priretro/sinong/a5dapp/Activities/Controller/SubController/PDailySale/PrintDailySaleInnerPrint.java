/*
 * Shows the day's saved sales records in a list and prints them at once as text on the device
 * printer through PrinterManager. onCreate reads the row count, initialises the printer when
 * BaseApp reports it is initialised, sizes the list and calls printSaleData. printSaleData parses
 * the JSON, prints a logo header, then adds each record to the list and prints it as two text
 * blocks. All printing happens once, during onCreate; the back buttons only close the screen.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDailySale;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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
import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.sunmiprinter.BaseApp;
import com.priretro.sinong.a5dapp.AgentAdapter.ViewDailySaleProperty;
import printer.PrinterManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintDailySaleInnerPrint extends AppCompatActivity implements View.OnClickListener {

    //Declaration values
    BaseApp baseApp;
    private TextView dateText;
    private RecyclerView recyclerView;
    private ViewDailySaleAdapter adapter;
    private ArrayList<ViewDailySaleProperty> saleItems = new ArrayList<>();
    private LinearLayout dailySaleLayout;
    private Bitmap captureBitmap = null;
    private String bluetoothKey = null;
    private Boolean printerConnected = false;
    private int rowCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_print_daily_sale);

        //Inintail Values  elements
        initViews();
        readRowCount();

        //initalize printer
        baseApp = (BaseApp) getApplication();
        // initPrinter runs only when BaseApp reports it is initialised; the row printing in
        // printSaleData calls PrinterManager without this check.
        if (baseApp.isInitialized()) {
            PrinterManager.getInstance().initPrinter();
        }

        if (Build.VERSION.SDK_INT > 21) {
            recyclerView = (RecyclerView) findViewById(R.id.mydailysaleRecyleView2);
            adapter = new ViewDailySaleAdapter(this, saleItems);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Fixed height of 480 pixels per row; 2 rows make the list 960 pixels tall.
            recyclerView.getLayoutParams().height = rowCount * 480;
        } else {
            recyclerView = (RecyclerView) findViewById(R.id.mydailysaleRecyleView2);
            adapter = new ViewDailySaleAdapter(this, saleItems);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        //Load data from sharepreference to Recycle View and print it
        printSaleData();
        // Attached after printSaleData has filled saleItems, so the list shows every record on its
        // first layout.
        recyclerView.setAdapter(adapter);

        dailySaleLayout = (LinearLayout) findViewById(R.id.linearDailysale2);
    }

    //create scale function for scale size format image to printer
    public static Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // One factor, target width over source width, scales both axes; a 192-pixel-wide image at
        // width 384 is doubled both ways.
        float scaleWidth = ((float) maxWidth) / width;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();

        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleWidth);

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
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
        rowCount = Integer.parseInt(countrow);
    }

    public void printLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Equal source and target densities keep BitmapFactory from rescaling the drawable, so the
        // logo decodes at its stored pixel size.
        options.inTargetDensity = 160;
        options.inDensity = 160;
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fivedlogo, options);
        // The header prints only when BaseApp is initialised and the printer status text is
        // exactly OK; otherwise nothing prints here and no message is shown.
        if (baseApp.isInitialized()) {
            if (PrinterManager.getInstance().getStatus().equals("OK")) {
                PrinterManager.getInstance().printText("             LOTO         \n", 22, true, false);
                //Getting the width & height of your Print sc
                int width = logoBitmap.getWidth();
                int height = logoBitmap.getHeight();
                // Scaled to 384 pixels wide, keeping the aspect ratio.
                Bitmap newBitmap = scaleBitmap(logoBitmap, 384, height);

                PrinterManager.getInstance().printBitmap(newBitmap, 3);
                PrinterManager.getInstance().printText("            Daily Result          \n\n", 22, true, false);
            }
        }
    }

    //This method will load data from sharePrefence, add to RecycleView list and print it
    public void printSaleData() {
        SharedPreferences preferencesSaleData = getApplicationContext().getSharedPreferences("mydailysaleResult", MODE_PRIVATE);
        // When key 1 is absent, the default text value is not valid JSON, so parsing throws before
        // the logo and nothing is printed.
        String savedSaleData = preferencesSaleData.getString("1", "value");
        ViewDailySaleProperty dailySaleItem;
        try {
            JSONArray jsonArray = new JSONArray(savedSaleData);
            // The header goes out after the JSON parses and before any row, so an error in a later
            // record leaves the header and earlier rows already printed.
            printLogo();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String sale = jsonObject.getString("sale_amount");
                String saledate = jsonObject.getString("sale_date");
                String comm = jsonObject.getString("comm");
                String discount = jsonObject.getString("disamt");
                //get only data after cut time
                String newSaledate = saledate.substring(0, saledate.length() - 11);
                //add daily sale result to recycle view

                dailySaleItem = new ViewDailySaleProperty(sale, newSaledate, comm, discount);
                saleItems.add(dailySaleItem);
                adapter.notifyDataSetChanged();

                // Each record prints as a date line, then three labelled amounts and a blank line,
                // all at size 24.
                String dateLine = "Sale Date        "+newSaledate+"\n";
                String amountLines = "Sale Amount      "+sale+"\nCommission       "+comm+"\nDiscount Amount  "+discount+"\n\n";
                PrinterManager.getInstance().printText(dateLine, 24, true, false);
                PrinterManager.getInstance().printText(amountLines, 24, true, false);
            }
            if (savedSaleData.trim().equals("[]")) {
                showToast(R.string.nodata);
            } else {
                // Three lines are fed after the rows only when there was data; an empty list still
                // gets the header but no feed.
                PrinterManager.getInstance().feedLines(3);
            }
        } catch (Exception e) {
            // Parse and field errors end up here and are shown as raw exception text in a plain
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
}
