package network;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.app.AppController;

/**
 * The lottery server's URLs: one path per endpoint on the base URL, which is the server_host
 * setting plus the port saved by the port setting (prefs "ServerPort"/"port"; empty = server_port).
 */
public class AppConfig {

    /** When set, the getters without a Context use it; else the application. */
    public static Context context;

    /** The endpoint named key, e.g. "getversion". */
    public static String getUrl(String key) {
        return address(context != null ? context : AppController.getInstance(), key);
    }

    /** Login, agent info, phone registration and PIN check. */
    public static String getServerAddress(Context ctx) {
        return address(ctx, "login");
    }

    /** This device's id, as the login sends it (hdwinfo). */
    public static String getDeviceToken(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.DEVICE;
    }

    /** Balance summary; the caller appends the query. */
    public static String getBalanceUrl(Context ctx) {
        return address(ctx, "balance?");
    }

    /** Reprint (POST), saving score (GET with query) and the old ticket detail form. */
    public static String getBaseUrl(Context ctx) {
        return address(ctx, "agent?");
    }

    public static String getDailySaleUrl(Context ctx) {
        return address(ctx, "dailysale");
    }

    public static String getDrawsUrl(Context ctx) {
        return address(ctx, "draws");
    }

    public static String getAgentBalanceUrl(Context ctx) {
        return address(ctx, "agentbalance");
    }

    /** Checkout of a bet list. */
    public static String getBetUrl(Context ctx) {
        return address(ctx, "bet");
    }

    public static String getCloseSellUrl(Context ctx) {
        return address(ctx, "closesell");
    }

    /** Sell history (POST agent id) and ticket verify/claim (POST tsn). */
    public static String getTicketUrl(Context ctx) {
        return address(ctx, "ticket");
    }

    private static String address(Context ctx, String path) {
        String port = ctx.getSharedPreferences("ServerPort", Context.MODE_PRIVATE).getString("port", "");
        if (port.equals("")) {
            port = ctx.getString(R.string.server_port);
        }
        return ctx.getString(R.string.server_host) + ":" + port + "/" + path;
    }
}
