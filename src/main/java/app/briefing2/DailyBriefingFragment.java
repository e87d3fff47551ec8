/*
 * Runs the daily briefing tab: entries come from DailyBriefingAdapter into a RecyclerView and are
 * narrowed by a free-text search and a group filter, held in searchQuery and filterQuery.
 * refreshBriefing pushes both to the adapter, scrolls to the top and updates the filter status
 * line. The filter menu item rebuilds selectedGroups and unselectedGroups from the adapter's
 * categories and opens DailyBriefingFilterDialog, which calls back applyFilterSelection. Data
 * reloads on swipe and on a two-minute timer, and the scroll position is kept in the page registry
 * between onPause and the next onCreateView.
 */
package app.briefing2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import app.briefing3.BriefingEntity;
import app.briefing3.BriefingsListener;
import app.briefing3.FilterSelection;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.config.AppConfig;
import app.event.MainTabFragment;
import app.event.ToolbarHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONArray;

public class DailyBriefingFragment extends MainTabFragment implements BriefingsListener {
    /**
     * Static and shared: getPageTitle returns it and each timer refresh logs it as the screen
     * name.
     */
    public static String screenTitle = "Daily Briefing Screen";
    RecyclerView recyclerView;
    public DailyBriefingAdapter briefingAdapter;
    SearchView searchView; //AppCompatSearchView
    MainActivity mainActivity;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private int refreshCount = 0;

    public boolean hasPendingUpdate = false;
    JSONArray briefingArray = null;
    /**
     * Non-null while a refresh schedule runs; startRefreshTimerFromPrefs only creates one when
     * this is null, and onDestroyView cancels and clears it.
     */
    private Timer autoRefreshTimer;

    /**
     * Pressed and idle item backgrounds, picked by screen size in onCreateView and swapped in
     * onItemTouch.
     */
    Drawable selectedBackground;
    Drawable defaultBackground;
    /**
     * Selected group names joined by "|", e.g. "A|B"; an empty string means no group filter.
     */
    String filterQuery;
    String searchQuery;
    /**
     * Set by showKeyboard and cleared by hideKeyboard(); while true, tapping an item only closes
     * the keyboard.
     */
    boolean searchActive;
    GestureDetector gestureDetector;

    /**
     * Rebuilt by buildFilterLists before the dialog opens and replaced by applyFilterSelection on
     * accept; the dialog reads both.
     */
    public ArrayList unselectedGroups;
    public ArrayList selectedGroups;

    /**
     * Shows the filter as quoted, comma-separated names with surrounding spaces trimmed: "A| B"
     * becomes "A", "B". An empty query hides the panel instead, and nothing changes when rootView
     * has no status TextView.
     */
    private void showFilterStatus(View rootView,String query){
        TextView txtView = rootView.findViewById(R.id.filterStatus);
        ViewGroup lay = rootView.findViewById(R.id.filterStatusPanel);
        String[] tags =  query.split("\\|");
        String separator = "";
        String joined = "";
        for (String tag : tags) {
            joined = joined + separator + tag.trim();
            separator = "\", \"";
        }
        String quoted = "\"" + joined + "\"";
        if (txtView != null) {
            if (query.length() == 0){
                lay.setVisibility(View.GONE);
            }else{
                lay.setVisibility(View.VISIBLE);
                txtView.setText(quoted);
            }
        }
    }

    private boolean isSearchActive(){
       return searchActive;
    }

