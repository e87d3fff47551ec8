/*
 * Fills the settings screen's link bars and version label and opens web links for it. loadData
 * sets the terms and website bars through setupLinkBar, each with a ChartTouchHandler that carries
 * its URL. It also wires the notifications bar with a handler that carries the screen key
 * "ALERT_SETTINGS_INDEX" instead of a URL. onRowAction reads a URL from the touched view's tag and
 * launches a VIEW intent for links starting with "http". Every other callback here, along with
 * reload and bindViews, has an empty body.
 */
package app.advancedsettings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import app.alerts.DataManager;
import app.event.BaseMarketFragment;
import app.event.MainPageBase;
import app.event.PageView;
import app.config.AppConfig;
import app.util.ChartTouchHandler;
import app.touch.MainListener;
import app.web.WebEventListener;

public class SettingsLinkBarBinder extends MainPageBase implements WebEventListener, MainListener {
    MainActivity activity;
    boolean largeScreen;
    BaseMarketFragment fragment;
    /**
     * Holds the handler for the notifications bar, the only handler loadData keeps.
     */
    ChartTouchHandler alertsLink;
    Drawable touchDrawable;
    View rootView = null;
    DataManager settingsHelper;

    public SettingsLinkBarBinder(View v, SettingsFragment f, DataManager settingsHelper, MainActivity activity) {
        this.activity = activity;
        // getRootView returns the top of the hierarchy v is attached to. SettingsFragment passes a
        // view it has just inflated without attaching it, so in that case this is the inflated
        // view itself.
        this.rootView = v.getRootView();
        this.fragment = f;
        // A color resource loaded as a Drawable.
        this.touchDrawable = f.getResources().getDrawable(R.color.calvaren_touch_color);
        this.settingsHelper = settingsHelper;
        largeScreen = IsoTodayApp.getInstance().isLargeScreen();
    }

    /**
     * A null URL is ignored. Any other URL is handed to whichever activity handles ACTION_VIEW.
     */
    private void openUrl(String url) {
        if (url != null) {
            Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
            activity.startActivity(i);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onRowReleased(View view, PageView pageView) {
    }

    @Override
    public void onRefreshEmpty() {
    }

    /**
     * Sets the bar's label text. When a URL is given, it also applies the single-bar background
     * and attaches a ChartTouchHandler that uses the selected background as its highlight. With a
     * null URL, only the text is set and null is returned.
     */
    private ChartTouchHandler setupLinkBar(int linkBarId, String text, String url) {
        ChartTouchHandler retval = null;

        View linkBar = rootView.findViewById(linkBarId);
        if (linkBar != null) {

            TextView linkText = linkBar.findViewById(R.id.linkBarText);
            // Parsed as HTML so "&amp;" is shown as "&".
            linkText.setText(Html.fromHtml(text));
        }

        if (url != null) {
            TextView touchSurface = linkBar.findViewById(R.id.touchSurface);
            linkBar.setBackground(activity.getResources().getDrawable(R.drawable.link_bar_background_small_single));
            Drawable hilite = activity.getResources().getDrawable(R.drawable.link_bar_background_small_single_selected);
            // This binder is passed as the handler's listener, along with the URL.
            retval = new ChartTouchHandler(touchSurface, linkBar, this, fragment, url, hilite);
        }

        return retval;
    }

    @Override
    public void reload() {

    }

    @Override
    public void bindViews() {
    }

    @Override
    public void loadData() {

        // The labels contain "&amp;" because setupLinkBar parses them as HTML.
        setupLinkBar(R.id.linkBarToTerms, "Privacy &amp; Terms of use", AppConfig.getInstance().getString(R.string.california_iso_terms_of_use));
        setupLinkBar(R.id.linkBarToWWW, "California ISO", AppConfig.getInstance().getString(R.string.california_iso_info_html));

        // The notifications bar is built here rather than in setupLinkBar. Its background and
        // highlight are set directly, setupLinkBar gets a null URL so it sets only the text, and
        // the handler gets the activity as its listener and a screen key in place of a URL.
        View linkBar = rootView.findViewById(R.id.linkBarToAlerts);
        if (linkBar != null) {
            linkBar.setBackground(activity.getResources().getDrawable(R.drawable.link_bar_background_small_single));
            Drawable hilite = activity.getResources().getDrawable(R.drawable.link_bar_background_small_single_selected);
            TextView linkText = linkBar.findViewById(R.id.linkBarText);
            ImageView linkGo = linkBar.findViewById(R.id.linkBarGoIcon);
            ImageView linkimg = linkBar.findViewById(R.id.linkBarImage);
            setupLinkBar(R.id.linkBarToAlerts, "Notifications", null);
            alertsLink = new ChartTouchHandler( linkBar.findViewById(R.id.touchSurface), linkBar,activity, fragment, "ALERT_SETTINGS_INDEX", hilite);
        }

        rootView.findViewById(R.id.linkBarToAdvancedSettings);

        // Shows the same "VERSION " prefix that SettingsFragment's touch listener checks for. Any
        // lookup failure leaves the label unchanged.
        TextView version = rootView.findViewById(R.id.versionNumber);
        if (version != null) {
            try {
                IsoTodayApp app = IsoTodayApp.getInstance();
                PackageManager packageManager = app.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
                PermissionInfo[] perms = packageInfo.permissions;
                String versionName = packageInfo.versionName;
                version.setText("VERSION "+versionName);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onRowAction(View v, PageView p) {
        // The URL comes from the view's tag.
        String url = (String)v.getTag();
        if (v.getId() > 0) {
            activity.getResources().getResourceEntryName(v.getId());
        }

        // The check ignores case, so "https" links also pass. Tags that do not start with "http",
        // such as a screen key, open nothing.
        if (url.toLowerCase().startsWith("http")) {
            openUrl(url);
        }
    }

    @Override
    public void onRowSelected(View view, PageView pageView) {
    }
}
