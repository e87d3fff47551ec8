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

/**
 * Presenter for the renewables home page. It fills the stat tiles from the data manager and loads
 * web charts into the pie, donut and trend cells. It tracks each cell's loading and error state
 * through the web listener callbacks, matching the calling WebView by tag.
 */
public class RenewablesHomePresenter extends MainPageBase implements WebEventListener {
    View donutWebView;
    View donutError;
    WebSlot reportsSlot;
    boolean donutInError;
    Drawable touchHighlight;
    boolean largeLayout;
    MainActivity activity;
    ChartTouchHandler trendLinkBar;
    View donutProcessing;
    ChartTouchHandler reportsLinkBar;
    View pieWebView;
    DataManager dataSource;
    View donutTouchSurface;
    boolean pieInError;
    View pieTouchSurface;
    View pieProcessing;
    WebSlot trendSlot;
    RenewablesHomeFragment fragment;
    View rootView;
    View pieError;

    // Views of one web-backed link bar and its loading state
    public final class WebSlot {
        public View errorView;
        public boolean hasError;
        public View processingView;
        /**
         * The onPage and onReceivedError callbacks compare this with the WebView's tag to pick the
         * slot.
         */
        public String tag;
        public View touchSurface;
        public View webView;

        /**
         * Argument order is processing view, error view, web view, touch surface, tag.
         */
        public WebSlot(View view, View view2, View view3, View view4, String str) {
            this.processingView = view;
            this.errorView = view2;
            this.webView = view3;
            this.touchSurface = view4;
            this.tag = str;
        }
    }

    @Override
    public void loadData() {
        // The refresh date is updated even when the data values below are placeholders.
        updateRefreshDate(this.rootView, this.fragment);
        String str = "";
        String formatValue = formatValue(this.dataSource.getValue("CurrentSystemDemand", str), "--,---", str, "%,d ");
        bindStatTile(R.id.currentDemandTile, (selectByScreenSize(R.drawable.ico_demand, R.drawable.ico_demand_tablet)), 0, formatValue, "MW", "Current demand");
        bindStatTile(R.id.currentRenewablesTile, (selectByScreenSize(R.drawable.ico_renewables, R.drawable.ico_renewables_tablet)), 0, formatValue(this.dataSource.getValue("currentRenewableswoBatteries", str), "--,---", str, "%,d "), "MW", "Current renewables");
        // The percent tile has no icon, because 0 leaves the image untouched. Its raw value gets
        // an HTML "%" suffix, so a missing value shows as "--%".
        bindStatTile(R.id.renewablesServingLoad, 0, 0, this.dataSource.getValue("renewablesPercentwoBatteries", "--") + "<small>%</small>", str, "Renewables<br/>serving demand");
        // This runs on every loadData, so it looks the views up again and restarts every chart
        // load.
        bindLinkBars();
    }

