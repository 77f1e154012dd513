package com.priretro.sinong.a5dapp;

import static com.priretro.sinong.a5dapp.SellTest.bet;
import static com.priretro.sinong.a5dapp.SellTest.mode;
import static com.priretro.sinong.a5dapp.SellTest.openSell;
import static com.priretro.sinong.a5dapp.SellTest.posts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery.CheckOut;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery.CheckOutInnerPrint;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery.SellLottery;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PrinterConfig;
import devices.SunmiPrinterService;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import receipt.ReceiptPrinter;
import stubserver.LotteryServer;

/** Checkout of the bet list against the stub server, and the ticket screens that print it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutTest extends AppTest {
    static final String MAC = "66:55:44:33:22:11";
    /** What the printer's socket received. */
    PipedInputStream printed;

    /** Bluetooth on and a paired receipt printer (device class imaging/printer); saves it as the app's printer if asked. */
    BluetoothSocket printer(String mac, boolean saved) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, 0x680)));
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        printed = new PipedInputStream(1 << 20);
        shadowOf(socket).setOutputStream(new PipedOutputStream(printed));
        if (saved) {
            app.getSharedPreferences("myBluetooth", 0).edit().putString("bluekey", mac).commit();
        }
        return socket;
    }

    /** The sell screen with two bet lines on posts A and C: 12 for 5 (cost 500, 1000) and 345 for 1 (100, 200). */
    static SellLottery sellTwoLines() throws InterruptedException {
        SellLottery sell = openSell();
        posts(sell, 0, 2);
        bet(sell, "12", "5");
        bet(sell, "345", "1");
        return sell;
    }

    /** Checkout and yes to its question; returns once the bets are posted (before any reply) the dialog shown then. */
    static Dialog checkout(SellLottery sell) {
        sell.findViewById(R.id.btnCheckout).performClick();
        androidx.appcompat.app.AlertDialog question = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(sell.getString(R.string.surewantcheckout), ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        while (question.isShowing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Whether a dialog with this message is showing. */
    static boolean showsDialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** What the printer's socket received, once it has received something. */
    String received() throws Exception {
        waitFor("the printout", () -> {
            try {
                return printed.available() > 0;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        byte[] bytes = new byte[printed.available()];
        printed.read(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    @Test public void checkoutNeedsBluetoothThenAPrinter() throws Exception {
        SellLottery sell = sellTwoLines();
        sell.findViewById(R.id.btnCheckout).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(sell).getNextStartedActivityForResult().intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        sell.findViewById(R.id.btnCheckout).performClick();
        assertEquals(PrinterConfig.class.getName(), shadowOf(sell).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void checkoutSellsTheTicket() throws Exception {
        printer(MAC, true);
        SellLottery sell = sellTwoLines();
        checkout(sell);
        Intent ticket = started(sell);
        assertEquals(CheckOut.class.getName(), ticket.getComponent().getClassName());
        List<Map<String, String>> sold = server.store().tickets.get(0);
        assertEquals(2, sold.size());
        assertEquals("12 AC 500", sold.get(0).get("combination") + " " + sold.get(0).get("POS") + " " + sold.get(0).get("bet_cost"));
        assertEquals("345 AC 100", sold.get(1).get("combination") + " " + sold.get(1).get("POS") + " " + sold.get(1).get("bet_cost"));
        assertEquals(50000 - 1200, server.store().agent("1001").balance);
        assertEquals(sold.get(0).get("TSN"), ticket.getStringExtra("jsonTsn"));
        assertEquals("100001", ticket.getStringExtra("jsonTid"));
        assertEquals("1200", ticket.getStringExtra("totalmybalance"));
        assertEquals("2", ticket.getStringExtra("countrow"));
        assertEquals("0", text(sell, R.id.tvNum));
        waitFor("the new balance", () -> text(sell, R.id.tvdisplaybalance).equals("48800 kh"));
    }

    @Test public void rangeTapWithoutARangeableNumberLeavesCheckoutOpen() throws Exception {
        printer(MAC, true);
        SellLottery sell = sellTwoLines();
        mode(sell, 2);
        sell.findViewById(R.id.backgroundRange).performClick();
        assertEquals(sell.getString(R.string.checkagain), lastMessage());
        checkout(sell);
        assertEquals(CheckOut.class.getName(), started(sell).getComponent().getClassName());
    }

    @Test public void refusedCheckoutShowsTheReason() throws Exception {
        printer(MAC, true);
        SellLottery sell = sellTwoLines();
        server.store().agent("1001").balance = 1000;
        checkout(sell);
        waitFor("credit not enough", () -> showsDialog(sell.getString(R.string.creditnotenough)));
        server.store().agent("1001").balance = 50000;
        server.store().draws.put("D20991230-1", "2020/01/01 16:30");
        checkout(sell);
        waitFor("sale closed", () -> showsDialog(sell.getString(R.string.sellclose)));
        server.store().draws.clear();
        checkout(sell);
        waitFor("no draw open", () -> showsDialog(sell.getString(R.string.nodrawopen)));
        assertEquals(0, server.store().tickets.size());
        assertEquals("2", text(sell, R.id.tvNum));
    }

    @Test public void unreadableReplyIsReportedAndCheckoutEnabledAgain() throws Exception {
        printer(MAC, true);
        SellLottery sell = sellTwoLines();
        server.stop();
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), LotteryServer.DEFAULT_PORT), 0);
        busy.createContext("/", exchange -> {
            byte[] page = "Service busy".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        busy.start();
        try {
            checkout(sell);
            waitFor("the message", () -> showsDialog(sell.getString(R.string.checkoutnotsuccess)));
            assertTrue(sell.findViewById(R.id.btnCheckout).isEnabled());
            assertEquals("2", text(sell, R.id.tvNum));
        } finally {
            busy.stop(0);
        }
    }

    @Test public void threeFailedPostsDropTheBets() throws Exception {
        printer(MAC, true);
        SellLottery sell = sellTwoLines();
        ConnectivityManager network = sell.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = network.getActiveNetworkInfo();
        server.stop();
        for (int i = 0; i < 3; i++) {
            Dialog posting = checkout(sell);
            waitFor("the failed post", () -> ShadowDialog.getLatestDialog() != posting);
            // the network drops or comes back: the screen is ready again and checkout is enabled
            shadowOf(network).setActiveNetworkInfo(i == 0 ? null : connected);
            sell.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(showsDialog(sell.getString(R.string.checkoutnotsuccess)));
        assertEquals("0", text(sell, R.id.tvNum));
    }

    @Test public void ticketScreenShowsAndPrintsTheTicket() throws Exception {
        printer(MAC, true);
        SellLottery sell = sellTwoLines();
        checkout(sell);
        Intent ticket = started(sell);
        String tsn = ticket.getStringExtra("jsonTsn");
        CheckOut screen = launch(ticket, CheckOut.class);
        assertEquals(tsn, text(screen, R.id.tvTsn));
        assertEquals("100001", text(screen, R.id.tvNumreport));
        assertEquals("1200R", text(screen, R.id.tvTotalbalance));
        assertNotNull(((ImageView) screen.findViewById(R.id.imgQRcode)).getDrawable());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycleCheckout)).getAdapter().getItemCount());

        String bytes = received();
        assertTrue("ticket image as raster", bytes.startsWith("\u001dv0\u00000\u0000"));
        assertTrue(bytes.contains("1      12 500    1000"));
        assertTrue(bytes.contains("2      345 100    200"));
        assertTrue(bytes.contains("Check Out Number: 100001"));
        byte[] qr = ReceiptPrinter.raster(new QRCodeWriter().encode(tsn, BarcodeFormat.QR_CODE, 160, 160));
        assertTrue("QR code of the TSN", bytes.contains(new String(qr, StandardCharsets.ISO_8859_1)));
    }

    @Test public void ticketScreenThatFailsToOpenClosesWithoutACrash() {
        ActivityController<CheckOut> screen = Robolectric.buildActivity(CheckOut.class).setup();
        assertTrue(showsDialog("Error checkout"));
        screen.pause().stop().destroy();
    }

    @Test public void printerThatFailsToConnectIsReported() throws Exception {
        BluetoothSocket socket = printer(MAC, true);
        SellLottery sell = sellTwoLines();
        checkout(sell);
        Intent ticket = started(sell);
        socket.close();
        CheckOut screen = launch(ticket, CheckOut.class);
        waitFor("the message", () -> org.robolectric.shadows.ShadowToast.showedCustomToast(
                screen.getString(R.string.str_faileconnect), R.id.text));
        waitFor("the screen closes", screen::isFinishing);
    }

    @Test public void sunmiPrinterPrintsTheTicket() throws Exception {
        SunmiPrinterService device = sunmi();
        printer("00:11:22:33:44:55", false);
        SellLottery sell = sellTwoLines();
        checkout(sell);
        Intent ticket = started(sell);
        assertEquals(CheckOutInnerPrint.class.getName(), ticket.getComponent().getClassName());
        String tsn = ticket.getStringExtra("jsonTsn");
        CheckOutInnerPrint screen = launch(ticket, CheckOutInnerPrint.class);
        assertEquals(tsn, text(screen, R.id.tvTsn));
        assertEquals(Collections.singletonList(tsn), device.qrCodes);
        assertTrue(device.texts.get(0).contains("Lotto"));
        assertTrue(String.join("", device.texts).contains(" TSN  :  " + tsn));
        assertEquals(1, device.bitmaps.size());
        String bytes = received();
        assertTrue(bytes.contains("TSN:" + tsn));
        assertTrue(bytes.contains("1     #12         500     1000"));
        assertTrue(bytes.contains("2     #345        100     200"));
    }

    @Test public void recreatedSunmiTicketScreenDoesNotPrintAgain() throws Exception {
        SunmiPrinterService device = sunmi();
        printer("00:11:22:33:44:55", false);
        SellLottery sell = sellTwoLines();
        checkout(sell);
        ActivityController<CheckOutInnerPrint> screen = Robolectric.buildActivity(CheckOutInnerPrint.class, started(sell)).setup();
        received();
        screen.recreate();
        assertEquals(1, device.qrCodes.size());
        assertEquals(0, printed.available());
        assertEquals(2, ((RecyclerView) screen.get().findViewById(R.id.recycleCheckout)).getAdapter().getItemCount());
    }
}
