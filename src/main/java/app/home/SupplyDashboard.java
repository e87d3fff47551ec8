/*
 * Builds a supply page from two shared managers, a data provider and the view tree found through
 * the passed view. The constructor registers this object as callback with both managers and then
 * runs loadData, which fills the metric tiles and calls bindCharts. bindCharts caches each chart
 * tile's views in fields, tags each WebView and starts its load with this object as listener. The
 * three load callbacks then find the tile whose tag matches the WebView and switch it between
 * processing, error and chart views. Error flags are cleared on page start, set on error and read
 * on page finish.
 */
package app.home;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.alerts.DataManager;
import app.alerts.GridStatusManager;
import app.event.MainPageBase;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Web.ISOWebView;

import app.config.AppConfig;
import app.util.ChartTouchHandler;
import app.web.WebEventListener;

/**
 * Supply page with three metric tiles, chart tiles loaded into WebViews and link bars. It listens to
 * the chart WebViews' load events to switch each tile between the processing, error and chart
 * views.
 */
public class SupplyDashboard extends MainPageBase implements WebEventListener {

    SupplyFragment host;

    View rootView = null;

    MainActivity activity;

    DataManager dataProvider;

    /**
     * Given to both the donut WebView and its touch surface, so the callbacks can match donut
     * events by comparing a WebView's tag with the touch surface's tag.
     */
    private static final String DONUT_PIE_TAG = "SUPPLY_HOME_INDEX";

    // ── Link-bar slots (batteries and imports) ──
    TrendSlot batteriesSlot;
    TrendSlot importsSlot;

    // ── Views inside the donut chart tile ──
    View donutTouchSurface;
    View donutProcessingLayout;
    View donutErrorLayout;
    View donutWebView;

    /**
     * Cleared in onPageStarted and set in onReceivedError, then read in onPageFinished to choose
     * between the error layout and the chart; it describes only the current load.
     */
    boolean donutHasError;

    // ── Supply trend tile ──
    View supplyTouchSurface;
    View supplyProcessingLayout;
    View supplyErrorLayout;
    View supplyWebView;
    View supplyRoot;
    Drawable supplyTrendBackground;


    View renewablesTouchSurface;
    View renewablesProcessingLayout;
    View renewablesErrorLayout;
    View renewablesWebView;
    Drawable renewablesBackground;

    View renewablesRoot;



    View hybridTouchSurface;
    View hybridProcessingLayout;
    View hybridErrorLayout;
    View hybridWebView;
    Drawable hybridBackground;

    View hybridRoot;



    /**
     * The supply, renewables and hybrid tiles use these flags in the same way as donutHasError.
     */
    boolean supplyHasError;

    boolean renewablesHasError;

    boolean hybridHasError;

    /**
     * Read once in the constructor and used only to pick the large or small link-bar backgrounds;
     * the chart captions ask for the screen size again on each bind.
     */
    boolean largeLayout;

    /**
     * Touch highlight passed to the chart-tile handlers; each link bar passes its own selected
     * background instead, through a local of the same name.
     */
    Drawable touchColor;
    ChartTouchHandler importsButton;
    ChartTouchHandler batteriesButton;
    ChartTouchHandler supplyButton;
    ChartTouchHandler renewablesButton;
    ChartTouchHandler hybridButton;
    ChartTouchHandler reportsButton;

    // ── Inner class ──────────────────────────────────────────
    public final class TrendSlot {
        /**
         * A link bar's views plus the string its WebView is tagged with; the callbacks compare a
         * WebView's tag with tag directly, and failed plays the role the HasError flags play for
         * chart tiles.
         */
        public View processingView;
        public View errorView;
        public View webView;
        public View touchView;
        public String tag;
        public boolean failed;

        public TrendSlot(View processing, View error, View web, View touch, String tag) {
            this.processingView = processing;
            this.errorView = error;
            this.webView = web;
            this.touchView = touch;
            this.tag = tag;
        }
    }

