/*
 * Shows a dialog that lists the briefing groups as checkable options and hands the user's choice
 * back to the fragment. When the dialog is created it reads the fragment's selectedGroups and
 * unselectedGroups, turns them into FilterOption rows and binds them to a RecyclerView through
 * FilterAdapter. The accept button splits the adapter's rows into checked and unchecked label
 * lists and passes both to applyFilterSelection. Either button then dismisses the dialog, so the
 * fragment's lists must be filled before show is called.
 */
package app.briefing2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.util.ArrayList;
import java.util.Collections;

public class DailyBriefingFilterDialog extends Dialog implements View.OnClickListener {
    public Button acceptButton;
    public Button cancelButton;
    public RecyclerView groupRecycler;
    public MainActivity hostActivity;
    /**
     * Rows built in onCreate and handed to the adapter; on accept the check states are read back
     * from adapter.filters, not from this field.
     */
    ArrayList filterItems;
    private final DailyBriefingFragment briefingFragment;

    public DailyBriefingFilterDialog(MainActivity activity, DailyBriefingFragment fragment){
        super(activity);
        briefingFragment = fragment;
        this.hostActivity = activity;
    }

    /**
     * Builds the selected labels first, sorted and checked, then the unselected labels, sorted and
     * unchecked; a null list adds no rows. Both lists are sorted in place, so the fragment's own
     * lists are reordered too. Example: selected [b, a] and unselected [c] give a checked, b
     * checked, c unchecked.
     */
    private ArrayList buildItems(ArrayList selected, ArrayList unselected) {
        // Combine them into FilterOption items
        ArrayList result = new  ArrayList();
        if (selected != null){
            Collections.sort(selected);
            for(String s : (ArrayList<String>) selected){
                FilterOption fo = new FilterOption();
                fo.label = s;
                fo.checked = true;
                result.add(fo);
            }
        }
        if (unselected != null){
            Collections.sort(unselected);
            for(String s : (ArrayList<String>) unselected){
                FilterOption fo = new FilterOption();
                fo.label = s;
                fo.checked = false;
                result.add(fo);
            }
        }
        return result;
    }

    /**
     * Appends each row's label to selected or unselected by its checked flag, in adapter order;
     * both output lists must be non-null and are added to, never cleared.
     */
    private void collectSelections(FilterAdapter adapter, ArrayList selected, ArrayList unselected) {
        for (FilterOption item : (ArrayList<FilterOption>) adapter.filters) {
            if (item.checked) {
                selected.add(item.label);   // user selected it
            } else {
                unselected.add(item.label); // user unselected it
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only accept applies a filter; cancel goes straight to dismiss and leaves the fragment's
        // filter as it was.
        if (v.getId() == R.id.btnAccept) {
            ArrayList selectedGroups   = new ArrayList();
            ArrayList unselectedGroups = new ArrayList();
            FilterAdapter fa=   (FilterAdapter)(groupRecycler.getAdapter());
            collectSelections(fa, selectedGroups, unselectedGroups);

            //apply filter
            briefingFragment.applyFilterSelection(selectedGroups,unselectedGroups );
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.daily_briefing_filter_layout);
        acceptButton =  findViewById(R.id.btnAccept);
        cancelButton =  findViewById(R.id.btnCancel);
        groupRecycler = findViewById(R.id.groupSelectionLayout);
        acceptButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        groupRecycler =  findViewById(R.id.groupSelectionLayout);

        filterItems = buildItems(briefingFragment.selectedGroups,briefingFragment.unselectedGroups);

        groupRecycler.setLayoutManager(new LinearLayoutManager(hostActivity));
        groupRecycler.setAdapter(new FilterAdapter(filterItems));
    }

    @Override
    public void show() {
        super.show();

        // Sizes the window to 90% of the screen in each direction, after super.show() so the
        // window exists. Example: a 2000-pixel height gives 2000 * 9 / 10 = 1800.
        int height = IsoTodayApp.getInstance().getScreenHeight(hostActivity) * 9/10;
        int width = IsoTodayApp.getInstance().getScreenWidth(hostActivity) * 9/10;
        getWindow().setLayout(width, height);

    }
}
