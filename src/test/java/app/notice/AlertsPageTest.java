/*
 * Exercises the Alerts tab: how the emergency notification feed is listed, refreshed and counted
 * on the tab badge, and how it reacts to an empty, missing or unreachable feed. It also checks how
 * the alert settings switches persist and change topic subscriptions. Tests start the activity
 * past its intro, usually serve an editable data copy, and change the feed file before opening or
 * refreshing the tab. The helpers share the FEED path and read rows through the fragment's
 * android.R.id.list view.
 */
package app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.Communications.MyFirebaseMessagingService;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.advancedsettings.AlertSettingsFragment;
import stubs.DataServer;

/** The Alerts page and the alert settings reached from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AlertsPageTest {
    /**
     * Feed path relative to the served data root, used both for edits and for deletion.
     */
    private static final String FEED = "alerts/LatestEmergencyNotifications.json";
    /**
     * Meant to replace the opening of the alerts array, so this alert is inserted ahead of the
     * existing ones and the rest of the array stays intact. The list is expected to put it first.
     */
    private static final String NEWER_ALERT = "{\"alerts\":[{\"MessageSubject\":\"Flex Alert extended\",\"MessageBody\":\"Until 10 p.m.\",\"MessagePostDatetime\":\"2024-06-12T15:00:00\"},";

    /**
     * Overwrites the whole feed, unlike editData, which substitutes text inside it.
     */
    private static void writeFeed(DataServer server, String json) throws Exception {
        Files.write(server.getDataRoot().toPath().resolve(FEED), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Taps the tab and casts the resulting active fragment, so a wrong page fails here with a
     * ClassCastException.
     */
    private static AlertsFragment openAlertsTab(MainActivity main) {
        AppRunner.tap(main.findViewById(R.id.tabitemAlerts));
        return (AlertsFragment) main.getActiveFragment();
    }

    private static List<String> listTexts(AlertsFragment page) {
        return AppRunner.texts(page.getView().findViewById(android.R.id.list));
    }

    private static void pullToRefresh(AlertsFragment page) {
        AppRunner.pullToRefresh(page.getView().findViewById(R.id.swipeLayout));
    }

    @Test
    public void alertsTabShowsNoticesNewestFirstAndClearsNotificationsAndBadge() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        TextView badge = main.findViewById(R.id.alertBadgeText);
        // The starting feed gives a badge count of 4 before the tab is opened.
        assertEquals("4", badge.getText().toString());
        // Delivers a push message straight to the messaging service so that one notification is
        // posted. Opening the tab is expected to clear it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app").setNotification("Flex Alert", "Conserve").build());
        NotificationManager nm = main.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).size());

        AlertsFragment page = openAlertsTab(main);
        List<String> texts = listTexts(page);
        // Each alert flattens into three texts: subject, posted time and body. That is why the
        // later subjects sit at indices 3, 6 and 9.
        assertEquals(texts.toString(), "Flex Alert called for 4 p.m. to 9 p.m.", texts.get(0));
        assertEquals("06/12/2024 11:45:00", texts.get(1));
        assertTrue(texts.get(2).startsWith("Consumers are urged to conserve electricity"));
        assertEquals("Restricted Maintenance Operations in effect", texts.get(3));
        assertEquals("Heat bulletin: high temperatures expected", texts.get(6));
        assertEquals("Restricted Maintenance Operations cancelled", texts.get(9));
        ListView list = page.getView().findViewById(android.R.id.list);
        // The second row's colour strip is expected in the red #E03C31.
        View strip = list.getChildAt(1).findViewById(R.id.alertTypeColor);
        assertEquals(Color.parseColor("#E03C31"), ((ColorDrawable) strip.getBackground()).getColor());

        // Opening the tab has removed the notification and hidden both badges.
        assertEquals(0, shadowOf(nm).size());
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.menuAlertBadgeText).getVisibility());
    }

    @Test
    public void pullToRefreshReloadsTheFeed() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        DataServer data = AppRunner.serveDataCopy();
        AlertsFragment page = openAlertsTab(main);
        assertFalse(listTexts(page).contains("Flex Alert extended"));

        AppRunner.editData(data, FEED, "{\"alerts\":[", NEWER_ALERT);
        pullToRefresh(page);
        List<String> texts = listTexts(page);
        // indexOf returning 0 shows that the new alert is listed first. Its post time
        // 2024-06-12T15:00:00 follows it, rendered as 06/12/2024 15:00:00.
        assertEquals(texts.toString(), 0, texts.indexOf("Flex Alert extended"));
        assertEquals("06/12/2024 15:00:00", texts.get(1));
    }

    @Test
    public void aNewerAlertShowsOnTheTabBadgeOnceAlertsIsLeft() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        DataServer data = AppRunner.serveDataCopy();
        openAlertsTab(main);
        // Alerts is visited and then left before the feed changes, so the new alert counts as
        // unseen.
        AppRunner.tap(main.findViewById(R.id.tabitemDemand));
        AppRunner.editData(data, FEED, "{\"alerts\":[", NEWER_ALERT);
        // Refreshing from the Demand page is enough for the badge to count the new alert once
        // another tab is shown.
        AppRunner.pullToRefresh(main.getActiveFragment().getView().findViewById(R.id.swipeLayout));
        AppRunner.tap(main.findViewById(R.id.tabitemSupply));
        TextView badge = main.findViewById(R.id.alertBadgeText);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void emptyFeedShowsNoAlertsText() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        // An empty JSON array is written before the tab opens, so the first load already finds no
        // alerts.
        writeFeed(AppRunner.serveDataCopy(), "[]");
        AlertsFragment page = openAlertsTab(main);
        TextView intro = page.getView().findViewById(R.id.introText);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.noItemMessageLayout).getVisibility());
        assertEquals("No Alerts at this time", intro.getText().toString());
        // The list is made INVISIBLE rather than GONE while the no-items message shows.
        assertEquals(View.INVISIBLE, page.getView().findViewById(android.R.id.list).getVisibility());
    }

    @Test
    public void failedFeedShowsServerErrorThenNoConnection() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        DataServer data = AppRunner.serveDataCopy();
        AlertsFragment page = openAlertsTab(main);

        // With the feed deleted, the refresh adds a Server Error row at the top.
        Files.delete(data.getDataRoot().toPath().resolve(FEED));
        pullToRefresh(page);
        List<String> texts = listTexts(page);
        assertEquals("Server Error", texts.get(0));
        // the notices already shown stay under the error
        assertTrue(texts.contains("Flex Alert called for 4 p.m. to 9 p.m."));

        // Points the app at a loopback address with nothing expected to listen, turning the next
        // refresh into the No Connection case. The property stays changed for the rest of this
        // test.
        System.setProperty("isotoday.server", "http://127.0.0.1:1");
        pullToRefresh(page);
        assertEquals("No Connection", listTexts(page).get(0));
    }

    @Test
    public void alertSettingsShowStoreAndRegisterTheSwitches() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        AlertsFragment alerts = openAlertsTab(main);
        // settle lets the fragment transaction finish before the active fragment is checked.
        alerts.getView().findViewById(R.id.btnAlertSettings).performClick();
        AppRunner.settle();
        assertTrue(main.getActiveFragment() instanceof AlertSettingsFragment);
        View root = main.getActiveFragment().getView();
        Switch system = root.findViewById(R.id.systemIsOn);
        Switch flex = root.findViewById(R.id.flexIsOn);
        assertTrue(system.isChecked());
        assertTrue(flex.isChecked());

        // Turning flex off must do four things: store flex_is_on as false, leave system_is_on
        // true, log an analytics event with the Toggle Flex Alerts Off action, and record
        // -flex_alerts as the last entry of the topic log.
        flex.performClick();
        AppRunner.settle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertFalse(prefs.getBoolean("flex_is_on", true));
        assertTrue(prefs.getBoolean("system_is_on", false));
        assertTrue(FirebaseAnalytics.getInstance(main).getLoggedEvents().stream().anyMatch(e ->
                e.name.equals("iso_today_event") && "Toggle Flex Alerts Off".equals(e.params.getString("action"))));
        List<String> log = FirebaseMessaging.getInstance().getTopicLog();
        assertEquals("-flex_alerts", log.get(log.size() - 1));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("flex_alerts"));

        // Turning system alerts off as well leaves no subscribed topics.
        system.performClick();
        AppRunner.settle();
        assertFalse(prefs.getBoolean("system_is_on", true));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().isEmpty());
    }
}
