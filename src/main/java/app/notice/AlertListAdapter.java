package app.notice;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvaren.IsoToday.R;

import java.util.List;

/**
 * One row per alert notice: subject, post date and body (the body may hold HTML markup).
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
        }
        return row;
    }
}
