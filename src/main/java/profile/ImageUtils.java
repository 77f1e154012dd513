package profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.priretro.sinong.a5dapp.R;

import java.io.FileNotFoundException;

/**
 * Images of the profile picture: the Glide model of a saved picture, the fallback image, and a
 * small picker (camera, gallery or remove) that reports to the activity, an OnImagePickedListener.
 */
public class ImageUtils {

    public interface OnImagePickedListener {
        void onImagePicked(int requestCode, String source, Bitmap bitmap, Uri uri);
    }

    private final Activity activity;
    private int requestCode = -1;
    private String source;

    public ImageUtils(Activity activity) {
        this.activity = activity;
    }

    /** A data URI of a picture saved by ProfilePrefs, for Glide's load(). */
    public static Uri toUri(String image) {
        return Uri.parse("data:image/png;base64," + image);
    }

    /** The id of the drawable of that name (0 if there is none). */
    public static int getImageResource(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** Asks camera, gallery or remove; the choice ends in onImagePicked(requestCode, ...). */
    public void pickImage(final int requestCode) {
        this.requestCode = requestCode;
        final String[] options = {activity.getString(R.string.pick_camera),
                activity.getString(R.string.pick_gallery), activity.getString(R.string.remove)};
        new AlertDialog.Builder(activity).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                source = options[which];
                if (which == 0) {
                    openCamera();
                } else if (which == 1) {
                    activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
                } else {
                    ProfilePrefs.saveImage(activity, null);
                    ((OnImagePickedListener) activity).onImagePicked(requestCode, source, null, null);
                }
            }
        }).show();
    }

    private void openCamera() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
        }
    }

    /** Opens the camera once its permission, asked by the picker, is granted. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.requestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    /** Reads the picture the camera (a thumbnail) or the gallery returned, and reports it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        Bitmap bitmap = null;
        if (uri != null) {
            try {
                bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
            } catch (FileNotFoundException e) {
                bitmap = null;
            }
        } else if (data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        ((OnImagePickedListener) activity).onImagePicked(requestCode, source, bitmap, uri);
    }
}
