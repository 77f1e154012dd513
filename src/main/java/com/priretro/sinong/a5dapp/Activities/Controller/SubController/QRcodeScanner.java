/*
 * Opens a full-screen camera barcode scanner and stores the first decoded content in the "QRCODE"
 * preferences under key "1". It then closes, so the screen that started it can read the value.
 * onCreate inflates a layout, but startScanner immediately replaces it with the scanner view;
 * onPause stops the camera.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import camerascanner.BarcodeScannerView;
import camerascanner.ScannedCode;

import com.priretro.sinong.a5dapp.R;

public class QRcodeScanner extends AppCompatActivity implements BarcodeScannerView.ResultHandler {

    private BarcodeScannerView scannerView;

    public void startScanner() {
        // The scanner view becomes the entire content, replacing the layout set just before in
        // onCreate.
        scannerView = new BarcodeScannerView(getApplicationContext());
        setContentView(scannerView);
        Toast.makeText(getApplicationContext(), "start", Toast.LENGTH_LONG).show();
        // The handler is registered before the camera starts so that every decoded result reaches
        // handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    public void saveScanResult(String scanResult) {

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("QRCODE", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Clearing the file leaves only the newest scan under key "1".
        editor.clear();
        editor.putString("1", scanResult);
        editor.commit();
    }

    @Override
    public void handleResult(ScannedCode scanResult) {

        Log.e("handler", scanResult.getContents());
        Log.e("handler", scanResult.getFormat().toString());
        saveScanResult(scanResult.getContents());
        // Closes after the first result, so each opening of this screen yields at most one stored
        // code.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scanner);

        startScanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        // scannerView is created in onCreate, so it is set by the time the activity pauses.
        scannerView.stopCamera();
    }
}
