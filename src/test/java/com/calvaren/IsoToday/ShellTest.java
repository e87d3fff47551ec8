/*
 * Drives MainActivity's shell through AppRunner as a user would, tapping tab icons and labels,
 * links, toolbar icons and back, then reading visibility, text colours, drawable resource ids and
 * the fragment back stack. Most tests begin with startThroughIntro, which clears static singletons
 * and runs the intro, so preferences written before it still apply to that start. The static
 * helpers each read one property of a view by id, which keeps each assertion to one line. Later
 * launches go through relaunch, which keeps stored preferences and skips the intro.
 */
package com.calvaren.IsoToday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calvaren.IsoToday.Intro.IntroductionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.advancedsettings.SettingsFragment;
import app.briefing.CalendarFragment;
import app.home.DemandFragment;
import app.home.EmissionsFragment;
import app.home.HomeFragment;
import app.home.PriceMapFragment;
import app.home.SupplyFragment;
import app.info.InfoFragment;
import app.notice.AlertsFragment;
import stubs.DataServer;

/** The shell (MainActivity, IsoTodayApp, tab bar, toolbar, navigation) as a user uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ShellTest {
    /**
     * Tab labels by slot, 0 Home through 6 Settings; TAB_ICONS uses the same slots, so one index
     * names both views of a tab.
     */
    static final int[] TAB_TEXTS = {R.id.tabitemHomeText, R.id.tabitemDemandText, R.id.tabitemSupplyText,
            R.id.tabitemEmissionsText, R.id.tabitemPricesText, R.id.tabitemAlertsText, R.id.tabitemSettingsText};
    static final int[] TAB_ICONS = {R.id.tabitemHome, R.id.tabitemDemand, R.id.tabitemSupply, R.id.tabitemEmissions,
            R.id.tabitemPrices, R.id.tabitemAlerts, R.id.tabitemSettings};

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts; both INVISIBLE and GONE read as hidden.
     */
    static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The resource id the ImageView's drawable was created from, used to tell an active tab icon
     * from its plain one.
     */
    static int iconRes(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The slots of the tabs whose text has the selected colour ("1" = Demand). */
    static String selectedTabs(MainActivity main) {
        String out = "";
        for (int i = 0; i < TAB_TEXTS.length; i++) {
            // Each slot whose label is black is appended, so one selected tab gives one digit, and
            // two selected tabs would give a string such as "04".
            out += ((TextView) main.findViewById(TAB_TEXTS[i])).getCurrentTextColor() == main.getColor(R.color.black) ? i : "";
        }
        return out;
    }

    /**
     * Main tabs replace the page without adding an entry, while pushed pages add one each.
     */
    static int stack(MainActivity main) {
        return main.getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * The toolbar's navigation icon is the up arrow, so its presence means the up arrow shows.
     */
    static boolean upArrow(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getNavigationIcon() != null;
    }

    static void back(MainActivity main) {
        main.onBackPressed();
        AppRunner.settle();
    }

    /** A later launch in a new process: the launcher goes straight on to MainActivity. */
    static MainActivity relaunch() {
        // freshProcess keeps stored preferences, so the launcher sees the intro flag and only
        // forwards its MainActivity intent, which startMain then runs.
        AppRunner.freshProcess();
        IntroductionActivity launcher = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        return AppRunner.startMain(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void eachTabOpensItsPageAndMarksItsTab() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        // order visits Demand, Supply, Emissions, Prices, then Home; pages and active are indexed
        // by step i, not by slot.
        int[] order = {1, 2, 3, 4, 0};
        Class<?>[] pages = {DemandFragment.class, SupplyFragment.class, EmissionsFragment.class, PriceMapFragment.class, HomeFragment.class};
        int[] active = {R.drawable.ico_demand_nav_active, R.drawable.ico_supply_nav_active, R.drawable.ico_co2_nav_active,
                R.drawable.ico_prices_nav_active, R.drawable.ico_home_nav_active};
        for (int i = 0; i < order.length; i++) {
            int tab = order[i];
            // Even steps tap the icon and odd steps the label, so both halves of a tab open it.
            AppRunner.tap(main.findViewById(i % 2 == 0 ? TAB_ICONS[tab] : TAB_TEXTS[tab]));
            assertEquals(pages[i], main.getActiveFragment().getClass());
            assertEquals(String.valueOf(tab), selectedTabs(main));
            assertEquals(active[i], iconRes(main, TAB_ICONS[tab]));
            // Checks a tab not tapped: on Supply (slot 2) Demand's icon must be plain, and on
            // every other step Supply's icon must be plain.
            assertEquals(tab == 2 ? R.drawable.ico_demand_nav : R.drawable.ico_supply_nav, iconRes(main, TAB_ICONS[tab == 2 ? 1 : 2]));
            assertEquals(0, stack(main));
        }
        AppRunner.tap(main.findViewById(R.id.tabitemSettings));
        assertTrue(main.getActiveFragment() instanceof SettingsFragment);
        assertEquals("6", selectedTabs(main));
        assertFalse(shown(main, R.id.mainButtons)); // hide_main_bar_on_phone
        // Back leaves Settings, and Alerts is then reached through its label rather than its icon.
        back(main);
        AppRunner.tap(main.findViewById(R.id.tabitemAlertsText));
        assertTrue(main.getActiveFragment() instanceof AlertsFragment);
        assertEquals("5", selectedTabs(main));
        assertEquals(R.drawable.ico_alert_nav_active, iconRes(main, R.id.tabitemAlerts));
    }

    @Test
    public void aTaggedLinkPushesItsPageAndBackReturnsThenLeaves() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        // The calendar link on Home is tapped through its inner touchSurface; the pushed
        // CalendarFragment makes one back-stack entry and hides the tab bar.
        AppRunner.tap(main.getActiveFragment().getView().findViewById(R.id.barLinkToCalendar).findViewById(R.id.touchSurface));
        assertTrue(main.getActiveFragment() instanceof CalendarFragment);
        assertEquals(1, stack(main));
        assertFalse(shown(main, R.id.mainButtons));
        back(main);
        assertTrue(main.getActiveFragment() instanceof HomeFragment);
        assertEquals("ISO Today", text(main, R.id.toolbarText));
        assertTrue(shown(main, R.id.mainButtons));
        assertFalse(main.isFinishing());
        // With an empty back stack, back finishes the activity and clears MainActivity's static
        // instance.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(MainActivity.getInstance());
    }

    @Test
    public void theToolbarFollowsThePageConfig() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        assertEquals(0xFFFFFFFF, ((TextView) main.findViewById(R.id.toolbarText)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.calvaren_color_dark), ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        int[] icons = {R.id.menu_info, R.id.menu_refresh, R.id.menu_search, R.id.menu_alert, R.id.menu_tweet, R.id.menu_settings, R.id.menu_filter};
        // null keeps the Home page that start opened.
        String[] pages = {null, "SUPPLY_HOME_INDEX", "CALENDAR_INDEX"};
        // Each string is the title, one digit per entry of icons in that order, and whether the up
        // arrow shows; "Supply 1000000 true" means only the info icon is shown.
        String[] expected = {"ISO Today 0001010 false", "Supply 1000000 true", "Calendar 0000001 true"};
        for (int p = 0; p < pages.length; p++) {
            if (pages[p] != null) {
                AppRunner.openPage(main, pages[p]);
            }
            String seen = text(main, R.id.toolbarText) + " ";
            for (int id : icons) {
                seen += shown(main, id) ? "1" : "0";
            }
            assertEquals(expected[p], seen + " " + upArrow(main));
        }
        assertEquals("Filter", text(main, R.id.menu_filter));
        // On the Prices tab the market tabs replace the title, and no up arrow shows since it is a
        // main tab.
        AppRunner.tap(main.findViewById(R.id.tabitemPrices));
        assertTrue(shown(main, R.id.marketTabs)); // the market tabs take the title's place
        assertFalse(shown(main, R.id.toolbarText) || upArrow(main));
    }

    @Test
    public void theInfoIconOpensTheInfoOfThePageYouWereOn() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        AppRunner.tap(main.findViewById(R.id.tabitemPrices));
        AppRunner.tap(main.findViewById(R.id.menu_info));
        // Info opened from Prices is titled for prices, hides its own icon and the tab bar, and
        // loads the prices page from whichever server isotoday.server names.
        assertTrue(main.getActiveFragment() instanceof InfoFragment);
        assertEquals("About prices", text(main, R.id.toolbarText));
        assertFalse(shown(main, R.id.menu_info) || shown(main, R.id.mainButtons));
        WebView web = main.getActiveFragment().getView().findViewById(R.id.isoWebView);
        assertEquals(System.getProperty("isotoday.server") + "/info/prices_home.html", shadowOf(web).getLastLoadedUrl());
        back(main);
        // Back restores Prices' market tabs, info icon and tab bar, with slot 4 still selected.
        assertTrue(shown(main, R.id.marketTabs) && shown(main, R.id.menu_info) && shown(main, R.id.mainButtons));
        assertEquals("4", selectedTabs(main));
    }

    @Test
    public void theRefreshActionReloadsTheTabShown() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        // A separate copy is served, so editing its files leaves the shared server's data
        // unchanged for other tests.
        DataServer data = AppRunner.serveDataCopy();
        AppRunner.tap(main.findViewById(R.id.tabitemEmissions)); // a main tab: not on the back stack
        View page = main.getActiveFragment().getView();
        assertTrue(AppRunner.texts(page).contains("3,812"));
        // The copy's stats file gets a new figure; the refresh action, called with no event, must
        // reload Emissions in place, so the same page view shows it.
        AppRunner.editData(data, "sp/stats.txt", "\"3,812\"", "\"4,021\"");
        main.onRowAction(main.findViewById(R.id.menu_refresh), null);
        AppRunner.settle();
        assertTrue(AppRunner.texts(page).contains("4,021"));
        // Only this test's copy stops; the shared server keeps running.
        data.stop();
    }

    /** Only alerts strictly after the stored post time count; with none newer both badges hide. */
    @Test
    public void onlyAlertsAfterTheStoredPostCount() throws Exception {
        // Two stub alerts are newer than this stored time, so the badge reads 2.
        prefs().edit().putString("Recent_Notification_Post", "2024-06-10 16:05:00").commit();
        MainActivity main = AppRunner.startThroughIntro();
        assertEquals("2", text(main, R.id.alertBadgeText));
        // No alert is newer than the later time, and relaunch builds a MainActivity that reads it.
        prefs().edit().putString("Recent_Notification_Post", "2024-06-12 11:45:00").commit();
        main = relaunch();
        assertFalse(shown(main, R.id.alertBadgeText) || shown(main, R.id.menuAlertBadgeText));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aLargeScreenUsesTheTabletLayoutAndThemeAndEachPagesBarSetting() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_NONE); // a Wi-Fi tablet
        MainActivity main = AppRunner.startThroughIntro();
        // getThemeResId is called by reflection to read the theme the activity applied for the
        // large screen.
        assertEquals(R.style.Theme_IsoToday_Large, (int) ReflectionHelpers.callInstanceMethod(main, "getThemeResId"));
        assertNull(main.findViewById(R.id.mainButtons).getTag()); // the tablet's vertical bar
        // The settings icon is hidden on the tablet layout.
        assertFalse(shown(main, R.id.menu_settings));
        AppRunner.tap(main.findViewById(R.id.tabitemSupply));
        assertEquals(R.drawable.ico_supply_nav_active, iconRes(main, R.id.tabitemSupply));
        AppRunner.tap(main.findViewById(R.id.tabitemAlerts));
        assertTrue(main.getActiveFragment() instanceof AlertsFragment);
        assertEquals(0, stack(main)); // in place of the tab page, not pushed
        assertTrue(shown(main, R.id.mainButtons)); // hide_main_bar_on_tablet false
        AppRunner.openPage(main, "ADVANCED_SETTINGS_INDEX");
        assertFalse(shown(main, R.id.mainButtons)); // and true
    }

    /** Taps the next tab (a screen change, which checks for the rate dialog) and returns the latest dialog. */
    static AlertDialog nextScreen(MainActivity main, int[] turn) {
        // turn[0] walks slots 0 to 4 modulo 5 and is kept between calls, so each call taps a tab
        // other than the one shown, which counts as a screen change.
        AppRunner.tap(main.findViewById(TAB_ICONS[turn[0]++ % 5]));
        // This returns the latest dialog ever created, possibly an earlier one, so callers compare
        // identity to see whether a new one appeared.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppRunner.settle();
    }

    @Test
    public void theRateDialogComesAfterTwoHoursOrNineLaunchesAndEachAnswerActs() throws Exception {
        // launchCount is static on IsoTodayApp, so it is reset to keep launches from earlier tests
        // in this JVM from counting.
        ReflectionHelpers.setStaticField(IsoTodayApp.class, "launchCount", 0);
        prefs().edit().putLong("DateForFirstLaunch", System.currentTimeMillis() - 100 * 60000L).commit();
        MainActivity main = AppRunner.startThroughIntro();
        int[] turn = {1};
        nextScreen(main, turn);
        assertNull(nextScreen(main, turn)); // the third screen, but only 100 minutes and 1 launch
        // 130 minutes is past the two-hour mark, so this screen change shows the dialog.
        prefs().edit().putLong("DateForFirstLaunch", System.currentTimeMillis() - 130 * 60000L).commit();
        AlertDialog dialog = nextScreen(main, turn);
        assertEquals("Please Rate Me", shadowOf(dialog).getTitle().toString());
        answer(dialog, AlertDialog.BUTTON_NEUTRAL); // Maybe Later
        // Maybe Later resets both counters to zero; the sum checks both in one assertion.
        assertEquals(0, prefs().getInt("TimesLaunched", -1) + prefs().getLong("DateForFirstLaunch", -1));
        // The next change builds no new dialog, so the latest one is still the same object.
        assertEquals(dialog, nextScreen(main, turn));

        // Nine launches alone bring the dialog back.
        prefs().edit().putInt("TimesLaunched", 9).commit();
        dialog = nextScreen(main, turn);
        assertTrue(dialog.isShowing());
        answer(dialog, AlertDialog.BUTTON_POSITIVE); // No, Thanks
        assertTrue(prefs().getBoolean("HasShownFeedbackRating", false));
        // After No, Thanks the stored flag stops any further dialog.
        assertEquals(dialog, nextScreen(main, turn));

        prefs().edit().putBoolean("HasShownFeedbackRating", false).commit();
        dialog = nextScreen(main, turn);
        answer(dialog, AlertDialog.BUTTON_NEGATIVE); // Yes
        Intent store;
        // Other activity starts may be queued ahead of it, so the loop skips to the first
        // ACTION_VIEW intent.
        do {
            store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(store.getAction()));
        assertEquals("market://details?id=com.calvaren.IsoToday", store.getDataString());
        assertTrue(prefs().getBoolean("HasShownFeedbackRating", false));
    }

    @Test
    public void tappingOutsideTheSearchFieldHidesTheKeyboardAndPagesUseTheAssetFonts() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        AppRunner.openPage(main, "CALENDAR_INDEX");
        View search = main.findViewById(R.id.searchView);
        InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        search.requestFocus();
        shadowOf(main).setCurrentFocus(search); // Robolectric keeps the activity's focus apart
        imm.showSoftInput(search, 0);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP away from the search field hides the soft keyboard and moves focus to the
        // toolbar title.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 700, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertTrue(main.findViewById(R.id.toolbarText).isFocused());

        TextView label = AppRunner.openPage(main, "ALERT_SETTINGS_INDEX").getView().findViewById(R.id.systemIsOn);
        // The label uses the very Typeface object MainActivity holds, compared by identity.
        assertTrue(MainActivity.getFuturaBookTypeface() != null && MainActivity.getFuturaBookTypeface() == label.getTypeface());
    }

    @Test
    public void withClearDataSetClosingTheAppWipesItsDataButKeepsTheSetting() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        // The setting is switched on after start; destroying the activity must then delete saved
        // files and preferences but keep that setting.
        prefs().edit().putBoolean("clear_app_data_on_shutdown", true).putString("Recent_Notification_Post", "x").commit();
        File saved = new File(main.getFilesDir(), "saved.txt");
        assertTrue(saved.createNewFile());
        AppRunner.mainController.pause().stop().destroy();
        assertFalse(saved.exists() || prefs().contains("Recent_Notification_Post"));
        assertTrue(prefs().getBoolean("clear_app_data_on_shutdown", false));
    }

    @Test
    public void theNotificationPermissionIsAskedForUnlessGranted() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        // The first start asks for POST_NOTIFICATIONS; once it is granted, a relaunch asks for
        // nothing.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertNull(shadowOf(relaunch()).getLastRequestedPermission());
    }
}
