package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.BooleanCallback;
import helpers.SnackbarHolder;
import utils.DialogUtils;

/**
 * Base of the app's screens: registers itself as the current activity for utils.DialogUtils and
 * helpers.SnackbarHolder, and reports the network connectivity to the screen's ready callback.
 */
public class BaseActivity extends AppCompatActivity {

    private BooleanCallback readyCallback;
    private Boolean lastConnected;
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reportConnectivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerCurrent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCurrent();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(connectivityReceiver);
        super.onPause();
    }

    private void registerCurrent() {
        DialogUtils.setCurrentActivity(this);
        SnackbarHolder.context = this;
    }

    /**
     * Calls back at once with whether the device is connected, and again whenever that changes
     * while the screen is in front.
     */
    public void setReadyCallback(BooleanCallback callback) {
        readyCallback = callback;
        lastConnected = null;
        reportConnectivity();
    }

    private void reportConnectivity() {
        if (readyCallback == null) {
            return;
        }
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        if (lastConnected == null || lastConnected != connected) {
            lastConnected = connected;
            readyCallback.onResult(connected);
        }
    }
}
