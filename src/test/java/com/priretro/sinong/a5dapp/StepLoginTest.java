/*
 * Drives the login activities under Robolectric against the stub server inherited from AppTest.
 * StepOneActivity takes an agent id and passcode on its keypad, then hands off either to
 * StepFourActivity or, for agent 1002, to StepTwoActivity's phone entry and then
 * StepThirdActivity's PIN check. The helpers snackbar and login, plus the inherited started,
 * launch and waitFor, follow each hop from screen to screen. The tests read server.store() and
 * server.sentPin to check what each screen sent and what the server recorded.
 */
package com.priretro.sinong.a5dapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older login screens against the stub server: StepOne (MainLogin, ChangeLanguage), StepTwo's phone, StepThird's PIN. */
@RunWith(RobolectricTestRunner.class)
public class StepLoginTest extends AppTest {

    /** The text of the snackbar the activity shows, or null. */
    static String snackbar(Activity activity) {
        // Idling the main looper first runs any posted work, so a snackbar shown after a callback
        // is in the view tree before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The text view is found by the snackbar library's id. When no snackbar is attached the
        // lookup gives null, and the method returns that null instead of throwing.
        TextView bar = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return bar == null ? null : bar.getText().toString();
    }

    /** StepOneActivity with the agent id and passcode typed on its keypad and sent by the second Next. */
    static StepOneActivity login(String id, String passcode) {
        StepOneActivity login = Robolectric.buildActivity(StepOneActivity.class).setup().get();
        // keypad types the digits and then presses the given button. Here Next moves entry from
        // the id field to the passcode field, and the second Next sends both.
        LoginFlowTest.keypad(login, id, R.id.btnNext); // the first Next moves to the passcode
        LoginFlowTest.keypad(login, passcode, R.id.btnNext);
        return login;
    }

