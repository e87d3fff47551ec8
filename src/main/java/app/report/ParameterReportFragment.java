/*
 * Shows a web report for a date the user picks from either of two date rows, with refresh,
 * swipe-to-refresh and info controls. onCreateView reads the page's settings from PageRegistry,
 * sets selectedDate to now, wires the toolbar, date rows and swipe layout, and loads the page.
 * Later reloads, from the refresh button, a swipe, onResume or a picked date, go through
 * onDataRefreshed, reloadWebView and buildReportUrl. That chain writes selectedDate into the date
 * query item and removes the item when the date is today. Both pickers share the dateSelection
 * holder and return the chosen date to onResult, which updates the labels before reloading.
 */
package app.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.event.BaseMarketFragment;
import app.event.ToolbarHelper;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Web.ISOFramedWebView;

import dialogs.DatePickerFragment;
import dialogs.PopupController;
import dialogs.PopupDialogFragment;
import dialogs.PopupResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.config.AppConfig;

import app.web.JsBridge;
import app.web.WebEventListener;

public class ParameterReportFragment extends BaseMarketFragment implements WebEventListener {

    MainActivity mainActivity;

    /**
     * Screen captured at creation; onClick falls back to it when the activity reports no current
     * screen.
     */
    PageRegistry.PageIndex reportType;
    PageConfig reportSettings;

    private String urlPattern;
    private String dateToken;
    private String dateFormat;
    /**
     * Date written into the url and shown in both date labels; onResult replaces it.
     */
    private Date selectedDate;
    /**
     * Bounds handed to the date picker; null when the page settings do not define them.
     */
    private Date maxDate;
    private Date minDate;
    private String displayTitle;
    private boolean appendDate;
    private boolean hideMainBarOnTablet;
    private boolean hideMainBarOnPhone;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Result holder passed to every picker and popup; onCreateView seeds its value with the
     * initial date.
     */
    private PopupResult dateSelection;

    TextView topDateText;
    TextView dateText;
    View topDateLayout;
    View dateLayout;
    ImageView topCalendarIcon;
    ImageView calendarIcon;
    ISOFramedWebView webView;

