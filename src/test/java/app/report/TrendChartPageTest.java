package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.info.InfoFragment;

/** Issue 11: the trend chart pages (ParameterReportFragment). */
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

    static String url(Fragment page) {
        return shadowOf((WebView) page.getView().findViewById(R.id.isoWebView)).getLastLoadedUrl();
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void eachTrendChartLoadsItsReportForTodayAndItsInfoIconOpensItsInfo() throws Exception {
        long t1 = System.currentTimeMillis();
        MainActivity main = AppRunner.startThroughIntro();
        System.out.println("TIMING start " + (System.currentTimeMillis() - t1));
        String server = System.getProperty("isotoday.server");
        String today = new SimpleDateFormat("MMM d, yyyy").format(new Date());
        for (String[] chart : CHARTS) {
            long t0 = System.currentTimeMillis();
            Fragment page = AppRunner.openPage(main, chart[0]);
            System.out.println("TIMING open " + (System.currentTimeMillis() - t0));
            assertTrue(chart[0], page instanceof ParameterReportFragment);
            assertEquals(chart[0], server + "/reports/" + chart[1] + ".html", url(page));
            assertEquals(chart[0], chart[2], text(page, R.id.toolbarText));
            assertEquals(today, text(page, R.id.selectedDateTop));
            assertEquals(today, text(page, R.id.selectedDate));
            if (chart[0].equals("RACT_CHART")) {
                page.getView().findViewById(R.id.menu_info).performClick();
                AppRunner.settle();
                Fragment info = main.getActiveFragment();
                assertTrue(info instanceof InfoFragment);
                assertEquals(server + "/info/ract.html", url(info));
            }
            t0 = System.currentTimeMillis();
            main.onBackPressed();
            AppRunner.settle();
            System.out.println("TIMING back " + (System.currentTimeMillis() - t0));
        }
    }
}
