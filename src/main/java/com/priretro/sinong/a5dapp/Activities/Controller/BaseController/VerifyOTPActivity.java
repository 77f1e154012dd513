/*
 * Collects a numeric confirmation code through an on-screen keypad and submits it with the user
 * id, password, phone number and map address that arrive as Intent extras. Digit keys append to
 * pinInput, the delete key trims it, and btnNext or btnSubmit call submitPin. submitPin branches
 * on the "ver" field of the first object in the JSON array reply. Code "100" saves the id and
 * password under the RememberMe preferences and opens HomesActivity. Other handled codes show a
 * message or a dialog that leads to LoginActivity, while resend and back return to
 * VerifyPhonenumberActivity.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.BaseController;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.HomeControllers.HomesActivity;
import com.priretro.sinong.a5dapp.R;

import org.json.JSONArray;

import base.BaseActivity;
import utils.DialogUtils;
import network.ApiClient;
import network.AppConfig;

/**
 * The activity is the click listener only for the resend button; keypad keys get the separate
 * PinKeypadListener instance.
 */
public class VerifyOTPActivity extends BaseActivity implements View.OnClickListener {

        private int counter = 0;

        /**
         * userId, password, phoneNumber and mapAddress come from the launching Intent and stay
         * null when an extra is absent; confirmCode keeps the last submitted code so it can be
         * forwarded to HomesActivity.
         */
        private String phoneNumber = "", userId = "", password = "", confirmCode = "", mapAddress = "";
        /**
         * responseCode holds the "ver" value of the latest reply; serverAddress is resolved once
         * in onCreate and used as the target of every request.
         */
        private String responseCode = "", serverAddress = "";

        private Context context;
        private EditText pinInput;
        private TextView titleView;
        private Button submitButton, resendButton;
        private PinKeypadListener keypadListener;
        /**
         * A new ApiClient is created for each submission, so this field always refers to the most
         * recent request.
         */
        private ApiClient verifyRequest;

        @Override
        protected void onCreate(Bundle savedInstanceState) {

                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_step_third);

                context = this;

                serverAddress = AppConfig.getServerAddress(VerifyOTPActivity.this);

                // Initialize UI components and listeners
                readIntentExtras();
                // bindViews must run before setupTouchFeedback, because the touch listeners are
                // attached to submitButton and resendButton, which stay null until bindViews
                // assigns them.
                bindViews();
                setupTouchFeedback();

                // Set up keypad for PIN entry
                keypadListener = new PinKeypadListener();
                // The listener is created first because setupKeypad registers this exact instance;
                // with the order reversed every key would receive a null listener and do nothing.
                setupKeypad();

