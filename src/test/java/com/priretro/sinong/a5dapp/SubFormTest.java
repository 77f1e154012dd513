/*
 * Exercises the sell, checkout, reprint, draw-result print and printer-setup screens under
 * Robolectric, using native graphics and a fixed screen size so the rendered bitmaps are real
 * pixels. Each test starts a screen with the extras its caller passes and drives it through
 * helpers taken from SellTest, ReportTest and CheckoutTest. It then checks both the views and the
 * stub server's store of tickets, balances and draws. Printing is checked end to end: a
 * CheckoutTest instance fakes a paired Bluetooth printer and captures its bytes, and raster
 * rebuilds the expected image from the screen's own bitmap so the two compare exactly.
 */
package com.priretro.sinong.a5dapp;

import static com.priretro.sinong.a5dapp.CheckoutTest.showsDialog;
import static com.priretro.sinong.a5dapp.ReportTest.row;
import static com.priretro.sinong.a5dapp.SellTest.bet;
import static com.priretro.sinong.a5dapp.SellTest.keys;
import static com.priretro.sinong.a5dapp.SellTest.line;
import static com.priretro.sinong.a5dapp.SellTest.mode;
import static com.priretro.sinong.a5dapp.SellTest.posts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.zxing.common.BitMatrix;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.SearchBluetooth;
import com.priretro.sinong.a5dapp.SubForm.CheckOut;
import com.priretro.sinong.a5dapp.SubForm.PrintDrawResult;
import com.priretro.sinong.a5dapp.SubForm.RequestReprint;
import com.priretro.sinong.a5dapp.SubForm.PrinterConfig;
import com.priretro.sinong.a5dapp.SubForm.SellLottery;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import receipt.ReceiptPrinter;

