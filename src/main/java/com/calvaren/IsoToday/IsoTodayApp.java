/*
 * Application class that keeps process-wide state in static fields: its own instance, the activity
 * reported as current, and the phone or tablet decision. detectDeviceSize first normalises an
 * activity's display configuration. It then sets the tablet flag from screen layout size,
 * telephony and preference overrides, and locks phones to portrait. checkLargeScreen runs that
 * detection for the first non-null activity until it succeeds, and later calls, including the
 * theme choice, only read the cached flag. The class also wraps Firebase Analytics, where each
 * tracked screen may bring up a rate-the-app dialog whose state lives in the default shared
 * preferences.
 */
package com.calvaren.IsoToday;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.host.BaseActivity;

import base.ContextInstaller;
import base.BaseApplication;

import startup.AppStartup;

import support.PluginSupport;

public class IsoTodayApp extends BaseApplication {

    /**
     * Set in onCreate; getAppContext and getInstance read it, so both need onCreate to have run.
     */
    private static IsoTodayApp instance;
    /**
     * Static, so it is shared by every caller; the messaging service reads it to find the screen
     * to notify.
     */
    private static BaseActivity currentActivity;
    /**
     * Cached result of detectDeviceSize; stays false until a detection has run.
     */
    private static boolean isTablet = false;
    private boolean sizeOverride = false;
    /**
     * Becomes true only after a detection finishes without an exception, so a failed attempt is
     * retried on the next call with an activity.
     */
    private static boolean sizeDetected = false;
    private FirebaseAnalytics analytics;
    private final String trackingId = "UA-00000000-0";
    private static float density;
    /**
     * Counts calls to showRatingDialog in this process and is never stored, so it starts again at
     * 0 on every launch.
     */
    private static int launchCount = 0;



    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    private void showRatingDialog() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Once the user has chosen No, Thanks or Yes, the flag is stored and the dialog is never
        // considered again.
        if (!prefs.getBoolean("HasShownFeedbackRating", false)) {
            launchCount++;
            int timesLaunched = prefs.getInt("TimesLaunched", 0);
            long dateForFirstLaunch = prefs.getLong("DateForFirstLaunch", 0);

            // A stored first-launch time of 0 means none is recorded, so the elapsed time counts
            // as 0 and only the launch count can meet the condition; for example, a first launch
            // 150 minutes ago gives 150 minutes, which passes the 120 limit.
            long dateDifferenceInMilliSeconds = dateForFirstLaunch == 0 ? 0 : System.currentTimeMillis() - dateForFirstLaunch;

            long dateDifferenceInMinutes = TimeUnit.MILLISECONDS.toMinutes(dateDifferenceInMilliSeconds);

            // Needs the third call in this process plus either more than 8 stored launches or more
            // than 120 minutes since the first launch.
            if (launchCount > 2 && (timesLaunched > 8 || dateDifferenceInMinutes > 120)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.appContext);
                builder.setTitle("Please Rate Me");
                builder.setMessage("If you like this app can you please take a few minutes to rate it?");

                builder.setPositiveButton("No, Thanks",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.edit().putBoolean("HasShownFeedbackRating", true).apply();
                                dialog.cancel();
                            }
                        });

                builder.setNeutralButton("Maybe Later",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Maybe Later sets both stored counters back to 0, so the
                                // elapsed-time check cannot pass and the stored launch count has
                                // to exceed 8 again before the dialog returns.
                                prefs.edit().putInt("TimesLaunched", 0).apply();
                                prefs.edit().putLong("DateForFirstLaunch", 0).apply();
                                dialog.cancel();
                            }
                        });

                builder.setNegativeButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse("market://details?id=" + MainActivity.appContext.getPackageName());
                                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // When no app can handle the market link, the same page is opened
                                // as a web address instead.
                                try {
                                    startActivity(i);
                                } catch (ActivityNotFoundException e) {
                                    Intent web = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + MainActivity.appContext.getPackageName()));
                                    web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(web);
                                }
                                prefs.edit().putBoolean("HasShownFeedbackRating", true).apply();
                                dialog.cancel();
                            }
                        });

                builder.show();
            }
        }
    }

    /**
     * Returns true only when every nested delete succeeds: once rval turns false, the condition
     * stays true for the remaining children, and the recursive call runs first, so those children
     * are still deleted. A directory's own entry is not deleted, only its contents, and an empty
     * directory or a null argument returns true.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        boolean rval = true;
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (!(deleteRecursive(new File(fileOrDirectory, children[i])) && rval)) {
                    rval = false;
                } else {
                    rval = true;
                }
            }
        } else {
            if (fileOrDirectory == null) {
                rval = true;
            } else {
                rval = fileOrDirectory.delete();
            }
        }

        return rval;
    }

    private boolean isPhone() {
        boolean isPhone;

        try {

            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // A device that reports no phone type counts as a non-phone, and so does any failure
            // to read the telephony service.
            if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                isPhone = false;
            } else {
                isPhone = true;
            }

        } catch (Exception e) {

            e.printStackTrace();
            isPhone = false;
        }
        return isPhone;
    }

    /**
     * Divides the display's real pixel size by the physical dots per inch on each axis and
     * combines them by Pythagoras; for example, 1080 by 2400 pixels at 400 dpi gives 2.7 and 6
     * inches, about 6.58 inches across.
     */
    private double getScreenDiagonal() {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);

        double x, y;
        int widthPixels = size.x;
        int heightPixels = size.y;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        x = (double) widthPixels / metrics.xdpi;
        y = (double) heightPixels / metrics.ydpi;

        return Math.sqrt((x * x) + (y * y));
    }

    public IsoTodayApp() {
        super();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs after the super call, so the base context is already attached when the installer
        // receives this application.
        ContextInstaller.install(this);


    }

    /**
     * Works on the directory that contains the cache directory, which includes the cache itself;
     * every entry except lib is emptied by deleteRecursive, and the folders themselves remain.
     */
    public void clearCache() {
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String child : children) {
                if (!child.equals("lib"))
                    deleteRecursive(new File(appDir, child));
            }
        }
    }

    /**
     * Normalises the activity's font scale and density first. Screen layout sizes large and
     * xlarge count as a tablet. The size is read from the application's resources, not the
     * activity's.
     */
    public boolean detectDeviceSize(BaseActivity activity) {

        // Has to come before the metrics are read so that they reflect the corrected font scale
        // and density.
        fixDisplayConfig(activity);


        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        // Taken from the application's configuration, while the metrics come from the activity.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        boolean tablet = ((screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE));

        String name = Build.MANUFACTURER;
        String model = Build.MODEL;

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Stored in a static field, shared across the process.
        density = metrics.density;

        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);

        double realDiagonalInches = getScreenDiagonal();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean prefDetectPhoneDefault = prefs.getBoolean("auto_detect_phone_size", true);
        boolean prefDetectPhone = prefs.getBoolean("force_detect_phone_size", false);
        boolean prefDetectTablet = prefs.getBoolean("force_detect_tablet_size", false);
        boolean justPhone = isPhone();

        // Devices with telephony are always treated as phones.
        if (justPhone)
            tablet = false;

        // Unless detection is automatic, the advanced settings force the phone or tablet layout.
        if (!prefDetectPhoneDefault)
            tablet = prefDetectTablet && !prefDetectPhone;

        // Phones stay in portrait unless their orientation is unlocked in the settings.
        activity.setRequestedOrientation(tablet || prefs.getBoolean("unlock_phone_orientation", false) ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // checkLargeScreen and isLargeScreen read this cached value afterwards.
        isTablet = tablet;

        return tablet;

    }

    public SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();

        return theme;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Depends on the cached tablet flag, so before any detection has run this returns the small
     * theme.
     */
    public int getThemeResId() {

        if (isLargeScreen()) {

            return R.style.Theme_IsoToday_Large;
        } else {
            return R.style.Theme_IsoToday_Small;
        }

    }

    /**
     * Reads the default display's metrics, which can differ from the real size used by
     * getScreenDiagonal; the context argument is not used.
     */
    public int getScreenHeight(Context context) {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    public int getScreenWidth(Context context) {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }



    @Override
    public void onCreate () {

        super.onCreate();

        // Assigned before AppStartup.initialize so that code run from it can already reach
        // getInstance and getAppContext.
        instance = this;

        AppStartup.initialize();

    }

    @Override
    public void onLowMemory () {
        super.onLowMemory();
    }

    @Override
    public void onTerminate () {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory (int level) {
        super.onTrimMemory(level);
    }


    public boolean isLargeScreen() {

        // Passing null never starts detection, so this only returns whatever an earlier
        // checkLargeScreen call with an activity has cached.
        return checkLargeScreen(null);
    }


    public static IsoTodayApp getInstance() {
        return instance;
    }

    public boolean getSizeOverride() {
        return sizeOverride;
    }


    public FirebaseAnalytics getAnalytics() {
        // Created on first use and reused afterwards.
        if (null == analytics) {
            analytics = FirebaseAnalytics.getInstance(this);
        }
        return analytics;
    }

    /**
     * Runs detection at most until it succeeds once per process, and only when an activity is
     * given; a failure is logged and the previous isTablet value is returned.
     */
    public boolean checkLargeScreen(BaseActivity activity) {

        if (!sizeDetected && (activity != null)) {
            try {

                detectDeviceSize(activity);
                sizeDetected = true;

            } catch (Exception e) {
                Log.d("Deteting Device", String.valueOf(e.getMessage()));
            }


        }

        return isTablet;
    }


    public void fixDisplayConfig(BaseActivity activity) {

        try {

            Configuration config = activity.getResources().getConfiguration();

            Configuration newConfig = null;
            DisplayMetrics newMets = null;

            // Any font scale other than 1, such as 1.3, causes a copy of the activity's
            // configuration with the scale set back to 1.
            if (config.fontScale < 1 || config.fontScale > 1) {

                newConfig = new Configuration(activity.getResources().getConfiguration());
                newMets = getResources().getDisplayMetrics();

                if (newConfig.fontScale < 1 || newConfig.fontScale > 1) {
                    newConfig.fontScale = 1;
                }
            }


            // When supported, the density is pinned to the device's stable density; for example, a
            // display zoomed to 480 on a device whose stable value is 420 gets 420.
            if ( PluginSupport.supportsStableDensity() ) {

                if ( config.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE ) {
                    if ( newConfig == null ) {
                        newConfig = new Configuration(activity.getResources().getConfiguration());
                        // The metrics object comes from the application's resources and is changed
                        // in place, so the new density also shows up in those application metrics.
                        newMets = getResources().getDisplayMetrics();
                    }

                    newConfig.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
                    newMets.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
                }
            }

            // The configuration is applied only when the font scale or the density actually needed
            // changing, and at most once per call.
            if ( newConfig != null )
                activity.getResources().updateConfiguration(newConfig, newMets);

        } catch (Exception e) {
            Log.d("Setting Fong and DPI", String.valueOf(e.getMessage()));
        }


    }


    /**
     * Writes the static field, so it replaces the current activity for every reader in the
     * process.
     */
    public void setCurrentActivity(BaseActivity currentActivity) {
        IsoTodayApp.currentActivity = currentActivity;
    }

    public void setSizeOverride(boolean sizeOverride) {
        this.sizeOverride = sizeOverride;
    }

    public void logEvent(Activity activity, String title, String category, String action, String label) {

        Bundle bundle = new Bundle();
        bundle.putString("screen_title", title);
        bundle.putString("category", category);
        bundle.putString("action", action);
        bundle.putString("label", label);
        // All four values travel under one event name; the activity argument is not used.
        getAnalytics().logEvent("iso_today_event", bundle );


    }

    public void trackScreen(Activity activity, String screenName) {

        getAnalytics().setCurrentScreen(activity, screenName, null);
        // Every tracked screen raises launchCount, so the rating check runs on screen views rather
        // than only on app starts.
        showRatingDialog();


    }


}
