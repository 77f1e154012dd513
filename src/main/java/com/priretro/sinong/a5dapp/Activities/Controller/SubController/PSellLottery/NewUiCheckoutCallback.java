/*
 * Handles a successful reply to the NewUI checkout form post sent by NewUiSellClickListener. The
 * raw reply is saved to the "jsonResultCheckout" preferences and the balance is reloaded. Only
 * then is the reply parsed as a JSON array, with each row's values written straight into fields of
 * clickListener.ui. Status "200" clears the pending tickets and records and opens a ticket screen
 * chosen by ui.deviceId. Other codes show a message and keep the records.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.priretro.sinong.a5dapp.Activities.Controller.SubController.tickets.mysale_min_printer;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.tickets.mysale_ticket;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.tickets.mysale_ticket_thermal_prt;
import com.priretro.sinong.a5dapp.R;

import j5.SuccessCallback;

import n5.DialogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import r5.QrCodeGenerator;

/**
 * Holds only the listener, whose ui field is both the source of the screen state and the target
 * for every parsed value.
 */
class NewUiCheckoutCallback implements SuccessCallback {
    final NewUiSellClickListener clickListener;

    NewUiCheckoutCallback(NewUiSellClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(String response) {
        // Saving happens before parsing, so even a reply that fails to parse is stored under key
        // "1". clear() removes any earlier keys of this file first.
        SharedPreferences pre = clickListener.ui.getApplicationContext().getSharedPreferences(
                "jsonResultCheckout",
                clickListener.ui.getApplicationContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.clear();
        editor.putString("1", response);
        editor.commit();
        // The balance reload runs for every reply, whatever its status.
        clickListener.ui.loadBalance();
        try {
            // The whole reply is written to the debug log under the tag "Hello".
            Log.d("Hello",response.toString());
            JSONArray jsonArray = new JSONArray(response);
            // Each row overwrites the same ui fields, so only the last row's values survive.
            // itemCount ends as the number of rows; for example, two rows give 2. Because the
            // values live on ui, an empty array leaves them as an earlier call set them.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                clickListener.ui.statusCode =  jsonObject.getString("tt");
                clickListener.ui.replyAgentId =  jsonObject.getString("agent_id");
                clickListener.ui.replyDrawId =  jsonObject.getString("draw_id");
                clickListener.ui.replyGameId =  jsonObject.getString("game_id");
                clickListener.ui.replyBetCost =  jsonObject.getString("bet_cost");
                clickListener.ui.replyPos =  jsonObject.getString("pos");
                clickListener.ui.replyTotal =  jsonObject.getString("total");
                clickListener.ui.replyBetType =  jsonObject.getString("bet_type");
                clickListener.ui.replySbuy =  jsonObject.getString("sbuy");
                // The next five keys land in fields named differently from them: req_id goes to
                // hintText, tsn to beltCode, tid to sentCode, sale_date to extraText and tktcost
                // to lastText.
                clickListener.ui.hintText =  jsonObject.getString("req_id");
                clickListener.ui.beltCode =  jsonObject.getString("tsn");
                clickListener.ui.sentCode =  jsonObject.getString("tid");
                clickListener.ui.extraText =  jsonObject.getString("sale_date");
                clickListener.ui.lastText =  jsonObject.getString("tktcost");
                clickListener.ui.itemCount = i + 1;
            }
            // The status is trimmed before comparison, so " 200 " counts as a sale.
            if (clickListener.ui.statusCode.trim().equals("200")) {

                // In every branch the button comes back only when loginReady is true.
                if(clickListener.ui.loginReady==true){
                    clickListener.ui.checkoutButton.setEnabled(true);
                }else {
                    clickListener.ui.checkoutButton.setEnabled(false);
                }
                    DialogUtils.dismissProgress();
                    // savedTotal is taken before totalAmountText is set to "0" a few lines down,
                    // so it keeps the amount just sold.
                    clickListener.ui.savedTotal = clickListener.ui.totalAmountText.getText().toString();
                    // jsonBalance is copied from ui.savedBalance, not from the reply.
                    clickListener.ui.jsonBalance = clickListener.ui.savedBalance;
                    clickListener.ui.ticketList.clear();
                    clickListener.ui.recordList.clear();
                    clickListener.ui.betNumberText = "";
                    clickListener.ui.newFlag = "N";
                    clickListener.ui.ticketAdapter.h();
                    clickListener.ui.ticketCountLabel.setText("0");
                    clickListener.ui.totalAmountText.setText("0");
                    clickListener.ui.clearSellInput();
                    // failCount goes back to 0 so NewUiErrorCallback counts three new failures
                    // before it clears anything.
                    clickListener.ui.failCount = 0;
                    clickListener.ui.qrGenerator = new QrCodeGenerator(clickListener.ui);
                    Intent netIntent;
                /* printer print **************************************************************************************************/
                    switch (clickListener.ui.deviceId) {
                        case "ThermalPrinter":
                            netIntent = new Intent(clickListener.ui,mysale_ticket_thermal_prt.class);
                            // jsonTsn carries the tsn and totalticket the tktcost. jsonTid carries
                            // hintText, which holds req_id.
                            netIntent.putExtra("jsonTsn", clickListener.ui.beltCode);
                            netIntent.putExtra("jsonagnetId",clickListener.ui.replyAgentId);
                            netIntent.putExtra("jsonDraw", clickListener.ui.replyDrawId);
                            netIntent.putExtra("jsonCurrentdate",clickListener.ui.extraText);
                            netIntent.putExtra("totalticket",clickListener.ui.lastText);
                            netIntent.putExtra("jsonTid", clickListener.ui.hintText);
                            clickListener.ui.startActivity(netIntent);
                            clickListener.ui.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            break;
                        case "InnerPrinter":
                        case "IposPrinter":
                            DialogUtils.dismissProgress();
                            netIntent = new Intent(clickListener.ui, mysale_ticket.class);
                            netIntent.putExtra("jsonTsn", clickListener.ui.beltCode);
                            netIntent.putExtra("jsonagnetId",clickListener.ui.replyAgentId);
                            netIntent.putExtra("jsonDraw", clickListener.ui.replyDrawId);
                            netIntent.putExtra("jsonCurrentdate",clickListener.ui.extraText);
                            netIntent.putExtra("totalticket",clickListener.ui.lastText);
                            netIntent.putExtra("jsonTid", clickListener.ui.hintText);
                            clickListener.ui.startActivity(netIntent);
                            break;
                        default:
                            DialogUtils.dismissProgress();
                            netIntent = new Intent(clickListener.ui, mysale_min_printer.class);
                            netIntent.putExtra("jsonTsn", clickListener.ui.beltCode);
                            netIntent.putExtra("jsonagnetId",clickListener.ui.replyAgentId);
                            netIntent.putExtra("jsonDraw", clickListener.ui.replyDrawId);
                            netIntent.putExtra("jsonCurrentdate",clickListener.ui.extraText);
                            netIntent.putExtra("totalticket",clickListener.ui.lastText);
                            netIntent.putExtra("jsonTid", clickListener.ui.hintText);
                            clickListener.ui.startActivity(netIntent);
                            break;
                    }
                    // The progress dialog is dismissed again after the switch, whichever case ran.
                    DialogUtils.dismissProgress();
            }else {
                // Non-200 codes keep the records. "0" shows sellclose, "404" and any unlisted code
                // show nodrawopen, "406" shows creditnotenough and "407" shows blockedcredit.
                if (clickListener.ui.statusCode.trim().equals("0")) {
                    if(clickListener.ui.loginReady==true){
                        clickListener.ui.checkoutButton.setEnabled(true);
                    }else {
                        clickListener.ui.checkoutButton.setEnabled(false);
                    }
                    DialogUtils.dismissProgress();
                    clickListener.ui.showMessageDialog(clickListener.ui.getString(R.string.sellclose));
                }else if (clickListener.ui.statusCode.trim().equals("404")) {
                    if(clickListener.ui.loginReady==true){
                        clickListener.ui.checkoutButton.setEnabled(true);
                    }else {
                        clickListener.ui.checkoutButton.setEnabled(false);
                    }
                    DialogUtils.dismissProgress();
                    clickListener.ui.showMessageDialog(clickListener.ui.getString(R.string.nodrawopen));
                }else if (clickListener.ui.statusCode.trim().equals("406")) {
                    if(clickListener.ui.loginReady==true){
                        clickListener.ui.checkoutButton.setEnabled(true);
                    }else {
                        clickListener.ui.checkoutButton.setEnabled(false);
                    }
                    DialogUtils.dismissProgress();
                    clickListener.ui.showMessageDialog(clickListener.ui.getString(R.string.creditnotenough));
                }else if (clickListener.ui.statusCode.trim().equals("407")) {
                    if(clickListener.ui.loginReady==true){
                        clickListener.ui.checkoutButton.setEnabled(true);
                    }else {
                        clickListener.ui.checkoutButton.setEnabled(false);
                    }
                    DialogUtils.dismissProgress();
                    clickListener.ui.showMessageDialog(clickListener.ui.getString(R.string.blockedcredit));
                }
                else {
                    if(clickListener.ui.loginReady==true){
                        clickListener.ui.checkoutButton.setEnabled(true);
                    }else {
                        clickListener.ui.checkoutButton.setEnabled(false);
                    }
                    DialogUtils.dismissProgress();
                    clickListener.ui.showMessageDialog(clickListener.ui.getString(R.string.nodrawopen));
                }
            }
        } catch (Exception e) {
            // A reply that is not a JSON array, or a row missing any key read above, is reported
            // as a checkout not done. The pending records are kept.
            DialogUtils.dismissProgress();
            // The button follows loginReady directly, with the same effect as in the status
            // branches.
            clickListener.ui.checkoutButton.setEnabled(clickListener.ui.loginReady);
            clickListener.ui.showMessageDialog(clickListener.ui.getString(R.string.checkoutnotsuccess));
        }
    }
}
