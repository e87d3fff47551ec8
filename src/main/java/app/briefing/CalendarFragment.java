/*
 * Shows the calendar tab: a list of briefing events from DailyBriefingAdapter, narrowed by a
 * search query and by a '|'-joined string of selected group names. onCreateView builds the list
 * and its touch handling, which opens event details or, for the last row, a web page. It also
 * restores the saved scroll position and starts a two-minute refresh timer. onPause saves the
 * scroll position into the page registry, and onDestroyView cancels the timer. The filter item
 * runs onPageShown, which fills selectedItems and unselectedItems with loadFilters and opens
 * FilterDialog; that dialog calls applyFilterSelection to rebuild the filter string, update the
 * status panel and reload the list.
 */
package app.briefing;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.briefing3.BriefingGroup;
import app.briefing3.BriefingSelection;
import app.briefing3.EventsListener;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.config.AppConfig;
import app.event.MainTabFragment;
import app.event.ToolbarHelper;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONArray;

public class CalendarFragment extends MainTabFragment implements EventsListener {

    MainActivity mainActivity;
    protected SwipeRefreshLayout swipeRefreshLayout;
    public static String screenTitle = "Calendar Screen";
    public DailyBriefingAdapter adapter;
    /**
     * Drawables that the event touch listener puts on a row while it is pressed and then restores
     * afterwards.
     */
    Drawable selectedBackground, normalBackground;
    private View pageView;
    RecyclerView eventList;
    SearchView searchView;
    GestureDetector gestureDetector;
    /**
     * searchExpanded records whether configureMenu has attached the search widget listeners, which
     * decides whether a later dismiss call removes them; searchActive is set by showKeyboard and
     * cleared by the no-argument hideKeyboard.
     */
    boolean searchExpanded = false, highlightEnabled = true, searchActive;
    /**
     * selectedFilter holds the chosen group names joined by '|', or "" when none are chosen;
     * searchQuery holds the last search text given to the adapter.
     */
    String selectedFilter, searchQuery;
    private int pendingUpdates = 0;
    public boolean suppressRefresh = false;
    /**
     * Filled with BriefingGroup objects by loadFilters before the dialog opens, and replaced by
     * applyFilterSelection when the dialog is accepted.
     */
    public ArrayList unselectedItems;
    public ArrayList selectedItems;
    /**
     * Created once by startRefreshTimerFromPrefs and cancelled and cleared in onDestroyView.
     */
    private Timer autoRefreshTimer;
    JSONArray pendingEvents;


    /**
     * Builds a quoted, comma-separated status from the '|'-separated names: "Sports|Arts" becomes
     * "Sports", "Arts" with the outer quotes added at the end. An empty filter hides the panel.
     * The panel is changed only when the status TextView exists in rootView.
     */
    private void showFilterStatus(View rootView, String filterActiveGroups) {
        // this function shows a description of the active filters
        TextView filterStatus = (TextView) rootView.findViewById(R.id.filterStatus);
        ViewGroup filterPanel = (ViewGroup) rootView.findViewById(R.id.filterStatusPanel);
        String status = "";
        String delimeter = "";
        for (String item: filterActiveGroups.split("\\|")) {
            status += delimeter + item;
            delimeter = "\", \"";

        }
        status = "\"" + status + "\"";
        if (filterStatus != null){
            if (filterActiveGroups.length() == 0) {
                filterPanel.setVisibility(View.GONE);
            }
            else {
                filterPanel.setVisibility(View.VISIBLE);
                filterStatus.setText(status);
            }
        }
    }

    /**
     * Event taps read this flag, so a tap made while searching only hides the keyboard.
     */
    private boolean isSearchActive() {
        return searchActive;
    }

