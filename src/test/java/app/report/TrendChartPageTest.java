/*
 * Checks the trend chart pages. Each listed page loads its report file and shows its title and
 * today's date twice, and the RACT chart's info icon opens its info page while its script bridge
 * toasts messages and errors. The load helper drives the web view's client through start, an
 * optional error and finish, and assertShown checks that the web view and the error layout are
 * never visible together. The remaining tests cover recovery through swipe or the refresh action,
 * which load errors count as failures, and how a picked date fills a date pair that has no value.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Web.ISOFramedWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.info.InfoFragment;
import app.web.JsBridge;
import dialogs.DatePickerFragment;
import dialogs.DatePickerTest;

/** The trend chart pages (ParameterReportFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TrendChartPageTest {
    /** Page, report file, title shown. */
    private static final String[][] CHARTS = {
            {"NET_DEMAND_TREND_CHART", "net_demand", "Net demand trend"},
            {"DEMAND_TREND_CHART", "demand", "Demand trend"},
            {"SUPPLY_TREND_CHART", "supply", "Supply trend"},
            {"MAIN_SUPPLY_CHART", "supply_pie", "Supply"},
            {"RENEWABLES_CHART", "renewables", "Renewables"},
            {"RENEWABLES_TREND_CHART", "renewables", "Renewables trend"},
            {"HYBRIDS_TREND_CHART", "hybrids", "Hybrids trend"},
            {"BATTERIES_TREND_CHART", "batteries", "Batteries trend"},
            {"IMPORTS_TREND_CHART", "imports", "Imports trend"},
            {"CO2_CHART", "c02", "CO2 trend"},
            {"CO2_TOTALS_CHART", "c02_total", "Total CO2 trend"},
            {"RACT_CHART", "ract", "RA capacity trend"},
    };

    /**
     * Trend pages load their chart in isoWebView, unlike the report pages.
     */
    static String url(Fragment page) {
        return shadowOf((WebView) page.getView().findViewById(R.id.isoWebView)).getLastLoadedUrl();
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** Runs the web view's client through a load of its page as the WebView does; a failing load reports the error. */
    static void load(WebView web, String error) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        client.onPageStarted(web, url, null);
        // A null error means a clean load. Otherwise the code is always ERROR_CONNECT and only the
        // description varies, which the cache-miss test relies on.
        if (error != null) {
            client.onReceivedError(web, WebViewClient.ERROR_CONNECT, error, url);
        }
        client.onPageFinished(web, url);
    }

    /**
     * Exactly one of the two is visible: the web view when pageShown is true, otherwise the error
     * layout. The hidden one is INVISIBLE rather than GONE.
     */
    static void assertShown(WebView web, View error, boolean pageShown) {
        assertEquals(pageShown ? View.VISIBLE : View.INVISIBLE, web.getVisibility());
        assertEquals(pageShown ? View.INVISIBLE : View.VISIBLE, error.getVisibility());
    }

    @Test
    public void eachTrendChartLoadsItsReportForTodayItsInfoIconOpensItsInfoAndScriptTextIsToasted() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        String server = System.getProperty("isotoday.server");
        // The date labels use MMM d, yyyy, so a date such as July 4, 2024 shows as Jul 4, 2024 in
        // both the top and the lower label.
        String today = new SimpleDateFormat("MMM d, yyyy").format(new Date());
        for (String[] chart : CHARTS) {
            Fragment page = AppRunner.openPage(main, chart[0]);
            assertTrue(chart[0], page instanceof ParameterReportFragment);
            // Unlike the report pages, the chart URL carries no date query.
            assertEquals(chart[0], server + "/reports/" + chart[1] + ".html", url(page));
            assertEquals(chart[0], chart[2], ((TextView) main.findViewById(R.id.toolbarText)).getText().toString());
            assertEquals(today, text(page, R.id.selectedDateTop));
            assertEquals(today, text(page, R.id.selectedDate));
            if (chart[0].equals("RACT_CHART")) {
                AppRunner.tap(main.findViewById(R.id.menu_info)); // the toolbar (the activity's) info icon
                Fragment info = main.getActiveFragment();
                assertTrue(info instanceof InfoFragment);
                assertEquals(server + "/info/ract.html", url(info));
                main.onBackPressed();
                AppRunner.settle();
                // After returning from the info page, the chart's web view is looked up again. Its
                // bridge, registered as Android, must toast both the message text and the error
                // text.
                WebView web = page.getView().findViewById(R.id.isoWebView);
                ((JsBridge) shadowOf(web).getJavascriptInterface("Android")).onMessage("Chart updated");
                assertEquals("Chart updated", ShadowToast.getTextOfLatestToast());
                ((JsBridge) shadowOf(web).getJavascriptInterface("Android")).onError("Chart data unavailable");
                assertEquals("Chart data unavailable", ShadowToast.getTextOfLatestToast());
            }
            main.onBackPressed();
            AppRunner.settle();
        }
    }

    @Test
    public void aFailedChartShowsTheErrorViewAndSwipeOrTheRefreshIconReloadsIt() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        Fragment page = AppRunner.openPage(main, "DEMAND_TREND_CHART");
        WebView web = page.getView().findViewById(R.id.isoWebView);
        View error = page.getView().findViewById(R.id.errorImageLayout);
        load(web, "net::ERR_CONNECTION_REFUSED");
        assertShown(web, error, false);

        // Later loads are set to succeed before the refresh fires, so the refresh shows the web
        // view again.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // The swipe listener is read from the layout's private mListener field and called
        // directly, in place of a gesture.
        SwipeRefreshLayout swipe = page.getView().findViewById(R.id.swipeLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        AppRunner.settle();
        assertShown(web, error, true);

        // Turns off the automatic callbacks so that the manual load below can fail again.
        shadowOf(web).performNoPageLoadClientCallbacks();
        load(web, "net::ERR_TIMED_OUT");
        assertShown(web, error, false);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        main.onRowAction(main.findViewById(R.id.menu_refresh), null); // the toolbar refresh action
        AppRunner.settle();
        assertShown(web, error, true);
        // After both recoveries the page still points at the same report URL.
        assertEquals(System.getProperty("isotoday.server") + "/reports/demand.html", url(page));
    }

    /** Error rules of the framed view, and the slip of a date pair without a value. */
    @Test
    public void cacheMissesAreNoFailureHttpErrorsAreAndAValuelessDatePairGetsTheDate() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        Fragment page = AppRunner.openPage(main, "CO2_CHART");
        WebView web = page.getView().findViewById(R.id.isoWebView);
        View error = page.getView().findViewById(R.id.errorImageLayout);
        // A cache miss does not count as a failure, so the web view stays shown. The 404 HTTP
        // error that follows does count as one.
        load(web, "net::ERR_CACHE_MISS");
        assertShown(web, error, true);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url(page), null);
        client.onReceivedHttpError(web, app.home.HomePageTest.request(url(page), true), new WebResourceResponse("text/plain", "utf-8", 404, "Not Found", null, null));
        client.onPageFinished(web, url(page));
        assertShown(web, error, false);

        String server = System.getProperty("isotoday.server");
        ISOFramedWebView framed = page.getView().findViewById(R.id.infoWebView);
        // Sets a URL whose date key has no value, then picks a date through the picker opened from
        // selectedDate.
        framed.setWebViewUrl(server + "/reports/c02.html?date&area=ca");
        DatePickerFragment picker = DatePickerTest.picker(DatePickerTest.open(main, page.getView().findViewById(R.id.selectedDate), "slide_out_date"));
        DatePickerTest.pickDay(picker, 2024, Calendar.JULY, 4);
        picker.getView().findViewById(R.id.btnOK).performClick();
        // Picking July 4, 2024 fills the pair as date=07-04-2024 and leaves area=ca in place.
        assertEquals(server + "/reports/c02.html?date=07-04-2024&area=ca", url(page));
    }
}
