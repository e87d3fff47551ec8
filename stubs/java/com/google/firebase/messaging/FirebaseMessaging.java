// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the real library needs Google Play services and Google's servers, which this host does not have.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Hands out a registration token made on first use and records topic subscriptions. Messages
 * arrive only when a test or run passes a RemoteMessage to the app's FirebaseMessagingService.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private String token;
    private final Set<String> topics = new LinkedHashSet<>();
    private final List<String> topicLog = new ArrayList<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        topicLog.add("+" + topic);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        topicLog.add("-" + topic);
        return Tasks.forResult(null);
    }

    /** Stand-in only: the topics subscribed now. */
    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }

    /** Stand-in only: every subscribe ("+topic") and unsubscribe ("-topic") call, in order. */
    public synchronized List<String> getTopicLog() {
        return Collections.unmodifiableList(new ArrayList<>(topicLog));
    }
}
