/*
 * Runs when the SellLottery checkout post fails. Each failure disables the checkout button and
 * adjusts the loading indicator. The third failure in a row also discards the pending bets and
 * shows a dialog with a "Return" button.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery;

import androidx.appcompat.app.AlertDialog;

import com.priretro.sinong.a5dapp.R;

import callbacks.ErrorCallback;

import utils.DialogUtils;

/**
 * Error handler for the SellLottery checkout post. It counts failed attempts in
 * lottery.failCount.
 */
class CheckoutErrorCallback implements ErrorCallback {
    final SellClickListener clickListener;

    CheckoutErrorCallback(SellClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onError(String error) {
        clickListener.lottery.failCount = clickListener.lottery.failCount + 1;
        // The count reaches 3 on the third failure since the last reset, which happens here or
        // after a successful sale. For example, a stored 2 becomes 3 and triggers the cleanup,
        // which sets it back to 0.
        if (clickListener.lottery.failCount == 3) {
            DialogUtils.hideLoading();
            clickListener.lottery.betList.clear();
            clickListener.lottery.betAdapter.notifyDataSetChanged();
            clickListener.lottery.betCountText.setText("0");
            clickListener.lottery.totalAmountText.setText("0");
            clickListener.lottery.clearEntry();
            clickListener.lottery.failCount = 0;
            AlertDialog errMsg = new AlertDialog.Builder(clickListener.lottery)
                    .setMessage(R.string.checkoutnotsuccess)
                    .setPositiveButton("Return", new ReturnClickListener(this))
                    .show();
            DialogUtils.styleDialog(clickListener.lottery,errMsg);
        }
        // With loginReady the indicator is hidden and shown again so it stays visible; otherwise
        // it is only hidden.
        if(clickListener.lottery.loginReady==true){
            clickListener.lottery.checkoutButton.setEnabled(false);
            DialogUtils.hideLoading();
            DialogUtils.showLoading();
        }else {
            clickListener.lottery.checkoutButton.setEnabled(false);
            DialogUtils.hideLoading();
        }
        // An error string of "0" re-enables the button that the branch above just disabled.
        if(error.equals("0")){
            clickListener.lottery.checkoutButton.setEnabled(true);
        }
    }
}
