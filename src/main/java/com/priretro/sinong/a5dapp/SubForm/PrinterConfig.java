/*
 * Lists the phone's paired Bluetooth devices and saves the one the user taps as the printer
 * address. The address goes under "bluekey" in the "myBluetooth" preferences, which
 * PrintDrawResult reads. onCreate applies the custom font, asks the user to enable Bluetooth if it
 * is off, fills the list and attaches the tap listener. onResume refreshes the list, and the
 * search button opens SearchBluetooth.
 */
package com.priretro.sinong.a5dapp.SubForm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priretro.sinong.a5dapp.R;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.SearchBluetooth;

import java.util.ArrayList;
import java.util.Set;

public class PrinterConfig extends AppCompatActivity {
    BluetoothAdapter bluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    ListView listDevice;

    /**
     * Each row holds the name, a newline and the address, as built in myParied.
     */
    private AdapterView.OnItemClickListener myclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String info = ((TextView) view).getText().toString();
            // A Bluetooth MAC address string is 17 characters long, so the last 17 characters of
            // the row are the address. For example, "Printer\nAA:BB:CC:DD:EE:FF" yields
            // "AA:BB:CC:DD:EE:FF".
            final String address = info.substring(info.length() - 17);
            SaveBluetooth(address);
            TextView tvchoose = new TextView(getApplicationContext());
            tvchoose.setText(getString(R.string.choose) + info);
            returnToastFont(tvchoose.getText().toString());

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_printer_config);
        try {
            Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
            TextView tvtitle = findViewById(R.id.tvtitleprintconfig);
            TextView tvchooseprinter = findViewById(R.id.tvtitlechooseprinter);
            Button btnshow = findViewById(R.id.btnShowblue);
            Button btnsearch = findViewById(R.id.btnSearchblue);
            tvtitle.setTypeface(typeface);
            tvchooseprinter.setTypeface(typeface);
            btnsearch.setTypeface(typeface);
            btnshow.setTypeface(typeface);
            // getDefaultAdapter returns null on hardware without Bluetooth; isEnabled then throws,
            // the catch shows the toast, and the tap listener is never attached.
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            listDevice = findViewById(R.id.list_device);
            if (!bluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The enable request opens as a separate screen, so the "Turned On" toast shows at
                // once, before the user answers.
                startActivityForResult(intent, 0);
                showToast("Turned On");
            } else {
                returnToastFont(getString(R.string.bluetoothenable));
            }
            myParied();
            listDevice.setOnItemClickListener(myclick);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No bluetooth on this device", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // onResume also runs right after onCreate, so the list is filled twice on first
            // launch; on a device without Bluetooth, the null adapter makes this throw and the
            // toast shows again.
            myParied();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No bluetooth on this device", Toast.LENGTH_SHORT).show();
        }

    }

    public void btnSearch(View view) {
        Intent intent = new Intent(this, SearchBluetooth.class);
        startActivity(intent);
    }

    /**
     * Rebuilds the list from the bonded devices each time it is called. Nothing is added for
     * unpaired devices, and an empty set gives an empty list.
     */
    public void myParied() {

        ArrayList list = new ArrayList();
        Set<BluetoothDevice> pairedDevice = bluetoothAdapter.getBondedDevices();

        for (BluetoothDevice bt : pairedDevice)
            list.add(bt.getName() + "\n" + bt.getAddress());
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, list);
        listDevice.setAdapter(adapter);

    }

    public void btnPaired(View view) {
        myParied();
    }

    public void showToast(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    public void btnBack(View v) {
        super.onBackPressed();
    }

    /**
     * clear() wipes every key in the file before the new address is written, so only the last
     * chosen printer is kept; commit writes synchronously.
     */
    public void SaveBluetooth(String address) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("myBluetooth", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.putString("bluekey", address);
        editor.commit();
    }

    public void returnToastFont(String mytoast) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.custom_toast_container));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(mytoast);
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        text.setTypeface(typeface);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
