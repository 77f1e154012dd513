/*
 * Checks the StartUp splash. It asks the AppTest server for a version, writes the outcome into
 * txtloading, and then starts LoginActivity, passing the version as the "currentversion" string
 * extra. The cases covered are a good reply, a stopped server and an empty version code, plus a
 * check that starting the splash keeps a port saved earlier in the server address.
 */
package com.priretro.sinong.a5dapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.LoginActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.StartUp;
import network.AppConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import utils.DialogUtils;

/** The start: the splash asks the server's version, then opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test public void splashShowsVersionThenLogin() throws Exception {
        StartUp splash = Robolectric.buildActivity(StartUp.class).setup().get();
        TextView loading = splash.findViewById(R.id.txtloading);
        // The version text appears only after the reply comes back, so the test waits for the
        // prefix, then checks the exact text.
        waitFor("the version", () -> loading.getText().toString().startsWith("Current version"));
        assertEquals("Current version 1", loading.getText().toString());

        Intent next = started(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("currentversion"));
        LoginActivity login = launch(next, LoginActivity.class);
        assertNotNull("login form shown", login.findViewById(R.id.txtagentID));
    }

    @Test public void serverDownStillOpensLogin() throws Exception {
        // With the server stopped the splash shows "Connection lost" and the errorserver message.
        // It still opens the login screen, passing the literal string "Null" as the version.
        server.stop();
        StartUp splash = Robolectric.buildActivity(StartUp.class).setup().get();
        TextView loading = splash.findViewById(R.id.txtloading);
        waitFor("the network error", () -> loading.getText().toString().equals("Connection lost"));
        assertEquals(splash.getString(R.string.errorserver), lastMessage());
        Intent next = started(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Null", next.getStringExtra("currentversion"));
    }

    @Test public void unreadableVersionStillOpensLogin() throws Exception {
        // An empty version code makes the splash show "Error", and it still moves on to the login
        // screen.
        server.store().version.put("ver_code", "");
        StartUp splash = Robolectric.buildActivity(StartUp.class).setup().get();
        waitFor("the error", () -> text(splash, R.id.txtloading).equals("Error"));
        assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test public void splashKeepsThePortSetOnLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DialogUtils.savePort(app, "9000"); // as the login screen's port setting saves it
        Robolectric.buildActivity(StartUp.class).setup();
        // The address is the server_host string plus ":9000/login", so the saved port survives the
        // splash starting.
        assertEquals(app.getString(R.string.server_host) + ":9000/login", AppConfig.getServerAddress(app));
    }
}
