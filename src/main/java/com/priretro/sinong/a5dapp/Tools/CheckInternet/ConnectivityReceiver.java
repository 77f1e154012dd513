/*
 * Tracks network state and shows or hides a persistent red no-internet snackbar. register keeps a
 * CONNECTIVITY_ACTION filter and a receiver instance in static fields but does not register the
 * receiver with any context. It then applies the current state to the snackbar straight away.
 * isConnected and onReceive treat only the NetworkUtils status NOT_CONNECT as offline. onReceive
 * passes its result to the static listener if one is set, and does not touch the snackbar itself.
 */
package com.priretro.sinong.a5dapp.Tools.CheckInternet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.TextView;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.priretro.sinong.a5dapp.R;

import p5.NetworkUtils;
import com.priretro.sinong.a5dapp.app.AppController;
import helpers.SnackbarHolder;

public class ConnectivityReceiver extends BroadcastReceiver {
    public static ConnectivityListener listener;
    public static IntentFilter intentFilter;
    public static ConnectivityReceiver instance;
    public static void register() {
        ConnectivityReceiver.intentFilter = new IntentFilter();
        ConnectivityReceiver.intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ConnectivityReceiver.instance = new ConnectivityReceiver();
        updateSnackbar(isConnected());
    }
    /**
     * Works through the shared SnackbarHolder. When connected, it dismisses any existing snackbar.
     * When offline, it builds a new indefinite snackbar on the root view of
     * SnackbarHolder.context, which must be an Activity for the casts to work, colours its text
     * red and shows it.
     */
    public static void updateSnackbar(boolean connected){
        SnackbarHolder.getInstance();
        if (connected) {
            if (SnackbarHolder.snackbar != null) {
                SnackbarHolder.getInstance();
                SnackbarHolder.snackbar.dismiss();
            }
        }
        else {
            String nointernet = ((Activity)SnackbarHolder.context).getString(R.string.sorrynointernet);
            SnackbarHolder.getInstance();
            SnackbarHolder.getInstance();
            SnackbarHolder.snackbar = Snackbar.make(((Activity)SnackbarHolder.context).getWindow().getDecorView().getRootView(), nointernet, BaseTransientBottomBar.LENGTH_INDEFINITE);
            SnackbarHolder.getInstance();
            TextView tvMessage = SnackbarHolder.snackbar.getView().findViewById(R.id.snackbar_text);
            tvMessage.setTextColor(Color.RED);
            SnackbarHolder.getInstance();
            SnackbarHolder.snackbar.show();
        }
    }
    /**
     * Any status other than NOT_CONNECT counts as connected, including unexpected values. The
     * check uses the application context from AppController, not an activity.
     */
    public static boolean isConnected() {
        boolean conn = true;
        String status = NetworkUtils.getConnectivityStatus(AppController.getInstance().getApplicationContext());
        Log.e("Receiver ", "" + status);
        if(status.equals("NOT_CONNECT")){
            conn = false;
            Log.e("Receiver ", "not connection");
        }else{
            conn = true;
            Log.e("Receiver ", "connected to internet");
        }
        return conn;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Applies the same test as isConnected, but with the context supplied by the broadcast.
        boolean isConnected = true;
        String status = NetworkUtils.getConnectivityStatus(context);
        Log.e("Receiver ", "" + status);
        if(status.equals("NOT_CONNECT")){
            isConnected = false;
            Log.e("Receiver ", "not connection");
        }else{
            isConnected = true;
            Log.e("Receiver ", "connected to internet");
        }
        // When no listener is set, the change is only logged.
        if (ConnectivityReceiver.listener != null) {
            ConnectivityReceiver.listener.onConnectivityChanged(isConnected);
        }
    }
    public interface ConnectivityListener {
        void onConnectivityChanged(boolean connected);
    }
}