/** The older version's SubForm screens, each started directly as its caller starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubFormTest extends AppTest {
    /**
     * Kept only for its Bluetooth fake. printer registers a device at CheckoutTest.MAC, and
     * received returns what was written to that device.
     */
    final CheckoutTest bluetooth = new CheckoutTest();

    /** The ESC/POS raster image of the bitmap (dark pixels black), as the printer receives it. */
    static String raster(Bitmap image) {
        // BitMatrix serves only as a one-bit grid, sized to the image, for ReceiptPrinter.raster.
        BitMatrix dots = new BitMatrix(image.getWidth(), image.getHeight());
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int pixel = image.getPixel(x, y);
                // A pixel prints when it is at least half opaque and its luma, weighted
                // 299/587/114 per thousand, is below 128. Pure red (255,0,0) gives 76 and prints;
                // pure green gives 149 and stays blank.
                if (Color.alpha(pixel) >= 128 && (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000 < 128) {
                    dots.set(x, y);
                }
            }
        }
        // ISO-8859-1 maps each byte 0 to 255 to one char, so this string compares byte for byte
        // with the printer fake's capture.
        return new String(ReceiptPrinter.raster(dots), StandardCharsets.ISO_8859_1);
    }

    /** The older sell screen as StepFourActivity's "sell" tile opens it for agent 1001, once its draws have come. */
    static SellLottery openSell() throws InterruptedException {
        // The balance extra is "0", yet the credit check later reports the server's 50000, so the
        // screen asks the server for it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellLottery.class)
                .putExtra("jsonid", "1001").putExtra("jsonname", "Agent A").putExtra("jsonbalance", "0");
        SellLottery sell = launch(intent, SellLottery.class);
        // The close-time text is filled only once the draw list arrives, so a non-empty value
        // means the screen is ready.
        waitFor("the draws", () -> text(sell, R.id.tvclosesell).length() > 0);
        return sell;
    }

    /** Checkout and yes to its question. */
    static void checkout(SellLottery sell) {
        sell.findViewById(R.id.btnCheckout).performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // The question text is asserted before Yes is pressed. Idling afterwards lets the checkout
        // request start.
        assertEquals(sell.getString(R.string.surewantcheckout), ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void sellAddsNXWLinesUpTo24() throws Exception {
        SellLottery sell = openSell();
        Spinner draws = sell.findViewById(R.id.myspinner);
        // The two open draws come from the stub server in order, and the close time shown belongs
        // to the first one, which is selected.
        assertEquals(Arrays.asList("D20991230-1", "D20991231-1"), Arrays.asList(draws.getItemAtPosition(0), draws.getItemAtPosition(1)));
        assertEquals("2099/12/30 16:30", text(sell, R.id.tvclosesell));
        sell.findViewById(R.id.btnCheckCredit).performClick();
        assertEquals("50000", SellTest.dialogMessage());

        posts(sell, 0, 2);
        // Amount 5 shows as 500, and the last column doubles it for the two posts A and C: 500 × 2
        // = 1000.
        bet(sell, "12", "5");
        assertEquals("13 AC 12 500 1000", line(sell, 0));
        // Mode 1 adds one line for each distinct arrangement of the digits: 100 gives 100, 010 and
        // 001, each at 200 × 2 = 400.
        mode(sell, 1);
        posts(sell);
        bet(sell, "100", "2");
        assertEquals("12 AC 100 200 400", line(sell, 1));
        assertEquals("12 AC 010 200 400", line(sell, 2));
        assertEquals("12 AC 001 200 400", line(sell, 3));
        // Mode 2 sells a range. From 07 to 10 adds 07, 08, 09 and 10 as rows 4 to 7, so the count
        // is 8 and the total is 1000 + 3×400 + 4×200 = 3000.
        mode(sell, 2);
        posts(sell);
        keys(sell, R.id.edBeltnum, "07");
        keys(sell, R.id.edRange, "10");
        bet(sell, "", "1");
        assertEquals("13 AC 07 100 200", line(sell, 4));
        assertEquals("13 AC 10 100 200", line(sell, 7));
        assertEquals("8", text(sell, R.id.tvNum));
        assertEquals("3000", text(sell, R.id.txtTotalAmount));
        // this version's 24-line limit: a range that would pass it, then any line past it
        mode(sell, 2);
        posts(sell);
        keys(sell, R.id.edBeltnum, "20");
        // Range 20 to 36 would add 17 lines to the 8, giving 25. The refusal message ends with
        // that total.
        keys(sell, R.id.edRange, "36");
        bet(sell, "", "1");
        assertEquals(sell.getString(R.string.Maximun24but) + "25", SellTest.dialogMessage());
        // Shortening the range end to 35 adds 16 lines, reaching exactly 24, which is accepted.
        keys(sell, R.id.edRange, "<<35");
        bet(sell, "", "");
        assertEquals("24", text(sell, R.id.tvNum));
        // Any line past 24 is refused with the plain limit message, and the count stays at 24.
        bet(sell, "99", "1");
        assertEquals(sell.getString(R.string.Maximum24), SellTest.dialogMessage());
        assertEquals("24", text(sell, R.id.tvNum));
    }

    @Test public void everyAddedLineIsNotified() throws Exception {
        SellLottery sell = openSell();
        RecyclerView.Adapter<?> list = ((RecyclerView) sell.findViewById(R.id.Myrecycler)).getAdapter();
        int[] inserted = {0};
        // The observer adds up every insert notice. Mode 1 on 100 must report 3 and the range 07
        // to 10 another 4, so the sum matches the item count of 7.
        list.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        mode(sell, 1);
        posts(sell, 0);
        bet(sell, "100", "1");
        assertEquals(3, inserted[0]);
        mode(sell, 2);
        posts(sell);
        keys(sell, R.id.edBeltnum, "07");
        keys(sell, R.id.edRange, "10");
        bet(sell, "", "1");
        assertEquals(7, list.getItemCount());
        assertEquals(7, inserted[0]);
    }

    @Test public void refreshWithNoOpenDrawSaysSo() throws Exception {
        SellLottery sell = openSell();
        // With no draws stored, the refresh reply lists nothing.
        server.store().draws.clear();
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // as on a device: an empty list selects nothing
        try {
            sell.findViewById(R.id.tvtdrawRefresh).performClick();
            waitFor("no draw open", () -> sell.getString(R.string.nodrawopen).equals(lastMessage()) && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Cleared in finally so the system property does not carry into later tests in the
            // same JVM.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test public void checkoutOpensTheTicketWhichPrints() throws Exception {
        bluetooth.printer(CheckoutTest.MAC, true);
        SellLottery sell = openSell();
        posts(sell, 0, 2);
        bet(sell, "12", "5");
        posts(sell);
        bet(sell, "345", "1");
        checkout(sell);
        Intent ticket = started(sell);
        assertEquals(CheckOut.class.getName(), ticket.getComponent().getClassName());
        // The store's first ticket holds one map per line with combination, POS, bet_cost and TSN.
        List<Map<String, String>> sold = server.store().tickets.get(0);
        assertEquals("12 AC 500", sold.get(0).get("combination") + " " + sold.get(0).get("POS") + " " + sold.get(0).get("bet_cost"));
        assertEquals("345 AC 100", sold.get(1).get("combination") + " " + sold.get(1).get("POS") + " " + sold.get(1).get("bet_cost"));
        // Cost is 500 × 2 for 12 on AC plus 100 × 2 for 345 on AC = 1200, taken off the 50000
        // balance.
        assertEquals(50000 - 1200, server.store().agent("1001").balance);
        // After checkout the pending lines are emptied.
        assertEquals("0", text(sell, R.id.tvNum));

        CheckOut screen = launch(ticket, CheckOut.class);
        // The ticket screen prints as soon as it opens, so the bytes are already captured here.
        String bytes = bluetooth.received();
        String tsn = sold.get(0).get("TSN");
        assertEquals(tsn, text(screen, R.id.tvTsn));
        assertEquals("100001", text(screen, R.id.tvNumreport));
        assertEquals("1200R", text(screen, R.id.tvTotalbalance));
        assertEquals(Arrays.asList("1", "13", "12", "AC", "500", "1000"), row(screen, R.id.recycleCheckout, 0));
        assertEquals(Arrays.asList("2", "12", "345", "AC", "100", "200"), row(screen, R.id.recycleCheckout, 1));
        // the printout is the ticket as the screen shows it, 384 dots wide
        Bitmap shown = screen.getBitmapFromView(screen.findViewById(R.id.myReport));
        // The screen's bitmap, scaled to 384 dots and rasterised by the rule above, must equal the
        // printed bytes exactly.
        assertEquals(raster(CheckOut.resizeImage(shown, 384, shown.getHeight())), bytes);
        // In an ESC/POS GS v 0 raster header, byte 4 is the low byte of the width in bytes: 384 /
        // 8 = 48.
        assertEquals(48, bytes.charAt(4));
    }

    @Test public void offlineSellSaysSo() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Without an active network, the sell screen's connectivity check fails and the
        // no-internet snackbar appears.
        shadowOf(network).setActiveNetworkInfo(null);
        SellLottery sell = openSell();
        SellTest.waitForSnackbar(sell, sell.getString(R.string.sorrynointernet));
    }

    @Test public void refusedCheckoutSaysWhy() throws Exception {
        bluetooth.printer(CheckoutTest.MAC, true);
        SellLottery sell = openSell();
        posts(sell, 0);
        bet(sell, "12", "5");
        // A balance of 100 is below the line's cost of 1000, so the checkout is refused as credit
        // not enough.
        server.store().agent("1001").balance = 100;
        checkout(sell);
        waitFor("credit not enough", () -> showsDialog(sell.getString(R.string.creditnotenough)));
        server.store().agent("1001").balance = 50000;
        // A close time in the past makes the draw's sale closed.
        server.store().draws.put("D20991230-1", "2020/01/01 16:30");
        checkout(sell);
        waitFor("sale closed", () -> showsDialog(sell.getString(R.string.sellclose)));
        // With no draws at all, the reply is nodrawopen.
        server.store().draws.clear();
        checkout(sell);
        waitFor("no draw open", () -> showsDialog(sell.getString(R.string.nodrawopen)));
        // None of the three refusals stored a ticket or cleared the pending line.
        assertEquals(0, server.store().tickets.size());
        assertEquals("1", text(sell, R.id.tvNum));
    }

    /** RequestReprint as StepFourActivity's reprint opens it. */
    static RequestReprint reprint(String agent) {
        // The extra names match what the reprint screen reads for the agent.
        return launch(new Intent(RuntimeEnvironment.getApplication(), RequestReprint.class)
                .putExtra("jsonAgentid", agent).putExtra("jsonAgentName", "Agent A"), RequestReprint.class);
    }

    @Test public void reprintOpensTheLastTicketIfAny() throws Exception {
        RequestReprint none = reprint("1001");
        // With no tickets sold, both the status text and a dialog show the same message.
        waitFor("the answer", () -> text(none, R.id.tvstatusreprint).equals("No ticket available!"));
        assertTrue(showsDialog("No ticket available!"));

        // Two sales are seeded, and the reprint must open the later one, tickets index 1. Its
        // total is 1000 + 200 = 1200.
        ReportTest.sell("1001", "D20991230-1", "07:A:100");
        ReportTest.sell("1001", "D20991231-1", "12:AC:500", "345:AC:100");
        RequestReprint reprint = reprint("1001");
        Intent ticket = started(reprint);
        assertEquals(CheckOut.class.getName(), ticket.getComponent().getClassName());
        Map<String, String> last = server.store().tickets.get(1).get(0);
        assertEquals(last.get("TSN"), ticket.getStringExtra("jsonTsn"));
        assertEquals("1200", ticket.getStringExtra("totalmybalance"));
        assertTrue(reprint.isFinishing());
        CheckOut screen = launch(ticket, CheckOut.class);
        assertEquals("Back", text(screen, R.id.titlecheckout));
        assertEquals(last.get("TSN"), text(screen, R.id.tvTsn));
        assertEquals("D20991231-1", text(screen, R.id.tvDraw));
        assertEquals("Agent A", text(screen, R.id.tvAgentname));
        assertEquals(Arrays.asList("2", "12", "345", "AC", "100", "200"), row(screen, R.id.recycleCheckout, 1));
    }

    @Test public void printDrawResultListsAndPrintsTheSavedResults() throws Exception {
        bluetooth.printer(CheckoutTest.MAC, true);
        ReportTest.resultsOf15Jan();
        // countrow "12" matches the twelve result rows seeded for that date.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintDrawResult.class).putExtra("countrow", "12");
        PrintDrawResult screen = launch(intent, PrintDrawResult.class);
        String bytes = bluetooth.received();
        assertEquals("Draw Date: 2024/01/15", text(screen, R.id.tvdrawdate2));
        assertEquals(12, ReportTest.rows(screen, R.id.myReportRecyleView2));
        assertEquals(Arrays.asList("A", "D20240115-1", "48213", "Done"), row(screen, R.id.myReportRecyleView2, 0));
        assertEquals(Arrays.asList("D", "D20240115-3", "10427", "Done"), row(screen, R.id.myReportRecyleView2, 11));
        Bitmap shown = screen.getBitmapFromView(screen.findViewById(R.id.lineardirresult2));
        // The same raster comparison as the checkout print, taken from the result layout.
        assertEquals(raster(PrintDrawResult.resizeImage(shown, 384, shown.getHeight())), bytes);
    }

    @Test public void printerConfigSavesAPairedPrinterAndSearches() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Fakes an enabled adapter that has one bonded printer named RPP02.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(CheckoutTest.MAC);
        shadowOf(device).setName("RPP02");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        PrinterConfig config = Robolectric.setupActivity(PrinterConfig.class);
        ListView list = config.findViewById(R.id.list_device);
        // populateItems makes the ListView create its rows, so getChildAt returns a view.
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        assertEquals("RPP02\n" + CheckoutTest.MAC, ((TextView) list.getChildAt(0)).getText().toString());
        shadowOf(list).performItemClick(0);
        // Clicking a device saves its MAC under bluekey in myBluetooth. The toast shows the choose
        // text followed by the row.
        assertEquals(CheckoutTest.MAC, RuntimeEnvironment.getApplication().getSharedPreferences("myBluetooth", 0).getString("bluekey", null));
        assertEquals(config.getString(R.string.choose) + "RPP02\n" + CheckoutTest.MAC, lastMessage());
        config.findViewById(R.id.btnSearchblue).performClick();
        assertEquals(SearchBluetooth.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
    }
}
