/*
 * Drives the login screen under Robolectric through its language chooser, its port setting, a
 * recreation and the back button's exit dialog. The language test first presses OK with no choice
 * made and expects a "Choose language" toast, then picks Khmer and checks the saved code, the
 * button caption and the flag. The port test starts a second stub server, points the app at it
 * through the port fragment and logs in with LoginTest's helper. It then checks that the device
 * was registered on that server and not on the shared `server`. Each test builds its own
 * LoginActivity.
 */
package com.priretro.sinong.a5dapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.HomeControllers.HomesActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.LotteryServer;

/** The login screen's language and port settings, and its exit question. */
@RunWith(RobolectricTestRunner.class)
public class LoginSettingsTest extends AppTest {

    @Test public void khmerChosenIsSavedAndShown() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnChangelanguge).performClick();
        // The language button swaps in a fragment that holds btnOklang, so that view exists only
        // once the fragment is attached.
        waitFor("the language choice", () -> login.findViewById(R.id.btnOklang) != null);
        login.findViewById(R.id.btnOklang).performClick();
        // OK with no radio checked only toasts and leaves the chooser open, which is why the same
        // button is pressed again below.
        assertEquals("Choose language", ShadowToast.getTextOfLatestToast());

        ((RadioButton) login.findViewById(R.id.radiKhmer)).setChecked(true);
        login.findViewById(R.id.btnOklang).performClick();
        waitFor("the login form", () -> login.findViewById(R.id.btnLog) != null);
        // The chosen language code is stored in the "MyReference" preferences under the key "1".
        assertEquals("km", login.getSharedPreferences("MyReference", Context.MODE_PRIVATE).getString("1", null));
        Button btnLog = login.findViewById(R.id.btnLog);
        // The login button now shows the Khmer caption.
        assertEquals("ចូល", btnLog.getText().toString());
        // getCreatedFromResId gives the drawable resource the language button's new background was
        // loaded from.
        assertEquals(R.drawable.khmerflag, shadowOf(login.findViewById(R.id.btnChangelanguge).getBackground()).getCreatedFromResId());
    }

    @Test public void portSetThroughTheFragmentTakesTheNextLogin() throws Exception {
        // Port 0 lets the server bind any free port, read back with getPort, so it cannot clash
        // with the default server.
        LotteryServer other = new LotteryServer(0);
        other.start();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.btnChangeport).performClick();
            waitFor("the port field", () -> login.findViewById(R.id.txtport) != null);
            EditText port = login.findViewById(R.id.txtport);
            port.setText(String.valueOf(other.getPort()));
            // The port field is made the activity's current focus, as typing into it on a device
            // would leave it.
            shadowOf(login).setCurrentFocus(port);
            login.findViewById(R.id.btnOkport).performClick();
            waitFor("the login form", () -> login.findViewById(R.id.btnLog) != null);
            LoginTest.typeAndLogin(login, "1001", "1234");
            assertEquals(HomesActivity.class.getName(), started(login).getComponent().getClassName());
            // One device on the other server and none on the default one shows that the login went
            // only to the chosen port.
            assertEquals(1, other.store().agent("1001").devices.size());
            assertTrue(server.store().agent("1001").devices.isEmpty());
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            other.stop();
        }
    }

    @Test public void loginFormIsShownOnceAfterRecreation() throws Exception {
        // recreate() destroys and rebuilds the activity, so a form restored by the system and one
        // added again on creation would give two children.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup().recreate();
        // Idling runs the pending main-looper tasks so fragment transactions are committed before
        // the children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.fmLayout)).getChildCount());
    }

    @Test public void backAsksToExit() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.exitQuestion), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog ends the activity, which is awaited through isFinishing.
        waitFor("the exit", login::isFinishing);
    }
}
