package com.priretro.sinong.a5dapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellHistory.Sellhistory;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellHistory.SellhistoryDetail;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery.CheckOut;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery.CheckOutInnerPrint;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery.SellLottery;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.RequestReprint;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.Tickethistory.TicketHistorydetail;
import devices.SunmiPrinterService;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import receipt.ReceiptPrinter;
import stubserver.LotteryServer;

/** Sold tickets again: reprint of the last one, the sales history, and the ticket detail screens that print it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest extends AppTest {
    /** The paired Bluetooth printer and what it received (CheckoutTest's). */
    final CheckoutTest bluetooth = new CheckoutTest();
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sells a ticket of the agent on the first open draw, posted as the app's checkout posts it;
     * lines are number, amount per post, posts. Returns the stored ticket's rows.
     */
    List<Map<String, String>> sell(String agent, String... lines) throws IOException {
        StringBuilder persons = new StringBuilder();
        for (int i = 0; i < lines.length; i += 3) {
            persons.append(i == 0 ? "" : ",").append(String.format("{\"game_id\":\"%d\",\"Agent_id\":\"%s\",\"draw_id\":\"D20991230-1\","
                    + "\"combination\":\"%s\",\"bet_date\":\"2099/12/01\",\"bet_cost\":\"%s\",\"multiplier\":\"%d\",\"qp\":\"0\","
                    + "\"userid\":\"%s\",\"P_ID\":\"%d\",\"POS\":\"%s\",\"chanel_id\":\"1\"}", 15 - Math.min(lines[i].length(), 4),
                    agent, lines[i], lines[i + 1], lines[i + 2].length(), agent, lines[i + 2].length(), lines[i + 2]));
        }
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + LotteryServer.DEFAULT_PORT + "/bet").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        post.getOutputStream().write(("{\"persons\":[" + persons + "]}").getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"TT\":\"200\""));
        return server.store().tickets.get(server.store().tickets.size() - 1);
    }

    /** Row i of the list as it shows: the texts of its views. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static RecyclerView.ViewHolder row(Activity screen, int list, int i) {
        RecyclerView view = screen.findViewById(list);
        RecyclerView.ViewHolder row = view.getAdapter().createViewHolder(view, 0);
        view.getAdapter().bindViewHolder(row, i);
        return row;
    }

    static String shown(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
            String text = shown(((ViewGroup) view).getChildAt(c));
            texts.append(texts.length() == 0 || text.isEmpty() ? "" : " ").append(text);
        }
        return texts.toString();
    }

    static int count(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** The printed bytes contain the QR code of the TSN, as the ESC/POS printer draws it. */
    static boolean hasQr(String bytes, String tsn) throws Exception {
        byte[] qr = ReceiptPrinter.raster(new QRCodeWriter().encode(tsn, BarcodeFormat.QR_CODE, 160, 160));
        return bytes.contains(new String(qr, StandardCharsets.ISO_8859_1));
    }

    static RequestReprint reprint(String agent) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), RequestReprint.class)
                .putExtra("jsonAgentid", agent).putExtra("jsonAgentName", "Agent A"), RequestReprint.class);
    }

    @Test public void reprintPrintsTheLastTicketAgain() throws Exception {
        bluetooth.printer(CheckoutTest.MAC, true);
        SellLottery sell = CheckoutTest.sellTwoLines();
        CheckoutTest.checkout(sell);
        started(sell);
        SellTest.bet(sell, "678", "2");
        CheckoutTest.checkout(sell);
        Intent sale = started(sell);

        RequestReprint reprint = reprint("1001");
        Intent again = started(reprint);
        assertTrue(reprint.isFinishing());
        assertEquals(CheckOut.class.getName(), again.getComponent().getClassName());
        for (String extra : new String[] {"jsonTsn", "jsonagnetId", "jsonDraw", "jsonClosesell", "jsonCurrentdate", "jsonTid", "totalmybalance", "countrow"}) {
            assertEquals(extra, sale.getStringExtra(extra), again.getStringExtra(extra));
        }
        assertEquals("send", again.getStringExtra("Reprint"));

        CheckOut screen = launch(again, CheckOut.class);
        String bytes = bluetooth.received();
        assertTrue(bytes.contains("1      678 200    400 "));
        assertFalse(bytes.contains(" 12 500"));
        assertTrue(bytes.contains("Total Amount: 400 R\n"));
        assertTrue(bytes.contains("Check Out Number: 100002\n"));
        assertTrue("QR code of the TSN", hasQr(bytes, sale.getStringExtra("jsonTsn")));
        assertEquals(sale.getStringExtra("jsonTsn"), text(screen, R.id.tvTsn));
    }

    @Test public void reprintWithoutTicketSaysSo() throws Exception {
        sell("1001", "12", "500", "A");
        RequestReprint reprint = reprint("1002");
        waitFor("the answer", () -> text(reprint, R.id.tvstatusreprint).equals("No ticket available!"));
        assertEquals(View.GONE, reprint.findViewById(R.id.progressreprint).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No ticket available!", String.valueOf(shadowOf(dialog).getMessage()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reprint.isFinishing());
    }

    @Test public void salesHistoryListsTheAgentsTicketsAndOpensOne() throws Exception {
        List<Map<String, String>> first = sell("1001", "12", "500", "AC", "345", "100", "AC");
        List<Map<String, String>> second = sell("1001", "67890", "100", "ABCD");
        sell("1002", "99", "1000", "A");
        Intent intent = new Intent(app, Sellhistory.class).putExtra("agentID", "1001").putExtra("jsonname", "Agent A");
        Sellhistory history = launch(intent, Sellhistory.class);
        waitFor("the tickets", () -> count(history, R.id.historyRecylceview) == 2);
        assertEquals(View.GONE, history.findViewById(R.id.progressBarhistory).getVisibility());
        assertEquals(second.get(0).get("sale_date") + " " + second.get(0).get("TSN") + " D20991230-1 400",
                shown(row(history, R.id.historyRecylceview, 0).itemView));
        assertEquals(first.get(0).get("sale_date") + " " + first.get(0).get("TSN") + " D20991230-1 1200",
                shown(row(history, R.id.historyRecylceview, 1).itemView));

        row(history, R.id.historyRecylceview, 1).itemView.performClick();
        Intent detail = started(history);
        assertEquals(TicketHistorydetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("agentID"));
        assertEquals("100001", detail.getStringExtra("ticketkey"));
        assertEquals("Agent A", detail.getStringExtra("namekey"));

        Sellhistory none = launch(new Intent(intent).putExtra("agentID", "1003"), Sellhistory.class);
        waitFor("the answer", () -> none.findViewById(R.id.progressBarhistory).getVisibility() == View.GONE);
        assertEquals(0, count(none, R.id.historyRecylceview));
    }

    @Test public void serverDownIsReported() throws Exception {
        server.stop();
        Sellhistory history = launch(new Intent(app, Sellhistory.class).putExtra("agentID", "1001"), Sellhistory.class);
        waitFor("the message", () -> history.getString(R.string.errorserver).equals(lastMessage()));
        assertEquals(View.GONE, history.findViewById(R.id.progressBarhistory).getVisibility());
        RequestReprint reprint = reprint("1001");
        waitFor("the reprint's message", () -> reprint.findViewById(R.id.progressreprint).getVisibility() == View.GONE);
        assertEquals(reprint.getString(R.string.errorserver), lastMessage());
    }

    /** TicketHistorydetail as Sellhistory opens it for the ticket, once its lines have come. */
    TicketHistorydetail ticketDetail(List<Map<String, String>> ticket) throws Exception {
        Intent intent = new Intent(app, TicketHistorydetail.class).putExtra("agentID", "1001")
                .putExtra("ticketkey", ticket.get(0).get("TID")).putExtra("namekey", "Agent A");
        TicketHistorydetail detail = launch(intent, TicketHistorydetail.class);
        waitFor("the ticket", () -> text(detail, R.id.txttsn).length() > 0);
        return detail;
    }

    @Test public void ticketDetailShowsTheTicketAndPrintsItOnTheBluetoothPrinter() throws Exception {
        List<Map<String, String>> ticket = sell("1001", "12", "500", "AC", "345", "100", "AC");
        String tsn = ticket.get(0).get("TSN");
        bluetooth.printer(CheckoutTest.MAC, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next()).setName("P58A_F");
        TicketHistorydetail detail = ticketDetail(ticket);
        assertEquals(tsn, text(detail, R.id.txttsn));
        assertEquals(ticket.get(0).get("sale_date"), text(detail, R.id.txtbetdate));
        assertEquals("D20991230-1", text(detail, R.id.txtdrawid));
        assertEquals("1200", text(detail, R.id.txttkttotal));
        assertEquals("100001 (PRH-2)", text(detail, R.id.txttktkey));
        assertEquals("1001", text(detail, R.id.txtagentID));
        assertNotNull(((ImageView) detail.findViewById(R.id.imgQRcode)).getDrawable());
        assertEquals(2, count(detail, R.id.recyclehistorydetail));
        assertEquals("2D 12 500 AC 1000", shown(row(detail, R.id.recyclehistorydetail, 0).itemView));
        assertEquals("3D 345 100 AC 200", shown(row(detail, R.id.recyclehistorydetail, 1).itemView));

        // a P58A_F printer: the text ticket with a barcode of the TSN
        detail.findViewById(R.id.btn_printticket).performClick();
        String bytes = bluetooth.received();
        assertTrue(bytes.startsWith("\u001b@   Example Gaming Group"));
        assertTrue("barcode as raster", bytes.contains("\u001dv0\u0000"));
        assertTrue(bytes.contains("TSN      : " + tsn + "\n"));
        assertTrue(bytes.contains("1   12       500     AC    1000\n2   345      100     AC    200 \n"));
        assertTrue(bytes.contains("Total Amount: 1200 R\nTicket Key: 100001 (PRH-2)\nAgent ID: 1001\n"));

        // another printer: the ESC/POS ticket, pictures of the screen's parts around the lines
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next()).setName("Printer");
        detail.findViewById(R.id.btn_printticket).performClick();
        bytes = bluetooth.received();
        assertTrue(bytes.contains("1   12       500     AC    1000\n\u001ba\u00002   345      100     AC    200 \n"));
        assertFalse(bytes.contains("TSN      : "));
    }

    @Test public void ticketDetailPrintsOnTheBuiltInPrinter() throws Exception {
        List<Map<String, String>> ticket = sell("1001", "12", "500", "AC", "345", "100", "AC");
        SunmiPrinterService device = sunmi();
        TicketHistorydetail detail = ticketDetail(ticket);
        detail.findViewById(R.id.btn_printticket).performClick();
        assertEquals("logo, ticket info, footer, barcode", 4, device.bitmaps.size());
        assertEquals("1   12       500     AC    1000\n2   345      100     AC    200 \n\n", String.join("", device.texts));
    }

    @Test public void oldTicketDetailShowsTheLinesAndPrintsThem() throws Exception {
        List<Map<String, String>> ticket = sell("1001", "12", "500", "AC", "345", "100", "AC");
        String tsn = ticket.get(0).get("TSN");
        bluetooth.printer(CheckoutTest.MAC, true);
        Intent intent = new Intent(app, SellhistoryDetail.class).putExtra("agentID", "1001").putExtra("ticketkey", "100001")
                .putExtra("tsnkey", tsn).putExtra("saledatekey", ticket.get(0).get("sale_date")).putExtra("drawidkey", "D20991230-1")
                .putExtra("totalcostkey", "1200").putExtra("namekey", "Agent A");
        SellhistoryDetail detail = launch(intent, SellhistoryDetail.class);
        waitFor("the lines", () -> count(detail, R.id.recyclehistorydetail) == 2);
        assertEquals(tsn, text(detail, R.id.tvTsn));
        assertEquals("1 13 12 AC 500 1000", shown(row(detail, R.id.recyclehistorydetail, 0).itemView));
        assertEquals("2 12 345 AC 100 200", shown(row(detail, R.id.recyclehistorydetail, 1).itemView));

        detail.findViewById(R.id.btnhistoryprint).performClick();
        Intent print = started(detail);
        assertEquals(CheckOut.class.getName(), print.getComponent().getClassName());
        assertEquals("History", print.getStringExtra("Reprint"));
        assertEquals("2", print.getStringExtra("countrow"));
        launch(print, CheckOut.class);
        String bytes = bluetooth.received();
        assertTrue(bytes.contains("1      12 500    1000 "));
        assertTrue(bytes.contains("2      345 100    200 "));
        assertTrue(bytes.contains("Check Out Number: 100001"));
        assertTrue("QR code of the TSN", hasQr(bytes, tsn));

        sunmi();
        detail.findViewById(R.id.btnhistoryprint).performClick();
        print = started(detail);
        assertEquals(CheckOutInnerPrint.class.getName(), print.getComponent().getClassName());
        assertEquals(tsn, print.getStringExtra("jsonTsn"));
    }
}