    /**
     * Rebuilds both lists from all adapter groups. With no filter set, every group ends up
     * unselected. Membership is an exact match of the group name with one of the '|'-separated
     * names of the filter string.
     */
    private void loadFilters() {
        ArrayList categories = adapter.getCategories();// this gets the base set of items to be selected/filtered in the recycler view
        unselectedItems = new ArrayList();
        selectedItems = new ArrayList();
        if (selectedFilter != null && selectedFilter.length()>0) {
            for (Iterator iterator = categories.iterator(); iterator.hasNext(); ) {
                BriefingGroup g = (BriefingGroup) iterator.next();
                // The filter string is split again for each group, and names must match exactly:
                // with "Sports|Arts", a group named "sports" stays unselected.
                if (Arrays.asList(selectedFilter.split("\\|")).contains(g.name)) {
                    selectedItems.add(g);
                } else {
                    unselectedItems.add(g);
                }
            }
        } else {
            for (Iterator iterator = categories.iterator(); iterator.hasNext(); ) {
                BriefingGroup g = (BriefingGroup) iterator.next();
                unselectedItems.add(g);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Passes the current search text and filter string to the adapter and jumps back to the top of
     * the list. Before onCreateView has created the adapter, it does nothing.
     */
    public void reloadEvents() {
        String x = null;
        if (selectedFilter != null && selectedFilter.length() > 0) {
            x = selectedFilter;
        }
        if (adapter != null) {
            this.adapter.applyFilter(searchQuery, selectedFilter);
            this.eventList.scrollToPosition(0); // scroll to start
        }
    }

    /**
     * Called by FilterDialog on accept. Joins the selected names with '|' in list order, so Arts
     * and Sports give "Arts|Sports". An empty selection gives "", which loadFilters and
     * showFilterStatus treat as no filter. The string is set on the adapter and in selectedFilter
     * before the status panel and the list are refreshed.
     */
    public void applyFilterSelection(ArrayList selectedItems, ArrayList unselectedItems) {
        this.unselectedItems = unselectedItems;
        this.selectedItems = selectedItems;
        String newSelectedFilter = "";
        String delimiter = "";
        for (Object o : selectedItems) {
            newSelectedFilter += delimiter + ((BriefingGroup) o).name;
            delimiter = "|";
        }
        this.adapter.categoryFilter = newSelectedFilter;
        selectedFilter = newSelectedFilter;
        showFilterStatus(getView(), selectedFilter);
        reloadEvents();
    }

    public void hideKeyboard(View rootView) {
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(mainActivity.INPUT_METHOD_SERVICE);
        // A null rootView is replaced by a new View that is not attached to a window, so no search
        // widget is found in it.
        if (rootView == null) {
            rootView = new View(mainActivity);
        }// --else use the current view

        SearchView searchView = (SearchView) rootView.findViewById(R.id.searchView);
        if (searchView != null) {
            searchView.clearFocus();
        }
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    /**
     * Toggles the soft keyboard with SHOW_FORCED and marks the search as active.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(mainActivity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        searchActive = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mainActivity = (MainActivity) getActivity();
        // Keeps the keyboard hidden when the page opens; the search widget listeners show it on
        // demand.
        mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mainActivity.setCurrentScreen(PageRegistry.PageIndex.CALENDAR_INDEX);
        pageView = inflateLayout(inflater, container
                , R.layout.calendar_base_layout
                , R.layout.calendar_base_layout);
        // The inherited rootView aliases pageView. The search focus listener reads it.
        rootView = pageView;
        ToolbarHelper.initializeViewState(this, pageView, mainActivity, false, false, null);
        searchView = (SearchView) pageView.findViewById(R.id.searchView);
        screenTitle = "Calendar Screen";
        configureMenu(pageView, false);
        // configureMenu runs on the page view and again on the activity's content root, so
        // matching controls found under either root get listeners.
        configureMenu(mainActivity.findViewById(android.R.id.content), false);
        // Row highlight drawables depend on screen size; the touch listener below swaps them in
        // and out.
        if (IsoTodayApp.getInstance().isLargeScreen()) {
            selectedBackground = getResources().getDrawable(R.drawable.daily_briefing_item_background_selected_large);
            normalBackground = getResources().getDrawable(R.drawable.daily_briefing_item_background_large);
        } else {
            selectedBackground = getResources().getDrawable(R.drawable.daily_briefing_item_background_selected_small);
            normalBackground = getResources().getDrawable(R.drawable.daily_briefing_item_background_small);
        }
        refreshThreshold = 0;
        expandSearchDuration = getResources().getInteger(R.integer.expand_search_bar_milliseconds);
        eventList = pageView.findViewById(R.id.dailyBriefingRecycler);
        eventList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DailyBriefingAdapter(mainActivity, DailyBriefingAdapter.sortByKey, new OnEventTouchListener() {
            @Override
            public boolean onEventTouch(View v, MotionEvent event, int position, app.briefing3.BriefingItem item, EventViewHolder eventViewHolder, DailyBriefingAdapter.HighlightStyle style) {
                boolean res = true;

                int action = event.getAction();
                // Masking with ACTION_MASK removes the pointer index, so multi-finger events match
                // the cases below.
                int actionCode = action & MotionEvent.ACTION_MASK;
                View view = eventViewHolder.rootView;
                switch (actionCode) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Each extra finger raises style.position above 1, which stops the later
                        // ACTION_UP from counting as a tap.
                        style.position += 1;
                        res = true;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        if (highlightEnabled && v!= null) {
                            // The row's first background is kept only once, on the first press.
                            if (style.background == null) {
                                style.background = v.getBackground();
                            }
                            v.setBackground(selectedBackground);
                        }
                        style.selected = true;
                        style.position = 1;// set this to track multiple finger touch and cancellation
                        break;
                    case MotionEvent.ACTION_UP:
                        if (highlightEnabled && v!= null) {
                            v.setBackground(normalBackground);
                        }
                        // A tap is a lift after a single-finger press: position 1 calls
                        // handleEventTap and makes the listener return false. With two fingers,
                        // position is 2, so the lift only resets the state.
                        if (style.position == 1) {
                            handleEventTap(position, item);
                            style.selected = false;
                            style.position = 0;
                            res = false;
                        }
                        // clear the touch state
                        style.selected = false;
                        style.position = 0;
                        break;
                    // A cancel or a hover exit restores the normal background and clears the touch
                    // state without a tap.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_HOVER_EXIT:
                        if (highlightEnabled && v!= null) {
                            v.setBackground(normalBackground);
                        }
                        style.selected = false;
                        style.position = 0;
                }
                return res;

            }

            // While search is active, a tap only hides the keyboard. Otherwise the last adapter
            // position opens the calendar URL from AppConfig in a new task, and any exception,
            // such as no activity to handle it, is only logged. Any other position stores the item
            // under calendar_event in the event-details page arguments before navigating there, so
            // that page can read it.
            public void handleEventTap(int position, app.briefing3.BriefingItem item) {
                if (isSearchActive()) {
                    hideKeyboard();
                } else {
                    if (position == adapter.getItemCount() - 1) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(AppConfig.getInstance().getString(R.string.url_calendar_web_url)));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.e("Exception Caught", e.toString());
                        }
                    } else {
                        ((PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.EVENT_DETAILS)).arguments.put(PageRegistry.PageProperty.calendar_event, item);
                        mainActivity.navigateToScreen(PageRegistry.PageIndex.EVENT_DETAILS);
                    }
                }
            }

        });
        // Registers this fragment for EventsListener callbacks; onEventsLoaded re-enables pull to
        // refresh after a swipe has disabled it.
        adapter.registerListener(this);
        PreferenceManager.getDefaultSharedPreferences(mainActivity);
        // Each new view starts with no search text and no filter, in both this fragment and the
        // adapter.
        selectedFilter = searchQuery = "";
        adapter.searchText = searchQuery;
        adapter.categoryFilter = selectedFilter;
        adapter.refresh(false);
        eventList.setAdapter(adapter);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        eventList.setItemAnimator(animator);
        TextView lightSearchBar = pageView.findViewById(R.id.searchBarLight);
        if (lightSearchBar != null) {
            lightSearchBar.setText("");
        }
        // Restores the scroll position that onPause saved in the page registry. The entry is
        // removed after use, so it is applied only once. Any exception is only logged.
        try {
            Parcelable recyclerState;
            PageConfig pageConfig = ((PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.CALENDAR_INDEX));
            if (pageConfig.arguments.containsKey(PageRegistry.PageProperty.daily_briefing_recycler_state)) {
                recyclerState = (Parcelable) pageConfig.arguments.get(PageRegistry.PageProperty.daily_briefing_recycler_state);
                if (recyclerState != null) {
                    eventList.getLayoutManager().onRestoreInstanceState(recyclerState);
                }
                pageConfig.arguments.remove(PageRegistry.PageProperty.daily_briefing_recycler_state);
            }
        } catch (Exception ex) {
            Log.d("RestoreCALRecyclerState", ex.getMessage());
        }
        swipeRefreshLayout = pageView.findViewById(R.id.swipeLayout);
        if (swipeRefreshLayout != null) {
            // A pull refreshes the adapter at once through onVisibilityChange and disables the
            // layout until onEventsLoaded enables it again. The delayed runnable stops the spinner
            // after page_refresh_slider_view_milliseconds.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onVisibilityChange(pageView, false);
                    swipeRefreshLayout.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Stop animation
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, CalendarFragment.this.getResources().getInteger(R.integer.page_refresh_slider_view_milliseconds));
                }

            });
            swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color,
                    R.color.swipe_refresh_color,
                    R.color.swipe_refresh_color);
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_icon_background_color);

        }
        // Only the first call creates the timer, so the refresh is scheduled once per view
        // (onDestroyView cancels it).
        startRefreshTimerFromPrefs(pageView);
        // Only a single tap up does anything, and it hides the keyboard; every callback returns
        // false, so no event is consumed.
        gestureDetector = new GestureDetector(mainActivity, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                hideKeyboard(pageView);
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }
        });
        mainActivity.showScreen(PageRegistry.PageIndex.CALENDAR_INDEX);

        // The filter was set to "" above, so this call hides the status panel.
        showFilterStatus(pageView, selectedFilter);
        return pageView;
    }

    /**
     * Saves the list's scroll state under daily_briefing_recycler_state, replacing any older
     * entry, so the next onCreateView can restore it.
     */
    @Override
    public void onPause() {
        PageConfig pageConfig = ((PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.CALENDAR_INDEX));
        pageConfig.arguments.remove(PageRegistry.PageProperty.daily_briefing_recycler_state);
        Parcelable recyclerState = eventList.getLayoutManager().onSaveInstanceState();
        pageConfig.arguments.put(PageRegistry.PageProperty.daily_briefing_recycler_state, recyclerState);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The timer's task holds this view; onCreateView starts a new timer for the next view.
        if (autoRefreshTimer != null) {
            autoRefreshTimer.cancel();
            autoRefreshTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * When dismiss is true and the search listeners are attached, every search listener is removed
     * and searchExpanded is cleared. Otherwise the light search bar gets a click listener, and
     * when dismiss is false the search widget gets its full set of listeners and searchExpanded is
     * set. The filter menu item routes clicks to onClick in every case.
     */
    @Override
    protected void configureMenu(View rootView, boolean dismiss) {
        super.configureMenu(rootView, dismiss);
        SearchView searchWidget = (SearchView) rootView.findViewById(R.id.searchView);
        TextView lightSearchBar = (TextView) rootView.findViewById(R.id.searchBarLight);
        TextView menuFilter = (TextView) rootView.findViewById(R.id.menu_filter);
        if (menuFilter != null) {
            menuFilter.setOnClickListener(this);
        }
        if (searchExpanded && dismiss) {
            if (lightSearchBar != null) {
                lightSearchBar.setOnClickListener(null);
            }

            if (searchWidget != null) {
                searchWidget.setOnFocusChangeListener(null);
                searchWidget.setOnClickListener(null);
                searchWidget.setOnCloseListener(null);
                searchWidget.setOnSearchClickListener(null);
                searchWidget.setOnQueryTextListener(null);
                searchWidget.setOnQueryTextFocusChangeListener(null);
                searchWidget.setOnQueryTextListener(null);
                searchWidget.setOnSearchClickListener(null);
            }

            searchExpanded = false;

        } else {
            if (lightSearchBar != null) {
                lightSearchBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the light bar opens the search only when the widget is
                        // collapsed: it clears the bar, expands and focuses the widget, and shows
                        // the keyboard.
                        if (searchWidget != null) {
                            if (searchWidget.isIconified()) {
                                lightSearchBar.setText("");
                                searchWidget.setIconified(false);
                                searchWidget.requestFocus();
                                showKeyboard();
                            }
                        }
                    }
                });
            }
            if (searchWidget != null && !dismiss) {

                searchWidget.setOnFocusChangeListener(null);
                searchWidget.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lightSearchBar.setText("");
                        searchWidget.setIconified(false);
                        searchWidget.requestFocus();
                        showKeyboard();
                    }
                });
                searchWidget.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        searchQuery = searchWidget.getQuery().toString();
                        searchWidget.clearFocus();
                        hideKeyboard();
                        reloadEvents();
                        return true;
                    }
                });
                searchWidget.setOnSearchClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchView searchView = (SearchView) view;
                    }
                });
                searchWidget.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String query) {
                        // The text a re-created view restores is no change: the list keeps its
                        // restored scroll position.
                        if (query.equals(searchQuery)) return false;
                        searchQuery = query;
                        reloadEvents();
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        searchQuery = query;
                        searchWidget.clearFocus();
                        searchWidget.getQuery().toString();
                        reloadEvents();
                        return false;
                    }
                });
                searchWidget.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                    // Gaining focus shows the keyboard, puts the stored query back into the widget
                    // and blanks the light bar. setQuery then fires onQueryTextChange with the
                    // same text, and the equality check there skips a reload. Losing focus hides
                    // the keyboard and, if the widget has collapsed, copies the query onto the
                    // light bar so it stays visible. Both paths read the inherited rootView, which
                    // onCreateView sets.
                    public void onFocusChange(View view, boolean focused) {
                        SearchView searchView = (SearchView) view;
                        if (focused) {
                            showKeyboard();
                            searchWidget.setQuery(searchQuery, false);
                            TextView lightSearchBar2 = (TextView) CalendarFragment.this.rootView.findViewById(R.id.searchBarLight);
                            if (lightSearchBar2 != null) {
                                lightSearchBar2.setText("");
                            }
                        } else {
                            hideKeyboard();
                            searchWidget.getQuery().toString();
                            InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(mainActivity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(CalendarFragment.this.rootView.getWindowToken(), 0);
                            TextView lightSearchBar2 = (TextView) CalendarFragment.this.rootView.findViewById(R.id.searchBarLight);
                            if (searchView.isIconified()) {
                                if (lightSearchBar2 != null) {
                                    lightSearchBar2.setText(searchQuery);
                                }
                            }
                        }
                    }
                });

                searchExpanded = true;
            }
        }
    }

    /**
     * Ignored once the fragment is detached. Cases are matched by resource entry name; the filter
     * item opens the dialog through onPageShown, and every click is then passed to the base class.
     */
    @Override
    public void onClick(View v) {
        if (!isAdded()) return;
        String tag = (String) v.getTag();
        switch (getResources().getResourceEntryName(v.getId())) {
            case "searchView":
                SearchView searchWidget = (SearchView) v;
                break;
            case "menu_filter":
                onPageShown();
                break;
        }
        super.onClick(v);
    }

    /**
     * Re-enables pull to refresh, which the swipe listener turned off.
     */
    @Override
    public void onEventsLoaded(BriefingSelection eventSelection) {
        this.swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void handleTouch(MotionEvent e) { // unfocuses the search view and hides the keyboard
        hideKeyboard(getView());
    }

    /**
     * loadFilters must run first, because the dialog's onCreate reads selectedItems when show is
     * called.
     */
    @Override
    public void onPageShown() {
        loadFilters();
        FilterDialog dialog = new FilterDialog(mainActivity, this);
        dialog.show();
    }

    @Override
    public String getPageTitle() {
        return screenTitle;
    }

    /**
     * Any exception from the input service or the search widget is ignored. searchActive is
     * cleared either way, so the next event tap navigates.
     */
    @Override
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(mainActivity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            if (searchView != null && searchView.hasFocus()) {
                searchView.clearFocus();
            }
        } catch (Exception e) {
        }
        searchActive = false;
    }

    /**
     * Called both by pull to refresh and by the timer. Both arguments go unused: the adapter is
     * refreshed in place and the spinner is stopped.
     */
    @Override
    public void onVisibilityChange(View view, boolean backgroundRefresh) {
        adapter.refresh(false);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDataRefreshed() {
        super.onDataRefreshed();
    }

    /**
     * The task runs on the Timer's own thread; RefreshTimerTask posts the work to the UI thread
     * through RefreshRunnable. The first run comes 120000 ms after scheduling and then repeats at
     * that interval.
     */
    @Override
    public void startRefreshTimerFromPrefs(View rootView) {
        if (autoRefreshTimer == null) {
            autoRefreshTimer = new Timer();
            // refresh every two minutes
            autoRefreshTimer.schedule(new RefreshTimerTask(this, rootView), 120000L, 120000L);
        }
    }
}
