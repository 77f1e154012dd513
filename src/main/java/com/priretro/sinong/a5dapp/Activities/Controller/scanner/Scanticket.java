/*
 * Lets an agent type or scan a ticket code and check it with the server. The two scan buttons
 * start the ZXing scanner with Caputer as the capture screen, and onActivityResult copies the
 * scanned text into the input field. The verify button rejects an empty field and otherwise calls
 * verifyTicket. verifyTicket sends the code and the saved agent id to the ticket address read in
 * onCreate, stores the reply, and uses its status to either open ViewVerifyTicket or show a
 * dialog.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.scanner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PVerifyTicket.ViewVerifyTicket;
import com.priretro.sinong.a5dapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import dialogs.MessageDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import callbacks.ErrorCallback;
import callbacks.SuccessCallback;
import utils.DialogUtils;
import network.ApiClient;
import network.AppConfig;

public class Scanticket extends AppCompatActivity {
    private ApiClient ticketApi;
    EditText ticketInput;
    /**
     * Stays empty until onCreate fills it from AppConfig.
     */
    private String ticketUrl = "";
    /**
     * Read again from the RememberMe preferences on every verification; it is null if no agentid
     * was saved.
     */
    private String agentId = "";
    FloatingActionButton scanButton;
    FloatingActionButton verifyButton;
    FloatingActionButton frontScanButton;
    SharedPreferences prefs;
    MessageDialog messageDialog;
    /**
     * Only a fully empty field is caught here; text with spaces passes and is trimmed before
     * sending. Each call builds a new ApiClient and sends the text, the agent id and the fixed
     * value "1". Every path through both callbacks hides the loading indicator.
     */
    public void verifyTicket() {
        if (ticketInput.getText().toString().equals(""))
        {
            DialogUtils.showMessage(this, R.string.checkagain);
            return;
        }
        else
        {
            agentId = prefs.getString("agentid", null);
            ticketApi = new ApiClient(this);
            ticketApi.setRequest(ticketInput.getText().toString().trim(), agentId,"1");
            ticketApi.send(ticketUrl, new SuccessCallback() {
                // Holds the reply's status. It stays empty if parsing fails, which leads to the
                // final else branch.
                String code="";
                @Override
                public void onSuccess(String result) {
                    // The store is cleared and the raw reply is saved under key "1" before
                    // parsing, so it is kept even when the JSON is invalid. commit writes
                    // synchronously.
                    SharedPreferences myWinTickets = getApplicationContext().getSharedPreferences("myWinTicket",MODE_PRIVATE);
                    SharedPreferences.Editor editorWinTicket = myWinTickets.edit();
                    editorWinTicket.clear();
                    editorWinTicket.putString("1",result);
                    editorWinTicket.commit();
                    try {
                        JSONArray json = new JSONArray(result);
                        // Each element overwrites code, so the last element's "tt" decides. For
                        // example, [{"tt":"200"},{"tt":"504"}] ends with code "504". An empty
                        // array leaves code empty.
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject ticket = json.getJSONObject(i);
                            code = ticket.getString("tt");
                        }


                    } catch (Exception e) {
                        DialogUtils.hideLoading();
                        Toast.makeText(getApplicationContext(), "Error" + e, Toast.LENGTH_SHORT)
                                .show();
                    }

                    // Status 200 opens the ticket view with the agent id and the trimmed ticket
                    // text. 504 and every other value each show their own attention dialog.
                    if(code.equals("200"))
                    {
                        DialogUtils.hideLoading();
                        Intent nextint = new Intent(getBaseContext(), ViewVerifyTicket.class);
                        nextint.putExtra("agentID", agentId);
                        nextint.putExtra("winticket", ticketInput.getText().toString().trim());
                        startActivity(nextint);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    else if (code.equals("504"))
                    {
                        DialogUtils.hideLoading();
                        messageDialog = new MessageDialog("Sucess", "សុំបុត្រនេះបានបើករង្វាន់រួចហើយ!", R.drawable.attention);
                        messageDialog.show(getSupportFragmentManager(), "custom_dialog");
                    }
                    else
                    {
                        DialogUtils.hideLoading();
                        messageDialog = new MessageDialog("Sucess", "សំបុត្រនេះមិនមានរង្វាន់!", R.drawable.attention);
                        messageDialog.show(getSupportFragmentManager(), "custom_dialog");
                    }
                }
            }, new ErrorCallback() {
                @Override
                public void onError(String result) {
                    DialogUtils.hideLoading();
                    DialogUtils.showMessage(Scanticket.this, R.string.errorserver);
                }
            });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult.getContents() != null) {
            ticketInput.setText(scanningResult.getContents());
        } else
        {
            Toast.makeText(getApplicationContext(), "No Content", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanticket);
        prefs = getSharedPreferences("RememberMe", MODE_PRIVATE);
        ticketInput = (EditText) findViewById(R.id.add_alarm_action_text);
        scanButton   = (FloatingActionButton) findViewById( R.id.btn_scan );
        verifyButton = (FloatingActionButton) findViewById(R.id.add_alarm_fab);
        frontScanButton = (FloatingActionButton) findViewById(R.id.add_person_fab);
        // Must be set before getTicketUrl. The address is read only once here, so a later change is not
        // seen until the activity is recreated.
        AppConfig.context = this;
        ticketUrl = AppConfig.getTicketUrl(this);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentIntegrator scanner = new IntentIntegrator(Scanticket.this);
                scanner.setPrompt("\u1785\u17bb\u1785\u1794\u17ca\u17bc\u178f\u17bb\u1784\u179f\u1798\u17d2\u179b\u17c1\u1784\u178a\u17be\u1798\u17d2\u1794\u17b8\u1794\u1793\u17d2\u1790\u17c2\u17ac\u1794\u1793\u17d2\u1790\u1799\u1796\u1793\u17d2\u179b\u17ba");
                scanner.setBeepEnabled(true);
                scanner.setOrientationLocked(true);
                // Caputer is launched instead of the library's default capture screen.
                scanner.setCaptureActivity(Caputer.class);
                scanner.initiateScan();
            }
        });
        frontScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator scanner = new IntentIntegrator(Scanticket.this);
                scanner.setPrompt("\u1785\u17bb\u1785\u1794\u17ca\u17bc\u178f\u17bb\u1784\u179f\u1798\u17d2\u179b\u17c1\u1784\u178a\u17be\u1798\u17d2\u1794\u17b8\u1794\u1793\u17d2\u1790\u17c2\u17ac\u1794\u1793\u17d2\u1790\u1799\u1796\u1793\u17d2\u179b\u17ba");
                scanner.setBeepEnabled(true);
                scanner.setOrientationLocked(true);
                scanner.setCaptureActivity(Caputer.class);
                // The setup matches the other scan button except that camera id 1 is requested.
                scanner.setCameraId(1);
                scanner.initiateScan();
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tests pass only for an empty field, so whitespace-only text goes on to
                // verifyTicket.
                if (ticketInput.getText().toString().equals("") || ticketInput.getText().toString().length() == 0)
                {
                    messageDialog = new MessageDialog("Sucess", "\u179f\u17bc\u1798\u1792\u17d2\u179c\u17be\u1780\u17b6\u179a\u179f\u17d2\u1780\u17c1\u1793\u179f\u17c6\u1794\u17bb\u178f\u17d2\u179a!", R.drawable.attention);
                    messageDialog.show(getSupportFragmentManager(), "custom_dialog");
                }
                else
                {
                    verifyTicket();
                }
            }
        });
    }
}
