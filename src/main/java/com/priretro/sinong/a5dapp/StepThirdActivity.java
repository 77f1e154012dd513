/*
 * An Android activity where the user enters a confirmation code after earlier signup steps. It
 * takes the id, password, phone and map address from the launching intent. The user types the code
 * in the field or with an on-screen digit keypad. Submitting sends these values with the code
 * through GetConnection and reads the "ver" field from the reply to choose the next screen or a
 * message. On success, every value plus the code is forwarded to StepFourActivity. While the
 * device is offline, a red snackbar that does not time out stays on screen.
 */
package com.priretro.sinong.a5dapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priretro.sinong.a5dapp.AgentAdapter.Agent;
import com.priretro.sinong.a5dapp.Tools.CheckInternet.ConnectivityReceiver;
import com.priretro.sinong.a5dapp.app.AppController;

import org.json.JSONArray;

public class StepThirdActivity extends AppCompatActivity implements View.OnClickListener,ConnectivityReceiver.ConnectivityListener{

    private TextView tvtitle;
    private ProgressDialog pDialog;
    private EditText txtpincode;
    private TextView txtresult;
    private Button btnSubmit,btnResend2;
    private GetConnection getConnection;
    /**
     * These start as "", but getIntentValue replaces them with whatever the intent carries, which
     * is null for an absent extra.
     */
    private String agenphonenum = "";
    private String agenid = "";
    private String agenpw = "";
    private  String agenconfirmcode = "";
    private String mapaddress = "";
    private String url = "";
    /**
     * Holds the "ver" value of the last reply; requestConfirmcode's callback reads it to pick its
     * branch.
     */
    private String jsonVer = "";
    private int count202 = 0;
    private Agent agent;
    /**
     * Shared by showSnack and returnSnackbarFont, so it holds whichever snackbar was made last;
     * that one is what showSnack dismisses when the connection returns.
     */
    private Snackbar snackbar;
    /**
     * Must be created before callKeyboardid runs, since that method registers this instance on
     * every keypad button.
     */
    private ButtonClickListener btnKeyboard;
    private Button btnbackto2;
    private VollayCallBack callBack;




