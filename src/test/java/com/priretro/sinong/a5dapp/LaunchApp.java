package com.priretro.sinong.a5dapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubserver.LotteryServer;

/**
 * Starts the program as a person would: the stub lottery server on the app's default port, then the
 * launcher activity; it follows each activity the current one starts (the splash starts the login
 * screen), prints the view tree of the screen it ends on and saves a PNG of it. Not part of the suite
 * (the name doesn't match surefire's includes): mvn -B test -Dtest=LaunchApp [-Dactivity=...] [-Dextras=key=value,...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LaunchApp {
    @Test public void launch() throws Exception {
        LotteryServer server = new LotteryServer(8765);
        server.start();
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            String name = System.getProperty("activity");
            if (name != null) intent.setClassName(ctx, name);
            for (String extra : System.getProperty("extras", "").split(",")) // key=value,key=value: string extras
                if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            Activity current = null;
            while (intent != null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("start " + cls.getName());
                current = Robolectric.buildActivity(cls, intent).setup().get();
                intent = null;
                for (int i = 0; i < 50 && intent == null; i++) { // up to 10 s: server replies and delayed starts
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                    Thread.sleep(200);
                    intent = shadowOf(current).getNextStartedActivity();
                    if (intent != null && (intent.getComponent() == null
                            || !intent.getComponent().getPackageName().equals(ctx.getPackageName()))) intent = null;
                }
            }
            View root = current.getWindow().getDecorView();
            dump(root, "");
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("screenshots", "target/screenshots"), current.getClass().getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, os); }
            System.out.println("screenshot " + out.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        } finally {
            server.stop();
        }
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { if (v.getId() > 0) id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
