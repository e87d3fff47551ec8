/*
 * Builds and refreshes the home screen: four chart thumbnails (capacity, demand trend, renewables,
 * hybrids) shown in ISOWebView instances, a stack of navigation link bars, and alert status cards
 * built from an active-events JSON payload. The constructor records views and preferences, makes
 * sure four singleton managers exist, registers itself as their callback, and then calls loadData
 * to wire the charts and links. Web callbacks find their chart by comparing the web view's tag
 * with that chart's touch surface tag. For each chart, onPageStarted clears a failed flag,
 * onReceivedError sets it and onPageFinished reads it to show either the chart or its error
 * layout. bindViews takes the "ActiveEvents" bundle to populateStatus, which clears and rebuilds
 * the cards through addStatusCard and addNoticeItem and then sets the summary row with
 * updateStatusIcons.
 */
package app.home;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import app.alerts.AlertSource;
import app.alerts.ActiveEventsManager;
import app.alerts.AlertsManager3;
import app.alerts.DataManager;
import app.alerts.GridStatusManager;
import app.event.MainPageBase;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Web.ISOWebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConfig;
import app.util.ChartTouchHandler;

import app.web.WebEventListener;

import app.briefing3.PageRegistry;

/**
 * Implements WebEventListener so the chart web views report page start, error and finish back to
 * this object, which then switches each chart between its processing, error and content layouts.
 */
public class HomeView extends MainPageBase implements WebEventListener {

    /**
     * Parses alert timestamps that carry no zone field; the zone is set to UTC here in the
     * constructor and again before each parse in addNoticeItem, so the parsed Date is an absolute
     * instant.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Formats the notice date part; addNoticeItem sets its zone to America/Los_Angeles before each
     * use, so the zone set in the constructor does not reach the displayed text.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Formats the start and end clock times of a notice; like dateFormat, it gets the Los Angeles
     * zone in addNoticeItem before use.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    MainActivity activity;
    HomeFragment cardHost;
    SharedPreferences prefs;
    /**
     * Touch handlers for the chart tiles and link bars; loadData assigns linkTile several times,
     * so it ends up holding the last handler created, which is the flex bar's when that bar
     * exists.
     */
    ChartTouchHandler linkTile, demandTrendTile, hybridTile;
    private final Typeface futuraBookFont;
    /**
     * tabletMode is read once from isLargeScreen at construction. Each failed flag belongs to one
     * chart: onPageStarted clears it, onReceivedError sets it, and onPageFinished reads it.
     */
    boolean tabletMode, renewablesFailed, demandFailed, capacityFailed, hybridFailed;
    /**
     * Per-chart views found in loadData; they stay null when a chart layout is absent, which is
     * why the web callbacks check the touch surface for null before touching the rest.
     */
    View renewablesView, renewablesProcessingLayout, renewablesErrorLayout, renewablesWebView;
    View rootView, demandView, hybridView;
    View capacityProcessingLayout, capacityErrorLayout, capacityWebView, hybridProcessingLayout, hybridErrorLayout,
            hybridWebView, demandProcessingLayout, demandErrorLayout, demandWebView;
    /**
     * Chart tile backgrounds loaded from color resources; touchColor is the pressed-state drawable
     * handed to each chart's ChartTouchHandler.
     */
    Drawable demandBackground, renewablesBackground, hybridBackground, touchColor;

    /**
     * Each chart's touch surface tag is the key that the web callbacks compare with the reporting
     * web view's tag to tell the charts apart.
     */
    View renewablesTouchSurface, demandTouchSurface, hybridTouchSurface, capacityTouchSurface;

    /**
     * Source of ids for inflated notice rows: populateStatus resets it to 10000 and addNoticeItem
     * increments it before use, so the first row gets 10001, the second 10002, and so on.
     */
    int nextViewId;
    DataManager dataStore;

    /**
     * Sets the date format zones, stores the views and preferences, creates each manager singleton
     * if needed and registers this as its callback, then builds the page. loadData comes last
     * because it reads rootView, cardHost, tabletMode and touchColor, all assigned above.
     */
    public HomeView(View parentView, HomeFragment fragment, DataManager dataManagerInstance, MainActivity mainActivity) {
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormat.setTimeZone(TimeZone.getTimeZone("PST"));
        prefs = IsoTodayApp.getInstance().getPrefs();

        activity = mainActivity;
        rootView = parentView.getRootView();
        cardHost = fragment;

        touchColor = fragment.getResources().getDrawable(R.color.calvaren_touch_color);
        tabletMode = IsoTodayApp.getInstance().isLargeScreen();
        dataStore = dataManagerInstance;
        futuraBookFont = ResourcesCompat.getFont(mainActivity, R.font.futura_book);

        // Each manager is created with the activity only when getInstance returns null, so the
        // following getInstance call has an object to register this view on.
        if (GridStatusManager.getInstance() == null) {
            GridStatusManager.getOrCreate(mainActivity);
        }
        GridStatusManager.getInstance().setCallback(this);
        if (DataManager.getInstance() == null) {
            DataManager.getOrCreate(mainActivity);
        }
        DataManager.getInstance().setCallback(this);
        if (ActiveEventsManager.getInstance() == null) {
            ActiveEventsManager.createInstance(mainActivity);
        }
        ActiveEventsManager.getInstance().setListener(this);
        if (AlertsManager3.getInstance() == null) {
            AlertsManager3.getOrCreate(mainActivity);
        }
        AlertsManager3.getInstance().setCallback(this);

        loadData();
    }

    // Advanced settings: alert details are hidden by hide_alerts, unless debug is treated like release.
    private boolean shouldTreatDebugAsRelease() {
        // Returns true only when "treat_debug_like_release" is stored as false and "hide_alerts"
        // is true. With neither key stored the defaults give !true && false, so the result is
        // false. A preference read failure is logged and also yields false. populateStatus uses
        // the result to suppress the alert cards.
        try {
            return !prefs.getBoolean("treat_debug_like_release", true) && prefs.getBoolean("hide_alerts", false);
        } catch (Exception e) {
            logError(e);
        }
        return false;
    }