    @Test public void knownAgentLogsInOnTheKeypad() throws Exception {
        StepOneActivity login = Robolectric.buildActivity(StepOneActivity.class).setup().get();
        // Pressing Log with both fields empty is expected to show checkagain instead of sending
        // anything.
        login.findViewById(R.id.btnLog).performClick();
        assertEquals(login.getString(R.string.checkagain), snackbar(login));
        // Typing "10019" and then pressing Delete removes the last digit, so the id sent is
        // "1001".
        LoginFlowTest.keypad(login, "10019", R.id.btnDelete);
        login.findViewById(R.id.btnNext).performClick();
        // Log after the passcode also sends the login, as the second Next does in login().
        LoginFlowTest.keypad(login, "1234", R.id.btnLog);
        Intent home = started(login);
        assertEquals(StepFourActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1001", home.getStringExtra("jsonid2"));
        assertEquals("1234", home.getStringExtra("jsonpw2"));
        // jsonMapaddress must equal the first device the store lists for agent 1001.
        assertEquals(server.store().agent("1001").devices.get(0), home.getStringExtra("jsonMapaddress"));
        assertTrue(login.isFinishing());
    }

    @Test public void wrongPasscodeIsNotFound() throws Exception {
        StepOneActivity login = login("1001", "9999");
        // The reply comes back asynchronously, so waitFor polls until the notfound snackbar
        // appears.
        waitFor("notfound", () -> login.getString(R.string.notfound).equals(snackbar(login)));
    }

    @Test public void blockedAgentGetsErro202OnTheThirdTry() throws Exception {
        StepOneActivity login = login("1003", "4321");
        // The first attempt comes from login() and the next two from pressing Log again. Only the
        // third reply is expected to carry erro202.
        for (int i = 1; i <= 3; i++) {
            if (i > 1) login.findViewById(R.id.btnLog).performClick();
            // A closed progress dialog means the reply was handled. lastMessage stays null after
            // tries one and two.
            waitFor("reply " + i, () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(i == 3 ? login.getString(R.string.erro202) : null, lastMessage());
        }
    }

    @Test public void newDeviceRegistersPhoneAndPinThenOpensStepFour() throws Exception {
        StepOneActivity login = login("1002", "5678");
        Intent step = started(login);
        assertEquals(StepTwoActivity.class.getName(), step.getComponent().getClassName());
        // StepOne keeps the pending login in Jsoninstep2 under keys "1" (id), "2" (passcode), "3"
        // (device) and "4" (phone). Before a phone is entered, key "4" holds the literal string
        // "null", not a missing value.
        SharedPreferences saved = login.getSharedPreferences("Jsoninstep2", Context.MODE_PRIVATE);
        assertEquals("1002", saved.getString("1", null));
        assertEquals("5678", saved.getString("2", null));
        assertEquals("null", saved.getString("4", null));
        String device = saved.getString("3", null);

        StepTwoActivity phone = launch(step, StepTwoActivity.class);
        // With "null" saved, the phone field starts empty. Compare phoneNotTheAgentsIsNotFound,
        // where a real saved phone prefills it.
        assertEquals("", text(phone, R.id.txtphonenumber));
        LoginFlowTest.keypad(phone, "098765432", R.id.btnNext);
        Intent pinStep = started(phone);
        assertEquals(StepThirdActivity.class.getName(), pinStep.getComponent().getClassName());
        assertEquals("1002", pinStep.getStringExtra("jsonid"));
        assertEquals("098765432", pinStep.getStringExtra("jsonphone"));
        // Submitting the phone writes it into the same preferences, replacing "null".
        assertEquals("098765432", saved.getString("4", null));

        StepThirdActivity pin = launch(pinStep, StepThirdActivity.class);
        // sentPin returns the PIN the stub server issued to 1002 when the PIN screen opened, so
        // typing it back must be accepted.
        String sent = server.sentPin("1002");
        LoginFlowTest.keypad(pin, sent, R.id.btnNext);
        Intent home = started(pin);
        assertEquals(StepFourActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1002", home.getStringExtra("jsonid"));
        assertEquals(sent, home.getStringExtra("jsonconfirmcode"));
        assertEquals(device, home.getStringExtra("jsonMapaddress"));
        // Confirming the PIN registers the device saved under "3" with agent 1002 on the server.
        assertTrue(server.store().agent("1002").devices.contains(device));
    }

    @Test public void phoneNotTheAgentsIsNotFound() throws Exception {
        // Seeds the preferences as StepOne leaves them so StepTwoActivity can start directly.
        // commit() finishes the write before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Jsoninstep2", Context.MODE_PRIVATE).edit()
                .putString("1", "1002").putString("2", "5678").putString("3", "phone-x").putString("4", "011111111").commit();
        StepTwoActivity phone = Robolectric.buildActivity(StepTwoActivity.class).setup().get();
        assertEquals("011111111", text(phone, R.id.txtphonenumber));
        // Request sends the saved phone "011111111", which is not agent 1002's, and the expected
        // reply is the notfound snackbar.
        phone.findViewById(R.id.btnRequest).performClick();
        waitFor("notfound", () -> phone.getString(R.string.notfound).equals(snackbar(phone)));
    }

    @Test public void wrongPinSaysWrongPinCodeAfterOneRequest() throws Exception {
        Intent pinStep = new Intent().putExtra("jsonid", "1002").putExtra("jsonpw", "5678")
                .putExtra("jsonphone", "098765432").putExtra("jsonMapaddress", "phone-x");
        StepThirdActivity pin = launch(pinStep, StepThirdActivity.class);
        // Submit with no PIN typed shows checkagain without any request.
        pin.findViewById(R.id.btnSubmit).performClick();
        assertEquals(pin.getString(R.string.checkagain), lastMessage());
        int[] requests = LoginFlowTest.requestsFinished();
        LoginFlowTest.keypad(pin, "0000", R.id.btnNext); // no PIN was sent to 1002, so the server answers 400
        waitFor("wrongpincode", () -> pin.getString(R.string.wrongpincode).equals(lastMessage()));
        // Exactly one request is counted after the capture, so the typed PIN sends a single
        // request even though the reply is an error.
        assertEquals(1, requests[0]);
    }

    @Test public void languageChoiceIsSavedAndShowsTheFlag() throws Exception {
        StepOneActivity login = Robolectric.buildActivity(StepOneActivity.class).setup().get();
        login.findViewById(R.id.btnChangelanguge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK with no language chosen only shows a toast and saves nothing.
        login.findViewById(R.id.btnOklang).performClick();
        assertEquals("Choose language", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.radiKhmer).performClick();
        login.findViewById(R.id.btnOklang).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The choice is saved as "km" under key "1" of MyReference. The language button's
        // background becomes the Khmer flag drawable.
        assertEquals("km", login.getSharedPreferences("MyReference", Context.MODE_PRIVATE).getString("1", null));
        assertEquals(R.drawable.khmerflag, shadowOf(login.findViewById(R.id.btnChangelanguge).getBackground()).getCreatedFromResId());
    }

    @Test public void languageDialogAndRotationLeaveOneLoginForm() throws Exception {
        ActivityController<StepOneActivity> screen = Robolectric.buildActivity(StepOneActivity.class).setup();
        screen.get().findViewById(R.id.btnChangelanguge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.btnCancelLang).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Counts the fragments placed in fmLayout. Adding the form again on cancel would make this
        // 2.
        assertEquals(1, screen.get().getFragmentManager().getFragments().stream().filter(form -> form.getId() == R.id.fmLayout).count());
        // recreate() runs the full destroy and create cycle, as rotation does. The container must
        // still hold exactly one child afterwards.
        screen.recreate();
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.fmLayout)).getChildCount());
    }
}
