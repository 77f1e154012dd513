package com.priretro.sinong.a5dapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import devices.SunmiPrinterService;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import printer.PrinterManager;
import stubserver.LotteryServer;

/** Shared by the tests: the stub server on the app's default port, and waiting for replies. */
public abstract class AppTest {
    protected LotteryServer server;

    @Before public void startServer() throws Exception {
        server = new LotteryServer(LotteryServer.DEFAULT_PORT);
        server.start();
        if (!withSeededTickets()) server.store().tickets.clear();
    }

    /** Whether the tests start with the seed's sold tickets; the others count tickets and check-out numbers from their first sale. */
    protected boolean withSeededTickets() {
        return false;
    }

    @After public void stopServer() {
        server.stop();
    }

    /** Idles the main looper (moving its clock on) until the condition holds; Volley delivers meanwhile. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** The Sunmi built-in printer attached, as the device's service binds to PrinterManager. */
    static SunmiPrinterService sunmi() {
        Application app = RuntimeEnvironment.getApplication();
        SunmiPrinterService device = new SunmiPrinterService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(SunmiPrinterService.intent(), SunmiPrinterService.component(), device);
        PrinterManager.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor("an activity started by " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity the intent names, as the system would. */
    public static <T extends Activity> T launch(Intent intent, Class<T> cls) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The text the activity's TextView with this id shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the last toast: a DialogUtils.showMessage (KhmerOS view) or a plain one. */
    public static String lastMessage() {
        if (ShadowToast.getLatestToast() == null) return null;
        if (ShadowToast.getLatestToast().getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}
