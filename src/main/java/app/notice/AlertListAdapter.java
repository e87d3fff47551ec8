package app.notice;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvaren.IsoToday.R;

import java.util.List;

/**
 * One row per alert notice: a strip in the event type's colour (EventTypeColor, e.g. "#FFA300";
 * none when empty or not a colour), subject, post date and body (the body may hold HTML markup).
 */
public class AlertListAdapter extends ArrayAdapter<AlertMessage> {
    private final int rowLayout;

    public AlertListAdapter(Context context, int rowLayout, List<AlertMessage> alerts) {
        super(context, rowLayout, alerts);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        }
        AlertMessage alert = getItem(position);
        if (alert != null) {
            ((TextView) row.findViewById(R.id.alertSubject)).setText(alert.getSubject());
            ((TextView) row.findViewById(R.id.alertDate)).setText(alert.getDisplayDate());
            ((TextView) row.findViewById(R.id.alertBody)).setText(Html.fromHtml(alert.getBody()));
            int color = Color.TRANSPARENT;
            try {
                color = Color.parseColor(alert.getEventTypeColor());
            } catch (RuntimeException e) {
                // empty or not a colour: no strip
            }
            row.findViewById(R.id.alertTypeColor).setBackgroundColor(color);
        }
        return row;
    }
}
