/*
 * Runs the login screen. A single frame layout holds a login, language or port-config fragment,
 * and showFragment swaps between them as each fragment reports back through its listener callback.
 * onCreate reads the server address, the language and a device identifier, and calls attemptLogin
 * at once if remembered credentials exist. attemptLogin sends the agent id, password and device id
 * to the server and branches on the "ver" status string in the first JSON object of the reply.
 * Code 100 opens the home screen and remembers the credentials, 102 stores them for phone
 * verification, and 109 or a third 202 shows a message.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.BaseController;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.HomeControllers.HomesActivity;
import com.priretro.sinong.a5dapp.R;

import base.BaseActivity;

import callbacks.ErrorCallback;
import callbacks.SuccessCallback;

import fragments.LanguageFragment;
import fragments.LoginFragment;
import fragments.PortConfigFragment;

import helpers.SnackbarHolder;

import network.ApiClient;
import network.AppConfig;

import utils.DialogUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements SuccessCallback, LanguageFragment.LanguageListener, LoginFragment.LoginListener, PortConfigFragment.PortConfigListener {
    private ApiClient loginRequest;
    private FrameLayout fragmentLayout;
    /**
     * deviceId starts empty and is only filled in onCreate; resetMapAddress copies it into
     * mapAddress at each login attempt. loginId and loginPassword have no initial value, so a
     * caller must set both before attemptLogin runs.
     */
    private String deviceId = "", language = "", serverAddress = "", loginId, loginPassword, mapAddress = "";
    private Context context;
    @Override
    public void onSuccess(String response) {
        responseListener.onSuccess(response);
    }

    private SuccessCallback responseListener = null;
    /**
     * These static fields belong to the class rather than to one activity, so the code,
     * credentials and session object from one login outlive the activity that set them.
     */
    private static String responseCode = "";
    /**
     * Counts "202" replies for this activity instance and is never reset; only a count of exactly
     * 3 shows the error, so the first two and any fourth or later 202 stay silent.
     */
    private int failedAttempts = 0;
    private static String agentId = "0", password = "0";
    private static SnackbarHolder.AgentSession sessionStore;
    /**
     * Assigned in onCreate before the first attemptLogin call, because the code-100 success path
     * writes the credentials into it.
     */
    SharedPreferences rememberMePrefs;

    @Override
    public void onSettingSelected(String setType) {
        Fragment setFmg = null;
        if (setType.equals("changeLag")) {
            setFmg = new LanguageFragment();
        } else if (setType.equals("changeport")) {
            setFmg = new PortConfigFragment();
        } else {
            return;
        }
        showFragment(setFmg);

    }

    /**
     * Called at the start of every login attempt, so the map address stored or passed on always
     * equals the current deviceId.
     */
    public void resetMapAddress() {
        mapAddress = deviceId;
    }

    @Override
    public void onConfigDone(String opComplete, String code) {
        Fragment fmg = null;
        if (opComplete.equals("Config")) {
            DialogUtils.savePort(this, code);
            serverAddress = AppConfig.getServerAddress(context);
            Toast.makeText(getApplicationContext(), "You have done with config Port", Toast.LENGTH_SHORT).show();
            InputMethodManager inputManager =
                    (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            fmg = new LoginFragment();
        } else {
            InputMethodManager inputManager =
                    (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            fmg = new LoginFragment();
        }
        showFragment(fmg);
    }

    @Override
    public void onLoginClicked(String fName, String loginName, String pwd) {
        // Only the "btnLog" and "Next" actions start a login; any other name leaves the stored
        // credentials unchanged.
        if (fName.equals("btnLog") || fName.equals("Next")) {
            loginId = loginName;
            loginPassword = pwd;
            attemptLogin();
        }
    }

    /**
     * A stored "km" becomes "km" and "default" becomes "en"; any other stored value leaves
     * language as it was, which is empty on a fresh activity.
     */
    public void loadLanguage() {
        String lan_id = DialogUtils.getLanguage(LoginActivity.this);
        if (lan_id.equals("km")) {
            this.language = "km";
        }
        else
            if(lan_id.equals("default")){
            this.language = "en";
        }
    }

    /**
     * A blank id or password shows the check-again message and sends nothing. Otherwise the
     * loading indicator is shown and every response branch hides it again. The credentials are
     * copied into the static fields first, because the callbacks below read them from there.
     */
    public void attemptLogin() {
        resetMapAddress();
        if (loginId.equals("") || loginPassword.equals("")) {
            DialogUtils.showMessage(this, R.string.checkagain);
        } else {
            DialogUtils.showLoading();
            agentId = loginId;
            password = loginPassword;
            loginRequest = new ApiClient(this);
            // setParams receives the agent id, the password and the device id, with the literal
            // "0" in the other three positions.
            loginRequest.setParams("" + agentId, "0", "0", "" + password, "0", deviceId);
            loginRequest.send(serverAddress, new SuccessCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // The server reports the login result as a status code in "ver"
                        JSONArray jsonConn = new JSONArray(response);
                        // Only the first array element is read. An empty array, a non-array body
                        // or a missing "ver" throws, and the catch then shows the server-error
                        // message.
                        JSONObject child = jsonConn.getJSONObject(0);
                        responseCode = child.getString("ver");
                        Log.d("Mytag", response);
                        if (responseCode.equals("102")) {
                            Toast.makeText(getApplicationContext(), "this return 102", Toast.LENGTH_LONG).show();
                            DialogUtils.hideLoading();
                            // For code 102, earlier entries in "Jsoninstep2" are cleared and keys
                            // "1" to "3" receive the id, password and map address, with "4" set to
                            // the text "null". commit writes synchronously before the verification
                            // screen starts.
                            SharedPreferences.Editor editor = getSharedPreferences("Jsoninstep2", Context.MODE_PRIVATE).edit();
                            editor.clear();
                            editor.putString("1", agentId);
                            editor.putString("2", password);
                            editor.putString("3", mapAddress);
                            editor.putString("4", "null");
                            editor.commit();
                            startActivity(new Intent(getBaseContext(), VerifyPhonenumberActivity.class));
                            finish();
                        } else if (responseCode.equals("109")) {
                            DialogUtils.showMessage(LoginActivity.this, R.string.notfound);
                            DialogUtils.hideLoading();
                        } else if (responseCode.equals("100")) {
                            DialogUtils.hideLoading();
                            // For code 100, the home intent carries the agent id under three keys
                            // and forwards the "currentversion" extra that StartUp supplied. The
                            // credentials also go into RememberMe, so the next onCreate logs in
                            // automatically.
                            Intent intent = new Intent(getBaseContext(), HomesActivity.class);
                            intent.putExtra("jsonid2", agentId);
                            intent.putExtra("Agent_id", agentId);
                            intent.putExtra("jsonpw2", password);
                            intent.putExtra("jsonMapaddress", mapAddress);
                            intent.putExtra("agentid", agentId);
                            intent.putExtra("currentversion", getIntent().getStringExtra("currentversion"));
                            sessionStore =
                                    new SnackbarHolder.AgentSession(
                                            getBaseContext().getApplicationContext());
                            sessionStore.setAgentId(agentId);
                            SharedPreferences.Editor edits = rememberMePrefs.edit();
                            edits.putString("agentid", agentId);
                            edits.putString("password", password);
                            edits.commit();
                            startActivity(intent);
                            finish();
                            // Called after startActivity and finish, so the slide animation
                            // applies to this switch.
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else if (responseCode.equals("202")) {
                            DialogUtils.hideLoading();
                            failedAttempts++;
                            if (failedAttempts == 3) {
                                DialogUtils.showMessage(LoginActivity.this, R.string.erro202);
                            }
                        } else {
                            // Any other status code only hides the loading indicator and shows no
                            // message.
                            DialogUtils.hideLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtils.hideLoading();
                        DialogUtils.showMessage(LoginActivity.this, R.string.errorserver);
                    }
                }
            }, new ErrorCallback() {
                @Override
                public void onError(String error) {
                    DialogUtils.hideLoading();
                    DialogUtils.showMessage(LoginActivity.this, R.string.errorserver);
                }
            });
        }
    }

    /**
     * onBackPressed routes here. Only "yes" finishes the activity; "no" just closes the dialog.
     */
    public void showExitDialog() {
        AlertDialog exitDialog =
                new AlertDialog.Builder(this)
                        .setMessage(R.string.exitQuestion)
                        .setPositiveButton(
                                R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                        .setNegativeButton(
                                R.string.no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .show();
        DialogUtils.styleDialog(this, exitDialog);
    }

    /**
     * Clears the views already in fmLayout, then replaces the hosted fragment. The argument must
     * be a Fragment or the cast throws. The transaction is scheduled by commit rather than run on
     * the spot.
     */
    public void showFragment(Object newFragment) {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fmLayout);
        frameLayout.removeAllViews();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fmLayout, (Fragment) newFragment);

        fragmentTransaction.commit();
    }

    public String getLanguage() {
        return this.language;
    }

    @Override
    public void onLanguageSelected(String opComplete, String lan_id) {
        Fragment fmg = null;
        if (opComplete.equals("btnOK") && lan_id.equals("null")) {
            Toast.makeText(getApplicationContext(), "Choose language", Toast.LENGTH_SHORT).show();
            return;
        } else if (opComplete.equals("btnOK") && lan_id.equals("eng")) {
            String languageToLoad = "default";
            Locale locale = new Locale(languageToLoad);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
            DialogUtils.setLanguage(this, "default");
            this.language = "en";
            fmg = new LoginFragment();
        } else if (opComplete.equals("btnOK") && lan_id.equals("kh")) {
            String languageToLoad = "km";
            Locale locale = new Locale(languageToLoad);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
            DialogUtils.setLanguage(this, "km");
            this.language = "km";
            fmg = new LoginFragment();
        } else if (opComplete.equals("btnCancel") && lan_id.equals("null")) {
            fmg = new LoginFragment();
        } else {
            return;
        }
        showFragment(fmg);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        this.serverAddress = AppConfig.getServerAddress(this);
        loadLanguage();
        fragmentLayout = (FrameLayout) findViewById(R.id.fmLayout);
        showFragment(new LoginFragment());
        deviceId =
                android.provider.Settings.Secure.getString(
                        getApplicationContext().getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID)
                        + android.os.Build.DEVICE;
        rememberMePrefs = getSharedPreferences("RememberMe", Context.MODE_PRIVATE);
        String savedAgentId = rememberMePrefs.getString("agentid", null);
        String savedPwd = rememberMePrefs.getString("password", null);
        // Log in automatically with remembered credentials
        if (savedAgentId != null && savedPwd != null) {
            loginId = savedAgentId;
            loginPassword = savedPwd;
            attemptLogin();
        }
        DialogUtils.hideLoading();

    }
}
