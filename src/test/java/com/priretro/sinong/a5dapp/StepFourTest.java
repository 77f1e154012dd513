/*
 * Tests StepFourActivity, reached through StepOneActivity's login with agent 1001 from the AppTest
 * server store. It covers the header and balance refresh, the return to StepOne for a blocked
 * agent, the screen and extras each tile starts, the drawer pages and their buttons, and the
 * language change that restarts at StartUp. stepFour grants coarse location first, then waits for
 * the agent name, so each test starts from a loaded header. Many assertions take
 * shadowOf(four).getNextStartedActivity(), which hands back started intents one at a time in the
 * order they were started.
 */
package com.priretro.sinong.a5dapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import androidx.test.platform.app.InstrumentationRegistry;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.StartUp;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PBalance.Balancing;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDailySale.DailySale;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PDrawResult.DrawResult;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PVerifyTicket.VerifyTicket;
import com.priretro.sinong.a5dapp.SubForm.PrinterConfig;
import com.priretro.sinong.a5dapp.SubForm.RequestReprint;
import com.priretro.sinong.a5dapp.SubForm.SellLottery;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older home screen StepFourActivity, started by StepOneActivity's login: header, refresh, tiles, drawer, settings. */
@RunWith(RobolectricTestRunner.class)
public class StepFourTest extends AppTest {

