/*
 * Shows a dated web report in an in-app web view. onCreateView reads the page's settings from
 * PageRegistry under the activity's current screen, stamps loadDate with the current time, and
 * loads either the daily briefing's own url or the url from buildReportUrl. The toolbar refresh
 * and info buttons reach onClick with this fragment as their listener. Refresh runs buildReportUrl
 * again against the page now shown, and info records the current screen's ordinal in the info
 * page's arguments before handing off to the activity. buildReportUrl depends on fields that
 * onCreateView sets, so it can only run after that.
 */
package app.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.briefing3.BriefingEntity;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.event.BaseMarketFragment;
import app.event.ToolbarHelper;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Web.ISOWebView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.config.AppConfig;

public class AdditionalReportFragment extends BaseMarketFragment {
    /**
     * getPageTitle returns this fixed text, not the configured displayTitle.
     */
    public static String screenTitle = "Additional Reports Screen";

    private boolean infoAvailable;

    private String urlPattern;
    private String dateToken;
    private String dateFormat;
    private Date loadDate;
    private String displayTitle;
    private boolean appendDate;
    private BriefingEntity dailyBriefing;
    private boolean hideMainBarOnTablet;
    private boolean hideMainBarOnPhone;

    /**
     * Build destination url from the current or configured url and the load date
     * @return url string with the date parameter set or appended
     */
    private String buildReportUrl(WebView webView){
        // Trace, with date parameter name n and formatted date D: a current url /r?a=1&n=x gives
        // /r?a=1&n=D. A url /r?a=1 gives /r?a=1&n=D only when appendDate is true, and stays /r?a=1
        // otherwise.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        String selectedDate = formatter.format(loadDate);

        boolean dateParamSet = false;

        // getUrl is null on a fresh web view that has loaded nothing, so the first build uses the
        // configured pattern. Later builds keep whatever query the shown page has, including pages
        // reached by links inside it.
        String configUrl = webView.getUrl();
        String configUrlPattern = configUrl != null ? configUrl : urlPattern;

        // Only the text before the first "?" and the text between the first and a second "?" are
        // used.
        String[] urlParts = configUrlPattern.split("\\?");

        String dateSource = AppConfig.getInstance().getString(R.string.query_string_date_name);
        String urlWithDate = (urlParts.length > 1) ? urlParts[1] : "";

        if ((urlWithDate.length() > 0)) {
            String[] queryStrParts = urlWithDate.split("&");
            for(int i=0; i<queryStrParts.length; i++) {
                String qsItem = queryStrParts[i];
                if (qsItem.length() > 0) {
                    // Both "n" and "n=" split to a one-element array, since split drops trailing
                    // empty strings, so the else branch builds n=D. Other items such as a=b=c are
                    // joined back unchanged.
                    String[] subParts = qsItem.split("=");
                    String parm = subParts[0];
                    if (dateSource.equals(parm)) {
                        if (subParts.length > 1) {
                            subParts[1] = selectedDate;
                        } else {
                            subParts = new String[]{parm, selectedDate};
                        }
                        dateParamSet = true;
                    }
                    queryStrParts[i] = TextUtils.join("=", subParts);
                }
            }
            // Empty items from "&&" stay empty, so their separators survive the join; only one
            // leading "&" is stripped.
            urlWithDate = TextUtils.join("&", queryStrParts);
            if(urlWithDate.startsWith("&")){
                urlWithDate = urlWithDate.substring(1);
            }
        }
        // ignoring substitute date token
        if ((!dateParamSet) && appendDate) {
                String dataParam = dateSource + "=" + selectedDate;
                urlWithDate = urlWithDate + ((urlWithDate.length() > 0) ? "&" : "") + dataParam;
        }

        return urlParts[0] +"?" + urlWithDate;
    }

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
     * Clears the cache, including disk files, so the report is fetched fresh, then exposes
     * ScriptBridge to page scripts under the name "Android".
     */
    private void loadReportPage(WebView webView, String url){
        webView.clearCache(true);
        webView.loadUrl(url);
        webView.addJavascriptInterface(new ScriptBridge(getActivity()), "Android");

        webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                WebView view = (WebView)v;
                int vWidth = view.getWidth();
                int vHeight = view.getHeight();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSavedInstanceState) {
        View view = inflater.inflate(R.layout.reports_home_layout, container, false);

        activity = (MainActivity) getActivity();


        PageConfig screenSettings;
        //required data
        ToolbarHelper.initializeViewState(this, view, (MainActivity)activity, true, false, null);

        // With no settings for this screen, every field below keeps its Java default of null or
        // false.
        screenSettings = (PageConfig) PageRegistry.getInstance().pages.get(((MainActivity)activity).getCurrentScreen());
        if (screenSettings != null){
            urlPattern = (String)screenSettings.getArgument(PageRegistry.PageProperty.url_pattern, "");
            dateToken =  (String)screenSettings.getArgument(PageRegistry.PageProperty.url_date_substitution_token, "");
            dateFormat = (String)screenSettings.getArgument(PageRegistry.PageProperty.url_date_format, "MM-dd-yyyy");
            displayTitle =  (String )screenSettings.getArgument(PageRegistry.PageProperty.display_title, "Report");
            appendDate = (Boolean) screenSettings.getArgument(PageRegistry.PageProperty.do_append_date, false);
            dailyBriefing = (BriefingEntity)screenSettings.getArgument(PageRegistry.PageProperty.daily_briefing_entity, null);
            hideMainBarOnTablet = (Boolean) screenSettings.getArgument(PageRegistry.PageProperty.hide_main_bar_on_tablet, false);
            hideMainBarOnPhone = (Boolean) screenSettings.getArgument(PageRegistry.PageProperty.hide_main_bar_on_phone, false);
            infoAvailable = screenSettings.hasInfoIcon();
        }
        // loadDate is the moment the view is created; a refresh reuses it and does not move it
        // forward.
        loadDate = Calendar.getInstance().getTime();

        ToolbarHelper.initViewStateFor(screenSettings, this, view, activity, true, false, null);

        ISOWebView webView = view.findViewById(R.id.infoWebView);

        webView.setLinkOutToBrowser(true);

        // A configured daily briefing wins, and its url is loaded as is with no date applied. A
        // later refresh still passes the shown url through buildReportUrl.
        if (dailyBriefing != null) {
            loadReportPage(webView, dailyBriefing.url) ;
        } else {
            loadReportPage(webView, buildReportUrl(webView)) ;
        }

        if (!((MainActivity)activity).isSkipAnimation()) {
            ((MainActivity) activity).reloadCurrentScreen();
        }

        // Registers this fragment for the refresh and info buttons in this view's toolbar, so
        // their taps reach onClick.
        bindToolbarClicks(view);

        setHasOptionsMenu(false);
        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the resource entry name of the tapped view's id. In this class only the
        // two toolbar buttons bound in bindToolbarClicks use this listener.
        String name = getResources().getResourceEntryName(v.getId());
        switch (name) {
            case "menu_refresh":
                onDataRefreshed();
                break;
            case "menu_info":
                PageConfig pageData = (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.INFO_INDEX);
                // The ordinal is stored before onInfoClick so the value is already in the info
                // page's arguments when the activity handles the tap.
                pageData.arguments.put(PageRegistry.PageProperty.info_subject_display_index, ((MainActivity)activity).getCurrentScreen().ordinal());
                ((MainActivity)activity).onInfoClick(v);
        }
    }

    @Override
    public String getPageTitle() {
        return screenTitle;
    }

    /** Reloads the report page with the date applied to its url. */
    @Override
    public void onDataRefreshed() {
        // Needs the fragment's view: getView() is null before onCreateView and after the view is
        // destroyed.
        WebView webView = getView().findViewById(R.id.infoWebView);
        webView.clearCache(true);
        webView.loadUrl(buildReportUrl(webView));
        return;
    }

    /**
     * Page scripts call these methods through the name "Android". Each shows the raw text it
     * receives as a short toast.
     */
    public class ScriptBridge {
        Context context;

        ScriptBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void onMessage(String json) {
            Toast.makeText(context, json, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void onError(String json) {
            Toast.makeText(context, json, Toast.LENGTH_SHORT).show();
        }
    }
}
