package app.host;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.calvaren.IsoToday.IsoTodayApp;

/**
 * Usage reporting shared by the pages: screen views and page views go to the app's
 * FirebaseAnalytics instance (IsoTodayApp.getAnalytics), errors to the log. Reporting never throws
 * into the page that calls it.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    /** A screen view named after the activity's title, or its class when it has none. */
    public static void trackScreen(Activity activity) {
        try {
            CharSequence title = activity.getTitle();
            String screenName = (title != null && title.length() > 0) ? title.toString() : activity.getClass().getSimpleName();
            IsoTodayApp.getInstance().getAnalytics().setCurrentScreen(activity, screenName, null);
        } catch (Exception e) {
            Log.d(TAG, "trackScreen: " + e);
        }
    }

    /** An error caught while setting up a view: logged with the place it happened. */
    public static void logError(String where, Activity activity, Exception ex) {
        String screen = activity != null ? activity.getClass().getSimpleName() : "";
        Log.e(TAG, where + " (" + screen + ")", ex);
    }

    /** A page shown: the page name and the layout it inflated, as an iso_today_event. */
    public static void trackPage(String pageName, int layoutId) {
        try {
            IsoTodayApp app = IsoTodayApp.getInstance();
            String layout;
            try {
                layout = app.getResources().getResourceEntryName(layoutId);
            } catch (Resources.NotFoundException e) {
                layout = String.valueOf(layoutId);
            }
            Bundle bundle = new Bundle();
            bundle.putString("screen_title", pageName);
            bundle.putString("category", "page_view");
            bundle.putString("action", "show");
            bundle.putString("label", layout);
            app.getAnalytics().logEvent("iso_today_event", bundle);
            Log.d(TAG, "page " + pageName + " (" + layout + ")");
        } catch (Exception e) {
            Log.d(TAG, "trackPage: " + e);
        }
    }
}