    /**
     * Order matters here: rootView, host and dataProvider must be set before the final loadData
     * call, because loadData reads all three and then binds every tile and chart. Each manager is
     * created only when getInstance returns null, and the code relies on getOrCreate making the
     * instance that getInstance then returns.
     */
    public SupplyDashboard(View view, SupplyFragment host, DataManager dataMgr) {
        activity = (MainActivity) host.getActivity();

        // getRootView returns the top of the window's view tree, so every later findViewById
        // searches the whole window, not only the subtree of the passed view.
        rootView = view.getRootView();
        this.host = host;
        touchColor = host.getResources().getDrawable(R.color.calvaren_touch_color);

        largeLayout = IsoTodayApp.getInstance().isLargeScreen();

        dataProvider = dataMgr;

        // Replaces the activity cast from getActivity above; host.mainActivity is the value that
        // remains.
        activity = host.mainActivity;

        if( GridStatusManager.getInstance() == null )
            GridStatusManager.getOrCreate(host.mainActivity);
        GridStatusManager.getInstance().setCallback(this);

        if (DataManager.getInstance() == null)
            DataManager.getOrCreate(host.mainActivity);
        DataManager.getInstance().setCallback(this);

        loadData();
    }

    /**
     * Passes an empty third argument and the pattern "%,d ", which Java's Formatter renders with
     * grouping separators and a trailing space; for example, 12345 becomes "12,345 ". defaultVal
     * is passed through unchanged.
     */
    private String formatValue(Object val, String defaultVal) {
        return formatValue(val, defaultVal, "", "%,d ");

    }

    /**
     * A lighter form of bindTile that rewrites only the value text. A tile missing from the layout
     * is skipped, but a tile that is present must contain a statValue view.
     */
    private void setTileValue(int tileId, String val) {
        View tile = rootView.findViewById(tileId);
        if (tile != null) {
            TextView statValue = tile.findViewById(R.id.statValue);
            statValue.setText(Html.fromHtml(val));
        }
    }

    /**
     * Starts a link bar's load and leaves all of its views hidden: the error and processing views
     * and the WebView are set GONE. onPageStarted shows the processing view later, and only
     * onPageFinished shows the WebView, so the bar shows no chart until its page ends without an
     * error. With a null or empty URL nothing loads and no callbacks arrive, so the error and
     * processing views stay GONE.
     */
    private void internalLoadTrendSlot(TrendSlot slot, int urlId)
    {
        String url = AppConfig.getInstance().getUrl( urlId );

        View errorView = slot.errorView;
        if( errorView != null )
            errorView.setVisibility(View.GONE);

        if( url != null && url.length() > 0 )
        {
            View webViewAsView = slot.webView;
            if (webViewAsView != null && webViewAsView instanceof ISOWebView) {
                ISOWebView webView = (ISOWebView) webViewAsView;
                webView.setExternalWebListener(this);
                webView.loadUrl(url);
                webView.setVisibility(View.GONE);
                // The callbacks find this slot by comparing the WebView's tag with slot.tag, so
                // the two must be the same string.
                webView.setTag(slot.tag);
            }
        }

        View processingView = slot.processingView;
        if( processingView != null )
            processingView.setVisibility( View.GONE );
    }

