/*
 * Shows the draw results for one chosen day in a list and prints them as a text receipt. Picking a
 * date stores it in fields and text views, then loadDrawResults sends the date in dateText through
 * ApiClient. The reply is saved under key "1" of the "mydraResult" preferences before it is parsed
 * into DrawRecord rows for the adapter. printResults later reads that saved reply rather than the
 * list, so a print shows the last reply that arrived. The print button first checks that Bluetooth
 * is on and that a printer key was stored, and opens PrinterConfig when no key exists.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDrawResult;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import imageparser.ImageHexEncoder;

import adapter.DrawRecordAdapter;

import base.BaseActivity;

import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PrinterConfig;
import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.sunmiprinter.BaseApp;

import connection.PrinterConnections;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import model.DrawRecord;

import utils.DialogUtils;

import callbacks.ErrorCallback;
import callbacks.SuccessCallback;

import network.ApiClient;
import network.AppConfig;

import printer.PrinterManager;

import receipt.ReceiptPrinter;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawResult extends BaseActivity {
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private ApiClient drawApi;
    private Button datePickerButton;
    private TextView statusText, dateText,dateLabel;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private DrawRecordAdapter recordAdapter;
    /**
     * The same list object is handed to recordAdapter, so clearing or adding here changes what the
     * list shows once notifyDataSetChanged runs.
     */
    private ArrayList<DrawRecord> records = new ArrayList<>();
    /**
     * Year, zero-based month and day of the chosen date, numbered as Calendar and DatePicker both
     * number months; they also seed the picker dialog.
     */
    private int selectedYear,selectedMonth,selectedDay;

    /**
     * Request target read once from AppConfig under "digitvalues" and passed to every
     * ApiClient.send.
     */
    private String digitValues = "";
    private int recordCount = 0;

    BluetoothAdapter bluetoothAdapter;


    BaseApp app;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sub_drawresult);
        digitValues = AppConfig.getUrl("digitvalues");
        this.app = ((BaseApp) getApplication());

        // PrinterManager is only set up when BaseApp reports that it is initialized.
        if (this.app.isInitialized()) {
            PrinterManager.getInstance().initPrinter();
        }

        // Title bar
        Typeface typeface = Typeface
                .createFromAsset(getApplicationContext()
                        .getAssets(), "fonts/KhmerOS.ttf");
        TextView tvdrawresult= findViewById(R.id.tvtitledraw);
        tvdrawresult.setTypeface(typeface);

        progressBar = findViewById(R.id.progressBarreport);

        statusText = findViewById(R.id.text_status);
        statusText.setTypeface(typeface);

        // define date label
        dateLabel = findViewById(R.id.tvdrawdate);
        // Must run after dateLabel is found, because initDate writes today's date into it; it also
        // fills dateText, which loadDrawResults sends as the request date.
        initDate();
        setupDatePicker();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        recyclerView = findViewById(R.id.myReportRecyleView);
        // Created before loadDrawResults is called, because that method calls notifyDataSetChanged
        // on it straight away.
        recordAdapter = new DrawRecordAdapter(this, records);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadDrawResults();
        recyclerView.setAdapter(recordAdapter);
    }
    public void setupDatePicker(){
        datePickerButton = (Button) findViewById(R.id.btndatepicker);
        datePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 100 is the only id onCreateDialog answers; Activity.showDialog builds that
                // dialog once and reuses it on later clicks.
                showDialog(100);

            }
        });
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {

                selectedYear = year;
                selectedMonth= month;
                selectedDay=day;

                Calendar mCalendar = Calendar.getInstance();
                // Zeroing the time first clears the milliseconds, which set() leaves untouched, so
                // the Date is exactly midnight of the chosen day.
                mCalendar.setTimeInMillis(0);
                mCalendar.set(selectedYear, selectedMonth, selectedDay, 0, 0, 0);
                Date chosenDate = mCalendar.getTime();

                DateFormat df_medium_uk = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.UK);
                String formattedDate = df_medium_uk.format(chosenDate);
                // dateText must hold the new date before loadDrawResults runs, since that method
                // reads the request date from it.
                dateText.setText(formattedDate);
                dateLabel.setText(formattedDate);
                records.clear();
                loadDrawResults();
            }

        };
    }
    /**
     * Appends spaces until the string is length characters long; longer input comes back
     * unchanged. For example padRight("ab", 5) gives "ab" plus three spaces, while a length of 0
     * or 1 adds nothing to any non-empty string.
     */
    public static String padRight(String inputString, int length) {
        int strLen = inputString.length();
        for(int i = strLen; i < length; i++) {
            inputString += " ";
        }
        return inputString;
    }
    protected void printResults() {
        String savedResults = null;
        SharedPreferences settings = getApplicationContext().getSharedPreferences("mydraResult",
                MODE_PRIVATE);
        // The default "value" is not JSON, so when no reply was saved the JSONArray constructor
        // throws and the catch shows an error toast instead of printing.
        savedResults = settings.getString("1", "value");
        String dateStr=dateLabel.getText().toString();
        String drawSummary="";
        String dataValues="";
        try {
            JSONArray response = new JSONArray(savedResults);
            // Reads every stored entry, however many the day has.
            for (int i = 0; i < response.length(); i++) {
                JSONObject obj = response.getJSONObject(i);
                String draw_id = obj.getString("draw_id");
                String digitvalue = obj.getString("digitvalue");
                String draw_time = obj.getString("draw_time");
                String gamename = obj.getString("gamename");
                drawSummary += draw_id +"/"+draw_time +"(" + gamename+ "-"+digitvalue + ")";
                // Each entry becomes one text row: the id, the time padded to eight characters,
                // the game name padded to two inside parentheses, then the [C] tag and the digits.
                dataValues+=padRight(draw_id,1)+"   | "+
                        padRight(draw_time+"",8)+"   | "+
                        "("+padRight(gamename+"",2) +")"+
                        "[C]"+padRight(digitvalue,0)+" \n";


            }
            // A new ReceiptPrinter is built for every print, on the connection that
            // PrinterConnections.firstPaired returns.
            ReceiptPrinter printer = new ReceiptPrinter(PrinterConnections.firstPaired(), 203, 48f, 32);
            // The header is the ticket logo, fetched at medium density and turned into hex by
            // ImageHexEncoder, followed by the date shown in dateLabel and the rows built above.
            printer.printFormatted(
                    "[C]<img>"+ImageHexEncoder.toHex(printer,getApplicationContext().getResources().getDrawableForDensity(R.drawable.ticketlogo,DisplayMetrics.DENSITY_MEDIUM))+"</img>\n" +
                    "[C]<b>Date:"+dateStr+"</b>\n"+
                            "[L]\n" +
                            "<font size='normal'>session   time        result</font>\n" +
                            "[L]\n" +
                            dataValues+"\n"+
                            "[C]www.draws.example"
            );
        } catch (Exception e) {
            // Any failure, from parsing the saved reply to printing, ends here as a short toast;
            // nothing is retried.
            Toast.makeText(getApplicationContext(), "Error"+e, Toast.LENGTH_SHORT).show();
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void initDate() {
        dateText = (TextView) findViewById(R.id.text_date);
        Calendar mCal = Calendar.getInstance();
        selectedYear  = mCal.get(Calendar.YEAR);
        selectedMonth= mCal.get(Calendar.MONTH);
        selectedDay =mCal.get(Calendar.DAY_OF_MONTH);

        // Builds midnight the same way as onDateSet, so the startup date and a picked date are
        // formatted identically.
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(0);
        cal.set(selectedYear, selectedMonth, selectedDay, 0, 0, 0);
        Date chosenDate = cal.getTime();

        DateFormat df_medium_uk = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.UK);
        String formattedDate = df_medium_uk.format(chosenDate);
        dateLabel.setText(formattedDate);
        dateText.setText(formattedDate);
    }
    public void showExitDialog() {
        // Yes closes the activity with a slide-back animation; No only dismisses the dialog.
        DialogUtils.styleDialog(this,  new AlertDialog.Builder(this)
                .setMessage(R.string.exitQuestion)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show());


    }
    public void backtohomepage(View v) {
        showExitDialog();

    }
    @SuppressLint("MissingPermission")
    public void btnprintdrreport(View v) {
        String bluetoothKey = null;
        SharedPreferences mSettings = getApplicationContext().getSharedPreferences("myBluetooth",
                MODE_PRIVATE);
        // "value" is the default and serves as the marker that no printer was saved.
        bluetoothKey = mSettings.getString("bluekey", "value");
        try {
            // getDefaultAdapter returns null on devices without Bluetooth, so this call then
            // throws and the catch shows the no-Bluetooth toast.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // This press only asks the user to turn Bluetooth on; no print is attempted.
                startActivityForResult(enableAdapter, 0);
            } else {
                if (bluetoothKey.equals("value")) {
                    Intent intent = new Intent(this, PrinterConfig.class);
                    startActivity(intent);
                } else {
                    printResults();
                    // The return skips the slide transition, so it runs only after one of the
                    // screens above has been started.
                    return;
                }
            }
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No bluetooth on this device",
                    Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    public void loadDrawResults() {
        // Clearing and notifying first empties the visible list while the new request is pending.
        records.clear();
        recordAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        // Replacing drawApi here is what lets the reply to an older request see that it is stale.
        drawApi = new ApiClient(this);
        drawApi.setDate(dateText.getText().toString());
        drawApi.send(digitValues, new SuccessCallback() {
            // The request this reply answers; a reply to one that a later date replaced is dropped.
            ApiClient request = drawApi;
            String gamename = "";
            String drawId = "";
            String digitvalue = "";
            String draw_time = "";

            @Override
            public void onSuccess(String response) {
                if (request != drawApi) return;
                SharedPreferences mSettings = getApplicationContext()
                        .getSharedPreferences("mydraResult",
                                MODE_PRIVATE);
                SharedPreferences.Editor editor = mSettings.edit();
                // Preferences are cleared and the raw reply stored under "1" before parsing, and
                // commit writes synchronously, so printResults and PrintDrawResult read this reply
                // even when parsing below fails.
                editor.clear();
                editor.putString("1", response);
                editor.commit();

                try {
                    JSONArray jResults = new JSONArray(response);

                    for (int i = 0; i < jResults.length(); i++) {
                        JSONObject jsonobject = jResults.getJSONObject(i);
                        gamename = jsonobject.getString("gamename");
                        drawId = jsonobject.getString("draw_id");
                        digitvalue = jsonobject.getString("digitvalue");
                        draw_time = jsonobject.getString("draw_time");
                        //Add items task to adapted
                        DrawRecord drawRecord = new DrawRecord(gamename, drawId, digitvalue, draw_time);
                        records.add(drawRecord);
                        // Rows are added and announced one at a time, and the progress bar and
                        // status text are reset on each row, so an empty array leaves the status
                        // text unchanged.
                        recordAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        statusText.setText("");
                        // For a non-empty reply this ends equal to the number of entries parsed.
                        recordCount = i + 1;
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error"+e, Toast.LENGTH_SHORT).show();
                }

            }
        }, new ErrorCallback() {
            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                // A server error shows a dialog and leaves the list empty, since it was cleared
                // when the request started.
                DialogUtils.showMessage(DrawResult.this, R.string.errorserver);


            }
        });
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog = null;
        switch(id){
            case 100:
                // Seeded with the selected date fields as they stand when the dialog is first
                // built.
                dialog = new DatePickerDialog(this,dateSetListener,selectedYear,selectedMonth, selectedDay);

                // The dialog itself is the positive listener; DatePickerDialog's own click
                // handling passes the picked date on to dateSetListener.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", dialog);
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
        }
        // Any other id returns null, so no dialog is shown.
        return dialog;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the list on return in case the records changed while the activity was paused.
        recordAdapter.notifyDataSetChanged();
    }
}
