/*
 * Robolectric tests for the advanced settings page. The three size switches behave as a group with
 * exactly one on; their preferences decide what IsoTodayApp.detectDeviceSize returns, and auto
 * detection overrides any stored force. The six other switches each store a boolean under their
 * own key. With debug data on and treat-debug-like-release off, pages load from the server's debug
 * path.
 */
package app.advancedsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The advanced settings switches and what reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AdvancedSettingsPageTest {

    /**
     * One character per switch in the given order, '1' when checked; for the size group "100"
     * means auto on and both forces off.
     */
    private static String states(View page, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(((Switch) page.findViewById(id)).isChecked() ? '1' : '0');
        }
        return b.toString();
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        AppRunner.settle();
    }

    @Test
    public void switchesStoreAndTakeEffect() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        View page = AppRunner.openPage(main, "ADVANCED_SETTINGS_INDEX").getView();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        int[] size = {R.id.swchAutoDetect, R.id.swchForcePhone, R.id.swchForceTablet};
        assertEquals("100", states(page, size));
        // Defaults in this order: rotation unlock off, debug data on, treat debug like release on,
        // the last three off.
        assertEquals("011000", states(page, R.id.swchUnlockPhoneRotation, R.id.swchUseDebugData, R.id.swchTreatDebugLikeRelease,
                R.id.swchCrashOnSupply, R.id.swchHideAlerts, R.id.swchResetAlertDate));

        // Size detection: forcing the tablet layout clears the other two and the app follows.
        click(page, R.id.swchForceTablet);
        assertEquals("001", states(page, size));
        // Forcing the tablet stores its own key as true and clears the auto key.
        assertTrue(prefs.getBoolean("force_detect_tablet_size", false) && !prefs.getBoolean("auto_detect_phone_size", true));
        assertTrue(IsoTodayApp.getInstance().detectDeviceSize(main));
        click(page, R.id.swchForcePhone);
        assertEquals("010", states(page, size));
        assertFalse(IsoTodayApp.getInstance().detectDeviceSize(main));

        // The other six switches store their keys.
        int[] ids = {R.id.swchUnlockPhoneRotation, R.id.swchCrashOnSupply, R.id.swchResetAlertDate, R.id.swchHideAlerts,
                R.id.swchTreatDebugLikeRelease, R.id.swchUseDebugData};
        // Keys are given in the same order as ids, as stored in preferences.
        String[] keys = {"unlock_phone_orientation", "crash_on_suply_page", "reset_alert_date", "hide_alerts",
                "treat_debug_like_release", "use_debug_data"};
        for (int i = 0; i < ids.length; i++) {
            click(page, ids[i]);
            boolean on = ((Switch) page.findViewById(ids[i])).isChecked();
            // The default passed is the opposite of the switch state, so a key that was never
            // written fails the assertion.
            assertEquals(keys[i], on, prefs.getBoolean(keys[i], !on));
        }
        // Debug like release off: with debug data on, pages load from the server's debug path.
        click(page, R.id.swchUseDebugData);
        WebView feed = AppRunner.openPage(main, "TWITTER_INDEX").getView().findViewById(R.id.infoWebView);
        // The expected url is the twitter page under the server's /debug prefix.
        assertEquals(System.getProperty("isotoday.server") + "/debug/web/twitter.html", shadowOf(feed).getLastLoadedUrl());

        // With debug data in effect, the home page's status heading is still expected to show
        // "Normal" and be visible.
        View home = AppRunner.openPage(main, "MAIN_HOME_INDEX").getView();
        TextView status = home.findViewById(R.id.heading_normal);
        assertEquals("Normal", status.getText().toString());
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    @Test
    public void sizeSwitchRules() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        View page = AppRunner.openPage(main, "ADVANCED_SETTINGS_INDEX").getView();
        int[] size = {R.id.swchAutoDetect, R.id.swchForcePhone, R.id.swchForceTablet};
        click(page, R.id.swchAutoDetect);
        // Clicking auto while it is the active switch leaves the group unchanged.
        assertEquals("auto cannot be switched off", "100", states(page, size));
        click(page, R.id.swchForcePhone);
        click(page, R.id.swchForcePhone);
        // The second click turns forced phone off again, and the group falls back to auto.
        assertEquals("a force switched off falls back to auto", "100", states(page, size));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertTrue(prefs.getBoolean("auto_detect_phone_size", false) && !prefs.getBoolean("force_detect_phone_size", true));
        // With auto detection on, a stored force is not applied.
        prefs.edit().putBoolean("force_detect_tablet_size", true).commit();
        // Returns false even with a stored tablet force, because auto detection is on.
        assertFalse(IsoTodayApp.getInstance().detectDeviceSize(main));
    }
}