    /**
     * Sorts each adapter category by whether filterQuery contains its name; a null or empty query
     * makes every category unselected. The test is a substring match on the joined string, so with
     * "Sports|World" a category named "Sport" is also selected. Both lists are new objects on
     * every call.
     */
    private void buildFilterLists() {
        ArrayList cats = briefingAdapter.getCategories();
        unselectedGroups = new ArrayList();
        selectedGroups = new ArrayList();
        if (filterQuery != null && filterQuery.length() > 0) {
            for( String cat : ((ArrayList<String>) cats)){
                if (filterQuery.contains(cat)){
                    selectedGroups.add(cat);
                }else{
                    unselectedGroups.add(cat);
                }
            }
        }else{
            for( String cat : ((ArrayList<String>) cats)){
                unselectedGroups.add(cat);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
       setHasOptionsMenu(true);
    }

    /**
     * Pushes the search text and group filter to the adapter and jumps to the first row so the
     * narrowed list is seen from its start. The status line is updated even when no adapter exists
     * yet; it uses getView(), so the view must already be created.
     */
    public void refreshBriefing(){
        if (filterQuery != null  && filterQuery.length() > 0){};
        if (briefingAdapter != null) {
            briefingAdapter.setFilter(searchQuery, filterQuery);
            recyclerView.scrollToPosition(0);
        }
        showFilterStatus(getView(),filterQuery);
    }

    /**
     * Dialog callback on accept. Joins the selected names with "|" in list order, so [A, B] gives
     * "A|B" and an empty list gives "". The result goes to the adapter's tags before
     * refreshBriefing also passes it through setFilter.
     */
    public void applyFilterSelection( ArrayList selectedGroups,ArrayList unselectedGroups){
        this.unselectedGroups = unselectedGroups;
        this.selectedGroups = selectedGroups;
        String query = "";
        String div="";
        Iterator iter = selectedGroups.iterator();
        while(iter.hasNext()){
            query += (div + ((String) iter.next()));
            div="|";
        }
        filterQuery = "" + query;
        briefingAdapter.tags = filterQuery;

        refreshBriefing();
    }


    /**
     * Clears focus from the search view under v and hides the keyboard for v's window. A null v is
     * replaced by a new View so the calls still have a target; that view has no search child.
     */
    public void hideKeyboard(View v){
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v == null){
            v = new View(mainActivity);
        }
        SearchView actSearchView = v.findViewById(R.id.searchView);
        if (actSearchView != null){
            actSearchView.clearFocus();
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Hashtable pageHashtable;
        setHasOptionsMenu(true);
        mainActivity = (MainActivity)getActivity();
        pageHashtable = PageRegistry.getInstance().pages;
        PageRegistry.PageIndex pageIndex = PageRegistry.PageIndex.DAILY_BRIEFING_INDEX;
        PageConfig pageConfig = (PageConfig) pageHashtable.get(pageIndex);
        // Layout resources come from this page's entry in the page registry, which must exist or
        // the cast and calls below fail.
        final View pageView = inflateLayout(inflater, container, pageConfig.getNarrowLayout(), pageConfig.getWideLayout());
        rootView = pageView;
        //configure tool header
        ToolbarHelper.initializeViewState(this,rootView,this.mainActivity,false,false,null);
        screenTitle = "Daily Briefing Screen";
        searchView = rootView.findViewById(R.id.searchView); //AppCompatSearchView
        if (IsoTodayApp.getInstance().isLargeScreen()){
            selectedBackground = getResources().getDrawable(R.drawable.daily_briefing_item_background_selected_large);
            defaultBackground = getResources().getDrawable(R.drawable.daily_briefing_item_background_large);
        }else{
            selectedBackground = getResources().getDrawable(R.drawable.daily_briefing_item_background_selected_small);
            defaultBackground = getResources().getDrawable(R.drawable.daily_briefing_item_background_small);
        }
        refreshThreshold = 0.0F;
        this.expandSearchDuration = getResources().getInteger(R.integer.expand_search_bar_milliseconds);
        // Each configureMenu call flips searchListenersAttached, so order matters: if the first
        // call attaches listeners, this second call with pageReset false takes the detaching
        // branch for the search views found under the activity content and leaves the flag false.
        configureMenu(rootView,false);
        //initialize search menu
        configureMenu(mainActivity.findViewById(android.R.id.content),false);

        recyclerView = rootView.findViewById(R.id.dailyBriefingRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The listener decides what item gestures do; the row at the last position stands for the
        // web briefing page, not for an entry.
        briefingAdapter = new DailyBriefingAdapter(mainActivity,DailyBriefingAdapter.titleComparator,new ItemActionListener(){
            @Override
            public void onItemLongPress(int position, BriefingEntity item){
                int totalItems = briefingAdapter.getItemCount();
                try
                {
                    if (position == (totalItems - 1)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getInstance().getString(R.string.url_daily_briefing_web_url)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                catch (Exception e)
                {
                    Log.e("Exception Caught", e.toString());
                }
            }
            // While search is active a tap only closes the keyboard. Otherwise the last row opens
            // the web briefing URL, and any other row puts the item into the details page's
            // arguments before navigating, so that page can read it.
            public void handleTap(int position, BriefingEntity item){

                if(isSearchActive()){
                    hideKeyboard();
                }else {
                    int totalItems = briefingAdapter.getItemCount();
                    try {
                        //show web page for last Item selected
                        if (position == (totalItems - 1)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getInstance().getString(R.string.url_daily_briefing_web_url)));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            PageConfig pageConfig = (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.DAILY_BRIEFING_DEATAILS);
                            pageConfig.arguments.put(PageRegistry.PageProperty.daily_briefing_entity, item);

                            mainActivity.navigateToScreen(PageRegistry.PageIndex.DAILY_BRIEFING_DEATAILS);
                        }
                    } catch (Exception e) {
                        Log.e("Exception Caught", e.toString());
                    }
                }

            }


            @Override
            public boolean onItemTouch(View v,MotionEvent event,int position,BriefingEntity item,DailyBriefingViewHolder holder,DailyBriefingAdapter.HighlightStyle style){

                boolean processClick=true;
                // Masking strips the pointer index bits so multi-touch actions match their cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (highlightOnTouch) {
                            if (v != null) {
                                // The original background is saved only once, so repeated presses
                                // don't replace it with the pressed drawable.
                                if (style.background == null) {
                                    style.background = v.getBackground();
                                }
                                v.setBackground(selectedBackground);
                            }
                        }
                        style.selected = true;
                        style.position = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        style.position++;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_HOVER_EXIT:
                        if (highlightOnTouch) {
                            if (v != null) {
                                v.setBackground(defaultBackground);
                            }
                        }
                        // a cancelled gesture never counts as a tap
                        style.position = 0;
                        // fall through
                    case MotionEvent.ACTION_UP:


                        // Reached from ACTION_UP and, by falling through, from cancel or hover
                        // exit, so the idle background is restored either way.
                        if (highlightOnTouch) {
                            if (v != null) {
                                v.setBackground(defaultBackground);
                            }
                        }

                        // a single pointer going up is a tap
                        if (style.position == 1){
                            handleTap(position,item );
                            processClick=false;
                        }
                        // Reset so the next gesture starts from a clean state.
                        style.selected = false;
                        style.position = 0;
                        break;
                }
                return processClick;
            }


        });

        // Register the listener for this
        briefingAdapter.addListener(this);

        // Both queries start empty on each new view, so a re-created view shows the unfiltered
        // list and a hidden filter panel.
        searchQuery = "";
        filterQuery = "";
        briefingAdapter.query = searchQuery;
        briefingAdapter.tags = filterQuery;
        showFilterStatus(rootView, "");
        briefingAdapter.loadData(false);

        recyclerView.setAdapter(briefingAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        SearchView sView = rootView.findViewById(R.id.searchView);
        TextView searchBarText = rootView.findViewById(R.id.searchBarLight);
        if (searchBarText != null){
            searchBarText.setText("");
        }
        //restore the scroll position after refreshing the page
        try {
            // Restores the scroll position onPause stored, then removes it so it is applied once;
            // an absent entry is skipped and any failure is logged at debug level.
            pageConfig = (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.DAILY_BRIEFING_INDEX);
            if (pageConfig.arguments.containsKey(PageRegistry.PageProperty.daily_briefing_recycler_state)) {
                Parcelable currentRecyclerState = (Parcelable) pageConfig.arguments.get(PageRegistry.PageProperty.daily_briefing_recycler_state);
                if (currentRecyclerState != null){
                    recyclerView.getLayoutManager().onRestoreInstanceState(currentRecyclerState);
                }
                pageConfig.arguments.remove(PageRegistry.PageProperty.daily_briefing_recycler_state);
            }
        }catch(Exception ex){
            Log.d("RestoreDBRecyclerState",ex.getMessage());
        }


        //now activate the swipe layer listener
        swipeRefreshLayout = rootView.findViewById(R.id.swipeLayout);
        if (swipeRefreshLayout != null) {
            // Swipe reloads the data, disables further swipes until onBriefingsLoaded enables
            // them, and hides the spinner after the configured delay.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onVisibilityChange(pageView, false);
                    //we are going to disable swiping until we are done with refresh
                    swipeRefreshLayout.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, getResources().getInteger(R.integer.page_refresh_slider_view_milliseconds));
                }
            });
            //define color scheme
            swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color,
                    R.color.swipe_refresh_color,
                    R.color.swipe_refresh_color
            );

            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_icon_background_color);
        }
        //now start the refresh timer
        startRefreshTimerFromPrefs(rootView);
        // Only onSingleTapUp acts, hiding the keyboard; the other callbacks return false.
        gestureDetector =  new GestureDetector(mainActivity,new GestureDetector.OnGestureListener(){
            @Override
            public boolean onFling(MotionEvent viewEvent1, MotionEvent viewEvent2, float xposition, float yposition) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent viewEvent) {

            }

            @Override
            public boolean onScroll(MotionEvent viewEvent1, MotionEvent viewEvent2, float distX, float distY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent viewEvent) {
                hideKeyboard(pageView);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent viewEvent) {

            }

        });
        mainActivity.showScreen(PageRegistry.PageIndex.DAILY_BRIEFING_INDEX);
        return rootView;
    }

    /**
     * True once search listeners are attached; configureMenu uses it to switch between attaching
     * and detaching.
     */
    boolean searchListenersAttached = false;
    /**
     * When false, touches leave item backgrounds unchanged.
     */
    boolean highlightOnTouch = true;

    /**
     * toggleSoftInput flips the keyboard's state; search is marked active so item taps only close
     * the keyboard.
     */
    public void showKeyboard(){
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        searchActive = true;
    }


    @Override
    public void onPause() {
        // Saves the layout manager's scroll state in the page registry, replacing any earlier one,
        // so onCreateView can restore it when the page is shown again.
        PageConfig pageConfig = (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.DAILY_BRIEFING_INDEX);
        //remove any existing value
        pageConfig.arguments.remove(PageRegistry.PageProperty.daily_briefing_recycler_state);
        Parcelable currentRecyclerState = recyclerView.getLayoutManager().onSaveInstanceState();
        //save the current recycler state prior to moving off the page
        pageConfig.arguments.put(PageRegistry.PageProperty.daily_briefing_recycler_state,currentRecyclerState);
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
     * Adapter callback after loading, registered through addListener; re-enables the swipe that
     * onRefresh disabled.
     */
    @Override
    public void onBriefingsLoaded(FilterSelection filter) {
        //reenable swipe layout
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    protected void configureMenu(View views, boolean pageReset){
        super.configureMenu(views,pageReset);
        final SearchView searchLight = (SearchView)views.findViewById(R.id.searchView); //AppCompatSearchView
        final TextView searchBarLight = views.findViewById(R.id.searchBarLight);

        TextView filterView = views.findViewById(R.id.menu_filter);
        if (filterView != null){
            filterView.setOnClickListener(this);
        }
        if (!searchListenersAttached && !pageReset) {
            if (searchBarLight != null) {
                searchBarLight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View views) {
                        if (searchLight != null && searchLight.isIconified()) {
                            searchLight.setIconified(false);
                            searchLight.requestFocus();
                            showKeyboard();
                        }
                    }
                });
            }
            if (searchLight != null) {
                if (!pageReset) {  //should not be necessary
                    //insure its off
                    searchLight.setOnFocusChangeListener(null);
                    searchLight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View views) {
                            searchLight.setIconified(false);
                            searchLight.requestFocus();
                        }
                    });
                    searchLight.setOnCloseListener(new SearchView.OnCloseListener() {
                        @Override
                        public boolean onClose() {
                            // Closing keeps the typed text as searchQuery, shows the active search
                            // icon when it is non-empty, and re-filters with it.
                            searchQuery = searchLight.getQuery().toString();
                            searchLight.clearFocus();
                            //change to dark if we have search terms
                            ImageView img = rootView.findViewById(R.id.menu_search);
                            if (img != null && searchQuery.length() > 0) {
                                img.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.ico_search_active));
                            } else {
                                img.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.ico_search));
                            }
                            hideKeyboard();
                            refreshBriefing();
                            return true;
                        }
                    });

                    searchLight.setOnSearchClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View views) {
                            SearchView searchLight = (SearchView) views;
                        }
                    });


                    searchLight.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextChange(String query) {
                            // The text a re-created view restores is no change: the list keeps
                            // its restored scroll position.
                            if (query.equals(searchQuery)) return false;
                            // Every real text change re-filters and scrolls back to the top.
                            searchQuery = query;
                            refreshBriefing();
                            return false;

                        }

                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            // Submit stores the text, drops focus so the keyboard can close, and
                            // re-filters.
                            searchQuery = query;
                            searchLight.clearFocus();
                            String searchTerm = searchLight.getQuery().toString();
                            refreshBriefing();
                            return false;
                        }
                    });





                    // Gaining focus shows the keyboard, puts the stored search text back into the
                    // field and blanks the light bar. Losing it hides the keyboard, picks the icon
                    // by whether text remains, and copies searchQuery to the light bar only when
                    // the search view is collapsed.
                    searchLight.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View views, boolean hasFocus) {
                            if (hasFocus) {
                                showKeyboard();
                                searchLight.setQuery(searchQuery, false);
                                //hide the light text
                                TextView lightSearchText = rootView.findViewById(R.id.searchBarLight);
                                if (lightSearchText != null) {
                                    lightSearchText.setText("");
                                }
                            } else {

                                hideKeyboard();
                                String searchTerm = searchLight.getQuery().toString();
                                //change to dark if we have search terms
                                ImageView img = rootView.findViewById(R.id.menu_search);
                                try {
                                    if (img != null && searchLight.getQuery().length() > 0) {
                                        img.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.ico_search_active));
                                    } else {
                                        img.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.ico_search));
                                    }
                                } catch (Exception e) {
                                }
                                InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                                //show the light text
                                TextView lightSearchText = rootView.findViewById(R.id.searchBarLight);
                                if (((SearchView) views).isIconified() && lightSearchText != null) {
                                    lightSearchText.setText(searchQuery);
                                }
                            }
                        }
                    });
                }
                searchListenersAttached = true;
            }
        }else {
            // Removes every listener set above so these views no longer drive this fragment, and
            // clears the flag so a later call can attach again.
            if (searchBarLight != null) {
                searchBarLight.setOnClickListener(null);
            }
            if (searchLight != null) {
                searchLight.setOnFocusChangeListener(null);
                searchLight.setOnClickListener(null);
                searchLight.setOnCloseListener(null);
                searchLight.setOnSearchClickListener(null);
                searchLight.setOnQueryTextListener(null);
                searchLight.setOnQueryTextFocusChangeListener(null);
                searchLight.setOnQueryTextListener(null);
                searchLight.setOnSearchClickListener(null);
            }
            searchListenersAttached = false;
        }
    }

    @Override
    public void onClick(View views) {
        if (!isAdded()) return;
        final String tag = (String) views.getTag();
        final String resourceName = this.getResources().getResourceEntryName(views.getId());
        switch(resourceName){
            case "menu_filter":
                onPageShown();
                break;
            case "searchBarLight" : {
                View searchLight = rootView.findViewById(R.id.searchView);
                searchLight.requestFocus();
                views.setVisibility(TextView.INVISIBLE);
                break;
            }
            case "searchView":{
                SearchView searchLight = (SearchView) views;
                break;
            }
        }

        super.onClick(views);
    }

    @Override
    public void handleTouch(MotionEvent event){
        //hide the keyboard
        hideKeyboard(getView());
    }

    @Override
    public void onPageShown(){
        buildFilterLists();
        DailyBriefingFilterDialog filterDialog = new DailyBriefingFilterDialog(mainActivity, this);
         filterDialog.show();
    }

    @Override
    public String getPageTitle() {
        return screenTitle;
    }

    @Override
    public void hideKeyboard(){
        // Failures are swallowed, and searchActive is always cleared afterwards.
        try {
            InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            if (searchView != null && searchView.hasFocus()) {
                searchView.clearFocus();
            }
        }catch( Exception ex){};
        searchActive = false;
    }

    @Override
    public void onVisibilityChange(View rootView, boolean onlyRefresh) {
        //reload our data
            briefingAdapter.loadData(false);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDataRefreshed() {
        super.onDataRefreshed();
    }


    @Override
    public void startRefreshTimerFromPrefs(View rootview){
        if (autoRefreshTimer == null) {
            autoRefreshTimer = new Timer();
            autoRefreshTimer.schedule(new RefreshTimerTask(this,rootview),120000,120000);
        }
        return;
    }



}
