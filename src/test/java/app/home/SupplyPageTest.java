/*
 * Drives the Supply tab through Robolectric and checks what its tiles, web charts and toasts show
 * after a reload. Each test starts the activity past its intro and opens SUPPLY_HOME_INDEX. It
 * then edits files of a served data copy, or removes them, before triggering a reload by
 * pull-to-refresh, the timer entry point or the toolbar refresh action. The page and shows helpers
 * re-read the active fragment's view on every call, so each assertion sees whatever fragment is
 * current after the reload.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.event.MainTabFragment;
import stubs.DataServer;

/** The Supply tab (SupplyFragment + SupplyDashboard) and the shared refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SupplyPageTest {
    /**
     * Looked up afresh on each call, so a check made after a reload reads the view of whichever
     * fragment is active at that moment.
     */
    static View page(MainActivity main) {
        return main.getActiveFragment().getView();
    }

    /**
     * Polls through AppRunner.waitFor until the texts under the tile, in order, equal the given
     * ones exactly. For example the renewables tile must yield the list 15,020, MW, Current
     * renewables, and an extra or missing text fails the match.
     */
    static boolean shows(MainActivity main, int tileId, String... texts) {
        return AppRunner.waitFor(() -> AppRunner.texts(page(main).findViewById(tileId)).equals(Arrays.asList(texts)));
    }

    @Test
    public void supplyTilesShowTheStatsFeedAndTilesAndBarsOpenTheirPages() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        String server = System.getProperty("isotoday.server");
        AppRunner.openPage(main, "SUPPLY_HOME_INDEX");
        DataServer data = AppRunner.serveDataCopy();
        // Each quoted value in sp/stats.txt is replaced on its own, matching the number as it is
        // written in the file.
        AppRunner.editData(data, "sp/stats.txt", "\"14,826\"", "\"15,020\"");
        // Writes the solar figure as the bare number 9876, with no quotes or grouping. The tile
        // still shows 9,876, so the page formats the value rather than copying the feed text.
        AppRunner.editData(data, "sp/stats.txt", "\"11,342\"", "9876");
        AppRunner.editData(data, "sp/stats.txt", "\"2,418\"", "\"1,005\"");
        // The tiles are checked only after this refresh, which reloads the edited feed.
        AppRunner.pullToRefresh(page(main).findViewById(R.id.swipeLayout));
        assertTrue(shows(main, R.id.currentRenewablesTile, "15,020", "MW", "Current renewables"));
        assertTrue(shows(main, R.id.currentSolarTile, "9,876", "MW", "Current solar"));
        assertTrue(shows(main, R.id.currentWindTile, "1,005", "MW", "Current wind"));
        // The page's web views must appear in exactly this order, each prefixed by its view name
        // and pointing at the server from the isotoday.server property. Only the first carries a
        // date query.
        assertEquals(Arrays.asList("isoWebView: " + server + "/reports/supply_pie.html?date=today",
                "isoWebView: " + server + "/charts/supply_btn.html", "isoWebView: " + server + "/charts/renewables_pie_btn.html",
                "isoWebView: " + server + "/charts/hybrids_pie_btn.html", "isoWebView: " + server + "/charts/batteries_btn.html",
                "isoWebView: " + server + "/charts/imports_btn.html"), AppRunner.webUrls(page(main)));
        // Puts the hybrid chart through a failed and then a successful load before the navigation
        // checks below.
        HomePageTest.failThenLoad(page(main).findViewById(R.id.hybridChart));
        // Each view id in the array is paired by position with the page it should open, so the two
        // lists must keep the same length and order.
        HomePageTest.opensPages(main, "SUPPLY_HOME_INDEX", new int[]{R.id.renewablesTrendChart, R.id.renewablesChart, R.id.hybridChart,
                R.id.batteriesTrendISOBar, R.id.importsTrendISOBar, R.id.additionalSupplyReports}, "SUPPLY_TREND_CHART",
                "RENEWABLES_HOME_INDEX", "HYBRIDS_HOME_INDEX", "BATTERIES_TREND_CHART", "IMPORTS_TREND_CHART", "ADDITIONAL_SUPPLY_REPORTS");
    }

    @Test
    public void swipeTimerAndRefreshIconReloadTheFeedsAndUpdatedShowsSlotDate() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        MainTabFragment supply = (MainTabFragment) AppRunner.openPage(main, "SUPPLY_HOME_INDEX");
        DataServer data = AppRunner.serveDataCopy();
        // Fixing the feed's timestamp makes the Updated line predictable: 2024-05-01T10:15:00 is
        // shown as May 1, 2024 10:15 AM.
        AppRunner.editData(data, "sp/stats.txt", "{{date:+0:yyyy-MM-dd}}T14:35:00", "2024-05-01T10:15:00");
        // This unquoted match leaves the quotes around the value, so the feed then holds "101".
        // That is why the later edits search for the quoted "101" and "202".
        AppRunner.editData(data, "sp/stats.txt", "11,342", "101");
        AppRunner.pullToRefresh(page(main).findViewById(R.id.swipeLayout));
        assertTrue(shows(main, R.id.currentSolarTile, "101", "MW", "Current solar"));
        assertEquals("Updated: May 1, 2024 10:15 AM", ((TextView) page(main).findViewById(R.id.refreshDate)).getText().toString());

        AppRunner.editData(data, "sp/stats.txt", "\"101\"", "\"202\"");
        supply.refreshOnTimer(); // what the 2-minute timer runs
        assertTrue(shows(main, R.id.currentSolarTile, "202", "MW", "Current solar"));

        // The three reload paths must all reach the same feed, shown by the solar tile moving from
        // 101 to 202 to 3,030.
        AppRunner.editData(data, "sp/stats.txt", "\"202\"", "\"3,030\"");
        main.onRowAction(main.findViewById(R.id.menu_refresh), null); // the refresh icon's action
        assertTrue(shows(main, R.id.currentSolarTile, "3,030", "MW", "Current solar"));
    }

    @Test
    public void aFailedFeedShowsPlaceholdersAndTheConnectionError() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        AppRunner.openPage(main, "SUPPLY_HOME_INDEX");
        // With nothing served, both tiles fall back to N/A but keep their unit and label, and the
        // connection error is toasted.
        HomePageTest.serveNothing();
        AppRunner.pullToRefresh(page(main).findViewById(R.id.swipeLayout));
        assertTrue(shows(main, R.id.currentRenewablesTile, "N/A", "MW", "Current renewables"));
        assertTrue(shows(main, R.id.currentSolarTile, "N/A", "MW", "Current solar"));
        assertTrue(AppRunner.waitFor(() -> main.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aServerErrorOnTheStatsOrTheStatusConfigShowsTheError() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        AppRunner.openPage(main, "SUPPLY_HOME_INDEX");
        // Each file is removed from a fresh data copy in turn, so the two cases do not affect each
        // other. A missing file must surface as the server error, which is distinct from the
        // connection error of an empty server.
        for (String file : new String[]{"sp/stats.txt", "config/grid_status_config.json"}) {
            DataServer data = AppRunner.serveDataCopy();
            java.nio.file.Files.delete(data.getDataRoot().toPath().resolve(file));
            // Clears earlier toasts so the wait below cannot pass on a toast left by the previous
            // iteration.
            ShadowToast.reset();
            AppRunner.pullToRefresh(page(main).findViewById(R.id.swipeLayout));
            assertTrue(file, AppRunner.waitFor(() -> main.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast())));
            // Stops this copy before the next iteration serves a new one.
            data.stop();
        }
    }
}
