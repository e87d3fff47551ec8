/*
 * Lists filter groups as checkboxes for FilterDialog. The constructor keeps one group per distinct
 * name from the map's values and sorts them by BriefingGroup's natural ordering. Binding copies
 * each group's name and selected flag onto a FilterViewHolder.
 */
package app.briefing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.briefing3.BriefingGroup;

import com.calvaren.IsoToday.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
    ArrayList items = new ArrayList();

    public FilterAdapter(HashMap items) {
        // this constructor takes the map items, extracts the values, and uses them as the basis for the filter categories to be selected
        ArrayList groupNames = new ArrayList();
        for (Object item : items.values()) {
            BriefingGroup c = (BriefingGroup) item;
            // When two values share a name, only the first one met in the map's iteration order is
            // kept.
            if (!groupNames.contains(c.name)) {
                groupNames.add(c.name);
                this.items.add(c);
            }
        }
        Collections.sort(this.items);
    }
    @Override
    public int getItemCount() {
        return (items == null ? 0 : items.size());
    }

    @Override
    public void onBindViewHolder(FilterViewHolder viewItem, int i) {
        bindItem(viewItem, i);
    }
    /**
     * Setting the checkbox from group.selected on every bind keeps recycled holders showing the
     * state of the group they now hold.
     */
    public void bindItem(FilterViewHolder viewItem, int i) {
        final BriefingGroup item = (BriefingGroup) items.get(i);
        viewItem.group = item;
        viewItem.checkBox.setText(item.name);
        viewItem.checkBox.setChecked(viewItem.group.selected);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.daily_briefing_filter_item_layout, viewGroup, false);
        return new FilterViewHolder(view);
    }
}
