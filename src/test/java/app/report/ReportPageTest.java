/*
 * Checks the pages that show a single report in a web view. Each listed page loads its report for
 * today's date, links leave the app through an ACTION_VIEW intent, and the page's script bridge
 * turns messages and errors into toasts. Further tests open a daily briefing document from the
 * briefing list, fill a date pair that has no value, and tap a link that no installed activity
 * handles. Pages are opened by registry name and closed with back before the next one opens.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.briefing3.BriefingEntity;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;

/** The report pages (AdditionalReportFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReportPageTest {
    /** Page, report file. */
    private static final String[][] REPORTS = {
            {"ADDITIONAL_DEMAND_REPORTS", "reports_demand"},
            {"ADDITIONAL_EMISSIONS_REPORTS", "reports_emissions"},
            {"ADDITIONAL_SUPPLY_REPORTS", "reports_supply"},
            {"ADDITIONAL_RENEWABLES_REPORTS", "reports_renewables"},
            {"ADDITIONAL_HYBRIDS_REPORTS", "reports_hybrids"},
            {"FLEX_INDEX", "flex_page"},
            {"CO2_HISTORICAL_CHART", "c02_historical"},
            {"SEVEN_DAY_CHART", "seven_day"},
    };

    /**
     * The report pages keep their web view under infoWebView.
     */
    static WebView web(Fragment page) {
        return page.getView().findViewById(R.id.infoWebView);
    }

    /**
     * Formats as MM-dd-yyyy, the form the report URLs carry; for example July 4, 2024 gives
     * 07-04-2024.
     */
    static String today() {
        return new SimpleDateFormat("MM-dd-yyyy").format(new Date());
    }

    @Test
    public void eachReportLoadsItsPageForTodayLinksOpenInTheBrowserAndTheScriptMessageOrErrorIsToasted() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        String server = System.getProperty("isotoday.server");
        for (String[] report : REPORTS) {
            Fragment page = AppRunner.openPage(main, report[0]);
            assertTrue(report[0], page instanceof AdditionalReportFragment);
            // The expected URL joins the server, the report file and .html with today's date; for
            // example reports_demand becomes /reports/reports_demand.html?date= followed by today.
            assertEquals(report[0], server + "/reports/" + report[1] + ".html?date=" + today(), shadowOf(web(page)).getLastLoadedUrl());
            if (report[0].equals("FLEX_INDEX")) {
                assertEquals("About Flex Alert", ((TextView) main.findViewById(R.id.toolbarText)).getText().toString());
                WebView web = web(page);
                // A true result means the web view does not load the link itself. Instead the link
                // is handed to an ACTION_VIEW intent carrying the same data string.
                assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/flex"));
                Intent browser = shadowOf(main).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, browser.getAction());
                assertEquals("https://www.example.com/flex", browser.getDataString());
                // The bridge is fetched under the name Android. Both onMessage and onError show
                // their text as the latest toast.
                Object bridge = shadowOf(web).getJavascriptInterface("Android");
                ((AdditionalReportFragment.ScriptBridge) bridge).onMessage("Flex alert in effect");
                assertEquals("Flex alert in effect", ShadowToast.getTextOfLatestToast());
                ((AdditionalReportFragment.ScriptBridge) bridge).onError("Report data unavailable");
                assertEquals("Report data unavailable", ShadowToast.getTextOfLatestToast());
            }
            // Back and settle return to the previous page, so the loop opens each report from the
            // same place.
            main.onBackPressed();
            AppRunner.settle();
        }
    }

    @Test
    public void aTappedDailyBriefingShowsItsDocumentInTheDetailsPage() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        // Taps the touch surface inside the bar rather than the bar itself.
        AppRunner.tap(main.findViewById(R.id.barLinkToDailyBriefing).findViewById(R.id.touchSurface));
        RecyclerView list = main.getActiveFragment().getView().findViewById(R.id.dailyBriefingRecycler);
        // Position 0 is the first briefing. Its entity is then read back from the
        // DAILY_BRIEFING_DEATAILS page arguments, and its url must match what the web view loaded.
        AppRunner.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.touchSurface));
        Fragment page = main.getActiveFragment();
        assertTrue(page instanceof AdditionalReportFragment);
        PageConfig details = (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.DAILY_BRIEFING_DEATAILS);
        BriefingEntity briefing = (BriefingEntity) details.arguments.get(PageRegistry.PageProperty.daily_briefing_entity);
        assertEquals(System.getProperty("isotoday.server") + "/web/briefing/5001.html", briefing.url);
        assertEquals(briefing.url, shadowOf(web(page)).getLastLoadedUrl());
    }

    /** Slips: a date pair without a value; a current screen without settings. */
    @Test
    public void aDatePairWithoutValueGetsTheDateAndAPageWithoutSettingsKeepsItsReport() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        String server = System.getProperty("isotoday.server");
        PageConfig config = (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.ADDITIONAL_HYBRIDS_REPORTS);
        // The pattern holds date without a value. The page is expected to fill it in as
        // date=MM-dd-yyyy and keep region=ca after it.
        config.arguments.put(PageRegistry.PageProperty.url_pattern, server + "/reports/reports_hybrids.html?date&region=ca");
        Fragment page = AppRunner.openPage(main, "ADDITIONAL_HYBRIDS_REPORTS");
        String expected = server + "/reports/reports_hybrids.html?date=" + today() + "&region=ca";
        assertEquals(expected, shadowOf(web(page)).getLastLoadedUrl());

        // Setting the current screen to SEARCH_INDEX before detaching and reattaching rebuilds the
        // view while another page is current. The loaded URL must still be the hybrids report.
        main.setCurrentScreen(PageRegistry.PageIndex.SEARCH_INDEX);
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        AppRunner.settle();
        assertEquals(expected, shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void aLinkNoInstalledAppOpensIsDropped() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        WebView web = web(AppRunner.openPage(main, "FLEX_INDEX"));
        // With checkActivities on, starting an activity that nothing resolves would fail. The
        // webcal link must therefore be consumed without leaving FLEX_INDEX.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // no app here handles webcal:
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "webcal://www.example.com/flex.ics"));
        assertEquals("FLEX_INDEX", main.getCurrentScreen().name());
    }
}
