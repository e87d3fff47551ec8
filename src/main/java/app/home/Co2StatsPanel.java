/*
 * Fills the CO2 section of a page with three headline figures from the shared DataManager,
 * web-loaded charts (a donut, two trend thumbnails and a historical link bar) and a reports link
 * bar. The constructor registers this panel as the callback on the GridStatusManager and
 * DataManager singletons and then calls loadData. loadData binds the figures and calls
 * setupCharts, which finds each chart's views, stores them in fields and starts the URL loads.
 * Chart web views report back through the WebEventListener methods, which match the view's tag
 * against a stored tag, set or clear a per-chart failed flag and switch between processing, error
 * and web views. bindViews later refreshes only the numbers, and onRefreshEmpty reloads the
 * charts.
 */
package app.home;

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

import java.text.DecimalFormat;

import app.event.MainPageBase;
import app.alerts.DataManager;
import app.alerts.GridStatusManager;
import app.config.AppConfig;
import app.util.ChartTouchHandler;
import app.util.DoubleRef;
import app.util.NumberParser;
import app.web.WebEventListener;

public class Co2StatsPanel extends MainPageBase implements WebEventListener {
    View co2Web;
    View co2Trend;
    View co2Processing;
    View co2Error;
    Drawable co2Background;
    /**
     * Views and failure flag for the historical chart. It stays null until setupCharts finds the
     * historical layout, and every web callback checks it for null before comparing tags.
     */
    ChartSlot historicalSlot;
    View donutWeb;
    /**
     * Replaced in the constructor by the hierarchy's root view, so each later findViewById
     * searches the whole window and not only the view passed in.
     */
    View root = null;
    EmissionsFragment fragment;
    ChartTouchHandler totalChart;
    ChartTouchHandler co2Chart;
    ChartTouchHandler historicalChart;
    ChartTouchHandler reportsChart;
    View totalWeb;
    View totalTrend;
    View totalProcessing;
    View totalTouch;
    View totalError;
    View co2Touch;
    View donutTouch;
    View donutError;
    View donutProcessing;
    /**
     * Passed as the highlight drawable to the two trend touch handlers. The link bars pass their
     * selected background instead.
     */
    Drawable touchColor;

    boolean tablet;
    /**
     * Each failed flag is cleared by onPageStarted and set by onReceivedError for the same chart.
     * onPageFinished reads it to choose between showing the error view and the web view.
     */
    boolean totalFailed;
    Drawable totalBackground;
    boolean co2Failed;
    boolean donutFailed;

    DataManager dataStore;

    /**
     * fragment, activity and dataStore are assigned before loadData runs, because loadData reads
     * strings and drawables through fragment.
     */
    public Co2StatsPanel(View root, EmissionsFragment emissionsFragment, DataManager dataStore) {
        this.root = root.getRootView();

        fragment = emissionsFragment;
        touchColor = fragment.getResources().getDrawable(R.color.calvaren_touch_color);
        tablet = IsoTodayApp.getInstance().isLargeScreen();
        this.dataStore = dataStore;
        activity = emissionsFragment.activity;

        // Creates the singleton when it is missing, so the getInstance call that follows does not
        // return null before setCallback.
        if (GridStatusManager.getInstance() == null) {
            GridStatusManager.getOrCreate(emissionsFragment.activity);
        }
        GridStatusManager.getInstance().setCallback(this);

        if (DataManager.getInstance() == null) {
            DataManager.getOrCreate(emissionsFragment.activity);
        }

        DataManager.getInstance().setCallback(this);
        // Binds the figures and starts every chart load straight away during construction.
        loadData();
    }

    /**
     * Delegates to the inherited formatValue with no prefix and a grouped-integer pattern.
     * defaultVal is passed through as the fallback text.
     */
    private String formatCount(Object value, String defaultVal) {
        return formatValue(value, defaultVal, "", "%,d ");
    }

