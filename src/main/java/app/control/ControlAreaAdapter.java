package app.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvaren.IsoToday.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Spinner adapter over the control areas, ordered by sort and then position. The closed spinner
 * shows the area's selectedText; the drop-down rows show dropdownText, using the top layout for the
 * first row, the bottom layout for the last and the middle layout between. Every row carries the
 * area id as its tag, which the price map reads back on selection.
 */
public class ControlAreaAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int itemLayout;
    private final int dropDownTopLayout;
    private final int dropDownMiddleLayout;
    private final int dropDownBottomLayout;
    private final ArrayList areas = new ArrayList();

    public ControlAreaAdapter(Context context, int itemLayout, int dropDownTopLayout, int dropDownMiddleLayout,
                              int dropDownBottomLayout, HashMap areasByCode) {
        this.inflater = LayoutInflater.from(context);
        this.itemLayout = itemLayout;
        this.dropDownTopLayout = dropDownTopLayout;
        this.dropDownMiddleLayout = dropDownMiddleLayout;
        this.dropDownBottomLayout = dropDownBottomLayout;
        if (areasByCode != null) {
            areas.addAll(areasByCode.values());
        }
        Collections.sort(areas, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ControlArea a1 = (ControlArea) o1;
                ControlArea a2 = (ControlArea) o2;
                int bySort = Float.compare(a1.sort, a2.sort);
                return bySort != 0 ? bySort : Integer.compare(a1.position, a2.position);
            }
        });
    }

    /**
     * Row of the area with this id; the first row when no area has it.
     */
    public int getPositionOf(String id) {
        for (int i = 0; i < areas.size(); i++) {
            if (((ControlArea) areas.get(i)).getId().equals(id)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ControlArea area = (ControlArea) areas.get(position);
        View row = convertView != null ? convertView : inflater.inflate(itemLayout, parent, false);
        ((TextView) row.findViewById(R.id.controlAreaText)).setText(area.selectedText);
        row.setTag(area.getId());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ControlArea area = (ControlArea) areas.get(position);
        int layout = dropDownMiddleLayout;
        if (position == 0) {
            layout = dropDownTopLayout;
        } else if (position == areas.size() - 1) {
            layout = dropDownBottomLayout;
        }
        // A recycled row is reused only when it was made from the same layout.
        View row = convertView;
        if (row == null || !Integer.valueOf(layout).equals(row.getTag(R.id.controlAreaText))) {
            row = inflater.inflate(layout, parent, false);
            row.setTag(R.id.controlAreaText, layout);
        }
        ((TextView) row.findViewById(R.id.controlAreaText)).setText(area.dropdownText);
        row.setTag(area.getId());
        return row;
    }
}
