/*
 * Builds the Twitter page by inflating the layout, setting up the toolbar, pointing the web view
 * at the configured feed url and telling MainActivity that this page is shown. onDataRefreshed
 * reloads the page.
 */
package app.host;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Web.ISOWebView;

import app.briefing3.PageRegistry;
import app.config.AppConfig;
import app.event.MainTabFragment;

/**
 * Twitter page (TWITTER_INDEX): the grid operator's feed page in a web view. Links open in the
 * browser; a pull or the refresh button reloads the page.
 */
public class TwitterFragment extends MainTabFragment {
    public static String PAGE_TITLE = "Twitter Screen";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be MainActivity; the cast fails in any other activity.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setCurrentScreen(PageRegistry.PageIndex.TWITTER_INDEX);
        pageLayoutId = R.layout.twitter_layout;
        containerView = inflater.inflate(R.layout.twitter_layout, container, false);
        super.onToolbarReady(containerView, mainActivity, false);

        ISOWebView webView = containerView.findViewById(R.id.infoWebView);
        webView.setLinkOutToBrowser(true);
        // The feed url comes from AppConfig under the url_twitter_feed key rather than from a
        // fixed address.
        webView.loadUrl(AppConfig.getInstance().getUrl(R.string.url_twitter_feed));

        mainActivity.showScreen(PageRegistry.PageIndex.TWITTER_INDEX);
        setupSwipeRefresh(containerView);
        configureMenu(containerView, false);
        return containerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) activity).setTouchListeners(containerView, true);
    }

    @Override
    public String getPageTitle() {
        return PAGE_TITLE;
    }

    /** Reloads the feed page. */
    @Override
    public void onDataRefreshed() {
        // getView is null before onCreateView returns or after the view is destroyed, and the
        // refresh is then skipped. reload fetches whatever page the web view currently holds.
        View view = getView();
        if (view != null) {
            ISOWebView webView = view.findViewById(R.id.infoWebView);
            webView.reload();
        }
    }
}