    /**
     * Returns dflt unless value is non-null and its string is accepted by NumberParser. In that
     * case the parsed number is formatted with the DecimalFormat template. For example, if the
     * parser reads 0.41235, template "0.000" gives "0.412", and a failed parse returns dflt
     * unchanged.
     */
    private String formatDecimal(Object value, String dflt, String template) {
        if (value != null) {
            // Receives the parsed number through its value field.
            DoubleRef dval = new DoubleRef(0.0);
            String str = value.toString();
            if (NumberParser.parse(str, dval)) {
                DecimalFormat df = new DecimalFormat(template);
                dflt = df.format(dval.value);
            }
        }
        return dflt;
    }

    /**
     * Finds the stat block by id anywhere under root and fills its icon, value, units and caption.
     * The texts go through Html.fromHtml so markup such as subscripts renders. A missing block is
     * skipped. Inside a present block, the icon, value and caption views must exist, and only the
     * units view may be absent.
     */
    private void bindStat(int id, int icoId, String val, String units, String caption) {

        View v = root.findViewById(id);
        final int ICO_DEFAULT = R.id.metricIcon;
        final int STAT_VALUE = R.id.statValue;
        final int STAT_UNITS = R.id.statUnits;
        final int CAPTION_TEXT = R.id.metricCaption;

        if (v != null) {
            ImageView image = (ImageView) v.findViewById(ICO_DEFAULT);
            TextView vText = (TextView) v.findViewById(STAT_VALUE);
            TextView uText = (TextView) v.findViewById(STAT_UNITS);
            TextView cText = (TextView) v.findViewById(CAPTION_TEXT);
           image.setImageResource(icoId);
            vText.setText(Html.fromHtml(val));
            if (uText != null) {
                uText.setText(Html.fromHtml(units));
            }
            cText.setText(Html.fromHtml(caption));
        }
    }

