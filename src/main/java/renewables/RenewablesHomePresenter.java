/*
 * Fills the renewables home page from DataManager values: three stat tiles, a pie and a donut
 * chart shown in web views, and two tappable link bars. Each web view it loads gets a string tag,
 * and the WebEventListener callbacks compare that tag to decide which cell to update. A load moves
 * through onPageStarted, which shows the processing image and clears the error flag,
 * onReceivedError, which only sets the flag, and onPageFinished, which shows either the error
 * image or the web view. The constructor runs loadData at once, and onRefreshEmpty later reloads
 * the web views already bound.
 */
package renewables;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Web.ISOWebView;

import app.alerts.DataManager;
import app.event.MainPageBase;
import app.config.AppConfig;
import app.util.ChartTouchHandler;
import app.web.WebEventListener;

public class RenewablesHomePresenter extends MainPageBase implements WebEventListener {
    View donutWebView;
    View donutError;
    WebSlot reportsSlot;
    /**
     * Set by onReceivedError for the donut, cleared by onPageStarted, and read by onPageFinished
     * to choose the error image over the chart.
     */
    boolean donutInError;
    Drawable touchHighlight;
    /**
     * Read once in the constructor; picks large or small link bar backgrounds.
     */
    boolean largeLayout;
    MainActivity activity;
    ChartTouchHandler trendLinkBar;
    View donutProcessing;
    ChartTouchHandler reportsLinkBar;
    View pieWebView;
    DataManager dataSource;
    View donutTouchSurface;
    /**
     * Same lifecycle as donutInError, for the pie cell.
     */
    boolean pieInError;
    View pieTouchSurface;
    View pieProcessing;
    /**
     * Rebuilt on every bindLinkBars call, and only when the trend bar exists in the layout.
     */
    WebSlot trendSlot;
    RenewablesHomeFragment fragment;
    View rootView;
    View pieError;

    // Views of one web-backed link bar and its loading state
    public final class WebSlot {
        public View errorView;
        /**
         * Follows the same start, error, finish lifecycle as the chart flags.
         */
        public boolean hasError;
        public View processingView;
        /**
         * Compared with WebView.getTag() in the page callbacks to route events to this slot.
         */
        public String tag;
        public View touchSurface;
        public View webView;

        public WebSlot(View processingView, View errorView, View webView, View touchSurface, String tag) {
            this.processingView = processingView;
            this.errorView = errorView;
            this.webView = webView;
            this.touchSurface = touchSurface;
            this.tag = tag;
        }
    }

    @Override
    public void loadData() {
        updateRefreshDate(this.rootView, this.fragment);
        // Demand and renewables values default to an empty string and go through formatValue with
        // the "--,---" placeholder and the %,d pattern, which in Java format syntax groups
        // thousands, as 12345 becomes "12,345 ".
        bindStatTile(R.id.currentDemandTile, selectByScreenSize(R.drawable.ico_demand, R.drawable.ico_demand_tablet), 0, formatValue(this.dataSource.getValue("CurrentSystemDemand", ""), "--,---", "", "%,d "), "MW", "Current demand");
        bindStatTile(R.id.currentRenewablesTile, selectByScreenSize(R.drawable.ico_renewables, R.drawable.ico_renewables_tablet), 0, formatValue(this.dataSource.getValue("currentRenewableswoBatteries", ""), "--,---", "", "%,d "), "MW", "Current renewables");
        // The percentage tile passes 0 as icon, so the layout's icon is kept; its value defaults
        // to "--" and the small % suffix is markup rendered by Html.fromHtml.
        bindStatTile(R.id.renewablesServingLoad, 0, 0, this.dataSource.getValue("renewablesPercentwoBatteries", "--") + "<small>%</small>", "", "Renewables<br/>serving demand");
        // Runs on every loadData, so each call reloads the chart URLs and rebuilds the trend slot
        // and both touch handlers.
        bindLinkBars();
    }

    @Override
    public void onRefreshEmpty() {
        // Only web views already bound by bindLinkBars are reloaded; the pie and donut must be
        // ISOWebView instances, and each slot must hold a web view.
        updateRefreshDate(this.rootView, this.fragment);
        if (donutWebView != null && (this.donutWebView instanceof ISOWebView)) {
            ((ISOWebView) donutWebView).reload();
        }
        if (pieWebView != null && (this.pieWebView instanceof ISOWebView)) {
            ((ISOWebView) pieWebView).reload();
        }
        if (reportsSlot != null && (reportsSlot.webView != null)) {
            ((ISOWebView) reportsSlot.webView).reload();
        }
        if (trendSlot != null) {
            if ((trendSlot.webView != null)) {
                ((ISOWebView) trendSlot.webView).reload();
            }
        }
    }

