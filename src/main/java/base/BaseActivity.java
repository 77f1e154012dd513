package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.priretro.sinong.a5dapp.Tools.CheckInternet.ConnectivityReceiver;
import com.priretro.sinong.a5dapp.app.AppController;

import callbacks.BooleanCallback;
import helpers.SnackbarHolder;
import utils.DialogUtils;

/**
 * Base of the app's screens: registers itself as the current activity for utils.DialogUtils and
 * helpers.SnackbarHolder, registers the ConnectivityReceiver while in front and, as its listener,
 * shows the "no internet" snackbar and reports the network connectivity to the screen's ready callback.
 */
public class BaseActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {

    private BooleanCallback readyCallback;
    private Boolean lastConnected;
    private ConnectivityReceiver connectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerCurrent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCurrent();
        AppController.getInstance().setConnectivityListener(this);
        ConnectivityReceiver.register();
        connectivityReceiver = ConnectivityReceiver.instance;
        registerReceiver(connectivityReceiver, ConnectivityReceiver.intentFilter);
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
        reportConnectivity(ConnectivityReceiver.isConnected());
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        ConnectivityReceiver.updateSnackbar(connected);
        reportConnectivity(connected);
    }

    private void reportConnectivity(boolean connected) {
        if (readyCallback == null) {
            return;
        }
        if (lastConnected == null || lastConnected != connected) {
            lastConnected = connected;
            readyCallback.onResult(connected);
        }
    }
}
