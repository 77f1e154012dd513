/*
 * Runs when the NewUI checkout post fails, counting each failure on ui.failCount. The third
 * failure clears the pending tickets, records and sell input, resets the counter and shows a
 * dialog with a "Return" button.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery;

import androidx.appcompat.app.AlertDialog;

import com.priretro.sinong.a5dapp.R;

import j5.ErrorCallback;

import n5.DialogUtils;

class NewUiErrorCallback implements ErrorCallback {
    final NewUiSellClickListener clickListener;

    NewUiErrorCallback(NewUiSellClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onError(String error) {
        clickListener.ui.failCount = clickListener.ui.failCount + 1;
        // For example, a count of 2 becomes 3 here and triggers the cleanup, which sets it back to
        // 0. A successful checkout also resets it.
        if (clickListener.ui.failCount == 3) {
            DialogUtils.dismissProgress();
            clickListener.ui.ticketList.clear();
            clickListener.ui.recordList.clear();
            clickListener.ui.betNumberText = "";
            clickListener.ui.newFlag = "N";
            clickListener.ui.ticketAdapter.h();
            clickListener.ui.ticketCountLabel.setText("0");
            clickListener.ui.totalAmountText.setText("0");
            clickListener.ui.clearSellInput();
            clickListener.ui.failCount = 0;
            AlertDialog errMsg = new AlertDialog.Builder(clickListener.ui)
                    .g(R.string.checkoutnotsuccess)
                    .n("Return", new NewUiReturnClickListener(this))
                    .r();
            DialogUtils.showDialog(clickListener.ui,errMsg);
        }
        // An error of "0" performs the same two steps that then run unconditionally.
        if(error.equals("0")){
            clickListener.ui.checkoutButton.setEnabled(true);
            DialogUtils.dismissProgress();
        }
        // The button is re-enabled and the progress dismissed after every error, whatever the
        // error string.
        clickListener.ui.checkoutButton.setEnabled(true);
        DialogUtils.dismissProgress();
    }
}
