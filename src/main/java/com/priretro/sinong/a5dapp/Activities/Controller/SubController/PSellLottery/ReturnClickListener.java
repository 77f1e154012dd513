/*
 * Positive "Return" button handler for the dialog CheckoutErrorCallback shows after the third
 * failure. onClick is empty, so pressing it only lets the dialog close as AlertDialog buttons do
 * by default.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery;

import android.content.DialogInterface;

class ReturnClickListener implements DialogInterface.OnClickListener {
    final CheckoutErrorCallback errorCallback;

    ReturnClickListener(CheckoutErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
