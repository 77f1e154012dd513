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

    static void typeAndLogin(LoginActivity login, String id, String passcode) {
        ((EditText) login.findViewById(R.id.txtagentID)).setText(id);
        ((EditText) login.findViewById(R.id.txtpasscode)).setText(passcode);
        login.findViewById(R.id.btnLog).performClick();
    }

    @Test public void knownAgentOpensHomeWithHeader() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, "1001", "1234");
        Intent home = started(login);
        assertEquals(HomesActivity.class.getName(), home.getComponent().getClassName());
        SharedPreferences remember = login.getSharedPreferences("RememberMe", Context.MODE_PRIVATE);
        assertEquals("1001", remember.getString("agentid", null));
        assertEquals("1234", remember.getString("password", null));

        HomesActivity homes = launch(home, HomesActivity.class);
        TextView name = homes.findViewById(R.id.txtnav_name);
        waitFor("the agent info", () -> name.getText().toString().equals("Agent A"));
        assertEquals("1001", ((TextView) homes.findViewById(R.id.txtnav_id)).getText().toString());
        assertEquals("50000", ((TextView) homes.findViewById(R.id.txtnav_balance)).getText().toString());
    }

    @Test public void wrongPasscodeSaysNotFound() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, "1001", "9999");
        waitFor("the notfound message", () -> login.getString(R.string.notfound).equals(lastMessage()));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test public void emptyFieldSaysCheckAgain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, "1001", "");
        assertEquals(login.getString(R.string.checkagain), lastMessage());
    }
}
