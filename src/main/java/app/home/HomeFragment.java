/*
 * Builds the home tab. createView registers the page in PageRegistry, marks it as the activity's
 * current screen, inflates the layout only when no view is kept, and creates a HomeView as the
 * refresh target once. Every visibility change or data refresh goes to the refresh target's
 * onRefreshEmpty. The info menu button stores the current screen index before opening the info
 * page.
 */
package app.home;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import app.alerts.DataManager;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.event.MainTabFragment;
import app.host.Analytics;

public class HomeFragment extends MainTabFragment {

    public static String PAGE_TITLE = "Main Home Page";
    MainActivity mainActivity;

    /**
     * A non-null view is reused instead of inflating the layout again. That lets the retained
     * containerView survive the fragment's view being destroyed and recreated.
     */
    private View createView(View view, LayoutInflater inflater, ViewGroup container) {

        PageRegistry.create(mainActivity = ((MainActivity)getActivity()));
        PageRegistry.PageIndex pageIndex = PageRegistry.PageIndex.MAIN_HOME_INDEX;
        mainActivity.setCurrentScreen(pageIndex);

        pageLayoutId = R.layout.home_base_layout;
        Analytics.trackPage("Home", R.layout.home_base_layout);

        if (view == null) {
            view = inflater.inflate(R.layout.home_base_layout, container, false);
        }

        super.onToolbarReady(view, (MainActivity)getActivity(), false);

        // The refresh target is created only once, so later calls keep the first HomeView and its
        // stored chart views.
        if (refreshTarget == null) {
            refreshTarget = new HomeView(view, HomeFragment.this, DataManager.getInstance(), mainActivity);
        }

        View scroller = (ScrollView)containerView.findViewById(R.id.mainScroller);
        mainActivity.showScreen(pageIndex);
        setupSwipeRefresh(view);

        if (scroller != null) {
            scroller.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                // Let the parent keep intercepting touch events
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    // Returning false leaves the event to the scroll view's own handling after the
                    // parent is allowed to intercept again.
                    return false;
                }
            });
        }
        configureMenu(view, false);
        super.startRefreshTimerDefault(view, true);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // containerView persists across view recreation, so createView receives it and skips
        // inflation on later calls.
        containerView = createView(containerView, inflater, container);
        // Triggers an immediate reload of the refresh target through onVisibilityChange.
        onDataRefreshed();
        return containerView;
    }

    @Override
    public void onDestroyView() {
        configureMenu(getView(), true);
        super.onDestroyView();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard();
    }
    
    
    /**
    * Life-Cycle callbacks
    */
    @Override public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void configureMenu(View theView, boolean resuming) {
        super.configureMenu(theView, resuming);
    }

    @Override
    public void onClick(View v){
        String tag = (String)v.getTag();
        Resources res = getResources();

        // The clicked view is recognised by its resource entry name. The info page receives the
        // current screen's ordinal as its subject index, and any other click goes to the base
        // class.
        if(res.getResourceEntryName(v.getId()).equals("menu_info")) {
            PageConfig config = (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.INFO_INDEX);
            config.arguments.put(PageRegistry.PageProperty.info_subject_display_index, mainActivity.getCurrentScreen().ordinal());
            mainActivity.onInfoClick(v);

        } else {
            super.onClick(v);
        }
    }

    @Override
    public String getPageTitle() {
        return HomeFragment.PAGE_TITLE;
    }

    @Override
    public void onVisibilityChange(View view, boolean visible) {
        // Neither the view nor the visible flag is consulted, so every visibility change,
        // including becoming hidden, reloads the target.
        refreshTarget.onRefreshEmpty();
    }

    @Override
    public void onDataRefreshed() {
        onVisibilityChange(getView(), true);
    }
}
