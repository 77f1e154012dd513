/*
 * Shows one day's draw summary rows (draw time, total sale, total prize, status) for the agent,
 * fetched from the "getlist" endpoint. onCreate wires the views, puts today's date in the date
 * text, builds the adapter over the shared items list and calls loadList. Picking a date in the
 * managed dialog with id 100 rewrites the date text and reloads. loadList sends the agentid from
 * "RememberMe" prefs and the date text exactly as displayed, caches the raw response in "mySWlist"
 * prefs, then rebuilds items from the JSON array. The back key and the back button both ask for
 * confirmation before finishing.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SwList;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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

import adapters.SwListAdapter;

import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.sunmiprinter.BaseApp;

import base.BaseActivity;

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

import models.SwItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwlistActivity extends BaseActivity {
    SharedPreferences prefs;
    private TextView statusText;
    private TextView dateText;
    private TextView drawDateText;
    private Button dateButton;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private ProgressBar progressBar;

    private RecyclerView recyclerView;
    private SwListAdapter adapter;
    /**
     * Shared with the adapter: loadList mutates this same list and then calls
     * notifyDataSetChanged, so it must never be replaced by a new list.
     */
    private ArrayList<SwItem> items = new ArrayList<>();

    private ApiClient request;

    private String endpoint = "";
    BaseApp app;

    /**
     * Ends as the number of rows in the last non-empty response, e.g. 3 rows give 3; an empty
     * response leaves the previous value.
     */
    private int rowCount = 0;

    /**
     * DatePicker passes year, zero-based month and day in the same form Calendar.set expects, so
     * they are stored and reused as is to reopen the picker on the chosen day.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            selectedYear = i;
            selectedMonth = i1;
            selectedDay = i2;

            Calendar calendar = Calendar.getInstance();
            // Zeroing the time first clears milliseconds, which set(...) with hour, minute and
            // second leaves untouched, so the Date is exactly midnight.
            calendar.setTimeInMillis(0);
            calendar.set(selectedYear, selectedMonth, selectedDay, 0, 0, 0);

            Date chosenDate = calendar.getTime();
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.UK);
            String formattedDate = dateFormat.format(chosenDate);

            // This formatted text is what loadList sends to the server, so it must stay in the
            // same UK medium style that initDateField uses.
            dateText.setText(formattedDate);

            items.clear();
            loadList();
        }
    };

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    public void showExitDialog() {


        // show() returns the AlertDialog already on screen, and that dialog is what gets styled.
        DialogUtils.styleDialog(SwlistActivity.this,new AlertDialog.Builder(SwlistActivity.this)
                .setMessage(R.string.exitQuestion)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {

                        finish();
                        // Called right after finish so the closing screen slides out with these
                        // animations instead of the default transition.
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        // Do nothing
                    }
                })
                .show());
    }

    public void setupDateButton() {
        dateButton = (Button) findViewById(R.id.btndatepicker);

        dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The id must match the case in onCreateDialog; Android creates a managed dialog
                // once and reuses it on later calls.
                showDialog(100);
            }
        });
    }

    public void loadList() {
        // Null when no agentid was saved; it is passed on unchanged.
        String agentid = prefs.getString("agentid", null);
        items.clear();
        // Clearing and notifying before the request removes the previous day's rows while the
        // progress bar is showing.
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);

        //start data send and get data

        request = new ApiClient(this);
        request.setListParams(agentid, dateText.getText().toString());
        request.send(endpoint, new SuccessCallback() {
            // These hold the values of the last row parsed; draw_date stays null when the array is
            // empty.
            String draw_time = "";
            String total_sale = "";
            String total_prize = "";
            String status = "";
            String draw_date;
            @Override
            public void onSuccess(String result) {

                SharedPreferences settings;
                SharedPreferences.Editor editor;

                settings = getApplicationContext().getSharedPreferences("mySWlist", MODE_PRIVATE);

                editor = settings.edit();
                // Clearing first means the file only ever holds the latest raw response under key
                // "1"; it is written before parsing, so even an unparsable reply is cached.
                editor.clear();
                editor.putString("1", result);
                editor.commit();
                try {
                    JSONArray rows = new JSONArray(result);
                    // getString throws if any row lacks one of the five keys, which jumps to the
                    // catch with the rows added so far still listed.
                    for (int i = 0; i < rows.length(); i++) {

                        JSONObject object = rows.getJSONObject(i);

                        draw_time = object.getString("draw_time");
                        total_sale = object.getString("total_sale");
                        total_prize = object.getString("total_prize");
                        status = object.getString("wstatus");
                        draw_date = object.getString("draw_date");
                        SwItem item = new SwItem(draw_time, total_sale, total_prize,status);

                        items.add(item);

                        adapter.notifyDataSetChanged();

                        // The bar is hidden on the first row; with an empty array this line never
                        // runs.
                        progressBar.setVisibility(View.GONE);
                        statusText.setText("");
                        rowCount = i+1;
                    }
                    // Shows the last row's draw_date, since each row overwrites it.
                    drawDateText.setText(draw_date);

                    // Reached with a null draw_date only when the array was empty, so this is
                    // where an empty result hides the progress bar.
                    if (draw_date == null || draw_date.length() <= 0) {

                        progressBar.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Covers a reply that is not a JSON array as well as missing keys; the
                    // exception text is shown in the toast.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error" + e, Toast.LENGTH_SHORT).show();
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(String result) {
                progressBar.setVisibility(View.GONE);
                DialogUtils.showMessage(SwlistActivity.this, R.string.errorserver);
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.N)
    public void initDateField() {
        dateText = (TextView) findViewById(R.id.txtdate);
        // Seeding the selected fields with today makes the picker open on today, and the date text
        // set here is what the first loadList sends.
        final Calendar c = Calendar.getInstance();
        selectedYear = c.get(Calendar.YEAR);
        selectedMonth = c.get(Calendar.MONTH);
        selectedDay = c.get(Calendar.DAY_OF_MONTH);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        calendar.set(selectedYear, selectedMonth, selectedDay, 0, 0, 0);

        Date chosenDate = calendar.getTime();
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.UK);
        String formattedDate = dateFormat.format(chosenDate);
        dateText.setText(formattedDate);

    }

    public void backtohomepage(View view) {
        showExitDialog();
    }

    public void btnprintdrreport(View view) {
        try {
            // Printing is not performed; the button only shows this message.
            Toast.makeText(getApplicationContext(), "Not Allow to Print", Toast.LENGTH_SHORT).show();

        } catch (Exception er) {
            Toast.makeText(getApplicationContext(), "No bluetooth on this device", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swlist);

        // This is the same preference file ResetpwdActivity reads agentid from.
        prefs = getSharedPreferences("RememberMe", MODE_PRIVATE);

        // Must be set before loadList, which sends to this URL.
        endpoint = AppConfig.getUrl("getlist");

        app = (BaseApp) getApplication();
        // The printer is set up only once the application reports itself initialized; otherwise it
        // is skipped.
        if (app.isInitialized()) {
            PrinterManager.getInstance().initPrinter();
        }
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/KhmerOS.ttf");

        TextView titleText = (TextView) findViewById(R.id.tvtitledraw);
        titleText.setTypeface(font);

        progressBar = (ProgressBar) findViewById(R.id.progressBarreport);
        statusText = (TextView) findViewById(R.id.text_status);
        statusText.setTypeface(font);

        drawDateText = (TextView) findViewById(R.id.tvdrawdate);

        // Must run before loadList, which reads dateText for the request.
        initDateField();
        setupDateButton();

        recyclerView = (RecyclerView) findViewById(R.id.wsReportRecyleView);
        // The adapter is created before loadList because loadList calls notifyDataSetChanged on
        // it; attaching it to the view after the call still shows the shared items.
        adapter = new SwListAdapter(SwlistActivity.this, items);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        loadList();


        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 100:
                DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener,
                        selectedYear,
                        selectedMonth,
                        selectedDay);

                // DatePickerDialog is its own click listener; on the positive button it reports
                // the picked date to dateSetListener, which triggers the reload.
                dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", dialog);
                // A null listener makes Cancel only dismiss, leaving the date and the list
                // unchanged.
                dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
                return dialog;
        }
        // Any id other than 100 gets no dialog.
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws from the current items each time the screen returns to the front, including
        // right after onCreate.
        adapter.notifyDataSetChanged();

    }



}
