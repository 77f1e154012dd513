package utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priretro.sinong.a5dapp.R;

import java.lang.ref.WeakReference;

/**
 * Static helpers shared by the screens: KhmerOS styling of dialogs, short KhmerOS messages, the
 * loading indicator of the current activity (registered by base.BaseActivity), and the saved
 * language and server port.
 */
public class DialogUtils {

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static ProgressDialog loading;

    /** Registered by base.BaseActivity; the loading indicator is shown on this activity. */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    private static Typeface getKhmerFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/KhmerOS.ttf");
    }

    /** Puts the KhmerOS font on the message and the two buttons of a shown dialog. */
    public static void styleDialog(Context context, Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Typeface typeface = getKhmerFont(context);
        int[] ids = {android.R.id.message, android.R.id.button1, android.R.id.button2};
        for (int id : ids) {
            View view = dialog.findViewById(id);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }

    public static void showMessage(Context context, int messageId) {
        showMessage(context, context.getText(messageId));
    }

    /** Shows the message in a long toast, written in KhmerOS (layout toast_layout). */
    public static void showMessage(Context context, CharSequence message) {
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setTypeface(getKhmerFont(context));
        text.setText(message);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /** Shows the "please wait" indicator on the current activity; nothing if it already shows. */
    public static void showLoading() {
        Activity activity = currentActivity.get();
        if (loading != null && loading.isShowing() && loading.getOwnerActivity() == activity) {
            return;
        }
        hideLoading();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loading = new ProgressDialog(activity);
        loading.setOwnerActivity(activity);
        loading.setMessage(activity.getText(R.string.progress_txt));
        loading.setCancelable(true);
        loading.show();
    }

    /** Hides the indicator if one shows (also one left by a previous screen). */
    public static void hideLoading() {
        if (loading != null) {
            if (loading.isShowing() && !loading.getOwnerActivity().isDestroyed()) {
                loading.dismiss();
            }
            loading = null;
        }
    }

    private static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The chosen language: "km" or "default" (also when none was chosen). */
    public static String getLanguage(Context context) {
        return getPrefs(context, "MyReference").getString("1", "default");
    }

    public static void setLanguage(Context context, String languageId) {
        SharedPreferences.Editor editor = getPrefs(context, "MyReference").edit();
        editor.putString("1", languageId);
        editor.commit();
    }

    /** The server port of the port setting; "" means the default port (network.AppConfig). */
    public static void savePort(Context context, String port) {
        SharedPreferences.Editor editor = getPrefs(context, "ServerPort").edit();
        editor.putString("port", port);
        editor.commit();
    }

    /**
     * The saved server port serves as the training code: "" (the default server) or the live
     * port "9889" means live sales, any other port a training server.
     */
    public static String getTrainingCode(Context context) {
        return getPrefs(context, "ServerPort").getString("port", "");
    }

    public static void setAmountText(TextView view, String amount) {
        view.setText(amount);
    }
}
