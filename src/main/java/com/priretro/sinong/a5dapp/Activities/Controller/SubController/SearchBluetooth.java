/*
 * Lets the user scan for nearby Bluetooth devices and pick one, either to pair with or to save as
 * the stored device address. A receiver registered in onCreate and removed in onDestroy adds each
 * found device to two parallel lists: display strings in adapter and BluetoothDevice objects in
 * devices. Because of this, a tapped row's position indexes the matching device. Tapping a bonded
 * device saves its address to shared preferences, and tapping an unbonded one starts pairing,
 * whose outcome arrives as a bond-state broadcast and is reported by a toast.
 */
package com.priretro.sinong.a5dapp.Activities.Controller.SubController;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.priretro.sinong.a5dapp.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class SearchBluetooth extends AppCompatActivity {

    ListView listView;
    BluetoothAdapter bluetoothAdapter;
    ArrayAdapter<String> adapter;
    /**
     * Kept in the same order as adapter's strings; the two grow only together in the ACTION_FOUND
     * branch.
     */
    ArrayList<BluetoothDevice> devices;
    private ImageView backButton;
    private ProgressBar progressBar;

    // Starts pairing through the hidden createBond method
    private void pairDevice(BluetoothDevice device) {
        try {
            // Any reflection or invocation failure is only printed, so the user then sees nothing
            // beyond the earlier pairing toast.
            Method method = device.getClass().getMethod("createBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void saveDeviceAddress( String value) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("myBluetooth", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // clear() removes every other entry in the myBluetooth file, so only the latest address
        // under bluekey is kept; commit writes synchronously.
        editor.clear();
        editor.putString("bluekey", value);
        editor.commit();
    }

    public  void showToast(String msg){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.custom_toast_container));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(msg);
        // The font is loaded from assets again on every call.
        Typeface myCustomFont2 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        text.setTypeface(myCustomFont2);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

    }
    public void btnSearch (View view){
        // A running scan is cancelled so startDiscovery begins a fresh one; the progress bar is
        // hidden again by the discovery-finished broadcast.
        if(bluetoothAdapter.isDiscovering()){
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
        progressBar = findViewById(R.id.progressbarsearch);
        progressBar.setVisibility(View.VISIBLE);


    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sub_search_bluetooth);

        Typeface myCustomFont2 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/KhmerOS.ttf");
        TextView pariedTV = findViewById(R.id.pariedtv);
        TextView searchTV = findViewById(R.id.textView2);
        Button searchbluetooth = findViewById(R.id.botton);
        pariedTV.setTypeface(myCustomFont2);
        searchTV.setTypeface(myCustomFont2);
        searchbluetooth.setTypeface(myCustomFont2);

        backButton = findViewById(R.id.Imback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();


        listView = findViewById(R.id.list_search);
        adapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1);
        devices = new ArrayList<>();


        // Register the BroadcastReceiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
         progressBar = findViewById(R.id.progressbarsearch);
        // The bar is shown before any scan starts and is hidden only when
        // ACTION_DISCOVERY_FINISHED arrives.
        progressBar.setVisibility(View.VISIBLE);


        registerReceiver(receiver, filter);

        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is valid for devices because each list row was added together with
                // its device.
                BluetoothDevice selectedDevice = devices.get(i);

                // Scanning is stopped first, since an ongoing discovery slows pairing and
                // connections.
                bluetoothAdapter.cancelDiscovery();
                if (selectedDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    // In this class the address is saved only here, so a device paired from this
                    // screen has to be tapped again once it is bonded before it is stored.
                    saveDeviceAddress( selectedDevice.getAddress()+ "");
                    showToast((getString(R.string.devicealreadypaired)));

                }else{

                    showToast((getString(R.string.pairing)));
                    pairDevice(selectedDevice);
                }
            }
        });

    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // getName can return null, and the concatenation then shows the text null. A
                // device reported more than once gets a row each time.
                String deviceName = device.getName();
                String deviceHardwareAddress = device.getAddress(); // MAC address

                adapter.add(deviceName + "\n" + deviceHardwareAddress);
                devices.add(device);
            }
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

                progressBar = (ProgressBar) findViewById(R.id.progressbarsearch);
                progressBar.setVisibility(View.GONE);

            }
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);

                // Only BONDING to BONDED and BONDED to NONE produce a toast; other transitions,
                // such as a failed attempt going from BONDING to NONE, stay silent.
                if (bondState == BluetoothDevice.BOND_BONDED && previousBondState == BluetoothDevice.BOND_BONDING) {
                    showToast(getString(R.string.paired));
                } else if (bondState == BluetoothDevice.BOND_NONE && previousBondState == BluetoothDevice.BOND_BONDED) {
                    showToast(getString(R.string.unpaired));
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate so the receiver does not outlive the
        // activity.
        unregisterReceiver(receiver);
    }
}
