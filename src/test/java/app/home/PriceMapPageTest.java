/*
 * Robolectric tests for the Prices tab's map. open starts the app, serves an editable copy of the
 * stub data with the contour date pinned plus any text edits, taps the tab and waits for the
 * GoogleMap. The fields server, main, page and map hold that state for each test, and stopServer
 * shuts the server down afterwards. Helpers read the served nodes back from the JSON and compare
 * them with the map's markers, sample marker colours from a bitmap drawn under native graphics,
 * switch markets and drive pull-to-refresh. Request counts on the stub server show how often the
 * contour feed is fetched.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import app.control.ControlArea;
import stubs.DataServer;

/** The Prices tab (price map). Marker colours are read from the drawn map (native graphics). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PriceMapPageTest {
    /**
     * Paths inside the served data copy, used both for edits and for reading the nodes back.
     */
    private static final String CONTOUR = "prices/PriceContourMap.json";
    private static final String AREAS = "prices/control_areas.json";

    /**
     * Set by open; it stays null in tests that never serve a copy, and stopServer allows for that.
     */
    private DataServer server;
    private MainActivity main;
    private View page;
    private GoogleMap map;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Starts the app, serves a copy of the data (fixed dates plus the given from/to edits) and taps the Prices tab. */
    private void open(String... edits) throws Exception {
        main = AppRunner.startThroughIntro();
        server = AppRunner.serveDataCopy();
        // The date placeholder in the contour file is replaced with a fixed date so that the
        // header's date text is stable.
        AppRunner.editData(server, CONTOUR, "{{date:+0:yyyy-MM-dd}}", "2024-03-05");
        // Edits come in triples of path, search text and replacement, so their count must be a
        // multiple of three. They are applied before the tab is tapped, so the tab's first load
        // already sees them.
        for (int i = 0; i < edits.length; i += 3) AppRunner.editData(server, edits[i], edits[i + 1], edits[i + 2]);
        tapPricesTab();
    }

    private void tapPricesTab() {
        AppRunner.tap(main.findViewById(R.id.tabitemPrices));
        AppRunner.idle(500);
        page = main.getActiveFragment().getView();
        // The one-element array carries the map out of the lambda; map stays null if the callback
        // has not run by the time settle returns.
        GoogleMap[] ready = new GoogleMap[1];
        ((MapView) page.findViewById(R.id.price_map)).getMapAsync(m -> ready[0] = m);
        AppRunner.settle();
        map = ready[0];
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The price nodes of the served data, by name. */
    private Map<String, JSONObject> nodes() throws Exception {
        String json = new String(Files.readAllBytes(server.getDataRoot().toPath().resolve(CONTOUR)), StandardCharsets.UTF_8);
        // Nodes sit at priceContourMap.l[0].m. Each node has its name under n, its coordinates
        // under c and its prices under keys such as dp.
        JSONArray list = new JSONObject(json).getJSONObject("priceContourMap").getJSONArray("l").getJSONObject(0).getJSONArray("m");
        Map<String, JSONObject> out = new HashMap<>();
        // Nodes are keyed by name, so when a name repeats only its last node is kept.
        for (int i = 0; i < list.length(); i++) out.put(list.getJSONObject(i).getString("n"), list.getJSONObject(i));
        return out;
    }

    /** The markers inside the visible bounds are exactly the data's nodes there. */
    private void assertMarkersAreTheNodesInView() throws Exception {
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        TreeSet<String> expected = new TreeSet<>();
        for (JSONObject n : nodes().values()) {
            JSONArray c = n.getJSONArray("c");
            // c holds the latitude first, then the longitude.
            if (bounds.contains(new LatLng(c.getDouble(0), c.getDouble(1)))) expected.add(n.getString("n"));
        }
        TreeSet<String> shown = new TreeSet<>();
        for (Marker m : map.getMarkers()) if (bounds.contains(m.getPosition())) shown.add(m.getTitle());
        // Requiring more than three expected nodes keeps the equality check from passing on an
        // empty or nearly empty view.
        assertTrue(expected.size() > 3);
        // Both sets are sorted, so a mismatch prints the names in order.
        assertEquals(expected, shown);
    }

    private Marker marker(String title) {
        for (Marker m : map.getMarkers()) if (m.getTitle().equals(title)) return m;
        return null;
    }

    /** The colour drawn at the middle of the dot of a marker of the selected area. */
    private int colourOf(Marker m) {
        View mapView = page.findViewById(R.id.price_map);
        Bitmap b = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(b));
        Point p = map.getProjection().toScreenLocation(m.getPosition());
        // The pixel is sampled half the selected-point diameter above the marker's projected
        // position, which is where the dot's middle is drawn.
        return b.getPixel(p.x, p.y - main.getResources().getDimensionPixelSize(R.dimen.price_map_selected_point_diameter) / 2);
    }

    private void selectMarket(int index) {
        TabLayout tabs = main.findViewById(R.id.marketTabs);
        // Clicking the tab's own view selects the market the way a user tap would.
        tabs.getTabAt(index).view.performClick();
        AppRunner.idle(500);
    }

    /** Pulls the header down; at the end of its spinner animation (not run here) the layout calls its refresh listener. */
    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeLayout);
        long t = SystemClock.uptimeMillis();
        // The pull moves from 10 down to 1500 before the release, far enough for the layout to
        // start refreshing, which the assertion then checks.
        int[] ys = {10, 60, 1500, 1500};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The events are 20 ms apart, start from a common down time and all sit at x 100.
        for (int i = 0; i < ys.length; i++) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], 100, ys[i], 0));
        assertTrue(swipe.isRefreshing());
        // The listener field is private, so reflection reads it and calls onRefresh directly, as
        // the layout would at the end of its animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppRunner.settle();
    }

    private int contourRequests() {
        int n = 0;
        // Only contour fetches that carry a query string are counted, taken from the request paths
        // the stub server records.
        for (String r : server.getRequests()) if (r.startsWith("/prices/PriceContourMap?")) n++;
        return n;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openingPricesShowsTheDefaultAreaItsNodesAndTheHeader() throws Exception {
        // The edits move the default flag from one area to another so that the map opens on NEVP,
        // and they raise one node's dp to 120.4.
        open(AREAS, "\"default\":true", "\"default\":false", AREAS, "\"default\":\"f\"", "\"default\":\"t\"",
                CONTOUR, "\"dp\":\"31.68\"", "\"dp\":\"120.4\"");
        Spinner spinner = page.findViewById(R.id.control_area_spinner);
        assertEquals("NEVP", ((ControlArea) spinner.getSelectedItem()).getId());
        assertEquals("NEVP", ((TextView) spinner.getSelectedView().findViewById(R.id.controlAreaText)).getText().toString());
        // The camera must centre on the selected area's position, checked to a billionth of a
        // degree.
        assertEquals(37.5, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-116.5, map.getCameraPosition().target.longitude, 1e-9);
        assertMarkersAreTheNodesInView();
        // HARRY ALLEN (NEVP) at $120.4 takes the legend colour of $120
        assertEquals(Color.parseColor("#FFe04400"), colourOf(marker("HARRY ALLEN_2_N001")));
        // The header's top price is the system day-ahead marginal energy cost from the contour
        // file, 34.12 here, shown with two decimals.
        assertEquals("$34.12", text(R.id.topPrice));
        assertEquals("03/05/2024 Hour: 14-15", text(R.id.refreshDate));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void marketTabsSwitchPricesColoursAndHeader() throws Exception {
        // The edits change the qh value and the qp and fp prices; the later colour checks show the
        // same node taking a different legend colour in market 1 than in market 2.
        open(CONTOUR, "\"qh\":15", "\"qh\":10", CONTOUR, "\"qp\":\"34.18\"", "\"qp\":\"-75.2\"",
                CONTOUR, "\"fp\":\"23.56\"", "\"fp\":\"5\"");
        selectMarket(1);
        assertEquals("$31.87", text(R.id.topPrice));
        assertEquals("03/05/2024 Hour: 9-10 Interval: 3", text(R.id.refreshDate));
        assertEquals(Color.parseColor("#FF3b1da8"), colourOf(marker("ROUND MT_1_N101")));
        selectMarket(2);
        assertEquals("$29.45", text(R.id.topPrice));
        assertEquals("03/05/2024 Hour: 14-15 Interval: 7", text(R.id.refreshDate));
        assertEquals(Color.parseColor("#FF228dbc"), colourOf(marker("ROUND MT_1_N101")));
    }

    @Test
    public void choosingAnAreaMovesThereAndLoadsItsNodes() throws Exception {
        open();
        // Nodes of the other area are not loaded before that area is chosen.
        assertNull(marker("JOHNDAY_5_N001"));
        Spinner spinner = page.findViewById(R.id.control_area_spinner);
        // In the default sort order, position 1 is PACW.
        spinner.setSelection(1);
        AppRunner.idle(500);
        assertEquals("PACW", ((ControlArea) spinner.getSelectedItem()).getId());
        assertEquals(44.5, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-122.5, map.getCameraPosition().target.longitude, 1e-9);
        assertNotNull(marker("JOHNDAY_5_N001"));
        assertMarkersAreTheNodesInView();
        // the map was cleared for the new area: no marker is left outside the view
        for (Marker m : map.getMarkers()) assertTrue(m.getTitle(), map.getProjection().getVisibleRegion().latLngBounds.contains(m.getPosition()));
    }

    @Test
    public void priceSlidersHideMarkersOutsideTheRange() throws Exception {
        open();
        ((SeekBar) page.findViewById(R.id.rangeSeekBarLeft)).setProgress(180);
        ((SeekBar) page.findViewById(R.id.rangeSeekBarRight)).setProgress(186);
        assertEquals("$30 to $36", text(R.id.rangeSummary));
        Map<String, JSONObject> nodes = nodes();
        int shown = 0;
        for (Marker m : map.getMarkers()) {
            double price = Double.parseDouble(nodes.get(m.getTitle()).getString("dp"));
            // For every marker, visibility must match the inclusive range exactly.
            assertEquals(m.getTitle(), price >= 30 && price <= 36, m.isVisible());
            if (m.isVisible()) shown++;
        }
        // At least three markers must be shown and at least three hidden, so the filter is seen
        // both showing and hiding.
        assertTrue(shown > 2 && shown < map.getMarkers().size() - 2);
    }

    @Test
    public void tappingAMarkerShowsItsInfoWindowAndThenTheNodeDialog() throws Exception {
        open();
        Marker summit = marker("SUMMIT_2_N003");
        Point p = map.getProjection().toScreenLocation(summit.getPosition());
        View mapView = page.findViewById(R.id.price_map);
        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN is 0 and ACTION_UP is 1, so adding the action to t puts the up event one
        // millisecond after the down. The tap lands 5 pixels above the projected position.
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + a, a, p.x, p.y - 5, 0));
        AppRunner.settle();
        assertTrue(summit.isInfoWindowShown());
        // The window's texts are read from its parent view: the node name comes first, then a
        // snippet that contains the price.
        List<String> window = AppRunner.texts((View) map.getInfoWindowView().getParent());
        assertEquals("SUMMIT_2_N003", window.get(0));
        assertTrue(window.get(1), window.get(1).contains("Locational Marginal Price: $35.27"));

        map.getInfoWindowView().performClick();
        AppRunner.settle();
        // The node dialog is found by its fragment tag.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("map_marker");
        List<String> texts = AppRunner.texts(dialog.getDialog().getWindow().getDecorView());
        // The dialog must list the node's name, type and area code, its prices (with a negative
        // one written as -$) and the full name of the area.
        for (String s : new String[]{"SUMMIT_2_N003", "LOAD", "CA", "$35.27", "$34.12", "-$0.62", "$1.77", "California ISO (CAISO)"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
    }

    @Test
    public void swipeAndTimerReloadThePrices() throws Exception {
        open();
        assertEquals("$34.12", text(R.id.topPrice));
        // The matched text includes the key, so only the system cost changes; after the reload the
        // map must still match the nodes.
        AppRunner.editData(server, CONTOUR, "\"SystemDayAheadMarketMarginalEnergyCost\":34.12", "\"SystemDayAheadMarketMarginalEnergyCost\":36.5");
        pullToRefresh();
        assertEquals("$36.50", text(R.id.topPrice));
        assertMarkersAreTheNodesInView();

        AppRunner.editData(server, CONTOUR, "\"SystemDayAheadMarketMarginalEnergyCost\":36.5", "\"SystemDayAheadMarketMarginalEnergyCost\":-2");
        // Counting before the timer call shows that one timer refresh issues exactly one contour
        // request.
        int before = contourRequests();
        ((PriceMapFragment) main.getActiveFragment()).refreshOnTimer();
        AppRunner.settle();
        assertEquals(before + 1, contourRequests());
        // A negative cost prints its minus sign before the dollar sign.
        assertEquals("-$2.00", text(R.id.topPrice));
    }

    @Test
    public void withoutTheMapsAppTheInstallDialogOpensTheStore() throws Exception {
        main = AppRunner.startThroughIntro();
        // Removing the maps package from the shadow package manager makes the tab show its install
        // prompt instead of the map.
        shadowOf(main.getPackageManager()).deletePackage("com.google.android.apps.maps");
        AppRunner.tap(main.findViewById(R.id.tabitemPrices));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please install Google Maps", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be dismissed, so its button is the only way on; the button opens the
        // store listing and finishes the activity.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.google.android.apps.maps", store.getDataString());
        assertTrue(main.isFinishing());
    }

    // ---- faults in the rules the jobs rest on ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openRangeEndsKeepFarPricesAndAnUnreadablePriceNeitherCrashesNorHides() throws Exception {
        // Three nodes get prices that are far out or unreadable: 400, -300 and n/a.
        open(CONTOUR, "\"dp\":\"32.04\"", "\"dp\":\"400\"", CONTOUR, "\"dp\":\"41.13\"", "\"dp\":\"-300\"",
                CONTOUR, "\"dp\":\"35.27\"", "\"dp\":\"n/a\"");
        Marker high = marker("TH_NP15_GEN-APND"), low = marker("DIABLO_7_UNIT 1"), unread = marker("SUMMIT_2_N003");
        assertNotNull(unread);
        // an unreadable price draws in the $0 colour
        assertEquals(Color.parseColor("#FF045db2"), colourOf(unread));
        ((SeekBar) page.findViewById(R.id.rangeSeekBarRight)).setProgress(170);
        // Only the right slider has moved, so the left end is at its minimum and shows -$150 with
        // a down arrow. That end is open, so the node at -300 stays visible, while the node at 400
        // and another node above $20 are hidden.
        assertEquals("-$150\u2193 to $20", text(R.id.rangeSummary));
        assertTrue(low.isVisible());
        assertFalse(high.isVisible());
        assertFalse(marker("ROUND MT_1_N101").isVisible());
        // The unreadable node stays on the map, consistent with its $0 colour falling inside the
        // range.
        assertTrue(unread.isVisible());
        ((SeekBar) page.findViewById(R.id.rangeSeekBarLeft)).setProgress(160);
        ((SeekBar) page.findViewById(R.id.rangeSeekBarRight)).setProgress(300);
        // Progress 300 is the top end and is shown with an up arrow, so the node at 400 now shows,
        // while the node at -300 falls below the $10 floor.
        assertEquals("$10 to $150\u2191", text(R.id.rangeSummary));
        assertTrue(high.isVisible());
        assertFalse(low.isVisible());
    }

    @Test
    public void failedPriceLoadShowsTheConnectionError() throws Exception {
        open();
        // The server property changes only after the first load, so only the refresh fails.
        System.setProperty("isotoday.server", "http://127.0.0.1:1");
        pullToRefresh();
        assertEquals(main.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        // The failed refresh leaves no markers on the map.
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void areasWithDecimalSortLoadInSortOrder() throws Exception {
        // After one area's sort value changes from 1 to 3.5, the list must still load, the spinner
        // must be enabled and the areas must be ordered by their sort values.
        open(AREAS, "\"sort\":1,", "\"sort\":3.5,");
        Spinner spinner = page.findViewById(R.id.control_area_spinner);
        assertTrue(spinner.isEnabled());
        List<String> ids = new ArrayList<>();
        // Reads the ids in adapter order.
        for (int i = 0; i < spinner.getCount(); i++) ids.add(((ControlArea) spinner.getItemAtPosition(i)).getId());
        assertEquals("[CA, NEVP, AZPS, PACW]", ids.toString());
    }

    @Test
    public void afterReopeningPricesATabSwitchLoadsOnce() throws Exception {
        open();
        // Leaving for Home and coming back runs tapPricesTab again, which fetches the new
        // fragment's view and map.
        AppRunner.tap(main.findViewById(R.id.tabitemHome));
        AppRunner.idle(500);
        tapPricesTab();
        int before = contourRequests();
        selectMarket(2);
        // A market switch on the reopened tab must fetch the contour feed exactly once.
        assertEquals(before + 1, contourRequests());
        assertEquals("$29.45", text(R.id.topPrice));
    }
}
