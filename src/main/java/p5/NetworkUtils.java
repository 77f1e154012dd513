package p5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state as Tools.CheckInternet.ConnectivityReceiver reads it.
 */
public class NetworkUtils {

    /** "NOT_CONNECT" without a connected network, else "WIFI" or "MOBILE". */
    public static String getConnectivityStatus(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return "NOT_CONNECT";
        }
        return network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