    /**
     * Prepares a chart tile: it shows the frame, writes the caption as HTML and hides the error
     * layout. When a URL is set and the tile holds an ISOWebView, it tags the WebView, attaches
     * this listener and loads the URL. Unlike a link bar, the WebView is made visible at once, and
     * onPageStarted then hides it behind the processing layout.
     */
    private void loadChartData( View parent, View touchView, int urlId, String caption, String touchTag )
    {
        String url = AppConfig.getInstance().getUrl( urlId );

        View webViewAsView = parent.findViewById(R.id.isoWebView);

        View loadingView = parent.findViewById(R.id.processingImageLayout);

        View bgView = parent.findViewById(R.id.errorImageLayout);

        View captionView = parent.findViewById(R.id.captionText);

        parent.findViewById(R.id.goImage);

        View frame = parent.findViewById(R.id.frameImage);

        if( frame != null )
            frame.setVisibility(View.VISIBLE);

        if( captionView != null && captionView instanceof TextView ) {
            TextView captionTextView = (TextView) captionView;
            captionTextView.setText(Html.fromHtml(caption));
        }

        if( bgView != null )
            bgView.setVisibility( View.GONE );

        if( url != null && url.length() > 0 ) {
            if( webViewAsView != null && webViewAsView instanceof ISOWebView ) {
                ISOWebView webView = (ISOWebView) webViewAsView;

                // The callbacks match a chart tile by comparing a WebView's tag with the tile's
                // touch-surface tag, so touchTag must equal the tag that surface carries, or no
                // branch will match this WebView.
                webView.setTag(touchTag);
                webView.setExternalWebListener(this);
                webView.loadUrl( url );
                webView.setVisibility(View.VISIBLE);
            }
        }

        // The processing layout starts hidden; onPageStarted shows it when the load actually
        // begins.
        if( loadingView != null )
            loadingView.setVisibility(View.GONE);
    }

    private void setVisibilityIfPresent(View target, int visibility) {
        if (target != null) {
            target.setVisibility(visibility);
        }
    }

