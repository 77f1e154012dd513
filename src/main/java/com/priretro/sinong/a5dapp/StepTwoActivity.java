/*
 * Collects a phone number from an on-screen digit keypad and sends it, together with an id,
 * password and map address loaded from shared preferences, to the login URL through GetConnection.
 * The reply is read as a JSON array, and the "ver" field of its first object decides the outcome.
 * On 201 the four values are saved back and the third step opens. 109 and 202 show a message, the
 * latter with a button back to step one, and any other code only hides the progress dialog.
 * onResume reloads the stored values and registers for connectivity changes, which show or dismiss
 * a persistent snackbar.
 */
package com.priretro.sinong.a5dapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class StepTwoActivity extends AppCompatActivity implements View.OnClickListener, VollayCallBack,ConnectivityReceiver.ConnectivityListener{

    private Button btnRequest,btnbackto1;
    private TextView txtresult;
    private EditText txtphonenumber;
    private GetConnection getConnection;
    private Agent agent;
    private Snackbar snackbar;
    private ProgressDialog pDialog;
    private int count202=0;
    /**
     * These stay empty until readJsondata runs in onResume, and requestPhonenumber sends whatever
     * they hold at click time.
     */
    private String agenphonenum = "",agenid = "",agenpw = "",mapaddress="",url = "",jsonVer = "";
    private String readdata = "";
    private ButtonClickListener btnKeyboard;
    private VollayCallBack callBack;
    /**
     * Order matters: getReference must find btnRequest before touchColorButton adds its touch
     * listener, and btnKeyboard must exist before callKeyboardid, or the keypad buttons get a null
     * listener. processDialogShow creates pDialog before any request can show or hide it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_two);
        url = getResources().getString(R.string.urllogin);
        getReference();
        checkConnection();
        touchColorButton();
        btnKeyboard = new ButtonClickListener();
        callKeyboardid();
        processDialogShow();
    }
    public void processDialogShow(){
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.pleasewait));
        // Not cancelable, so only hidepDialog, called on every result path of requestPhonenumber,
        // removes it.
        pDialog.setCancelable(false);
    }
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    public void readJsondata(){
        // A missing key returns the default "value", for example before the first successful save;
        // keys "1" to "4" match the writes in the 201 branch.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Jsoninstep2",MODE_PRIVATE);
        agenid = sharedPreferences.getString("1", "value");
        agenpw = sharedPreferences.getString("2", "value");
        mapaddress = sharedPreferences.getString("3", "value");
        agenphonenum = sharedPreferences.getString("4", "value");

        // Only the literal text "null" clears the field; any other stored value, including the
        // default, is shown as is.
        if (agenphonenum.equals("null"))
        {
            txtphonenumber.setText("");
        }
        else {
            txtphonenumber.setText(agenphonenum);
        }
    }
    //===========================Change Color Button===========================================================================================
    public void touchColorButton() {
        btnRequest.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnRequest.setBackgroundResource(R.drawable.button);
                    btnRequest.setTextColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnRequest.setBackgroundResource(R.drawable.button2);
                    btnRequest.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                }
                // Returning false leaves the event unconsumed, so the click listener on the same
                // button still fires after the color change.
                return false;
            }
        });
    }
  //===========================End Change Color Button======================================================================================
    //===========================Call from Xml On Method===========================================================================================
    public void getReference()
    {
        Typeface custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");

        TextInputLayout inputLayout = (TextInputLayout) findViewById(R.id.txtphonenumberinput);
        inputLayout.setTypeface(custom_font);

        txtphonenumber = (EditText) findViewById(R.id.txtphonenumber);

        btnbackto1 = (Button)findViewById(R.id.btnBackto1);
        btnbackto1.setOnClickListener(this);

        btnRequest = (Button) findViewById(R.id.btnRequest);
        btnRequest.setOnClickListener(this);

        TextView titlesteptwo = (TextView)findViewById(R.id.tvtitlesteptwo);
        titlesteptwo.setTypeface(custom_font);
        txtphonenumber.setTypeface(custom_font);
        btnRequest.setTypeface(custom_font);
    }
    @Override
    public void onBackPressed() {
        // The base call finishes this screen, and step one is then started explicitly rather than
        // relying on the back stack.
        super.onBackPressed();
        Intent i = new Intent(this,StepOneActivity.class);
        startActivity(i);
        finish();
    }
    //===========================End Call from Xml On Method==================================================================================
    public void requestPhonenumber()
    {
        // Only empty input is rejected; any non-empty text, however short, is sent.
        if(txtphonenumber.getText().toString().equals(""))
        {
           returnToastFont(R.string.checkagain);
        }
        else {
            // Shown before the request; the success branches, the parse catch and the error
            // callback each hide it again.
            showpDialog();
            // The typed number replaces the stored one, so it is what gets sent, passed on and
            // saved on success.
            agenphonenum = txtphonenumber.getText().toString();

            getConnection = new GetConnection(this);
            getConnection.getValuefromOther(agenid + "","0",agenphonenum + "",agenpw + "", "103",mapaddress);
            getConnection.connectonToAPI(url, new VollayCallBack() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        // Only the first element's "ver" is read. An empty array, a missing key or
                        // a non-JSON body throws, and the catch below hides the dialog and shows
                        // the server error toast.
                        jsonVer = jsonArray.getJSONObject(0).getString("ver").toString();
                        if(jsonVer.equals("201"))
                        {
                            hidepDialog();
                            Intent intent = new Intent(getBaseContext(), StepThirdActivity.class);
                            intent.putExtra("jsonid",agenid);
                            intent.putExtra("jsonpw",agenpw);
                            intent.putExtra("jsonphone",agenphonenum);
                            intent.putExtra("jsonMapaddress",mapaddress);
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Jsoninstep2", MODE_PRIVATE);
                            // clear old data
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Clearing first drops any other keys in the file; commit writes
                            // synchronously, so the values are stored before the next screen
                            // starts.
                            editor.clear();
                            editor.putString("1", agenid);
                            editor.putString("2", agenpw);
                            editor.putString("3", mapaddress);
                            editor.putString("4", agenphonenum);
                            editor.commit();
                            startActivity(intent);
                            // Finishing removes this step from the back stack, so back from step
                            // three does not return here.
                            finish();
                        }
                        else if(jsonVer.equals("109"))
                        {
                            hidepDialog();
                            returnSnackbarFont(R.string.notfound);
                        }
                        else if(jsonVer.equals("202"))
                        {
                            hidepDialog();
                            // Choosing the only button returns to step one and finishes this
                            // screen; the code is shown as fixed text.
                            AlertDialog.Builder builder = new AlertDialog.Builder(StepTwoActivity.this);
                            builder.setMessage("Error 202");
                            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(getApplicationContext(), StepOneActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            builder.show();
                        }
                        else
                        {
                            // Unrecognised codes close the dialog without any message.
                            hidepDialog();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        hidepDialog();
                        returnToastFont(R.string.errorserver);
                    }
                }
            }, new VollayCallError() {
                @Override
                public void onErrorResponse(String message) {
                    // Network or server failure: the same toast as a parse failure.
                    hidepDialog();
                    returnToastFont(R.string.errorserver);
                }
            });
        }
    }
    //=========================Click Button==========================================================================================================================
    public void onClick(View v) {
        // Handles only the two buttons wired in getReference; keypad buttons use
        // ButtonClickListener instead.
        switch (v.getId()) {
            case R.id.btnRequest:
                requestPhonenumber();
                break;
            case R.id.btnBackto1:
                Intent i = new Intent(this,StepOneActivity.class);
                startActivity(i);
                finish();
                break;
        }
    }
    /**
     * Delete and Next are matched by id, and every other registered view is treated as a digit key
     * whose label is appended, so any view routed to the default branch must be a Button.
     */
    private class ButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View src) {
            switch (src.getId()) {
                case R.id.btnDelete:
                    deleteDigit();
                    break;
                case R.id.btnNext:
                    requestPhonenumber();
                    break;
                default:
                    String numb = ((Button)src).getText().toString();
                    appendDigit(numb);
                    break;
            }
        }
    }
    private void callKeyboardid()
    {
        // btnNext is in this list, so it also goes through ButtonClickListener and triggers
        // requestPhonenumber like btnRequest does.
        int[] keyboardid = {R.id.btn0,R.id.btn1,R.id.btn2,R.id.btn3,R.id.btn4,R.id.btn5,R.id.btn6,
                R.id.btn7,R.id.btn8,R.id.btn9,R.id.btnNext};
        for (int idkey: keyboardid)
        {
            Button btndigit = (Button) findViewById(idkey);
            btndigit.setOnClickListener(btnKeyboard);
        }
        Button btnnext = (Button) findViewById(R.id.btnNext);
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/KhmerOS.ttf");
        btnnext.setTypeface(typeface);

        // btnDelete is an ImageButton and is hooked up separately; its id case runs before the
        // Button cast in the default branch.
        ImageButton btnDelete = (ImageButton) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(btnKeyboard);
    }
    private void appendDigit(String digit){
        String strcurrent = txtphonenumber.getText().toString();
        // Example: "012" plus "3" gives "0123"; no length limit is enforced here.
        strcurrent += digit;
        txtphonenumber.setText(strcurrent);
    }
    private void deleteDigit(){
        // The guard avoids substring(0, -1) on empty text; for example, "0123" becomes "012".
        if(!txtphonenumber.getText().toString().equals(""))
        {
            String current = txtphonenumber.getText().toString();
            txtphonenumber.setText(current.substring(0, current.length() - 1));
        }
    }
    //============================End Click Button===================================================================================================================
    @Override
    public void onSuccessResponse(String result) {
        callBack.onSuccessResponse(result);
    }
    //==========================CheckInternet==========================================================================================================================
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        showSnack(isConnected);
    }
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected)
        {
            // The snackbar field may be null if no disconnect or message has happened yet.
            if(snackbar != null)
            {
                snackbar.dismiss();
            }
        }
        else
        {
            message = getString(R.string.sorrynointernet);
            color = Color.RED;
            // The indefinite length keeps it visible until a later connected event dismisses it
            // through the stored field.
            snackbar = Snackbar.make(findViewById(R.id.LayoutTwo), message, Snackbar.LENGTH_INDEFINITE);

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/KhmerOS.ttf");
            textView.setTypeface(typeface);
            textView.setTextColor(color);
            snackbar.show();
        }
    }
    private void checkConnection() {
        // Gives the state at creation, because the listener only reports later changes.
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // register connection status listener
        readJsondata();
        // Registering here makes this activity the receiver of connectivity changes whenever it
        // comes to the front.
        AppController.getInstance().setConnectivityListener(this);
    }
    //========================== End CheckInternet==========================================================================================================================
    public void returnDailogFont(AlertDialog alertDialog)
    {
        TextView textView = (TextView)alertDialog.findViewById(android.R.id.message);
        Typeface face = Typeface.createFromAsset(this.getAssets(),"fonts/KhmerOS.ttf");
        textView.setTypeface(face);
    }
    public void returnToastFont(int messageRes)
    {
        // The custom layout replaces the default toast view so the message can use the asset font.
        LayoutInflater inflater = getLayoutInflater(); View layout = inflater.inflate(R.layout.toast_layout,(ViewGroup) findViewById(R.id.custom_toast_container));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(messageRes);
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/KhmerOS.ttf");
        text.setTypeface(typeface);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
    public void returnSnackbarFont(int input)
    {
        // Short message anchored to the screen's root layout; it reuses the snackbar field shared
        // with showSnack.
        snackbar = Snackbar.make(findViewById(R.id.LayoutTwo), getResources().getText(input), Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        TextView tv = (TextView) sbView.findViewById(R.id.snackbar_text);

        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/KhmerOS.ttf");
        tv.setTypeface(font);
        snackbar.show();
    }
}
