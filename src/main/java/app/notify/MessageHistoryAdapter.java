package app.notify;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * List adapter for the alerts received while the app runs. Each row shows the alert text.
 */
public class MessageHistoryAdapter extends ArrayAdapter<NotificationPayload> {

    public MessageHistoryAdapter(Context context, ArrayList<NotificationPayload> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
