/*
 * Shows the agent's id, balance and name taken from the launching intent, and manages a profile
 * photo. The edit button starts imagePicker, which receives the activity's result and permission
 * callbacks and reports back through onImagePicked. A picked bitmap is saved through ProfilePrefs
 * and shown, and a later onCreate loads the saved image with Glide. Back, from the key or btnBack,
 * asks for confirmation before closing.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController.PMyAccount;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.util.CircularImageView;

import base.BaseActivity;
import utils.DialogUtils;
import profile.ImageUtils;
import profile.ProfilePrefs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class AccountActivity extends BaseActivity implements ImageUtils.OnImagePickedListener {


    CircularImageView profileImage ;
    private TextView txtid,txtbalance,txtusername ;
    private Button editPhotoButton ;
    private Bitmap selectedBitmap;
    private String selectedSource ;
    ImageUtils imagePicker ;


    public void showExitDialog() {
        // Yes closes the activity with a slide animation; No only dismisses the dialog.
        DialogUtils.styleDialog(this, new AlertDialog.Builder(this)
                .setMessage(R.string.exitQuestion)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AccountActivity.this.finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show());
    }




    public void btnBack(View view) {
        showExitDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // imagePicker gets activity results only through this call; it is created in onCreate, so
        // it exists before any result arrives.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        Intent intent= getIntent();
        txtid= (TextView) findViewById(R.id.txtid);
        txtbalance =(TextView)findViewById(R.id.txtbalance);
        txtusername =(TextView)findViewById(R.id.txtusername);

        txtid.setText(intent.getStringExtra("id"));
        txtbalance.setText(intent.getStringExtra("balance"));
        txtusername.setText(intent.getStringExtra("name"));

        imagePicker = new ImageUtils(this);
        profileImage = (CircularImageView) findViewById(R.id.profile_image);
        editPhotoButton = (Button) findViewById(R.id.btnEditPhoto);
        editPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.pickImage(1);
            }

        });


        // load the saved profile image, if any
        if (ProfilePrefs.getProfileImage(AccountActivity.this) != null) {

            // Requested at 300x300 and center-cropped so the circular view gets a square image.
            Glide.with(AccountActivity.this)
                    .asBitmap()
                    .load(ImageUtils.toUri(ProfilePrefs.getProfileImage(AccountActivity.this)))
                    .apply(new RequestOptions()
                            .override(300, 300)
                            .centerCrop())
                    .into(profileImage);
        }
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same forwarding as onActivityResult, so imagePicker sees the permission answers.
        imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onImagePicked(int requestCode, String source, Bitmap bitmap, Uri uri) {
        selectedBitmap = bitmap;
        selectedSource = source;
        // A bitmap is persisted before display so a later onCreate can reload it. A null bitmap
        // acts only when source equals the remove string, showing the "accprofile" default; any
        // other null result leaves the view as it is.
        if (bitmap != null) {
            ProfilePrefs.saveImage(AccountActivity.this, bitmap);
            profileImage.setImageBitmap(bitmap);

        } else if (source.equals(getString(R.string.remove))) {
            Glide.with(AccountActivity.this)
                    .load(ImageUtils.getImageResource(this, "accprofile"))
                    .into(profileImage);

        }
    }
}
