/*
 * Logs in against the stub server from AppTest, where agent 1001 with passcode 1234 is accepted.
 * typeAndLogin fills both fields and presses the login button, and LoginSettingsTest reuses it. A
 * good login starts HomesActivity and stores the id and passcode in "RememberMe". The captured
 * home intent is then launched to check the navigation header. Failed logins are checked by the
 * message shown and by no activity being started.
 */
package com.priretro.sinong.a5dapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.HomeControllers.HomesActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Login with agent id and passcode against the stub server, and the home header it opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /**
     * Package-private and static so other tests here can drive the form the same way; the form
     * fragment must be showing, since all three ids belong to it.
     */
    static void typeAndLogin(LoginActivity login, String id, String passcode) {
        ((EditText) login.findViewById(R.id.txtagentID)).setText(id);
        ((EditText) login.findViewById(R.id.txtpasscode)).setText(passcode);
        login.findViewById(R.id.btnLog).performClick();
    }

    @Test public void knownAgentOpensHomeWithHeader() throws Exception {
        // The "currentversion" extra is the value the home header later shows after its version
        // label.
        LoginActivity login = launch(new Intent().putExtra("currentversion", "1"), LoginActivity.class); // as StartUp starts it
        typeAndLogin(login, "1001", "1234");
        Intent home = started(login);
        assertEquals(HomesActivity.class.getName(), home.getComponent().getClassName());
        SharedPreferences remember = login.getSharedPreferences("RememberMe", Context.MODE_PRIVATE);
        assertEquals("1001", remember.getString("agentid", null));
        assertEquals("1234", remember.getString("password", null));

        // The intent captured from the login is launched as is, so HomesActivity receives the
        // extras the login put on it.
        HomesActivity homes = launch(home, HomesActivity.class);
        TextView name = homes.findViewById(R.id.txtnav_name);
        // The agent's name arrives from a request made after launch, so it is awaited before the
        // id and balance are read.
        waitFor("the agent info", () -> name.getText().toString().equals("Agent A"));
        assertEquals("1001", ((TextView) homes.findViewById(R.id.txtnav_id)).getText().toString());
        assertEquals("50000", ((TextView) homes.findViewById(R.id.txtnav_balance)).getText().toString());
        // The version line is the curr_version string followed by the "1" passed in the login
        // intent.
        assertEquals(homes.getString(R.string.curr_version) + "1", text(homes, R.id.txtversion));
    }

    @Test public void keypadNextGoesToThePasscodeThenLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the passcode still empty, Next only moves on to the passcode field, so there is
        // neither a message nor a started activity.
        LoginFlowTest.keypad(login, "1001", R.id.btnNext);
        assertNull(lastMessage());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertEquals("1001", text(login, R.id.txtagentID));
        // The second Next, with both fields filled, logs in.
        LoginFlowTest.keypad(login, "1234", R.id.btnNext);
        assertEquals("1234", text(login, R.id.txtpasscode));
        assertEquals(HomesActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test public void wrongPasscodeSaysNotFound() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, "1001", "9999");
        // A wrong passcode is rejected by the server's answer, so the message is awaited.
        waitFor("the notfound message", () -> login.getString(R.string.notfound).equals(lastMessage()));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test public void emptyFieldSaysCheckAgain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, "1001", "");
        // An empty field is rejected straight away, before any request, so no wait is needed.
        assertEquals(login.getString(R.string.checkagain), lastMessage());
    }
}
