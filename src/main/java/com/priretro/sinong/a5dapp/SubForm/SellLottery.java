/*
 * Lets an agent build a list of up to 24 lottery bet rows with an on-screen keypad, then submit
 * them as one JSON batch for the draw chosen in a spinner. onCreate wires the views and reads the
 * agent id, name and balance from the launching intent. It also fetches the open draws and the
 * current balance. The bet, range and amount fields are filled by the keypad, and txtcheckdelete
 * records which field it targets. buttonBet validates the inputs and appends rows to agents, the
 * same list the RecyclerView adapter shows; getTotalValue keeps the row count and total labels in
 * step with it. buttonCheckOut turns the rows into JSON and posts them; on a 200 status it clears
 * the list and opens the CheckOut screen with the returned ticket details.
 */
package com.priretro.sinong.a5dapp.SubForm;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priretro.sinong.a5dapp.AgentAdapter.AgentAdapterSell;
import com.priretro.sinong.a5dapp.AgentAdapter.AgentPropertySell;
import com.priretro.sinong.a5dapp.Tools.CheckInternet.ConnectivityReceiver;
import com.priretro.sinong.a5dapp.GetConnection;
import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.VollayCallBack;
import com.priretro.sinong.a5dapp.VollayCallError;
import com.priretro.sinong.a5dapp.app.AppController;

import combination.NumberCombinations;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the Bet, Checkout, Back and Post buttons (see
 * onClick), and it receives connectivity changes once onResume registers it.
 */
