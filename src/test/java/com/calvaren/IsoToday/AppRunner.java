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
        // Spinners report a selection as on a device: after layout, with the selected row's view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        return server;
    }

    /**
     * Drops the app's singletons (and the Firebase stand-ins' state) left by an earlier test in this
     * JVM, as a new process would: pages, managers and push state otherwise keep the old activity,
     * its fragments and its counts.
     */
    public static void freshProcess() {
        if (mainController != null) {
            // the last run's activity closes, so its pages stop their refresh timers
            try {
                mainController.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a test may have closed it already
            }
            mainController = null;
        }
        Class<?>[] classes = {PageRegistry.class, app.alerts.AlertsManager.class, app.alerts.ActiveEventsManager.class,
                app.alerts.AlertsManager3.class, app.alerts.DataManager.class, app.alerts.GridStatusManager.class,
                app.briefing3.CalendarRepository.class, app.notify.PushServices.class, MainActivity.class,
                com.google.firebase.messaging.FirebaseMessaging.class, com.google.firebase.analytics.FirebaseAnalytics.class,
                com.google.firebase.installations.FirebaseInstallations.class};
        for (Class<?> c : classes) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m) && f.getType() == c) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** Launches IntroductionActivity, waits out the splash and taps Get started on the last intro page. */
    public static MainActivity startThroughIntro() throws IOException {
        freshProcess();
        startServer();
        installMapsApp();
        ActivityController<IntroductionActivity> intro = Robolectric.buildActivity(IntroductionActivity.class).setup();
        idle(2500);
        androidx.viewpager.widget.ViewPager pager = intro.get().findViewById(R.id.pager);
        pager.setCurrentItem(3, false);
        idle(100);
        intro.get().findViewById(R.id.btnGetStarted).performClick();
        return startMain(shadowOf(intro.get()).getNextStartedActivity());
    }

    /** Installs the Google Maps app package (the price map is built only when it looks installed). */
    public static void installMapsApp() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.google.android.apps.maps";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The controller of the MainActivity startMain started last (pause/resume, newIntent, destroy). */
    public static ActivityController<MainActivity> mainController;

    /** Starts MainActivity from the intent a launcher activity sent and waits for its first data. */
    public static MainActivity startMain(Intent intent) {
        mainController = Robolectric.buildActivity(MainActivity.class, intent);
        MainActivity main = mainController.setup().visible().get();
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

    /** Taps the view as a finger does (ACTION_DOWN then ACTION_UP at (1,1)) and lets the app react. */
    public static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        settle();
    }

    /**
     * Pulls a SwipeRefreshLayout down as a finger does. The layout calls its OnRefreshListener when
     * its spinner animation ends, which takes drawing that Robolectric does not do, so that end
     * callback is run here; then the app reacts.
     */
    public static void pullToRefresh(View swipeLayout) {
        long t = android.os.SystemClock.uptimeMillis();
        int[] ys = {10, 60, 1500, 1500};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            swipeLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, actions[i], 100, ys[i], 0));
        }
        try {
            java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
            f.setAccessible(true);
            ((android.view.animation.Animation.AnimationListener) f.get(swipeLayout)).onAnimationEnd(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /** The last URL each web view under the view was asked to load ("id: url"; a WebView does not render here). */
    public static List<String> webUrls(View root) {
        List<String> out = new ArrayList<String>();
        if (root instanceof android.webkit.WebView) {
            String id = root.getId() == View.NO_ID ? "?" : root.getResources().getResourceEntryName(root.getId());
            out.add(id + ": " + shadowOf((android.webkit.WebView) root).getLastLoadedUrl());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(webUrls(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Plays a page load of the web view's last URL through its WebViewClient, as a WebView reports
     * it: started, then (when error is not null) failed with that description, then finished.
     */
    public static void finishLoad(android.webkit.WebView web, String error) {
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        client.onPageStarted(web, url, null);
        if (error != null) {
            client.onReceivedError(web, android.webkit.WebViewClient.ERROR_CONNECT, error, url);
        }
        client.onPageFinished(web, url);
        settle();
    }

    /** Serves a fresh copy of the stub data (a test may change its files) and points the app at it. */
    public static DataServer serveDataCopy() throws IOException {
        java.nio.file.Path from = startServer().getDataRoot().toPath();
        java.nio.file.Path to = java.nio.file.Files.createTempDirectory("isotoday-data");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(from)) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) files::iterator) {
                java.nio.file.Path q = to.resolve(from.relativize(p).toString());
                if (java.nio.file.Files.isDirectory(p)) {
                    java.nio.file.Files.createDirectories(q);
                } else {
                    java.nio.file.Files.copy(p, q);
                }
            }
        }
        DataServer copy = DataServer.start(0, to.toFile());
        System.setProperty("isotoday.server", copy.getUrl());
        return copy;
    }

    /** Replaces text in a file of the data a server serves (e.g. "sp/stats.txt"). */
    public static void editData(DataServer server, String path, String from, String to) throws IOException {
        java.nio.file.Path file = server.getDataRoot().toPath().resolve(path);
        String text = new String(java.nio.file.Files.readAllBytes(file), java.nio.charset.StandardCharsets.UTF_8);
        java.nio.file.Files.write(file, text.replace(from, to).getBytes(java.nio.charset.StandardCharsets.UTF_8));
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
