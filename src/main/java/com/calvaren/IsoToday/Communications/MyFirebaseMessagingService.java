/*
 * Turns incoming push messages into alerts in the main screen and sets up the notification channel
 * they are posted to. onMessageReceived looks for a live MainActivity, preferring the activity the
 * application reports as current. It reads the unread alert count and passes the message, that
 * count and whether the main tab is showing to AlertNotifier. createNotificationChannel also
 * stores the context it is given in a static field of the class.
 */
package com.calvaren.IsoToday.Communications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.host.BaseActivity;
import app.alerts.AlertsManager;
import app.briefing3.PageRegistry.PageIndex;
import app.event.MainTabFragment;
import app.notify.AlertNotifier;
import app.notify.NotificationChannels;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * Written by createNotificationChannel, so it holds the context from the most recent call.
	 */
	static Context context;

	public static NotificationChannel createNotificationChannel(Context context) {
		NotificationChannel channel = null;

		MyFirebaseMessagingService.context = context;
		String channelId = context.getResources().getString(R.string.default_notification_channel_id);

		// Notification channels exist only from API 26; on older versions nothing is created and
		// the method returns null.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			// An existing channel is left as it is, because the platform keeps a channel's
			// settings once it is registered; only a missing channel is built here.
			if (notificationManager.getNotificationChannel(channelId) == null) {
				String name = context.getResources().getString(R.string.default_notification_channel_name);
				String description = context.getResources().getString(R.string.default_notification_channel_description);
                channel = NotificationChannels.createChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);

				channel.setDescription(description);
				channel.setShowBadge(false);
				channel.setLightColor(context.getResources().getColor(R.color.default_notification_channel_color));
				channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				// Create the channel with the manager
				notificationManager.createNotificationChannel(channel);

				notificationManager.getNotificationChannel(channelId).setShowBadge(false);

			}
			// The manager's stored copy is returned, so callers get the registered settings rather
			// than the local instance, even when the channel already existed.
			channel = notificationManager.getNotificationChannel(channelId);

		}

		return channel;

	}

	@Override
	public void onDeletedMessages() {
		super.onDeletedMessages();
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		try {

			boolean onMainTab = false;
			MainActivity activity = null;
			BaseActivity baseActivity = IsoTodayApp.getInstance().getCurrentActivity();

			activity = MainActivity.getInstance();

			// The current activity wins when it is a MainActivity; otherwise the MainActivity
			// instance is used, and when both are null the message produces no notification.
			if ((baseActivity != null) &&
				(baseActivity instanceof MainActivity)) {
				activity = (MainActivity) baseActivity;
			}

			if (activity != null) {

                // Passed on to the notifier so it knows whether the user is already looking at the
                // main tab fragment.
                onMainTab = activity.currentFragment instanceof MainTabFragment;

                System.out.println("LAUNCHING FROM NOTIFICATION");

				if ((activity.getCurrentScreen() != PageIndex.MAIN_HOME_INDEX) &&
					(activity.getCurrentScreen() != PageIndex.PRICES_HOME_INDEX) &&
					(activity.getCurrentScreen() != PageIndex.SUPPLY_HOME_INDEX) &&
					(activity.getCurrentScreen() != PageIndex.DEMAND_HOME_INDEX)) {
					activity.getCurrentScreen();
				}

				int numUnread = 0;

				try {

					// If the count cannot be read it stays 0 and the notification is still shown.
					numUnread = AlertsManager.getInstance(activity).getAlertCount ( false );

				}
				catch ( Exception e ) { e.printStackTrace(); }


				AlertNotifier notifier = new AlertNotifier();
				notifier.showFromMessage ( activity, remoteMessage, numUnread, onMainTab );

			}
		}
		catch ( Exception e ) {

			// An exception while handling the message is printed and dropped rather than thrown
			// back to the messaging service.
			e.printStackTrace();

		}

	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
	}

	@Override
	public ComponentName startService(Intent intent) {
		return super.startService(intent);
	}
}
