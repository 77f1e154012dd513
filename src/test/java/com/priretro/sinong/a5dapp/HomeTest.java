/*
 * Drives the home screen through Robolectric against the stub server that the shared test base
 * sets up. The home() helper saves RememberMe, grants location permission and builds HomesActivity
 * from the extras that login passes, then blocks until the server's agent header has arrived. Each
 * test then clicks tiles or drawer entries and checks the started intent, saved preferences or
 * shown dialog. The helpers drawer(), settle() and answer() advance the main looper, because
 * clicks and dialogs only take effect once queued work runs.
 */
package com.priretro.sinong.a5dapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.HomeControllers.HomesActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.LoginActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.Helpdocument;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PBalance.BalanceActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDailySale.DailySale;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDrawResult.DrawResult;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PMyAccount.AccountActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellHistory.Sellhistory;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery.SellLottery;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PrinterConfig;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.RequestReprint;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.SavingScore;
import com.priretro.sinong.a5dapp.Activities.Controller.SwList.SwlistActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.scanner.Scanticket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** The home screen: its header from the server, the home tiles, the drawer and its pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /** HomesActivity as LoginActivity starts it for agent 1001, RememberMe saved; waits for the header. */
    static ActivityController<HomesActivity> home() throws Exception {
        // Location permission is granted up front so the activity starts its location updates
        // instead of asking for permission.
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // commit() rather than apply() makes the RememberMe values readable as soon as the
        // activity is created.
        app.getSharedPreferences("RememberMe", Context.MODE_PRIVATE).edit()
                .putString("agentid", "1001").putString("password", "1234").commit();
        Intent intent = new Intent(app, HomesActivity.class).putExtra("jsonid2", "1001").putExtra("Agent_id", "1001")
                .putExtra("jsonpw2", "1234").putExtra("jsonMapaddress", "device-1").putExtra("agentid", "1001");
        // setup() takes the activity through create, start and resume in one call, so the header
        // request is sent before waitFor starts polling.
        ActivityController<HomesActivity> c = Robolectric.buildActivity(HomesActivity.class, intent).setup();
        // Returning only after the name reads "Agent A" means every caller can rely on the id,
        // name and balance fields already being filled.
        waitFor("the agent info", () -> text(c.get(), R.id.txtnav_name).equals("Agent A"));
        return c;
    }

    /** Clicks a drawer entry with the drawer open. */
    static void drawer(Activity homes, int id) {
        ((DrawerLayout) homes.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer is opened without animation so the entry can be clicked at once; the page
        // switch and drawer close then run inside settle().
        homes.findViewById(id).performClick();
        settle(homes);
    }

    /** Lets the drawer's slide end (it moves only while drawn) and the pending work run. */
    static void settle(Activity homes) {
        // Advancing the clock by one second lets time-based drawer and handler work become due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The drawer's scroller only steps when computeScroll is called, and nothing is drawn
        // here, so one call is made by hand to let the close finish.
        homes.findViewById(R.id.drawer_layout).computeScroll();
        // A final idle runs whatever the scroll step posted, so the drawer state is final when
        // settle returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks item `which` of the latest list dialog, or its positive button if which < 0. */
    static AlertDialog answer(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A negative which presses the positive button, as answer(-1) does for Error 202 and the
        // exit question; for 0 or more, performItemClick picks that row, so answer(1) selects the
        // second entry.
        if (which < 0) dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        else dialog.getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Whether the latest dialog shows this message. */
    static boolean saying(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns the dialog's CharSequence message into a String so that equals
        // compares text; a null dialog returns false rather than throwing.
        return dialog != null && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    @Test public void headerLoadsSavesBalanceAndRefreshes() throws Exception {
        HomesActivity homes = home().get();
        assertEquals("1001", text(homes, R.id.txtnav_id));
        assertEquals("50000", text(homes, R.id.txtnav_balance));
        SharedPreferences saved = homes.getSharedPreferences("agentbalancesave", Context.MODE_PRIVATE);
        // The balance is stored as text under key "1" in agentbalancesave, which is what later
        // lets the screen show it without the server.
        assertEquals("50000", saved.getString("1", null));

        // The stub store's balance is changed after the first load, so the refresh must send a new
        // request to read 42000.
        server.store().agent("1001").balance = 42000;
        homes.findViewById(R.id.imgRefresh).performClick();
        waitFor("the new balance", () -> text(homes, R.id.txtnav_balance).equals("42000"));
        // Reading the same preference object again shows that the refresh also overwrites the
        // saved value with 42000, not just the label.
        assertEquals("42000", saved.getString("1", null));
    }

    @Test public void serverDownShowsSavedBalanceAndError() throws Exception {
        HomesActivity first = home().get();
        // The first launch exists only to save 50000 and to give an intent to reuse; it is
        // finished before the server stops.
        first.finish();
        server.stop();
        HomesActivity homes = launch(first.getIntent(), HomesActivity.class);
        waitFor("the error", () -> lastMessage() != null && lastMessage().startsWith("2131820654"));
        // With the server down, the balance still reads 50000, the value saved by the first
        // launch.
        assertEquals("50000", text(homes, R.id.txtnav_balance));
    }

    @Test public void blockedAgentGoesBackToLogin() throws Exception {
        HomesActivity homes = home().get();
        server.store().agent("1001").blocked = true;
        homes.findViewById(R.id.imgRefresh).performClick();
        // The blocked flag makes the refresh reply fail, and the screen answers with an "Error
        // 202" dialog instead of updating the header.
        waitFor("Error 202", () -> saying("Error 202"));
        answer(-1);
        // Pressing the dialog's positive button both starts LoginActivity and finishes the home
        // screen.
        assertEquals(LoginActivity.class.getName(), started(homes).getComponent().getClassName());
        assertTrue(homes.isFinishing());
    }

    @Test public void closingHomeStopsLocationUpdates() throws Exception {
        ActivityController<HomesActivity> c = home();
        ShadowLocationManager gps = shadowOf((LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE));
        // Exactly one listener is registered while the screen is up, so the zero after destroy
        // shows the screen removed its own listener.
        assertEquals(1, gps.getLocationUpdateListeners().size());
        c.pause().stop().destroy();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    @Test public void homeTilesOpenTheirScreens() throws Exception {
        HomesActivity homes = home().get();
        Object[][] tiles = {
                {R.id.layselllottery, SellLottery.class, "jsonid", "1001", "jsonname", "Agent A", "jsonbalance", "50000"},
                {R.id.layseeresult, DrawResult.class},
                {R.id.layseereport, DailySale.class, "agentID", "1001"},
                {R.id.layverifyticket, Scanticket.class, "agentID", "1001"},
                {R.id.laybalance, BalanceActivity.class, "agentID", "1001"},
                {R.id.layhistory, Sellhistory.class, "agentID", "1001", "jsonname", "Agent A"},
                {R.id.layscore, SavingScore.class, "jsonid", "1001"},
                {R.id.layswlist, SwlistActivity.class, "jsonid", "1001"}};
        for (Object[] tile : tiles) {
            homes.findViewById((Integer) tile[0]).performClick();
            Intent next = shadowOf(homes).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            // Each tile row holds an id, a class and then key/value pairs, so the extras count is
            // (length - 2) / 2; for example the SellLottery row has 8 entries, giving 3 extras,
            // and the DrawResult row has 2 entries, giving 0, where null extras also count as 0.
            assertEquals((tile.length - 2) / 2, next.getExtras() == null ? 0 : next.getExtras().size());
            for (int i = 2; i < tile.length; i += 2) assertEquals(tile[i + 1], next.getStringExtra((String) tile[i]));
        }
        // Transfer money starts nothing and only shows the optionnotavaible message, so
        // getNextStartedActivity returns null.
        homes.findViewById(R.id.laytransfermoney).performClick();
        assertNull(shadowOf(homes).getNextStartedActivity());
        assertEquals(homes.getString(R.string.optionnotavaible), lastMessage());
    }

    @Test public void drawerPagesAndBack() throws Exception {
        HomesActivity homes = home().get();
        DrawerLayout drawerLayout = homes.findViewById(R.id.drawer_layout);
        // Each row is the drawer entry, the title string expected in Maintile and a view that only
        // that page shows; nav_hotline leads to the same contact page as FrameContact.
        int[][] pages = {{R.id.FrameReprint, R.string.reprint, R.id.btnReprint}, {R.id.FrameSetting, R.string.settingnav, R.id.btnConfigblue},
                {R.id.FrameAboutus, R.string.about_us, R.id.txtabout}, {R.id.FrameContact, R.string.contact_us, R.id.btnCall},
                {R.id.nav_hotline, R.string.contact_us, R.id.btnCall}, {R.id.FrameHome, R.string.home, R.id.layselllottery}};
        for (int[] page : pages) {
            drawer(homes, page[0]);
            assertEquals(homes.getString(page[1]), text(homes, R.id.Maintile));
            assertTrue(homes.findViewById(page[2]).isShown());
            // After every page click the drawer must be closed again by the time settle() returns.
            assertTrue(!drawerLayout.isDrawerOpen(GravityCompat.START));
        }
        drawer(homes, R.id.FrameHelp);
        assertEquals(Helpdocument.class.getName(), shadowOf(homes).getNextStartedActivity().getComponent().getClassName());
        // Both the menu entry and the profile entry open AccountActivity with the same three
        // header values.
        for (int entry : new int[] {R.id.nav_myaccount, R.id.profilenav}) {
            drawer(homes, entry);
            Intent account = shadowOf(homes).getNextStartedActivity();
            assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
            assertEquals("Agent A", account.getStringExtra("name"));
            assertEquals("1001", account.getStringExtra("id"));
            assertEquals("50000", account.getStringExtra("balance"));
        }

        drawer(homes, R.id.btnExitnav);
        assertTrue(saying(homes.getString(R.string.exitQuestion)));
        AlertDialog exitButton = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button on the exit question only dismisses it, and the activity must not be
        // finishing.
        exitButton.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(homes);
        assertTrue(!homes.isFinishing());

        drawer(homes, R.id.FrameAboutus);
        drawerLayout.openDrawer(GravityCompat.START, false);
        // With the drawer open, the first back press only closes the drawer and keeps the About us
        // page.
        homes.onBackPressed();
        settle(homes);
        assertTrue(!drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(homes.getString(R.string.about_us), text(homes, R.id.Maintile));
        // The second back press returns from a side page to home without asking anything.
        homes.onBackPressed();
        assertEquals(homes.getString(R.string.home), text(homes, R.id.Maintile));
        // The latest dialog is still the exit dialog shown earlier, which shows that back from a
        // side page opened no new dialog.
        assertSame(exitButton, ShadowAlertDialog.getLatestAlertDialog());
        // Only back on the home page asks the exit question, and its positive button finishes the
        // screen.
        homes.onBackPressed();
        assertTrue(saying(homes.getString(R.string.exitQuestion)));
        answer(-1);
        assertTrue(homes.isFinishing());
    }

    @Test public void shownPagesDoNotPileUp() throws Exception {
        ActivityController<HomesActivity> c = home();
        drawer(c.get(), R.id.FrameAboutus);
        // A pause and resume must not add a second copy of the shown page to the addScroll
        // container.
        c.pause().resume();
        settle(c.get());
        assertEquals(1, c.get().getFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.addScroll).count());
    }

    @Test public void contactCallDialsHotline() throws Exception {
        HomesActivity homes = home().get();
        drawer(homes, R.id.FrameContact);
        homes.findViewById(R.id.btnCall).performClick();
        Intent dial = shadowOf(homes).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The hotline is passed as a tel: URI with its spaces encoded as %20.
        assertEquals("tel:023%20555%200100", dial.getDataString());
    }

    @Test public void logoutForgetsPasscodeAndOpensLogin() throws Exception {
        HomesActivity homes = home().get();
        homes.findViewById(R.id.btnlogout).performClick();
        SharedPreferences remember = homes.getSharedPreferences("RememberMe", Context.MODE_PRIVATE);
        // Logout removes both RememberMe keys, so a later LoginActivity would not log in by
        // itself.
        assertNull(remember.getString("agentid", null));
        assertNull(remember.getString("password", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(homes).getNextStartedActivity().getComponent().getClassName());
        assertTrue(homes.isFinishing());
    }

    /** (Reset passcode: AccountTest opens ResetpwdActivity from the settings page.) */
    @Test public void printerSetupOpensPrinterConfig() throws Exception {
        HomesActivity homes = home().get();
        drawer(homes, R.id.FrameSetting);
        homes.findViewById(R.id.btnConfigblue).performClick();
        assertEquals(PrinterConfig.class.getName(), shadowOf(homes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void changeLanguageRestartsHomeInKhmer() throws Exception {
        HomesActivity homes = home().get();
        drawer(homes, R.id.FrameSetting);
        assertEquals("English", text(homes, R.id.txtLanguageChange));
        homes.findViewById(R.id.FrameChangeLanguage).performClick();
        // Row 1 of the language list is selected, then the positive button confirms the choice.
        answer(1);
        answer(-1);
        // The choice is stored as "km" under key "1" of MyReference in the application's
        // preferences.
        assertEquals("km", org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("MyReference", Context.MODE_PRIVATE).getString("1", null));
        Intent restart = shadowOf(homes).getNextStartedActivity();
        assertEquals(HomesActivity.class.getName(), restart.getComponent().getClassName());
        // Masking with both flags checks that CLEAR_TASK and NEW_TASK are both set, whatever other
        // flags the restart intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals("1001", restart.getStringExtra("jsonid2"));
        assertEquals("1234", restart.getStringExtra("jsonpw2"));
        assertEquals("device-1", restart.getStringExtra("jsonMapaddress"));

        // The restarted screen is launched from the restart intent itself, so it must carry enough
        // extras to load the header again.
        HomesActivity again = launch(restart, HomesActivity.class);
        waitFor("the agent info", () -> text(again, R.id.txtnav_name).equals("Agent A"));
        // After the restart the title is shown in Khmer instead of the English home string.
        assertEquals("ទំព័រដើម", text(again, R.id.Maintile));
        drawer(again, R.id.FrameSetting);
        assertEquals("ខ្មែរ", text(again, R.id.txtLanguageChange));
    }

    @Test public void reprintNeedsBluetoothThenPrinter() throws Exception {
        HomesActivity homes = home().get();
        drawer(homes, R.id.FrameReprint);
        homes.findViewById(R.id.btnReprint).performClick();
        // The test Bluetooth adapter is off at first, so the first click asks to enable it with a
        // for-result start instead of opening any screen.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(homes).getNextStartedActivityForResult().intent.getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With Bluetooth on but no printer saved under bluekey, the click sends the user to
        // PrinterConfig.
        homes.findViewById(R.id.btnReprint).performClick();
        assertEquals(PrinterConfig.class.getName(), shadowOf(homes).getNextStartedActivity().getComponent().getClassName());

        homes.getSharedPreferences("myBluetooth", Context.MODE_PRIVATE).edit().putString("bluekey", "00:11:22:33:44:55").commit();
        // Once a printer address is saved, the same button opens RequestReprint with the agent's
        // id and name.
        homes.findViewById(R.id.btnReprint).performClick();
        Intent reprint = shadowOf(homes).getNextStartedActivity();
        assertEquals(RequestReprint.class.getName(), reprint.getComponent().getClassName());
        assertEquals("1001", reprint.getStringExtra("jsonAgentid"));
        assertEquals("Agent A", reprint.getStringExtra("jsonAgentName"));
    }
}
