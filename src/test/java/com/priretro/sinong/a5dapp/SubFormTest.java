package com.priretro.sinong.a5dapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;
import android.widget.TextView;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.SearchBluetooth;
import com.priretro.sinong.a5dapp.SubForm.PrinterConfig;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older version's SubForm screens, each started directly as its caller starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SubFormTest extends AppTest {

    @Test public void printerConfigSavesAPairedPrinterAndSearches() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(CheckoutTest.MAC);
        shadowOf(device).setName("RPP02");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        PrinterConfig config = Robolectric.setupActivity(PrinterConfig.class);
        ListView list = config.findViewById(R.id.list_device);
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        assertEquals("RPP02\n" + CheckoutTest.MAC, ((TextView) list.getChildAt(0)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertEquals(CheckoutTest.MAC, RuntimeEnvironment.getApplication().getSharedPreferences("myBluetooth", 0).getString("bluekey", null));
        assertEquals(config.getString(R.string.choose) + "RPP02\n" + CheckoutTest.MAC, lastMessage());
        config.findViewById(R.id.btnSearchblue).performClick();
        assertEquals(SearchBluetooth.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
    }
}
