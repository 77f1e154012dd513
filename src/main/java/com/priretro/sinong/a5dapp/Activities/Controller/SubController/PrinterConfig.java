/*
 * Lets the user pick a printer from the phone's paired Bluetooth devices and set a "sell without
 * print" option, both stored in private SharedPreferences. onCreate syncs the checkbox from the
 * "SellWihoutPrint" file, applies the font, and asks to turn Bluetooth on if it is off. It then
 * lists bonded devices as "name\naddress" rows and attaches deviceClickListener, which saves the
 * tapped row's address under "bluekey" in "myBluetooth". btnSearch opens system Bluetooth
 * settings; onResume repeats the checkbox sync and the list refresh, so devices paired there
 * appear on return.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.priretro.sinong.a5dapp.R;

import java.util.ArrayList;
import java.util.Set;

public class PrinterConfig extends AppCompatActivity {
    BluetoothAdapter bluetoothAdapter;
    ListView deviceList;
    CheckBox noPrintCheckBox;

    /**
     * Returns the literal "sptr" when nothing is stored; that matches neither case in the
     * switches, so the checkbox then keeps its layout default.
     */
    public String getPrintSetting() {
        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("SellWihoutPrint", MODE_PRIVATE);
        return prefs.getString("sptr", "sptr");
    }

    /**
     * Shows the address as a long toast, then clears the whole "myBluetooth" file so exactly one
     * device key is stored; commit writes synchronously.
     */
    public void savePairedDevice(String key) {
        Toast.makeText(getApplicationContext(), key, Toast.LENGTH_LONG).show();
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("myBluetooth", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("bluekey", key);
        editor.commit();
    }

    public void loadPairedDevices() {

        ArrayList paired = new ArrayList();
        // From Android 12 (S) the connect permission is requested with code 2 and the method
        // returns with the list untouched; it gets filled on a later call such as onResume. Below
        // S the check fails but the inner test lets listing proceed.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.BLUETOOTH_CONNECT }, 2);
                return;
            }
        }
        // bluetoothAdapter must already be set by onCreate; the calls in onCreate and onResume
        // wrap this method in try/catch.
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice bt : devices) {
            // Each row ends with the 17-character address in "AA:BB:CC:DD:EE:FF" form, which the
            // click listener cuts off by length.
            paired.add(bt.getName() + "\n" + bt.getAddress());
        }
        ArrayAdapter adapter = new ArrayAdapter(PrinterConfig.this, android.R.layout.simple_list_item_1, paired);
        deviceList.setAdapter(adapter);
    }

    private OnItemClickListener deviceClickListener = new OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            String textName = ((TextView) view).getText().toString();
            // Takes the last 17 characters as the address. For example,
            // "Printer\n00:11:22:33:44:55" has length 25, so substring(8) yields the address and
            // the name part is "Printer\n".
            String key = textName.substring(textName.length() - 17);
            String name = textName.substring(0, textName.length() - 17);
            savePairedDevice(key);
            TextView test = new TextView(getApplicationContext());
            // The TextView only carries the combined text: the "choose" string followed by the
            // full row, shown in the styled toast.
            test.setText(getString(R.string.choose) + textName);
            showCustomToast(test.getText().toString());

        }
    };


    /**
     * Inflates toast_layout, writes the message in the custom font, and shows that view as a short
     * toast.
     */
    public void showCustomToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.custom_toast_container));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        Typeface typeFaceCustomFont = Typeface.createFromAsset(
                getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        text.setTypeface(typeFaceCustomFont);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void btnBack(View v) {
        // Calls the base back handling directly to close this screen.
        super.onBackPressed();
    }

    public void btnPaired(View v) {
        loadPairedDevices();
    }

    public void btnSearch(View v) {
        // Opens the system Bluetooth settings, where the user can pair new devices; onResume
        // reloads the list when they come back.
        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }


    /**
     * Only the noprint_yes checkbox is handled. Its checked state is stored as "Yes" or "No" under
     * "sptr", after clearing any other keys in "SellWihoutPrint".
     */
    public void onCheckboxClicked(View view) {

        boolean checked = ((CheckBox) view).isChecked();

        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "SellWihoutPrint", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (view.getId() == R.id.noprint_yes) {
            if (checked) {
                editor.clear();
                editor.putString("sptr", "Yes");
                editor.commit();

            } else {
                editor.clear();
                editor.putString("sptr", "No");
                editor.commit();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sub_printer_config);
        noPrintCheckBox = (CheckBox) findViewById(R.id.noprint_yes);

        // Restores the saved option so the checkbox matches what onCheckboxClicked last stored.
        switch (getPrintSetting()) {
            case "Yes":
                noPrintCheckBox.setChecked(true);
                break;
            case "No":
                noPrintCheckBox.setChecked(false);
                break;
        }
        // Any exception here, such as a null adapter on hardware without Bluetooth, skips the
        // remaining steps, including attaching the click listener, and shows a toast instead.
        try {
            Typeface typeFaceCustomFont = Typeface.createFromAsset(
                    getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
            TextView title = (TextView) findViewById(R.id.tvtitleprintconfig);
            TextView printerTitle = (TextView) findViewById(R.id.tvtitlechooseprinter);
            Button btnPaired = (Button) findViewById(R.id.btnShowblue);
            Button btnSearch = (Button) findViewById(R.id.btnSearchblue);
            title.setTypeface(typeFaceCustomFont);
            printerTitle.setTypeface(typeFaceCustomFont);
            btnSearch.setTypeface(typeFaceCustomFont);
            btnPaired.setTypeface(typeFaceCustomFont);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            deviceList = (ListView) findViewById(R.id.list_device);
            // Starts the system enable-Bluetooth request with request code 1; the "Turned On"
            // toast appears at once, before the user answers.
            if (!bluetoothAdapter.isEnabled()) {
                Intent turnBTon = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(turnBTon, 1);
                showToast("Turned On");
            } else {
                showCustomToast(getString(R.string.bluetoothenable));
            }

            loadPairedDevices();
            deviceList.setOnItemClickListener(deviceClickListener);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No bluetooth on this device", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Re-reads the stored option on every return, so a value changed elsewhere is reflected.
        noPrintCheckBox = (CheckBox) findViewById(R.id.noprint_yes);

        switch (getPrintSetting()) {
            case "Yes":
                noPrintCheckBox.setChecked(true);
                break;
            case "No":
                noPrintCheckBox.setChecked(false);
                break;
        }
        try {
            loadPairedDevices();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No bluetooth on this device", Toast.LENGTH_SHORT).show();
        }
    }
}
