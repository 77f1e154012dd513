/*
 * Tests the Bluetooth printer screens using Robolectric's shadow adapter and devices. Helpers
 * build a named device for a MAC with a bond state, read a ListView's rows joined by "|", and tap
 * a row and then drain the main looper. PrinterConfig lists bonded devices once BLUETOOTH_CONNECT
 * is granted and Paired is pressed. It saves the tapped device's address under "bluekey" in
 * "myBluetooth" and toggles "sptr" in "SellWihoutPrint", which HomeTest.home() then copies into
 * AppState.sellWithoutPrint. SearchBluetooth receives its found, discovery-finished and bond-state
 * broadcasts from the test itself.
 */
package com.priretro.sinong.a5dapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PrinterConfig;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.SearchBluetooth;
import java.util.Arrays;
import java.util.LinkedHashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import utils.AppState;

/** Printer setup (PrinterConfig, from home's settings page) and the Bluetooth search (SearchBluetooth). */
@RunWith(RobolectricTestRunner.class)
public class PrinterSetupTest extends AppTest {

    /** A Bluetooth device of this name and address, paired or not. */
    static BluetoothDevice device(String name, String mac, boolean paired) {
        // The adapter gives the device object for this MAC; its name and bond state are then set
        // on its shadow so getName and getBondState return them.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // Unpaired means BOND_NONE, never BOND_BONDING.
        shadowOf(device).setBondState(paired ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        return device;
    }

    /** The rows the list shows. */
    static String rows(Activity screen, int list) {
        ListView view = screen.findViewById(list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Items are joined by "|" with none in front, so two devices give "first|second", each
            // item shown as the adapter's toString, here "name\nMAC".
            shown.append(i == 0 ? "" : "|").append(view.getAdapter().getItem(i));
        }
        return shown.toString();
    }

    /** Taps row i of the list. */
    static void tap(Activity screen, int list, int i) {
        ListView view = screen.findViewById(list);
        // performItemClick needs the row view, its position and an id; getView builds the row for
        // position i and the id passed is i as well.
        view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
        // Work the click posts to the main looper, such as toasts and preference writes, runs here
        // so the asserts that follow see it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PrinterConfig printerConfig() {
        // Each call builds a new PrinterConfig, so a second call shows what the screen restores
        // from saved preferences.
        return launch(new Intent(RuntimeEnvironment.getApplication(), PrinterConfig.class), PrinterConfig.class);
    }

    @Test public void printerConfigSavesTheChosenPrinterAndSellWithoutPrint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // LinkedHashSet keeps insertion order, so the rows come out as P58A_F then Kitchen.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(
                device("P58A_F", "66:55:44:33:22:11", true), device("Kitchen", "00:11:22:33:44:55", true))));
        PrinterConfig config = printerConfig();
        // Android 12 on: the list waits for the Bluetooth permission, then Paired loads it
        assertNull(((ListView) config.findViewById(R.id.list_device)).getAdapter());
        // The screen's first requested permission must be BLUETOOTH_CONNECT.
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(config).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Granting alone leaves the list empty; pressing btnShowblue loads the bonded devices.
        config.findViewById(R.id.btnShowblue).performClick();
        assertEquals("P58A_F\n66:55:44:33:22:11|Kitchen\n00:11:22:33:44:55", rows(config, R.id.list_device));

        // Row 1 is Kitchen, so its MAC is saved and the toast is the choose string followed by
        // "Kitchen\n00:11:22:33:44:55".
        tap(config, R.id.list_device, 1);
        assertEquals("00:11:22:33:44:55", app.getSharedPreferences("myBluetooth", Context.MODE_PRIVATE).getString("bluekey", null));
        assertEquals(config.getString(R.string.choose) + "Kitchen\n00:11:22:33:44:55", lastMessage());

        SharedPreferences noPrint = app.getSharedPreferences("SellWihoutPrint", Context.MODE_PRIVATE);
        CheckBox box = config.findViewById(R.id.noprint_yes);
        // Each click flips the box and rewrites "sptr": checked gives "Yes" and unchecked gives
        // "No".
        box.performClick();
        assertEquals("Yes", noPrint.getString("sptr", null));
        box.performClick();
        assertEquals("No", noPrint.getString("sptr", null));
        // A third click leaves the box checked and "Yes" saved for the next screen and for home.
        box.performClick();
        // With Bluetooth off, the new screen asks for it through an ACTION_REQUEST_ENABLE request.
        shadowOf(adapter).setEnabled(false);
        PrinterConfig again = printerConfig();
        assertTrue(((CheckBox) again.findViewById(R.id.noprint_yes)).isChecked());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(again).getNextStartedActivityForResult().intent.getAction());
        // the only reader: home copies it for the sell screens (none of those in this program reads it)
        HomeTest.home();
        assertEquals("Yes", AppState.sellWithoutPrint);
    }

    @Test public void searchListsFoundDevicesThenSavesAPairedOneOrPairs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        SearchBluetooth search = launch(new Intent(app, SearchBluetooth.class), SearchBluetooth.class);
        search.findViewById(R.id.botton).performClick();
        // The R.id.botton button starts discovery on the adapter.
        assertTrue(adapter.isDiscovering());

        BluetoothDevice paired = device("P58A_F", "66:55:44:33:22:11", true);
        BluetoothDevice other = device("BT-581", "00:11:22:33:44:55", false);
        // setCreatedBond(true) makes createBond succeed on this shadow, so tapping its row later
        // leaves it BOND_BONDED.
        shadowOf(other).setCreatedBond(true);
        for (BluetoothDevice found : new BluetoothDevice[] {paired, other}) {
            // The shadow adapter finds nothing by itself, so each device is delivered to the
            // screen's receiver as an ACTION_FOUND broadcast.
            search.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        }
        // The discovery-finished broadcast hides the progress bar once the looper is idled.
        search.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        // Found devices are listed in arrival order whether paired or not.
        assertEquals("P58A_F\n66:55:44:33:22:11|BT-581\n00:11:22:33:44:55", rows(search, R.id.list_search));
        assertEquals(View.GONE, search.findViewById(R.id.progressbarsearch).getVisibility());

        // Tapping the paired row stops discovery, saves its MAC and says it is already paired.
        tap(search, R.id.list_search, 0);
        assertFalse(adapter.isDiscovering());
        assertEquals("66:55:44:33:22:11", app.getSharedPreferences("myBluetooth", Context.MODE_PRIVATE).getString("bluekey", null));
        assertEquals(search.getString(R.string.devicealreadypaired), lastMessage());

        tap(search, R.id.list_search, 1);
        assertEquals(BluetoothDevice.BOND_BONDED, other.getBondState());
        // Starting to pair BT-581 does not replace the saved printer, which stays P58A_F.
        assertEquals("66:55:44:33:22:11", app.getSharedPreferences("myBluetooth", Context.MODE_PRIVATE).getString("bluekey", null));
        assertEquals(search.getString(R.string.pairing), lastMessage());
        // A BONDING to BONDED change for the device is what makes the screen report it as paired.
        search.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, other)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(search.getString(R.string.paired), lastMessage());

        search.findViewById(R.id.Imback).performClick();
        // The back image ends the screen.
        assertTrue(search.isFinishing());
    }
}
