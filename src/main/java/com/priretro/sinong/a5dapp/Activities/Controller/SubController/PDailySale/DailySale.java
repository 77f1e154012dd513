/*
 * Lists an agent's sales for one date and opens a print screen with the number of rows loaded.
 * onCreate sets up the printer when the app reports it ready, sets the date label to today, wires
 * the date picker and requests the sales. loadSales sends the date label's text, so picking a date
 * first updates the label and then reloads. Each response is saved to shared preferences, parsed
 * into the list that the adapter shows, and counted into rowCount. The print handler picks a
 * printer path and passes rowCount along, or shows "no data" when rowCount is zero.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDailySale;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priretro.sinong.a5dapp.AgentAdapter.ViewDailySaleAdapter;
import com.priretro.sinong.a5dapp.AgentAdapter.ViewDailySaleProperty;

import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PrinterConfig;
import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.sunmiprinter.BaseApp;

import base.BaseActivity;
import callbacks.BooleanCallback;
import callbacks.ErrorCallback;
import callbacks.SuccessCallback;
import utils.DialogUtils;
import network.ApiClient;
import network.AppConfig;
import printer.PrinterManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailySale extends BaseActivity {

    private ViewDailySaleAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<ViewDailySaleProperty> items = new ArrayList<>();
    private TextView statusText,dateText;
    private ApiClient apiClient;
    private Context context;
    // View
    private Button datePickerButton;
    // Bluetooth
    private BluetoothAdapter bluetoothAdapter;
    private ProgressBar progressBar;
    // BASE URL
    private String baseUrl = "", agentId = "";
    /**
     * Number of rows parsed from the last response; printing only goes ahead when this is above
     * zero, and it is sent as the string extra "countrow".
     */
    private int rowCount = 0;
    // Sunmi Printer
    BaseApp baseApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_daily_sale);

        context = DailySale.this;
        // BASE URL
        baseUrl =  AppConfig.getDailySaleUrl(this);

        // Sunmi Print Connection
        baseApp = (BaseApp) this.getApplication();
        // The printer is set up only when the application reports it initialised; otherwise
        // printing falls back to the Bluetooth path.
        if (baseApp.isInitialized()) { PrinterManager.getInstance().initPrinter(); }

        // Custom Font
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");

        // On a device without Bluetooth this returns null; isEnabled then throws in the print
        // handler, and its catch shows the "No bluetooth" message.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        progressBar = (ProgressBar) findViewById(R.id.progressBardailysale);
        statusText = findViewById(R.id.tv_dailysalestatus);

        // TextView Item
        TextView title = (TextView) findViewById(R.id.tvtitltedailysale);
        title.setTypeface(font);

        // Init Daily Sale Date
        initDateText();

        // Init Date Picker
        initDatePicker();

        agentId = getIntent().getStringExtra("agentID");

        recyclerView = (RecyclerView) findViewById(R.id.mydailysaleRecyleView);
        // The adapter wraps the same items list that loadSales clears and refills, so changes show
        // after notifyDataSetChanged.
        adapter = new ViewDailySaleAdapter(this, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // get Data from Api
        loadSales();
        recyclerView.setAdapter(adapter);

        // Reload sales when the base activity signals a refresh
        setReadyCallback(new BooleanCallback(){
            @Override
            public void onResult(Boolean result) {
                // The Boolean value is not read; any result reloads the list for the current date.
                loadSales();
            }
        });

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

    public void initDatePicker () {
        datePickerButton = (Button) findViewById(R.id.btndailysaledatepicker);
        datePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Id 100 matches the case in onCreateDialog. Activity.showDialog builds the dialog
                // only the first time and reuses it after that.
                showDialog(100);
            }
        });
    }

    /**
     * year, month and day hold the date the picker opens on; month is zero-based as in Calendar,
     * so January is 0. initDateText sets them to today and the listener to each picked date.
     */
    private int year;
    private int month;
    private int day;

    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            DailySale.this.year = year;
            DailySale.this.month = month;
            DailySale.this.day = day;

            // Starting from time zero and setting the hour, minute and second to 0 leaves no
            // milliseconds, so only the picked date reaches the formatter.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(DailySale.this.year, DailySale.this.month, DailySale.this.day, 0, 0, 0);

            Date chosenDate = calendar.getTime();
            // UK medium style gives the day, a short month name and the year; this label text is
            // what loadSales later sends.
            DateFormat dateFormat = DateFormat.getDateInstance( DateFormat.MEDIUM, Locale.UK );
            String formattedDate = dateFormat.format( chosenDate );
            // Show Date
            dateText.setText(formattedDate);
            // Clear Old Data
            items.clear();
            adapter.notifyDataSetChanged();
            // Load Sales
            loadSales();
        }
    };

    public void loadSales () {
        // Show Progress Bar
        progressBar.setVisibility(View.VISIBLE);

        // Api Client to access API from Web URL
        apiClient = new ApiClient(DailySale.this);
        // Parameter for Web URL
        apiClient.setParams(agentId,dateText.getText().toString(), "3");

        apiClient.send( baseUrl,
            new SuccessCallback() {
            String placeholder = "", saleAmount = "", saleDate = "", commission = "", discount = "";
            @Override
            public void onSuccess(String result) {

                // The raw response is saved before parsing, so it is stored even if parsing fails.
                // clear() removes earlier keys, so only key "1" remains, and commit() writes it at
                // once.
                SharedPreferences sp = getApplicationContext().getSharedPreferences("mydailysaleResult", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.clear();
                edit.putString("1", result);
                edit.commit();
                try {
                    // Clear Old Data
                    items.clear();
                    // Reset before parsing, so a failed or empty parse leaves rowCount at 0 and
                    // printing shows "no data".
                    rowCount = 0;
                    JSONArray jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length();i+=1){

                        JSONObject jsonObject = (JSONObject)jsonArray.get(i);

                        saleAmount = jsonObject.getString("sale_amount");
                        saleDate = jsonObject.getString("sale_date");
                        commission = jsonObject.getString("comm");
                        discount = jsonObject.getString("disamt");
                        // Drop the last 11 characters (time part) of sale_date
                        String days = saleDate.substring(0, saleDate.length()-11);

                        ViewDailySaleProperty item = new ViewDailySaleProperty(saleAmount,days,commission,discount);
                        items.add(item);
                        adapter.notifyDataSetChanged();
                        // Update View for Data and Hide Progress Bar
                        progressBar.setVisibility(View.GONE);
                        statusText.setText("");
                        // After the loop rowCount equals the number of rows added; three rows give
                        // 3.
                        rowCount = i+1;
                    }

                    // When Data is []
                    if (result.trim().equals("[]")){
                        items.clear();
                        statusText.setText(R.string.nodata);
                        adapter.notifyDataSetChanged();
                        // Update View for Data and Hide Progress Bar
                        progressBar.setVisibility(View.GONE);
                    }

                } catch (Exception e){
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),"Error"+e,Toast.LENGTH_SHORT).show();
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(String error) {
                // Hide progressBar Loader
                progressBar.setVisibility(View.GONE);
                DialogUtils.showMessage(DailySale.this,R.string.errorserver);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 100:
                // The dialog opens on the stored year, month and day, which is today until a date
                // has been picked.
                DatePickerDialog datepick = new DatePickerDialog(this, dateListener,
                        year, month, day);
                // The dialog is its own positive listener; DatePickerDialog reports the chosen
                // date to dateListener on this button. The Cancel button has no listener and only
                // closes the dialog.
                datepick.setButton(DialogInterface.BUTTON_POSITIVE, "OK", datepick);
                // Cancel Button
                datepick.setButton(DatePickerDialog.BUTTON_NEGATIVE,
                        "Cancel", (DialogInterface.OnClickListener) null);
                return datepick;
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void initDateText() {
        dateText = findViewById(R.id.tv_dailysaledate);

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(0);
        calendar1.set(year, month, day, 0, 0, 0);

        Date chosenDate = calendar1.getTime();
        DateFormat dateFormat = DateFormat.getDateInstance( DateFormat.MEDIUM, Locale.UK );
        String formattedDate = dateFormat.format( chosenDate );
        dateText.setText(formattedDate);
    }

    public void salebacktohomepage(View view) {
        // Show Warning
        showExitDialog();
    }

    public void btndailysaleprint(View view) {
        // Load Bluetooth Setting
        SharedPreferences bluetoothPrefs =  getApplicationContext().getSharedPreferences("myBluetooth",Context.MODE_PRIVATE);
        // "value" is the default returned when no Bluetooth printer has been set up; the check
        // below uses it to send the user to PrinterConfig.
        String bluetoothKey = bluetoothPrefs.getString("bluekey", "value");

        try {
            Intent i = null;
            /* Print */
            // Sunmi Printer Print Setting
            if ( baseApp.isInitialized() && PrinterManager.getInstance().getStatus().equals("OK") ) {
                // Send row count to PrintDailySaleInnerPrint
                if (rowCount > 0) {
                    i = new Intent(this, PrintDailySaleInnerPrint.class);
                    i.putExtra("countrow",""+rowCount);
                } else { DialogUtils.showMessage(context,R.string.nodata); return; }
            }
            // Bluetooth printers
            else {
                // Check Bluetooth Device
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // No print screen is chosen on this branch, so i stays null and only the
                    // enable request opens.
                    startActivityForResult(enable, 0);
                } else {
                    // IF Bluetooth Setting is not done, Go Bluetooth Setting
                    if (bluetoothKey.equals("value")) { i = new Intent(this, PrinterConfig.class); } else {
                        // Send Data to PrintDailySale + One Data (rowCount)
                        if (rowCount > 0) {
                            i = new Intent(this, PrintDailySale.class);
                            i.putExtra("countrow",""+rowCount);
                        } else { DialogUtils.showMessage(context,R.string.nodata); return; }
                    }
                }
            }
            // Open Print Window
            if (i != null) {
                startActivity(i);
            }
            // Overriding pending transition
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            // Error Message
        }catch (Exception e){ Toast.makeText(getApplicationContext(), "No bluetooth on this device", Toast.LENGTH_SHORT).show(); }
    }

    // Header Button
    public void btndailysalebacktohome(View view) {
        // Back To Main Menu
        showExitDialog();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }
}
