/*
 * Shows a list of FilterOption values as checkbox rows. Binding copies an option's label and
 * checked state into a FilterViewHolder and stores the option on that holder. The holder's click
 * listener writes changes back, so the list passed in carries the user's selections.
 */
package app.briefing2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaren.IsoToday.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter {
    ArrayList filters;

    public FilterAdapter( ArrayList items ) {
        filters = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return filters == null ? 0 : filters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilter((FilterViewHolder)holder,position);
    }

    public void bindFilter(FilterViewHolder holder, int position) {
        FilterOption filter = (FilterOption)filters.get(position);
        holder.filter = filter;
        holder.checkBox.setText(filter.label);
        holder.checkBox.setChecked(holder.filter.checked);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.daily_briefing_filter_item_layout, parent, false);
        return new FilterViewHolder(view);
    }
}
