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

/**
 * Renewables home tab. It keeps its inflated view and presenter across onCreateView calls while
 * the layout id stays the same.
 */
public class RenewablesHomeFragment extends MainTabFragment {
    MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        boolean z;
        this.activity = (MainActivity) getActivity();
        int selectLayout = selectLayout(this.activity, this.narrowLayoutId, this.wideLayoutId);
        // A result of 0 falls back to narrowLayoutId, and then to wideLayoutId if that is also 0.
        if (selectLayout == 0) {
            selectLayout = this.narrowLayoutId;
        }
        int i = selectLayout == 0 ? this.wideLayoutId : selectLayout;
        // A new view and presenter are made only on first creation or a layout change. Otherwise
        // the existing view is reused and its web content reloaded.
        if (this.containerView == null || this.pageLayoutId != i) {
            this.pageLayoutId = i;
            View inflate = layoutInflater.inflate(i, viewGroup, false);
            this.containerView = inflate;
            super.onToolbarReady(inflate, (MainActivity) getActivity(), false);
            // The presenter constructor binds the data right away.
            this.refreshTarget = new RenewablesHomePresenter(this.containerView, this, DataManager.getInstance());
            z = false;
        } else {
            onVisibilityChange(this.containerView, false);
            z = false;
        }
        this.activity.setCurrentScreen(PageIndex.RENEWABLES_HOME_INDEX);
        updateTabButtons(this.containerView, -1);
        setupSwipeRefresh(this.containerView);
        configureMenu(this.containerView, z);
        super.startRefreshTimerFromPrefs(this.containerView);
        return this.containerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.activity.setTouchListeners(this.containerView, true);
    }

    @Override
    public void onVisibilityChange(View view, boolean z) {
        if (this.tabViews != null) {
            int i = 0;
            while (true) {
                Object[][] objArr = this.tabViews;
                if (i >= objArr.length) {
                    break;
                }
                Object obj = objArr[i][0];
                if (obj instanceof WebView) {
                    WebView webView = (WebView) obj;
                    String str = (String) objArr[i][1];
                    webView.clearCache(true);
                    webView.loadUrl(str);
                } else if (obj instanceof ISOFramedWebView) {
                    ISOFramedWebView iSOFramedWebView = (ISOFramedWebView) obj;
                    String str2 = (String) objArr[i][1];
                    iSOFramedWebView.clearCache(true);
                    iSOFramedWebView.loadUrl(str2);
                } else if (obj instanceof ISOWebLinkBar) {
                    ((ISOWebLinkBar) obj).reloadCurrentUrl();
                }
                i++;
            }
        }
        this.refreshTarget.onRefreshEmpty();
    }

    @Override
    public void onDataRefreshed() {
        // The view argument is not read by onVisibilityChange.
        onVisibilityChange(getView(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        onDataRefreshed();
        hideKeyboard();
    }

    @Override
    protected void configureMenu(View view, boolean z) {
        super.configureMenu(view, z);
    }

    @Override
    public void onClick(View view) {
        String str = (String) view.getTag();
        // The info button is recognised by its resource entry name. The current screen's ordinal
        // is stored so the info page knows its subject.
        if (getResources().getResourceEntryName(view.getId()).equals("menu_info")) {
            PageConfig pageConfig = (PageConfig) PageRegistry.getInstance().pages.get(PageIndex.INFO_INDEX);
            // The pages map must hold an INFO_INDEX entry, or this throws.
            pageConfig.arguments.put(PageProperty.info_subject_display_index, Integer.valueOf(this.activity.getCurrentScreen().ordinal()));
            this.activity.onInfoClick(view);
            return;
        }
        super.onClick(view);
    }
}
