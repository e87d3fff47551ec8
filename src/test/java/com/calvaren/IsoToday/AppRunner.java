package com.calvaren.IsoToday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvaren.IsoToday.Intro.IntroductionActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.briefing3.PageRegistry;
import stubs.DataServer;

/**
 * Runs the app in Robolectric the way a user starts it: the data server on loopback, the launcher
 * activity through the real Application, the first-run intro, then MainActivity. Used by the start
 * command (StartApp) and the tests.
 */
public final class AppRunner {
    private static DataServer server;

    private AppRunner() {
    }

    /** Starts the stub data server once and points the app's {server} prefix at it. */
    public static synchronized DataServer startServer() throws IOException {
        if (server == null) {
            server = DataServer.start(0);
        }
        System.setProperty("isotoday.server", server.getUrl());
        return server;
    }

    /** Launches IntroductionActivity, waits out the splash and taps Get started on the last intro page. */
    public static MainActivity startThroughIntro() throws IOException {
        startServer();
        ActivityController<IntroductionActivity> intro = Robolectric.buildActivity(IntroductionActivity.class).setup();
        idle(2500);
        androidx.viewpager.widget.ViewPager pager = intro.get().findViewById(R.id.pager);
        pager.setCurrentItem(3, false);
        idle(100);
        intro.get().findViewById(R.id.btnGetStarted).performClick();
        return startMain(shadowOf(intro.get()).getNextStartedActivity());
    }

    /** Starts MainActivity from the intent a launcher activity sent and waits for its first data. */
    public static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        settle();
        return main;
    }

    /** Opens the page with the given PageIndex name, as a tile tagged with it does, and waits for its data. */
    public static Fragment openPage(MainActivity main, String pageIndexName) {
        main.navigateToScreen(PageRegistry.PageIndex.valueOf(pageIndexName));
        settle();
        return main.getActiveFragment();
    }

    /** Runs the main looper, with background loads finishing, until nothing is left to do (or 10 s). */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            sleep(40);
        }
    }

    /** Advances the main looper's clock by the given time, running what falls due. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    /** Runs the main looper until the condition holds (or 10 s pass); returns whether it holds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(40);
        }
        return condition.getAsBoolean();
    }

    /** The texts of every shown TextView under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (t.length() > 0) {
                out.add(t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int h = root.getHeight() > 0 ? root.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
