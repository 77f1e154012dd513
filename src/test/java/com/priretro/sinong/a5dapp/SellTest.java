/*
 * Drives the SellLottery screen under Robolectric against the AppTest server and checks several
 * things: the balance and draws it shows, how keypad entry and the post and mode choices become
 * bet lines, which entries it refuses, and how list edits and leaving the screen behave. The
 * static helpers build each interaction. launchSell and openSell start the screen with the extras
 * Home passes, keys and tap feed its own keypad, posts and mode set the bet options, bet adds a
 * line, and line renders a list row back to text so whole rows can be compared. Several helpers
 * idle the main looper after a click, so posted dialog and spinner work has run before the next
 * assertion. Tests change server.store() values before the click that makes the screen read them
 * again.
 */
package com.priretro.sinong.a5dapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.HomeControllers.HomesActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.LoginActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PSellLottery.SellLottery;
import helpers.SnackbarHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sell screen: balance and draws from the server, bet entry by the screen's rules, back to home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SellTest extends AppTest {

    /** The sell screen as Home's "sell" tile opens it for agent 1001. */
    static SellLottery launchSell() {
        // The balance goes in as a string extra, but the screen later shows the server's figure
        // instead (creditShowsTheBalance, and backSavesTheBalanceThatHomeShows where the server
        // holds 42000 while Home still shows 50000).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellLottery.class)
                .putExtra("jsonid", "1001").putExtra("jsonname", "Agent A").putExtra("jsonbalance", "50000");
        return launch(intent, SellLottery.class);
    }

    /** The sell screen once its balance and draws have come. */
    static SellLottery openSell() throws InterruptedException {
        SellLottery sell = launchSell();
        // The screen counts as ready only when the balance carries the " kh" suffix and a closing
        // time is shown. Tests that need an offline or drawless screen use launchSell instead.
        waitFor("balance and draws", () -> text(sell, R.id.tvdisplaybalance).endsWith(" kh")
                && text(sell, R.id.tvclosesell).length() > 0);
        return sell;
    }

    /** A finger tap on the view. */
    static void tap(View view) {
        // A raw down and up pair at (1,1) inside the view runs the view's own touch handling, not
        // just a click listener. Zero event times are enough because only the order of the two
        // events matters.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Taps the field, then the keypad keys ('<' is the delete key). */
    static void keys(Activity sell, int field, String keys) {
        // The field is tapped first so that the keypad presses that follow go to it.
        tap(sell.findViewById(field));
        for (char key : keys.toCharArray()) {
            // '<' maps to btnDelete, and any other character is looked up as a button id named
            // "btn" plus that character, so '5' finds btn5. Key strings should hold only digits
            // and '<'.
            int id = key == '<' ? R.id.btnDelete : sell.getResources().getIdentifier("btn" + key, "id", sell.getPackageName());
            sell.findViewById(id).performClick();
        }
    }

    /** Picks the posts' rows (A, B, C, D, All) in the posts dialog and confirms. */
    static void posts(Activity sell, int... rows) {
        sell.findViewById(R.id.btnPost).performClick();
        // The posts dialog is the androidx AlertDialog, the latest dialog ShadowDialog recorded
        // after the btnPost click.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        for (int row : rows) {
            // The row index is passed as both position and id, and each click picks that row. Rows
            // 0 and 2 give "AC" with post count 2, and row 4 (All) gives "ABCD".
            dialog.getListView().performItemClick(null, row, row);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirm handler's posted work finish before txtABCD or txtPostnum is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks N (0), X (1) or W (2). */
    static void mode(Activity sell, int mode) {
        ((Spinner) sell.findViewById(R.id.spX)).setSelection(mode);
        // The spinner's selection callback is posted, so the looper is idled before any bet is
        // keyed in the new mode.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters number and amount, and adds the bet. */
    static void bet(Activity sell, String number, String amount) {
        // An empty string still taps the field and presses nothing. So bet(sell, "", "5") keeps
        // the number keyed earlier and only enters the amount.
        keys(sell, R.id.edBeltnum, number);
        keys(sell, R.id.edAmount, amount);
        sell.findViewById(R.id.btnBelt).performClick();
    }

    /** Line i of the bet list as its row shows it: type, posts, number, cost, total. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static String line(Activity sell, int i) {
        RecyclerView list = sell.findViewById(R.id.Myrecycler);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh view holder is created and bound to item i instead of reading laid-out rows.
        // This lets lines far past the visible ones, such as index 27, be read without scrolling.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, i);
        StringBuilder shown = new StringBuilder();
        // The row's children are joined in layout order with single spaces, giving text like "13
        // AC 12 500 1000". Every child is cast to TextView, so the row layout must hold only
        // TextViews.
        for (int c = 0; c < ((ViewGroup) row.itemView).getChildCount(); c++) {
            shown.append(c == 0 ? "" : " ").append(((TextView) ((ViewGroup) row.itemView).getChildAt(c)).getText());
        }
        return shown.toString();
    }

    static Dialog latestDialog() {
        // The looper is idled first so that a dialog shown from posted work already exists when
        // the latest one is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static String dialogMessage() {
        // The text is read from the platform's standard message view inside the latest dialog.
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The positive button is clicked, then the looper idled, so the dialog's action (delete,
     * clear, exit) has run before the caller asserts.
     */
    static void answerYes() {
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a snackbar with this text shows. */
    static void waitForSnackbar(Activity sell, String text) throws InterruptedException {
        // Only direct children of the activity's content view are searched for the Material
        // snackbar_text view.
        ViewGroup content = sell.findViewById(android.R.id.content);
        waitFor("the snackbar " + text, () -> {
            for (int i = 0; i < content.getChildCount(); i++) {
                TextView bar = content.getChildAt(i).findViewById(com.google.android.material.R.id.snackbar_text);
                // The text must match exactly, so a snackbar still showing an earlier message does
                // not end the wait for a new one.
                if (bar != null && bar.getText().toString().equals(text)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test public void opensWithBalanceAndOpenDraws() throws Exception {
        SellLottery sell = openSell();
        Spinner draws = sell.findViewById(R.id.myspinner);
        assertEquals("50000 kh", text(sell, R.id.tvdisplaybalance));
        // The server store holds two open draws. The first, D20991230-1, is selected at start, and
        // its closing time fills tvclosesell.
        assertEquals(2, draws.getCount());
        assertEquals("D20991230-1", draws.getSelectedItem());
        assertEquals("2099/12/30 16:30", text(sell, R.id.tvclosesell));
        draws.setSelection(1);
        // The closing time for a newly picked draw is not set at once, hence waitFor.
        waitFor("the closing time", () -> text(sell, R.id.tvclosesell).equals("2099/12/31 16:30"));

        // A draw added to the store appears only after the refresh click, taking the spinner from
        // 2 to 3 entries.
        server.store().draws.put("D20991229-1", "2099/12/29 16:30");
        sell.findViewById(R.id.tvtdrawRefresh).performClick();
        waitFor("the new draw", () -> draws.getCount() == 3);
    }

    @Test public void offlineShowsTheSnackbarAndReconnectingLoadsTheDraws() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network info is kept so it can be restored for the reconnect step.
        NetworkInfo connected = network.getActiveNetworkInfo();
        server.stop();
        // With the server stopped and no active network, the screen must report no internet
        // through the shared SnackbarHolder.snackbar, in red.
        shadowOf(network).setActiveNetworkInfo(null);
        SellLottery sell = launchSell();
        TextView bar = SnackbarHolder.snackbar.getView().findViewById(R.id.snackbar_text);
        assertEquals(sell.getString(R.string.sorrynointernet), bar.getText().toString());
        assertEquals(Color.RED, bar.getCurrentTextColor());
        assertTrue(SnackbarHolder.snackbar.isShownOrQueued());

        startServer();
        shadowOf(network).setActiveNetworkInfo(connected);
        // The server and the network are both restored before the connectivity broadcast. The
        // screen then loads the draws and dismisses the snackbar, as checked below.
        sell.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the draws", () -> text(sell, R.id.tvclosesell).equals("2099/12/30 16:30"));
        assertFalse(SnackbarHolder.snackbar.isShownOrQueued());
    }

    @Test public void noOpenDrawSaysSo() throws Exception {
        // Every draw is moved to a closing time in the past, so none is open. The screen reports
        // this with a custom toast, whose view has R.id.text, and leaves the spinner empty.
        server.store().draws.replaceAll((id, closeSell) -> "2020/01/01 16:30");
        SellLottery sell = launchSell();
        waitFor("the message", () -> ShadowToast.showedCustomToast(sell.getString(R.string.nodrawopen), R.id.text));
        assertEquals(0, ((Spinner) sell.findViewById(R.id.myspinner)).getCount());
    }

    @Test public void creditShowsTheBalance() throws Exception {
        SellLottery sell = openSell();
        // The store balance is changed after the screen has loaded. Only the btnCheckCredit click
        // makes the screen show the new value.
        server.store().agent("1001").balance = 42000;
        sell.findViewById(R.id.btnCheckCredit).performClick();
        waitFor("the new balance", () -> text(sell, R.id.tvdisplaybalance).equals("42000 kh"));
    }

    @Test public void betLinesFollowTheModes() throws Exception {
        SellLottery sell = openSell();
        posts(sell, 0, 2);
        assertEquals("AC", text(sell, R.id.txtABCD));
        assertEquals("2", text(sell, R.id.txtPostnum));
        keys(sell, R.id.edBeltnum, "12");
        // The type label follows the digit count of the number: "12" gives 2D.
        assertEquals("2D", text(sell, R.id.txtTypeA));
        bet(sell, "", "5");
        // An amount of 5 shows as 500 per post, and the total is 500 × 2 posts = 1000.
        assertEquals("13 AC 12 500 1000", line(sell, 0));

        mode(sell, 1);
        // In mode X, "100" gives its three distinct orderings, 100, 010 and 001. Each costs 200,
        // for a total of 200 × 2 = 400.
        bet(sell, "100", "2");
        assertEquals("12 AC 100 200 400", line(sell, 1));
        assertEquals("12 AC 010 200 400", line(sell, 2));
        assertEquals("12 AC 001 200 400", line(sell, 3));

        mode(sell, 1);
        sell.findViewById(R.id.backgroundtxtspx).performClick();
        AlertDialog x3 = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of this dialog makes a four-digit number yield three-digit lines. "1234" gives
        // the 4 × 3 × 2 = 24 ordered picks of three distinct digits, at indices 4 through 27, from
        // 123 to 432.
        shadowOf(x3).clickOnItem(1);
        x3.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        bet(sell, "1234", "1");
        assertEquals("12 AC 123 100 200", line(sell, 4));
        assertEquals("12 AC 432 100 200", line(sell, 27));

        mode(sell, 2);
        keys(sell, R.id.edBeltnum, "07");
        // In mode W with number 07 and range 10, the lines run 07, 08, 09, 10, which is four lines
        // at indices 28 through 31.
        keys(sell, R.id.edRange, "10");
        bet(sell, "", "1");
        assertEquals("13 AC 07 100 200", line(sell, 28));
        assertEquals("13 AC 10 100 200", line(sell, 31));
        // The count is 1 + 3 + 24 + 4 = 32. The total is 1000 + 3 × 400 + 24 × 200 + 4 × 200 =
        // 7800.
        assertEquals("32", text(sell, R.id.tvNum));
        assertEquals("7800", text(sell, R.id.txtTotalAmount));
    }

    @Test public void rangeFormCountsUpASliceOfTheNumber() throws Exception {
        SellLottery sell = openSell();
        // Row 4 (All) selects all four posts, so each line below costs 100 and totals 400.
        posts(sell, 4);
        assertEquals("ABCD", text(sell, R.id.txtABCD));
        mode(sell, 2);
        keys(sell, R.id.edBeltnum, "19502");
        assertEquals("5D", text(sell, R.id.txtTypeA));
        sell.findViewById(R.id.backgroundRange).performClick();
        sell.findViewById(R.id.btnrange2).performClick();
        keys(sell, R.id.edIndexValue, "3");
        assertEquals("49", text(sell, R.id.tvmaxRangeoption));
        keys(sell, R.id.edValueW, "60");
        // "60" is refused: the W value field stays empty after it is keyed.
        assertEquals("", text(sell, R.id.edValueW));
        keys(sell, R.id.edrangeoption, "952");
        // Keying 952 as the range end fills the W value with 2 and the range view with 19522.
        assertEquals("2", text(sell, R.id.edValueW));
        assertEquals("19522", text(sell, R.id.tvRangeView));
        bet(sell, "", "1");
        assertEquals("3", text(sell, R.id.tvNum));
        // The three lines count the 950 slice of 19502 up to 952 and keep the other digits: 19502,
        // 19512, 19522.
        assertEquals("11 ABCD 19502 100 400", line(sell, 0));
        assertEquals("11 ABCD 19512 100 400", line(sell, 1));
        assertEquals("11 ABCD 19522 100 400", line(sell, 2));
    }

    @Test public void listLimitsHold() throws Exception {
        SellLottery sell = openSell();
        posts(sell, 0);
        bet(sell, "12", "1");
        mode(sell, 1);
        bet(sell, "12345", "1");
        // The message ends with 121, which is the 1 line already listed plus 5! = 120 orderings of
        // five distinct digits. Nothing from that bet is added.
        assertEquals(sell.getString(R.string.Maximun24but) + "121", dialogMessage());
        sell.findViewById(R.id.btnClearControl).performClick();
        mode(sell, 2);
        keys(sell, R.id.edBeltnum, "001");
        keys(sell, R.id.edRange, "119");
        // Range 001 to 119 adds 119 lines to the 1 already there, making 120.
        bet(sell, "", "1");
        assertEquals("120", text(sell, R.id.tvNum));
        bet(sell, "34", "1");
        assertEquals(sell.getString(R.string.Maximum24), dialogMessage());
        // At 120 lines any further bet is refused with Maximum24, and the count stays put.
        assertEquals("120", text(sell, R.id.tvNum));
    }

    @Test public void entryChecksStopTheBet() throws Exception {
        SellLottery sell = openSell();
        // With no number keyed, adding a bet puts focus on the number field instead.
        sell.findViewById(R.id.btnBelt).performClick();
        assertTrue("number asked for", sell.findViewById(R.id.edBeltnum).isFocused());
        bet(sell, "12", "");
        assertTrue("amount asked for", sell.findViewById(R.id.edAmount).isFocused());
        bet(sell, "", "0");
        // With no post chosen, the post count shows "!!!" rather than adding a line.
        assertEquals("!!!", text(sell, R.id.txtPostnum));
        posts(sell, 1);
        bet(sell, "", "");
        // The amount entered earlier is 0, which is refused as not enough.
        assertEquals(sell.getString(R.string.amountnotenough), lastMessage());
        // Recorded toasts are cleared so the next check sees only the message that follows.
        ShadowToast.reset();
        keys(sell, R.id.edAmount, "<5");
        // "<<" deletes both digits of 12 and "1" leaves a one-digit number, which is refused.
        bet(sell, "<<1", "");
        assertEquals(sell.getString(R.string.checkagain), lastMessage());
        ShadowToast.reset();
        // Keying 234 after the 1 gives 1234, and that is refused too. The count confirms that no
        // line was added by any of these attempts.
        bet(sell, "234", "");
        assertEquals(sell.getString(R.string.checkagain), lastMessage());
        assertEquals("0", text(sell, R.id.tvNum));
    }

    @Test public void rangeEndMustMatchAndNotUndercutTheNumber() throws Exception {
        SellLottery sell = openSell();
        posts(sell, 0);
        mode(sell, 2);
        keys(sell, R.id.edBeltnum, "010");
        keys(sell, R.id.edRange, "25");
        // A range end of 25 has a different digit count from 010, and the screen reports it with a
        // snackbar, not a toast.
        bet(sell, "", "1");
        waitForSnackbar(sell, sell.getString(R.string.checkagain));
        // "<<" clears 25, and 005 matches the three digits but is below 010, so it gets the
        // rangelessthanbet snackbar.
        keys(sell, R.id.edRange, "<<005");
        bet(sell, "", "");
        waitForSnackbar(sell, sell.getString(R.string.rangelessthanbet));
        assertEquals("0", text(sell, R.id.tvNum));
    }

    @Test public void swipeDeletesALineAndClearsEmptyListAndEntry() throws Exception {
        SellLottery sell = openSell();
        posts(sell, 0);
        bet(sell, "12", "1");
        bet(sell, "34", "2");
        RecyclerView list = sell.findViewById(R.id.Myrecycler);
        // The swipe needs the rows laid out on screen, unlike line(), which binds rows off screen.
        waitFor("the rows", () -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        // The gesture stays on the vertical middle of the first row, so only that row is swiped.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger moves right by 1000 px, 50 ms apart per event, across a screen 411 dp × 3
        // (xxhdpi) = 1233 px wide.
        float[] xs = {100, 200, 1100, 1100};
        for (int i = 0; i < 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], xs[i], y, 0));
        }
        waitFor("the delete question", () -> latestDialog() != null && latestDialog().isShowing());
        // The delete question names the swiped line's number, 12.
        assertEquals(sell.getString(R.string.deletebetitem) + "12", dialogMessage());
        answerYes();
        assertEquals("1", text(sell, R.id.tvNum));
        assertEquals("200", text(sell, R.id.txtTotalAmount));
        // Only the second bet, 34 at amount 2 on post A, is left, so the count is 1 and the total
        // 200.
        assertEquals("13 A 34 200 200", line(sell, 0));

        keys(sell, R.id.edBeltnum, "56");
        keys(sell, R.id.edAmount, "3");
        sell.findViewById(R.id.btnClearControl).performClick();
        // The clear-control button empties both entry fields but leaves the list alone.
        assertEquals("", text(sell, R.id.edBeltnum) + text(sell, R.id.edAmount));

        sell.findViewById(R.id.txtcleardata).performClick();
        // The clear-list button asks first, and only the yes answer empties the list, the count
        // and the total.
        assertEquals(sell.getString(R.string.clearalllist), dialogMessage());
        answerYes();
        assertEquals("0", text(sell, R.id.tvNum));
        assertEquals("0", text(sell, R.id.txtTotalAmount));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test public void backSavesTheBalanceThatHomeShows() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginTest.typeAndLogin(login, "1001", "1234");
        // Home is built from the intent the login screen started, as in the real flow, and shows
        // the 50000 balance.
        ActivityController<HomesActivity> home = Robolectric.buildActivity(HomesActivity.class, started(login)).setup();
        waitFor("the agent info", () -> text(home.get(), R.id.txtnav_balance).equals("50000"));
        server.store().agent("1001").balance = 42000;
        home.get().findViewById(R.id.layselllottery).performClick();
        // Home still shows 50000 while the store now holds 42000, and the sell screen opened from
        // Home's intent shows the server's 42000.
        SellLottery sell = launch(started(home.get()), SellLottery.class);
        waitFor("the balance", () -> text(sell, R.id.tvdisplaybalance).equals("42000 kh"));

        sell.onBackPressed();
        assertEquals(sell.getString(R.string.exitQuestion), dialogMessage());
        answerYes();
        assertTrue(sell.isFinishing());
        // After the confirmed exit, Home's pause and resume show the 42000 the sell screen had.
        home.pause().resume();
        assertEquals("42000", text(home.get(), R.id.txtnav_balance));
    }
}
