package com.priretro.sinong.a5dapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.HomeControllers.HomesActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.FailConnection;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PBalance.BalanceActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PBalance.Balancing;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDailySale.DailySale;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDailySale.PrintDailySale;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDailySale.PrintDailySaleInnerPrint;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDrawResult.DrawResult;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDrawResult.PrintDrawResult;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDrawResult.PrintDrawResultInnerPrint;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PrinterConfig;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.SavingScore;
import com.priretro.sinong.a5dapp.Activities.Controller.SwList.SwlistActivity;
import devices.SunmiPrinterService;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.LotteryServer;

/** The reports: daily sales, draw results, balance, saving score and the SW list, opened from their home tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest extends AppTest {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    static final String TODAY = LocalDate.now().toString();

    /** Sells a ticket of the agent for the draw as the app's checkout posts it; each line is "number:posts:bet_cost". */
    static void sell(String agent, String draw, String... lines) throws Exception {
        StringBuilder persons = new StringBuilder();
        for (String line : lines) {
            String[] f = line.split(":");
            persons.append(persons.length() == 0 ? "" : ",").append(String.format("{\"game_id\":\"1\",\"Agent_id\":\"%s\","
                    + "\"draw_id\":\"%s\",\"combination\":\"%s\",\"bet_cost\":\"%s\",\"POS\":\"%s\"}", agent, draw, f[0], f[2], f[1]));
        }
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + LotteryServer.DEFAULT_PORT + "/bet").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"persons\":[" + persons + "]}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = post.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"TT\":\"200\""));
        }
    }

    /** Opens the screen from its home tile, with the extras HomesActivity gives. */
    static <T extends Activity> T open(int tile, Class<T> screen) throws Exception {
        HomesActivity homes = HomeTest.home().get();
        homes.findViewById(tile).performClick();
        Intent next = shadowOf(homes).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return launch(next, screen);
    }

    /** Picks the date in the screen's date dialog and confirms. */
    static void pickDate(Activity screen, int button, LocalDate date) {
        screen.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The number of rows of the list. */
    static int rows(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** Row i of the list as its row layout shows it: the texts of its TextViews, in order. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static List<String> row(Activity screen, int list, int i) {
        RecyclerView recycler = screen.findViewById(list);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        List<String> texts = new ArrayList<>();
        collect(holder.itemView, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                collect(((ViewGroup) view).getChildAt(c), texts);
            }
        }
    }

    @Test public void dailySalesOfTodayThenOfADayWithout() throws Exception {
        sell("1001", "D20991230-1", "12:AC:500", "345:AC:100");
        sell("1001", "D20991231-1", "7:B:300");
        sell("1002", "D20991230-1", "12:A:500");
        DailySale daily = open(R.id.layseereport, DailySale.class);
        waitFor("the day's sales", () -> rows(daily, R.id.mydailysaleRecyleView) == 1);
        assertEquals(Arrays.asList("1500", TODAY, "150", "1350"), row(daily, R.id.mydailysaleRecyleView, 0));
        assertTrue(daily.getSharedPreferences("mydailysaleResult", Context.MODE_PRIVATE).getString("1", "").contains("\"sale_amount\":\"1500\""));

        pickDate(daily, R.id.btndailysaledatepicker, LocalDate.of(2024, 1, 15));
        assertEquals("15 Jan 2024", text(daily, R.id.tv_dailysaledate));
        waitFor("no data", () -> text(daily, R.id.tv_dailysalestatus).equals(daily.getString(R.string.nodata)));
        assertEquals(0, rows(daily, R.id.mydailysaleRecyleView));
    }

    @Test public void dailySalesPrintAsTextOnTheSunmiPrinter() throws Exception {
        SunmiPrinterService device = sunmi();
        sell("1001", "D20991230-1", "12:AC:500");
        DailySale daily = open(R.id.layseereport, DailySale.class);
        waitFor("the day's sales", () -> rows(daily, R.id.mydailysaleRecyleView) == 1);
        daily.findViewById(R.id.btndailysaleprint).performClick();
        Intent print = shadowOf(daily).getNextStartedActivity();
        assertEquals(PrintDailySaleInnerPrint.class.getName(), print.getComponent().getClassName());
        assertEquals("1", print.getStringExtra("countrow"));
        PrintDailySaleInnerPrint screen = launch(print, PrintDailySaleInnerPrint.class);
        assertEquals(Arrays.asList("1000", TODAY, "100", "900"), row(screen, R.id.mydailysaleRecyleView2, 0));
        assertEquals(Arrays.asList("             LOTO         \n", "            Daily Result          \n\n",
                "Sale Date        " + TODAY + "\n", "Sale Amount      1000\nCommission       100\nDiscount Amount  900\n\n"), device.texts);
        assertEquals(1, device.bitmaps.size());
        assertEquals(3 + 3, device.linesFed);
    }

    @Test public void dailySalesPrintAsImageOnTheSavedBluetoothPrinter() throws Exception {
        CheckoutTest bluetooth = new CheckoutTest();
        sell("1001", "D20991230-1", "12:AC:500");
        DailySale daily = open(R.id.layseereport, DailySale.class);
        waitFor("the day's sales", () -> rows(daily, R.id.mydailysaleRecyleView) == 1);
        daily.findViewById(R.id.btndailysaleprint).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(daily).getNextStartedActivityForResult().intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        daily.findViewById(R.id.btndailysaleprint).performClick();
        assertEquals(PrinterConfig.class.getName(), shadowOf(daily).getNextStartedActivity().getComponent().getClassName());

        BluetoothSocket socket = bluetooth.printer(CheckoutTest.MAC, true);
        daily.findViewById(R.id.btndailysaleprint).performClick();
        Intent print = shadowOf(daily).getNextStartedActivity();
        assertEquals(PrintDailySale.class.getName(), print.getComponent().getClassName());
        assertEquals("1", print.getStringExtra("countrow"));
        PrintDailySale screen = launch(print, PrintDailySale.class);
        assertEquals(Arrays.asList("1000", TODAY, "100", "900"), row(screen, R.id.mydailysaleRecyleView2, 0));
        String bytes = bluetooth.received();
        assertTrue("the list as a raster image", bytes.startsWith("\u001dv0\u00000\u0000"));

        screen.finish();
        pickDate(daily, R.id.btndailysaledatepicker, LocalDate.of(2024, 1, 15));
        waitFor("no data", () -> text(daily, R.id.tv_dailysalestatus).equals(daily.getString(R.string.nodata)));
        daily.findViewById(R.id.btndailysaleprint).performClick();
        assertEquals(daily.getString(R.string.nodata), lastMessage());

        socket.close();
        PrintDailySale failing = launch(print, PrintDailySale.class);
        assertEquals(FailConnection.class.getName(), started(failing).getComponent().getClassName());
        assertTrue(ShadowToast.showedCustomToast(failing.getString(R.string.str_faileconnect), R.id.text));
    }

    @Test public void drawResultsOfTheDayAndOfAnotherDay() throws Exception {
        drawnToday();
        DrawResult results = open(R.id.layseeresult, DrawResult.class);
        waitFor("today's results", () -> rows(results, R.id.myReportRecyleView) == 4);
        assertEquals(Arrays.asList("B", "DTODAY-1", "02468", "08:00"), row(results, R.id.myReportRecyleView, 1));

        pickDate(results, R.id.btndatepicker, LocalDate.of(2024, 1, 15));
        assertEquals("15 Jan 2024", text(results, R.id.tvdrawdate));
        waitFor("the results of 15 Jan 2024", () -> rows(results, R.id.myReportRecyleView) == 12);
        assertEquals(Arrays.asList("A", "D20240115-1", "48213", "10:30"), row(results, R.id.myReportRecyleView, 0));
        assertEquals(Arrays.asList("D", "D20240115-3", "10427", "16:30"), row(results, R.id.myReportRecyleView, 11));

        pickDate(results, R.id.btndatepicker, LocalDate.of(2024, 1, 16));
        waitFor("no results", () -> results.getSharedPreferences("mydraResult", Context.MODE_PRIVATE).getString("1", "").equals("[]"));
        assertEquals(0, rows(results, R.id.myReportRecyleView));
    }

    /** Today's draw DTODAY-1 drawn on its four posts (B 02468, the others 1357 and the post's index). */
    void drawnToday() {
        server.store().draws.put("DTODAY-1", LocalDate.now().format(DAY) + " 08:00");
        Map<String, String> drawn = new LinkedHashMap<>();
        for (String post : new String[] {"A", "B", "C", "D"}) drawn.put(post, post.equals("B") ? "02468" : "1357" + (post.charAt(0) - 'A'));
        server.store().results.put("DTODAY-1", drawn);
    }

    @Test public void drawResultsShowOnlyTheLastDatePicked() throws Exception {
        DrawResult results = open(R.id.layseeresult, DrawResult.class);
        SharedPreferences saved = results.getSharedPreferences("mydraResult", Context.MODE_PRIVATE);
        waitFor("today's results", () -> saved.getString("1", null) != null);
        synchronized (server.store()) { // the server answers neither request before both are sent
            pickDate(results, R.id.btndatepicker, LocalDate.of(2024, 1, 15));
            Thread.sleep(300);
            drawnToday();
            pickDate(results, R.id.btndatepicker, LocalDate.now());
        }
        waitFor("today's results", () -> saved.getString("1", "").contains("DTODAY-1"));
        assertEquals(4, rows(results, R.id.myReportRecyleView));
    }

    /** DrawResult with the results of 15 Jan 2024 loaded (and saved for the print screens). */
    static DrawResult resultsOf15Jan() throws Exception {
        DrawResult results = open(R.id.layseeresult, DrawResult.class);
        waitFor("today's results", () -> results.getSharedPreferences("mydraResult", Context.MODE_PRIVATE).getString("1", null) != null);
        pickDate(results, R.id.btndatepicker, LocalDate.of(2024, 1, 15));
        waitFor("the results of 15 Jan 2024", () -> rows(results, R.id.myReportRecyleView) == 12);
        return results;
    }

    @Test public void drawResultsPrintTheDaysResults() throws Exception {
        CheckoutTest bluetooth = new CheckoutTest();
        DrawResult results = open(R.id.layseeresult, DrawResult.class);
        waitFor("no results today", () -> "[]".equals(results.getSharedPreferences("mydraResult", Context.MODE_PRIVATE).getString("1", null)));
        results.findViewById(R.id.btnprintdrreport).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(results).getNextStartedActivityForResult().intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        results.findViewById(R.id.btnprintdrreport).performClick();
        assertEquals(PrinterConfig.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());

        bluetooth.printer(CheckoutTest.MAC, true);
        results.findViewById(R.id.btnprintdrreport).performClick();
        assertTrue("a day without results prints its date alone", bluetooth.received().contains("Date:" + text(results, R.id.tvdrawdate)));

        pickDate(results, R.id.btndatepicker, LocalDate.of(2024, 1, 15));
        waitFor("the results of 15 Jan 2024", () -> rows(results, R.id.myReportRecyleView) == 12);
        results.findViewById(R.id.btnprintdrreport).performClick();
        String bytes = bluetooth.received();
        assertTrue(bytes.contains("Date:15 Jan 2024"));
        assertTrue(bytes.contains("session   time        result"));
        for (String number : new String[] {"48213", "90571", "08317", "51942", "85369", "10427"}) {
            assertTrue(number, bytes.contains(number));
        }
    }

    @Test public void drawResultsPrintADayOfFewerThanTwelve() throws Exception {
        CheckoutTest bluetooth = new CheckoutTest();
        bluetooth.printer(CheckoutTest.MAC, true);
        drawnToday();
        DrawResult results = open(R.id.layseeresult, DrawResult.class);
        waitFor("today's results", () -> rows(results, R.id.myReportRecyleView) == 4);
        results.findViewById(R.id.btnprintdrreport).performClick();
        String bytes = bluetooth.received();
        for (String number : new String[] {"13570", "02468", "13572", "13573"}) {
            assertTrue(number, bytes.contains(number));
        }
    }

    @Test public void drawResultPrintScreensListAndPrintTheSavedRows() throws Exception {
        CheckoutTest bluetooth = new CheckoutTest();
        bluetooth.printer(CheckoutTest.MAC, true);
        DrawResult results = resultsOf15Jan();
        Intent print = new Intent(results, PrintDrawResult.class).putExtra("countrow", "12");
        PrintDrawResult screen = launch(print, PrintDrawResult.class);
        assertEquals("Draw Date: 2024/01/15", text(screen, R.id.tvdrawdate2));
        assertEquals(12, rows(screen, R.id.myReportRecyleView2));
        assertEquals(Arrays.asList("B", "D20240115-2", "08317", "Done"), row(screen, R.id.myReportRecyleView2, 5));
        String bytes = bluetooth.received();
        assertTrue("the captured list as an image", bytes.contains("\u001dv0\u0000"));
        screen.finish();

        SunmiPrinterService device = sunmi();
        PrintDrawResultInnerPrint inner = launch(new Intent(results, PrintDrawResultInnerPrint.class).putExtra("countrow", "12"),
                PrintDrawResultInnerPrint.class);
        assertEquals("Draw Date: 2024/01/15", text(inner, R.id.tvdrawdate2));
        assertEquals(12, rows(inner, R.id.myReportRecyleView2));
        assertEquals(3, device.texts.size());
        assertTrue(device.texts.get(1).contains("Draw Date :2024/01/15\n P_ID   Draw ID    Digit   Status\n"));
        assertTrue(device.texts.get(2).startsWith(" A      D20240115-1 48213    Done\n B      D20240115-1 90571    Done\n"));
        assertTrue(device.texts.get(2).endsWith(" D      D20240115-3 10427    Done\n"));
        assertEquals(1, device.bitmaps.size());
    }

    @Test public void drawResultPrintScreenFitsTheBuiltInPrinter() throws Exception {
        new CheckoutTest().printer(CheckoutTest.MAC, true);
        DrawResult results = resultsOf15Jan();
        SunmiPrinterService device = sunmi();
        launch(new Intent(results, PrintDrawResult.class).putExtra("countrow", "12"), PrintDrawResult.class);
        waitFor("the printout", () -> device.bitmaps.size() == 1);
        assertEquals(384, device.bitmaps.get(0).getWidth());
    }

    @Test public void balanceTabsAndRefresh() throws Exception {
        sell("1001", "D20991230-1", "12:AC:500", "345:AC:100");
        BalanceActivity balance = open(R.id.laybalance, BalanceActivity.class);
        waitFor("the balance", () -> text(balance, R.id.lbTotalBalance).equals("48920.0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("48800", text(balance, R.id.tvbalance));
        assertEquals("1200", text(balance, R.id.tvsale));
        assertEquals("120", text(balance, R.id.tvcommission));

        balance.findViewById(R.id.tabTransfer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(balance.findViewById(R.id.txttransfer).isShown());
        assertNull(balance.findViewById(R.id.tvbalance));
        balance.findViewById(R.id.tabBalance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(balance.findViewById(R.id.tvbalance).isShown());

        server.store().agent("1001").balance = 30000;
        balance.findViewById(R.id.balancebtnRefresh).performClick();
        waitFor("the new balance", () -> text(balance, R.id.lbTotalBalance).equals("30120.0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30000", text(balance, R.id.tvbalance));

        Balancing older = launch(new Intent(balance, Balancing.class).putExtra("agentID", "1001"), Balancing.class);
        waitFor("the older screen's balance", () -> text(older, R.id.tvbalancez).equals("30000 R"));
        assertEquals("1200 R", text(older, R.id.tvtodaysale));
        assertEquals("120 R", text(older, R.id.tvcombalancez));
    }

    @Test public void balanceLoadsNothingWhenLeft() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceActivity.class).putExtra("agentID", "1001");
        ActivityController<BalanceActivity> balance = Robolectric.buildActivity(BalanceActivity.class, intent).setup();
        waitFor("the balance", () -> text(balance.get(), R.id.lbTotalBalance).equals("50000.0"));
        balance.pause();
        assertTrue("no loading over the left screen", !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test public void savingScoreFromTheAgentsSales() throws Exception {
        sell("1001", "D20991230-1", "12:AC:500", "345:AC:100");
        sell("1001", "D20991231-1", "7:B:300");
        sell("1002", "D20991231-1", "7:ABCD:5000");
        SavingScore score = open(R.id.layscore, SavingScore.class);
        waitFor("the score", () -> text(score, R.id.tvyourpoint).equals("1"));
        long left = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2099, 12, 31));
        assertEquals(left + " Days", text(score, R.id.tvDayleft));
        assertEquals("T-shirt", text(score, R.id.tvcurrentprize));
        assertNull(((ImageView) score.findViewById(R.id.imgWarning)).getDrawable());
        waitFor("the sales", () -> rows(score, R.id.reyclerSalelist) == 1);
        assertEquals(Arrays.asList("P2024", TODAY, "1500", "1000", "1"), row(score, R.id.reyclerSalelist, 0));
        assertEquals("2024-01-01", text(score, R.id.tvPromotiondate));
        assertEquals("2099-12-31", text(score, R.id.tvexpiredate));

        server.store().promotion.put("end", LocalDate.now().plusDays(5).format(DAY));
        server.store().promotion.put("score_rate", "30");
        SavingScore again = launch(score.getIntent(), SavingScore.class);
        waitFor("the new score", () -> text(again, R.id.tvyourpoint).equals("50"));
        assertEquals("5 Days", text(again, R.id.tvDayleft));
        assertEquals("Rice cooker", text(again, R.id.tvcurrentprize));
        assertNotNull("the warning under ten days left", ((ImageView) again.findViewById(R.id.imgWarning)).getDrawable());
    }

    @Test public void swListOfTheDayWithSalePrizeAndStatus() throws Exception {
        sell("1001", "D20991230-1", "12:AC:500", "345:AC:100");
        sell("1001", "D20991231-1", "7:B:300");
        sell("1002", "D20991231-1", "7:B:300");
        SwlistActivity list = open(R.id.layswlist, SwlistActivity.class);
        waitFor("the day's draws", () -> rows(list, R.id.wsReportRecyleView) == 2);
        assertEquals(Arrays.asList("16:30", "1200", "0", "Waiting"), row(list, R.id.wsReportRecyleView, 0));
        assertEquals(Arrays.asList("16:30", "300", "0", "Waiting"), row(list, R.id.wsReportRecyleView, 1));
        assertEquals("2099/12/31", text(list, R.id.tvdrawdate));

        Map<String, String> drawn = new LinkedHashMap<>();
        drawn.put("A", "90412");
        drawn.put("B", "11112");
        drawn.put("C", "00345");
        drawn.put("D", "77777");
        server.store().results.put("D20991230-1", drawn);
        server.store().results.put("D20991231-1", Collections.singletonMap("B", "12346"));
        pickDate(list, R.id.btndatepicker, LocalDate.now());
        waitFor("the prizes", () -> rows(list, R.id.wsReportRecyleView) == 2
                && row(list, R.id.wsReportRecyleView, 0).equals(Arrays.asList("16:30", "1200", String.valueOf(500 * 90 + 100 * 800), "Win")));
        assertEquals(Arrays.asList("16:30", "300", "0", "No win"), row(list, R.id.wsReportRecyleView, 1));

        pickDate(list, R.id.btndatepicker, LocalDate.of(2024, 1, 15));
        assertEquals("15 Jan 2024", text(list, R.id.txtdate));
        waitFor("no draws", () -> "[]".equals(list.getSharedPreferences("mySWlist", Context.MODE_PRIVATE).getString("1", null)));
        assertEquals(0, rows(list, R.id.wsReportRecyleView));

        ((ViewGroup) list.findViewById(R.id.tvtitledraw).getParent()).getChildAt(2).performClick();
        assertEquals("Not Allow to Print", lastMessage());
    }

    @Test public void serverDownShowsTheServerError() throws Exception {
        HomesActivity homes = HomeTest.home().get();
        homes.findViewById(R.id.layseereport).performClick();
        Intent daily = shadowOf(homes).getNextStartedActivity();
        server.stop();
        DailySale screen = launch(daily, DailySale.class);
        waitFor("the error", () -> screen.getString(R.string.errorserver).equals(lastMessage()));
        assertEquals(0, rows(screen, R.id.mydailysaleRecyleView));
    }
}
