/*
 * Drives the renewables home tab: it picks a layout id, inflates and caches the page view, and
 * creates a RenewablesHomePresenter that binds the stat tiles and charts into it. A later
 * onCreateView with the same layout reuses the cached view and keeps the presenter, going through
 * onVisibilityChange to reload the tab web views and then the presenter's charts. onResume and
 * onDataRefreshed take that same reload path. A click on the info menu item stores the current
 * screen's ordinal in the info page's arguments before the activity handles it.
 */
package renewables;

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
import app.briefing3.PageRegistry.PageIndex;
import app.briefing3.PageRegistry.PageProperty;
import app.event.MainTabFragment;

public class RenewablesHomeFragment extends MainTabFragment {
    MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.activity = (MainActivity) getActivity();
        int selectLayout = selectLayout(this.activity, this.narrowLayoutId, this.wideLayoutId);
        // A result of 0 falls back to narrowLayoutId, and then to wideLayoutId if that is also 0.
        if (selectLayout == 0) {
            selectLayout = this.narrowLayoutId;
        }
        int layoutId = selectLayout == 0 ? this.wideLayoutId : selectLayout;
        // Inflation happens only the first time or when the chosen layout differs from the cached
        // one, for example after a switch between narrow and wide; only then is a new presenter
        // built over the new view.
        if (this.containerView == null || this.pageLayoutId != layoutId) {
            this.pageLayoutId = layoutId;
            this.containerView = layoutInflater.inflate(layoutId, viewGroup, false);
            // Toolbar setup runs on the fresh view before the presenter binds into it.
            super.onToolbarReady(this.containerView, (MainActivity) getActivity(), false);
            this.refreshTarget = new RenewablesHomePresenter(this.containerView, this, DataManager.getInstance());
        } else {
            // A reused view keeps its existing presenter, so only the web content is reloaded.
            onVisibilityChange(this.containerView, false);
        }
        // onClick later reads this screen back to fill the info page's subject index.
        this.activity.setCurrentScreen(PageIndex.RENEWABLES_HOME_INDEX);
        updateTabButtons(this.containerView, -1);
        setupSwipeRefresh(this.containerView);
        configureMenu(this.containerView, false);
        super.startRefreshTimerFromPrefs(this.containerView);
        return this.containerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.activity.setTouchListeners(this.containerView, true);
    }

    @Override
    public void onVisibilityChange(View view, boolean visible) {
        // Each tabViews row holds a view at index 0 and its URL string at index 1; a null array
        // goes straight to the presenter reload.
        if (this.tabViews != null) {
            int i = 0;
            while (true) {
                if (i >= this.tabViews.length) {
                    break;
                }
                Object tabView = this.tabViews[i][0];
                if (tabView instanceof WebView) {
                    WebView webView = (WebView) tabView;
                    String url = (String) this.tabViews[i][1];
                    // Clearing the cache, disk files included, before loading makes the URL be
                    // fetched again rather than served from cache.
                    webView.clearCache(true);
                    webView.loadUrl(url);
                } else if (tabView instanceof ISOFramedWebView) {
                    ISOFramedWebView framedWebView = (ISOFramedWebView) tabView;
                    String url = (String) this.tabViews[i][1];
                    framedWebView.clearCache(true);
                    framedWebView.loadUrl(url);
                } else if (tabView instanceof ISOWebLinkBar) {
                    ((ISOWebLinkBar) tabView).reloadCurrentUrl();
                }
                i++;
            }
        }
        // Hands off to the presenter, which reloads its chart and link-bar web views.
        this.refreshTarget.onRefreshEmpty();
    }

    @Override
    public void onDataRefreshed() {
        // onVisibilityChange does not read its flag, so true and false reload the same way.
        onVisibilityChange(getView(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads all web content, not only the first one.
        onDataRefreshed();
        hideKeyboard();
    }

    @Override
    protected void configureMenu(View view, boolean z) {
        super.configureMenu(view, z);
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        // The info item is recognised by its resource entry name, so any view whose id is named
        // menu_info takes this path; every other click goes to the base handler.
        if (getResources().getResourceEntryName(view.getId()).equals("menu_info")) {
            PageConfig pageConfig = (PageConfig) PageRegistry.getInstance().pages.get(PageIndex.INFO_INDEX);
            // The ordinal of the screen set in onCreateView, here RENEWABLES_HOME_INDEX, is
            // written into the shared info page config before the activity opens it.
            pageConfig.arguments.put(PageProperty.info_subject_display_index, Integer.valueOf(this.activity.getCurrentScreen().ordinal()));
            this.activity.onInfoClick(view);
            return;
        }
        super.onClick(view);
    }
}
