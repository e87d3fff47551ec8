/*
 * Merges several list adapters into one flat list. Each section takes its adapter's count plus one
 * header position. getItem, getItemViewType and getView find a position's section the same way:
 * they walk the sections in order, subtracting each section's size until the position falls inside
 * one. titles and sections are parallel lists, kept the same length by addSection and
 * clearSections.
 */
package app.host;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter made of titled sections: each section shows a header row with its title, then the
 * rows of its own adapter. Header rows are not clickable.
 */
public class StatusAdapter extends BaseAdapter {
    /**
     * Header rows use type 0, and section row types are shifted to start at 1, so the two never
     * share a type.
     */
    private static final int TYPE_HEADER = 0;

    private final Context context;
    private final List<String> titles = new ArrayList<>();
    private final List<Adapter> sections = new ArrayList<>();

    public StatusAdapter(Context context) {
        this.context = context;
    }

    public void addSection(String title, Adapter adapter) {
        titles.add(title);
        sections.add(adapter);
    }

    public void clearSections() {
        titles.clear();
        sections.clear();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Adapter adapter : sections) {
            // The +1 is the section's header, so an empty section still shows its title row.
            count += adapter.getCount() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // With sections of 2 and 3 rows, position 4 first skips the first section's 3 positions,
        // becomes 1 in the second section, and returns that adapter's item 0.
        for (int s = 0; s < sections.size(); s++) {
            Adapter adapter = sections.get(s);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return titles.get(s);
            }
            if (position < size) {
                return adapter.getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One header type plus every section's type count, so each section type gets its own slot.
        int types = 1;
        for (Adapter adapter : sections) {
            types += adapter.getViewTypeCount();
        }
        return types;
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = TYPE_HEADER + 1;
        for (Adapter adapter : sections) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position < size) {
                int type = adapter.getItemViewType(position - 1);
                // Negative types such as IGNORE_ITEM_VIEW_TYPE pass through unchanged. Other types
                // are offset: with a first section of 2 types, its types become 1 and 2, and the
                // next section's type 0 becomes 3.
                return type < 0 ? type : typeOffset + type;
            }
            position -= size;
            typeOffset += adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only headers return TYPE_HEADER, because section types are either shifted above it or
        // negative.
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int s = 0; s < sections.size(); s++) {
            Adapter adapter = sections.get(s);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                // A header reuses the recycled view only when that view is a TextView; otherwise
                // it builds a plain one.
                TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                header.setText(titles.get(s));
                return header;
            }
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
        }
        return null;
    }
}