    /** StepFourActivity as StepOneActivity starts it for agent 1001 (location allowed); waits for the header. */
    static StepFourActivity stepFour() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The screen is launched from the intent StepOne's login actually started, so it gets the
        // same extras a real login passes.
        StepFourActivity four = launch(started(StepLoginTest.login("1001", "1234")), StepFourActivity.class);
        waitFor("the agent info", () -> text(four, R.id.txtnav_name).equals("Agent A"));
        return four;
    }

    @Test public void headerFromTheLoginAndRefresh() throws Exception {
        StepFourActivity four = stepFour();
        assertEquals("1001", text(four, R.id.txtnav_id));
        assertEquals("50000", text(four, R.id.txtnav_balance));
        // The balance is also stored as a string in the "agentbalancesave" preferences under key
        // "1".
        assertEquals("50000", four.getSharedPreferences("agentbalancesave", Context.MODE_PRIVATE).getString("1", null));
        assertEquals(four.getString(R.string.home), text(four, R.id.Maintile));

        // The store balance changes after the header has loaded, and only the refresh click brings
        // 42000 into the header.
        server.store().agent("1001").balance = 42000;
        four.findViewById(R.id.imgRefresh).performClick();
        waitFor("the new balance", () -> text(four, R.id.txtnav_balance).equals("42000"));
    }

    @Test public void refreshedBalanceStaysAfterAnotherScreen() throws Exception {
        StepFourActivity four = stepFour();
        server.store().agent("1001").balance = 42000;
        four.findViewById(R.id.imgRefresh).performClick();
        waitFor("the new balance", () -> text(four, R.id.txtnav_balance).equals("42000"));
        // Pausing and resuming through the instrumentation stands in for visiting another screen.
        // The header must keep 42000 rather than go back to the 50000 shown at first.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(four);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(four);
        assertEquals("42000", text(four, R.id.txtnav_balance));
    }

    @Test public void blockedAgentGoesBackToStepOne() throws Exception {
        Intent home = started(StepLoginTest.login("1001", "1234"));
        // The agent is blocked after login but before StepFour is launched, so StepFour's own load
        // meets the block.
        server.store().agent("1001").blocked = true;
        StepFourActivity four = launch(home, StepFourActivity.class);
        waitFor("Error 202", () -> HomeTest.saying("Error 202"));
        // -1 is the value of DialogInterface.BUTTON_POSITIVE, and answering it leads back to
        // StepOneActivity and finishes this screen.
        HomeTest.answer(-1);
        assertEquals(StepOneActivity.class.getName(), started(four).getComponent().getClassName());
        assertTrue(four.isFinishing());
    }

    @Test public void tilesOpenTheirScreens() throws Exception {
        StepFourActivity four = stepFour();
        // Each row holds a tile id, the class it must start, and then key and value pairs of
        // string extras.
        Object[][] tiles = {
                {R.id.layselllottery, SellLottery.class, "jsonid", "1001", "jsonname", "Agent A", "jsonbalance", "50000"},
                {R.id.layseeresult, DrawResult.class},
                {R.id.layseereport, DailySale.class, "agentID", "1001"},
                {R.id.layverifyticket, VerifyTicket.class, "agentID", "1001"},
                {R.id.laybalance, Balancing.class, "agentID", "1001"}};
        for (Object[] tile : tiles) {
            four.findViewById((Integer) tile[0]).performClick();
            Intent next = shadowOf(four).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            // The extra count must equal the number of pairs in the row, (length − 2) / 2, so a
            // tile may not add extras the row does not list. Null extras count as 0, as with
            // DrawResult.
            assertEquals((tile.length - 2) / 2, next.getExtras() == null ? 0 : next.getExtras().size());
            for (int i = 2; i < tile.length; i += 2) assertEquals(tile[i + 1], next.getStringExtra((String) tile[i]));
        }
        four.findViewById(R.id.laytransfermoney).performClick();
        // The transfer-money tile starts no screen at all.
        assertNull(shadowOf(four).getNextStartedActivity());
    }

    @Test public void drawerPages() throws Exception {
        StepFourActivity four = stepFour();
        // Each triple is a drawer item, the title string it must show, and a view that must then
        // be visible.
        int[][] pages = {{R.id.FrameAboutus, R.string.about_us, R.id.txtabout}, {R.id.FrameHelp, R.string.help, R.id.txthelp},
                {R.id.FrameSetting, R.string.settingnav, R.id.txtLanguageChange}, {R.id.FrameReprint, R.string.reprint, R.id.btnReprint},
                {R.id.FrameHome, R.string.home, R.id.layselllottery}};
        for (int[] page : pages) {
            HomeTest.drawer(four, page[0]);
            assertEquals(four.getString(page[1]), text(four, R.id.Maintile));
            assertTrue(four.findViewById(page[2]).isShown());
        }

        HomeTest.drawer(four, R.id.FrameSetting);
        assertEquals("English", text(four, R.id.txtLanguageChange));
        four.findViewById(R.id.btnConfigblue).performClick();
        assertEquals(PrinterConfig.class.getName(), shadowOf(four).getNextStartedActivity().getComponent().getClassName());

        HomeTest.drawer(four, R.id.FrameReprint);
        four.findViewById(R.id.btnReprint).performClick();
        // With Bluetooth off, the reprint button asks to enable it first.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(four).getNextStartedActivity().getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        four.findViewById(R.id.btnReprint).performClick();
        // With Bluetooth on but no "bluekey" saved in "myBluetooth", it sends the user to
        // PrinterConfig.
        assertEquals(PrinterConfig.class.getName(), shadowOf(four).getNextStartedActivity().getComponent().getClassName());
        // commit writes the address at once, so the next click reads it and starts RequestReprint
        // with the agent's id and name.
        four.getSharedPreferences("myBluetooth", Context.MODE_PRIVATE).edit().putString("bluekey", "00:11:22:33:44:55").commit();
        four.findViewById(R.id.btnReprint).performClick();
        Intent reprint = shadowOf(four).getNextStartedActivity();
        assertEquals(RequestReprint.class.getName(), reprint.getComponent().getClassName());
        assertEquals("1001", reprint.getStringExtra("jsonAgentid"));
        assertEquals("Agent A", reprint.getStringExtra("jsonAgentName"));

        HomeTest.drawer(four, R.id.FrameContact);
        assertTrue(HomeTest.saying(four.getString(R.string.contact_us)));
        HomeTest.answer(-1);
        Intent dial = shadowOf(four).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number with its spaces percent-encoded.
        assertEquals("tel:023%20555%200100", dial.getDataString());

        HomeTest.drawer(four, R.id.btnExitnav);
        assertTrue(HomeTest.saying(four.getString(R.string.exitQuestion)));
        HomeTest.answer(-1);
        assertTrue(four.isFinishing());
    }

    @Test public void drawerKeepsOnlyTheOpenPage() throws Exception {
        StepFourActivity four = stepFour();
        for (int page : new int[] {R.id.FrameAboutus, R.id.FrameHelp, R.id.FrameHome}) HomeTest.drawer(four, page);
        // After three pages are opened, only one fragment sits in the addScroll container, so each
        // page replaces the last rather than stacking on it.
        assertEquals(1, four.getFragmentManager().getFragments().stream().filter(page -> page.getId() == R.id.addScroll).count());
    }

    @Test public void languageChangeSavesItAndRestartsAtStartUp() throws Exception {
        StepFourActivity four = stepFour();
        HomeTest.drawer(four, R.id.FrameSetting);
        four.findViewById(R.id.FrameChangeLanguage).performClick();
        HomeTest.answer(1); // Khmer
        // Every permission check is allowed except exit, which is thrown as an exception carrying
        // the status.
        SecurityManager noExit = new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        };
        System.setSecurityManager(noExit); // the screen ends the process with System.exit(0): keep this JVM
        try {
            // Confirming the language restart must reach System.exit. Without the exception the
            // test fails.
            HomeTest.answer(-1);
            fail("no System.exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The manager is always removed, so later tests run without it.
            System.setSecurityManager(null);
        }
        // The choice is saved as "km" under key "1" in "MyReference" before the exit.
        assertEquals("km", four.getSharedPreferences("MyReference", Context.MODE_PRIVATE).getString("1", null));
        Intent restart = shadowOf(four).getNextStartedActivity();
        assertEquals(StartUp.class.getName(), restart.getComponent().getClassName());
        // The flags must be exactly CLEAR_TASK | NEW_TASK, so the restart replaces the whole task
        // with StartUp.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        assertTrue(four.isFinishing());
    }
}