    /**
     * The order matters: getReference fills the view fields that touchColorButton and
     * callKeyboardid dereference. pDialog exists only once processDialogShow has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_third);
        url = getResources().getString(R.string.urllogin);
        getIntentValue();
        getReference();
        checkConnection();
        touchColorButton();
        btnKeyboard = new ButtonClickListener();
        callKeyboardid();
        processDialogShow();

    }

    public void processDialogShow()
    {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.pleasewait));
        // A cancelable dialog lets the user back out while the request still runs; the callbacks
        // then call hidepDialog, whose guard makes the extra dismiss harmless.
        pDialog.setCancelable(true);

    }
    /**
     * The guard makes repeated calls harmless.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Mirrors showpDialog so every callback branch can call it without checking state.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    public void getIntentValue()
    {
        Intent intent = getIntent();
        agenid = intent.getStringExtra("jsonid");
        agenpw = intent.getStringExtra("jsonpw");
        agenphonenum = intent.getStringExtra("jsonphone");
        mapaddress = intent.getStringExtra("jsonMapaddress");
    }
    public void requestConfirmcode()
    {
        // Only an empty field is rejected; length and content are passed through as typed.
        if(txtpincode.getText().toString().equals(""))
        {
            returnToastFont(R.string.checkagain);
        }
        else
        {
            showpDialog();
            agenconfirmcode = txtpincode.getText().toString();
            // A new GetConnection is made per submit. The values are handed to it before
            // connectonToAPI is called with the URL and two callbacks. Prefixing with "" turns
            // each value into a String, so a missing extra is sent as the text "null". The fixed
            // "200" is passed unchanged.
            getConnection= new GetConnection(this);
            getConnection.getValuefromOther("" + agenid, "" + agenconfirmcode,
                    "" + agenphonenum, "" + agenpw, "200", mapaddress);
            getConnection.connectonToAPI(url, new VollayCallBack() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        // The reply must be a JSON array whose first object has "ver". An empty
                        // array, non-JSON text or a missing key throws and lands in the catch
                        // below. Example: [{"ver":"100"}] takes the first branch.
                        JSONArray jsonArray = new JSONArray(result);
                        jsonVer = jsonArray.getJSONObject(0).getString("ver").toString();

                        if(jsonVer.equals("100"))
                        {
                            Intent intent = new Intent(getBaseContext(),StepFourActivity.class);
                            intent.putExtra("jsonid",agenid);
                            intent.putExtra("jsonpw",agenpw);
                            intent.putExtra("jsonphone",agenphonenum);
                            intent.putExtra("jsonconfirmcode",agenconfirmcode);
                            intent.putExtra("jsonMapaddress",mapaddress);
                            // The dialog is hidden before this activity is finished, so it does
                            // not stay attached to a closing window.
                            hidepDialog();
                            startActivity(intent);
                            finish();
                        }
                        else
                        if(jsonVer.equals("109"))
                        {
                            //fail
                            hidepDialog();
                            // Code 109 leaves the user on this screen, with the message anchored
                            // on the MyLayout view.
                            Snackbar.make(findViewById(R.id.MyLayout), R.string.notfound, Snackbar.LENGTH_LONG).show();
                        }
                        else
                         if(jsonVer.equals("202"))
                         {
                             hidepDialog();
                             // Code 202 sends the user back to StepOneActivity with no extras, but
                             // only when they press the positive button; no other button is set.
                             AlertDialog.Builder builder = new AlertDialog.Builder(StepThirdActivity.this);
                             builder.setMessage("Error 202");
                             builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialogInterface, int i) {
                                     Intent intent = new Intent(getApplicationContext(),StepOneActivity.class);
                                     startActivity(intent);
                                     finish();
                                 }
                             });
                             builder.show();
                         }
                         else
                            if(jsonVer.equals("400"))
                            {
                                // A "400" reply: the code is wrong.
                                hidepDialog();
                                returnToastFont(R.string.wrongpincode);

                            }
                        else {
                             hidepDialog();

                         }
                    }
                    catch (Exception ex)
                    {
                        // This also catches exceptions thrown inside the branches above, not only
                        // parse errors.
                        hidepDialog();
                        ex.printStackTrace();
                        returnToastFont(R.string.errorserver);
                    }
                }
            },new VollayCallError()
            {
                @Override
                public void onErrorResponse(String result) {
                    // The network or server failure path reported through VollayCallError,
                    // separate from a reply that arrives but cannot be parsed.
                    hidepDialog();
                    returnToastFont(R.string.errorserver);
                }
            });
        }
    }

    /**
     * Swaps background and text colour on press and release. Returning false leaves the event
     * unconsumed, so normal click handling still runs.
     */
    public void touchColorButton()
    {
        btnSubmit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    btnSubmit.setBackgroundResource(R.drawable.button);
                    btnSubmit.setTextColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));

                }
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    btnSubmit.setBackgroundResource(R.drawable.button2);
                    btnSubmit.setTextColor(getApplicationContext().getResources().getColor(R.color.white));

                }

                return false;
            }

        });
        btnResend2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    btnResend2.setBackgroundResource(R.drawable.button);
                    btnResend2.setTextColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));

                }
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    btnResend2.setBackgroundResource(R.drawable.button2);
                    btnResend2.setTextColor(getApplicationContext().getResources().getColor(R.color.white));

                }

                return false;
            }

        });
    }
    /**
     * Loads the KhmerOS font from assets and applies it to the title, input layout, field and both
     * buttons. Only the resend button gets a click listener here.
     */
    public void getReference() {
        Typeface custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        TextInputLayout inputLayout =(TextInputLayout)findViewById(R.id.txtpincodeinput);
        inputLayout.setTypeface(custom_font);

        tvtitle = (TextView) findViewById(R.id.tvtitlestepthree1);
        tvtitle.setTypeface(custom_font);

        txtpincode = (EditText) findViewById(R.id.txtpincode);
        txtpincode.setTypeface(custom_font);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(custom_font);
        btnResend2 = (Button)findViewById(R.id.btnResend2);
        btnResend2.setTypeface(custom_font);
        btnResend2.setOnClickListener(this);
    }
    /**
     * The View parameter matches the signature that layout android:onClick handlers need.
     */
    public void btnBackto2(View v)
    {
        Intent i = new Intent(this,StepTwoActivity.class);
        startActivity(i);
        finish();
    }
    public void btnSubmit(View v)
    {
        requestConfirmcode();
    }
    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            // Resend returns to StepTwoActivity without passing any of the held values.
            case R.id.btnResend2:
            {
                Intent i = new Intent(this,StepTwoActivity.class);
                startActivity(i);
                finish();
            }
        }
    }
    private void callKeyboardid() {
        // btnNext is in this list so the shared listener routes it to requestConfirmcode instead
        // of appending its label.
        int[] keyboardid = new int[]{R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
                R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btnNext};
        for (int idkey : keyboardid)
        {
            Button btndigit = (Button)findViewById(idkey);
            btndigit.setOnClickListener(btnKeyboard);
        }
        Button btnnext = (Button)findViewById(R.id.btnNext);
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        btnnext.setTypeface(typeface);

        // The delete key is an ImageButton, not a Button, so it cannot go through the Button cast
        // in the loop above and is wired on its own.
        ImageButton btnDelete = (ImageButton)findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(btnKeyboard);

    }
    /*
    * Keyboard action here
    * 1. Value of Key
    * 2. when (delete key) pressed Here
    * */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatch is by view id; any id not matched is treated as a digit key.
            switch (v.getId()) {
                case R.id.btnDelete:
                    deleteDigit();
                    break;
                case R.id.btnNext:
                    requestConfirmcode();
                    break;
                default:
                    // The key's label becomes the appended text. This relies on every remaining
                    // registered view being a Button.
                    String numb = ((Button) v).getText().toString();
                    appendDigit(numb);
                    break;
            }
        }
    }
    /**
     * No length limit is applied. Example: field "12" plus key "7" gives "127".
     */
    private void appendDigit(String digit) {
        String strcurrent = txtpincode.getText().toString();
        strcurrent = strcurrent + digit;
        txtpincode.setText(strcurrent);
    }
    /**
     * Removes the last character. The empty check avoids substring(0, -1), which
     * would throw.
     */
    private void deleteDigit() {
        // Example: "127" becomes "12"; on "" nothing happens.
        if (!txtpincode.getText().toString().equals("")) {
            String current = txtpincode.getText().toString();
            txtpincode.setText(current.substring(0, current.length() - 1));
        }
    }

    /***

     * Callback will be called when there is change
     * in network connection
     ***/
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Called by the receiver once onResume has registered this activity with AppController.
        showSnack(isConnected);
    }
    private void showSnack(boolean isConnected) {
        if (!isConnected) {
            // error message
            String message = getString(R.string.sorrynointernet);
            //failed color
            int color = Color.RED;
                // LENGTH_INDEFINITE keeps the snackbar until the online branch below dismisses it.
                snackbar = Snackbar.make(findViewById(R.id.LayoutThree), message, Snackbar.LENGTH_INDEFINITE);
                TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
                textView.setTypeface(typeface);
                textView.setTextColor(color);
                snackbar.show();
        } else {
            // No snackbar exists if the device has been online since the screen opened, hence the
            // null check.
            if(snackbar!=null)
            {
                snackbar.dismiss();
            }


        }
    }
    private void checkConnection() {
        // Run once at start, because the listener only reports changes and would miss a device
        // that starts offline.
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
    }
    /**
     * Works only on a dialog whose content has been created, such as after show(); otherwise the
     * message view lookup returns null.
     */
    public void returnDailogFont(AlertDialog dialog) {
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/KhmerOS.ttf");
        textView.setTypeface(face);
    }
    /**
     * messageRes is a string resource id, not text.
     */
    public void returnToastFont(int messageRes) {
        // Each call inflates a new layout and builds a new long Toast using the KhmerOS font.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.custom_toast_container));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(messageRes);
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        text.setTypeface(typeface);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
    public  void returnSnackbarFont(int input) {

        // Stores into the same snackbar field that showSnack later dismisses when the connection
        // comes back.
        snackbar = Snackbar
                .make(findViewById(R.id.LayoutThree), getResources().getText(input), Snackbar.LENGTH_SHORT);

        TextView tv = (TextView)snackbar.getView().findViewById(R.id.snackbar_text);
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");

        tv.setTypeface(font);


        snackbar.show();
    }
}
