/*
 * Shows and prints the draw results saved in shared preferences. onCreate binds the date label,
 * reads the expected row count from the launching intent, starts the printer through
 * PrinterManager when the application reports it is initialized, and builds the list before
 * loadDrawResults parses the saved JSON. loadDrawResults fills the list, sets the date label and
 * passes a fixed-width text table to printDrawResult. printDrawResult sends a heading, the logo,
 * the header and the rows to the printer.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDrawResult;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priretro.sinong.a5dapp.AgentAdapter.ViewDrawResultAdapter;

import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.sunmiprinter.BaseApp;

import com.priretro.sinong.a5dapp.AgentAdapter.ViewDrawResultProperty;
import bluetooth.BluetoothPrinter;
import printer.PrinterManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintDrawResultInnerPrint extends AppCompatActivity implements View.OnClickListener {


    private LinearLayout linearDirResult ;
    private RecyclerView recyclerView ;
    private TextView drawDateText ;
    private ViewDrawResultAdapter adapter;

    private ArrayList<ViewDrawResultProperty> drawResults = new ArrayList<>();
    BaseApp baseApp ;
    private BluetoothPrinter printer = null ;
    private Bitmap logoBitmap = null ;
    private String bluetoothKey = null ;
    private int rowCount = 0 ;
    private Boolean printEnabled = false ;
    /**
     * Appends spaces until s reaches n characters, e.g. padRight("12", 6) gives "12" plus four
     * spaces; a string already n or longer comes back unchanged, never cut, so a long value pushes
     * later columns right.
     */
    public static String padRight(String s, int n) {
        while (s.length() < n) {
            s = s + " ";
        }
        return s;
    }

    /**
     * Both axes use the width ratio, so the result keeps the source's aspect ratio: a 192x96
     * bitmap asked for width 384 gets scale 2.0 and becomes 384x192.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapImage, int width, int height) {
        int originalWidth = bitmapImage.getWidth();
        int originalHeight = bitmapImage.getHeight();
        float scaleWidth = ((float) width) / originalWidth;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        return Bitmap.createBitmap(bitmapImage, 0, 0, originalWidth, originalHeight, matrix, true);
    }


    public void bindDateView(){

        drawDateText = (TextView) findViewById(R.id.tvdrawdate2);
    }

    public  void readRowCount(){

        // The extra must hold a decimal integer string; a missing or non-numeric value makes
        // parseInt throw here in onCreate.
        rowCount = Integer.parseInt(getIntent().getStringExtra("countrow"));

    }
    public void printDrawResult(String date , String drawResult){

        String printHeader = "            Draw Result          \n" ;

        printHeader +=  "\n Draw Date :"+date+ "\n" ;
        printHeader += " P_ID   Draw ID    Digit   Status\n";
        Bitmap createLogo = null;
        // original size image
        BitmapFactory.Options optionsCompress = new BitmapFactory.Options();
        // Equal source and target densities stop BitmapFactory from rescaling the drawable for the
        // screen, so the logo keeps its stored pixel size until scaleBitmap resizes it.
        optionsCompress.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
        optionsCompress.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        Bitmap bitmapLogo = BitmapFactory.decodeResource(getResources(), R.drawable.fivedlogo, optionsCompress);
        // Nothing is printed unless the application is initialized and the printer status is
        // exactly "OK"; otherwise the call returns quietly, though the logo has already been
        // decoded.
        if (baseApp.isInitialized()) {
            if (PrinterManager.getInstance().getStatus().equals("OK")) {
                PrinterManager.getInstance().printText("           LOTO          \n", 22, true, false);
                int width = bitmapLogo.getWidth();
                int height = bitmapLogo.getHeight();
                createLogo = scaleBitmap(bitmapLogo, 384, height);
                PrinterManager.getInstance().printBitmap(createLogo, 3);


                PrinterManager.getInstance().printText(printHeader, 22, true, false);
                PrinterManager.getInstance().printText(drawResult, 24, true, false);
                PrinterManager.getInstance().feedLines(5);
            }
        }

    }
    public void loadBluetoothKey(){

        SharedPreferences pref = getApplicationContext().getSharedPreferences("myBluetooth",MODE_PRIVATE);
        // Holds the saved key, or the literal "value" when none has been stored.
        bluetoothKey = pref.getString("bluekey", "value");

    }

    public void loadDrawResults() {

        SharedPreferences pref = getApplicationContext().getSharedPreferences("mydraResult", MODE_PRIVATE);
        // The default "value" is not a JSON array, so with nothing saved the JSONArray constructor
        // throws, the catch shows a toast and nothing is printed.
        String savedResults = pref.getString("1", "value");
        String drawDate = "";
        String printLines = "";

        try {

            JSONArray results = new JSONArray(savedResults);
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);

                // The value is dropped, but a row lacking "TT" or any key read below throws and
                // ends the loop; rows already added stay in the list, and printing is skipped.
                result.getString("TT");
                String drawStatus =result.getString("draw_status");
                // Overwritten on each row, so the shown and printed date is the last row's. An
                // empty array leaves it "".
                drawDate = result.getString("draw_date");
                String drawId = result.getString("draw_id");
                String digit = result.getString("digit_values");
                String pId = result.getString("p_id");

                ViewDrawResultProperty drawResult = new ViewDrawResultProperty(pId,digit,drawId,drawDate,drawStatus);
                drawResults.add(drawResult);
                adapter.notifyDataSetChanged();
                // One table row: a leading space, then p_id, draw_id, digit_values and draw_status
                // padded to 6, 9, 8 and 4 characters, joined by single spaces.
                printLines += " "+ padRight("" +pId,6)+" "+ padRight("" +drawId,9) + " "+ padRight(""+digit,8)+" "+padRight(""+drawStatus,4)+"\n";
            }
            drawDateText.setText("Draw Date: "+drawDate);

            printDrawResult(drawDate,printLines);

        }catch (Exception e ){
            Toast.makeText(getApplicationContext(), "Error"+e, Toast.LENGTH_SHORT).show();
        }

    }


    public void btnBackdrawresult(View view) {
        this.finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
    }
    public void btnBacktosell(View view) {
        this.finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_print_draw_result);


        bindDateView();
        readRowCount();

        baseApp = (BaseApp) getApplication();
        if (baseApp.isInitialized()) {
            PrinterManager.getInstance().initPrinter();

        }
        loadBluetoothKey();



        if(Build.VERSION.SDK_INT > 21){
            recyclerView =(RecyclerView) findViewById(R.id.myReportRecyleView2);
            adapter = new ViewDrawResultAdapter(PrintDrawResultInnerPrint.this,drawResults );

            recyclerView.setLayoutManager(new LinearLayoutManager(PrintDrawResultInnerPrint.this));
        }else {
            recyclerView = (RecyclerView) findViewById(R.id.myReportRecyleView2);
            adapter = new ViewDrawResultAdapter(PrintDrawResultInnerPrint.this,drawResults );
            recyclerView.setLayoutManager(new LinearLayoutManager(PrintDrawResultInnerPrint.this));
        }
        // Sizes the list in pixels from the intent's count, e.g. 5 rows give 600, regardless of
        // how many rows the JSON actually holds.
        recyclerView.getLayoutParams().height = rowCount*120 ;

        linearDirResult = (LinearLayout)findViewById(R.id.lineardirresult2);

        // The adapter must exist before this call, since every loaded row calls adapter.notifyDataSetChanged();
        // it is attached to the list only afterwards.
        loadDrawResults();
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {
        view.getId();
    }
}