    /**
     * Same formatting as loadData's inline calls: an empty third argument and the %,d pattern.
     */
    private String formatNumber(Object value, String placeholder) {
        return formatValue(value, placeholder, "", "%,d ");
    }

    /**
     * A missing tile is a no-op; an iconRes of 0 keeps the layout's icon, a null html keeps the
     * current value, and the units line is set only where the tile has one.
     */
    private void bindStatTile(int tileId, int iconRes, int extraIcon, String html, String unitsHtml, String captionHtml) {
        View tile = this.rootView.findViewById(tileId);
        if (tile != null) {
            TextView valueView = (TextView) tile.findViewById(R.id.statValue);
            TextView unitsView = (TextView) tile.findViewById(R.id.statUnits);
            TextView captionView = (TextView) tile.findViewById(R.id.metricCaption);
            if (0 != iconRes) {
                ((ImageView) tile.findViewById(R.id.metricIcon)).setImageResource(iconRes);
            }
            if (html != null) {
                valueView.setText(Html.fromHtml(html));
            }
            if (unitsView != null) {
                unitsView.setText(Html.fromHtml(unitsHtml));
            }
            // Caption markup such as <br/> is rendered, which splits "Renewables serving demand"
            // over two lines.
            captionView.setText(Html.fromHtml(captionHtml));
        }
    }

