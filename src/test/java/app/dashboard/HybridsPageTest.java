/*
 * Robolectric tests for the Hybrids page reached from the Home tile. They check the figures shown,
 * the chart pages loaded into each tile's web view, and the pages its bars open. They also cover
 * reloads by swipe and by calling refreshOnTimer() directly, placeholders for values that cannot
 * be shown, and the error views shown when a chart load fails. openFromHomeTile() returns the new
 * active fragment's view, which the other checks search.
 */
package app.dashboard;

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

import app.home.HomePageTest;
import app.event.MainTabFragment;
import stubs.DataServer;

/** The Hybrids page (HybridsHomeFragment + HybridsHomeView). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HybridsPageTest {

    private static View openFromHomeTile(MainActivity main) {
        // The tile is tapped through its touchSurface child. The view is read after the tap, so it
        // belongs to the Hybrids page rather than Home.
        AppRunner.tap(main.getActiveFragment().getView().findViewById(R.id.hybridChart).findViewById(R.id.touchSurface));
        return main.getActiveFragment().getView();
    }

    private static WebView web(View page, int tile) {
        // Each chart tile holds its own isoWebView, so the tile id picks which one is returned.
        return page.findViewById(tile).findViewById(R.id.isoWebView);
    }

    @Test
    public void hybridsTileOpensPageWithFiguresPieDonutAndBars() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        View page = openFromHomeTile(main);
        assertEquals("HYBRIDS_HOME_INDEX", main.getCurrentScreen().name());
        List<String> texts = AppRunner.texts(page);
        assertTrue(texts.toString(), texts.containsAll(List.of("27,512", "1,236", "4.5%")));
        assertTrue(shadowOf(web(page, R.id.hybridsServingLoad)).getLastLoadedUrl().endsWith("/charts/hybrids_pie_icon.html"));
        assertTrue(shadowOf(web(page, R.id.donutChart)).getLastLoadedUrl().endsWith("/charts/hybrids_pie.html"));
        assertTrue(shadowOf(web(page, R.id.hybridsTrendISOBar)).getLastLoadedUrl().endsWith("/charts/hybrids_btn.html"));
        HomePageTest.opensPages(main, "HYBRIDS_HOME_INDEX", new int[]{R.id.hybridsTrendISOBar, R.id.additionalHybridsReportsBar}, "HYBRIDS_TREND_CHART", "ADDITIONAL_HYBRIDS_REPORTS");
    }

    @Test
    public void swipeAndTimerShowNewStubValues() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        DataServer data = AppRunner.serveDataCopy();
        View page = openFromHomeTile(main);
        // The value is edited in the served copy's stats file, and the quotes keep the match on
        // the quoted JSON string.
        AppRunner.editData(data, "sp/stats.txt", "\"1,236\"", "\"2,047\"");
        AppRunner.pullToRefresh(page.findViewById(R.id.swipeLayout));
        assertTrue(AppRunner.texts(page).toString(), AppRunner.texts(page).contains("2,047"));
        AppRunner.editData(data, "sp/stats.txt", "\"4.5\"", "\"7.4\"");
        ((MainTabFragment) main.getActiveFragment()).refreshOnTimer();
        AppRunner.settle();
        assertTrue(AppRunner.texts(page).toString(), AppRunner.texts(page).contains("7.4%"));
        data.stop();
    }

    @Test
    public void badValuesShowPlaceholdersAndFailedChartsShowTheirErrorView() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        DataServer data = AppRunner.serveDataCopy();
        View page = openFromHomeTile(main);
        // A value with a fraction is shown as the "--,---" placeholder rather than as a whole
        // number. Removing hybridsPercent together with its trailing comma gives "--%".
        AppRunner.editData(data, "sp/stats.txt", "\"1,236\"", "\"1,236.5\"");
        AppRunner.editData(data, "sp/stats.txt", "\"hybridsPercent\": \"4.5\",", "");
        ((MainTabFragment) main.getActiveFragment()).refreshOnTimer();
        AppRunner.settle();
        assertTrue(AppRunner.texts(page).toString(), AppRunner.texts(page).containsAll(List.of("--,---", "--%")));

        View pie = page.findViewById(R.id.hybridsServingLoad);
        // A load error string shows the pie's error image. Finishing the load again with null
        // hides the image and leaves the web view visible.
        AppRunner.finishLoad(web(page, R.id.hybridsServingLoad), "net::ERR_CONNECTION_REFUSED");
        assertEquals(View.VISIBLE, pie.findViewById(R.id.errorImage).getVisibility());
        AppRunner.finishLoad(web(page, R.id.hybridsServingLoad), null);
        assertEquals(View.INVISIBLE, pie.findViewById(R.id.errorImage).getVisibility());
        assertEquals(View.VISIBLE, pie.findViewById(R.id.isoWebView).getVisibility());
        View donut = page.findViewById(R.id.donutChart);
        // The donut uses a separate errorImageLayout and hides its web view while the error shows.
        AppRunner.finishLoad(web(page, R.id.donutChart), "net::ERR_CONNECTION_REFUSED");
        assertEquals(View.VISIBLE, donut.findViewById(R.id.errorImageLayout).getVisibility());
        assertEquals(View.INVISIBLE, donut.findViewById(R.id.isoWebView).getVisibility());
        data.stop();
    }
}
