/*
 * Changes the agent's passcode: reSetClick reads the old and new codes, sends them with the
 * agentid from "RememberMe" prefs to the "resetpwd" endpoint, and shows a blocking progress dialog
 * meanwhile. The reply is a JSON array whose last element's "tt" code chooses a message for 200,
 * 204, 205 or 206; any other code just closes the progress dialog with no feedback. Every outcome,
 * including parse failure and server error, dismisses progressDialog, which is shared state set by
 * reSetClick and read by the callbacks.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.pwdmng;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.sunmiprinter.BaseApp;

import callbacks.ErrorCallback;
import callbacks.SuccessCallback;

import utils.DialogUtils;

import network.ApiClient;
import network.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResetpwdActivity extends AppCompatActivity {

    private TextView oldCodeText;
    private TextView newCodeText;
    private ProgressBar progressBar;

    private ApiClient request;

    private String endpoint = "";
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    BaseApp app;
    private String resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);

        progressBar = (ProgressBar) findViewById(R.id.progressBarreport);

        prefs = getSharedPreferences("RememberMe", MODE_PRIVATE);
        endpoint = AppConfig.getUrl("resetpwd");

        app = (BaseApp) getApplication();
    }

    /**
     * code must be numeric, or parseInt throws. The only callers pass one of the codes "200" to
     * "206". Only code 200 leaves the screen; any other code just closes the dialog.
     */
    public void showResultDialog(String message,  String code) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message)
                .setCancelable(true);
        // The only button; whether it leaves the screen depends on the code passed in.
        builder.setPositiveButton(getResources().getString(R.string.mydl_exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (Integer.parseInt(code) == 200) {
                    // After a successful change this leaves the screen, then closes the dialog.
                    onBackPressed();
                    dialog.cancel();

                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void btnBack(View view) {
        // Leaves the screen directly with no confirmation.
        super.onBackPressed();
    }

    public void reSetClick(View view) {

        // Shown at once and kept in the field so each callback path below can dismiss it.
        progressDialog = ProgressDialog.show(ResetpwdActivity.this, "Reset Passcode ","Please Wait...");

        // Looked up on every click; the text is read at send time.
        oldCodeText = (TextView) findViewById(R.id.txtoldcode);
        newCodeText = (TextView) findViewById(R.id.txtnewcode);


        // Null when no agentid was saved; sent as is.
        String agentid = prefs.getString("agentid", null);


        //start send get data
        request = new ApiClient(this);
        request.setResetParams(agentid, oldCodeText.getText().toString(), newCodeText.getText().toString());
        request.send(endpoint, new SuccessCallback() {
            // These keep the values of the last array element. An empty array leaves code as "",
            // which falls to the default branch.
            String code = "";
            String message = "";
            @Override
            public void onSuccess(String result) {

            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject object = jsonArray.getJSONObject(i);
                    code = object.getString("tt");
                    message = object.getString("sms");
                }

                // Keeps the last received code on the activity after the callback ends.
                resultCode = code;
                // Each known code maps to its own string resource, and the code is passed on so
                // the exit button knows whether to leave the screen.
                switch (code) {
                    case "200":
                        progressDialog.dismiss();
                        showResultDialog(getResources().getString(R.string.mydl_200),code);
                        break;

                    case "204":
                        progressDialog.dismiss();
                        showResultDialog(getResources().getString(R.string.mydl_204),code);
                        break;

                    case "205":
                        progressDialog.dismiss();
                        showResultDialog(getResources().getString(R.string.mydl_205),code);
                        break;
                    case "206":
                        progressDialog.dismiss();
                        showResultDialog(getResources().getString(R.string.mydl_206),code);
                        break;


                    // Any other code, for example "201" or the empty string from an empty array,
                    // only closes the progress dialog and shows nothing.
                    default:
                        progressDialog.dismiss();
                        break;


                }//end switch
            } catch(Exception e){
                // Reached when the reply is not a JSON array or an element lacks "tt" or "sms";
                // the exception text goes into the toast.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Error" + e, Toast.LENGTH_SHORT).show();
            }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(String result) {
                // Server or network failure: the progress dialog is closed and a generic server
                // error message is shown.
                progressDialog.dismiss();
                DialogUtils.showMessage(ResetpwdActivity.this, R.string.errorserver);
            }
        });


    }

}
