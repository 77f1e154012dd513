/*
 * Click handler that sends the SellLottery screen's pending bets as one checkout. After disabling
 * the checkout button, it either reports an empty list or turns each bet into a JSON object. The
 * objects are wrapped under "persons", saved with saveAgentJson and posted as JSON to
 * lottery.checkoutUrl. CheckoutCallback and CheckoutErrorCallback get this listener and act on the
 * same lottery.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery;

import android.content.DialogInterface;
import android.widget.Toast;

import com.priretro.sinong.a5dapp.R;

import utils.DialogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.ApiClient;

class SellClickListener implements DialogInterface.OnClickListener {
    final SellLottery lottery;
    /**
     * CheckoutCallback reads this flag to open CheckOutInnerPrint when true and CheckOut
     * otherwise.
     */
    final Boolean innerPrint;

    SellClickListener(SellLottery lottery, Boolean innerPrint) {
        this.lottery = lottery;
        this.innerPrint = innerPrint;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button stays disabled from here on. Only the empty-list branch below, a bet that
        // cannot be sent, or the checkout callbacks turn it back on.
        lottery.checkoutButton.setEnabled(false);
        try {
            // An adapter count of 0 shows the nodata message, re-enables the button and posts
            // nothing.
            if (lottery.betAdapter.getItemCount() == 0) {
                DialogUtils.showMessage(lottery,R.string.nodata);
                lottery.checkoutButton.setEnabled(true);
                DialogUtils.hideLoading();
            }else {
                // Loading is shown here, hidden after each row is built, and shown again just
                // before the post.
                DialogUtils.showLoading();
                JSONArray jsArray = new JSONArray();
                for (int i = 0; i < lottery.betList.size(); i++) {
                    JSONObject jsobj = new JSONObject();
                    try {
                        jsobj.put("game_id", "" + lottery.betList.get(i).getType());
                        // Agent_id and userid both carry agentCode.
                        jsobj.put("Agent_id", lottery.agentCode);
                        jsobj.put("draw_id", lottery.selectedDraw);
                        jsobj.put("combination", "" + lottery.betList.get(i).getBeltnummber());
                        jsobj.put("bet_date", lottery.saleDateText.getText().toString());
                        jsobj.put("bet_cost", "" + lottery.betList.get(i).getBeltcost());
                        // multiplier is getAmount() divided by bet_cost getBeltcost(). For example, 600 and 200 give
                        // "3".
                        jsobj.put("multiplier", ""+(lottery.betList.get(i).getAmount()/lottery.betList.get(i).getBeltcost()));
                        jsobj.put("qp", "0");
                        jsobj.put("userid", lottery.agentCode);
                        // P_ID is the length of getPost()'s text, and POS is the text itself; for
                        // example, a post of "ABC" gives P_ID "3".
                        jsobj.put("P_ID", "" + lottery.betList.get(i).getPost().length());
                        jsobj.put("POS", "" + lottery.betList.get(i).getPost());
                        jsobj.put("chanel_id", "1");
                        jsArray.put(jsobj);
                        DialogUtils.hideLoading();
                    } catch (Exception e) {
                        // A bet that cannot be sent stops the checkout, so no part of the list
                        // is posted.
                        DialogUtils.showMessage(lottery,R.string.checkagain);
                        lottery.checkoutButton.setEnabled(true);
                        DialogUtils.hideLoading();
                        return;
                    }
                }
                JSONObject requestBody = new JSONObject();
                try {
                    requestBody.put("persons", jsArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The body is saved before the post, so it is kept even when the post fails.
                lottery.saveAgentJson(requestBody.toString());
                DialogUtils.showLoading();
                // A new ApiClient is created for each click and kept on lottery.apiClient.
                lottery.apiClient = new ApiClient(lottery);
                lottery.apiClient.postJson(lottery.checkoutUrl, new CheckoutCallback(this), requestBody, new CheckoutErrorCallback(this));
            }
        } catch (Exception e) {
            // Any other exception only shows its message in a toast.
            Toast.makeText(lottery.getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
}
