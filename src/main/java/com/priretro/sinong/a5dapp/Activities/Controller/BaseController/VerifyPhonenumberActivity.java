/*
 * Collects a phone number through an on-screen keypad and asks the server to start verification
 * for the user id, password and map address kept in the Jsoninstep2 preferences. onResume reloads
 * those four values each time the screen comes to the front, so the field shows the last saved
 * number. submitPhone sends the typed number and branches on the "ver" field of the first object
 * in the JSON array reply. Code "201" rewrites the preferences and opens VerifyOTPActivity with
 * the same values as Intent extras. Other handled codes show a message or a dialog leading to
 * LoginActivity, and both the system back key and btnBackto1 also open LoginActivity.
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

import com.google.android.material.textfield.TextInputLayout;
import com.priretro.sinong.a5dapp.R;

import org.json.JSONArray;

import base.BaseActivity;
import utils.DialogUtils;
import network.ApiClient;
import network.AppConfig;

/**
 * The activity handles clicks for the back and request buttons; keypad keys use the separate
 * PhoneKeypadListener.
 */
public class VerifyPhonenumberActivity extends BaseActivity implements View.OnClickListener {

        private int counter = 0;
        /**
         * These fields are filled by loadSavedInputs, defaulting to "value" when a key is missing;
         * phoneNumber is then replaced by the typed text on submit.
         */
        private String phoneNumber = "", userId = "", password = "";
        private String mapAddress = "";
        /**
         * Holds the "ver" value of the latest reply.
         */
        private String responseCode = "";

        private Context context;
        private EditText phoneInput;
        private Button backButton, requestButton;
        private PhoneKeypadListener keypadListener;

        /**
         * A new ApiClient replaces this one on every submission.
         */
        private ApiClient phoneRequest;
        /**
         * serverAddress is resolved once in onCreate and used as the target of each request.
         */
        private String statusText = "", serverAddress = "";

        @Override
        protected void onCreate(Bundle savedInstanceState) {

                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_step_two);

                context = this;
                // A changed server setting takes effect only when the activity is created again.
                serverAddress = AppConfig.getServerAddress(VerifyPhonenumberActivity.this);

                // Initialize views and setup listeners
                bindViews();
                // bindViews must come first because setupTouchFeedback attaches its listener to
                // requestButton, which bindViews assigns.
                setupTouchFeedback();

                // Created before setupKeypad, which registers this instance on every key;
                // reversed, each key would get a null listener.
                keypadListener = new PhoneKeypadListener();
                setupKeypad();

