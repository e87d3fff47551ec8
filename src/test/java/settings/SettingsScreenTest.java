/*
 * Tests the settings screen, InitialAnimationActivity. The tab page and the toolbar icon each
 * start it by an intent that Robolectric records and that the test then builds into an activity.
 * tapRow finds a preference row by its text and clicks it. The tests check the stored preferences
 * and their effect on the main activity's orientation and on exit. They also check the PIN dialog,
 * the privacy link, Back, and a row that opens a page in the app.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.event.MainTabFragment;
import app.home.HomeFragment;

/** The settings screen (InitialAnimationActivity) and its preferences. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class SettingsScreenTest {

    /** The settings screen as a tab page opens it (SETTINGS_HOME_INDEX tag). */
    private static InitialAnimationActivity openFromTabPage(MainActivity main) {
        // The tab fragment handles the settings icon; the started intent is only recorded, so the
        // activity is built from it here.
        View icon = main.findViewById(R.id.menu_settings);
        ((MainTabFragment) main.getActiveFragment()).onRowAction(icon, null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InitialAnimationActivity.class.getName(), intent.getComponent().getClassName());
        InitialAnimationActivity settings = Robolectric.buildActivity(InitialAnimationActivity.class, intent).setup().visible().get();
        AppRunner.settle();
        return settings;
    }

    /** Taps the preference row showing the title. */
    private static void tapRow(InitialAnimationActivity settings, String title) {
        // Only rows currently laid out as children are searched; the error lists every text in the
        // list.
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRunner.texts(row).contains(title)) {
                row.performClick();
                AppRunner.settle();
                return;
            }
        }
        throw new AssertionError("no row " + title + " in " + AppRunner.texts(list));
    }

    @Test
    public void preferencesShowStoreAndTakeEffect() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        // Without the unlock preference, the main activity asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        InitialAnimationActivity settings = openFromTabPage(main);
        // Opened from a tab page, no enter animation is set, unlike the slide-in from the toolbar.
        assertEquals(0, shadowOf(settings).getPendingTransitionEnterAnimationResourceId());
        List<String> texts = AppRunner.texts(settings.getWindow().getDecorView());
        for (String t : new String[]{"Settings", "Detect screen size automatically", "Allow landscape on phones", "Font", "Futura",
                "Clear app data on exit", "PIN"}) {
            assertTrue(t + " in " + texts, texts.contains(t));
        }

        // Each tap toggles a boolean preference; spinner index 1 stores the value arial.
        tapRow(settings, "Allow landscape on phones");
        tapRow(settings, "Clear app data on exit");
        Spinner fonts = settings.findViewById(R.id.preferenceSpinner);
        fonts.setSelection(1);
        AppRunner.settle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertTrue(prefs.getBoolean("unlock_phone_orientation", false));
        assertTrue(prefs.getBoolean("clear_app_data_on_shutdown", false));
        assertEquals("arial", prefs.getString("selected_font", null));

        settings.finish();
        // Pause and resume make the main activity apply the stored unlock, so orientation becomes
        // unspecified.
        AppRunner.mainController.pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
        // Destroying the activity with clear-on-exit set removes the stored unlock, yet the clear
        // flag itself survives.
        AppRunner.mainController.pause().stop().destroy();
        AppRunner.settle();
        assertFalse(prefs.contains("unlock_phone_orientation"));
        assertTrue(prefs.getBoolean("clear_app_data_on_shutdown", false));
    }

    @Test
    public void theToolbarIconOpensItStoredFontShowsPinIsStoredInfoPageOpensAndBackReturns() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        // A stored arial shows as Arial in the font spinner.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("selected_font", "arial").commit();
        AppRunner.tap(main.findViewById(R.id.menu_settings));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InitialAnimationActivity.class.getName(), intent.getComponent().getClassName());
        // The default given is true, so the assertion proves the extra was set to false.
        assertFalse(intent.getBooleanExtra("SkipInitialAnimation", true));
        InitialAnimationActivity settings = Robolectric.buildActivity(InitialAnimationActivity.class, intent).setup().visible().get();
        AppRunner.settle();
        assertEquals(R.anim.slide_in_from_right, shadowOf(settings).getPendingTransitionEnterAnimationResourceId());
        assertEquals("Arial", ((Spinner) settings.findViewById(R.id.preferenceSpinner)).getSelectedItem());

        tapRow(settings, "PIN");
        // The PIN dialog is found by its tag; its positive button stores the typed PIN under
        // app_pin.
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                settings.getSupportFragmentManager().findFragmentByTag("settings.pin_dialog");
        ((TextView) dialog.getDialog().findViewById(R.id.pinEditText)).setText("1234");
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertEquals("1234", PreferenceManager.getDefaultSharedPreferences(main).getString("app_pin", null));

        // The privacy row starts a VIEW intent for the page on the configured server.
        tapRow(settings, "Privacy policy");
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(System.getProperty("isotoday.server") + "/web/privacy_policy.html", view.getDataString());

        // Back finishes settings, and the main activity is still on the home page.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertTrue(main.getActiveFragment() instanceof HomeFragment);
    }

    @Test
    public void aPageRowClosesSettingsAndOpensThePageInTheApp() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        InitialAnimationActivity settings = openFromTabPage(main);
        // While main is stopped, the row only finishes settings; the page appears once main
        // restarts and resumes.
        AppRunner.mainController.pause().stop(); // as when the settings screen covers it
        tapRow(settings, "About ISO Today");
        assertTrue(settings.isFinishing());
        AppRunner.mainController.restart().resume();
        AppRunner.settle();
        assertEquals(app.info.AboutFragment.class, main.getActiveFragment().getClass());
    }
}