    /**
     * Finds each chart tile and link bar, caches in fields the views that the callbacks use,
     * starts each load and attaches a ChartTouchHandler with the tile's tag. A container missing
     * from the layout skips its block and leaves its fields null, and the callbacks' null checks
     * then pass over that tile. loadData calls this each time, so every call restarts all loads
     * and replaces the handler fields.
     */
    public void bindCharts() {

        // Donut tile
        View donutTile = rootView.findViewById(R.id.donutChart);
        if (donutTile != null) {
            this.donutTouchSurface = donutTile.findViewById(R.id.touchSurface);
            View loadingView       = this.donutProcessingLayout = donutTile.findViewById(R.id.processingImageLayout);
            View errorView         = this.donutErrorLayout = donutTile.findViewById(R.id.errorImageLayout);
            View webViewAsView     = this.donutWebView = donutTile.findViewById(R.id.isoWebView);

            String url = AppConfig.getInstance().getUrl(R.string.url_supply_pie);
            View captionView = donutTile.findViewById(R.id.captionText);
            View goImage = donutTile.findViewById(R.id.goImage);
            donutTile.findViewById(R.id.frameImage);

            View bgView = donutTile.findViewById(R.id.captionTextBG);

            // The donut shows only its chart, so the caption, its background, the go icon and the
            // error layout are hidden here.
            if (bgView != null) bgView.setVisibility(View.GONE);
            if (captionView != null) captionView.setVisibility(View.GONE);
            if (goImage != null) goImage.setVisibility(View.GONE);
            if( errorView != null ) errorView.setVisibility( View.GONE );
            if( donutTouchSurface != null )
            {
                // The surface is hidden but still tagged, because the callbacks recognise donut
                // events by this tag.
                donutTouchSurface.setVisibility(View.GONE);
                donutTouchSurface.setTag( DONUT_PIE_TAG );
            }
            if (url != null && url.length() > 0) {
                if (webViewAsView != null && webViewAsView instanceof ISOWebView) {
                    ISOWebView webView = (ISOWebView) webViewAsView;
                    webView.setExternalWebListener(this);
                    webView.loadUrl(url);
                    webView.setVisibility(View.VISIBLE);
                    webView.setTag(DONUT_PIE_TAG);
                }
            }
            if( loadingView != null )
                loadingView.setVisibility(View.GONE);
        }

        // Supply trend tile
        View trendTile = rootView.findViewById(R.id.renewablesTrendChart);
        if (trendTile != null) {
            // The background is kept in a field as well as set on the tile.
            trendTile.setBackground(supplyTrendBackground = host.getResources().getDrawable((R.color.calvaren_renewables_trend_thumb_background)));
            this.supplyTouchSurface = trendTile.findViewById(R.id.touchSurface);
            this.supplyRoot = trendTile;
            this.supplyErrorLayout   = trendTile.findViewById(R.id.errorImageLayout);
            this.supplyProcessingLayout = trendTile.findViewById(R.id.processingImageLayout);
            this.supplyWebView = trendTile.findViewById(R.id.isoWebView);
            loadChartData(trendTile, supplyTouchSurface, R.string.url_supply_btn, "Supply trend", "SUPPLY_TREND_CHART");
            supplyButton = new ChartTouchHandler(trendTile.findViewById(R.id.touchSurface), trendTile, activity, host, "SUPPLY_TREND_CHART", touchColor );
        }

        View renewablesView = rootView.findViewById(R.id.renewablesChart);
        if( renewablesView != null )
        {
            // Small screens get the shorter caption, so "Renewables" appears on a phone and
            // "Current renewables" on a large screen; the hybrid caption follows the same rule.
            String caption = !IsoTodayApp.getInstance().isLargeScreen() ? "Renewables" : "Current renewables";

            renewablesView.setBackground(renewablesBackground = host.getResources().getDrawable((R.color.calvaren_renewables_thumb_background)));
            this.renewablesTouchSurface = renewablesView.findViewById(R.id.touchSurface);
            this.renewablesRoot = renewablesView;
            this.renewablesErrorLayout   = renewablesView.findViewById(R.id.errorImageLayout);
            this.renewablesProcessingLayout = renewablesView.findViewById(R.id.processingImageLayout);
            this.renewablesWebView = renewablesView.findViewById(R.id.isoWebView);
            loadChartData(renewablesView, renewablesTouchSurface, R.string.url_renewables_pie_btn, caption, "RENEWABLES_HOME_INDEX");
            renewablesButton = new ChartTouchHandler( (renewablesView.findViewById(R.id.touchSurface)), renewablesView, activity, host, "RENEWABLES_HOME_INDEX", touchColor);
        }

        View hybridView = rootView.findViewById( R.id.hybridChart );
        if( hybridView != null )
        {
            String caption = !IsoTodayApp.getInstance().isLargeScreen() ? "Hybrids" : "Current hybrids";

            hybridView.setBackground(hybridBackground = host.getResources().getDrawable(R.color.calvaren_hybrid_trend_thumb_background));
            this.hybridTouchSurface = hybridView.findViewById(R.id.touchSurface);
            this.hybridRoot = hybridView;
            this.hybridErrorLayout   = hybridView.findViewById(R.id.errorImageLayout);
            this.hybridProcessingLayout = hybridView.findViewById(R.id.processingImageLayout);
            this.hybridWebView = hybridView.findViewById(R.id.isoWebView);
            loadChartData(hybridView, hybridTouchSurface, R.string.url_hybrids_pie_btn, caption, "HYBRIDS_HOME_INDEX");
            hybridButton = new ChartTouchHandler( (hybridView.findViewById(R.id.touchSurface)), hybridView, host, host, "HYBRIDS_HOME_INDEX", touchColor);
        }


        // Batteries trend
        Drawable arrowImage = host.getResources().getDrawable(R.drawable.ico_right_arrow);
        View batteriesLinkBar = rootView.findViewById( R.id.batteriesTrendISOBar );
        if( batteriesLinkBar != null ) {
            batteriesLinkBar.setBackground( largeLayout ?
                    host.getResources().getDrawable(R.drawable.link_bar_background_large_top) :
                    host.getResources().getDrawable(R.drawable.link_bar_background_small_top) );
            // This local shadows the touchColor field, so the handler for this bar gets the
            // selected form of the bar's top-shaped background rather than the shared highlight.
            Drawable touchColor = largeLayout ? host.getResources().getDrawable(R.drawable.link_bar_background_large_top_selected)
                    : host.getResources().getDrawable(R.drawable.link_bar_background_small_top_selected);
            TextView linkBarText = (TextView) batteriesLinkBar.findViewById(R.id.linkBarText);
            View processingView = batteriesLinkBar.findViewById(R.id.processingImage);
            View errorView = batteriesLinkBar.findViewById(R.id.errorImage);
            View webView = batteriesLinkBar.findViewById(R.id.isoWebView);
            View touchView = batteriesLinkBar.findViewById(R.id.touchSurface);
            // The slot is stored in its field before the load starts, because the callbacks only
            // match this WebView while batteriesSlot is non-null.
            TrendSlot trendSlot = this.batteriesSlot = new TrendSlot(processingView, errorView, webView, touchView, "BATTERIES_TREND_CHART");
            internalLoadTrendSlot(trendSlot, R.string.url_batteries_btn );
            ((ImageView) batteriesLinkBar.findViewById( R.id.linkBarGoIcon )).setImageDrawable(arrowImage);
            // The casts and calls in this block assume the bar contains a linkBarText TextView and
            // a linkBarGoIcon ImageView.
            linkBarText.setText("Batteries trend");
            batteriesButton = new ChartTouchHandler( (batteriesLinkBar.findViewById(R.id.touchSurface)), batteriesLinkBar, activity, host, "BATTERIES_TREND_CHART", touchColor);
        }

        // ── Imports trend link bar (reuses the batteries arrow) ─────────────────────────────
        host.getResources().getDrawable(R.drawable.ico_right_arrow);
        View importsLinkBar = rootView.findViewById( R.id.importsTrendISOBar );
        if( importsLinkBar != null ) {
            importsLinkBar.setBackground( largeLayout ?
                    host.getResources().getDrawable(R.drawable.link_bar_background_large_bottom) :
                    host.getResources().getDrawable(R.drawable.link_bar_background_small_bottom) );
            Drawable touchColor = largeLayout ? host.getResources().getDrawable(R.drawable.link_bar_background_large_bottom_selected)
                    : host.getResources().getDrawable(R.drawable.link_bar_background_small_bottom_selected);
            TextView linkBarText = (TextView) importsLinkBar.findViewById(R.id.linkBarText);
            View processingView = importsLinkBar.findViewById(R.id.processingImage);
            View errorView = importsLinkBar.findViewById(R.id.errorImage);
            View webView = importsLinkBar.findViewById(R.id.isoWebView);
            View touchView = importsLinkBar.findViewById(R.id.touchSurface);
            TrendSlot trendSlot = this.importsSlot = new TrendSlot(processingView, errorView, webView, touchView, "IMPORTS_TREND_CHART");
            internalLoadTrendSlot(trendSlot, R.string.url_imports_btn );
            ((ImageView) importsLinkBar.findViewById( R.id.linkBarGoIcon )).setImageDrawable(arrowImage);
            linkBarText.setText("Imports trend");
            importsButton = new ChartTouchHandler( (importsLinkBar.findViewById(R.id.touchSurface)), importsLinkBar, activity, host, "IMPORTS_TREND_CHART", touchColor);
        }

        // ── Additional reports link bar ────────────────────────
        arrowImage = host.getResources().getDrawable(R.drawable.ico_right_arrow);
        // This bar has no WebView and takes no part in the load callbacks: it gets a caption from
        // a string resource, a reports icon and a handler.
        View reportsLinkBar = rootView.findViewById( R.id.additionalSupplyReports );
        if( reportsLinkBar != null ) {
            reportsLinkBar.setBackground( largeLayout ?
                    host.getResources().getDrawable(R.drawable.link_bar_background_large_single) :
                    host.getResources().getDrawable(R.drawable.link_bar_background_small_single) );
            Drawable touchColor = largeLayout ? host.getResources().getDrawable(R.drawable.link_bar_background_large_single_selected)
                    : host.getResources().getDrawable(R.drawable.link_bar_background_small_single_selected);
            TextView   linkBarText = (TextView)  reportsLinkBar.findViewById(R.id.linkBarText);
            ImageView  goIcon      = (ImageView)  reportsLinkBar.findViewById(R.id.linkBarGoIcon);
            ImageView  barImage      = (ImageView)  reportsLinkBar.findViewById(R.id.linkBarImage);

            goIcon.setImageDrawable(arrowImage);
            linkBarText.setText(R.string.additional_reports_caption);
            barImage.setImageDrawable(host.getResources().getDrawable(R.drawable.ico_reports));
            reportsButton = new ChartTouchHandler( (reportsLinkBar.findViewById(R.id.touchSurface)), reportsLinkBar, host, host, "ADDITIONAL_SUPPLY_REPORTS", touchColor);
        }
    }