    /**
     * Prepares one chart thumbnail from the layout ids it shares with the other charts. It shows
     * the frame, sets the caption from HTML, hides the error layout, and loads the configured URL
     * into the ISOWebView. The tag is set before loadUrl so that the web callbacks for this view
     * can already be matched to its chart.
     */
    private void setupChartThumb(View thumbLayoutArg, View touchSurfaceArg, int urlIdArg, String caption, String tag) {
        String chartUrl = AppConfig.getInstance().getUrl(urlIdArg);
        View webViewArg = thumbLayoutArg.findViewById(R.id.isoWebView);
        View processingLayout = thumbLayoutArg.findViewById(R.id.processingImageLayout);
        View errorImageLayout = thumbLayoutArg.findViewById(R.id.errorImageLayout);
        View captionText = thumbLayoutArg.findViewById(R.id.captionText);
        View goImage = thumbLayoutArg.findViewById(R.id.goImage);
        View frameImage = thumbLayoutArg.findViewById(R.id.frameImage);
        if (frameImage != null)
            frameImage.setVisibility(View.VISIBLE);
        if (null != captionText && captionText instanceof TextView)
            ((TextView) captionText).setText(Html.fromHtml(caption));
        if (null != errorImageLayout)
            errorImageLayout.setVisibility(View.GONE);
        // A null or empty configured URL leaves the web view untouched; only the processing layout
        // is hidden below, so the tile shows no chart content.
        if (null != chartUrl && chartUrl.length() > 0) {
            if (null != webViewArg && (webViewArg instanceof ISOWebView)) {
                ISOWebView webView = (ISOWebView) webViewArg;
                webView.setTag(tag);
                webView.setExternalWebListener(this);
                webView.loadUrl(chartUrl);
                webView.setVisibility(View.VISIBLE);
            }
        }
        // Hidden right after loading starts; onPageStarted makes it visible again when the web
        // view reports the start of the load.
        if (null != processingLayout)
            processingLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the summary row in one of three states. When normal is false the state is "Unknown"
     * with a yellow square. When all three counts are zero or details are suppressed, the state is
     * "Normal" with a green square. Otherwise the count views are shown and the normal heading and
     * icon are hidden. Since && binds tighter than ||, counts 0, 0, 2 with details allowed reach
     * the third state.
     */
    private void updateStatusIcons(int eventsCount, int inEffectEventsCount, int upcomingEventsCount, boolean ok, boolean normal, boolean dontShowAlertsDetail) {
        try {
            TextView icon2 = rootView.findViewById(R.id.icon2);
            ImageButton arrowButton2 = rootView.findViewById(R.id.arrow_button2);
            TextView iconInEffect2 = rootView.findViewById(R.id.icon_ineffect2);
            TextView headingInEffect2 = rootView.findViewById(R.id.heading_ineffect2);
            TextView upcomingIcon2 = rootView.findViewById(R.id.upcoming_icon2);
            TextView headingUpcoming2 = rootView.findViewById(R.id.heading_upcoming2);
            TextView headingTiming2 = rootView.findViewById(R.id.heading_timing2);
            TextView headingNormal = rootView.findViewById(R.id.heading_normal);
            TextView iconNormal = rootView.findViewById(R.id.icon_normal);
            TextView upcomingSpacer2 = rootView.findViewById(R.id.upcoming_spacer2);

            if (!normal) {
                if (null != icon2) icon2.setVisibility(View.INVISIBLE);
                if (null != upcomingSpacer2) upcomingSpacer2.setVisibility(View.INVISIBLE);
                if (null != arrowButton2) arrowButton2.setVisibility(View.INVISIBLE);
                if (null != iconInEffect2) iconInEffect2.setVisibility(View.INVISIBLE);
                if (null != headingInEffect2) headingInEffect2.setVisibility(View.INVISIBLE);
                if (null != upcomingIcon2) upcomingIcon2.setVisibility(View.INVISIBLE);
                if (null != headingUpcoming2) headingUpcoming2.setVisibility(View.INVISIBLE);
                if (null != headingTiming2) headingTiming2.setVisibility(View.INVISIBLE);
                if (null != upcomingSpacer2) upcomingSpacer2.setVisibility(View.INVISIBLE);
                if (null != headingNormal) headingNormal.setText("Unknown");
                if (null != headingNormal) headingNormal.setVisibility(View.VISIBLE);
                if (null != iconNormal) iconNormal.setBackgroundResource(R.drawable.card_today_yellow_square);
                // The first two states fall through to make iconNormal visible after the if chain;
                // returning here when it is missing avoids dereferencing null there.
                if (null == iconNormal) return;
            } else if (eventsCount == 0 && inEffectEventsCount == 0 && upcomingEventsCount == 0 || dontShowAlertsDetail) {
                if (null != icon2) icon2.setVisibility(View.INVISIBLE);
                if (null != upcomingSpacer2) upcomingSpacer2.setVisibility(View.INVISIBLE);
                if (null != arrowButton2) arrowButton2.setVisibility(View.INVISIBLE);
                if (null != iconInEffect2) iconInEffect2.setVisibility(View.INVISIBLE);
                if (null != headingInEffect2) headingInEffect2.setVisibility(View.INVISIBLE);
                if (null != upcomingIcon2) upcomingIcon2.setVisibility(View.INVISIBLE);
                if (null != headingUpcoming2) headingUpcoming2.setVisibility(View.INVISIBLE);
                if (null != headingTiming2) headingTiming2.setVisibility(View.INVISIBLE);
                if (null != upcomingSpacer2) upcomingSpacer2.setVisibility(View.INVISIBLE);
                if (null != headingNormal) headingNormal.setText("Normal");
                if (null != headingNormal) headingNormal.setVisibility(View.VISIBLE);
                if (null != iconNormal) iconNormal.setBackgroundResource(R.drawable.card_today_green_square);
                if (null == iconNormal) return;
            } else {
                // The count state returns right away so that the iconNormal visibility step after
                // the chain does not run and the icon stays hidden.
                for (View countView : new View[]{icon2, upcomingSpacer2, arrowButton2, iconInEffect2, headingInEffect2, upcomingIcon2, headingUpcoming2, headingTiming2})
                    if (null != countView) countView.setVisibility(View.VISIBLE);
                if (null != headingNormal) headingNormal.setVisibility(View.INVISIBLE);
                if (null != iconNormal) iconNormal.setVisibility(View.INVISIBLE);
                return;
            }
            iconNormal.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Gives the card header a single-edge background when its notice list is empty or collapsed
     * (GONE), and a top-edge background when the list is expanded with rows below it. Both screen
     * sizes use the same pair of drawables.
     */
    private void updateCardBackground(ConstraintLayout fixedLayout, LinearLayout hiddenViewLayout) {
        try {
            boolean largeScreenMode = false;
            if (IsoTodayApp.getInstance().isLargeScreen())
                largeScreenMode = true;

            if (largeScreenMode) {
                if (hiddenViewLayout.getChildCount() == 0 || hiddenViewLayout.getVisibility() == View.GONE)
                    fixedLayout.setBackgroundResource(R.drawable.card_edge_single);
                else
                    fixedLayout.setBackgroundResource(R.drawable.card_edge_top);
            } else {
                if (hiddenViewLayout.getChildCount() == 0 || hiddenViewLayout.getVisibility() == View.GONE)
                    fixedLayout.setBackgroundResource(R.drawable.card_edge_single);
                else
                    fixedLayout.setBackgroundResource(R.drawable.card_edge_top);
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Prints the exception's stack trace; if anything in this block throws, that second exception
     * is printed instead, so logging never propagates an error to the caller.
     */
    private void logError(Exception e) {
        try {
            prefs.getBoolean("treat_debug_like_release", false);
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Ends a chart load by hiding the processing layout and showing either the error layout or the
     * web view, depending on the failed flag for that load. Charts are checked in the order
     * demand, renewables, capacity, hybrid. The reporting view needs a non-null tag, since equals
     * is called on it.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (null != demandTouchSurface && view.getTag().equals(demandTouchSurface.getTag())) {
            if (demandFailed) {
                demandErrorLayout.setVisibility(View.VISIBLE);
                demandProcessingLayout.setVisibility(View.INVISIBLE);
                demandWebView.setVisibility(View.INVISIBLE);
            } else {
                demandErrorLayout.setVisibility(View.INVISIBLE);
                demandProcessingLayout.setVisibility(View.INVISIBLE);
                demandWebView.setVisibility(View.VISIBLE);
            }
        } else if (null != renewablesTouchSurface && view.getTag().equals(renewablesTouchSurface.getTag())) {
            if (renewablesFailed) {
                renewablesErrorLayout.setVisibility(View.VISIBLE);
                renewablesProcessingLayout.setVisibility(View.INVISIBLE);
                renewablesWebView.setVisibility(View.INVISIBLE);
            } else {
                renewablesErrorLayout.setVisibility(View.INVISIBLE);
                renewablesProcessingLayout.setVisibility(View.INVISIBLE);
                renewablesWebView.setVisibility(View.VISIBLE);
            }
        } else if (null != capacityTouchSurface && view.getTag().equals(capacityTouchSurface.getTag())) {
            if (capacityFailed) {
                capacityErrorLayout.setVisibility(View.VISIBLE);
                capacityProcessingLayout.setVisibility(View.INVISIBLE);
                capacityWebView.setVisibility(View.INVISIBLE);
            } else {
                capacityErrorLayout.setVisibility(View.INVISIBLE);
                capacityProcessingLayout.setVisibility(View.INVISIBLE);
                capacityWebView.setVisibility(View.VISIBLE);
            }
        } else if (null != hybridTouchSurface && view.getTag().equals(hybridTouchSurface.getTag())) {
            // Same result as the other charts in compact form: the error layout is shown only on
            // failure, and the web view only on success.
            hybridErrorLayout.setVisibility(hybridFailed ? View.VISIBLE : View.INVISIBLE);
            hybridProcessingLayout.setVisibility(View.INVISIBLE);
            hybridWebView.setVisibility(hybridFailed ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Rebuilds the page content. The capacity chart is set up inline with its caption, frame, go
     * image and touch surface hidden. Demand, renewables and hybrids go through setupChartThumb
     * and get a ChartTouchHandler. Four link bars follow, styled by tabletMode. Any section whose
     * layout id is not found in rootView is skipped.
     */
    @Override
    public void loadData() {
        updateRefreshDate(rootView, cardHost);

        // Capacity chart
        View frameImage;
        View goImage;
        View captionText;
        View captionTextBG;
        {
            String chartUrl;

            // The capacity tile keeps only its web view: background, caption, frame, go image and
            // touch surface are hidden. goImage is used without a null check, so the capacity
            // layout must contain it.
            View capacityChart = rootView.findViewById(R.id.capacityDisplay);
            if (null != capacityChart) {
                capacityTouchSurface = capacityChart.findViewById(R.id.touchSurface);
                capacityProcessingLayout = capacityChart.findViewById(R.id.processingImageLayout);
                capacityErrorLayout = capacityChart.findViewById(R.id.errorImageLayout);
                capacityWebView = capacityChart.findViewById(R.id.isoWebView);
                chartUrl = AppConfig.getInstance().getUrl(R.string.url_capacity);
                captionText = capacityChart.findViewById(R.id.captionText);
                goImage = capacityChart.findViewById(R.id.goImage);
                frameImage = capacityChart.findViewById(R.id.frameImage);

                capacityChart.setBackground(cardHost.getResources().getDrawable(R.color.white));
                captionTextBG = capacityChart.findViewById(R.id.captionTextBG);
                if (captionTextBG != null)
                    captionTextBG.setVisibility(View.GONE);
                if (frameImage != null)
                    frameImage.setVisibility(View.GONE);
                if (captionText != null)
                    captionText.setVisibility(View.GONE);
                goImage.setVisibility(View.GONE);
                if (null != capacityErrorLayout)
                    capacityErrorLayout.setVisibility(View.GONE);
                if (null != capacityTouchSurface) {
                    capacityTouchSurface.setVisibility(View.GONE);
                    // The same "CAPACITY_CHART" tag is placed on the web view below; the web
                    // callbacks match the two tags to recognize the capacity chart.
                    capacityTouchSurface.setTag("CAPACITY_CHART");
                }
                if (null != chartUrl && chartUrl.length() > 0) {
                    if (null != capacityWebView && (capacityWebView instanceof ISOWebView)) {
                        ISOWebView webView = (ISOWebView) capacityWebView;
                        webView.setExternalWebListener(this);
                        webView.loadUrl(chartUrl);
                        webView.setVisibility(View.VISIBLE);
                        webView.setTag("CAPACITY_CHART");
                    }
                }
                // The capacity processing layout is hidden here for the same reason as in
                // setupChartThumb: onPageStarted shows it again while the page loads.
                if (null != capacityProcessingLayout)
                    capacityProcessingLayout.setVisibility(View.GONE);
            }
        }

        View touchSurface = null;
        // The demand chart is the only one whose ChartTouchHandler receives the activity rather
        // than cardHost as its third argument.
        final View demandChart = rootView.findViewById(R.id.demandTrendChart);
        if (null != demandChart) {
            demandBackground = cardHost.getResources().getDrawable(R.color.calvaren_demand_trend_thumb_background);
            demandChart.setBackground(demandBackground);
            demandTouchSurface = demandChart.findViewById(R.id.touchSurface);
            demandView = demandChart;
            demandErrorLayout = demandChart.findViewById(R.id.errorImageLayout);
            demandProcessingLayout = demandChart.findViewById(R.id.processingImageLayout);
            demandWebView = demandChart.findViewById(R.id.isoWebView);

            setupChartThumb(demandChart, demandTouchSurface, R.string.url_demand_btn, "Demand trend", "DEMAND_TREND_CHART");
            // Looks up the same touch surface that was stored in demandTouchSurface, this time for
            // the touch handler.
            touchSurface = demandChart.findViewById(R.id.touchSurface);
            demandTrendTile = new ChartTouchHandler(touchSurface, demandChart, activity, cardHost, "DEMAND_TREND_CHART", touchColor);
        }

        // Renewables chart
        View renewablesChart = rootView.findViewById(R.id.renewablesChart);
        // The caption reads "Renewables" on phones and "Current renewables" on large screens.
        if (null != renewablesChart) {
            String caption = "Renewables";
            if (IsoTodayApp.getInstance().isLargeScreen())
                caption = "Current renewables";

            renewablesBackground = cardHost.getResources().getDrawable(R.color.calvaren_renewables_thumb_background);
            renewablesChart.setBackground(renewablesBackground);
            renewablesTouchSurface = renewablesChart.findViewById(R.id.touchSurface);
            this.renewablesView = renewablesChart;
            renewablesErrorLayout = renewablesChart.findViewById(R.id.errorImageLayout);
            renewablesProcessingLayout = renewablesChart.findViewById(R.id.processingImageLayout);
            renewablesWebView = renewablesChart.findViewById(R.id.isoWebView);

            setupChartThumb(renewablesChart, renewablesTouchSurface, R.string.url_renewables_pie_btn, caption, "RENEWABLES_HOME_INDEX");
            touchSurface = renewablesChart.findViewById(R.id.touchSurface);
            // This first assignment of linkTile is replaced by each link bar handler created
            // further down.
            linkTile = new ChartTouchHandler(touchSurface, renewablesChart, cardHost, cardHost, "RENEWABLES_HOME_INDEX", touchColor);
        }
        // Hybrid chart
        View hybridChart = rootView.findViewById(R.id.hybridChart);
        // Mirrors the renewables setup, with its own background, its own tag "HYBRIDS_HOME_INDEX"
        // and a caption that is longer on large screens.
        if (null != hybridChart) {
            String caption = "Hybrids";
            if (IsoTodayApp.getInstance().isLargeScreen())
                caption = "Current hybrids";

            hybridBackground = cardHost.getResources().getDrawable(R.color.calvaren_hybrid_trend_thumb_background);
            hybridChart.setBackground(hybridBackground);
            hybridTouchSurface = hybridChart.findViewById(R.id.touchSurface);
            this.hybridView = hybridChart;
            hybridErrorLayout = hybridChart.findViewById(R.id.errorImageLayout);
            hybridProcessingLayout = hybridChart.findViewById(R.id.processingImageLayout);
            hybridWebView = hybridChart.findViewById(R.id.isoWebView);

            setupChartThumb(hybridChart, hybridTouchSurface, R.string.url_hybrids_pie_btn, caption, "HYBRIDS_HOME_INDEX");
            touchSurface = hybridChart.findViewById(R.id.touchSurface);
            hybridTile = new ChartTouchHandler(touchSurface, hybridChart, cardHost, cardHost, "HYBRIDS_HOME_INDEX", touchColor);
        }

        // Setup the nav bar items
        Resources resources = cardHost.getResources();
        // One chevron drawable instance is set as the arrow image on all four link bars.
        Drawable rightChevron = resources.getDrawable(R.drawable.ico_right_arrow);

        // calender
        View layout = rootView.findViewById(R.id.barLinkToCalendar);
        // Calendar is the top bar of the stack, daily briefing and Twitter are middle bars, and
        // flex is the bottom bar. On tablets linkResId first supplies the resting large-top
        // background, then is switched to the selected variant used as the touch background.
        if (null != layout) {
            int linkResId = R.drawable.link_bar_background_large_top;
            if (tabletMode) {
                layout.setBackground(cardHost.getResources().getDrawable(linkResId));
                linkResId = R.drawable.link_bar_background_large_top_selected;
            } else {
                layout.setBackground(cardHost.getResources().getDrawable(R.drawable.link_bar_background_small_top));
                linkResId = R.drawable.link_bar_background_small_top_selected;
            }
            Drawable touchBackground = cardHost.getResources().getDrawable(linkResId);
            TextView linkTitle = layout.findViewById(R.id.linkBarText);
            ImageView arrow = layout.findViewById(R.id.linkBarGoIcon);
            ImageView icon = layout.findViewById(R.id.linkBarImage);

            // The arrow, title and icon views are used without null checks, so every link bar
            // layout must contain linkBarGoIcon, linkBarText and linkBarImage.
            arrow.setImageDrawable(rightChevron);
            linkTitle.setText("Calendar");
            icon.setImageDrawable(cardHost.getResources().getDrawable(R.drawable.ico_calendar));
            touchSurface = layout.findViewById(R.id.touchSurface);
            linkTile = new ChartTouchHandler(touchSurface, layout, cardHost, cardHost, "CALENDAR_INDEX", touchBackground);
        }
        // daily briefing
        layout = rootView.findViewById(R.id.barLinkToDailyBriefing);
        // Middle bar: it uses the middle background, with large or small variants chosen by
        // tabletMode.
        if (null != layout) {
            Drawable touchBackground;
            if (tabletMode) {
                layout.setBackground(cardHost.getResources().getDrawable(R.drawable.link_bar_background_large_middle));
                touchBackground = cardHost.getResources().getDrawable(R.drawable.link_bar_background_large_middle_selected);
            } else {
                layout.setBackground(cardHost.getResources().getDrawable(R.drawable.link_bar_background_small_middle));
                touchBackground = cardHost.getResources().getDrawable(R.drawable.link_bar_background_small_middle_selected);
            }
            TextView linkTitle = layout.findViewById(R.id.linkBarText);
            ImageView arrow = layout.findViewById(R.id.linkBarGoIcon);
            ImageView icon = layout.findViewById(R.id.linkBarImage);

            arrow.setImageDrawable(rightChevron);
            linkTitle.setText("Daily briefing");
            icon.setImageDrawable(cardHost.getResources().getDrawable(R.drawable.ico_daily_briefing));

            touchSurface = layout.findViewById(R.id.touchSurface);
            linkTile = new ChartTouchHandler(touchSurface, layout, cardHost, cardHost, "DAILY_BRIEFING_INDEX", touchBackground);
        }
        // Twitter
        layout = rootView.findViewById(R.id.barLinkToTwitter);
        // Another middle bar with the same background choice as daily briefing, only the title,
        // icon and handler tag differ.
        if (null != layout) {
            Drawable touchBackground;
            if (tabletMode) {
                layout.setBackground(cardHost.getResources().getDrawable(R.drawable.link_bar_background_large_middle));
                touchBackground = cardHost.getResources().getDrawable(R.drawable.link_bar_background_large_middle_selected);
            } else {
                layout.setBackground(cardHost.getResources().getDrawable(R.drawable.link_bar_background_small_middle));
                touchBackground = cardHost.getResources().getDrawable(R.drawable.link_bar_background_small_middle_selected);
            }
            TextView linkTitle = layout.findViewById(R.id.linkBarText);
            ImageView arrow = layout.findViewById(R.id.linkBarGoIcon);
            ImageView icon = layout.findViewById(R.id.linkBarImage);

            arrow.setImageDrawable(rightChevron);
            linkTitle.setText("Twitter");
            icon.setImageDrawable(cardHost.getResources().getDrawable(R.drawable.ico_twitter));

            touchSurface = layout.findViewById(R.id.touchSurface);
            linkTile = new ChartTouchHandler(touchSurface, layout, cardHost, cardHost, "TWITTER_INDEX", touchBackground);
        }
        // flex
        layout = rootView.findViewById(R.id.barLinkToFlex);
        // Bottom bar of the stack; it picks the bottom background and keeps the id of its selected
        // variant as the touch background.
        if (null != layout) {
            int linkResId;
            if (tabletMode) {
                layout.setBackground(cardHost.getResources().getDrawable(R.drawable.link_bar_background_large_bottom));
                linkResId = R.drawable.link_bar_background_large_bottom_selected;
            } else {
                layout.setBackground(cardHost.getResources().getDrawable(R.drawable.link_bar_background_small_bottom));
                linkResId = R.drawable.link_bar_background_small_bottom_selected;
            }
            Drawable touchBackground = cardHost.getResources().getDrawable(linkResId);
            TextView linkTitle = layout.findViewById(R.id.linkBarText);
            ImageView arrow = layout.findViewById(R.id.linkBarGoIcon);
            ImageView icon = layout.findViewById(R.id.linkBarImage);

            arrow.setImageDrawable(rightChevron);
            linkTitle.setText("About Flex Alert");
            icon.setImageDrawable(cardHost.getResources().getDrawable(R.drawable.ico_flex));

            touchSurface = layout.findViewById(R.id.touchSurface);
            linkTile = new ChartTouchHandler(touchSurface, layout, cardHost, cardHost, "FLEX_INDEX", touchBackground);
        }
    }

    /**
     * Updates the refresh date and reloads each chart web view that loadData found. Views that are
     * null or are not ISOWebView instances are skipped.
     */
    @Override
    public void onRefreshEmpty() {
        updateRefreshDate(rootView, cardHost);
        if (capacityWebView != null && (capacityWebView instanceof ISOWebView))
            ((ISOWebView) capacityWebView).reload();
        if (renewablesWebView != null && (renewablesWebView instanceof ISOWebView))
            ((ISOWebView) renewablesWebView).reload();
        if (demandWebView != null && (demandWebView instanceof ISOWebView))
            ((ISOWebView) demandWebView).reload();
        if (hybridWebView != null && (hybridWebView instanceof ISOWebView))
            ((ISOWebView) hybridWebView).reload();
    }

    /**
     * Runs three independent steps, each in its own try so that a failure in one still lets the
     * others run. It rebinds the alert cards from the "ActiveEvents" bundle, updates the refresh
     * date, and refreshes the alert badges. DataManager and ActiveEventsManager are created if
     * they do not yet exist.
     */
    @Override
    public void bindViews() {
        AlertSource bundle;
        String info;
        try {
            PageRegistry.getInstance();
            dataStore = DataManager.getInstance();
            if (dataStore == null)
                dataStore = DataManager.getOrCreate(MainActivity.getInstance());
            ActiveEventsManager gridStatus = ActiveEventsManager.getInstance();
            if (gridStatus == null)
                gridStatus = ActiveEventsManager.createInstance(MainActivity.getInstance());

            // The warnings tell apart a missing manager, a missing alertsByType map and a missing
            // "ActiveEvents" entry; in each case the existing cards are left as they are.
            if (gridStatus != null && gridStatus.alertsByType != null) {
                bundle = (AlertSource) gridStatus.alertsByType.get("ActiveEvents");
                if (bundle != null)
                    onActiveEvents(bundle);
                else {
                    info = "GridStateAdapterAlerts.apidata.activevents is null";
                    Log.w("Alerts", info);
                }
            } else {
                if (gridStatus == null)
                    info = "GridStateAdapterAlerts is null";
                else
                    info = "GridStateAdapterAlerts.apidata is null";
                Log.w("Alerts", info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            updateRefreshDate(rootView, cardHost);
        } catch (Exception e) {
            Log.d("Alert", "Error setting refresh date:" + e.getMessage());
            e.printStackTrace();
        }
        try {
            activity.updateAlertBadges(rootView, -1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a chart load by clearing its failed flag, so that an error from an earlier load does
     * not carry over, and then shows only the processing layout. Charts are matched by tag in the
     * same order as in onPageFinished.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (demandTouchSurface != null && view.getTag().equals(demandTouchSurface.getTag())) {
            demandFailed = false;
            demandProcessingLayout.setVisibility(View.VISIBLE);
            demandErrorLayout.setVisibility(View.INVISIBLE);
            demandWebView.setVisibility(View.INVISIBLE);
        } else if (null != renewablesTouchSurface && view.getTag().equals(renewablesTouchSurface.getTag())) {
            renewablesFailed = false;
            renewablesProcessingLayout.setVisibility(View.VISIBLE);
            renewablesErrorLayout.setVisibility(View.INVISIBLE);
            renewablesWebView.setVisibility(View.INVISIBLE);
        } else if (null != capacityTouchSurface && view.getTag().equals(capacityTouchSurface.getTag())) {
            capacityFailed = false;
            capacityProcessingLayout.setVisibility(View.VISIBLE);
            capacityErrorLayout.setVisibility(View.INVISIBLE);
            capacityWebView.setVisibility(View.INVISIBLE);
        } else if (null != hybridTouchSurface && view.getTag().equals(hybridTouchSurface.getTag())) {
            hybridFailed = false;
            hybridProcessingLayout.setVisibility(View.VISIBLE);
            hybridErrorLayout.setVisibility(View.INVISIBLE);
            hybridWebView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inflates one status card, appends it to parent, and fills its hidden_view with one row per
     * element of notices. The count badge shows noticeCount, which can differ from
     * notices.length(). Cards with today set start expanded, others start collapsed, and the arrow
     * toggles between the two.
     */
    public void addStatusCard(LinearLayout parent, String header, JSONArray notices, int noticeCount, int inEffectCount, boolean today) {
        ImageButton arrow_button;
        TextView icon_ineffect;
        JSONObject item;
        LinearLayout hiddenViewLayout;
        ConstraintLayout fixedLayout;
        int i;
        TextView heading_ineffect;

        try {
            // Each card is full width with its content height, left-aligned and with zero side
            // margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.START;
            int leftMargin = 0;
            int rightMargin = 0;
            params.leftMargin = leftMargin;
            params.rightMargin = rightMargin;
            LayoutInflater inflater = LayoutInflater.from(rootView.getContext());

            View view = inflater.inflate(R.layout.home_card_layout, null);
            view.setVisibility(View.VISIBLE);
            parent.setVisibility(View.VISIBLE);
            parent.addView(view, params);

            CardView card = view.findViewById(R.id.card_view);
            arrow_button = view.findViewById(R.id.arrow_button);
            TextView icon = view.findViewById(R.id.icon);
            hiddenViewLayout = view.findViewById(R.id.hidden_view);
            TextView heading_timing = view.findViewById(R.id.heading_timing);
            icon_ineffect = view.findViewById(R.id.icon_ineffect);
            heading_ineffect = view.findViewById(R.id.heading_ineffect);
            fixedLayout = view.findViewById(R.id.fixed_layout);
            icon.setText(String.valueOf(noticeCount));
            heading_timing.setText(String.valueOf(header));

            // With no notices there is nothing to expand, so the arrow is hidden, although the
            // empty loop below still runs.
            if (notices.length() == 0)
                arrow_button.setVisibility(View.INVISIBLE);

            i = 0;
            while (i < notices.length()) {
                String startDateTime, alertMessage, alertType, endDateTime, color;
                Boolean isInEffect;
                // Each notice is parsed separately. A missing key among EventType, Region,
                // StartDateTime_UTC, EndDateTime_UTC, EventTypeColor or InEffect throws, gets
                // logged, and skips only that notice.
                try {
                    item = notices.getJSONObject(i);
                    alertType = item.getString("EventType");
                    alertMessage = item.getString("Region");
                    startDateTime = item.getString("StartDateTime_UTC");
                    endDateTime = item.getString("EndDateTime_UTC");
                    color = item.getString("EventTypeColor");
                    isInEffect = item.getBoolean("InEffect");

                    // The row's today flag comes from the header being "TODAY", not from the today
                    // parameter. notices.length() is passed so that addNoticeItem can give the
                    // last row a bottom edge.
                    if (notices.length() > 0)
                        addNoticeItem(hiddenViewLayout, alertType, alertMessage, startDateTime, endDateTime, color, isInEffect, "TODAY".equals(header), notices.length());
                } catch (Exception e1) {
                    logError(e1);
                }
                i++;
            }
            // The in-effect badge and heading are shown only for a positive count; populateStatus
            // passes 0 for the upcoming card, so that card never shows them.
            if (inEffectCount > 0) {
                icon_ineffect.setText(String.valueOf(inEffectCount));
                icon_ineffect.setVisibility(View.VISIBLE);
                heading_ineffect.setVisibility(View.VISIBLE);
            } else {
                icon_ineffect.setVisibility(View.INVISIBLE);
                heading_ineffect.setVisibility(View.INVISIBLE);
            }
            if (today) {
                hiddenViewLayout.setVisibility(View.VISIBLE);
                arrow_button.setImageResource(R.drawable.ic_baseline_expand_less_24);
            } else {
                hiddenViewLayout.setVisibility(View.GONE);
                arrow_button.setImageResource(R.drawable.ic_baseline_expand_more_24);
            }
            // Runs after the hidden list's visibility is set, because the background choice
            // depends on whether the list is collapsed.
            updateCardBackground(fixedLayout,hiddenViewLayout);
            arrow_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Climbs three parents from the arrow to the CardView, so home_card_layout
                        // must keep the arrow exactly three levels below card_view. Any other
                        // nesting throws a ClassCastException, which is logged, and the click does
                        // nothing.
                        CardView parentRow = (CardView) v.getParent().getParent().getParent();
                        LinearLayout child = (LinearLayout) parentRow.findViewById(R.id.hidden_view);
                        ConstraintLayout fixedLayout = (ConstraintLayout) parentRow.findViewById(R.id.fixed_layout);

                        if (child != null) {
                            if (child.getVisibility() == View.VISIBLE) {
                                child.setVisibility(View.GONE);
                                // arrow_button is the enclosing call's local, so each card's
                                // listener changes only its own arrow image.
                                arrow_button.setImageResource(R.drawable.ic_baseline_expand_more_24);
                            } else {
                                child.setVisibility(View.VISIBLE);
                                arrow_button.setImageResource(R.drawable.ic_baseline_expand_less_24);
                            }
                            updateCardBackground(fixedLayout,child);
                        }
                    } catch (Exception e) {
                        logError(e);
                    }
                }
            });
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Inflates one notice row (tablet or phone layout) and gives it the next sequential id. It
     * tints the row's dot with the event color, formats the time range in Pacific time, and picks
     * a bottom or middle edge before appending the row. Any failure outside the date block is
     * logged and the row is not added.
     */
    public void addNoticeItem(LinearLayout parent, String alertType, String alertMessage, String startDateTime, String endDateTime, String color, Boolean isInEffect, Boolean today, int listLength) {
        String dateStr;

        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.START;
            int leftMargin = 0;
            int rightMargin = 0;
            params.leftMargin = leftMargin;
            params.rightMargin = rightMargin;
            LayoutInflater inflater = LayoutInflater.from(rootView.getContext());

            View view;
            if (IsoTodayApp.getInstance().isLargeScreen())
                view = inflater.inflate(R.layout.home_notice_layout_tablet, null);
            else

                view = inflater.inflate(R.layout.home_notice_layout, null);

            // Incremented before assignment, so after populateStatus resets the counter to 10000
            // the first row gets 10001.
            nextViewId++;
            int currentId = view.getId();
            view.setId(nextViewId);

            TextView icon_ineffect = view.findViewById(R.id.icon_ineffect);

            TextView message = view.findViewById(R.id.noticeitemmessage);
            TextView scope = view.findViewById(R.id.noticeitemscope);
            TextView date = view.findViewById(R.id.noticeitemdate);
            ImageView eventTypeColor = view.findViewById(R.id.noticeicon);

                // The in-effect marker appears only on rows of the TODAY card for notices whose
                // InEffect is true.
                if (today == true && isInEffect == true)
                    icon_ineffect.setVisibility(View.VISIBLE);
                else
                    icon_ineffect.setVisibility(View.INVISIBLE);

            // mutate gives this row its own drawable state, so tinting one dot does not recolor
            // the dots already shown in other rows.
            Drawable temp = activity.getResources().getDrawable(R.drawable.ic_alert_dot, activity.getApplicationContext().getTheme());
            Drawable circle = temp.mutate();

            // A null or empty color, or the literal text "null", falls back to "#FF0000". Any
            // other text that Color.parseColor cannot read throws, and the row is dropped by the
            // outer catch.
            if (color == null || color.equals("") || color.equals("null")) {
                color = activity.getResources().getString(R.color.sd_available_resources);
                color = "#FF0000";
            }

            circle.setTint(Color.parseColor(color));

            eventTypeColor.setImageDrawable(circle);

            // A trailing "Z" is removed because the parse pattern has no zone field; the UTC zone
            // of the format supplies the offset instead. For example, a start of 20:00 UTC
            // displays as 13:00 PT in daylight time and 12:00 PT otherwise. A parse failure is
            // only logged, and the row is still added with the layout's default date text.
            try {
                // UTC start/end -> "MM/dd/yyyy HH:mm - HH:mm PT" in Pacific time
                if (startDateTime.endsWith("Z"))
                    startDateTime = startDateTime.substring(0, startDateTime.length() - 1);
                if (endDateTime.endsWith("Z"))
                    endDateTime = endDateTime.substring(0, endDateTime.length() - 1);
                isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date startTime = isoDateFormat.parse(startDateTime);
                Date endTime = isoDateFormat.parse(endDateTime);

                // America/Los_Angeles follows daylight saving changes, which the fixed "PT" label
                // on the text does not show.
                dateFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
                timeFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));

                // Phones put the date and the time range on separate lines, while large screens
                // put them on one line.
                String separator = "\n";
                if (IsoTodayApp.getInstance().isLargeScreen())
                    separator = " ";
                dateStr = dateFormat.format(startTime.getTime()) + separator + timeFormat.format(startTime.getTime()) + " - "
                       + timeFormat.format(endTime.getTime()) + " PT";
                date.setText(dateStr);
            } catch (Exception e) {
                logError(e);
            }

            scope.setText(alertMessage);
            message.setText(alertType);
            // A row gets the bottom edge when parent already holds listLength - 1 rows. With 3
            // notices, the third call sees 2 children and gets card_edge_bottom, and the first two
            // get card_edge_middle.
            if (IsoTodayApp.getInstance().isLargeScreen()) {
                if (parent.getChildCount() == (listLength - 1))
                    view.setBackgroundResource(R.drawable.card_edge_bottom);
                else
                    view.setBackgroundResource(R.drawable.card_edge_middle);
            } else {
                if (parent.getChildCount() == (listLength - 1))
                    view.setBackgroundResource(R.drawable.card_edge_bottom);
                else
                    view.setBackgroundResource(R.drawable.card_edge_middle);
            }
            parent.addView(view, params);
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Rebuilds the status area from one alerts bundle. It resets row ids, clears statusCards,
     * writes the summary counts, adds a TODAY and an UPCOMING card when their counts are positive
     * and details are allowed, and then sets the summary icons. A missing statusCards view or a
     * null bundle ends the method after the clear.
     */
    public void populateStatus(AlertSource data) {
        try {
            nextViewId = 10000;
            LinearLayout parent = rootView.findViewById(R.id.statusCards);
            if (null != parent) {
                parent.removeAllViews();
            }
            if (null == data || null == parent)
                return;
            boolean dontShowAlertsDetail = shouldTreatDebugAsRelease();
            if (parent.getChildCount() != 0)
                return;

            if (data.json != null) {
                // getInt throws if any count key is absent; the outer catch then logs it and
                // leaves no cards and no icon update.
                int currentEventsCount = data.json.getInt("CurrentEventsCount");
                int inEffectEventsCount = data.json.getInt("InEffectEventsCount");
                int upcomingEventsCount = data.json.getInt("UpcommingEventsCount");
                boolean ok = (currentEventsCount + upcomingEventsCount) > 0;
                JSONArray currentEvents;

                TextView icon2 = rootView.findViewById(R.id.icon2);
                TextView iconInEffect2 = rootView.findViewById(R.id.icon_ineffect2);
                // icon2 and icon_ineffect2 are used without null checks, so the layout must
                // provide both.
                icon2.setText(String.valueOf(currentEventsCount));
                iconInEffect2.setText(String.valueOf(inEffectEventsCount));
                try {
                    if (data.json.has("CurrentEvents")) {
                        if (currentEventsCount > 0 && !dontShowAlertsDetail) {
                            currentEvents = data.json.getJSONArray("CurrentEvents");
                            // The TODAY card takes its count and in-effect number from the payload
                            // totals, and it starts expanded.
                            addStatusCard(parent, "TODAY", currentEvents, currentEventsCount, inEffectEventsCount, true);
                        }
                    }
                } catch (Exception e) {
                    logError(e);
                }
                try {
                    if (data.json.has("UpcomingEvents")) {
                        if (upcomingEventsCount > 0 && !dontShowAlertsDetail) {
                            currentEvents = data.json.getJSONArray("UpcomingEvents");
                            // The UPCOMING card's count comes from the array length, not from the
                            // count field. For example, a count of 3 with 2 array items shows 2.
                            // It has no in-effect badge and starts collapsed.
                            addStatusCard(parent, "UPCOMING", currentEvents, currentEvents.length(), 0, false);
                        }
                    }
                } catch (Exception e) {
                    logError(e);
                }
                // normal is true here, so the summary shows either "Normal" or the count views,
                // never "Unknown".
                updateStatusIcons(currentEventsCount, inEffectEventsCount, upcomingEventsCount, ok, true, dontShowAlertsDetail);
            }
            // Without a JSON payload the summary switches to the yellow "Unknown" state.
            if (data.json == null)
                updateStatusIcons(0, 0, 0, false, false, dontShowAlertsDetail);
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Called by bindViews with the "ActiveEvents" bundle; it hands the bundle to populateStatus
     * and prints any exception that escapes.
     */
    public void onActiveEvents(AlertSource bundle) {
        ImageButton arrow_button;
        try {
            arrow_button = rootView.findViewById(R.id.arrow_button);

            populateStatus(bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a load failure for the matching chart, which onPageFinished later reads. The flag
     * stays set until the next onPageStarted for that chart. Charts are matched in the order
     * renewables, demand, capacity, hybrid.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // These two error descriptions return early without setting any flag, so the chart still
        // shows its web view when the load finishes.
        if ("net::ERR_CACHE_MISS".equals(description) || "net::ERR_CONNECTION_ABORTED".equals(description)) {
            return;
        }

        if (null != renewablesTouchSurface && view.getTag().equals(renewablesTouchSurface.getTag())) {
            renewablesFailed = true;
        } else if (null != demandTouchSurface && view.getTag().equals(demandTouchSurface.getTag())) {
            demandFailed = true;
        } else if (null != capacityTouchSurface && view.getTag().equals(capacityTouchSurface.getTag())) {
            capacityFailed = true;
        } else if (null != hybridTouchSurface && view.getTag().equals(hybridTouchSurface.getTag())) {
            hybridFailed = true;
        }
    }
}
