package app.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvaren.IsoToday.Communications.RegistrationIntentService;

/**
 * Gets the "restartservice" broadcast MainActivity sends when it closes, and starts
 * RegistrationIntentService so the push registration is renewed and alerts keep arriving while
 * no activity is open.
 */
public class AlertReceiver extends BroadcastReceiver {
    public static final String ACTION_RESTART_SERVICE = "restartservice";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RESTART_SERVICE.equals(intent.getAction())) {
            return;
        }
        try {
            context.startService(new Intent(context, RegistrationIntentService.class));
        } catch (IllegalStateException e) {
            // Android 8+ refuses background service starts once the app has left the foreground.
            Log.d("AlertReceiver", "Registration service not started: " + e);
        }
    }
}
