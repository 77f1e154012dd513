/*
 * Covers checking and claiming tickets through three entry points. These are Scanticket from the
 * home tile or after login, VerifyTicket's keypad, and the capture and QR screens that fill a
 * ticket field. withSeededTickets makes the base class seed the stub server, and WIN and LOSE are
 * the two seeded numbers. dialogSays waits for the app's custom message dialog fragment, reads it
 * and closes it, so one screen can be checked several times in a row. Whether a prize is paid once
 * is read from the store's paid set and the agent's balance.
 */
package com.priretro.sinong.a5dapp;

import static com.priretro.sinong.a5dapp.LoginFlowTest.keypad;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import camerascanner.BarcodeScannerView;
import com.google.zxing.client.android.Intents;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.HomeControllers.HomesActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PVerifyTicket.VerifyTicket;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PVerifyTicket.ViewVerifyTicket;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.QRcodeScanner;
import com.priretro.sinong.a5dapp.Activities.Controller.scanner.Caputer;
import com.priretro.sinong.a5dapp.Activities.Controller.scanner.Scanticket;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Checking and claiming winning tickets (seeded: 100000000001 wins 490000, 100000000002 nothing), typed or scanned. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest extends AppTest {
    /**
     * Returning true makes AppTest seed the tickets these tests check.
     */
    @Override protected boolean withSeededTickets() {
        return true;
    }

    static final String WIN = "100000000001";
    static final String LOSE = "100000000002";
    /** The screens' dialog texts: already claimed (VerifyTicket, ViewVerifyTicket; Scanticket's own), no prize, please scan, success. */
    static final String CLAIMED = "សំបុត្រនេះបើករង្វាន់រួចហើយ";
    static final String SCAN_CLAIMED = "សុំបុត្រនេះបានបើករង្វាន់រួចហើយ!";
    static final String NO_PRIZE = "សំបុត្រនេះមិនមានរង្វាន់!";
    static final String PLEASE_SCAN = "សូមធ្វើការស្កេនសំបុត្រ!";
    static final String PAID = "ប្រត្តិបត្តិការណ៌បានជោគជ័យ!";

    /** Waits for the activity's message dialog, closes it with its button and returns its message. */
    static String dialogSays(AppCompatActivity activity) throws InterruptedException {
        Fragment[] shown = new Fragment[1];
        // The fragment is kept in an array so the lambda can hand it out. Both the fragment and
        // its view must exist, because the view is created after the fragment is added.
        waitFor("a message dialog", () -> (shown[0] = activity.getSupportFragmentManager().findFragmentByTag("custom_dialog")) != null
                && shown[0].getView() != null);
        String message = ((TextView) shown[0].getView().findViewById(R.id.tvMessageText)).getText().toString();
        // Closing and idling let the dismissal finish, so a later call waits for the next dialog
        // instead of reading this one again.
        shown[0].getView().findViewById(R.id.btnMessageClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Types the ticket number in Scanticket's field and confirms it. */
    static void check(Scanticket scan, String tsn) {
        ((TextView) scan.findViewById(R.id.add_alarm_action_text)).setText(tsn);
        scan.findViewById(R.id.add_alarm_fab).performClick();
    }

    /** The rows of the winning lines as ViewVerifyTicket shows them: game, number, cost, post, prize. */
    static List<String> lines(ViewVerifyTicket view) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = view.findViewById(R.id.myWinTicketRecycler);
        List<String> rows = new ArrayList<>();
        // Reads only the rows attached as children, each row's cells joined by single spaces.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder shown = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) shown.append(c == 0 ? "" : " ").append(((TextView) row.getChildAt(c)).getText());
            rows.add(shown.toString());
        }
        return rows;
    }

    /** Scanticket with agent 1001 logged in (RememberMe as LoginActivity saves it). */
    static Scanticket scanticket() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() stores the agent before Scanticket starts and reads it.
        app.getSharedPreferences("RememberMe", Context.MODE_PRIVATE).edit().putString("agentid", "1001").commit();
        return launch(new Intent(app, Scanticket.class), Scanticket.class);
    }

    @Test public void homeTileChecksATypedTicket() throws Exception {
        HomesActivity homes = HomeTest.home().get();
        homes.findViewById(R.id.layverifyticket).performClick();
        Scanticket scan = launch(shadowOf(homes).getNextStartedActivity(), Scanticket.class);

        // Empty input asks for a scan. The losing number and an unknown one both report no prize.
        check(scan, "");
        assertEquals(PLEASE_SCAN, dialogSays(scan));
        check(scan, LOSE);
        assertEquals(NO_PRIZE, dialogSays(scan));
        check(scan, "999999999999");
        assertEquals(NO_PRIZE, dialogSays(scan));

        // Surrounding spaces are trimmed, since the extra carries WIN without them.
        check(scan, " " + WIN + " ");
        Intent next = started(scan);
        assertEquals(ViewVerifyTicket.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("agentID"));
        assertEquals(WIN, next.getStringExtra("winticket"));
        ViewVerifyTicket view = launch(next, ViewVerifyTicket.class);
        assertEquals(WIN, text(view, R.id.tvTSN));
        assertEquals("2024/01/15 09:12:40", text(view, R.id.tvbetdate));
        assertEquals("D20240115-1", text(view, R.id.tvDrawID));
        // The two winning lines pay 90000 + 400000, matching the total of 490000.
        assertEquals(List.of("2D 13 1000 A 90000", "3D 624 500 C 400000"), lines(view));
        assertEquals("490000", text(view, R.id.totalwinamount));

        // Once the store lists WIN as paid, checking it again shows the claimed message and starts
        // no screen.
        server.store().paid.add(WIN);
        check(scan, WIN);
        assertEquals(SCAN_CLAIMED, dialogSays(scan));
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test public void scanButtonsOpenTheCaptureScreenAndItsResultFillsTheField() throws Exception {
        Scanticket scan = scanticket();
        scan.findViewById(R.id.btn_scan).performClick();
        ShadowActivity.IntentForResult back = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Caputer.class.getName(), back.intent.getComponent().getClassName());
        // The back-camera request carries no CAMERA_ID, so the default -1 comes back. The front
        // camera passes 1.
        assertEquals(-1, back.intent.getIntExtra(Intents.Scan.CAMERA_ID, -1));
        scan.findViewById(R.id.add_person_fab).performClick();
        ShadowActivity.IntentForResult front = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Caputer.class.getName(), front.intent.getComponent().getClassName());
        assertEquals(1, front.intent.getIntExtra(Intents.Scan.CAMERA_ID, -1));

        shadowOf(scan).receiveResult(front.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, WIN));
        assertEquals(WIN, text(scan, R.id.add_alarm_action_text));
        // A cancelled result only shows "No Content" and leaves the field holding WIN.
        shadowOf(scan).receiveResult(back.intent, Activity.RESULT_CANCELED, null);
        assertEquals("No Content", lastMessage());
        assertEquals(WIN, text(scan, R.id.add_alarm_action_text));
    }

    @Test public void claimPaysThePrizeOnce() throws Exception {
        Scanticket scan = scanticket();
        check(scan, WIN);
        ViewVerifyTicket view = launch(started(scan), ViewVerifyTicket.class);

        view.findViewById(R.id.btnClaim).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(view.getString(R.string.wantclaim), shadowOf(question).getMessage().toString());
        // Answering no claims nothing. The balance check below shows a single payment.
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        view.findViewById(R.id.btnClaim).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(PAID, dialogSays(view));
        // The prize is added to the agent's balance: 50000 + 490000 = 540000.
        assertEquals(50000 + 490000, server.store().agent("1001").balance);

        view.findViewById(R.id.btnClaim).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A second claim is refused, and the balance stays at 540000.
        assertEquals(CLAIMED, dialogSays(view));
        assertEquals(540000, server.store().agent("1001").balance);
    }

    @Test public void keypadScreenChecksATicket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VerifyTicket verify = launch(new Intent(app, VerifyTicket.class).putExtra("agentID", "1001"), VerifyTicket.class);
        verify.findViewById(R.id.BtnCheckWinTicket).performClick();
        assertEquals(app.getString(R.string.checkagain), lastMessage());

        // The appended 7 is removed by Delete, leaving the 12 digits of LOSE.
        keypad(verify, LOSE + "7", R.id.btnDelete);
        assertEquals(LOSE, text(verify, R.id.txtWinTicket));
        verify.findViewById(R.id.btnNext).performClick();
        waitFor("no prize", () -> app.getString(R.string.ticketnotfound).equals(lastMessage()));

        // Clears the field before WIN is typed and sent by Next.
        verify.findViewById(R.id.btnDeletallw).performClick();
        keypad(verify, WIN, R.id.btnNext);
        Intent next = started(verify);
        assertEquals(ViewVerifyTicket.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("agentID"));
        assertEquals(WIN, next.getStringExtra("winticket"));

        server.store().paid.add(WIN);
        verify.findViewById(R.id.BtnCheckWinTicket).performClick();
        assertEquals(CLAIMED, dialogSays(verify));
    }

    @Test public void qrButtonAsksForTheCameraAndTheScanFillsTheField() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<VerifyTicket> screen = Robolectric.buildActivity(VerifyTicket.class,
                new Intent(app, VerifyTicket.class).putExtra("agentID", "1001")).setup();
        VerifyTicket verify = screen.get();
        verify.findViewById(R.id.QrScanner).performClick();
        // Without the permission granted, the click only requests CAMERA. Robolectric records that
        // request as a REQUEST_PERMISSIONS activity start.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadowOf(verify).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(verify).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        verify.findViewById(R.id.QrScanner).performClick();
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(QRcodeScanner.class.getName(), next.getComponent().getClassName());
        // VerifyTicket is paused while the scanner runs. Its resume is expected to read the QRCODE
        // preferences into the field.
        screen.pause();
        QRcodeScanner scanner = launch(next, QRcodeScanner.class);
        ViewGroup content = scanner.findViewById(android.R.id.content);
        ((BarcodeScannerView) content.getChildAt(0)).deliverResult(WIN);
        assertTrue(scanner.isFinishing());
        assertEquals(WIN, app.getSharedPreferences("QRCODE", Context.MODE_PRIVATE).getString("1", null));
        screen.resume();
        assertEquals(WIN, text(verify, R.id.txtWinTicket));

        // testscan opens Scanticket as another way to check a ticket.
        verify.findViewById(R.id.testscan).performClick();
        assertEquals(Scanticket.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }
}
