/*
 * Robolectric tests for the Emissions tab: each test starts the app past its intro, taps the tab
 * and checks the CO2 figures, the chart tiles' web views and the screens the tiles open. The
 * second and third tests serve an editable copy of the stub data and change values in it. They
 * then reload, by pull-to-refresh or by calling the fragment's timer hook directly, and read the
 * shown texts back. They stop that server at the end.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.event.MainTabFragment;
import stubs.DataServer;

/** The Emissions tab (EmissionsFragment + Co2StatsPanel). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EmissionsPageTest {

    /**
     * Taps the tab and returns the root view of whatever fragment is active at that moment, so the
     * result belongs to the Emissions tab only while that tab stays in front.
     */
    private static View openEmissions(MainActivity main) {
        AppRunner.tap(main.findViewById(R.id.tabitemEmissions));
        return main.getActiveFragment().getView();
    }

    /**
     * Reads the URL that the tile's inner web view loaded last, as recorded by Robolectric's
     * shadow, not anything the page rendered.
     */
    private static String url(View tile) {
        return shadowOf((WebView) tile.findViewById(R.id.isoWebView)).getLastLoadedUrl();
    }

    @Test
    public void emissionsTabShowsCo2FiguresChartsAndOpensTheirPages() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        View page = openEmissions(main);
        List<String> texts = AppRunner.texts(page);
        // All three figures share one assertion whose message is the full text list, so a failure
        // shows what was on screen.
        assertTrue(texts.toString(), texts.contains("3,812") && texts.contains("0.139") && texts.contains("12.4%"));
        assertTrue(url(page.findViewById(R.id.donutChart)).endsWith("/charts/c02_pie.html"));
        assertTrue(url(page.findViewById(R.id.totalCo2Trend)).endsWith("/charts/c02_total_btn.html"));
        assertTrue(url(page.findViewById(R.id.co2Trend)).endsWith("/charts/c02_btn.html"));
        assertTrue(url(page.findViewById(R.id.goToHistoricalCO2Trend)).endsWith("/charts/c02_historical_btn.html"));
        // Each tile or bar in the array must open the screen named at the same position, and Back
        // must return to the Emissions home screen each time.
        HomePageTest.opensPages(main, "EMISSIONS_HOME_INDEX", new int[]{R.id.totalCo2Trend, R.id.co2Trend, R.id.goToHistoricalCO2Trend, R.id.gotToReports}, "CO2_TOTALS_CHART", "CO2_CHART", "CO2_HISTORICAL_CHART", "ADDITIONAL_EMISSIONS_REPORTS");
    }

    @Test
    public void swipeAndTimerShowNewStubValues() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        DataServer data = AppRunner.serveDataCopy();
        View page = openEmissions(main);
        // The quotes in the search strings pin each edit to the JSON string value, so other places
        // where the same digits appear stay unchanged.
        AppRunner.editData(data, "sp/stats.txt", "\"3,812\"", "\"4,021\"");
        AppRunner.editData(data, "calvaren/js/co2Historical.txt", "12.4", "15.1");
        AppRunner.pullToRefresh(page.findViewById(R.id.swipeLayout));
        assertTrue(AppRunner.texts(page).toString(), AppRunner.texts(page).containsAll(List.of("4,021", "15.1%")));
        // This value is later shown as 0.200, so the figure is displayed with three decimals.
        AppRunner.editData(data, "sp/stats.txt", "\"0.139\"", "\"0.2\"");
        ((MainTabFragment) main.getActiveFragment()).refreshOnTimer();
        AppRunner.settle();
        assertTrue(AppRunner.texts(page).toString(), AppRunner.texts(page).contains("0.200"));
        data.stop();
    }

    @Test
    public void missingValuesShowPlaceholdersAndFailedChartsShowTheirErrorView() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        DataServer data = AppRunner.serveDataCopy();
        View page = openEmissions(main);
        // An empty value shows N/A, the unparseable n/a shows -.---, and deleting the co2Reduction
        // entry entirely shows --%.
        AppRunner.editData(data, "sp/stats.txt", "\"3,812\"", "\"\"");
        AppRunner.editData(data, "sp/stats.txt", "\"0.139\"", "\"n/a\"");
        AppRunner.editData(data, "calvaren/js/co2Historical.txt", "\"co2Reduction\": \"12.4 %\"", "");
        ((MainTabFragment) main.getActiveFragment()).refreshOnTimer();
        AppRunner.settle();
        assertTrue(AppRunner.texts(page).toString(), AppRunner.texts(page).containsAll(List.of("N/A", "-.---", "--%")));

        // The donut tile and the historical tile show a failed load differently. The donut keeps
        // its web view INVISIBLE behind errorImageLayout, while the historical tile makes its web
        // view GONE and shows errorImage.
        View donut = page.findViewById(R.id.donutChart);
        AppRunner.finishLoad(donut.findViewById(R.id.isoWebView), "net::ERR_CONNECTION_REFUSED");
        assertEquals(View.VISIBLE, donut.findViewById(R.id.errorImageLayout).getVisibility());
        assertEquals(View.INVISIBLE, donut.findViewById(R.id.isoWebView).getVisibility());
        View history = page.findViewById(R.id.goToHistoricalCO2Trend);
        AppRunner.finishLoad(history.findViewById(R.id.isoWebView), "net::ERR_CONNECTION_REFUSED");
        assertEquals(View.VISIBLE, history.findViewById(R.id.errorImage).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.isoWebView).getVisibility());
        // A null error finishes the load successfully, and that must undo the error state left by
        // the previous failed load.
        AppRunner.finishLoad(history.findViewById(R.id.isoWebView), null);
        assertEquals(View.GONE, history.findViewById(R.id.errorImage).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.isoWebView).getVisibility());
        data.stop();
    }
}
