/*
 * Shows the splash screen, asks the server for the latest version and then hands off to
 * LoginActivity. onCreate applies the stored locale, reads this package's versionCode and passes
 * it to checkVersion. If the server code is higher, the reply leads to an update dialog; otherwise
 * it leads to startLoginDelayed. startLoginDelayed waits splashDelayMs, starts LoginActivity with
 * a "currentversion" extra and finishes; on errors that extra is the text "Null". Declining the
 * update also goes through startLoginDelayed, while accepting finishes the splash and opens a
 * browser page.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.BaseController;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priretro.sinong.a5dapp.R;

import callbacks.ErrorCallback;
import callbacks.SuccessCallback;

import java.util.Locale;

import utils.DialogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import network.ApiClient;
import network.AppConfig;

public class StartUp extends Activity {
    private ApiClient versionRequest;
    private Context context;
    /**
     * Delay in milliseconds between deciding to continue and opening the login screen.
     */
    private final int splashDelayMs = 1500;
    TextView loadingText;
    String versionName = "";
    private Integer versionCode;
    private String latestVersion = "";
    private String updateChoice = "No";
    private String versionUrl = "";

    /**
     * The dialog shows the fixed qupdate string; msg is not displayed. curr_ver is only forwarded
     * to startLoginDelayed when the user declines.
     */
    public void showUpdateDialog(final String curr_ver, String msg) {
        AlertDialog updateDialog =
                new AlertDialog.Builder(this)
                        .setMessage(R.string.qupdate)
                        .setPositiveButton(
                                R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The splash is finished before the view intent starts, so
                                        // "yes" leads to the download page and never to the login
                                        // screen.
                                        finish();
                                        final String appPackageName =
                                                "com.priretro.sinong.a5dapp";
                                        String url =
                                                "https://drive.google.com/drive/folders/FOLDER_ID?usp=sharing";
                                        // Open the download page of the new version
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(String.format(url, appPackageName, Boolean.FALSE)));
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
                                    }
                                })
                        .setNegativeButton(
                                R.string.no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startLoginDelayed(curr_ver);
                                    }
                                })
                        .show();
        DialogUtils.styleDialog(this, updateDialog);
    }

    /**
     * Applies locale "km" or "default" and re-inflates activity_startup so its views pick up the
     * new strings; any other stored value keeps the layout from onCreate. Exceptions are ignored.
     * This runs before findViewById, so loadingText refers to the re-inflated views.
     */
    public void applyLocale() {
        String lan_id = DialogUtils.getLanguage(this);
        Configuration config;
        if (lan_id.equals("km")) {
            try {
                Locale locale = new Locale("km");
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                config = res.getConfiguration();
                config.locale = locale;
                res.updateConfiguration(config, dm);
                setContentView(R.layout.activity_startup);
            } catch (Exception error) {
            }
        }
        if (lan_id.equals("default")) {
            try {
                Locale locale = new Locale("default");
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                config = res.getConfiguration();
                config.locale = locale;
                res.updateConfiguration(config, dm);
                setContentView(R.layout.activity_startup);
            } catch (Exception error) {
            }
        }
    }

    protected void initBackground() {
        ImageView backgrd = (ImageView) findViewById(R.id.imgbackgroundimage1);
    }

    /**
     * The loop reads every element, but only the last element's ver_code and descp survive.
     * ver_name and release_date are read only so that a missing key throws. An empty array leaves
     * version_ver as "", which parseInt rejects. A null currentVersion fails when it is unboxed.
     * Both failures land in the catch, which continues to login with "Null".
     */
    public void checkVersion(final Integer currentVersion) {
        versionRequest = new ApiClient(this);
        versionRequest.get(
                versionUrl,
                new SuccessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        String version_ver = "", msg = "";
                        try {
                            JSONArray jsonConn = new JSONArray(response);
                            JSONObject child = null;
                            for (int i = 0; i < jsonConn.length(); i++) {
                                child = jsonConn.getJSONObject(i);
                                version_ver = child.getString("ver_code");
                                child.getString("ver_name");
                                child.getString("release_date");
                                msg = child.getString("descp");
                            }
                            latestVersion = version_ver;
                            loadingText.setText(getString(R.string.curr_version) + " " + latestVersion);
                            // For example, server "12" against installed 11 opens the update
                            // dialog, while "11" or "10" goes straight to login.
                            if (Integer.parseInt(latestVersion) > currentVersion) {
                                showUpdateDialog(currentVersion.toString(), msg);
                            } else {
                                startLoginDelayed(currentVersion.toString());
                            }
                        } catch (Exception error) {
                            loadingText.setText("Error");
                            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            startLoginDelayed("Null");
                        }
                    }
                },
                new ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        // A network error also continues to login after the delay, so the splash
                        // never stays open waiting for the server.
                        loadingText.setText("Connection lost");
                        DialogUtils.showMessage(context, R.string.errorserver);
                        startLoginDelayed("Null");
                    }
                });
    }

    /**
     * The runnable keeps currentVersion. After splashDelayMs it starts LoginActivity and finishes
     * the splash, so pressing back from login does not return here.
     */
    public void startLoginDelayed(final String currentVersion) {
        new Handler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent startIntent = new Intent(StartUp.this, LoginActivity.class);
                                startIntent.putExtra("currentversion", currentVersion);
                                startActivity(startIntent);
                                finish();
                            }
                        },
                        splashDelayMs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        applyLocale();
        context = this;
        versionUrl = AppConfig.getUrl("getversion");
        loadingText = (TextView) findViewById(R.id.txtloading);
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
            // If the lookup throws, versionCode stays null and checkVersion receives null.
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        loadingText.setText(getString(R.string.loading));
        checkVersion(versionCode);
        // initBackground only looks up the background image view and changes nothing.
        initBackground();
    }
}
