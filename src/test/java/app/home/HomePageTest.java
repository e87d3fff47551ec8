/*
 * Robolectric tests for the Home page, plus helpers that other page tests reuse, such as
 * opensPages and request. reloadWith writes an ActiveEvents feed into a fresh copy of the stub
 * data and pulls the page down; the tests then wait for the status summary and the expandable
 * cards to reflect it. serveNothing points the app at a port with no listener to exercise the path
 * where no data arrives. The chart-tile tests call each tile's WebViewClient callbacks by hand to
 * move it between its loading, error and chart views.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import stubs.DataServer;

/** The Home page (status cards from the ActiveEvents feed, chart tiles, link bars). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomePageTest {
    /**
     * One current in-effect event and one upcoming event, with all three counts set to 1. The
     * current event's times carry a Z and show as 15:00 - 20:00 PT. The upcoming event's times
     * have no zone, yet they still show eight hours back, as 08:30 - 10:00 PT. Its colour is the
     * string null, which the card draws as opaque red, while #00FF00 draws as opaque green.
     */
    static final String EVENTS = "{\"CurrentEventsCount\":1,\"InEffectEventsCount\":1,\"UpcommingEventsCount\":1,"
            + "\"CurrentEvents\":[{\"EventType\":\"Flex Alert\",\"Region\":\"Northern California\",\"StartDateTime_UTC\":\"2024-07-01T22:00:00Z\","
            + "\"EndDateTime_UTC\":\"2024-07-02T03:00:00Z\",\"EventTypeColor\":\"#00FF00\",\"InEffect\":true}],"
            + "\"UpcomingEvents\":[{\"EventType\":\"EEA Watch\",\"Region\":\"CAISO\",\"StartDateTime_UTC\":\"2024-12-02T16:30:00\","
            + "\"EndDateTime_UTC\":\"2024-12-02T18:00:00\",\"EventTypeColor\":\"null\",\"InEffect\":false}]}";

    /** Serves the events on a copy of the stub data and pulls Home down to reload. */
    static View reloadWith(MainActivity main, String events) throws Exception {
        DataServer data = AppRunner.serveDataCopy();
        // The feed is written before the pull, so the reload reads the new file. Each call serves
        // a new copy, so edits made to an earlier copy are not carried over.
        Files.write(data.getDataRoot().toPath().resolve("alerts/ActiveEvents.json"), events.getBytes(StandardCharsets.UTF_8));
        View page = main.getActiveFragment().getView();
        AppRunner.pullToRefresh(page.findViewById(R.id.swipeLayout));
        return page;
    }

    static String text(View root, int id) {
        TextView v = root.findViewById(id);
        // isShown also checks the visibility of every ancestor, so a view inside a collapsed card
        // reads as (hidden) even when its own visibility is VISIBLE.
        return v.isShown() ? v.getText().toString() : "(hidden)";
    }

    /** Points the app at a loopback port nothing listens on: every feed gets a connection error. */
    static void serveNothing() throws Exception {
        // Port 0 lets the system pick a free port. The try block closes the socket as soon as its
        // port is read, so later requests to that port find no listener and fail to connect.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("isotoday.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** Taps each tile's or bar's touch surface: its page opens; Back returns to the given page. */
    public static void opensPages(MainActivity main, String back, int[] links, String... pages) {
        // pages is matched to links by index, so it needs at least links.length entries. Each
        // round checks the opened screen's name, goes Back, settles, and checks the app is back on
        // the given screen before the next tap.
        for (int i = 0; i < links.length; i++) {
            // The tap goes to the touchSurface inside the tile or bar, not to the outer view
            // itself.
            AppRunner.tap(main.getActiveFragment().getView().findViewById(links[i]).findViewById(R.id.touchSurface));
            assertEquals(pages[i], main.getCurrentScreen().name());
            main.onBackPressed();
            AppRunner.settle();
            assertEquals(back, main.getCurrentScreen().name());
        }
    }

    /** The tint of the row's dot (a BitmapDrawable tinted with the event's colour). */
    static int dotColour(View row) {
        // Reads private fields of the drawable's bitmap state through reflection; the default
        // colour of the mTint list is the event colour with full alpha.
        Object state = ReflectionHelpers.getField(((ImageView) row.findViewById(R.id.noticeicon)).getDrawable(), "mBitmapState");
        return ((ColorStateList) ReflectionHelpers.getField(state, "mTint")).getDefaultColor();
    }

    /** Drives the tile's web view through a failed load (error view shows), then a good one (chart shows). */
    static void failThenLoad(View tile) {
        WebView web = tile.findViewById(R.id.isoWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        // Start, error and finish are called in the order a real failed load reports them, using
        // the four-argument error callback with the page's own URL.
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", url);
        client.onPageFinished(web, url);
        assertTrue(tile.findViewById(R.id.errorImageLayout).isShown() && !web.isShown());
        // A second load with no error in between must bring the chart back and hide the error
        // view.
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        assertTrue(!tile.findViewById(R.id.errorImageLayout).isShown() && web.isShown());
        // The processing layout must also be hidden once a load has finished.
        assertTrue(!tile.findViewById(R.id.processingImageLayout).isShown());
    }

    @Test
    public void statusCardsShowTheEventsWithCountsAndExpand() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        View page = reloadWith(main, EVENTS);
        // The reload runs asynchronously, so the test waits until the event text appears before
        // reading the counts.
        assertTrue(AppRunner.waitFor(() -> AppRunner.texts(page).contains("Flex Alert")));
        assertEquals(Arrays.asList("1", "Today", "1", "In effect"), Arrays.asList(text(page, R.id.icon2),
                text(page, R.id.heading_timing2), text(page, R.id.icon_ineffect2), text(page, R.id.heading_ineffect2)));
        LinearLayout cards = page.findViewById(R.id.statusCards);
        View today = cards.getChildAt(0), upcoming = cards.getChildAt(1);
        // The today card starts expanded, listing its event, region, Pacific time range and
        // status. The upcoming card starts collapsed, showing only its count and heading.
        assertEquals(Arrays.asList("1", "TODAY", "1", "In effect", "Flex Alert", "Northern California",
                "07/01/2024\n15:00 - 20:00 PT", "In effect"), AppRunner.texts(today));
        assertEquals(0xFF00FF00, dotColour(today));
        assertEquals(Arrays.asList("1", "UPCOMING"), AppRunner.texts(upcoming));
        upcoming.findViewById(R.id.arrow_button).performClick();
        assertEquals(Arrays.asList("1", "UPCOMING", "EEA Watch", "CAISO", "12/02/2024\n08:30 - 10:00 PT"), AppRunner.texts(upcoming));
        assertEquals(0xFFFF0000, dotColour(upcoming));
        // Each arrow toggles its own card: the upcoming card closes again, and the today card
        // closes down to its count and heading.
        upcoming.findViewById(R.id.arrow_button).performClick();
        today.findViewById(R.id.arrow_button).performClick();
        assertEquals(Arrays.asList("1", "UPCOMING"), AppRunner.texts(upcoming));
        assertEquals(Arrays.asList("1", "TODAY", "1", "In effect"), AppRunner.texts(today));
    }

    @Test
    public void summaryShowsNormalWithoutEventsUnknownWithoutDataAndCountsAgainAfter() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        // replaceAll sets all three counts to 0 while the event arrays stay filled. The page then
        // shows Normal and no cards, so the shown state follows the counts, not the arrays.
        View page = reloadWith(main, EVENTS.replaceAll("Count\":1", "Count\":0"));
        assertTrue(AppRunner.waitFor(() -> text(page, R.id.heading_normal).equals("Normal")));
        assertEquals("(hidden)", text(page, R.id.icon2));
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.statusCards)).getChildCount());

        // With no server reachable, the heading reads Unknown and a connection-error toast
        // appears.
        serveNothing();
        AppRunner.pullToRefresh(page.findViewById(R.id.swipeLayout));
        assertTrue(AppRunner.waitFor(() -> text(page, R.id.heading_normal).equals("Unknown")));
        assertTrue(AppRunner.waitFor(() -> main.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast())));

        // A new data copy with the events brings back the counts, hides the Normal heading and
        // rebuilds both cards.
        reloadWith(main, EVENTS);
        assertTrue(AppRunner.waitFor(() -> text(page, R.id.icon2).equals("1")));
        assertEquals("(hidden)", text(page, R.id.heading_normal));
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.statusCards)).getChildCount());
    }

    @Test
    public void chartTilesLoadTheirChartsShowErrorsAndTilesAndBarsOpenTheirPages() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        String server = System.getProperty("isotoday.server");
        View page = main.getActiveFragment().getView();
        // webUrls lists each web view's loaded URL, prefixed by its id name, in layout order; all
        // the URLs sit under the server that the property names.
        assertEquals(Arrays.asList("isoWebView: " + server + "/charts/capacity.html", "isoWebView: " + server + "/charts/demand_btn.html",
                "isoWebView: " + server + "/charts/renewables_pie_btn.html", "isoWebView: " + server + "/charts/hybrids_pie_btn.html"),
                AppRunner.webUrls(page));
        for (int tileId : new int[]{R.id.capacityDisplay, R.id.demandTrendChart, R.id.renewablesChart, R.id.hybridChart}) {
            failThenLoad(page.findViewById(tileId));
        }
        // Tiles and bars alike open their own screens, and Back returns to the main home screen
        // after each one.
        opensPages(main, "MAIN_HOME_INDEX", new int[]{R.id.demandTrendChart, R.id.renewablesChart, R.id.hybridChart, R.id.barLinkToCalendar,
                R.id.barLinkToDailyBriefing, R.id.barLinkToTwitter, R.id.barLinkToFlex}, "DEMAND_TREND_CHART", "RENEWABLES_HOME_INDEX",
                "HYBRIDS_HOME_INDEX", "CALENDAR_INDEX", "DAILY_BRIEFING_INDEX", "TWITTER_INDEX", "FLEX_INDEX");
    }

    /** A GET request for the url, for the page itself (mainFrame) or for one of its images. */
    public static WebResourceRequest request(String url, boolean mainFrame) {
        // A fixed request that is always a GET, never a redirect or a gesture, and has no headers;
        // only the URL and the main-frame flag vary.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void aChartWithAFailedImageOrScriptStillShows() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        View tile = main.getActiveFragment().getView().findViewById(R.id.demandTrendChart);
        WebView web = tile.findViewById(R.id.isoWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        WebResourceError refused = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        };
        client.onPageStarted(web, url, null);
        // Errors for subresources, here a refused image and a 404 script (both with mainFrame
        // false), must not replace the chart with the error view.
        client.onReceivedError(web, request(url + "/logo.png", false), refused);
        client.onReceivedHttpError(web, request(url + "/chart.js", false), new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        client.onPageFinished(web, url);
        assertTrue(web.isShown() && !tile.findViewById(R.id.errorImageLayout).isShown());
        client.onPageStarted(web, url, null);
        // The same refusal for the main-frame URL does switch the tile to its error view.
        client.onReceivedError(web, request(url, true), refused);
        client.onPageFinished(web, url);
        assertTrue(!web.isShown() && tile.findViewById(R.id.errorImageLayout).isShown());
    }
}
