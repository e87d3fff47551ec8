/*
 * Builds the supply tab. The layout and its SupplyDashboard refresh target are created only on the
 * first onCreateView, and later calls reuse containerView and reload its content. onResume and
 * every visibility change reload each tab view from its stored URL, then ask the refresh target to
 * refresh. The refresh timer is started through startRefreshTimerFromPrefs, and the info menu
 * button passes the current screen index to the info page.
 */
package app.home;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Web.ISOFramedWebView;
import com.calvaren.IsoToday.Widgets.ISOWebLinkBar;

import app.alerts.DataManager;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.event.MainTabFragment;
import app.host.Analytics;

public class SupplyFragment extends MainTabFragment {

    public static String PAGE_TITLE = "Main Supply Screen";
    MainActivity mainActivity;

    SharedPreferences prefs = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PageRegistry.create(mainActivity = ((MainActivity)getActivity()));
        prefs = IsoTodayApp.getInstance().getPrefs();
        PageRegistry.PageIndex pageIndex = PageRegistry.PageIndex.SUPPLY_HOME_INDEX;
        mainActivity.setCurrentScreen(pageIndex);


        // Inflate the layout for this fragment
        if (containerView == null) {
            // First creation only. Later onCreateView calls take the else branch, keeping the same
            // view and dashboard and reloading them.
            pageLayoutId = R.layout.supply_base_layout;
            Analytics.trackPage("Supply",  R.layout.supply_base_layout);
            containerView = inflater.inflate(R.layout.supply_base_layout, container, false);
            super.onToolbarReady(containerView, (MainActivity)getActivity(), false);
            refreshTarget = new SupplyDashboard (containerView, SupplyFragment.this, DataManager.getInstance());
        } else {
            // On reuse, the retained views are reloaded before the screen is shown again.
            onVisibilityChange(containerView, false);
        }
        mainActivity.showScreen(pageIndex);
        setupSwipeRefresh(containerView);
        configureMenu(containerView, false);
        super.startRefreshTimerFromPrefs(containerView);
       
        return containerView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainActivity.setTouchListeners(containerView, true);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloads every tab view on each resume, not only on first display.
        onDataRefreshed();
        hideKeyboard();
    }
    
    @Override
    public void onClick(View v){
       String tag = (String)v.getTag();
       Resources res = getResources();
        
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
        return SupplyFragment.PAGE_TITLE;
    }

    @Override
    public void onVisibilityChange(View view, boolean visible) {
        // Each row of tabViews holds a view and a URL. A WebView or ISOFramedWebView has its cache
        // cleared and loads the row's URL again. An ISOWebLinkBar reloads its own current URL
        // instead. Rows holding any other type are skipped.
        if (tabViews != null) {
            for (int i = 0; i < tabViews.length; ++i) {
                Object w = tabViews[i][0];

                if (w instanceof WebView) {
                    WebView wv = (WebView) w;
                    String url = (String) tabViews[i][1];
                    // For a WebView, clearCache(true) also deletes disk-cached files, so the
                    // reload fetches the page again rather than serving it from cache.
                    wv.clearCache(true);
                    wv.loadUrl(url);
                } else if (w instanceof ISOFramedWebView) {
                    ISOFramedWebView wv = (ISOFramedWebView) w;
                    String url = (String) tabViews[i][1];
                    wv.clearCache(true);
                    wv.loadUrl(url);
                } else if (w instanceof ISOWebLinkBar) {
                    ((ISOWebLinkBar) w).reloadCurrentUrl();
                }
            }
        }
        // refreshTarget is assigned on the first onCreateView, so this must not run before that.
        refreshTarget.onRefreshEmpty();
    }

    @Override
    public void onDataRefreshed() {
        onVisibilityChange(getView(), true);
    }
}
