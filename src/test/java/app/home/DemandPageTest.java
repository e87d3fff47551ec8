/*
 * Robolectric tests for the Demand tab. openWith() opens the page, edits a served copy of the
 * stats file and pulls to refresh. The tests then check each tile's number, unit and label, the
 * chart URLs, chart failure recovery and the pages the charts open. A last test calls the base
 * class's formatValue() directly through an anonymous subclass.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.home.HomePageTest.failThenLoad;
import static app.home.HomePageTest.opensPages;
import static app.home.SupplyPageTest.page;
import static app.home.SupplyPageTest.shows;

import android.widget.TextView;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.event.MainPageBase;

import stubs.DataServer;

/** The Demand tab (DemandFragment + DemandDashboard) and the number formatting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DemandPageTest {
    /** Opens Demand, serves a copy of the stub data changed by the from/to pairs and pulls the page down. */
    static MainActivity openWith(String... edits) throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        AppRunner.openPage(main, "DEMAND_HOME_INDEX");
        // The copy is served only after the page has opened, so the pull below is what reads the
        // edited data.
        DataServer data = AppRunner.serveDataCopy();
        // Edits come as from/to pairs. An odd count reads past the end of the array and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < edits.length; i += 2) {
            AppRunner.editData(data, "sp/stats.txt", edits[i], edits[i + 1]);
        }
        AppRunner.pullToRefresh(page(main).findViewById(R.id.swipeLayout));
        return main;
    }

    @Test
    public void demandTilesShowTheStatsFeedWithThePeakTimeAndChartsOpenTheirPages() throws Exception {
        // Each tile value is replaced with a distinct number, so every assertion shows which field
        // feeds which tile. The peak time 18:45 becomes 17:20 in the label.
        MainActivity main = openWith("\"3,214\"", "\"2,001\"", "\"33,924\"", "\"34,002\"", "\"27,512\"", "\"27,003\"",
                "\"32,410\"", "\"32,004\"", "\"31,870\"", "\"31,005\"", "18:45", "17:20");
        assertTrue(shows(main, R.id.todaysPeak, "31,005", "MW", "Today's forecasted peak at 17:20"));
        assertTrue(shows(main, R.id.currentReserves, "2,001", "MW", "Current reserves"));
        assertTrue(shows(main, R.id.currentCapacity, "34,002", "MW", "Current capacity*"));
        assertTrue(shows(main, R.id.currentDemand, "27,003", "MW", "Current demand"));
        assertTrue(shows(main, R.id.tomorrowsPeak, "32,004", "MW", "Tomorrow's forecasted peak"));
        // The expected chart URLs are built from the URL startServer() returns, in the order
        // webUrls() lists the page's web views.
        String server = AppRunner.startServer().getUrl();
        assertEquals(Arrays.asList("isoWebView: " + server + "/charts/capacity.html", "isoWebView: " + server + "/charts/net_demand_btn.html",
                "isoWebView: " + server + "/charts/demand_btn.html", "isoWebView: " + server + "/charts/ract_btn.html",
                "isoWebView: " + server + "/charts/seven_day_btn.html"), AppRunner.webUrls(page(main)));
        failThenLoad(page(main).findViewById(R.id.ractChart));
        failThenLoad(page(main).findViewById(R.id.seven_day_Chart));
        // The Demand tab label's text colour is checked against black.
        assertEquals(main.getColor(R.color.black), ((TextView) main.findViewById(R.id.tabitemDemandText)).getCurrentTextColor());
        opensPages(main, "DEMAND_HOME_INDEX", new int[]{R.id.netDemandTrendChart, R.id.demandTrendChart, R.id.ractChart,
                R.id.seven_day_Chart, R.id.additionalDemandReports}, "NET_DEMAND_TREND_CHART", "DEMAND_TREND_CHART", "RACT_CHART",
                "SEVEN_DAY_CHART", "ADDITIONAL_DEMAND_REPORTS");
    }

    @Test
    public void numbersAreWholeMwWithSeparatorsAndAMissingValueShowsNA() throws Exception {
        // An unquoted 1234567 gains grouping separators, and removing CurrentSystemDemand gives
        // N/A. A fractional 32410.5 gives the "--,---" placeholder. Removing today's peak date and
        // time drops the "at" clause from the label.
        MainActivity main = openWith("\"3,214\"", "1234567", "\"CurrentSystemDemand\": \"27,512\",", "",
                "\"32,410\"", "\"32410.5\"", "{{date:+0:MM/dd/yyyy}} 18:45", "");
        assertTrue(shows(main, R.id.currentReserves, "1,234,567", "MW", "Current reserves"));
        assertEquals("N/A", AppRunner.texts(page(main).findViewById(R.id.currentDemand)).get(0));
        assertTrue(shows(main, R.id.tomorrowsPeak, "--,---", "MW", "Tomorrow's forecasted peak"));
        assertTrue(shows(main, R.id.todaysPeak, "31,870", "MW", "Today's forecasted peak"));
    }

    /** The pages pass "%,d "; the base's documented floating-point format takes a whole number too. */
    @Test
    public void aFloatFormatShowsAWholeNumber() {
        // "1,234" loses its separator and, formatted with "%.1f MW", becomes "1234.0 MW". The
        // anonymous subclass exposes formatValue through format().
        assertEquals("1234.0 MW", new MainPageBase() {
            public void loadData() {}
            public void bindViews() {}
            String format(String value) { return formatValue(value, "--,---", "", "%.1f MW"); }
        }.format("1,234"));
    }
}
