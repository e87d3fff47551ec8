/*
 * A main-tab screen that shows web content and refreshes it whenever the screen becomes visible
 * again. onCreateView reuses the inherited containerView when the selected layout has not changed,
 * and otherwise inflates a new one and builds a HybridsHomeView over it as refreshTarget. onResume
 * and onDataRefreshed both lead to onVisibilityChange, which reloads each web-backed tab view and
 * then tells refreshTarget to refresh.
 */
package app.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.Web.ISOFramedWebView;
import com.calvaren.IsoToday.Widgets.ISOWebLinkBar;

import app.alerts.DataManager;

import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.event.MainTabFragment;

public class HybridsHomeFragment extends MainTabFragment {

    /**
     * Set only in onCreateView, so onDestroyView and onClick depend on onCreateView having run
     * first.
     */
    MainActivity activity;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        activity = (MainActivity) getActivity();
        int toLayout = selectLayout(activity,narrowLayoutId, wideLayoutId);
        // Reuse path: if a cached view exists and the same layout id is selected again, the
        // content is only reloaded. If, for example, the activity now selects wideLayoutId where
        // narrowLayoutId was cached, the branch below inflates again and builds a new
        // refreshTarget.
        if (containerView != null && pageLayoutId == toLayout) {
            // The flag is false here and true from onDataRefreshed, but onVisibilityChange never
            // reads it.
            onVisibilityChange(containerView,false);
        }else {
            pageLayoutId = toLayout;
            containerView = inflater.inflate(toLayout, container, false);
            super.onToolbarReady(containerView, (MainActivity) getActivity(),false);
            // refreshTarget is created only on this branch, and onVisibilityChange dereferences
            // it, so a reload before the first inflation would fail.
            refreshTarget = new HybridsHomeView(containerView, this, DataManager.getInstance());
        }
        activity.setCurrentScreen(PageRegistry.PageIndex.HYBRIDS_HOME_INDEX);
        updateTabButtons(containerView, -1);
        setupSwipeRefresh(containerView);
        configureMenu(containerView, false);
        super.startRefreshTimerFromPrefs(containerView);
        return  containerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.setTouchListeners(containerView,true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads all the web content, not only the first one.
        onDataRefreshed();
        hideKeyboard();
    }

    @Override
    protected void configureMenu(View view, boolean allowAll){
        super.configureMenu(view,allowAll);
    }

    @Override
    public void onClick(View v){
        String name = (String) v.getTag();
        String element = getResources().getResourceEntryName(v.getId());
        if (element.equals("menu_info") ) {
            // Tell the info page which screen it was opened from
            PageConfig page = (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.INFO_INDEX);
            // The ordinal of the current screen is written into the shared INFO page arguments
            // before that page opens, so the info page can read where it was opened from.
            page.arguments.put(PageRegistry.PageProperty.info_subject_display_index, activity.getCurrentScreen().ordinal());
            activity.onInfoClick(v);
        }else {
            super.onClick(v);
        }
    }

    @Override
    public void onVisibilityChange(View currentView, boolean change) {
        //reload webviews
        if (tabViews != null) {
            for (int i = 0; i < tabViews.length; i++) {
                // Each entry is treated as a pair: index 0 holds the view and index 1 holds its
                // URL, which is read only for the two web view types. Views of any other type are
                // skipped.
                Object[] tabData = tabViews[i];
                Object tabView = tabData[0];
                if (tabView instanceof WebView) {
                    WebView view = (WebView) tabView;
                    String url = (String) tabData[1];
                    // Passing true also clears disk-cached files, so loadUrl fetches fresh content
                    // instead of showing a cached copy.
                    view.clearCache(true);
                    view.loadUrl(url);
                } else if (tabView instanceof ISOFramedWebView) {
                    ISOFramedWebView view = (ISOFramedWebView) tabView;
                    String url = (String) tabData[1];
                    view.clearCache(true);
                    view.loadUrl(url);
                }else if (tabView instanceof ISOWebLinkBar) {
                    ISOWebLinkBar view = (ISOWebLinkBar) tabView;
                    view.reloadCurrentUrl();
                }
            }
        }
       // Runs even when tabViews is null.
       refreshTarget.onRefreshEmpty();
    }

    @Override
    public void onDataRefreshed() {
        // getView() returns the fragment's root view and is null before onCreateView or after the
        // view is destroyed.
        onVisibilityChange(getView(),true);
    }
}
