package app.notify;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Push registration. The alert kinds the user chose (default prefs "system_is_on" and
 * "flex_is_on") are FCM topics: a chosen kind is subscribed, the other unsubscribed. The token is
 * kept in the default prefs as "FirebaseToken", the Firebase installation id as
 * "FirebaseInstallationID" (both shown on the settings page).
 */
public class PushServices {
    public static final String TOPIC_SYSTEM_NOTIFICATIONS = "system_notifications";
    public static final String TOPIC_FLEX_ALERTS = "flex_alerts";
    public static final String PREF_TOKEN = "FirebaseToken";
    public static final String PREF_INSTALLATION_ID = "FirebaseInstallationID";
    private static final String TAG = "PushServices";

    private static PushServices instance;

    private final Context context;
    private final Application application;
    private final FirebaseMessaging messaging;

    private PushServices(Context context, Application application, FirebaseMessaging messaging) {
        this.context = context;
        this.application = application;
        this.messaging = messaging;
    }

    /** Creates the shared instance (replacing any earlier one) and returns it. */
    public static PushServices init(Context context, Application application, FirebaseMessaging messaging) {
        instance = new PushServices(context, application, messaging);
        return instance;
    }

    /** The instance made by init, or null before it. */
    public static PushServices getInstance() {
        return instance;
    }

    /**
     * Called at start. On the first run (the choices were just written with their defaults) the
     * topics are always applied; later runs apply them when the token is new.
     */
    public void registerForNotifications(boolean firstRun) {
        updateRegistration(firstRun);
    }

    /** Fetches the token and applies the stored choices (always when force is set). */
    public void updateRegistration(boolean force) {
        messaging.getToken().addOnCompleteListener(createRegistrationTask(force));
    }

    /**
     * The listener for a token fetch: stores the token and, when it changed or force is set,
     * subscribes and unsubscribes the topics for the stored choices.
     */
    public OnCompleteListener<String> createRegistrationTask(final Boolean force) {
        return new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.d(TAG, "Token fetch failed: " + task.getException());
                    return;
                }
                String token = task.getResult();
                SharedPreferences prefs = getPreferences();
                boolean changed = token != null && !token.equals(prefs.getString(PREF_TOKEN, null));
                if (changed) {
                    prefs.edit().putString(PREF_TOKEN, token).apply();
                }
                storeInstallationId(prefs);
                if (changed || Boolean.TRUE.equals(force)) {
                    applyTopics();
                }
            }
        };
    }

    /** Stores the Firebase installation id beside the token. */
    private void storeInstallationId(final SharedPreferences prefs) {
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    prefs.edit().putString(PREF_INSTALLATION_ID, task.getResult()).apply();
                }
            }
        });
    }

    /** Subscribes each alert kind that is on and unsubscribes each that is off. */
    public void applyTopics() {
        SharedPreferences prefs = getPreferences();
        setTopic(TOPIC_SYSTEM_NOTIFICATIONS, prefs.getBoolean("system_is_on", true));
        setTopic(TOPIC_FLEX_ALERTS, prefs.getBoolean("flex_is_on", true));
    }

    private void setTopic(String topic, boolean on) {
        if (on) {
            messaging.subscribeToTopic(topic);
        } else {
            messaging.unsubscribeFromTopic(topic);
        }
    }

    private SharedPreferences getPreferences() {
        Context c = application != null ? application : context;
        return PreferenceManager.getDefaultSharedPreferences(c);
    }
}
