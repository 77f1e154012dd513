/*
 * Shows a failure screen with a status text and a return button, both drawn in the KhmerOS font
 * loaded from the app assets; pressing the button finishes the activity and returns to whatever
 * screen started it.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priretro.sinong.a5dapp.R;

public class FailConnection extends AppCompatActivity {

    private Button returnButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sub_fail_connection);

        // createFromAsset throws if the font file is missing from assets, so this screen depends
        // on that asset existing.
        Typeface typeFaceCustomFont = Typeface.createFromAsset(
                getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");

        TextView failConnection = (TextView) findViewById(R.id.failconnectprinterstatus);
        returnButton = (Button) findViewById(R.id.btnReturnfail);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set, so the calling activity just resumes.
                finish();
            }
        });

        failConnection.setTypeface(typeFaceCustomFont);
        returnButton.setTypeface(typeFaceCustomFont);

    }
}