public class SellLottery extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityListener {
    private TextView txtSaledate;
    private TextView txtnum, txtabcd, txtTypeA, txttotalAmount, txtPostshownum, txtspx, tvclosesell, txtcleardata;
    private Button backtomain;
    private Button btnBetl, btnCheckOut, btnPost, btnCheckCredit;
    private ImageButton btnClearinput;
    private Snackbar snackbar;
    private EditText edbeltnum, edRange, edamount;
    /**
     * Filled by readJsondata with the last saved outgoing batch, or "value" when none has been
     * saved.
     */
    private String readdata = "";
    /**
     * Post letters copied from txtabcd by getValuetobet: a subset of A to D in that order, whose
     * length multiplies each row's amount.
     */
    private String getabcd;
    private AlertDialog dialog;
    private TextView tvAmount, tvBet, tvRang, tvP, tvDrawrefresh;
    /**
     * Backing list for agentAdapterSell. onCreate replaces it with the same new list it passes to
     * the adapter, so adding here and then calling a notify method is what updates the screen.
     */
    private ArrayList<AgentPropertySell> agents = new ArrayList<>();
    private RecyclerView recyclerView;
    private AgentAdapterSell agentAdapterSell;
    /**
     * checknext is the step of the Next-key sequence: 0 start, 21 range or mode done, 22 posts
     * done, 2 amount done. typeValue is the game code typeA derives from the bet-number length; 0
     * marks a length that cannot be bet, and any other value is sent as game_id.
     */
    private int checknext = 0, typeValue;
    private Spinner spinner, spx;
    /**
     * Selects the field that keypad digits and Delete act on: "1" bet number, "2" range end, "3"
     * amount. The touch and focus listeners in checkEditextTouch set it.
     */
    private String txtcheckdelete = "1";
    private int checkallselect = 0, p = 0;
    private String betnum, range;
    private Context context; // thie is for highlight wrong
    String agentid = "";
    String agentname = "";
    String agentbalance = "";
    /**
     * amount and cost are per-row values computed by getValuetobet from the entered amount times
     * 100. checkedRange becomes 1 once X or N is picked in the mode spinner, and the Next key does
     * nothing while it is 0.
     */
    private int amount, cost, checkedRange = 0;
    /**
     * Output of leadZeroW (padding only) or leadZero (whole padded number); each call first resets
     * it to "".
     */
    String getleadZero = "";
    BluetoothAdapter bluetoothAdapter;
    private ProgressDialog pDialog;
    private String url = "";
    private String urldraw = "";
    /**
     * Draw id of the current spinner selection, sent as draw_id on every row at checkout; it stays
     * "" until a draw is selected.
     */
    private String getDrawid = "";
    private String urlgetbalance = "";
    private GetConnection getConnection;
    /**
     * Number of objects in the last checkout response, passed on to CheckOut.
     */
    private int countrow = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_sell_lottery);
        // Endpoint URLs for bets, open draws and balance come from string resources.
        url = getResources().getString(R.string.urlbet);
        urldraw = getResources().getString(R.string.urldraw);
        urlgetbalance = getResources().getString(R.string.urlgetbalance);
        // Must run first, because every later step touches the views it looks up.
        getReference();
        // When online, showSnack calls getDraw, so draws are requested here and again below during
        // start-up.
        checkConnection();
        myCurrentData();
        // The progress dialog has to exist before getBalanceAPI, which shows it at once.
        processDialogShow();
        // getBalanceAPI sends agentid, so the intent extras are read before it.
        getIntentValuefrommain();
        getBalanceAPI();
        getDraw();
        mySpinnerX();
        edbeltnum.requestFocus();

        context = this;
        // The keypad listener is created before callKeyboardid attaches it to the buttons.
        btnKeyboard = new SellLottery.ButtonClickListener();
        callKeyboardid();
        checkEditextTouch();
        swaptoDelete();
        typeA();
        // getDefaultAdapter returns null on devices without Bluetooth; the checkout branch of
        // onClick catches the resulting exception and shows a toast.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.Myrecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter and the agents field share one list, which buttonBet, getTotalValue and
        // checkout all work on.
        agentAdapterSell = new AgentAdapterSell(context, agents = new ArrayList<>());
        recyclerView.setAdapter(agentAdapterSell);
        // The range input starts disabled; only the W mode in mySpinnerX enables it.
        edRange.setEnabled(false);
    }

    /**
     * Each value is null if the launching intent lacks that extra.
     */
    public void getIntentValuefrommain() {
        Intent intent = getIntent();
        agentid = intent.getStringExtra("jsonid");
        agentname = intent.getStringExtra("jsonname");
        agentbalance = intent.getStringExtra("jsonbalance");

    }

    /**
     * Swiping a row left or right removes it and refreshes the count and total; dragging is
     * disabled because onMove returns false.
     */
    public void swaptoDelete() {
        ItemTouchHelper mIth = new ItemTouchHelper(
                new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        return false;
                    }

                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        // getAdapterPosition gives the row's position in agents at the moment of
                        // the swipe.
                        agentAdapterSell.remove(viewHolder.getAdapterPosition());
                        agentAdapterSell.getItemCount();
                        txtnum.setText("" + agentAdapterSell.getItemCount());
                        getTotalValue();

                    }
                });


        mIth.attachToRecyclerView(recyclerView);


    }

    /**
     * Checkout sends this label's text as bet_date on every row, so the date format here is the
     * one the server receives.
     */
    public void myCurrentData() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String formattedDate = df.format(c.getTime());
        txtSaledate.setText(formattedDate);
    }

    /**
     * Keeps the game-type label and typeValue in step with the bet number's length on every
     * change, including digits the keypad adds through setText.
     */
    public void typeA() {
        edbeltnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Lengths 2, 3 and 5 can be bet and map to codes 13, 12 and 11. Lengths 1 and 4
                // are marked with "!" in the accent colour and get typeValue 0, which buttonBet
                // rejects.
                if (edbeltnum.getText().length() == 2) {
                    txtTypeA.setTextColor(getResources().getColor(R.color.colorBlack));
                    txtTypeA.setText("2D");
                    typeValue = 13;

                } else if (edbeltnum.getText().length() == 3) {
                    txtTypeA.setTextColor(getResources().getColor(R.color.colorBlack));
                    txtTypeA.setText("3D");
                    typeValue = 12;

                } else if ((edbeltnum.getText().length() == 5)) {

                    txtTypeA.setTextColor(getResources().getColor(R.color.colorBlack));
                    txtTypeA.setText("5D");
                    typeValue = 11;

                } else if ((edbeltnum.getText().length() == 1)) {
                    txtTypeA.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txtTypeA.setText("!1D");
                    typeValue = 0;

                } else if ((edbeltnum.getText().length() == 4)) {
                    txtTypeA.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txtTypeA.setText("!4D");
                    typeValue = 0;

                } else if ((edbeltnum.getText().length() == 0)) {
                    txtTypeA.setText("");
                    typeValue = 0;
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Fetches the open draws and fills the draw spinner. Draw ids and close-sale dates go into two
     * lists built in the same order, so one spinner position indexes both.
     */
    public void getDraw() {
        // These lists are created anew on each call, so a refresh replaces the spinner's previous
        // contents instead of appending to them.
        ArrayList<String> getalldraw = new ArrayList<>();
        ArrayList<String> getallclosedate = new ArrayList<>();
        // One-element arrays let the anonymous callback assign the values; Arrays.asList then
        // wraps each as a one-item list to append.
        final String[] drawid = {""};
        final String[] closedate = {""};
        getConnection = new GetConnection(this);
        getConnection.apiMethodget(urldraw, new VollayCallBack() {
            final ArrayList<String> getalldraw2 = new ArrayList<>();

            @Override
            public void onSuccessResponse(String result) {
                showpDialog();
                try {
                    // The response must be a JSON array of objects with Draw_id and close_sell.
                    // Any parse error goes to the catch, which shows the no-draw message and
                    // returns before the selection listener is attached.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        drawid[0] = jsonObject.getString("Draw_id").toString();
                        closedate[0] = jsonObject.getString("close_sell").toString();

                        List<String> getdrawall = Arrays.asList(drawid);
                        List<String> getdateall = Arrays.asList(closedate);
                        getalldraw.addAll(getdrawall);
                        getallclosedate.addAll(getdateall);
                        hidepDialog();

                    }
                    // An empty array still reaches the adapter below and leaves the spinner with
                    // no entries.
                    if (jsonArray.length() == 0) {
                        hidepDialog();
                        returnToastFont(R.string.nodrawopen);
                    }

                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                            (SellLottery.this, R.layout.spinner_layout, R.id.tvspinnerlayout, getalldraw);
                    spinner.setAdapter(spinnerArrayAdapter);
                    spinner.setSelection(0);

                } catch (Exception e) {
                    hidepDialog();
                    returnToastFont(R.string.nodrawopen);
                    return;
                }
                try {
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                            // The selected item's text is the draw id itself, and the same
                            // position picks its close-sale date from the parallel list.
                            getDrawid = adapterView.getSelectedItem().toString();
                            tvclosesell.setText(getallclosedate.get(pos));

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            Toast.makeText(getApplicationContext(), "No value", Toast.LENGTH_LONG).show();
                        }
                    });

                } catch (Exception e) {

                }

            }
        }, new VollayCallError() {
            @Override
            public void onErrorResponse(String result) {
                hidepDialog();
                returnToastFont(R.string.nodrawopen);

            }
        });
    }

    /**
     * getValuefromOther hands agentid to the connection before the balance request is sent.
     */
    public void getBalanceAPI() {
        showpDialog();
        getConnection = new GetConnection(this);
        getConnection.getValuefromOther(agentid);
        getConnection.RequetReprint(urlgetbalance, new VollayCallBack() {
            String TT = "";
            String balance = "";

            @Override
            public void onSuccessResponse(String result) {
                try {

                    JSONArray jsonArray = new JSONArray(result);
                    // If the response holds several objects, the last Agent_balance read wins; an
                    // empty array sets agentbalance to "".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        balance = jsonObject.getString("Agent_balance");


                    }
                    // On a parse error this assignment is skipped, so the previous balance is
                    // kept.
                    agentbalance = balance;
                } catch (Exception e) {

                }
                // The dialog is hidden whether or not parsing succeeded.
                hidepDialog();
            }
        }, new VollayCallError() {
            @Override
            public void onErrorResponse(String result) {
                hidepDialog();
                returnToastFont(R.string.errorserver);
            }
        });


    }

    /**
     * Looks up every view and attaches the click handlers. Bet, Checkout, Back and Post go to this
     * activity's onClick; the other controls get inline listeners.
     */
    public void getReference() {
        btnCheckCredit = (Button) findViewById(R.id.btnCheckCredit);
        txtcleardata = (TextView) findViewById(R.id.txtcleardata);
        recyclerView = (RecyclerView) findViewById(R.id.Myrecycler);
        txtabcd = (TextView) findViewById(R.id.txtABCD);
        backtomain = (Button) findViewById(R.id.btnBacktoMain);
        spinner = (Spinner) findViewById(R.id.myspinner);
        spx = (Spinner) findViewById(R.id.spX);
        txtnum = (TextView) findViewById(R.id.tvNum);
        txtspx = (TextView) findViewById(R.id.txtspx);
        txtSaledate = (TextView) findViewById(R.id.txtsaleDate);
        tvclosesell = (TextView) findViewById(R.id.tvclosesell);
        txtPostshownum = (TextView) findViewById(R.id.txtPostnum);
        txtTypeA = (TextView) findViewById(R.id.txtTypeA);
        txttotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
        btnBetl = (Button) findViewById(R.id.btnBelt);
        btnClearinput = (ImageButton) findViewById(R.id.btnClearControl);
        btnCheckOut = (Button) findViewById(R.id.btnCheckout);
        edbeltnum = (EditText) findViewById(R.id.edBeltnum);
        edRange = (EditText) findViewById(R.id.edRange);
        edamount = (EditText) findViewById(R.id.edAmount);
        btnPost = (Button) findViewById(R.id.btnPost);
        tvAmount = (TextView) findViewById(R.id.tvAMounts);
        tvBet = (TextView) findViewById(R.id.tvBets);
        tvRang = (TextView) findViewById(R.id.tvRangs);
        tvP = (TextView) findViewById(R.id.tvPs);
        tvDrawrefresh = (TextView) findViewById(R.id.tvtdrawRefresh);
        btnBetl.setOnClickListener(this);
        btnCheckOut.setOnClickListener(this);
        backtomain.setOnClickListener(this);
        btnPost.setOnClickListener(this);
        // Requests the draw list again, replacing the spinner's items.
        tvDrawrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDraw();

                Toast.makeText(getApplicationContext(), "Refresh Draw", Toast.LENGTH_SHORT).show();
            }
        });
        btnClearinput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearbetvalue();
                edbeltnum.requestFocus();

            }
        });
        // Starts a balance request and opens a dialog whose message is agentbalance as it stands
        // when the dialog is built.
        btnCheckCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBalanceAPI();
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/KhmerOS.ttf");
                TextView tvTitle = new TextView(getApplicationContext());
                tvTitle.setText("   " + getString(R.string.creditamount));
                tvTitle.setTypeface(typeface);

                AlertDialog builder = new AlertDialog.Builder(SellLottery.this)
                        .setCustomTitle(tvTitle)
                        .setMessage("" + agentbalance)
                        .setPositiveButton("Return", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {


                            }

                        }).show();
                // The font is applied after show(), once the dialog's message and button views
                // exist.
                returnDailogFont(builder);

            }
        });
        txtcleardata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog builder = new AlertDialog.Builder(SellLottery.this)
                        .setMessage(R.string.clearalllist)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Clears the list shared with the adapter, then redraws it and
                                // resets the counters and inputs.
                                agents.clear();
                                agentAdapterSell.notifyDataSetChanged();
                                txtnum.setText("0");
                                txttotalAmount.setText("0");
                                clearbetvalue();

                            }

                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();
                returnDailogFont(builder);
            }
        });
    }

    /**
     * Fills the mode spinner from a string array and reacts to X, W and N. The chosen letter is
     * copied into txtspx, which buttonBet reads to pick the mode.
     */
    public void mySpinnerX() {
        String spxArray[] = getResources().getStringArray(R.array.spinnerxarray);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_dropdown_item, spxArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spx.setAdapter(spinnerArrayAdapter);
        spx.setSelection(0);


        try {
            spx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {


                    // X and N both disable and clear the range. If the bet number is empty they
                    // move the user there; otherwise they point to the posts step and set
                    // checknext to 22, so the next Next press goes to the amount.
                    if (adapterView.getSelectedItem().equals("X")) {
                        edRange.setEnabled(false);
                        edRange.setInputType(InputType.TYPE_NULL);
                        checkedRange = 1;
                        txtspx.setText("X");
                        edRange.setText("");
                        if (edbeltnum.getText().toString().equals("")) {
                            edbeltnum.requestFocus();
                            highlightWrong(tvBet);

                        } else {
                            highlightWrong(tvP);
                            checknext = 22;
                        }
                    } else if (adapterView.getSelectedItem().equals("W")) {
                        // W enables the range field and focuses it. The TYPE_NULL input type keeps
                        // the system keyboard from opening, so input comes from the on-screen
                        // keypad. W leaves checkedRange unchanged.
                        edRange.setEnabled(true);
                        edRange.setInputType(InputType.TYPE_NULL);
                        txtspx.setText("W");
                        edRange.setEnabled(true);
                        edRange.requestFocus();
                        highlightWrong(tvRang);
                        checknext = 21;
                    } else if (adapterView.getSelectedItem().equals("N")) {
                        edRange.setEnabled(false);
                        edRange.setInputType(InputType.TYPE_NULL);
                        checkedRange = 1;
                        txtspx.setText("N");
                        edRange.setText("");
                        if (edbeltnum.getText().toString().equals("")) {
                            edbeltnum.requestFocus();
                            highlightWrong(tvBet);

                        } else {
                            highlightWrong(tvP);
                            checknext = 22;
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Asks before leaving. On yes, the current agentbalance is stored under key "1" of the
     * agentbalancesave preferences, replacing what was there, and the activity finishes.
     */
    public void Backtomain() {
        AlertDialog builder = new AlertDialog.Builder(this)
                .setMessage(R.string.exitQuestion)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SharedPreferences shares = getApplicationContext().getSharedPreferences("agentbalancesave", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = shares.edit();
                        editor.clear();
                        editor.putString("1", agentbalance);
                        // commit writes synchronously, so the balance is stored before finish
                        // runs.
                        editor.commit();
                        finish();
                    }

                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {


                    }
                })
                .show();
        returnDailogFont(builder);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPost:
                buttonPost();
                break;
            case R.id.btnBelt:
                buttonBet();
                break;
            case R.id.btnCheckout:
                // "value" is the default returned when no printer address has been saved under
                // bluekey.
                String addressblue = getApplicationContext().getSharedPreferences("myBluetooth", Context.MODE_PRIVATE).getString("bluekey", "value");
                try {
                    // Bluetooth is switched on first and a printer configured second; the checkout
                    // dialog opens only when both are in place.
                    if (!bluetoothAdapter.isEnabled()) {
                        Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBluetooth, 0);
                    } else if (addressblue.equals("value")) {
                        Intent intent = new Intent(this, PrinterConfig.class);
                        startActivity(intent);
                    } else {
                        buttonCheckOut();
                    }

                } catch (Exception e) {
                    // A device without Bluetooth has a null adapter, and the resulting exception
                    // ends here.
                    Toast.makeText(getApplicationContext(), "No bluetooth on this device", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnBacktoMain:
                Backtomain();
                break;

        }
    }

    /**
     * Reads the current inputs into fields for building rows. For example, an entered amount of 5
     * with posts "ABC" gives cost 500 and amount 1500.
     */
    public void getValuetobet() {
        betnum = edbeltnum.getText().toString();
        try {
            range = edRange.getText().toString();
        } catch (Exception e) {

        }
        getabcd = txtabcd.getText().toString();
        // parseInt throws on an empty amount, so this runs only after buttonBet has checked the
        // field.
        amount = Integer.parseInt(edamount.getText().toString()) * 100 * getabcd.length();
        cost = Integer.parseInt(edamount.getText().toString()) * 100;

    }

    /**
     * Computes only the zeros needed to pad betnum to the bet field's width (2, 3 or 5), and the
     * caller appends the number. The digit count is (int) log10(n) + 1. For example, 7 in a 3-wide
     * field has 1 digit, giving "00" and so "007".
     */
    public void leadZeroW(int betnum) {
        getleadZero = "";
        String getallzero = edbeltnum.getText().toString();
        if (edbeltnum.length() == 3) {
            // For 0, log10 is negative infinity and the cast gives Integer.MIN_VALUE, so no
            // digit-count branch matches and the all-zero check supplies the padding instead.
            if (((int) Math.log10(betnum) + 1) == 2) {
                getleadZero = "0";
            } else if (((int) Math.log10(betnum) + 1) == 1) {
                getleadZero = "00";
            } else {
                // A number already as wide as the field gets no padding.
                if (getallzero.equals("000")) {
                    getleadZero = "00";
                } else {
                    getleadZero = "";
                }

            }

        } else if (edbeltnum.length() == 2) {
            if (((int) Math.log10(betnum) + 1) == 1) {
                getleadZero = "0";
            } else if (((int) Math.log10(betnum) + 1) == 2) {
                getleadZero = "";
            } else {
                if (getallzero.equals("00")) {
                    getleadZero = "0";
                }

            }

        } else if (edbeltnum.length() == 5) {
            if (((int) Math.log10(betnum) + 1) == 4) {
                getleadZero = "0";
            } else if (((int) Math.log10(betnum) + 1) == 3) {
                getleadZero = "00";
            } else if (((int) Math.log10(betnum) + 1) == 2) {
                getleadZero = "000";
            } else {

                // In a 5-wide field, an all-zero entry and a one-digit number both get four zeros.
                if (getallzero.equals("00000")) {
                    getleadZero = "0000";
                } else if (((int) Math.log10(betnum) + 1) == 1) {
                    getleadZero = "0000";
                } else {
                    getleadZero = "";
                }


            }

        }
    }

    /**
     * Returns the whole padded number in getleadZero, and is used for X combinations, which lose
     * their leading zeros when parsed. For example, "012" parsed to 12 in a 3-wide field becomes
     * "012" again. Widths other than 2, 3 and 5 leave the result "".
     */
    public void leadZero(int betnum) {
        getleadZero = "";
        String getallzero = edbeltnum.getText().toString();
        if (edbeltnum.length() == 3) {
            if (((int) Math.log10(betnum) + 1) == 2) {
                getleadZero = "0" + betnum;
            } else if (((int) Math.log10(betnum) + 1) == 1) {
                getleadZero = "00" + betnum;
            } else {
                // A value of 0 falls through the digit checks; if the entered text is all zeros,
                // that text is the result, otherwise the bare number is used.
                if (getallzero.equals("000")) {
                    getleadZero = "000";
                } else {
                    getleadZero = "" + betnum;
                }

            }

        } else if (edbeltnum.length() == 2) {
            if (((int) Math.log10(betnum) + 1) == 1) {
                getleadZero = "0" + betnum;
            } else {
                if (getallzero.equals("00")) {
                    getleadZero = "00";
                } else {
                    getleadZero = "" + betnum;
                }

            }

        } else if (edbeltnum.length() == 5) {
            if (((int) Math.log10(betnum) + 1) == 4) {
                getleadZero = "0" + betnum;
            } else if (((int) Math.log10(betnum) + 1) == 3) {
                getleadZero = "00" + betnum;
            } else if (((int) Math.log10(betnum) + 1) == 2) {
                getleadZero = "000" + betnum;
            } else {
                if (getallzero.equals("00000")) {
                    getleadZero = "00000";
                } else if (((int) Math.log10(betnum) + 1) == 1) {
                    getleadZero = "0000" + betnum;
                } else {
                    getleadZero = "" + betnum;
                }

            }

        }


    }

    /**
     * Resets the input area for a new bet: the mode goes back to N with the first spinner entry,
     * the posts and their count are cleared, the range is disabled and the bet label is cued.
     */
    public void clearbetvalue() {
        txtspx.setText("N");
        txtPostshownum.setText("0");
        txtTypeA.setText("");
        txtabcd.setText("");
        edbeltnum.setText("");
        edRange.setText("");
        edamount.setText("");
        edRange.setEnabled(false);
        edRange.setInputType(InputType.TYPE_NULL);
        // If this changes the selection, mySpinnerX's listener runs again and applies that entry's
        // mode rules.
        spx.setSelection(0);
        highlightWrong(tvBet);

    }

    /**
     * Shows a modal message with a single Return button that only closes it.
     */
    public void myAlert(String message) {

        AlertDialog builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.Return, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {


                    }

                })
                .show();
        returnDailogFont(builder);

    }

    /**
     * Flashes the label yellow for two seconds as a cue. The empty animate() call only acts as a
     * timer whose end action restores the transparent background. Before Jelly Bean nothing
     * happens, because withEndAction needs that API level.
     */
    public void highlightWrong(final TextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackgroundColor(context.getResources().getColor(R.color.yellow));
            textView.animate().setDuration(2000).withEndAction(new Runnable() {
                @Override
                public void run() {
                    textView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }
            }).start();
        }

    }

    /**
     * Validates the inputs and appends one or more rows. The checks run in this order: row limit
     * of 24, empty bet, empty amount, no posts, amount below 1, unsupported bet length. Only then
     * does the mode in txtspx pick W (range), X (combinations) or a single number.
     */
    public void buttonBet() {
        edbeltnum.requestFocus();
        Integer.parseInt(txtnum.getText().toString());
        if (Integer.parseInt(txtnum.getText().toString()) >= 24) {
            myAlert(getString(R.string.Maximum24));
        } else if (edbeltnum.getText().toString().equals("")) {
            highlightWrong(tvBet);
            edbeltnum.requestFocus();
        } else if (edamount.getText().toString().equals("")) {
            highlightWrong(tvAmount);
            edamount.requestFocus();
        } else if (txtabcd.getText().toString().equals("")) {
            // "!!!" in the posts-count label marks that no post was chosen.
            txtPostshownum.setText("!!!");
            highlightWrong(tvP);
        } else if (Integer.parseInt(edamount.getText().toString()) < 1) {
            highlightWrong(tvAmount);
            edamount.requestFocus();
            returnSnackbarFont(R.string.amountnotenough);
        } else {
            if (typeValue == 0) {

                edbeltnum.requestFocus();
                highlightWrong(tvBet);
                returnSnackbarFont(R.string.checkagain);
            } else if (txtspx.getText().toString().equals("W")) {
                if (edRange.getText().toString().equals("") || edbeltnum.getText().toString().equals("")) {
                    highlightWrong(tvRang);
                    highlightWrong(tvBet);
                } else if (edRange.getText().length() != edbeltnum.getText().length()) {
                    highlightWrong(tvRang);
                    highlightWrong(tvBet);
                } else {
                    int edrange = Integer.parseInt(edRange.getText().toString());
                    int edbetnum = Integer.parseInt(edbeltnum.getText().toString());
                    // A span covering 25 or more numbers is rejected here, before the current row
                    // count is considered.
                    if ((edrange - edbetnum) >= 24) {
                        myAlert(getString(R.string.Maximum24));
                    } else {
                        if (edrange < edbetnum) {
                            highlightWrong(tvRang);
                            highlightWrong(tvBet);
                        } else if (edrange > edbetnum) {
                            // y counts the numbers in the span, inclusive, and forY + tvnum + 1 is
                            // the row total after adding, which may be at most 24. For example,
                            // with 20 rows and range 010 to 013: y is 4, forY is 3, and 23 is
                            // below 24, so 4 rows are added for 24 in all. With 21 rows, the alert
                            // reports 25.
                            int y = 0, forY = 0;
                            getValuetobet();
                            int j = 0, tvnum = Integer.parseInt(txtnum.getText().toString());
                            for (int i = edbetnum; i <= edrange; i++) {
                                y++;
                            }
                            forY = y - 1;
                            if ((forY + tvnum) >= 24) {
                                myAlert(getString(R.string.Maximun24but) + (forY + tvnum + 1));
                            } else {
                                // j starts at 1, so edbetnum + j - 1 walks the span, and leadZeroW
                                // pads each number back to the field width. For example, 008 to
                                // 010 gives 008, 009 and 010.
                                for (int i = edbetnum; i <= edrange; i++) {
                                    j++;
                                    leadZeroW(edbetnum + j - 1);
                                    AgentPropertySell agentPropertySell = new AgentPropertySell(typeValue, getleadZero + (edbetnum + j - 1), cost, "" + getabcd, amount);
                                    agents.add(agentPropertySell);
                                }
                                // The new rows are the last y items of agents.
                                agentAdapterSell.notifyItemRangeInserted(agents.size() - y, y);
                                getTotalValue();
                                clearbetvalue();
                            }
                        } else if (edbetnum == edrange) {
                            highlightWrong(tvRang);
                            highlightWrong(tvBet);
                        }
                    }
                }
            } else if (txtspx.getText().toString().equals("X")) {
                // X adds one row per entry in the list NumberCombinations returns for the entered
                // digits, subject to the same 24-row total check as W.
                NumberCombinations permutation = new NumberCombinations();
                permutation.generate(edbeltnum.getText().toString());
                ArrayList<String> combinations = new ArrayList<>();
                combinations = permutation.getCombinations();
                // After the loop, forY is the entry count minus one, or 0 when the list is empty.
                int y = 0, forY = 0;
                int tvnum = Integer.parseInt(txtnum.getText().toString());
                for (int x = 0; x < combinations.size(); x++) {
                    y++;
                    forY = y - 1;
                }
                if ((forY + tvnum) >= 24) {
                    myAlert(getString(R.string.Maximun24but) + (forY + tvnum + 1));
                } else {
                    for (int x = 0; x < combinations.size(); x++) {
                        // Each entry is parsed to int and padded again by leadZero, because
                        // parsing drops leading zeros.
                        int betnumme = Integer.parseInt(combinations.get(x));
                        getValuetobet();
                        leadZero(betnumme);
                        AgentPropertySell agentPropertySell = new AgentPropertySell(typeValue, getleadZero, cost, getabcd, amount);
                        agents.add(agentPropertySell);
                    }
                    agentAdapterSell.notifyItemRangeInserted(agents.size() - combinations.size(), combinations.size());
                    clearbetvalue();
                }

            } else {
                // Plain mode keeps the bet text as typed, so its leading zeros survive without any
                // padding.
                getValuetobet();
                AgentPropertySell agentPropertySell = new AgentPropertySell(typeValue, "" + betnum, cost, getabcd, amount);
                agents.add(agentPropertySell);
                agentAdapterSell.notifyItemInserted(agents.size() - 1);
                clearbetvalue();
            }
            // Runs for every path past the initial checks, including rejected W and X inputs, so
            // the labels always match agents.
            getTotalValue();
        }


    }

    /**
     * After confirmation, packs every row into a JSON object under "persons", saves it, posts it,
     * and acts on the status code in the reply.
     */
    public void buttonCheckOut() {

        AlertDialog builder = new AlertDialog.Builder(this)
                .setMessage(R.string.surewantcheckout)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int l) {
                        try {
                            // An empty list only shows a notice, and nothing is sent.
                            if (agentAdapterSell.getItemCount() == 0) {

                                returnSnackbarFont(R.string.nodata);
                                hidepDialog();
                            } else {
                                showpDialog();
                                // Every row carries the same agent, draw and date; the per-row
                                // fields are the game code, combination, cost, multiplier, post
                                // count and post letters.
                                JSONArray ListAgent = new JSONArray();
                                for (int i = 0; i < agents.size(); i++) {
                                    JSONObject agent = new JSONObject();
                                    try {
                                        agent.put("game_id", "" + agents.get(i).getType());
                                        agent.put("Agent_id", agentid);
                                        agent.put("draw_id", getDrawid);
                                        agent.put("combination", "" + agents.get(i).getBeltnummber());
                                        agent.put("bet_date", txtSaledate.getText().toString());
                                        agent.put("bet_cost", "" + agents.get(i).getBeltcost());
                                        // Integer division recovers the post count, because amount
                                        // is cost times post count; for example, 1500 / 500 = 3.
                                        agent.put("multiplier", "" + agents.get(i).getAmount() / agents.get(i).getBeltcost());
                                        agent.put("qp", "0");
                                        agent.put("userid", agentid);
                                        agent.put("P_ID", "" + agents.get(i).getPost().length());
                                        agent.put("POS", "" + agents.get(i).getPost());
                                        agent.put("chanel_id", "1");
                                        ListAgent.put(agent);
                                        hidepDialog();
                                    } catch (Exception e) {

                                    }
                                }
                                JSONObject agent = new JSONObject();
                                try {
                                    agent.put("persons", ListAgent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The outgoing batch replaces anything stored under key "1" of
                                // Jsonobjectdata; readJsondata reads it back.
                                saveJsondata(agent.toString());
                                showpDialog();
                                getConnection = new GetConnection(SellLottery.this);
                                getConnection.Postbatch(url, new VollayCallBack() {
                                    private String jsonbalance = "";
                                    private String jsonTsn = "";
                                    private String jsonagentId = "";
                                    private String jsonDraw = "";
                                    private String jsonClosesell = "";
                                    private String NTT = "";
                                    private String TID = "";
                                    private String Saledate = "";

                                    @Override
                                    public void onSuccessResponse(String result) {

                                        // The raw response is stored under key "1" of
                                        // jsonResultCheckout before it is parsed.
                                        SharedPreferences shares = getApplicationContext().getSharedPreferences("jsonResultCheckout", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = shares.edit();
                                        editor.clear();
                                        editor.putString("1", result);
                                        editor.commit();


                                        try {

                                            // If the reply holds several objects, the values of
                                            // the last one are used, and countrow ends as the
                                            // object count.
                                            JSONArray jsonArray = new JSONArray(result);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                jsonbalance = jsonObject.getString("Balance").toString();
                                                jsonTsn = jsonObject.getString("TSN").toString();
                                                jsonagentId = jsonObject.getString("Agent_id").toString();
                                                jsonDraw = jsonObject.getString("draw_id");
                                                jsonClosesell = jsonObject.getString("Close_sell");
                                                NTT = jsonObject.getString("TT");
                                                TID = jsonObject.getString("TID");
                                                Saledate = jsonObject.getString("sale_date");
                                                countrow = i + 1;
                                                hidepDialog();

                                            }
                                            // TT decides the outcome: 200 success, 0 sale closed,
                                            // 404 no open draw, 406 credit too low. Any other
                                            // value shows the no-draw message.
                                            if (NTT.trim().equals("200")) {
                                                hidepDialog();
                                                // The total is read before the labels are reset, so
                                                // the ticket screen gets the amount just sold; the
                                                // returned Balance becomes the agent's new balance.
                                                String temptotal = txttotalAmount.getText().toString();
                                                agentbalance = jsonbalance;
                                                agents.clear();
                                                agentAdapterSell.notifyDataSetChanged();
                                                txtnum.setText("0");
                                                txttotalAmount.setText("0");
                                                clearbetvalue();
                                                Intent intent = new Intent(SellLottery.this, CheckOut.class);
                                                intent.putExtra("jsonTsn", jsonTsn);
                                                intent.putExtra("jsonagnetId", jsonagentId);
                                                intent.putExtra("jsonDraw", jsonDraw);
                                                intent.putExtra("jsonClosesell", jsonClosesell);
                                                intent.putExtra("jsonName", agentname);
                                                intent.putExtra("jsonCurrentdate", Saledate);
                                                intent.putExtra("totalmybalance", temptotal);
                                                intent.putExtra("jsonTid", TID);
                                                intent.putExtra("Reprint", "notreprint");
                                                intent.putExtra("countrow", "" + countrow);
                                                startActivity(intent);

                                            } else if (NTT.trim().equals("0")) {
                                                hidepDialog();
                                                myAlert(getString(R.string.sellclose));
                                            } else if (NTT.trim().equals("404")) {
                                                hidepDialog();
                                                myAlert(getString(R.string.nodrawopen));
                                            } else if (NTT.trim().equals("406")) {
                                                hidepDialog();
                                                myAlert(getString(R.string.creditnotenough));
                                            } else {
                                                hidepDialog();
                                                myAlert(getString(R.string.nodrawopen));
                                            }
                                        } catch (Exception e) {
                                            hidepDialog();
                                            returnToastFont(R.string.errorserver);
                                        }


                                    }
                                }, agent, new VollayCallError() {
                                    @Override
                                    public void onErrorResponse(String result) {
                                        hidepDialog();
                                        returnToastFont(R.string.errorserver);
                                    }
                                });
                            }
                        } catch (Exception e) {

                        }


                    }

                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {


                    }
                })
                .show();
        returnDailogFont(builder);
    }

    /**
     * Sums amount over all rows for the total label and takes the count from the adapter, which
     * shows the same list.
     */
    public void getTotalValue() {
        int sum = 0;
        for (int i = 0; i < agents.size(); i++) {
            sum = sum + agents.get(i).getAmount();

        }
        txtnum.setText("" + agentAdapterSell.getItemCount());
        txttotalAmount.setText("" + sum);
    }

    /**
     * Shows the posts picker. The dialog and its listeners are built once and cached in dialog, so
     * the checks and selecteget persist between openings; pressing OK without changes applies the
     * last selection again.
     */
    public void buttonPost() {
        final String selecteget[] = {""};
        final CharSequence[] items = {"A", "B", "C", "D", "All"};
        final ArrayList seletedItems = new ArrayList();
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle("Choose Post")
                    .setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int indexSelected,
                                            boolean isChecked) {
                            if (isChecked) {
                                // If the user checked the item, add it to the selected items
                                seletedItems.add(indexSelected);
                            } else if (seletedItems.contains(indexSelected)) {
                                // Else, if the item is already in the array, remove it
                                seletedItems.remove(Integer.valueOf(indexSelected));

                            }
                        }
                    })
                    // Set the action buttons
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Shows the post count. "ABCDAll" is the only 7-character selection,
                            // so it is shown as 4 and stored as "ABCD".
                            txtPostshownum.setText("" + selecteget[0].length());
                            if (selecteget[0].length() == 7) {
                                txtPostshownum.setText("4");
                            }
                            txtabcd.setText("" + selecteget[0]);
                            if (selecteget[0].toString().equals("ABCDAll")) {
                                txtabcd.setText("ABCD");
                            }
                            highlightWrong(tvAmount);
                            edamount.requestFocus();
                            // Setting checknext to 2 makes the next Next press return to the bet
                            // field.
                            checknext = 2;
                        }
                    })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).create();

            final ListView listView = dialog.getListView();

            // On every tap, this handler rebuilds the selection from the ListView's checked
            // positions and keeps "All" consistent with the four letters.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int k, long l) {

                    // Tapping All (position 4) checks or unchecks everything; tapping a letter
                    // while All is checked unchecks All.
                    if (k == 4) {
                        if (listView.getCheckedItemPositions().get(4)) {
                            for (int i = 0; i < listView.getCount(); i++) {
                                listView.setItemChecked(i, true);
                            }
                        } else {
                            for (int i = 0; i < listView.getCount(); i++) {
                                listView.setItemChecked(i, false);
                            }
                        }
                    } else {
                        if (listView.getCheckedItemPositions().get(4)) {
                            listView.setItemChecked(4, false);
                        }
                    }
                    String selected = "";

                    // Letters are joined in list order, so B and D give "BD"; with everything
                    // checked the string is "ABCDAll".
                    for (int i = 0; i < listView.getCount(); i++) {
                        if (listView.getCheckedItemPositions().get(i)) {
                            selected += String.valueOf(items[i]);
                        }
                    }
                    selecteget[0] = selected;

                }
            });
        }

        dialog.show();

    }

    /**
     * A touch release or a focus gain on a field sets txtcheckdelete to that field's code.
     */
    public void checkEditextTouch() {
        edbeltnum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    txtcheckdelete = "1";
                    // Returning to the bet field restarts the Next sequence.
                    checknext = 0;
                }
                // Returning false leaves the touch to the EditText's own handling.
                return false;
            }
        });
        edbeltnum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    txtcheckdelete = "1";
                    checknext = 0;
                }

            }
        });
        edRange.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    txtcheckdelete = "2";
                }
                return false;
            }
        });
        edRange.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    txtcheckdelete = "2";
                }
            }
        });
        edamount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    txtcheckdelete = "3";
                }
                return false;
            }
        });
        edamount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    txtcheckdelete = "3";
                }
            }
        });

    }


    public void saveJsondata(String str) {
        SharedPreferences shares = getApplicationContext().getSharedPreferences("Jsonobjectdata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shares.edit();
        editor.clear();
        editor.putString("1", str);
        editor.commit();
    }

    /**
     * readdata becomes "value" when nothing has been saved.
     */
    public void readJsondata() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Jsonobjectdata", MODE_PRIVATE);
        readdata = sharedPreferences.getString("1", "value");
    }

    /**
     * A cancelable progress dialog shared by all requests. showpDialog and hidepDialog check
     * isShowing, so repeated calls do nothing extra.
     */
    public void processDialogShow() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.pleasewait));
        pDialog.setCancelable(true);
    }

    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    //start keyboard
    private SellLottery.ButtonClickListener btnKeyboard;

    /**
     * Handles every keypad button: Delete and digits act on the field chosen by txtcheckdelete,
     * and Next steps through the entry sequence.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.btnDelete:
                    if (txtcheckdelete.equals("1")) {
                        deleteFirsttxt();
                    } else if (txtcheckdelete.equals("2")) {
                        deleteSecondtxt();
                    } else {
                        deleteThirdtxt();
                    }
                    break;

                case R.id.btnNext:
                    //sequential next
                    if (checkedRange == 1) {
                        // In W the order is bet, range, posts dialog, amount, then back to bet; in
                        // the other modes the mode label is cued in place of the range.
                        if (txtspx.getText().equals("W")) {
                            if (txtspx.getText().equals("W") && checknext == 0) {
                                highlightWrong(tvRang);
                                edRange.requestFocus();
                                checknext = 21;
                            } else if (checknext == 21) {
                                highlightWrong(tvP);
                                buttonPost();
                                checknext = 22;
                            } else if (checknext == 22) {
                                edamount.requestFocus();
                                highlightWrong(tvAmount);
                                checknext = 2;
                            } else if (checknext == 2) {
                                edbeltnum.requestFocus();
                                // checknext stays 2 here; a focus gain on the bet field resets it
                                // to 0 through checkEditextTouch.
                                highlightWrong(tvBet);
                            }
                        } else {
                            if (checknext == 0) {
                                highlightWrong(txtspx);
                                checknext = 21;
                            } else if (checknext == 21) {
                                highlightWrong(tvP);
                                buttonPost();
                                checknext = 22;
                            } else if (checknext == 22) {
                                highlightWrong(tvAmount);
                                edamount.requestFocus();
                                checknext = 2;
                            } else if (checknext == 2) {
                                edbeltnum.requestFocus();
                                highlightWrong(tvBet);
                            }
                        }

                    }
                    break;
                default:
                    // Any other key is a digit button, and its label is appended to the target
                    // field.
                    String numb = ((Button) v).getText().toString();
                    if (txtcheckdelete.equals("1")) {
                        getKeyboard1(numb);
                    } else if (txtcheckdelete.equals("2")) {
                        getKeyboard2(numb);
                    } else {
                        getKeyboard3(numb);
                    }

            }
        }
    }

    /**
     * Attaches btnKeyboard to the ten digit keys, Next and Delete, so btnKeyboard must already
     * exist.
     */
    private void callKeyboardid() {
        int keyboardid[] = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btnNext};
        for (int idkey : keyboardid) {
            Button btndigit = (Button) findViewById(idkey);
            btndigit.setOnClickListener(btnKeyboard);
        }
        Button btnnext = (Button) findViewById(R.id.btnNext);
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        btnnext.setTypeface(typeface);
        ImageButton btnDelete = (ImageButton) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(btnKeyboard);
    }

    private void getKeyboard1(String str) {
        String strcurrent = edbeltnum.getText().toString();
        strcurrent = strcurrent + str;
        // setText triggers typeA's watcher, so the game type updates as digits arrive.
        edbeltnum.setText(strcurrent);
    }

    private void getKeyboard2(String str) {
        String strcurrent = edRange.getText().toString();
        strcurrent = strcurrent + str;
        edRange.setText(strcurrent);
    }

    private void getKeyboard3(String str) {
        String strcurrent = edamount.getText().toString();
        strcurrent = strcurrent + str;
        edamount.setText(strcurrent);
    }

    private void deleteFirsttxt() {
        if (!edbeltnum.getText().toString().equals("")) {
            String getValue = edbeltnum.getText().toString();
            // Drops the last character; an empty field is left unchanged.
            edbeltnum.setText(getValue.substring(0, getValue.length() - 1));
        }
    }

    private void deleteSecondtxt() {
        if (!edRange.getText().toString().equals("")) {
            String getValue = edRange.getText().toString();
            edRange.setText(getValue.substring(0, getValue.length() - 1));
        }
    }

    private void deleteThirdtxt() {
        if (!edamount.getText().toString().equals("")) {
            String getValue = edamount.getText().toString();
            edamount.setText(getValue.substring(0, getValue.length() - 1));
        }
    }
    //end keyboard

    @Override
    public void onBackPressed() {
        // Back goes through the exit confirmation, so the balance is saved before the activity
        // finishes.
        Backtomain();
    }


    //start for connection

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on each resume makes this activity the connectivity listener again.
        AppController.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        String message;
        int color;
        // When online, draws are reloaded and the offline bar is dismissed if one is held; when
        // offline, an indefinite red bar stays until dismissed.
        if (isConnected) {
            getDraw();
            if (snackbar != null)
                snackbar.dismiss();

        } else {
            message = getString(R.string.sorrynointernet);
            color = Color.RED;
            snackbar = Snackbar
                    .make(findViewById(R.id.mySelllayout), message, Snackbar.LENGTH_INDEFINITE);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
            textView.setTypeface(typeface);
            textView.setTextColor(color);
            snackbar.show();
        }
    }

    private void checkConnection() {
        // Applies the current connectivity once at start-up.
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    //end connection

    //alert font
    public void returnDailogFont(AlertDialog dialog) {
        // Called after show(), when the message and button views exist, to set the KhmerOS font on
        // them.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/KhmerOS.ttf");
        textView.setTypeface(face);
        Button btn1 = (Button) dialog.findViewById(android.R.id.button1);
        btn1.setTypeface(face);
        Button btn2 = (Button) dialog.findViewById(android.R.id.button2);
        btn2.setTypeface(face);
    }

    //return toast font
    public void returnToastFont(int mytoast) {

        // Builds a long toast from the toast_layout view, with the message resource set in the
        // KhmerOS font.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.custom_toast_container));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(mytoast);

        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        text.setTypeface(typeface);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();


    }
    //return snackbar
    public void returnSnackbarFont(int input) {
        // Replaces the snackbar field, the same one showSnack uses for the offline bar.
        snackbar = Snackbar.make(findViewById(R.id.mySelllayout), getResources().getText(input), Snackbar.LENGTH_SHORT);

        View sbView = snackbar.getView();
        TextView tv = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        tv.setTypeface(font);
        snackbar.show();
    }
}
