/*
 * Lets an agent enter a ticket number on an on-screen keypad, or get one from a scan, and checks
 * it with the server. checkTicket sends the number with request type "1". It stores the raw reply
 * in the "myWinTicket" preferences under key "1" and reads the status "TT" from the reply. On
 * "200" it opens ViewVerifyTicket, which reads that stored reply again. Each onResume fills the
 * input from the "QRCODE" preferences, and confirming exit clears that entry. The camera
 * permission is checked before the QR scanner opens, and a flag in "permissionStatus" tells a
 * first request apart from a later one.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PVerifyTicket;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.QRcodeScanner;
import com.priretro.sinong.a5dapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import network.AppConfig;
import callbacks.ErrorCallback;
import callbacks.SuccessCallback;
import dialogs.MessageDialog;
import com.priretro.sinong.a5dapp.Activities.Controller.scanner.Scanticket;
import utils.DialogUtils;

public class VerifyTicket extends base.BaseActivity {

    private KeypadListener keypadListener;
    private EditText ticketInput;
    private Context context;
    /**
     * Filled in onCreate from AppConfig.getTicketUrl and passed to every ApiClient.send call.
     */
    private String token = "";
    private network.ApiClient ticketApi;
    /**
     * Comes from the "agentID" intent extra. It is sent with the request and passed on to
     * ViewVerifyTicket.
     */
    private String agentId;

    /**
     * Gives the ten digit buttons, Next and Delete one shared listener. keypadListener must
     * already exist when this runs, or every button gets a null listener and does nothing.
     */
    private void setupKeypad() {
        int[] buttonIds = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3,
                R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9,R.id.btnNext};

        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(keypadListener);
        }
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        ((Button)findViewById(R.id.btnNext)).setTypeface(typeface);

        ImageButton deleteButton = findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(keypadListener);
    }

    /**
     * Chooses what to do by view id. Any id other than Delete or Next is treated as a digit, so
     * every other view registered here must be a Button whose label is the digit to append.
     */
    private class KeypadListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.btnDelete) {
                deleteLastDigit();
            }else if(id == R.id.btnNext){
                checkTicket();
            }
            else {
                String value = ((Button) v).getText().toString();
                appendDigit(value);
            }
        }
    }

    /**
     * Does nothing on empty input. Otherwise it drops the last character, so "1234" becomes "123".
     */
    private void deleteLastDigit() {
        if ( ticketInput.getText().toString().equals("")){

        }else{
            String ticketNumber =  ticketInput.getText().toString();
            ticketNumber = ticketNumber.substring(0, ticketNumber.length() - 1);
            ticketInput.setText(ticketNumber);
        }
    }

    private void appendDigit(String digit) {
        // Plain string concatenation with no length limit, so "12" plus "3" gives "123".
        String ticketNumber =  ticketInput.getText().toString() + digit;
        ticketInput.setText(ticketNumber);

    }


    /**
     * Called from the keypad's Next button and from BtnCheckWinTicket. The ApiClient is built
     * fresh for each request.
     */
    public void checkTicket() {

        // The empty check uses the untrimmed text, while the request below uses the trimmed text.
        if(ticketInput.getText().toString().equals("")){
            utils.DialogUtils.showMessage( this,R.string.checkagain);
        }else{

            utils.DialogUtils.showLoading();
                ticketApi = new network.ApiClient(this);
                // Request type "1" is the verify action. ViewVerifyTicket uses the same client
                // with "2" to claim.
                ticketApi.setRequest(ticketInput.getText().toString().trim(),agentId,"1");

                ticketApi.send(token, new SuccessCallback() {
                @SuppressLint("CommitPrefEdits")
                @Override
                public void onSuccess(String result) {
                    String TT = "";
                    // The reply is saved before parsing, and clear() drops older entries, so
                    // ViewVerifyTicket.loadTickets always reads the latest reply, even one that
                    // failed to parse.
                    SharedPreferences settings = getApplicationContext().getSharedPreferences("myWinTicket", MODE_PRIVATE);
                    Editor editor = settings.edit();
                    editor.clear();
                    editor.putString("1", result);
                    editor.commit();
                    try {
                        // Convert the loaded JSONString back to a JSONArray
                        JSONArray jsonArray = new JSONArray(result);
                        // Only the last element's "TT" survives the loop. An empty array leaves TT
                        // as "", which ends in the not-found branch.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            TT = jsonObject.getString("TT");
                        }
                    } catch (Exception e){
                        // A parse error does not return. TT keeps the last value parsed, or "",
                        // and the status checks below still run.
                        utils.DialogUtils.hideLoading();
                        Toast.makeText(getApplicationContext(), "Error" + e, Toast.LENGTH_SHORT).show();
                    }

                    // "200" opens the details screen, "504" shows the attention dialog, and any
                    // other value, "" included, shows the not-found message.
                    if (TT.equals("200")) {
                        utils.DialogUtils.hideLoading();
                        Intent intent = new Intent(getBaseContext(), ViewVerifyTicket.class);
                        intent.putExtra("agentID", agentId);
                        // The ticket is read from the input again when the reply arrives, not
                        // taken from the value that was sent.
                        intent.putExtra("winticket", ticketInput.getText().toString().trim());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }else  if (TT.equals("504")) {
                        utils.DialogUtils.hideLoading();
                        dialog = new MessageDialog("Sucess", "\u179f\u17c6\u1794\u17bb\u178f\u17d2\u179a\u1793\u17c1\u17c7\u1794\u17be\u1780\u179a\u1784\u17d2\u179c\u17b6\u1793\u17cb\u179a\u17bd\u1785\u17a0\u17be\u1799", R.drawable.attention);
                        dialog.show(getSupportFragmentManager(), "custom_dialog");
                    } else {
                        utils.DialogUtils.hideLoading();
                        utils.DialogUtils.showMessage( VerifyTicket.this,R.string.ticketnotfound);
                    }
                }
            }, new ErrorCallback() {
                @Override
                public void onError(String errorMessage) {
                    // Network or server failures only hide the loader and show the server-error
                    // message. Nothing is written to preferences.
                    utils.DialogUtils.hideLoading();
                    utils.DialogUtils.showMessage(VerifyTicket.this,R.string.errorserver);
                }
            });
        }
    }

    public void BtnCheckWinTicket(View view) {
        checkTicket();
    }

    /**
     * Holds the MessageDialog built in checkTicket. The local builder in confirmExit has the same
     * name and hides this field inside that method.
     */
    MessageDialog dialog;
    public void confirmExit() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.exitQuestion);
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Empties the stored scan before closing. On the next onResume the value read is
                // "", not the "value" default, so the input is blank either way.
                SharedPreferences settings = getApplicationContext().getSharedPreferences("QRCODE", MODE_PRIVATE);
                Editor editor = settings.edit();
                editor.clear();
                editor.putString("1", "");
                editor.commit();
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
            }
        });
        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        DialogUtils.styleDialog(this,dialog.show());
    }
    private boolean cameraPermissionRequested = false;
    String[] cameraPermissions = {Manifest.permission.CAMERA};
    private SharedPreferences permissionPrefs;
    /**
     * With the camera granted, it opens QRcodeScanner. If not, and Android wants a rationale, a
     * dialog offers the request (code 100). If no rationale is shown, the first attempt asks
     * directly, and later attempts, after the flag is set, offer the app's settings page (code
     * 101) instead.
     */
    public void QrScanner(View view) {

        if (ContextCompat.checkSelfPermission(this, cameraPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, cameraPermissions[0])) {
                androidx.appcompat.app.AlertDialog.Builder alt_bld = new androidx.appcompat.app.AlertDialog.Builder(this);
                alt_bld.setTitle("This app needs Camera permissions");
                alt_bld.setMessage("");
                alt_bld.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.requestPermissions(VerifyTicket.this, cameraPermissions, 100);
                    }
                });
                alt_bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alt_bld.show();
            } else {

                // A false flag means the permission has never been asked from here, so the system
                // prompt can still appear.
                if(!permissionPrefs.getBoolean(cameraPermissions[0],false)) {
                    // Directly ask for permission
                    ActivityCompat.requestPermissions(this, cameraPermissions, 100);
                }  else {

                    androidx.appcompat.app.AlertDialog.Builder alt_bld = new androidx.appcompat.app.AlertDialog.Builder(this);
                    alt_bld.setTitle("This app needs Camera permissions");
                    alt_bld.setMessage("");
                    alt_bld.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User wants to Grant
                            cameraPermissionRequested = true;
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 101);
                            Toast.makeText(getBaseContext(), "Go to Permissions to Grant  Camera and Location", Toast.LENGTH_LONG).show();

                        }
                    });
                    alt_bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Simply Dismiss the Dialog
                            dialog.cancel();
                        }
                    });
                    alt_bld.show();

                }
            }
            // Runs after every tap made without the permission, so from the second tap on, any
            // case with no rationale goes to the settings branch.
            SharedPreferences.Editor editor = permissionPrefs.edit();
            editor.putBoolean(cameraPermissions[0], true);
            editor.commit();

        }else{
            Intent scannerIntent =  new Intent(this, QRcodeScanner.class);
            startActivity(scannerIntent);
        }

    }

    public void btnDeletallw(View view) {
        // Clears the whole number at once, unlike the one-character delete on the keypad.
        ticketInput.setText("");
    }

    public void btnWinticketBack(View view) {
        confirmExit();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the on-screen back button, so the stored scan
        // is cleared only when the user confirms.
        confirmExit();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_verify_ticket);
        context =this;
        token = AppConfig.getTicketUrl(this);

        // Initialize the SharedPreferences instance
        permissionPrefs=getSharedPreferences("permissionStatus", MODE_PRIVATE);

        Intent intent = getIntent();
        agentId = intent.getStringExtra("agentID");

        // Hides any loading indicator that may still be showing when this screen opens.
        DialogUtils.hideLoading();

        // Load the typeface from the assets folder
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");

        // Find the views by their IDs
        TextView tv_WinningTitle = findViewById(R.id.tvwiningthetitle);
        TextInputLayout inputWinTitle = findViewById(R.id.inputtextwinning);
        Button Btn_CheckWinTicket = findViewById(R.id.BtnCheckWinTicket);

        // Set the typeface for the views
        tv_WinningTitle.setTypeface(typeface);
        Btn_CheckWinTicket.setTypeface(typeface);
        inputWinTitle.setTypeface(typeface);


        ticketInput = findViewById(R.id.txtWinTicket);

        // Created before setupKeypad so the buttons get a real listener.
        keypadListener = new KeypadListener();
        setupKeypad();

        ImageView previewDisplayView = findViewById(R.id.testscan);
        // This image opens Scanticket directly, with no camera permission check, unlike QrScanner.
        previewDisplayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scanIntent =  new Intent(getApplicationContext(), Scanticket.class);
                startActivity(scanIntent);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, after a scanner too, so a stored code replaces any
        // digits typed by hand.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("QRCODE", MODE_PRIVATE);

        // Load the scanned QR code from SharedPreferences
        String scannedCode = settings.getString("1", "value");
        // "value" is only the default for a missing key. A missing key leaves the input empty, and
        // any stored string, even "", is shown as it is.
        if (scannedCode.equals("value")){
            ticketInput.setText("");
        }else {
            ticketInput.setText(scannedCode);
        }
    }
}
