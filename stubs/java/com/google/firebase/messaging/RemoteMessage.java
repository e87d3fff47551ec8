// Stand-in for Firebase Cloud Messaging's RemoteMessage: the real library needs Google Play services and Google's servers, which this host does not have.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

/** A push message: a notification part (title, body); the stand-in's messages carry no data. */
public final class RemoteMessage {
    private final Notification notification;

    private RemoteMessage(Builder b) {
        notification = (b.title != null || b.body != null) ? new Notification(b.title, b.body) : null;
    }

    public Map<String, String> getData() {
        return Collections.emptyMap();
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
        private String title;
        private String body;

        /** to: the address the message is sent to, which the stand-in does not keep. */
        public Builder(String to) {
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
