/*
 * Displays a help screen whose text is shown in the language kept in the app's settings. Leaving
 * it, by the back key or by the back button through btnbackhelp, always goes through a yes/no
 * confirmation dialog. A "yes" finishes the activity with a slide animation. applyDialogFont
 * restyles that dialog once it is on screen. The locale is applied before the layout is inflated
 * in onCreate, and applied again in onConfigurationChanged, so strings resolve in the selected
 * language.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priretro.sinong.a5dapp.R;

import java.util.Locale;

import utils.DialogUtils;

public class Helpdocument extends AppCompatActivity {
    SharedPreferences preferences;
    private ProgressDialog progressDialog;

    /**
     * Builds and shows the confirmation in one chain; only the positive answer closes the screen,
     * while the negative one just dismisses the dialog.
     */
    public void showExitDialog() {
        AlertDialog alert;
        alert = new AlertDialog.Builder(Helpdocument.this).setMessage(R.string.exitQuestion)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        finish();
                        // Called right after finish so the exit uses these slide animations
                        // instead of the default transition.
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);

                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .show();
        // Must follow show(): the dialog's message and button views only exist once it has been
        // shown, and before that the lookups return null.
        applyDialogFont(alert);
    }

    public void initProgressDialog() {
        progressDialog = new ProgressDialog(Helpdocument.this);
        progressDialog.setMessage(Html.fromHtml(getString(R.string.progress_txt)));
        progressDialog.setCancelable(true);
    }

    /**
     * Looks up the platform's standard message, positive and negative button ids inside the dialog
     * and gives each the custom font.
     */
    public void applyDialogFont(AlertDialog dialog) {
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        Button yesButton = (Button) dialog.findViewById(android.R.id.button1);
        Button noButton = (Button) dialog.findViewById(android.R.id.button2);
        Typeface typeFaceCustomFont = Typeface.createFromAsset(getAssets(), "fonts/KhmerOS.ttf");
        textView.setTypeface(typeFaceCustomFont);
        yesButton.setTypeface(typeFaceCustomFont);
        noButton.setTypeface(typeFaceCustomFont);
    }

    /**
     * Takes a View so it can act as a click handler, and sends the button press to the same
     * confirmation as the back key.
     */
    public void btnbackhelp(View v) {
        showExitDialog();
    }

    @Override
    public void onBackPressed() {

        // Replaces the default back behaviour, so the back key alone never closes this screen.
        showExitDialog();
    }

    /**
     * Runs for configuration changes the activity handles itself. It reloads the stored language,
     * pushes it into the resources, then replaces the content with the activity_main layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to the device's current language when no "languagePref" is stored. For
        // example, with nothing saved on an English device, local is "en".
        String local = preferences.getString("languagePref", Locale.getDefault().getLanguage());
        Locale locale = new Locale(local);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Updating the base context's resources makes later getString and layout lookups resolve
        // from the chosen language's resource folders.
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*****
         * Start one Setting the text when start ** With selected language
         ****/
        String local = DialogUtils.getLanguage(this);
        // These steps must come before setContentView so the inflated views pick up strings in the
        // selected language.
        Locale locale = new Locale(local);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        /*****
         * End ***** Setting the text when start ** With selected language
         ****/
        setContentView(R.layout.activity_helpdocument);
        // The HTML in the progress string is parsed into styled text. Making it cancelable lets
        // the user dismiss it with back whenever it is shown.
        initProgressDialog();

    }
}
