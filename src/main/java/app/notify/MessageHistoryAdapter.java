package app.notify;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter for the alerts received while the app runs. Each row shows the alert text, with
 * its icon on the left when it has one.
 */
public class MessageHistoryAdapter extends ArrayAdapter<NotificationPayload> {

    public MessageHistoryAdapter(Context context, ArrayList<NotificationPayload> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        NotificationPayload item = getItem(position);
        BitmapDrawable icon = (item != null && item.getBitmap() != null)
                ? new BitmapDrawable(getContext().getResources(), item.getBitmap()) : null;
        row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        return row;
    }
}