    /**
     * The error image is hidden first; the URL is loaded only when it is non-empty and the view is
     * an ISOWebView.
     */
    private void bindWebSlot(WebSlot slot, int urlRes) {
        String url = AppConfig.getInstance().getUrl(urlRes);
        if (slot.errorView != null) {
            slot.errorView.setVisibility(View.GONE);
        }
        if (url != null && url.length() > 0 && (slot.webView != null && (slot.webView instanceof ISOWebView))) {
            ISOWebView webView = (ISOWebView) slot.webView;
            // The listener and tag are set in this same call, so the page callbacks that follow
            // the load can match this slot by its tag.
            webView.setExternalWebListener(this);
            webView.loadUrl(url);
            // Unlike the chart cells, a slot's web view starts GONE and becomes VISIBLE only when
            // onPageFinished sees no error.
            webView.setVisibility(View.GONE);
            webView.setTag(slot.tag);
        }
        if (slot.processingView != null) {
            slot.processingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViews() {
        // Refreshes only the value text of the three tiles with the same keys and formats as
        // loadData, leaving icons, units and captions as they were.
        setStatValue(R.id.currentDemandTile, formatNumber(this.dataSource.getValue("CurrentSystemDemand", ""), "--,---"));
        setStatValue(R.id.currentRenewablesTile, formatNumber(this.dataSource.getValue("currentRenewableswoBatteries", ""), "--,---"));
        setStatValue(R.id.renewablesServingLoad, this.dataSource.getValue("renewablesPercentwoBatteries", "--") + "<small>%</small>");
    }

    /**
     * A missing tile is skipped.
     */
    private void setStatValue(int tileId, String html) {
        View tile = this.rootView.findViewById(tileId);
        if (tile != null) {
            ((TextView) tile.findViewById(R.id.statValue)).setText(Html.fromHtml(html));
        }
    }

    private void setVisibilityIfPresent(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Binds the two chart cells and the two link bars; any the current layout lacks are passed
     * over by the null checks.
     */
    public void bindLinkBars() {
        Drawable selectedBackground;
        // The donut's tag; the pie gets its own, so the page callbacks can tell the two apart.
        String donutTag = "SUPPLY_HOME_INDEX";
        String pieTag = "RENEWABLES_HOME_INDEX";
        // The pie lives inside the same renewables-serving-demand tile that bindStatTile fills.
        View pieCell = this.rootView.findViewById(R.id.renewablesServingLoad);
        if (pieCell != null) {
            this.pieTouchSurface = pieCell.findViewById(R.id.touchSurface);
            this.pieProcessing = pieCell.findViewById(R.id.processingImage);
            this.pieError = pieCell.findViewById(R.id.errorImage);
            this.pieWebView = pieCell.findViewById(R.id.isoWebView);
            String url = AppConfig.getInstance().getUrl(R.string.url_renewables_pie_icon);
            View pieCaption = pieCell.findViewById(R.id.captionText);
            View pieGoImage = pieCell.findViewById(R.id.goImage);
            pieCell.findViewById(R.id.frameImage);
            if (pieCaption != null) {
                pieCaption.setVisibility(View.GONE);
            }
            if (pieGoImage != null) {
                pieGoImage.setVisibility(View.GONE);
            }
            if (this.pieError != null) {
                this.pieError.setVisibility(View.GONE);
            }
            // The hidden touch surface carries the tag the page callbacks compare against; without
            // it the pie never reacts to its page events.
            if (this.pieTouchSurface != null) {
                this.pieTouchSurface.setVisibility(View.GONE);
                this.pieTouchSurface.setTag(pieTag);
            }
            if (url != null && url.length() > 0 && (this.pieWebView != null && (this.pieWebView instanceof ISOWebView))) {
                ISOWebView webView = (ISOWebView) this.pieWebView;
                webView.setExternalWebListener(this);
                webView.loadUrl(url);
                // Chart web views start VISIBLE; onPageStarted then hides them while loading.
                webView.setVisibility(View.VISIBLE);
                webView.setTag(pieTag);
            }
            // The processing image stays hidden until onPageStarted shows it.
            if (this.pieProcessing != null) {
                this.pieProcessing.setVisibility(View.GONE);
            }
        }
        // The donut follows the pie's steps, but its processing and error views use the Layout ids
        // and its caption background is hidden too.
        View donutCell = this.rootView.findViewById(R.id.donutChart);
        if (donutCell != null) {
            this.donutTouchSurface = donutCell.findViewById(R.id.touchSurface);
            this.donutProcessing = donutCell.findViewById(R.id.processingImageLayout);
            this.donutError = donutCell.findViewById(R.id.errorImageLayout);
            this.donutWebView = donutCell.findViewById(R.id.isoWebView);
            // The donut loads url_renewables_pie, while the pie cell loads
            // url_renewables_pie_icon.
            String donutUrl = AppConfig.getInstance().getUrl(R.string.url_renewables_pie);
            View donutCaption = donutCell.findViewById(R.id.captionText);
            View donutGoImage = donutCell.findViewById(R.id.goImage);
            donutCell.findViewById(R.id.frameImage);
            View donutCaptionBackground = donutCell.findViewById(R.id.captionTextBG);
            if (donutCaptionBackground != null) {
                donutCaptionBackground.setVisibility(View.GONE);
            }
            if (donutCaption != null) {
                donutCaption.setVisibility(View.GONE);
            }
            if (donutGoImage != null) {
                donutGoImage.setVisibility(View.GONE);
            }
            if (this.donutError != null) {
                this.donutError.setVisibility(View.GONE);
            }
            if (this.donutTouchSurface != null) {
                this.donutTouchSurface.setVisibility(View.GONE);
                this.donutTouchSurface.setTag(donutTag);
            }
            if (donutUrl != null && donutUrl.length() > 0 && (this.donutWebView != null && (this.donutWebView instanceof ISOWebView))) {
                ISOWebView webView = (ISOWebView) this.donutWebView;
                webView.setExternalWebListener(this);
                webView.loadUrl(donutUrl);
                webView.setVisibility(View.VISIBLE);
                webView.setTag(donutTag);
            }
            if (this.donutProcessing != null) {
                this.donutProcessing.setVisibility(View.GONE);
            }
        }
        Drawable arrowIcon = this.fragment.getResources().getDrawable(R.drawable.ico_right_arrow);
        View trendBar = this.rootView.findViewById(R.id.renewablesTrendISOBar);
        if (trendBar != null) {
            Drawable trendSelectedBackground = null;
            // largeLayout picks the large or small background pair; the selected variant is handed
            // to the ChartTouchHandler.
            if (this.largeLayout) {
                trendBar.setBackground(this.fragment.getResources().getDrawable(R.drawable.link_bar_background_large_single));
                trendSelectedBackground = this.fragment.getResources().getDrawable(R.drawable.link_bar_background_large_single_selected);
            } else {
                trendBar.setBackground(this.fragment.getResources().getDrawable(R.drawable.link_bar_background_small_single));
                trendSelectedBackground = this.fragment.getResources().getDrawable(R.drawable.link_bar_background_small_single_selected);
            }
            TextView trendText = (TextView) trendBar.findViewById(R.id.linkBarText);
            View trendProcessing = trendBar.findViewById(R.id.processingImage);
            View trendError = trendBar.findViewById(R.id.errorImage);
            View trendWebView = trendBar.findViewById(R.id.isoWebView);
            View trendTouchSurface  = trendBar.findViewById(R.id.touchSurface);
            String trendTag = "RENEWABLES_TREND_CHART";
            // A new slot replaces the previous one on each call; bindWebSlot then loads its URL.
            this.trendSlot = new WebSlot(trendProcessing, trendError, trendWebView,trendTouchSurface, trendTag);
            bindWebSlot(this.trendSlot, R.string.url_renewables_btn);
            ((ImageView) trendBar.findViewById(R.id.linkBarGoIcon)).setImageDrawable(arrowIcon);
            trendText.setText(Html.fromHtml("Renewables trend"));
            this.trendLinkBar = new ChartTouchHandler(trendTouchSurface, trendBar, this.activity, this.fragment, trendTag, trendSelectedBackground);
        }
        Drawable reportsArrowIcon = this.fragment.getResources().getDrawable(R.drawable.ico_right_arrow);
        View reportsBar = this.rootView.findViewById(R.id.additionalRenewablesReportsBar);
        if (reportsBar != null) {
            if (this.largeLayout) {
                reportsBar.setBackground(this.fragment.getResources().getDrawable(R.drawable.link_bar_background_large_single));
                selectedBackground = this.fragment.getResources().getDrawable(R.drawable.link_bar_background_large_single_selected);
            } else {
                reportsBar.setBackground(this.fragment.getResources().getDrawable(R.drawable.link_bar_background_small_single));
                selectedBackground = this.fragment.getResources().getDrawable(R.drawable.link_bar_background_small_single_selected);
            }
            TextView reportsText = (TextView) reportsBar.findViewById(R.id.linkBarText);
            ImageView reportsGoIcon = (ImageView) reportsBar.findViewById(R.id.linkBarGoIcon);
            ImageView reportsImage = (ImageView) reportsBar.findViewById(R.id.linkBarImage);
            reportsGoIcon.setImageDrawable(reportsArrowIcon);
            // The reports bar gets no web view binding, only text, icons and a ChartTouchHandler
            // tagged ADDITIONAL_RENEWABLES_REPORTS.
            reportsText.setText(R.string.additional_reports_caption);
            reportsImage.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.ico_reports));
            this.reportsLinkBar = new ChartTouchHandler(reportsBar.findViewById(R.id.touchSurface), reportsBar, this.activity, this.fragment, "ADDITIONAL_RENEWABLES_REPORTS", selectedBackground);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Every WebView reporting here must carry a non-null tag, or getTag().equals throws.
        // The chart cells keep their space while loading.
        if (this.pieTouchSurface != null && webView.getTag().equals(this.pieTouchSurface.getTag())) {
            // A new load clears the error flag so an earlier failure does not stick.
            this.pieInError = false;
            setVisibilityIfPresent(this.pieProcessing, View.VISIBLE);
            setVisibilityIfPresent(this.pieError, View.INVISIBLE);
            setVisibilityIfPresent(this.pieWebView, View.INVISIBLE);
        }
        if (this.donutTouchSurface != null && webView.getTag().equals(this.donutTouchSurface.getTag())) {
            this.donutInError = false;
            setVisibilityIfPresent(this.donutProcessing, View.VISIBLE);
            setVisibilityIfPresent(this.donutError, View.INVISIBLE);
            setVisibilityIfPresent(this.donutWebView, View.INVISIBLE);
        }
        // Link-bar slots collapse with GONE while loading, unlike the chart cells.
        if (this.trendSlot != null && webView.getTag().equals(this.trendSlot.tag)) {
            this.trendSlot.hasError = false;
            setVisibilityIfPresent(this.trendSlot.processingView, View.VISIBLE);
            setVisibilityIfPresent(this.trendSlot.errorView, View.GONE);
            setVisibilityIfPresent(this.trendSlot.webView, View.GONE);
        }
        if (this.reportsSlot != null && webView.getTag().equals(this.reportsSlot.tag)) {
            this.reportsSlot.hasError = false;
            setVisibilityIfPresent(this.reportsSlot.processingView, View.VISIBLE);
            setVisibilityIfPresent(this.reportsSlot.errorView, View.GONE);
            setVisibilityIfPresent(this.reportsSlot.webView, View.GONE);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // In this else-if chain the first cell whose tag matches wins; the four tags set in
        // bindLinkBars all differ.
        if (this.donutTouchSurface != null && webView.getTag().equals(this.donutTouchSurface.getTag())) {
            // Example: a failed donut load runs onPageStarted (flag cleared, processing shown),
            // then onReceivedError (flag set), then this branch, which shows the error image and
            // keeps the chart hidden.
            if (this.donutInError) {
                this.donutError.setVisibility(View.VISIBLE);
                this.donutProcessing.setVisibility(View.INVISIBLE);
                this.donutWebView.setVisibility(View.INVISIBLE);
                return;
            }
            this.donutError.setVisibility(View.INVISIBLE);
            this.donutProcessing.setVisibility(View.INVISIBLE);
            this.donutWebView.setVisibility(View.VISIBLE);
        } else if (this.pieTouchSurface != null && webView.getTag().equals(this.pieTouchSurface.getTag())) {
            if (this.pieInError) {
                this.pieError.setVisibility(View.VISIBLE);
                this.pieProcessing.setVisibility(View.INVISIBLE);
                this.pieWebView.setVisibility(View.INVISIBLE);
                return;
            }
            this.pieError.setVisibility(View.INVISIBLE);
            this.pieProcessing.setVisibility(View.INVISIBLE);
            this.pieWebView.setVisibility(View.VISIBLE);
        } else if (this.trendSlot != null && webView.getTag().equals(this.trendSlot.tag)) {
            // A failed slot shows its error image and collapses its web view.
            if (this.trendSlot.hasError) {
                this.trendSlot.errorView.setVisibility(View.VISIBLE);
                this.trendSlot.processingView.setVisibility(View.INVISIBLE);
                this.trendSlot.webView.setVisibility(View.GONE);
                return;
            }
            this.trendSlot.errorView.setVisibility(View.GONE);
            this.trendSlot.processingView.setVisibility(View.GONE);
            this.trendSlot.webView.setVisibility(View.VISIBLE);
        } else if (this.reportsSlot != null && webView.getTag().equals(this.reportsSlot.tag)) {
            if (this.reportsSlot.hasError) {
                this.reportsSlot.errorView.setVisibility(View.VISIBLE);
                this.reportsSlot.processingView.setVisibility(View.INVISIBLE);
                this.reportsSlot.webView.setVisibility(View.GONE);
                return;
            }
            this.reportsSlot.errorView.setVisibility(View.GONE);
            this.reportsSlot.processingView.setVisibility(View.GONE);
            this.reportsSlot.webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Only records the failure; the views change when onPageFinished runs for the same web
        // view.
        if (this.donutTouchSurface != null && webView.getTag().equals(this.donutTouchSurface.getTag())) {
            this.donutInError = true;
        } else if (this.pieTouchSurface != null && webView.getTag().equals(this.pieTouchSurface.getTag())) {
            this.pieInError = true;
        } else if (this.trendSlot != null && webView.getTag().equals(this.trendSlot.tag)) {
            this.trendSlot.hasError = true;
        } else if (this.reportsSlot != null && webView.getTag().equals(this.reportsSlot.tag)) {
            this.reportsSlot.hasError = true;
        }
    }

    /**
     * Requires an inflated view and a fragment attached to a MainActivity.
     */
    public RenewablesHomePresenter(View view, RenewablesHomeFragment renewablesHomeFragment, DataManager dataManager) {
        this.rootView = null;
        this.activity = (MainActivity) renewablesHomeFragment.getActivity();
        this.rootView = view;
        this.fragment = renewablesHomeFragment;
        this.touchHighlight = renewablesHomeFragment.getResources().getDrawable(R.color.calvaren_touch_color);
        // Read once, so bindLinkBars uses these backgrounds for this presenter's whole life.
        this.largeLayout = IsoTodayApp.getInstance().isLargeScreen();
        this.dataSource = dataManager;
        // Called last because loadData reads rootView, dataSource, fragment and activity.
        loadData();
    }
}
