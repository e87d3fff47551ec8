/*
 * Shows a dialog of checkable filter groups for CalendarFragment. onCreate marks each group in the
 * repository's category map as selected when the fragment's selectedItems contains it, then gives
 * the map to a FilterAdapter. Accept splits the adapter's groups by their selected flags and
 * passes both lists to applyFilterSelection; cancel closes without applying anything.
 */
package app.briefing;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.briefing3.BriefingGroup;
import app.briefing3.CalendarRepository;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterDialog extends Dialog implements android.view.View.OnClickListener {

    public MainActivity activity;
    public Button acceptButton, cancelButton;
    public RecyclerView groupList;
    HashMap selectionMap; // filter groups shown in the list
    private final CalendarFragment calendar;

    public FilterDialog(MainActivity activity, CalendarFragment calendar) {
        super(activity);
        this.calendar = calendar;
        this.activity = activity;
    }

    /**
     * Writes selected straight onto the repository's BriefingGroup objects, so the adapter and the
     * fragment's lists see the same objects. The contains check uses BriefingGroup equality.
     */
    private HashMap buildGroupMap(ArrayList selectedItems, ArrayList unselectedItems) {
        HashMap groupMap = CalendarRepository.getInstance().categories;// this gets the base set of items to be selected/filtered in the recycler view
        for (Object k : groupMap.keySet()) {
            BriefingGroup g = (BriefingGroup) groupMap.get(k);
            FilterSelection item = new FilterSelection();
            item.group = g;
            item.selected = g.selected = selectedItems.contains(g);
        }
        return groupMap;
    }

    /**
     * Walks the adapter's sorted, de-duplicated items, so both lists come out in display order:
     * Arts checked and Sports unchecked give [Arts] and [Sports].
     */
    private void splitSelection(FilterAdapter adapter, ArrayList selectedItems, ArrayList unselectedItems){
        // this splits the selection property of the group map values to produce the two arrays passed to the calendar override function
        for (BriefingGroup item : (ArrayList<BriefingGroup>) adapter.items) {
            if (item.selected) {
                selectedItems.add(item);
            } else {
                unselectedItems.add(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAccept:
                ArrayList selectedItems = new ArrayList();
                ArrayList unselectedItems = new ArrayList();
                FilterAdapter adapter = (FilterAdapter) groupList.getAdapter();
                splitSelection(adapter, selectedItems, unselectedItems);
                calendar.applyFilterSelection(selectedItems, unselectedItems);
                break;
            case R.id.btnCancel:
                break;
            default:
                break;
        }
        // Cancel still leaves the flags that the checkboxes set on the shared groups; the next
        // opening rewrites every flag from the fragment's lists.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.daily_briefing_filter_layout);
        acceptButton = (Button) findViewById(R.id.btnAccept);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        groupList = (RecyclerView) findViewById(R.id.groupSelectionLayout);
        acceptButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        groupList = (RecyclerView) findViewById(R.id.groupSelectionLayout);
        // calendar.selectedItems must already be filled, which onPageShown does through
        // loadFilters; a null list would throw inside buildGroupMap.
        selectionMap = buildGroupMap(calendar.selectedItems, calendar.unselectedItems);
        groupList.setLayoutManager(new LinearLayoutManager(activity));
        FilterAdapter adapter = new FilterAdapter(selectionMap);
        groupList.setAdapter(adapter);
    }

    @Override
    public void show() {
        super.show();
        // The size is set after super.show, at 90% of screen height and width; multiplying before
        // dividing makes 1920 by 1080 give 1728 by 972.
        int screenHeight = IsoTodayApp.getInstance().getScreenHeight(activity) * 9 / 10;
        int screenWidth = IsoTodayApp.getInstance().getScreenWidth(activity) * 9 / 10;
        getWindow().setLayout(screenWidth, screenHeight);
    }
}
