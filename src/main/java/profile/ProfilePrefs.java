package profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * The saved profile picture: a Base64 PNG (at most 600 px a side) in the "ProfileImage"
 * preferences.
 */
public class ProfilePrefs {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ProfileImage", Context.MODE_PRIVATE);
    }

    /** The saved picture as Base64 PNG, or null if there is none. */
    public static String getProfileImage(Context context) {
        return getPrefs(context).getString("image", null);
    }

    /** Saves the picture; null removes the saved one. */
    public static void saveImage(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.remove("image");
            editor.commit();
            return;
        }
        float scale = Math.min(1f, 600f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.PNG, 100, png);
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("image", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        editor.commit();
    }
}
