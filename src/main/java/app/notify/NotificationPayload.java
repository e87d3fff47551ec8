package app.notify;

import android.graphics.Bitmap;

/**
 * One alert row of the message history: its text and an optional icon.
 */
public class NotificationPayload {
    private String title;
    private Bitmap bitmap;

    public NotificationPayload() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return title == null ? "" : title;
    }
}