                // The screen starts with the loading indicator hidden; submitPin shows it again
                // for each request, and every reply branch hides it.
                DialogUtils.hideLoading();
        }

        // Set up number pad buttons
        private void setupKeypad() {

                // btnNext shares the digit listener, which routes it to submitPin instead of
                // appending its label.
                int[] ids = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
                                R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btnNext};

                for (int id : ids) ((Button) findViewById(id)).setOnClickListener(keypadListener);

                ((Button) findViewById(R.id.btnNext)).setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf"));
                ((ImageButton) findViewById(R.id.btnDelete)).setOnClickListener(keypadListener);
        }

        // Remove last digit from input
        private void deleteDigit() {

                String text = pinInput.getText().toString();
                // The empty check avoids substring(0, -1), which would throw; for example "4821"
                // becomes "482", and pressing delete on "" does nothing.
                if (!text.equals("")) pinInput.setText(text.substring(0, text.length() - 1));
        }

        // Add digit to input
        private void appendDigit(String digit) {

                // The digit is the pressed button's label, so pressing "5" while the field holds
                // "12" sets the whole text to "125".
                String currentInput = pinInput.getText().toString();
                String newInput = currentInput + digit;
                pinInput.setText(newInput);
        }

        // Extract data passed from previous screen
        public void readIntentExtras() {

                // getStringExtra returns null for a missing key; VerifyPhonenumberActivity puts
                // all four values under these same key names.
                Intent intent = getIntent();

                userId = intent.getStringExtra("jsonid");
                password = intent.getStringExtra("jsonpw");
                phoneNumber = intent.getStringExtra("jsonphone");
                mapAddress = intent.getStringExtra("jsonMapaddress");
        }

        // Bind views and set up custom fonts
        public void bindViews() {

                // The font is loaded once here and shared by the five views below; setupKeypad
                // loads its own copy for btnNext.
                Typeface khmerFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");

                TextInputLayout inputLayout = findViewById(R.id.txtpincodeinput);

                inputLayout.setTypeface(khmerFont);

                titleView = findViewById(R.id.tvtitlestepthree1);

                titleView.setTypeface(khmerFont);

                pinInput = findViewById(R.id.txtpincode);
                pinInput.setTypeface(khmerFont);

                submitButton = findViewById(R.id.btnSubmit);
                submitButton.setTypeface(khmerFont);

                resendButton = findViewById(R.id.btnResend2);
                resendButton.setTypeface(khmerFont);
                // Only resendButton is registered with this activity's onClick; submitButton gets
                // no click listener in this class and reaches submitPin through btnSubmit(View).
                resendButton.setOnClickListener(this);
        }

        // Handle PIN submission logic
        public void submitPin() {

                // An empty field shows the checkagain message and sends no request.
                if (pinInput.getText().toString().equals("")) {

                        DialogUtils.showMessage(VerifyOTPActivity.this, R.string.checkagain);

                } else {

                        // Every branch of both callbacks below hides this indicator again,
                        // including unknown codes and parse failures.
                        DialogUtils.showLoading();

                        confirmCode = pinInput.getText().toString();

                        verifyRequest = new ApiClient(VerifyOTPActivity.this);

                        // Concatenating with "" turns a null value into the text "null";
                        // mapAddress is passed without it. This screen sends "200" in the fifth
                        // slot and the typed code in the second, where the phone screen sends
                        // "103" and "0".
                        verifyRequest.setParams(userId + "", confirmCode + "", phoneNumber + "", password + "", "200", mapAddress);

                        verifyRequest.send(serverAddress, response -> {

                                try {
                                
                                // The reply must be a JSON array whose first object has a "ver"
                                // string; plain text, an empty array or a missing key throws and
                                // is handled by the catch below.
                                JSONArray responseArray = new JSONArray(response);
                                
                                responseCode = responseArray.getJSONObject(0).getString("ver");

                                // Success case
                                if (responseCode.equals("100")) {

                                        Intent intent = new Intent(VerifyOTPActivity.this.getBaseContext(), HomesActivity.class);
                                        intent.putExtra("jsonid", userId);
                                        intent.putExtra("jsonpw", password);
                                        intent.putExtra("jsonphone", phoneNumber);
                                        intent.putExtra("jsonconfirmcode", confirmCode);
                                        intent.putExtra("jsonMapaddress", mapAddress);
                                        // On success the id and password are stored as "agentid"
                                        // and "password" in RememberMe; commit writes them
                                        // synchronously before the next screen starts.
                                        SharedPreferences.Editor editor = getSharedPreferences("RememberMe", Context.MODE_PRIVATE).edit();
                                        editor.putString("agentid", userId);
                                        editor.putString("password", password);
                                        editor.commit();

                                        DialogUtils.hideLoading();

                                        startActivity(intent);
                                        // finish removes this screen from the back stack, so back
                                        // from HomesActivity does not return here; the transition
                                        // call right after replaces the default animation.
                                        finish();
                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        
                                } else if (responseCode.equals("109")) {

                                        // Not found
                                        DialogUtils.hideLoading();

                                        // Code "109" shows the notfound text as a Snackbar on
                                        // MyLayout and leaves the typed code in place for another
                                        // try.
                                        Snackbar.make(findViewById(R.id.MyLayout), R.string.notfound, Snackbar.LENGTH_LONG).show();

                                } else if (responseCode.equals("202")) {

                                        DialogUtils.hideLoading();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(VerifyOTPActivity.this);

                                        builder.setMessage("Error 202");

                                        // Only the yes button leaves the screen, opening
                                        // LoginActivity and finishing this one with the backward
                                        // slide.
                                        builder.setPositiveButton(R.string.yes, (dialogInterface, which) -> {

                                                Intent intent = new Intent(VerifyOTPActivity.this.getApplicationContext(), LoginActivity.class);

                                                startActivity(intent);
                                                finish();
                                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
                                        });

                                        builder.show();
                                        
                                } else if (responseCode.equals("400")) {

                                        DialogUtils.hideLoading();
                                        // Code "400" shows the wrongpincode message; the field is
                                        // not cleared, so the user can edit the code and resubmit.
                                        DialogUtils.showMessage(VerifyOTPActivity.this, R.string.wrongpincode);
                                        
                                } else {
                                        // Any other code only hides the loading indicator and
                                        // leaves the screen unchanged.
                                        DialogUtils.hideLoading();
                                }
                                
                                } catch (Exception e) {
                                        // Catches JSON errors and any exception thrown in the
                                        // branches above, and reports them with the same
                                        // errorserver message as a failed request.
                                        DialogUtils.hideLoading();
                                        e.printStackTrace();
                                        DialogUtils.showMessage(VerifyOTPActivity.this, R.string.errorserver);
                                }

                        }, error -> {
                                DialogUtils.hideLoading();
                                // The error callback runs when the request itself fails, so the
                                // user sees the same errorserver text as for an unreadable reply.
                                DialogUtils.showMessage(VerifyOTPActivity.this, R.string.errorserver);
                        });
                }
        }

        // Apply touch feedback effects to buttons
        public void setupTouchFeedback() {

                // Pressing switches the button to button2 with white text; lifting restores button
                // with colorPrimary text.
                submitButton.setOnTouchListener((v, event) -> {

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                submitButton.setBackgroundResource(R.drawable.button);

                                submitButton.setTextColor(getApplicationContext().getResources()
                                        .getColor(R.color.colorPrimary));
                        }

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                submitButton.setBackgroundResource(R.drawable.button2);
 
                                submitButton.setTextColor(getApplicationContext().getResources()
                                        .getColor(R.color.white));
                        }

                        // Returning false leaves the touch unconsumed, so the button's normal
                        // click handling still runs after the colour change.
                        return false;
                });

                // The resend button gets the same pressed and released look as the submit button.
                resendButton.setOnTouchListener((v, event) -> {

                        if (event.getAction() == MotionEvent.ACTION_UP) {

                                resendButton.setBackgroundResource(R.drawable.button);

                                resendButton.setTextColor(getApplicationContext().getResources()
                                        .getColor(R.color.colorPrimary));
                        }

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                                resendButton.setBackgroundResource(R.drawable.button2);

                                resendButton.setTextColor(getApplicationContext().getResources()
                                        .getColor(R.color.white));
                        }

                        return false;
                });
                
        }

        // Handle back navigation
        public void btnBackto2(View view) {

                // VerifyPhonenumberActivity reloads its saved values in onResume, so the phone
                // number saved before this screen opened shows again.
                Intent intent = new Intent(VerifyOTPActivity.this, VerifyPhonenumberActivity.class);
                startActivity(intent);

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
        }

        // Called from button click
        public void btnSubmit(View v) {

                // Takes the same path as the keypad's btnNext key.
                submitPin();
        }

        // Handle resend button click
        @Override
        public void onClick(View view) {

                // Resend goes back to phone entry like btnBackto2, but keeps the default animation
                // because no transition is overridden.
                if (view.getId() == R.id.btnResend2) {

                        Intent intent = new Intent(VerifyOTPActivity.this, VerifyPhonenumberActivity.class);
                        startActivity(intent);
                        
                        finish();
                }
        }

        /**
         * btnDelete is checked first, so that ImageButton never reaches the Button cast in the
         * inner default branch.
         */
        private class PinKeypadListener implements View.OnClickListener {

                 @Override
                 public void onClick(View view) {
                         switch (view.getId()) {
                                 case R.id.btnDelete:
                                         deleteDigit();
                                         break;

                                 default:
                                         switch (view.getId()) {

                                                 case R.id.btnNext:
                                                         submitPin();
                                                         break;

                                                 default:
                                                         // Number pressed
                                                         String digit = ((Button) view).getText().toString();
                                                         // Only btn0 to btn9 reach this branch, since they
                                                         // are the remaining ids registered with this
                                                         // listener; each appends its label text.
                                                         appendDigit(digit);
                                                         break;
                                         }

                                         break;
                         }
                 }
           }

}