                // Starts with the loading indicator hidden; submitPhone shows it again and each
                // reply branch hides it.
                DialogUtils.hideLoading();
        }

        // Setup virtual keypad for phone number input
        private void setupKeypad() {

                // btnNext is registered with the digit keys, and the listener sends it to
                // submitPhone instead of appending its label.
                int[] buttonIds = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
                                R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btnNext};

                for (int id : buttonIds) {
                        Button btn = findViewById(id);
                        btn.setOnClickListener(keypadListener);
                }

                Button nextBtn = findViewById(R.id.btnNext);

                // This font is loaded separately from the one in bindViews and applied only to
                // btnNext.
                Typeface khmerFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");

                nextBtn.setTypeface(khmerFont);
                ((ImageButton) findViewById(R.id.btnDelete)).setOnClickListener(keypadListener);
        }

        // Delete last digit
        private void deleteDigit() {

                String current = phoneInput.getText().toString();
                
                // Skipping empty text avoids substring(0, -1), which would throw; "0123" becomes
                // "012".
                if (!current.equals("")) {

                        String updated = current.substring(0, current.length() - 1);
                        phoneInput.setText(updated);
                }
        }

        // Append digit to phone number
        private void appendDigit(String digit) {

                // The digit is the button label, so "8" after "012" sets the whole field to
                // "0128".
                String current = phoneInput.getText().toString();
                phoneInput.setText(current + digit);
        }

        // Bind views and set Khmer font
        public void bindViews() {

                Typeface khmerFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");

                TextInputLayout inputLayout = findViewById(R.id.txtphonenumberinput);
                
                inputLayout.setTypeface(khmerFont);

                phoneInput = findViewById(R.id.txtphonenumber);

                backButton = findViewById(R.id.btnBackto1);
                // Both buttons use the activity's onClick, which dispatches on the view id.
                backButton.setOnClickListener(this);

                requestButton = findViewById(R.id.btnRequest);
                requestButton.setOnClickListener(this);

                TextView title = findViewById(R.id.tvtitlesteptwo);
                title.setTypeface(khmerFont);

                phoneInput.setTypeface(khmerFont);
                requestButton.setTypeface(khmerFont);
        }

        // Load saved login values from SharedPreferences
        public void loadSavedInputs() {

                // Reads keys "1" to "4", the same keys submitPhone writes after code "201"; a
                // missing key yields the default "value".
                SharedPreferences sharedPrefs = getApplicationContext()
                        .getSharedPreferences("Jsoninstep2", Context.MODE_PRIVATE);

                userId = sharedPrefs.getString("1", "value");
                password = sharedPrefs.getString("2", "value");
                mapAddress = sharedPrefs.getString("3", "value");
                
                phoneNumber = sharedPrefs.getString("4", "value");

                // A stored literal "null" is shown as an empty field; any other value, including
                // the default "value", is shown as is.
                phoneInput.setText(phoneNumber.equals("null") ? "" : phoneNumber);
        }

        // Validate and submit phone number
        public void submitPhone() {

                // An empty field shows the checkagain message and sends no request.
                if (phoneInput.getText().toString().equals("")) {

                        DialogUtils.showMessage(VerifyPhonenumberActivity.this, R.string.checkagain);
                        
                } else {

                        // Every branch in both callbacks hides this indicator again.
                        DialogUtils.showLoading();

                        // The typed number overrides the value loaded from preferences; on "201"
                        // it is this number that is saved and forwarded.
                        phoneNumber = phoneInput.getText().toString();

                        // Send verification request
                        phoneRequest = new ApiClient(VerifyPhonenumberActivity.this);

                        // The second slot is "0" and the fifth "103" here, where VerifyOTPActivity
                        // sends the typed code and "200"; concatenating with "" turns a null into
                        // "null".
                        phoneRequest.setParams(userId + "", "0", phoneNumber
                                + "", password + "", "103", mapAddress);

                        phoneRequest.send(serverAddress,
                                response -> {

                                try {
                                        
                                // The reply must be a JSON array whose first object has a "ver"
                                // string; anything else throws into the catch below.
                                JSONArray jsonArray = new JSONArray(response);
                                responseCode = jsonArray.getJSONObject(0).getString("ver");

                                if (responseCode.equals("201")) {

                                        DialogUtils.hideLoading();

                                        // The extra names match the keys
                                        // VerifyOTPActivity.readIntentExtras reads.
                                        Intent intent = new Intent(VerifyPhonenumberActivity.this.getBaseContext(), VerifyOTPActivity.class);
                                        
                                        intent.putExtra("jsonid", userId);
                                        intent.putExtra("jsonpw", password);
                                        intent.putExtra("jsonphone", phoneNumber);
                                        intent.putExtra("jsonMapaddress", mapAddress);

                                        SharedPreferences.Editor editor = VerifyPhonenumberActivity.this.getApplicationContext()
                                                .getSharedPreferences("Jsoninstep2", Context.MODE_PRIVATE).edit();
                                                
                                        // clear is applied before the puts on commit, so
                                        // afterwards the file holds exactly these four keys.
                                        editor.clear();

                                        editor.putString("1", userId);
                                        editor.putString("2", password);
                                        editor.putString("3", mapAddress);
                                        editor.putString("4", phoneNumber);
                                        
                                        // commit writes synchronously, so the values are stored
                                        // before VerifyOTPActivity starts; returning here later,
                                        // onResume reads them back.
                                        editor.commit();

                                        startActivity(intent);
                                        // Finishing removes this screen from the back stack; the
                                        // next screen's resend and back actions start a fresh
                                        // instance.
                                        finish();
                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        
                                } else if (responseCode.equals("109")) {
                                
                                        DialogUtils.hideLoading();
                                        // Code "109" shows notfound as a message dialog, where the
                                        // code screen uses a Snackbar, and keeps the typed number.
                                        DialogUtils.showMessage(VerifyPhonenumberActivity.this, R.string.notfound);
                                        
                                } else if (responseCode.equals("202")) {

                                        DialogUtils.hideLoading();

                                        AlertDialog.Builder builder = new AlertDialog.Builder(VerifyPhonenumberActivity.this);

                                        builder.setMessage("Error 202");

                                        // Only the yes button leaves, opening LoginActivity with
                                        // the backward slide.
                                        builder.setPositiveButton(R.string.yes, (dialog, which) -> {

                                                Intent intent = new Intent(VerifyPhonenumberActivity.this.getApplicationContext(), LoginActivity.class);

                                                startActivity(intent);
                                                finish();
                                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
                                        });

                                        builder.show();
                                        
                                } else {

                                        // Unlisted codes only hide the indicator and leave the
                                        // screen unchanged.
                                        DialogUtils.hideLoading();
                                }
                                        
                                } catch (Exception e) {
                                        // Any exception while parsing or branching is reported
                                        // with the same errorserver text as a failed request.
                                        e.printStackTrace();
                                        DialogUtils.hideLoading();
                                        DialogUtils.showMessage(VerifyPhonenumberActivity.this, R.string.errorserver);
                                }

                                }, error -> {
                                        // Runs when the request itself fails.
                                        DialogUtils.hideLoading();
                                        DialogUtils.showMessage(VerifyPhonenumberActivity.this, R.string.errorserver);
                                });
                }
        }

        // Add touch feedback to request button
        public void setupTouchFeedback() {

                // Pressed shows button2 with white text; released restores button with
                // colorPrimary text.
                requestButton.setOnTouchListener((v, event) -> {

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                requestButton.setBackgroundResource(R.drawable.button);
                                requestButton.setTextColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                        }

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                requestButton.setBackgroundResource(R.drawable.button2);
                                requestButton.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                        }

                        // Returning false lets the normal click handling run, so onClick still
                        // calls submitPhone.
                        return false;
                });
        }

        // Handle back press
        @Override
        public void onBackPressed() {

                // The default back handling finishes this activity; LoginActivity is then started
                // explicitly with the default animation.
                super.onBackPressed();
                Intent intent = new Intent(VerifyPhonenumberActivity.this, LoginActivity.class);

                startActivity(intent);
                finish();
        }

        // Handle button clicks for back and request
        @Override
        public void onClick(View view) {

                switch (view.getId()) {

                        // Leaves for LoginActivity with the backward slide, the same destination
                        // as the system back key.
                        case R.id.btnBackto1:
                                Intent intent = new Intent(VerifyPhonenumberActivity.this, LoginActivity.class);
                                startActivity(intent);
                                
                                finish();
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
                                
                                break;

                        case R.id.btnRequest:
                                // Takes the same path as the keypad's btnNext key.
                                submitPhone();
                                break;
                }
        }

        // On activity resume
        @Override
        protected void onResume() {

                super.onResume();
                // Runs after onCreate and on every return to the screen, so any typed but
                // unsubmitted number is replaced by the saved one.
                loadSavedInputs();
        }
        
        /**
         * btnDelete is matched first, so that ImageButton never reaches the Button cast in the
         * inner default branch.
         */
        private class PhoneKeypadListener implements View.OnClickListener {

                @Override
                public void onClick(View view) {
                        switch (view.getId()) {
                                case R.id.btnDelete:
                                        deleteDigit();
                                        break;

                                default:
                                        switch (view.getId()) {

                                                case R.id.btnNext:
                                                        submitPhone();
                                                        break;

                                                default:
                                                        // Append number
                                                        String digit = ((Button) view).getText().toString();
                                                        // Only btn0 to btn9 fall through to here; each
                                                        // appends its label text.
                                                        appendDigit(digit);
                                                        break;
                                        }

                                        break;
                        }
                }
        }

}
