package app.notify;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Shows a push message as a notification on the app's channel. Tapping it opens MainActivity with
 * the extra "notif"="Alert", which makes MainActivity show the Alerts page.
 */
public class AlertNotifier {
    /** One notification for all alerts: a new message replaces the shown one and its count. */
    public static final int NOTIFICATION_ID = 1;
    public static final String EXTRA_NOTIF = "notif";
    public static final String NOTIF_ALERT = "Alert";

    public AlertNotifier() {
    }

    /**
     * The title and text come from the message's notification part, else from its data
     * ("title", "body"). unreadCount is the number of unread alerts (none shown when below 1).
     * When the activity shows a main tab page, its alert badges are refreshed too.
     */
    public void showFromMessage(MainActivity activity, RemoteMessage message, int unreadCount, boolean onMainTab) {
        Map<String, String> data = message.getData();
        RemoteMessage.Notification part = message.getNotification();
        String title = part != null && part.getTitle() != null ? part.getTitle() : data.get("title");
        String body = part != null && part.getBody() != null ? part.getBody() : data.get("body");
        if (title == null) {
            title = activity.getString(R.string.default_notification_title);
        }

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(EXTRA_NOTIF, NOTIF_ALERT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getActivity(activity, 0, intent, flags);

        String channelId = activity.getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(activity, R.color.default_notification_channel_color))
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setAutoCancel(true)
                .setContentIntent(pending);
        if (unreadCount > 0) {
            builder.setNumber(unreadCount);
            builder.setSubText(activity.getResources().getQuantityString(R.plurals.unread_alerts_count, unreadCount, unreadCount));
        }

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());

        if (onMainTab) {
            activity.runOnUiThread(activity::refreshAlerts);
        }
    }
}
