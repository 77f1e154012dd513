/*
 * Runs the login screens against the stub server: auto-login from saved credentials, a blocked
 * agent's repeated tries, and a new device moving through the phone and PIN screens to home,
 * followed by a passcode reset. Each screen is launched from the intent the previous one started,
 * so the extras are carried along as the real flow carries them. keypad() types digits through the
 * on-screen buttons, and requestsFinished() counts Volley requests so a test can prove that one
 * action sent exactly one call.
 */
package com.priretro.sinong.a5dapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.android.volley.RequestQueue;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.HomeControllers.HomesActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.LoginActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.VerifyOTPActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.VerifyPhonenumberActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.pwdmng.ResetpwdActivity;
import com.priretro.sinong.a5dapp.app.AppController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Login screen jobs against the stub server: auto-login, a blocked agent, and a new device's phone and PIN steps (then a passcode reset). */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends AppTest {

    /** Presses the keypad's digit buttons, then the button with the id next. */
    static void keypad(Activity activity, String digits, int next) {
        for (char c : digits.toCharArray()) {
            // Button ids are looked up by name, so the digit '0' presses btn0 and "098" presses
            // btn0, btn9 and btn8 in that order.
            activity.findViewById(activity.getResources().getIdentifier("btn" + c, "id", activity.getPackageName())).performClick();
        }
        activity.findViewById(next).performClick();
    }

    @Test public void rememberedAgentLogsInByItself() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("RememberMe", Context.MODE_PRIVATE).edit()
                .putString("agentid", "1001").putString("password", "1234").commit();
        // Nothing is typed; the saved RememberMe pair alone makes the login screen start
        // HomesActivity during setup.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomesActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test public void blockedAgentGetsErro202OnTheThirdTry() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int i = 1; i <= 3; i++) {
            // Resetting the toasts before each try makes lastMessage() reflect only this try's
            // reply.
            ShadowToast.reset();
            LoginTest.typeAndLogin(login, "1003", "4321");
            // The progress dialog closing marks the reply as handled.
            waitFor("reply " + i, () -> !ShadowDialog.getLatestDialog().isShowing());
            // The first two tries show no message, and only the third shows erro202.
            assertEquals(i == 3 ? login.getString(R.string.erro202) : null, lastMessage());
        }
    }

    @Test public void newDeviceRegistersPhoneAndPinThenLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginTest.typeAndLogin(login, "1002", "5678");
        Intent step = started(login);
        assertEquals(VerifyPhonenumberActivity.class.getName(), step.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The progress dialog must already be dismissed when the screen moves on, so no window is
        // left behind.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        VerifyPhonenumberActivity phone = launch(step, VerifyPhonenumberActivity.class);
        phone.findViewById(R.id.btnRequest).performClick();
        // Requesting with no number typed only shows checkagain and starts nothing.
        assertEquals(phone.getString(R.string.checkagain), lastMessage());
        keypad(phone, "098765432", R.id.btnNext);
        Intent pinStep = started(phone);
        assertEquals("1002", pinStep.getStringExtra("jsonid"));
        assertEquals("098765432", pinStep.getStringExtra("jsonphone"));

        VerifyOTPActivity otp = launch(pinStep, VerifyOTPActivity.class);
        // The PIN is read from what the stub server issued for 1002, so it must have been
        // requested in the earlier step.
        String pin = server.sentPin("1002");
        keypad(otp, pin, R.id.btnNext);
        Intent home = started(otp);
        assertEquals(HomesActivity.class.getName(), home.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // no permission request among the started screens
        HomesActivity homes = launch(home, HomesActivity.class);
        TextView name = homes.findViewById(R.id.txtnav_name);
        waitFor("the agent info", () -> name.getText().toString().equals("Agent B"));

        HomeTest.drawer(homes, R.id.FrameSetting); // the PIN step saved the agent, so the reset knows whose passcode it is
        homes.findViewById(R.id.btnResetpasscode).performClick();
        // The reset screen is launched from the intent the settings button started.
        ResetpwdActivity reset = launch(started(homes), ResetpwdActivity.class);
        ((EditText) reset.findViewById(R.id.txtoldcode)).setText("5678");
        ((EditText) reset.findViewById(R.id.txtnewcode)).setText("2468");
        AccountTest.byText(reset, reset.getString(R.string.login_reset)).performClick();
        // mydl_200 arrives in a dialog, so the test checks the latest dialog's message.
        waitFor("mydl_200", () -> HomeTest.saying(reset.getString(R.string.mydl_200)));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginTest.typeAndLogin(again, "1002", "2468");
        // Logging in again with the new passcode 2468 reaching home proves the server stored it.
        assertEquals(HomesActivity.class.getName(), started(again).getComponent().getClassName());
    }

    /** Counts the requests the app's Volley queue finishes from now on. */
    static int[] requestsFinished() {
        // A one-element array serves as a counter the listener lambda can change.
        int[] finished = {0};
        // The queue is read from the private requestQueue field, so the listener sees the app's
        // own requests; those finished before this call are not counted.
        RequestQueue queue = ReflectionHelpers.getField(AppController.getInstance(), "requestQueue");
        queue.addRequestFinishedListener(request -> finished[0]++);
        return finished;
    }

    @Test public void wrongPinSaysWrongPinCodeAfterOneRequest() throws Exception {
        Intent pinStep = new Intent().putExtra("jsonid", "1002").putExtra("jsonpw", "5678")
                .putExtra("jsonphone", "098765432").putExtra("jsonMapaddress", "phone-x");
        VerifyOTPActivity otp = launch(pinStep, VerifyOTPActivity.class);
        // Submitting with no PIN typed shows checkagain before any counting begins.
        otp.findViewById(R.id.btnSubmit).performClick();
        assertEquals(otp.getString(R.string.checkagain), lastMessage());
        // The counter is attached after the empty submit, so only the keypad's request can be
        // counted.
        int[] requests = requestsFinished();
        keypad(otp, "0000", R.id.btnNext); // no PIN was sent to 1002, so the server answers 400
        waitFor("the wrongpincode message", () -> otp.getString(R.string.wrongpincode).equals(lastMessage()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Exactly one finished request shows that the wrong PIN was sent once.
        assertEquals(1, requests[0]);
    }

    @Test public void backFromThePhoneStepGoesToLogin() throws Exception {
        // The phone screen is built without any intent extras, and back still leads to
        // LoginActivity.
        VerifyPhonenumberActivity phone = Robolectric.buildActivity(VerifyPhonenumberActivity.class).setup().get();
        phone.onBackPressed();
        assertEquals(LoginActivity.class.getName(), started(phone).getComponent().getClassName());
    }
}