    private void bindToolbarClicks(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            View mainBarRefresh = toolbar.findViewById(R.id.menu_refresh);
            if (mainBarRefresh != null) {
                mainBarRefresh.setOnClickListener(this);
            }
            View mainBarInfo = toolbar.findViewById(R.id.menu_info);
            if (mainBarInfo != null) {
                mainBarInfo.setOnClickListener(this);
            }
        }
    }

    /**
     * Each call builds a new picker from the current selectedDate and the min and max bounds, so a
     * later opening starts from the last applied date.
     */
    private PopupController createDatePicker() {
        DatePickerFragment dp = DatePickerFragment.newInstance(this, dateSelection, selectedDate, minDate, maxDate);
        dp.autoDismiss = true;
        return dp;
    }
    /**
     * Used by the lower date row. On a large screen the picker slides out over a transparent
     * background without filling the screen; otherwise it slides up full screen. Either way this
     * fragment is the result listener, so the pick arrives in onResult.
     */
    private void showBottomDatePicker() {
        PopupController dp = createDatePicker();
        dp.setTag("Select Date");
        PopupDialogFragment fragment;
        if (IsoTodayApp.getInstance().isLargeScreen()) {
            fragment = PopupDialogFragment.newSlideOut(mainActivity, dp,
                                                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, R.style.slide_up_from_bottom_dialog_animation,
                                                       0f, 0f, R.color.color_transparent,  "");
            fragment.setOnResultListener(this, dateSelection);
            fragment.fullScreen = false;
        } else {
            fragment = PopupDialogFragment.newSlideUp(mainActivity, dp,
                                                      Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, R.style.slide_up_from_bottom_dialog_animation,
                                                      0f, 0f, R.color.calvaren_link_bar_background, "");
            fragment.fullScreen = true;
            fragment.setOnResultListener(this, dateSelection);
        }
        fragment.show(mainActivity.getSupportFragmentManager(), fragment.getPopupTag());
    }
    /**
     * Used by the top date row. On a large screen the picker appears as a callout anchored at the
     * top right of the top date text and framed by popup_frame. Otherwise it slides up full screen
     * titled "Pick date".
     */
    private void showPopupDatePicker() {
        PopupController dp = createDatePicker();
        dp.setTag("Select Date");
        PopupDialogFragment fragment;
        if (IsoTodayApp.getInstance().isLargeScreen()) {
                fragment = PopupDialogFragment.newCallout(mainActivity, dp,
                                                   getView(),
                                                   topDateText, Gravity.RIGHT|Gravity.TOP,
                                                   R.style.slide_left_from_right_dialog_animation, 0f, 0f, 0);
                fragment.setFullLayoutId(R.layout.popup_frame);
                fragment.setLayoutId(R.layout.popup_frame);
        } else {
            fragment = PopupDialogFragment.newSlideUp(mainActivity, dp,
                                                     Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, R.style.slide_up_from_bottom_dialog_animation,
                                                     0f, 0f, R.color.calvaren_link_bar_background, "Pick date");
            fragment.fullScreen = true;
        }
        fragment.setOnResultListener(this, dateSelection);
        fragment.show(mainActivity.getSupportFragmentManager(), fragment.getPopupTag());
    }
    /**
     * Hiding also zeroes the width, so the view gives up its space while staying INVISIBLE rather
     * than GONE; showing restores WRAP_CONTENT. The view must already have layout params.
     */
    protected static void setVisibleWidth(View v, boolean willShow) {
        if (v == null) return;
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (willShow) {
            v.setVisibility(View.VISIBLE);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            v.setVisibility(View.INVISIBLE);
            params.width = 0;
        }
        v.setLayoutParams(params);
    }
    /**
     * The title is parsed as HTML, so markup in display_title is rendered. Each icon id looked up
     * below must exist in the toolbar, because the results are used without null checks. Of the
     * icons handled here, only refresh and info are left visible.
     */
    private void setupToolbar(View view, String title) {
        if (view == null) view = getView();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView toolbarText = view.findViewById(R.id.toolbarText);
        if (toolbarText != null) {
            toolbarText.setVisibility(View.VISIBLE);
            toolbarText.setText(Html.fromHtml(title));
            toolbarText.setTextColor(getResources().getColor(R.color.white));
        }
        if (toolbar != null)
        {
            ImageView settings, refresh, info, tweet, find;
            ProgressBar eventRefreshing;
            FrameLayout eventAlert;
            settings = toolbar.findViewById(R.id.menu_settings);
            settings.setVisibility(View.INVISIBLE);
            refresh = toolbar.findViewById(R.id.menu_refresh);
            refresh.setVisibility(View.VISIBLE);
            info = toolbar.findViewById(R.id.menu_info);
            info.setVisibility(View.VISIBLE);
            eventRefreshing = toolbar.findViewById(R.id.menu_refreshing);
            eventRefreshing.setVisibility(View.INVISIBLE);
            eventAlert = toolbar.findViewById(R.id.menu_alert);
            eventAlert.setVisibility(View.INVISIBLE);
            find = toolbar.findViewById(R.id.menu_search);
            find.setVisibility(View.INVISIBLE);
            tweet = toolbar.findViewById(R.id.menu_tweet);
            tweet.setVisibility(View.INVISIBLE);
            toolbar.setBackgroundResource(R.color.calvaren_color_actionbar_background);
        }
    }

    /**
     * Resets selectedDate to now and shows it in both labels using the display format, which is
     * separate from the url's dateFormat. Views in the top row open the callout picker; views in
     * the bottom row open the bottom picker.
     */
    private void bindDateClicks(View view) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.date_selector_output_date_format));
        selectedDate = cal.getTime();
        String selectedDateText = sdf.format(selectedDate);
        topDateText.setText(selectedDateText);
        dateText.setText(selectedDateText);
        topDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupDatePicker();
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDatePicker();
            }
        });
        topCalendarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupDatePicker();
            }
        });
        calendarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDatePicker();
            }
        });
        topDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupDatePicker();
            }
        });
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDatePicker();
            }
        });
    }

    @Override
    public String getPageTitle() {
        // Reads the raw argument, so an empty display_title falls back to "Parameter Report", not
        // the "Report" default that getArgument gives displayTitle. Needs reportSettings, which
        // onCreateView sets.
        Object value = reportSettings.arguments.get(PageRegistry.PageProperty.display_title);
        return (value != null  && value.toString().length() > 0) ? value.toString() : "Parameter Report";
    }


    /**
     * Clears the cache, including disk files, loads the url and exposes ReportScriptBridge to page
     * scripts as "Android". Only the first load in onCreateView goes through here; later loads
     * reuse the same web view.
     */
    private void loadWebPage(ISOFramedWebView wView, String url){
        wView.clearCache(true);
        wView.loadUrl(url);
        wView.addJsInterface(new ReportScriptBridge(getActivity()), "Android");
    }

    /** Build destination url from the configured url pattern, the current query and the selected date
     * @return url string; today's date is left out of the query
     */

    private String buildReportUrl(ISOFramedWebView infoWebView){
        // The comparison with today is on formatted text, so with MM-dd-yyyy any time on the
        // current day counts as today.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        String today = formatter.format(new Date());
        String selectedDateYMD = formatter.format(selectedDate);
        boolean dateParamSet = false;

        // basePath always comes from the configured urlPattern, while the query comes from the
        // page now shown, or from the pattern before anything has loaded. A page reached by a link
        // therefore keeps its query but is reloaded under the configured path.
        String configUrl = infoWebView.getWebViewUrl();
        String configUrlPattern = configUrl != null ? configUrl : urlPattern;

        String[] urlParts = urlPattern.split("\\?");
        String[] currentUrlParts = configUrlPattern.split("\\?");

        String basePath = urlParts[0];

        String dateSource = AppConfig.getInstance().getString(R.string.query_string_date_name);
        String urlWithDate = (currentUrlParts.length > 1) ? currentUrlParts[1] : "";

        if ((urlWithDate.length() > 0)) {
            String[] queryStrParts = urlWithDate.split("&");
            for(int i=0; i<queryStrParts.length; i++) {
                String qsItem = queryStrParts[i];
                if (qsItem.length() > 0) {
                    String[] subParts = qsItem.split("=");
                    String parm = subParts[0];
                    if (dateSource.equals(parm)) {
                        // Trace, with date name n and formatted date D: the query a=1&n=x&b=2
                        // becomes a=1&n=D&b=2 for another day. For today the item is blanked,
                        // giving a=1&&b=2, which the replace below turns into a=1&b=2. Both "n"
                        // and "n=" split to a one-element array and take the inner else branch.
                        if (!selectedDateYMD.equals(today)) {
                            if (subParts.length > 1) {
                                subParts[1] = selectedDateYMD;
                            } else {
                                subParts = new String[]{parm, selectedDateYMD};
                            }
                            queryStrParts[i] = TextUtils.join("=", subParts);
                            dateParamSet = true;
                        } else {
                            queryStrParts[i] = "";
                        }
                    } else {
                        queryStrParts[i] = TextUtils.join("=", subParts);
                    }
                }
            }
            // replace works on non-overlapping pairs, so three separators in a row leave two. A
            // leading "&" left by a blanked first item is cut once.
            urlWithDate = TextUtils.join("&", queryStrParts).replace("&&","&");
            if (urlWithDate.startsWith("&")) {
                    urlWithDate = urlWithDate.substring(1);
            }
        }

        // With no date item in the query, one is added only when the page asks for it and the day
        // is not today.
        if (!dateParamSet && appendDate && !selectedDateYMD.equals(today)) {
            String dataParam = dateSource + "=" + selectedDateYMD;
            urlWithDate = urlWithDate + ((urlWithDate.length() > 0) ? "&" : "") + dataParam;
        }

        // An empty query, for example when today's date was the only item, returns the bare path
        // with no "?".
        return (urlWithDate != null && urlWithDate.length() > 0) ? basePath +"?" + urlWithDate : basePath;
    }

    /**
     * A null view falls back to getView(). Nothing loads when neither view exists.
     */
    public void reloadWebView(View v){
        if (v == null) v = getView();
        if (v != null){
            ISOFramedWebView infoWebView = v.findViewById(R.id.infoWebView);
            // The url is rebuilt from the page now shown, so a pick or refresh keeps that page's
            // other query items.
            infoWebView.clearCache(true);
            infoWebView.loadUrl(buildReportUrl(infoWebView));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSavedInstanceState) {
        View view = inflater.inflate(R.layout.parameter_report_layout, container, false);

        mainActivity = (MainActivity) getActivity();

        topDateText = view.findViewById(R.id.selectedDateTop);
        dateText = view.findViewById(R.id.selectedDate);
        topCalendarIcon = view.findViewById(R.id.calendarImageTop);
        calendarIcon = view.findViewById(R.id.calendarImage);
        topDateLayout = view.findViewById(R.id.selectedDateLayoutTop);
        dateLayout = view.findViewById(R.id.selectedDateLayout);


        reportSettings = (PageConfig) PageRegistry.getInstance().pages.get(mainActivity.getCurrentScreen());
        if (mainActivity != null && mainActivity.getCurrentScreen() != null) {
            reportType = mainActivity.getCurrentScreen();
        }
        if (reportSettings != null) {
            urlPattern = (String) reportSettings.getArgument(PageRegistry.PageProperty.url_pattern, "");
            dateToken = (String) reportSettings.getArgument(PageRegistry.PageProperty.url_date_substitution_token, "");
            dateFormat = (String) reportSettings.getArgument(PageRegistry.PageProperty.url_date_format, "MM-dd-yyyy");
            displayTitle = (String) reportSettings.getArgument(PageRegistry.PageProperty.display_title, "Report");
            appendDate = (Boolean) reportSettings.getArgument(PageRegistry.PageProperty.do_append_date, false);
            hideMainBarOnTablet = (Boolean) reportSettings.getArgument(PageRegistry.PageProperty.hide_main_bar_on_tablet, false);
            hideMainBarOnPhone = (Boolean) reportSettings.getArgument(PageRegistry.PageProperty.hide_main_bar_on_phone, false);
            minDate = (Date) reportSettings.getArgument(PageRegistry.PageProperty.date_picker_min_date, null);
            maxDate = (Date) reportSettings.getArgument(PageRegistry.PageProperty.date_picker_max_date, null);
        }
        // The initial date is now; bindDateClicks sets it again a moment later.
        selectedDate = Calendar.getInstance().getTime();

        ToolbarHelper.initViewStateFor(reportSettings, this, view, mainActivity, true, false, null);
        // This searches the activity's content, which does not yet hold this fragment's view
        // because it was inflated without attaching. The refresh button hidden here therefore
        // belongs to the activity's own layout, not to this fragment's toolbar.
        ImageView subjMenuRefresh = mainActivity.findViewById(android.R.id.content).findViewById(R.id.menu_refresh);
        if (subjMenuRefresh != null) {
            subjMenuRefresh.setVisibility(View.GONE);
        }

        dateSelection = new PopupResult();
        dateSelection.value = selectedDate;

        setupToolbar(view, displayTitle);

        webView = view.findViewById(R.id.infoWebView);
        if (webView != null) {
            // Routes page start, finish and error events from the web view to this fragment's
            // WebEventListener callbacks.
            webView.setExternalWebListener(ParameterReportFragment.this);
        }

        // The web view is fresh here, so the url is built from urlPattern alone.
        loadWebPage(webView, buildReportUrl(webView)) ;

        bindToolbarClicks(view);
        bindDateClicks(view);

        // Loads again with the date set by bindDateClicks; onResume refreshes once more after
        // this.
        reloadWebView(view);

        swipeRefresh = view.findViewById(R.id.swipeLayout);
        if(swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onDataRefreshed();
                    // The spinner is stopped after a fixed delay read from resources, not when the
                    // page finishes loading.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    }, getResources().getInteger(R.integer.page_refresh_slider_view_milliseconds));
                }
            });
            swipeRefresh.setColorSchemeResources(R.color.swipe_refresh_color,
                    R.color.swipe_refresh_color,
                    R.color.swipe_refresh_color);
            swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_icon_background_color);
        }

        // Only pages with the info icon show the info button.
        if (reportSettings.hasInfoIcon()) {
            ImageView infoView = view.findViewById(R.id.menu_info);
            if (infoView != null) {
                setVisibleWidth(infoView, true);
            }
        }
        mainActivity.reloadCurrentScreen();
        containerView = view;
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the resource entry name of the tapped view's id. Only the toolbar refresh
        // and info buttons use this listener; the date rows have their own.
        String name = getResources().getResourceEntryName(v.getId());
        switch (name) {
            case "menu_refresh":
                onDataRefreshed();
                break;
            case "menu_info":
                // Any failure while recording the subject, such as no info page or no screen, is
                // logged, and the activity's info handler still runs.
                try {
                    PageConfig pageData = (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.INFO_INDEX);
                    PageRegistry.PageIndex contextPage = mainActivity.getCurrentScreen();
                    if (contextPage == null)
                        contextPage = reportType;
                    pageData.arguments.put(PageRegistry.PageProperty.info_subject_display_index, contextPage.ordinal());
                } catch (Exception ex) {
                    Log.d("ShowInfo", ex.getMessage());
                }
                mainActivity.onInfoClick(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the report each time the fragment resumes.
        onDataRefreshed();
    }

    /**
     * Exposed to page scripts as "Android". onMessage and onError show the raw text as a short toast.
     */
    public class ReportScriptBridge extends JsBridge {
        Context context;

        ReportScriptBridge(Context context) {
            this.context = context;
        }

        @Override
        @JavascriptInterface
        public void onMessage(String json) {
            Toast.makeText(context, json, Toast.LENGTH_SHORT).show();
        }

        @Override
        @JavascriptInterface
        public void onError(String json) {
            Toast.makeText(context, json, Toast.LENGTH_SHORT).show();
        }
    }

    /** Reloads the report page with the selected date applied to its url. */
    @Override
    public void onDataRefreshed() {
        // Passing null makes reloadWebView use getView(), so nothing loads once the view is gone.
        reloadWebView(null);
    }

    /**
     * These web event callbacks take no action.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }
    /** Applies a date picked in the date popup and reloads the report; restores the previous date on failure. */
    @Override
    public void onResult(PopupResult result) {
        // Results that are null, empty or not a Date are ignored, leaving the current date and
        // page unchanged.
        if ((result == null )|| (result.value == null) || !(result.value instanceof Date)) return;

        // The previous date is kept so that a failure while updating the labels or reloading puts
        // it back and reloads that day's report.
        Date backupDate = selectedDate;
        try {
            selectedDate = (Date) result.value;
            View view = getView();
            TextView dateTopText = view.findViewById(R.id.selectedDateTop);
            TextView dateBottomText = view.findViewById(R.id.selectedDate);
            Calendar cal = Calendar.getInstance();
            selectedDate = (Date) result.value;

            cal.setTime(selectedDate);
            // The labels use the display format, not the url's dateFormat.
            SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.date_selector_output_date_format));
            String updatedDateToShow = sdf.format(selectedDate);
            dateTopText.setText(updatedDateToShow);
            dateBottomText.setText(updatedDateToShow);

            onDataRefreshed();

        } catch (Exception ex){

            try {
                selectedDate = backupDate;
                onDataRefreshed();
            } catch (Exception e1){
                Log.d("Chart Date process.", e1.getMessage());
            }
        }
    }
}