    @Override
    public void onRefreshEmpty() {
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

    private String formatNumber(Object obj, String str) {
        return formatValue(obj, str, "", "%,d ");
    }

    /**
     * Does nothing when the tile is missing from the layout. An iconRes of 0 keeps the current
     * icon, and a null html keeps the current value. The units view is optional, but the caption
     * view must exist.
     */
    private void bindStatTile(int tileId, int iconRes, int extraIcon, String html, String html2, String html3) {
        View viewById = this.rootView.findViewById(tileId);
        if (viewById != null) {
            TextView textView = (TextView) viewById.findViewById(R.id.statValue);
            TextView textView2 = (TextView) viewById.findViewById(R.id.statUnits);
            TextView textView3 = (TextView) viewById.findViewById(R.id.metricCaption);
            if (0 != iconRes) {
                ((ImageView) viewById.findViewById(R.id.metricIcon)).setImageResource(iconRes);
            }
            if (html != null) {
                textView.setText(Html.fromHtml(html));
            }
            if (textView2 != null) {
                textView2.setText(Html.fromHtml(html2));
            }
            textView3.setText(Html.fromHtml(html3));
        }
    }

    /**
     * The error and processing views start hidden and the web view starts GONE. The page callbacks
     * reveal the right view later. Nothing loads unless the URL is non-empty and the view is an
     * ISOWebView.
     */
    private void bindWebSlot(WebSlot slot, int urlRes) {
        String url = AppConfig.getInstance().getUrl(urlRes);
        if (slot.errorView != null) {
            slot.errorView.setVisibility(8);
        }
        if (url != null && url.length() > 0 && (slot.webView != null && (slot.webView instanceof ISOWebView))) {
            ISOWebView iSOWebView = (ISOWebView) slot.webView;
            // The listener is set before loading so the callbacks for this load reach this
            // presenter.
            iSOWebView.setExternalWebListener(this);
            iSOWebView.loadUrl(url);
            iSOWebView.setVisibility(View.GONE);
            iSOWebView.setTag(slot.tag);
        }
        if (slot.processingView != null) {
            slot.processingView.setVisibility(8);
        }
    }

    @Override
    public void bindViews() {
        // Updates only the value text. Icons, units and captions keep what loadData set.
        setStatValue(R.id.currentDemandTile, formatNumber(this.dataSource.getValue("CurrentSystemDemand", ""), "--,---"));
        setStatValue(R.id.currentRenewablesTile, formatNumber(this.dataSource.getValue("currentRenewableswoBatteries", ""), "--,---"));
        setStatValue(R.id.renewablesServingLoad, this.dataSource.getValue("renewablesPercentwoBatteries", "--") + "<small>%</small>");
    }

    /**
     * Does nothing when the tile is missing. The tile must contain a statValue view.
     */
    private void setStatValue(int tileId, String html) {
        View viewById = this.rootView.findViewById(tileId);
        if (viewById != null) {
            ((TextView) viewById.findViewById(R.id.statValue)).setText(Html.fromHtml(html));
        }
    }

    private void setVisibilityIfPresent(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Binds the pie and donut chart cells and builds the trend and reports link bars. Each block
     * is skipped when its container is absent from the layout.
     */
    public void bindLinkBars() {
        Drawable selectedBackground;
        // The donut's tag; the pie gets its own, so the page callbacks can tell the two apart.
        String str = "SUPPLY_HOME_INDEX";
        String pieTag = "RENEWABLES_HOME_INDEX";
        View findViewById = this.rootView.findViewById(R.id.renewablesServingLoad);
        if (findViewById != null) {
            this.pieTouchSurface = findViewById.findViewById(R.id.touchSurface);
            this.pieProcessing = findViewById.findViewById(R.id.processingImage);
            this.pieError = findViewById.findViewById(R.id.errorImage);
            this.pieWebView = findViewById.findViewById(R.id.isoWebView);
            String url = AppConfig.getInstance().getUrl(R.string.url_renewables_pie_icon);
            View findViewById2 = findViewById.findViewById(R.id.captionText);
            View findViewById3 = findViewById.findViewById(R.id.goImage);
            findViewById.findViewById(R.id.frameImage);
            if (findViewById2 != null) {
                findViewById2.setVisibility(8);
            }
            if (findViewById3 != null) {
                findViewById3.setVisibility(8);
            }
            if (this.pieError != null) {
                this.pieError.setVisibility(8);
            }
            if (this.pieTouchSurface != null) {
                this.pieTouchSurface.setVisibility(8);
                // The touch surface stays hidden, but its tag is what the page callbacks compare
                // against.
                this.pieTouchSurface.setTag(pieTag);
            }
            // Unlike bindWebSlot, the chart web view is left visible while it loads.
            if (url != null && url.length() > 0 && (this.pieWebView != null && (this.pieWebView instanceof ISOWebView))) {
                ISOWebView iSOWebView = (ISOWebView) this.pieWebView;
                iSOWebView.setExternalWebListener(this);
                iSOWebView.loadUrl(url);
                iSOWebView.setVisibility(View.VISIBLE);
                iSOWebView.setTag(pieTag);
            }
            if (this.pieProcessing != null) {
                this.pieProcessing.setVisibility(8);
            }
        }
        View findViewById5 = this.rootView.findViewById(R.id.donutChart);
        if (findViewById5 != null) {
            this.donutTouchSurface = findViewById5.findViewById(R.id.touchSurface);
            this.donutProcessing = findViewById5.findViewById(R.id.processingImageLayout);
            this.donutError = findViewById5.findViewById(R.id.errorImageLayout);
            this.donutWebView = findViewById5.findViewById(R.id.isoWebView);
            String donutUrl = AppConfig.getInstance().getUrl(R.string.url_renewables_pie);
            View findViewById6 = findViewById5.findViewById(R.id.captionText);
            View findViewById7 = findViewById5.findViewById(R.id.goImage);
            findViewById5.findViewById(R.id.frameImage);
            View findViewById9 = findViewById5.findViewById(R.id.captionTextBG);
            if (findViewById9 != null) {
                findViewById9.setVisibility(8);
            }
            if (findViewById6 != null) {
                findViewById6.setVisibility(8);
            }
            if (findViewById7 != null) {
                findViewById7.setVisibility(8);
            }
            if (this.donutError != null) {
                this.donutError.setVisibility(8);
            }
            if (this.donutTouchSurface != null) {
                this.donutTouchSurface.setVisibility(8);
                this.donutTouchSurface.setTag(str);
            }
            if (donutUrl != null && donutUrl.length() > 0 && (this.donutWebView != null && (this.donutWebView instanceof ISOWebView))) {
                ISOWebView iSOWebView2 = (ISOWebView) this.donutWebView;
                iSOWebView2.setExternalWebListener(this);
                iSOWebView2.loadUrl(donutUrl);
                iSOWebView2.setVisibility(View.VISIBLE);
                iSOWebView2.setTag(str);
            }
            if (this.donutProcessing != null) {
                this.donutProcessing.setVisibility(8);
            }
        }
        Drawable drawable = this.fragment.getResources().getDrawable(R.drawable.ico_right_arrow);
        View findViewById10 = this.rootView.findViewById(R.id.renewablesTrendISOBar);
        if (findViewById10 != null) {
            Drawable drawable2 = null;
            // largeLayout picks the large or small link bar background. The matching selected
            // variant is handed to ChartTouchHandler.
            if (this.largeLayout) {
                View view = findViewById10;
                view.setBackground(this.fragment.getResources().getDrawable(R.drawable.link_bar_background_large_single));
                drawable2 = this.fragment.getResources().getDrawable(R.drawable.link_bar_background_large_single_selected);
            } else {
                View view2 = findViewById10;
                view2.setBackground(this.fragment.getResources().getDrawable(R.drawable.link_bar_background_small_single));
                drawable2 = this.fragment.getResources().getDrawable(R.drawable.link_bar_background_small_single_selected);
            }
            TextView textView = (TextView) findViewById10.findViewById(R.id.linkBarText);
            View findViewById11 = findViewById10.findViewById(R.id.processingImage);
            View findViewById12 = findViewById10.findViewById(R.id.errorImage);
            View findViewById13 = findViewById10.findViewById(R.id.isoWebView);
            View findViewById14  = findViewById10.findViewById(R.id.touchSurface);
            // The trend WebSlot and its ChartTouchHandler use the same tag.
            String str2 = "RENEWABLES_TREND_CHART";
            this.trendSlot = new WebSlot(findViewById11, findViewById12, findViewById13,findViewById14, str2);
            // trendSlot must be assigned before loading starts so the first callbacks can find it.
            bindWebSlot(this.trendSlot, R.string.url_renewables_btn);
            ((ImageView) findViewById10.findViewById(R.id.linkBarGoIcon)).setImageDrawable(drawable);
            textView.setText(Html.fromHtml("Renewables trend"));
            this.trendLinkBar = new ChartTouchHandler(findViewById14, findViewById10, this.activity, this.fragment, str2, drawable2);
        }
        Drawable drawable3 = this.fragment.getResources().getDrawable(R.drawable.ico_right_arrow);
        Drawable drawable4 = null;
        View findViewById15 = this.rootView.findViewById(R.id.additionalRenewablesReportsBar);
        if (findViewById15 != null) {
            if (this.largeLayout) {
                findViewById15.setBackground(this.fragment.getResources().getDrawable(R.drawable.link_bar_background_large_single));
                selectedBackground = this.fragment.getResources().getDrawable(R.drawable.link_bar_background_large_single_selected);
            } else {
                findViewById15.setBackground(this.fragment.getResources().getDrawable(R.drawable.link_bar_background_small_single));
                selectedBackground = this.fragment.getResources().getDrawable(R.drawable.link_bar_background_small_single_selected);
            }
            drawable4 = selectedBackground;
            TextView textView2 = (TextView) findViewById15.findViewById(R.id.linkBarText);
            ImageView imageView = (ImageView) findViewById15.findViewById(R.id.linkBarGoIcon);
            ImageView imageView2 = (ImageView) findViewById15.findViewById(R.id.linkBarImage);
            imageView.setImageDrawable(drawable3);
            textView2.setText(R.string.additional_reports_caption);
            imageView2.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.ico_reports));
            // No WebSlot is created here, so bindLinkBars leaves reportsSlot unset.
            this.reportsLinkBar = new ChartTouchHandler(findViewById15.findViewById(R.id.touchSurface), findViewById15, this.activity, this.fragment, "ADDITIONAL_RENEWABLES_REPORTS", drawable4);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        // Every WebView reporting here must carry a non-null tag, or getTag().equals throws.
        // Visibility 0 is VISIBLE, 4 is INVISIBLE and 8 is GONE. The chart cells keep their space
        // while loading.
        if (this.pieTouchSurface != null && webView.getTag().equals(this.pieTouchSurface.getTag())) {
            // Clears the error flag so a failure from the previous load does not carry over.
            this.pieInError = false;
            setVisibilityIfPresent(this.pieProcessing, 0);
            setVisibilityIfPresent(this.pieError, 4);
            setVisibilityIfPresent(this.pieWebView, 4);
        }
        if (this.donutTouchSurface != null && webView.getTag().equals(this.donutTouchSurface.getTag())) {
            this.donutInError = false;
            setVisibilityIfPresent(this.donutProcessing, 0);
            setVisibilityIfPresent(this.donutError, 4);
            setVisibilityIfPresent(this.donutWebView, 4);
        }
        // The slots use GONE, so the bar collapses its web view while loading.
        if (this.trendSlot != null && webView.getTag().equals(this.trendSlot.tag)) {
            this.trendSlot.hasError = false;
            setVisibilityIfPresent(this.trendSlot.processingView, 0);
            setVisibilityIfPresent(this.trendSlot.errorView, 8);
            setVisibilityIfPresent(this.trendSlot.webView, 8);
        }
        if (this.reportsSlot != null && webView.getTag().equals(this.reportsSlot.tag)) {
            this.reportsSlot.hasError = false;
            setVisibilityIfPresent(this.reportsSlot.processingView, 0);
            setVisibilityIfPresent(this.reportsSlot.errorView, 8);
            setVisibilityIfPresent(this.reportsSlot.webView, 8);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        // The error flag set by onReceivedError decides whether the error image or the page is
        // shown. Only the first matching branch runs. These views are used without null checks, so
        // they must exist once matched.
        if (this.donutTouchSurface != null && webView.getTag().equals(this.donutTouchSurface.getTag())) {
            if (this.donutInError) {
                this.donutError.setVisibility(0);
                this.donutProcessing.setVisibility(4);
                this.donutWebView.setVisibility(4);
                return;
            }
            this.donutError.setVisibility(4);
            this.donutProcessing.setVisibility(4);
            this.donutWebView.setVisibility(0);
        } else if (this.pieTouchSurface != null && webView.getTag().equals(this.pieTouchSurface.getTag())) {
            if (this.pieInError) {
                this.pieError.setVisibility(0);
                this.pieProcessing.setVisibility(4);
                this.pieWebView.setVisibility(4);
                return;
            }
            this.pieError.setVisibility(4);
            this.pieProcessing.setVisibility(4);
            this.pieWebView.setVisibility(0);
        } else if (this.trendSlot != null && webView.getTag().equals(this.trendSlot.tag)) {
            if (this.trendSlot.hasError) {
                this.trendSlot.errorView.setVisibility(0);
                this.trendSlot.processingView.setVisibility(4);
                this.trendSlot.webView.setVisibility(8);
                return;
            }
            this.trendSlot.errorView.setVisibility(8);
            this.trendSlot.processingView.setVisibility(8);
            this.trendSlot.webView.setVisibility(0);
        } else if (this.reportsSlot != null && webView.getTag().equals(this.reportsSlot.tag)) {
            if (this.reportsSlot.hasError) {
                this.reportsSlot.errorView.setVisibility(0);
                this.reportsSlot.processingView.setVisibility(4);
                this.reportsSlot.webView.setVisibility(8);
                return;
            }
            this.reportsSlot.errorView.setVisibility(8);
            this.reportsSlot.processingView.setVisibility(8);
            this.reportsSlot.webView.setVisibility(0);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String str, String str2) {
        // Only records the failure; onPageFinished changes what is shown. errorCode is not used to
        // tell errors apart.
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
     * loadData runs at the end, so rootView, fragment, largeLayout and dataSource must be assigned
     * before that call.
     */
    public RenewablesHomePresenter(View view, RenewablesHomeFragment renewablesHomeFragment, DataManager dataManager) {
        this.rootView = null;
        this.activity = (MainActivity) renewablesHomeFragment.getActivity();
        this.rootView = view;
        this.fragment = renewablesHomeFragment;
        this.touchHighlight = renewablesHomeFragment.getResources().getDrawable(R.color.calvaren_touch_color);
        this.largeLayout = IsoTodayApp.getInstance().isLargeScreen();
        this.dataSource = dataManager;
        loadData();
    }
}
