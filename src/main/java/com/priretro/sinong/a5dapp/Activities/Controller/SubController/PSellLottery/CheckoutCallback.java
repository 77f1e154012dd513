/*
 * Handles a successful reply to the SellLottery checkout post, which SellClickListener sends with
 * this callback attached. The raw reply is first written to the "jsonResultCheckout" preferences
 * and the agent balance is reloaded. The reply is then parsed as a JSON array of rows, and the
 * last row supplies the ticket fields. Status "200" in that row's TT field clears the pending
 * bets, builds a QR image of the TSN and opens CheckOutInnerPrint or CheckOut according to the
 * listener's innerPrint flag. Any other status shows a message and keeps the bets. All screen
 * state is read and written through clickListener.lottery.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.priretro.sinong.a5dapp.R;

import callbacks.SuccessCallback;

import utils.DialogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import qrcode.QrCodeGenerator;

/**
 * Keeps the parsed row values as fields so the branches after the loop can read them;
 * SellClickListener creates a new instance for each post.
 */
class CheckoutCallback implements SuccessCallback {
    final SellClickListener clickListener;
    /**
     * Every field starts as an empty string, so an empty array leaves statusCode as "". That
     * matches no known code and falls to the final branch with the nodrawopen message.
     */
    private String balance;
    private String tsn;
    private String agentId;
    private String drawId;
    private String closeSell;
    private String statusCode;
    private String tid;
    private String saleDate;

    CheckoutCallback(SellClickListener clickListener) {
        this.clickListener = clickListener;
        balance = "";
        tsn = "";
        agentId = "";
        drawId = "";
        closeSell = "";
        statusCode = "";
        tid = "";
        saleDate = "";
    }

