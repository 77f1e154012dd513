/*
 * Click handler that posts the NewUI screen's pending records as one checkout. It disables the
 * checkout button, then either reports there is nothing to sell or builds one JSON object per
 * entry of ui.recordList. The array is sent as a form field to ui.pendingValue.
 * NewUiCheckoutCallback and NewUiErrorCallback receive this listener and work on the same ui.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery;

import android.content.DialogInterface;
import android.widget.Toast;

import com.priretro.sinong.a5dapp.R;

import java.util.HashMap;
import java.util.Map;

import l2.FormEncoder;

import n5.DialogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import t5.ApiClient;

class NewUiSellClickListener implements DialogInterface.OnClickListener {
    final SellLotteryNewUI ui;

    NewUiSellClickListener(SellLotteryNewUI ui) {
        this.ui = ui;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button stays disabled until the empty branch below, a row that fails to build or a
        // callback re-enables it.
        ui.checkoutButton.setEnabled(false);
        try {
            // The nothing-to-sell test asks ticketAdapter.c(), while the objects are built from
            // recordList. When c() returns 0, a nodata message is shown and the button is
            // re-enabled without any post.
            if (ui.ticketAdapter.c() == 0) {
                    DialogUtils.showMessage(ui,R.string.nodata);
                    DialogUtils.dismissProgress();
                    ui.checkoutButton.setEnabled(true);
            } else {
                JSONArray jsobjectArra = new JSONArray();
                JSONObject jsobjectPost = new JSONObject();
                for (int i = 0; i < ui.recordList.size(); i++) {
                    JSONObject jsobject = new JSONObject();
                    try {
                        // Every value is sent as text. Agent, draw, sale date, device number and
                        // request id are the same in every row, and chanel_id is fixed at "1".
                        jsobject.put("game_id", "" + ui.recordList.get(i).d());
                        jsobject.put("agent_id", ui.agentId);
                        jsobject.put("draw_id", ui.selectedDraw);
                        jsobject.put("combination", "" + ui.recordList.get(i).c());
                        jsobject.put("bet_date", ui.saleDateText.getText().toString());
                        jsobject.put("bet_cost", "" + ui.recordList.get(i).a());
                        jsobject.put("pos", "" + ui.recordList.get(i).e());
                        jsobject.put("chanel_id", "1");
                        jsobject.put("bet_type", ""+ui.recordList.get(i).b() );
                        jsobject.put("sbuy",""+ui.recordList.get(i).f());
                        jsobject.put("deviceid",ui.deviceNo);
                        jsobject.put("req_id",ui.requestId);
                        jsobjectArra.put(jsobject);
                        DialogUtils.dismissProgress();
                    } catch (Exception e) {
                        // A row that fails to build stops the checkout after a toast, so no part of
                        // the records is sent.
                        Toast.makeText(ui.toastContext,e.getMessage() + "Server Response null",Toast.LENGTH_LONG).show();
                        ui.checkoutButton.setEnabled(true);
                        return;
                    }
                }
                try {
                    jsobjectPost.put("requeststring",jsobjectArra.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.dismissProgress();
                }

                // The progress dialog is shown only once all rows are built; the dismiss calls
                // inside the loop come before it.
                DialogUtils.showProgress();
                Map<String, String> jsonValues = new HashMap<>();
                // The form carries one field, requeststring, holding the array's JSON text such as
                // [{"game_id":"…",…}], which FormEncoder encodes.
                jsonValues.put("requeststring",jsobjectArra.toString());
                String jsonDEncode = new FormEncoder().encode(jsonValues);
                // A new ApiClient is made for each click and kept on ui.requestClient.
                ui.requestClient = new ApiClient(ui);
                ui.requestClient.postForm(ui.pendingValue,new NewUiCheckoutCallback(this),jsonDEncode,new NewUiErrorCallback(this));
            }
        } catch (Exception e) {
            // Any other exception only shows a toast.
            Toast.makeText(ui.getApplicationContext(),"Error" + e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
}
