package app.notify;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.os.Build;

/**
 * Builds notification channels (API 26 and later). The caller sets the rest of the channel and
 * registers it with the NotificationManager.
 */
public class NotificationChannels {

    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