    @Override
    public void onSuccess(String response) {
        // The reply is saved under key "1" before it is parsed, so it is stored even when parsing
        // fails. clear() first drops any other keys in this file, and commit() writes
        // synchronously.
        SharedPreferences pre = clickListener.lottery.getApplicationContext().getSharedPreferences(
                "jsonResultCheckout",
                clickListener.lottery.getApplicationContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.clear();
        editor.putString("1", response);
        editor.commit();
        // The balance reload runs for every reply, whatever its status and whether or not it
        // parses.
        clickListener.lottery.loadAgentBalance();
        try {
            // A reply that is not a JSON array, or a row missing any key read below, throws into
            // the catch, which reports the checkout as not done and keeps the pending bets.
            JSONArray jsonArray = new JSONArray(response);
            // Each row overwrites the same fields, so only the last row's values reach the print
            // screen. rowCount ends as the number of rows. For example, three rows give 3, which is
            // sent as "countrow".
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                balance = jsonObject.getString("Balance");
                tsn = jsonObject.getString("TSN");
                agentId = jsonObject.getString("Agent_id");
                drawId =  jsonObject.getString("draw_id");
                closeSell = jsonObject.getString("Close_sell");
                statusCode = jsonObject.getString("TT");
                tid = jsonObject.getString("TID");
                saleDate = jsonObject.getString("sale_date");
                clickListener.lottery.rowCount = i + 1;
                DialogUtils.hideLoading();
            }
            // The status is compared after trim(), so a TT of " 200 " still counts as a sale.
            if (statusCode.trim().equals("200")) {
                // On every path the button is re-enabled only when loginReady is true; otherwise
                // it stays off.
                if(clickListener.lottery.loginReady==true){
                    clickListener.lottery.checkoutButton.setEnabled(true);
                }else {
                    clickListener.lottery.checkoutButton.setEnabled(false);
                }
                DialogUtils.hideLoading();
                String savedTotal;
                // The total is read before totalAmountText is reset to "0" below, so the print
                // screen receives the amount just sold. Reading it after the reset would send "0".
                savedTotal = clickListener.lottery.totalAmountText.getText().toString();
                // The agent balance takes the Balance of the last row.
                clickListener.lottery.agentBalance = balance;
                clickListener.lottery.betList.clear();
                clickListener.lottery.betAdapter.notifyDataSetChanged();
                clickListener.lottery.betCountText.setText("0");
                clickListener.lottery.totalAmountText.setText("0");
                clickListener.lottery.clearEntry();
                // Resetting failCount means CheckoutErrorCallback's count to three starts over
                // after each successful sale.
                clickListener.lottery.failCount = 0;

                /** QR code of the ticket serial number **/
                clickListener.lottery.qrGenerator = new QrCodeGenerator(clickListener.lottery);
                // The QR image encodes the TSN of the last row and travels to the print screen as
                // the "QRpic" extra.
                clickListener.lottery.qrGenerator.generate(tsn);
                Bitmap qrpic = clickListener.lottery.qrGenerator.getBitmap();

                /** Inner printer **/
                if(clickListener.innerPrint) {
                    Toast.makeText(clickListener.lottery.getApplicationContext(),"Into this",Toast.LENGTH_SHORT).show();
                    Intent checkouToInner = new Intent(clickListener.lottery, CheckOutInnerPrint.class);
                    checkouToInner.putExtra("jsonTsn", tsn);
                    checkouToInner.putExtra("jsonagnetId",agentId);
                    checkouToInner.putExtra("jsonDraw", drawId);
                    checkouToInner.putExtra("jsonClosesell",closeSell);
                    checkouToInner.putExtra("jsonName",clickListener.lottery.agentName);
                    checkouToInner.putExtra("jsonCurrentdate",saleDate);
                    checkouToInner.putExtra("totalmybalance",savedTotal);
                    checkouToInner.putExtra("jsonTid", tid);
                    checkouToInner.putExtra("Reprint", "notreprint");
                    checkouToInner.putExtra("countrow", "" + clickListener.lottery.rowCount);
                    checkouToInner.putExtra("QRpic", qrpic);
                    clickListener.lottery.startActivity(checkouToInner);
                }else {
                    Intent CheckoutIntent = new Intent(clickListener.lottery, CheckOut.class);
                    CheckoutIntent.putExtra("jsonTsn", tsn);
                    CheckoutIntent.putExtra("jsonagnetId",agentId);
                    CheckoutIntent.putExtra("jsonDraw", drawId);
                    CheckoutIntent.putExtra("jsonClosesell",closeSell);
                    CheckoutIntent.putExtra("jsonName",clickListener.lottery.agentName);
                    CheckoutIntent.putExtra("jsonCurrentdate",saleDate);
                    CheckoutIntent.putExtra("totalmybalance",savedTotal);
                    CheckoutIntent.putExtra("jsonTid", tid);
                    CheckoutIntent.putExtra("Reprint", "notreprint");
                    CheckoutIntent.putExtra("countrow", "" + clickListener.lottery.rowCount);
                    CheckoutIntent.putExtra("QRpic", qrpic);
                    clickListener.lottery.startActivity(CheckoutIntent);
                }
                // The slide transition follows either startActivity call.
                clickListener.lottery.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }else {
                // Non-200 codes keep the pending bets. "0" shows sellclose, "404" and any unlisted
                // code show nodrawopen, and "406" shows creditnotenough.
                if (statusCode.trim().equals("0")) {
                    if(clickListener.lottery.loginReady==true){
                        clickListener.lottery.checkoutButton.setEnabled(true);
                    }else {
                        clickListener.lottery.checkoutButton.setEnabled(false);
                    }
                    DialogUtils.hideLoading();
                    clickListener.lottery.showMessageDialog(clickListener.lottery.getString(R.string.sellclose));
                } else if (statusCode.trim().equals("404")) {
                    if(clickListener.lottery.loginReady==true){
                        clickListener.lottery.checkoutButton.setEnabled(true);
                    }else {
                        clickListener.lottery.checkoutButton.setEnabled(false);
                    }
                    DialogUtils.hideLoading();
                    clickListener.lottery.showMessageDialog(clickListener.lottery.getString(R.string.nodrawopen));
                } else if (statusCode.trim().equals("406")) {
                    if(clickListener.lottery.loginReady==true){
                        clickListener.lottery.checkoutButton.setEnabled(true);
                    }else {
                        clickListener.lottery.checkoutButton.setEnabled(false);
                    }
                    DialogUtils.hideLoading();
                    clickListener.lottery.showMessageDialog(clickListener.lottery.getString(R.string.creditnotenough));
                } else {
                    if(clickListener.lottery.loginReady==true){
                        clickListener.lottery.checkoutButton.setEnabled(true);
                    }else {
                        clickListener.lottery.checkoutButton.setEnabled(false);
                    }
                    DialogUtils.hideLoading();
                    clickListener.lottery.showMessageDialog(clickListener.lottery.getString(R.string.nodrawopen));
                }
            }
        } catch (Exception e) {
            // Setting the button straight from loginReady has the same effect as the if/else used
            // in the status branches.
            clickListener.lottery.checkoutButton.setEnabled(clickListener.lottery.loginReady);
            DialogUtils.hideLoading();
            clickListener.lottery.showMessageDialog(clickListener.lottery.getString(R.string.checkoutnotsuccess));
        }
    }
}