    /**
     * Starts each load in a clean state: it clears the matching error flag, shows the processing
     * view and hides the error view and the WebView. This also applies to reloads from
     * onRefreshEmpty. Chart tiles use INVISIBLE, so they keep their size; slots use GONE, so the
     * bar collapses. Branches are tried in order, the first tag match wins, and a WebView whose
     * tag matches none is ignored. Each WebView that reaches here must carry a non-null tag, since
     * getTag().equals is called on it.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (supplyTouchSurface != null && view.getTag().equals(supplyTouchSurface.getTag())) {
            supplyHasError = false;
            setVisibilityIfPresent(supplyProcessingLayout, View.VISIBLE);
            setVisibilityIfPresent(supplyErrorLayout, View.INVISIBLE);
            setVisibilityIfPresent(supplyWebView, View.INVISIBLE);
        } else if (renewablesTouchSurface != null && view.getTag().equals(renewablesTouchSurface.getTag())) {
            renewablesHasError = false;
            setVisibilityIfPresent(renewablesProcessingLayout, View.VISIBLE);
            setVisibilityIfPresent(renewablesErrorLayout, View.INVISIBLE);
            setVisibilityIfPresent(renewablesWebView, View.INVISIBLE);
        } else if (hybridTouchSurface != null && view.getTag().equals(hybridTouchSurface.getTag())) {
            hybridHasError = false;
            setVisibilityIfPresent(hybridProcessingLayout, View.VISIBLE);
            setVisibilityIfPresent(hybridErrorLayout, View.INVISIBLE);
            setVisibilityIfPresent(hybridWebView, View.INVISIBLE);
        } else if (donutTouchSurface != null && view.getTag().equals(donutTouchSurface.getTag())) {
            donutHasError = false;
            setVisibilityIfPresent(donutProcessingLayout, View.VISIBLE);
            setVisibilityIfPresent(donutErrorLayout, View.INVISIBLE);
            setVisibilityIfPresent(donutWebView, View.INVISIBLE);
        } else if (batteriesSlot != null && view.getTag().equals(batteriesSlot.tag)) {
            batteriesSlot.failed = false;
            setVisibilityIfPresent(batteriesSlot.processingView, View.VISIBLE);
            setVisibilityIfPresent(batteriesSlot.errorView, View.GONE);
            setVisibilityIfPresent(batteriesSlot.webView, View.GONE);
        } else if (importsSlot != null && view.getTag().equals(importsSlot.tag)) {
            importsSlot.failed = false;
            setVisibilityIfPresent(importsSlot.processingView, View.VISIBLE);
            setVisibilityIfPresent(importsSlot.errorView, View.GONE);
            setVisibilityIfPresent(importsSlot.webView, View.GONE);
        }
    }

    /**
     * The link-bar slots' failed flag is set here and read when the page finishes.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only flags the error; the views are switched once the page finishes
        if (renewablesTouchSurface != null && view.getTag().equals(renewablesTouchSurface.getTag())) {
            // The flag remains true until the next onPageStarted for this tile, so any error
            // during a load makes onPageFinished show the error layout for that load.
            renewablesHasError = true;
        } else if (supplyTouchSurface != null && view.getTag().equals(supplyTouchSurface.getTag())) {
            supplyHasError = true;
        } else if (hybridTouchSurface != null && view.getTag().equals(hybridTouchSurface.getTag())) {
            hybridHasError = true;
        } else if (donutTouchSurface != null && view.getTag().equals(donutTouchSurface.getTag())) {
            donutHasError = true;
        } else if (batteriesSlot != null && view.getTag().equals(batteriesSlot.tag)) {
            batteriesSlot.failed = true;
        } else if (importsSlot != null && view.getTag().equals(importsSlot.tag)) {
            importsSlot.failed = true;
        }
    }

    /**
     * Reads the flag set since the last onPageStarted and always hides the processing view. For
     * example, if onReceivedError fired for the supply WebView, supplyHasError is true, so the
     * error layout becomes VISIBLE and the WebView INVISIBLE; otherwise the WebView becomes
     * VISIBLE. Unlike onPageStarted, these branches call the cached views directly, so they need
     * the error, processing and WebView views to be present whenever the tile's touch surface or
     * slot is set.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (supplyTouchSurface != null && view.getTag().equals(supplyTouchSurface.getTag())) {
            if (supplyHasError) {
                supplyErrorLayout.setVisibility(View.VISIBLE);
                supplyProcessingLayout.setVisibility(View.INVISIBLE);
                supplyWebView.setVisibility(View.INVISIBLE);
            } else {
                supplyErrorLayout.setVisibility(View.INVISIBLE);
                supplyProcessingLayout.setVisibility(View.INVISIBLE);
                supplyWebView.setVisibility(View.VISIBLE);
            }
        } else if( renewablesTouchSurface != null && view.getTag().equals( renewablesTouchSurface.getTag())) {
            if( renewablesHasError ) {
                renewablesErrorLayout.setVisibility( View.VISIBLE );
                renewablesProcessingLayout.setVisibility( View.INVISIBLE );
                renewablesWebView.setVisibility(View.INVISIBLE);
            }
            else {
                renewablesErrorLayout.setVisibility(View.INVISIBLE);
                renewablesProcessingLayout.setVisibility(View.INVISIBLE);
                renewablesWebView.setVisibility(View.VISIBLE);
            }
        } else if (hybridTouchSurface != null && view.getTag().equals(hybridTouchSurface.getTag())) {
            // The same choice as the other tiles, written as ternaries: the error flag shows
            // either the error layout or the chart, never both.
            hybridErrorLayout.setVisibility(hybridHasError ? View.VISIBLE : View.INVISIBLE);
            hybridProcessingLayout.setVisibility(View.INVISIBLE);
            hybridWebView.setVisibility(hybridHasError ? View.INVISIBLE : View.VISIBLE);
        } else if( donutTouchSurface != null && view.getTag().equals( donutTouchSurface.getTag())) {
            if( donutHasError ) {
                donutErrorLayout.setVisibility( View.VISIBLE );
                donutProcessingLayout.setVisibility( View.INVISIBLE );
                donutWebView.setVisibility(View.INVISIBLE);
            }
            else {
                donutErrorLayout.setVisibility(View.INVISIBLE);
                donutProcessingLayout.setVisibility(View.INVISIBLE);
                donutWebView.setVisibility(View.VISIBLE);
            }
        } else if (batteriesSlot != null && view.getTag().equals(batteriesSlot.tag)) {
            // On failure the slot's WebView is set GONE, so the bar shows only its error view; on
            // success both the error and processing views collapse.
            if (batteriesSlot.failed) {
                batteriesSlot.errorView.setVisibility(View.VISIBLE);
                batteriesSlot.processingView.setVisibility(View.INVISIBLE);
                batteriesSlot.webView.setVisibility(View.GONE);
            } else {
                batteriesSlot.errorView.setVisibility(View.GONE);
                batteriesSlot.processingView.setVisibility(View.GONE);
                batteriesSlot.webView.setVisibility(View.VISIBLE);
            }
        } else if (importsSlot != null && view.getTag().equals(importsSlot.tag)) {
            if (importsSlot.failed) {
                importsSlot.errorView.setVisibility(View.VISIBLE);
                importsSlot.processingView.setVisibility(View.GONE);
                importsSlot.webView.setVisibility(View.GONE);
            } else {
                importsSlot.errorView.setVisibility(View.GONE);
                importsSlot.processingView.setVisibility(View.GONE);
                importsSlot.webView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Full bind: the icons, values, units and captions of the three tiles, then every chart.
     * bindViews is the lighter path and rewrites only the values.
     */
    @Override
    public void loadData() {
        // Refresh moment
        updateRefreshDate(rootView, host);

        // Each tile reads one key from the data provider, with "" as the getValue default, and
        // then formats it with "--,---" as the fallback text. selectByScreenSize chooses between
        // the phone and tablet icon resources.
        bindTile( R.id.currentRenewablesTile, selectByScreenSize(R.drawable.ico_renewables, R.drawable.ico_renewables_tablet ), formatValue(dataProvider.getValue("currentRenewableswoBatteries", ""), "--,---"), "MW", "Current renewables");
        bindTile( R.id.currentSolarTile, selectByScreenSize(R.drawable.ico_solar, R.drawable.ico_solar_tablet ), formatValue(dataProvider.getValue("currentSolar", ""), "--,---"), "MW", "Current solar");
        bindTile( R.id.currentWindTile, selectByScreenSize(R.drawable.ico_wind, R.drawable.ico_wind_tablet ), formatValue(dataProvider.getValue("currentWind", ""), "--,---"), "MW", "Current wind");

        // Charts
        bindCharts();
    }