    /**
     * Hides the error view, starts loading the configured URL into the slot's web view while
     * keeping it hidden, and hides the processing view. onPageStarted and onPageFinished then
     * drive visibility. Nothing loads when the URL is null or empty or the web view is not an
     * ISOWebView.
     */
    private void setupSlot(ChartSlot slot, int key) {
        String url = AppConfig.getInstance().getUrl(key);

        if (slot.error != null) {
            slot.error.setVisibility(View.GONE);
        }

        if (url != null && url.length() > 0) {
            if (slot.web != null && slot.web instanceof ISOWebView) {
                ISOWebView web = (ISOWebView) slot.web;
                web.setExternalWebListener(this);
                web.loadUrl(url);
                web.setVisibility(View.GONE);
                // The callbacks compare a view's tag to slot.tag to route its events to this slot.
                web.setTag(slot.tag);
            }
        }

        if (slot.processing != null) {
            slot.processing.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares one trend thumbnail inside layout. It shows the frame, renders the HTML caption and
     * hides the error view. If a URL is configured, it tags the web view, registers this panel as
     * its listener, starts the load and makes the web view visible. This differs from setupSlot,
     * which keeps the web view hidden.
     */
    private void setupTrend(View layout, View surface, int key, String caption, String tag) {
        String linkUrl = AppConfig.getInstance().getUrl(key);
        View webLayout = layout.findViewById(R.id.isoWebView);
        View processingLayout = layout.findViewById(R.id.processingImageLayout);
        View errorLayout = layout.findViewById(R.id.errorImageLayout);
        View captionText = layout.findViewById(R.id.captionText);
        View goImage = layout.findViewById(R.id.goImage);
        View frame_image = layout.findViewById(R.id.frameImage);
        if (frame_image != null) {
            frame_image.setVisibility(View.VISIBLE);
        }
        if (captionText != null && captionText instanceof TextView) {
            TextView text = (TextView) captionText;
            text.setText(Html.fromHtml(caption));
        }

        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }

        // The web view is only touched when a non-empty URL is configured and the layout contains
        // an ISOWebView. Otherwise the thumbnail stays without content.
        if (linkUrl != null && linkUrl.length() > 0 && webLayout != null) {
            if (webLayout instanceof ISOWebView) {
                ISOWebView web = (ISOWebView) webLayout;
                web.setTag(tag);
                web.setExternalWebListener(this);
                web.loadUrl(linkUrl);
                webLayout.setVisibility(View.VISIBLE);
            }
        }

        if (processingLayout != null) {
            processingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces only the value text of a stat block, leaving the icon, units and caption that
     * bindStat set. A missing block is ignored.
     */
    private void setStatValue(int id, String value) {

        View v = root.findViewById(id);
        final int STAT_VALUE = R.id.statValue;

        if (v != null) {
            TextView vText = (TextView) v.findViewById(STAT_VALUE);
            vText.setText(Html.fromHtml(value));
        }
    }

    private void setVisibilityIfPresent(View item, int visibility) {
        if (item != null) {
            item.setVisibility(visibility);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        if (totalTouch != null && view.getTag().equals(totalTouch.getTag())) {
            totalFailed = false;
            setVisibilityIfPresent(totalProcessing, View.VISIBLE);
            setVisibilityIfPresent(totalError, View.INVISIBLE);
            setVisibilityIfPresent(totalWeb, View.INVISIBLE);
        }

        if (co2Touch != null && view.getTag().equals(co2Touch.getTag())) {
            co2Failed = false;
            setVisibilityIfPresent(co2Processing, View.VISIBLE);
            setVisibilityIfPresent(co2Error, View.INVISIBLE);
            setVisibilityIfPresent(co2Web, View.INVISIBLE);
        }

        if (donutTouch != null && view.getTag().equals(donutTouch.getTag())) {
            donutFailed = false;
            setVisibilityIfPresent(donutProcessing,View.VISIBLE);
            setVisibilityIfPresent(donutError, View.INVISIBLE);
            setVisibilityIfPresent(donutWeb, View.INVISIBLE);
        }

        // The historical slot uses GONE where the other charts use INVISIBLE, so its error and web
        // views give up their layout space while loading.
        if (historicalSlot != null && view.getTag().equals(historicalSlot.tag)) {
            historicalSlot.failed = false;
            setVisibilityIfPresent(historicalSlot.processing, View.VISIBLE);
            setVisibilityIfPresent(historicalSlot.error, View.GONE);
            setVisibilityIfPresent(historicalSlot.web, View.GONE);
        }


    }

        @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (co2Touch != null && view.getTag().equals(co2Touch.getTag())) {
                co2Failed = true;
        } else if (totalTouch != null && view.getTag().equals(totalTouch.getTag())) {
                totalFailed = true;
        } else if (donutTouch != null && view.getTag().equals(donutTouch.getTag())) {
            donutFailed = true;
        } else if (historicalSlot != null && view.getTag().equals(historicalSlot.tag)) {
            historicalSlot.failed = true;
        }
    }


    @Override
    public void onPageFinished(WebView view, String url) {

        if (totalTouch != null && view.getTag().equals(totalTouch.getTag())) {
            if (totalFailed) {
                totalError.setVisibility(View.VISIBLE);
                totalProcessing.setVisibility(View.INVISIBLE);
                totalWeb.setVisibility(View.INVISIBLE);
            } else {
                totalError.setVisibility(View.INVISIBLE);
                totalProcessing.setVisibility(View.INVISIBLE);
                totalWeb.setVisibility(View.VISIBLE);
            }
        } else if (co2Touch != null && view.getTag().equals(co2Touch.getTag())) {
            if (co2Failed) {
                co2Error.setVisibility(View.VISIBLE);
                co2Processing.setVisibility(View.INVISIBLE);
                co2Web.setVisibility(View.INVISIBLE);
            } else {
                co2Error.setVisibility(View.INVISIBLE);
                co2Processing.setVisibility(View.INVISIBLE);
                co2Web.setVisibility(View.VISIBLE);
            }
        } else if (donutTouch != null && view.getTag().equals(donutTouch.getTag())) {
            if (donutFailed) {
                donutError.setVisibility(View.VISIBLE);
                donutProcessing.setVisibility(View.INVISIBLE);
                donutWeb.setVisibility(View.INVISIBLE);
            } else {
                donutError.setVisibility(View.INVISIBLE);
                donutProcessing.setVisibility(View.INVISIBLE);
                donutWeb.setVisibility(View.VISIBLE);
            }
        } else if (historicalSlot != null && view.getTag().equals(historicalSlot.tag)) {
            if (historicalSlot.failed) {
                historicalSlot.error.setVisibility(View.VISIBLE);
                historicalSlot.processing.setVisibility(View.INVISIBLE);
                historicalSlot.web.setVisibility(View.GONE);
            } else {
                historicalSlot.error.setVisibility(View.GONE);
                historicalSlot.processing.setVisibility(View.GONE);
                historicalSlot.web.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void loadData() {
        DataManager stats =  DataManager.getInstance();
        if (stats == null) {
            stats = DataManager.getOrCreate(MainActivity.getInstance());
        }

        MainPageBase.updateRefreshDate(root, fragment);
        bindStat(R.id.currentCO2Emissions, selectByScreenSize(R.drawable.ico_co2, R.drawable.ico_co2_tablet), formatCount(stats.getValue("currentCo2", ""), "--,---"), fragment.getString(R.string.current_co2_emission_units), fragment.getString(R.string.current_co2_emission_text));
        bindStat(R.id.currentCO2EmissionRate, selectByScreenSize(R.drawable.ico_co2_rate, R.drawable.ico_co2_rate_tablet), formatDecimal(stats.getValue("currentCo2intensity", ""), "-.---", "0.000"), fragment.getString(R.string.current_co2_emission_rate_units), fragment.getString(R.string.current_co2_emission_rate_text));
        // The reduction is not parsed or formatted. The raw value, or the "--" default passed to
        // getValue, simply gets a percent sign appended, giving "--%" in the fallback case.
        String reduction = stats.getValue("co2Reduction", "--") + "%";
        bindStat(R.id.reductionInCO2Emissions, selectByScreenSize(R.drawable.ico_co2_reduction, R.drawable.ico_co2_reduction_tablet), reduction, fragment.getString(R.string.current_co2_reduction_units), fragment.getString(R.string.current_co2_reduction_text));

        // setupCharts starts every chart URL load again, so each loadData call restarts all charts
        // as well as rebinding the numbers.
        setupCharts();
    }

    @Override
    public void onRefreshEmpty() {
        MainPageBase.updateRefreshDate(root, fragment);
        if (donutWeb instanceof ISOWebView) {
            ((ISOWebView) donutWeb).reload();
        }
        if (co2Web instanceof ISOWebView) {
            ((ISOWebView) co2Web).reload();
        }
        if (totalWeb instanceof ISOWebView) {
            ((ISOWebView) totalWeb).reload();
        }
        if (historicalSlot != null) {
            View w = historicalSlot.web;
            if (w != null) {
                ((ISOWebView) w).reload();
            }
        }
    }

    @Override
    public void bindViews() {
        DataManager stats =  DataManager.getInstance();
        MainPageBase.updateRefreshDate(root, fragment);
        setStatValue(R.id.currentCO2Emissions, formatCount(stats.getValue("currentCo2", ""), "--,---"));
        setStatValue(R.id.currentCO2EmissionRate, formatDecimal(stats.getValue("currentCo2intensity", ""), "-.---", "0.000"));
        setStatValue(R.id.reductionInCO2Emissions, stats.getValue("co2Reduction", "--") + "%");
    }

    /**
     * Configures each of five layouts that exists under root. The donut shows only its web view.
     * The two trend thumbnails get backgrounds, captions, URL loads and touch handlers. The
     * historical and reports link bars get a background pair chosen by the tablet flag and a touch
     * handler keyed by a tag string. The fields assigned here are what the web callbacks and
     * onRefreshEmpty use, so a chart's callbacks match nothing until this has run.
     */
    public void setupCharts() {
        /* Setup the donut chart */
        View donutLayout = root.findViewById(R.id.donutChart);
        if (donutLayout != null) {
            donutTouch = donutLayout.findViewById(R.id.touchSurface);
            donutProcessing = donutLayout.findViewById(R.id.processingImageLayout);
            donutError = donutLayout.findViewById(R.id.errorImageLayout);
            donutWeb = donutLayout.findViewById(R.id.isoWebView);
            String url = AppConfig.getInstance().getUrl(R.string.url_c02_pie);
            View captionText = donutLayout.findViewById(R.id.captionText);
            View goImage = donutLayout.findViewById(R.id.goImage);
            View frameImage = donutLayout.findViewById(R.id.frameImage);
            View captionTextBG = donutLayout.findViewById(R.id.captionTextBG);
            // The donut hides its caption, caption background and go arrow, leaving only the chart
            // itself.
            if (captionTextBG != null) {
                captionTextBG.setVisibility(View.GONE);
            }
            if (captionText != null) {
                captionText.setVisibility(View.GONE);
            }
            if (goImage != null) {
                goImage.setVisibility(View.GONE);
            }
            if (donutError != null) {
                donutError.setVisibility(View.GONE);
            }

            // The touch surface is hidden but gets the same tag as the donut web view, because the
            // web callbacks route donut events by comparing against donutTouch's tag.
            if (donutTouch != null) {
                donutTouch.setVisibility(View.GONE);
                donutTouch.setTag("SUPPLY_HOME_INDEX");
            }



            // The web view is shown as soon as its load starts. onPageStarted then makes it
            // invisible until onPageFinished decides between the chart and the error view.
            if (url != null && url.length() > 0) {
                if (donutWeb != null && donutWeb instanceof ISOWebView) {
                    ISOWebView web = (ISOWebView) donutWeb;
                    web.setExternalWebListener(this);
                    web.loadUrl(url);
                    web.setVisibility(View.VISIBLE);
                    web.setTag("SUPPLY_HOME_INDEX");
                }
            }
            if (donutProcessing != null) {
                donutProcessing.setVisibility(View.GONE);
            }
        }

        /* Setup the total CO2 emissions trend */
        View totalImageLayout = root.findViewById(R.id.totalCo2Trend);
        if (totalImageLayout != null) {
            // Each trend layout gets its own background drawable, and the layout itself is kept as
            // totalTrend or co2Trend.
            totalBackground = fragment.getResources().getDrawable(R.color.calvaren_co2_totals_trend_thumb_background);
            totalImageLayout.setBackground(totalBackground);
            totalTouch = totalImageLayout.findViewById(R.id.touchSurface);
            totalTrend = totalImageLayout;
            totalError = totalImageLayout.findViewById(R.id.errorImageLayout);
            totalProcessing = totalImageLayout.findViewById(R.id.processingImageLayout);
            totalWeb = totalImageLayout.findViewById(R.id.isoWebView);
            setupTrend(totalImageLayout, totalTouch, R.string.url_c02_total_btn, "Total CO<sub><small><small>2</small></small></sub> trend", "CO2_TOTALS_CHART");
            // The handler gets the touch surface, the whole layout, the fragment twice, the tag
            // CO2_TOTALS_CHART and the shared touchColor highlight.
            totalChart = new ChartTouchHandler(totalImageLayout.findViewById(R.id.touchSurface), totalImageLayout, fragment, fragment, "CO2_TOTALS_CHART", touchColor);
        }

        /* Setup the CO2 emissions trend */
        View imageLayout = root.findViewById(R.id.co2Trend);
        if (imageLayout != null) {
            co2Background = fragment.getResources().getDrawable(R.color.calvaren_co2_trend_thumb_background);
            imageLayout.setBackground(co2Background);
            co2Touch = imageLayout.findViewById(R.id.touchSurface);
            co2Trend = imageLayout;
            co2Error = imageLayout.findViewById(R.id.errorImageLayout);
            co2Processing = imageLayout.findViewById(R.id.processingImageLayout);
            co2Web = imageLayout.findViewById(R.id.isoWebView);
            setupTrend(imageLayout, co2Touch, R.string.url_c02_btn, "CO<sub><small><small>2</small></small></sub> trend", "CO2_CHART");
            co2Chart = new ChartTouchHandler(imageLayout.findViewById(R.id.touchSurface), imageLayout, fragment, fragment, "CO2_CHART", touchColor);
        }
        /* Setup the CO2 emmissions historic chart */
        Drawable chevronLinks = fragment.getResources().getDrawable(R.drawable.ico_right_arrow);
        View historicalChartLayout = root.findViewById(R.id.goToHistoricalCO2Trend);
        // Reused by the reports bar below, which assigns it again before passing it on.
        Drawable linkSelected = null;
        if (historicalChartLayout != null) {
           // tablet is read once in the constructor, so the large or small background pair stays
           // fixed for this panel's lifetime.
           if (tablet) {
                historicalChartLayout.setBackground(fragment.getResources().getDrawable(R.drawable.link_bar_background_large_single));
               linkSelected = fragment.getResources().getDrawable(R.drawable.link_bar_background_large_single_selected);
            } else {
                historicalChartLayout.setBackground(fragment.getResources().getDrawable(R.drawable.link_bar_background_small_single));
                linkSelected = fragment.getResources().getDrawable(R.drawable.link_bar_background_small_single_selected);
            }

            View processing = historicalChartLayout.findViewById(R.id.processingImage);
            View error = historicalChartLayout.findViewById(R.id.errorImage);
            View web = historicalChartLayout.findViewById(R.id.isoWebView);
            View touch = historicalChartLayout.findViewById(R.id.touchSurface);

            // Only this chart is tracked through a ChartSlot. setupSlot puts the same tag on its
            // web view, which is what lets the callbacks match historicalSlot.tag.
            historicalSlot = new ChartSlot(processing, error, web, touch, "CO2_HISTORICAL_CHART");
            setupSlot(historicalSlot, R.string.url_c02_historical_btn);

            TextView linkBarText = (TextView) historicalChartLayout.findViewById(R.id.linkBarText);
            ImageView linkBarGoImage = (ImageView) historicalChartLayout.findViewById(R.id.linkBarGoIcon);
            // The link bar's go icon and text views must exist in the layout, because they are
            // used without checks.
            linkBarGoImage.setImageDrawable(chevronLinks);
            linkBarText.setText(Html.fromHtml("Historical CO<sub><small>2</small></sub> trend"));
            historicalChart = new ChartTouchHandler(historicalChartLayout.findViewById(R.id.touchSurface), historicalChartLayout, fragment, fragment, "CO2_HISTORICAL_CHART", linkSelected);
        }

        Drawable caretLinks = fragment.getResources().getDrawable(R.drawable.ico_right_arrow);
        // The reports bar has no web view or failure state. It only gets a background, caption,
        // icons and a touch handler tagged ADDITIONAL_EMISSIONS_REPORTS.
        View reportLayout = root.findViewById(R.id.gotToReports);
        if (reportLayout != null) {
            if (tablet) {
                reportLayout.setBackground(fragment.getResources().getDrawable(R.drawable.link_bar_background_large_single));
                linkSelected = fragment.getResources().getDrawable(R.drawable.link_bar_background_large_single_selected);
            } else {
                reportLayout.setBackground(fragment.getResources().getDrawable(R.drawable.link_bar_background_small_single));
                linkSelected = fragment.getResources().getDrawable(R.drawable.link_bar_background_small_single_selected);
            }

            TextView linkBarText = (TextView) reportLayout.findViewById(R.id.linkBarText);
            ImageView linkBarGoImage = (ImageView) reportLayout.findViewById(R.id.linkBarGoIcon);
            ImageView linkBarImage = (ImageView) reportLayout.findViewById(R.id.linkBarImage);
            linkBarGoImage.setImageDrawable(caretLinks);
            linkBarText.setText(R.string.additional_reports_caption);
            linkBarImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ico_reports));
            reportsChart = new ChartTouchHandler(reportLayout.findViewById(R.id.touchSurface), reportLayout, fragment, fragment, "ADDITIONAL_EMISSIONS_REPORTS", linkSelected);
        }
    }

    /**
     * Groups the views of one web chart. failed is cleared on page start and set on error; when
     * set, onPageFinished shows the error view.
     */
    public final class ChartSlot {
        public View processing;
        public View error;
        public View web;
        public View touch;
        public String tag;
        public boolean failed;

        public ChartSlot(View proc, View err, View wv, View tc, String t) {
            processing = proc;
            error = err;
            web = wv;
            touch = tc;
            tag = t;
        }
    }

}
