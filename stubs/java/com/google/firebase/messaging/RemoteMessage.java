// Stand-in for Firebase Cloud Messaging's RemoteMessage: the real library needs Google Play services and Google's servers, which this host does not have.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A push message: a data map and an optional notification part (title, body). */
public final class RemoteMessage {
    private final String to;
    private final String messageId;
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(Builder b) {
        to = b.to;
        messageId = b.messageId;
        data = Collections.unmodifiableMap(new HashMap<>(b.data));
        notification = (b.title != null || b.body != null) ? new Notification(b.title, b.body) : null;
    }

    public String getTo() {
        return to;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        private final String to;
        private String messageId;
        private final Map<String, String> data = new HashMap<>();
        private String title;
        private String body;

        public Builder(String to) {
            this.to = to;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        /** Stand-in only: the real notification part is filled in by Google's servers. */
        public Builder setNotification(String title, String body) {
            this.title = title;
            this.body = body;
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}