    /**
     * Unlike setTileValue, this needs a present tile to contain all four child views. The value,
     * units and caption all go through Html.fromHtml, so markup in them is rendered rather than
     * shown as text.
     */
    private void bindTile(int viewId, int srcIcon, String val, String units, String caption) {
        View tile = rootView.findViewById(viewId);
        if (tile != null) {
            ImageView imageView = tile.findViewById(R.id.metricIcon);
            TextView statValue = tile.findViewById(R.id.statValue);
            TextView statUnits = tile.findViewById(R.id.statUnits);
            TextView statCaption = tile.findViewById(R.id.metricCaption);

            imageView.setImageResource(srcIcon);
            statValue.setText(Html.fromHtml(val));
            statUnits.setText(Html.fromHtml(units));
            statCaption.setText(Html.fromHtml(caption));
        }
    }

    /**
     * Updates the refresh time and reloads each cached chart WebView in place, without rebinding
     * the tiles or rebuilding the handlers. The listener attached in bindCharts then sees each
     * reload and updates the tile. Chart tiles are guarded with instanceof, which is false for
     * null and skips tiles that were never bound. Slots are only checked for null, so their
     * WebView is assumed to be an ISOWebView.
     */
    @Override
    public void onRefreshEmpty() {
        // Refresh moment
        updateRefreshDate(rootView, host);

        if( donutWebView instanceof ISOWebView ) {
            ((ISOWebView) donutWebView).reload();
        }
        if( renewablesWebView instanceof ISOWebView ) {
            ((ISOWebView) renewablesWebView).reload();
        }
        if( supplyWebView instanceof ISOWebView ) {
            ((ISOWebView) supplyWebView).reload();
        }
        if( hybridWebView instanceof ISOWebView ) {
            ((ISOWebView) hybridWebView).reload();
        }
        if( batteriesSlot != null && batteriesSlot.webView != null ) {
            ((ISOWebView) batteriesSlot.webView).reload();
        }
        if( importsSlot != null && importsSlot.webView != null ) {
            ((ISOWebView) importsSlot.webView).reload();
        }
    }

    /**
     * A light refresh path: only the three tile values change, and icons, captions and charts stay
     * as loadData left them. It uses the same keys and the same fallback text as loadData, so a
     * tile reads the same whichever path wrote it.
     */
    @Override
    public void bindViews() {
        // Refresh moment
        updateRefreshDate(rootView, host);

        setTileValue(R.id.currentRenewablesTile, formatValue(dataProvider.getValue("currentRenewableswoBatteries", ""), "--,---"));
        setTileValue(R.id.currentSolarTile, formatValue(dataProvider.getValue("currentSolar", ""), "--,---"));
        setTileValue(R.id.currentWindTile, formatValue(dataProvider.getValue("currentWind", ""), "--,---"));
    }
}
