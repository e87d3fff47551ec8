/*
 * Exercises the push path end to end. Starting the app applies the stored alert choices to
 * messaging topics and stores the current token, and RegistrationIntentService repeats that when
 * the stored token is stale. A message handed to MyFirebaseMessagingService becomes a notification
 * on the app's channel, whose content intent, delivered to the stopped activity, opens Alerts
 * once. Destroying MainActivity sends a restartservice broadcast to AlertReceiver, and
 * RegistrationIntentService is started after it.
 */
package com.calvaren.IsoToday.Communications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.home.HomeFragment;
import app.notice.AlertsFragment;
import app.notify.AlertReceiver;

/** Push registration, push messages and the restart broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PushTest {
    @Test
    public void startRegistersStoredChoicesAndServiceReregistersToken() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // With flex alerts off before start, the subscribed set ends up holding only
        // system_notifications, while the topic log records flex_alerts with a leading minus.
        prefs.edit().putBoolean("flex_is_on", false).commit();
        AppRunner.startThroughIntro();
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        assertEquals(Collections.singleton("system_notifications"), messaging.getSubscribedTopics());
        assertTrue(messaging.getTopicLog().contains("-flex_alerts"));
        String token = messaging.getToken().getResult();
        assertEquals(token, prefs.getString("FirebaseToken", null));

        // A stale stored token: running the service's onHandleIntent must write the current token
        // back and add exactly two topic-log entries.
        prefs.edit().putString("FirebaseToken", "expired").commit();
        int logged = messaging.getTopicLog().size();
        // onHandleIntent is called directly on the test thread, so its work is done before the
        // assertions that follow.
        Robolectric.buildService(RegistrationIntentService.class).create().get().onHandleIntent(new Intent());
        assertEquals(token, prefs.getString("FirebaseToken", null));
        assertEquals(logged + 2, messaging.getTopicLog().size());
    }

    @Test
    public void pushShowsNotificationOnAppChannelAndTapOpensAlertsOnce() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        NotificationManager nm = main.getSystemService(NotificationManager.class);
        // The channel exists once MainActivity has started; its name, description, light colour
        // and high importance are each checked.
        NotificationChannel channel = nm.getNotificationChannel("iso_today_alerts");
        assertEquals("Grid alerts", channel.getName().toString());
        assertEquals("Grid alerts, flex alerts and system notices from ISO Today", channel.getDescription());
        assertEquals(0xFF0072BC, channel.getLightColor());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        // The service is built and handed a notification payload directly; settle then runs
        // anything the app posts to the main looper.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("app").setNotification("Flex Alert", "Conserve from 4 to 9 p.m.").build());
        AppRunner.settle();
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("iso_today_alerts", n.getChannelId());
        assertEquals("Flex Alert", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Conserve from 4 to 9 p.m.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // number is 4 after a single message, so it is not a count of the messages received here.
        assertEquals(4, n.number);

        // the user left the app, then taps the notification
        AppRunner.mainController.pause().stop().newIntent(shadowOf(n.contentIntent).getSavedIntent()).restart().resume();
        AppRunner.settle();
        // The notification's saved intent reached the stopped activity as a new intent, and Alerts
        // is shown on resume.
        assertTrue(main.getActiveFragment() instanceof AlertsFragment);
        main.onBackPressed();
        AppRunner.settle();
        assertTrue(main.getActiveFragment() instanceof HomeFragment);
        // A later pause and resume must not act on that intent again: Home stays, so the tap opens
        // Alerts only once.
        AppRunner.mainController.pause().resume();
        AppRunner.settle();
        assertTrue(main.getActiveFragment() instanceof HomeFragment);
    }

    @Test
    public void closingMainActivityRestartsRegistrationThroughAlertReceiver() throws Exception {
        AppRunner.startThroughIntro();
        AppRunner.mainController.pause().stop().destroy();
        AppRunner.settle();
        // The restart broadcast is the first broadcast the application sent in this test, and the
        // service start that follows is read from the application's started services.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("restartservice", sent.getAction());
        assertEquals(AlertReceiver.class.getName(), sent.getComponent().getClassName());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
    }
}
