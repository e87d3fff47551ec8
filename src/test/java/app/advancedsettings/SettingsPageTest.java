/*
 * Robolectric test for the Settings page: the texts it shows, the two link bars that start VIEW
 * intents for server pages, the version line that swaps to the stored Firebase installation id and
 * token on touch and back, and the alerts link bar that opens AlertSettingsFragment in the app.
 */
package app.advancedsettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The Settings page (SettingsFragment, SettingsLinkBarBinder). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SettingsPageTest {

    /**
     * Taps the bar's inner touch surface, checks that a VIEW intent was started and returns its
     * url.
     */
    private static String tapBar(MainActivity main, View page, int barId) {
        AppRunner.tap(page.findViewById(barId).findViewById(R.id.touchSurface));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static void touch(View v) {
        // Sends only ACTION_DOWN at (1, 1) with no matching up, so the test relies on the version
        // line reacting to the down alone.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void linkBarsVersionAndNotifications() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        SettingsFragment page = (SettingsFragment) AppRunner.openPage(main, "SETTINGS_HOME_INDEX");
        View root = page.getView();
        List<String> texts = AppRunner.texts(root);
        // Texts are expected in layout order, ending with the version line.
        assertEquals("[Privacy & Terms of use, California ISO, Notifications, VERSION 1.0]", texts.toString());

        String server = System.getProperty("isotoday.server");
        assertEquals(server + "/web/terms_of_use.html", tapBar(main, root, R.id.linkBarToTerms));
        assertEquals(server + "/web/california_iso.html", tapBar(main, root, R.id.linkBarToWWW));

        // The version line swaps to the Firebase ids the push registration stored, and back;
        // without an installation id it stays on the version.
        TextView version = root.findViewById(R.id.versionNumber);
        touch(version);
        // Expected text joins "FBID: " and the installation id, a newline, then "FBT " and the
        // messaging token, both read from Firebase.
        assertEquals("FBID: " + FirebaseInstallations.getInstance().getId().getResult() + "\nFBT "
                + FirebaseMessaging.getInstance().getToken().getResult(), version.getText().toString());
        touch(version);
        assertEquals("VERSION 1.0", version.getText().toString());
        // Removing the stored installation id, synchronously through commit, makes the next touch
        // keep the version text instead of swapping.
        PreferenceManager.getDefaultSharedPreferences(main).edit().remove("FirebaseInstallationID").commit();
        touch(version);
        assertEquals("VERSION 1.0", version.getText().toString());

        AppRunner.tap(root.findViewById(R.id.linkBarToAlerts).findViewById(R.id.touchSurface));
        // Unlike the other bars, the alerts bar starts no intent; it makes AlertSettingsFragment
        // the active fragment.
        assertEquals(AlertSettingsFragment.class, main.getActiveFragment().getClass());
    }
}
