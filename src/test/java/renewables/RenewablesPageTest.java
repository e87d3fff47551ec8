/*
 * Opens the Renewables page from its home tile. The tests check the figures, the chart web views,
 * the three refresh paths and the failure views. Refresh tests edit figures in a data server's
 * sp/stats.txt. Each then checks that the next fetch puts the new value on screen. A stopped
 * server shows the placeholders used when the feed fails.
 */
package renewables;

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

/** The Renewables page (RenewablesHomeFragment + RenewablesHomePresenter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RenewablesPageTest {

    private static View openFromHomeTile(MainActivity main) {
        // The tap goes to the touchSurface inside the home page's renewablesChart tile; after it,
        // the active fragment is the Renewables page.
        AppRunner.tap(main.getActiveFragment().getView().findViewById(R.id.renewablesChart).findViewById(R.id.touchSurface));
        return main.getActiveFragment().getView();
    }

    private static WebView web(View page, int tile) {
        // Every tile holds its own isoWebView, so the search is scoped to the tile's id first.
        return page.findViewById(tile).findViewById(R.id.isoWebView);
    }

    @Test
    public void renewablesTileOpensPageWithFiguresPieDonutAndBars() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        View page = openFromHomeTile(main);
        assertEquals("RENEWABLES_HOME_INDEX", main.getCurrentScreen().name());
        List<String> texts = AppRunner.texts(page);
        // The on-screen texts are the failure message, so a missing figure shows what was shown
        // instead.
        assertTrue(texts.toString(), texts.containsAll(List.of("27,512", "14,826", "53.9%")));
        assertTrue(shadowOf(web(page, R.id.donutChart)).getLastLoadedUrl().endsWith("/charts/renewables_pie.html"));
        assertTrue(shadowOf(web(page, R.id.renewablesTrendISOBar)).getLastLoadedUrl().endsWith("/charts/renewables_btn.html"));
        WebView pie = web(page, R.id.renewablesServingLoad);
        assertTrue(shadowOf(pie).getLastLoadedUrl().endsWith("/charts/renewables_pie_icon.html"));
        // A null error simulates a successful page load, after which the pie's web view is
        // visible.
        AppRunner.finishLoad(pie, null);
        assertEquals(View.VISIBLE, pie.getVisibility());
        HomePageTest.opensPages(main, "RENEWABLES_HOME_INDEX", new int[]{R.id.renewablesTrendISOBar, R.id.additionalRenewablesReportsBar}, "RENEWABLES_TREND_CHART", "ADDITIONAL_RENEWABLES_REPORTS");
    }

    @Test
    public void refreshIconSwipeAndTimerShowNewStubValues() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        DataServer data = AppRunner.serveDataCopy();
        View page = openFromHomeTile(main);
        AppRunner.editData(data, "sp/stats.txt", "\"14,826\"", "\"15,001\"");
        // The three refresh paths are the toolbar icon, pull-to-refresh and the timer. Each edits
        // a different figure, so each path is shown to reload on its own.
        main.onRowAction(main.findViewById(R.id.menu_refresh), null);
        AppRunner.settle();
        assertTrue(AppRunner.texts(page).toString(), AppRunner.texts(page).contains("15,001"));
        AppRunner.editData(data, "sp/stats.txt", "\"53.9\"", "\"55.2\"");
        AppRunner.pullToRefresh(page.findViewById(R.id.swipeLayout));
        assertTrue(AppRunner.texts(page).toString(), AppRunner.texts(page).contains("55.2%"));
        AppRunner.editData(data, "sp/stats.txt", "\"27,512\"", "\"28,003\"");
        ((MainTabFragment) main.getActiveFragment()).refreshOnTimer();
        AppRunner.settle();
        assertTrue(AppRunner.texts(page).toString(), AppRunner.texts(page).contains("28,003"));
        // Stops the data server before the test ends.
        data.stop();
    }

    @Test
    public void failedChartsShowErrorViewsAndAFailedFeedShowsNA() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        DataServer data = AppRunner.serveDataCopy();
        View page = openFromHomeTile(main);
        View pie = page.findViewById(R.id.renewablesServingLoad);
        // A refused connection replaces each chart with its error image. The pie hides its web
        // view as INVISIBLE, and the trend bar hides it as GONE.
        AppRunner.finishLoad(web(page, R.id.renewablesServingLoad), "net::ERR_CONNECTION_REFUSED");
        assertEquals(View.VISIBLE, pie.findViewById(R.id.errorImage).getVisibility());
        assertEquals(View.INVISIBLE, pie.findViewById(R.id.isoWebView).getVisibility());
        View trend = page.findViewById(R.id.renewablesTrendISOBar);
        AppRunner.finishLoad(web(page, R.id.renewablesTrendISOBar), "net::ERR_CONNECTION_REFUSED");
        assertEquals(View.VISIBLE, trend.findViewById(R.id.errorImage).getVisibility());
        assertEquals(View.GONE, trend.findViewById(R.id.isoWebView).getVisibility());

        // With the server stopped, the timer's fetch fails, and the figures become N/A and --%.
        data.stop();
        ((MainTabFragment) main.getActiveFragment()).refreshOnTimer();
        AppRunner.settle();
        assertTrue(AppRunner.texts(page).toString(), AppRunner.texts(page).containsAll(List.of("N/A", "--%")));
        // The registry's other renewables page has its layout too.
        View chartPage = AppRunner.openPage(main, "RENEWABLES_CHART_INDEX").getView();
        assertTrue(AppRunner.texts(chartPage).toString(), AppRunner.texts(chartPage).contains("Current renewables"));
    }
}
