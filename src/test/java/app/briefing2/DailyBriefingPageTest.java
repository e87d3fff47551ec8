/*
 * Robolectric tests for the Daily Briefing page opened from Home. They read the laid-out list row
 * by row and check badge colours and the alert icon. They also open a document's details page,
 * narrow the list by search text and by the category dialog, and reload by swipe and by running
 * the refresh task directly. One test restarts the app offline to read stored briefings. rowView()
 * scrolls each position into view before taking its ViewHolder, and rows() joins each row's texts
 * so that header, title and badges of one row compare as one string. A final test measures the
 * badges' FlowLayout on its own.
 */
package app.briefing2;

import static com.calvaren.IsoToday.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Widgets.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import app.briefing.CalendarPageTest;
import app.report.AdditionalReportFragment;
import stubs.DataServer;

/** Daily briefing page (Home's Daily briefing bar), its details page, search, filter and offline store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DailyBriefingPageTest {

    private static void openBriefing(MainActivity main) {
        tap(main.findViewById(R.id.barLinkToDailyBriefing).findViewById(R.id.touchSurface));
    }

    private static RecyclerView list(MainActivity main) {
        idle(50);
        return main.getActiveFragment().getView().findViewById(R.id.dailyBriefingRecycler);
    }

    /**
     * scrollToPosition only requests a layout, and the idle lets it run so the ViewHolder exists
     * instead of being null.
     */
    private static View rowView(MainActivity main, int position) {
        RecyclerView list = list(main);
        list.scrollToPosition(position);
        idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of every row of the list (" | " between the texts of one row), scrolling through it. */
    private static List<String> rows(MainActivity main) {
        List<String> out = new ArrayList<String>();
        // list(main) is looked up again on every pass, idling each time. The count includes the
        // footer row.
        for (int i = 0; i < list(main).getAdapter().getItemCount(); i++) {
            out.add(String.join(" | ", texts(rowView(main, i))));
        }
        return out;
    }

    private static String day(int days, String word) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // With a word, the header is that word followed by month and two-digit day, as in "Today,
        // " plus the date. Without a word, it is the full weekday followed by the date. Unlike the
        // calendar helper, nothing is upper-cased.
        return word == null ? new SimpleDateFormat("EEEE, MMM dd").format(c.getTime()) : word + new SimpleDateFormat(", MMM dd").format(c.getTime());
    }

    private static int colour(View badge) {
        // A badge background is either a ColorDrawable or a GradientDrawable; any other type fails
        // the cast and the test.
        return badge.getBackground() instanceof ColorDrawable ? ((ColorDrawable) badge.getBackground()).getColor()
                : ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void briefingBarListsDocumentsUnderDayHeadersWithColouredBadges() throws Exception {
        MainActivity main = startThroughIntro();
        DataServer data = serveDataCopy();
        // Outreach is added to the first document's groups. It has no filter entry, which the gray
        // badge checks below rely on.
        editData(data, "briefing/daily_briefing.json", "\"Groups\": \"Operations;Markets\"", "\"Groups\": \"Operations;Outreach;Markets\"");
        openBriefing(main);
        assertEquals("Daily Briefing", ((TextView) main.findViewById(R.id.toolbarText)).getText().toString());
        // Headers are joined into the first row of each day. Group names appear upper-cased as
        // badges, in the order given in the document's Groups field.
        assertEquals(Arrays.asList(
                day(0, "Today") + " | Flex Alert issued for tomorrow evening | OPERATIONS | OUTREACH | MARKETS",
                "Day-ahead market results published | MARKETS",
                day(-1, "Yesterday") + " | Tariff amendment filed with the regulator | LEGAL & REGULATORY",
                "Board committee agenda posted | GOVERNANCE & COMMITTEES",
                day(-3, null) + " | Market simulation environment maintenance | INFORMATION TECHNOLOGY",
                "Draft transmission plan released | PLANNING",
                "6 briefings found. Tap here to open the briefing web page."), rows(main));
        View first = rowView(main, 0);
        ViewGroup badges = first.findViewById(R.id.groupsLayout);
        // colours from filters.json; a group without a filter keeps the gray default
        assertEquals(0xFFF6C7A8, colour(badges.getChildAt(0)));
        assertEquals(0xFFB0B4B8, colour(badges.getChildAt(1)));
        assertEquals(0xFFB0B4B8, colour(badges.getChildAt(2)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.itemAlertIcon).getVisibility());   // IsImportant
        assertEquals(View.GONE, rowView(main, 1).findViewById(R.id.itemAlertIcon).getVisibility());

        // Position 6 is the footer after the six documents.
        tap(rowView(main, 6).findViewById(R.id.touchSurface));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/web/daily_briefing.html"));
    }

    @Test
    public void tappingADocumentOpensItsPageInTheDetailsWebView() throws Exception {
        MainActivity main = startThroughIntro();
        openBriefing(main);
        // Row 1 is the day-ahead results document. Its details web view must end on the html page
        // checked below.
        tap(rowView(main, 1).findViewById(R.id.touchSurface));
        assertTrue(main.getActiveFragment() instanceof AdditionalReportFragment);
        assertEquals("Notice details", ((TextView) main.findViewById(R.id.toolbarText)).getText().toString());
        assertTrue(webUrls(main.getActiveFragment().getView()).toString(),
                webUrls(main.getActiveFragment().getView()).toString().endsWith("/web/briefing/5002.html]"));

        main.onBackPressed();
        settle();
        assertTrue(main.getActiveFragment() instanceof DailyBriefingFragment);
        // Seven rows, six documents plus the footer, show the list is rebuilt in full after going
        // back.
        assertEquals(7, rows(main).size());
    }

    @Test
    public void searchAndCategoryFilterNarrowTheList() throws Exception {
        MainActivity main = startThroughIntro();
        openBriefing(main);
        View page = main.getActiveFragment().getView();
        SearchView search = page.findViewById(R.id.searchView);
        search.setQuery("maintenance", false);
        settle();
        // A single match still gets its day header and a singular "briefing" in the footer.
        assertEquals(Arrays.asList(day(-3, null) + " | Market simulation environment maintenance | INFORMATION TECHNOLOGY",
                "1 briefing found. Tap here to open the briefing web page."), rows(main));
        search.setQuery("zzz", false);
        settle();
        assertEquals(Arrays.asList("No briefings found. Tap here to open the briefing web page."), rows(main));
        search.setQuery("", false);
        settle();

        main.findViewById(R.id.menu_filter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(50);
        // Outreach is absent because the served data here is unedited. In the order shown,
        // positions 3 and 5 used below are Markets and Planning.
        assertEquals(Arrays.asList("Show categories", "Governance & Committees", "Information Technology", "Legal & Regulatory",
                "Markets", "Operations", "Planning", "Cancel", "Accept"), texts(dialog.getWindow().getDecorView()));
        checkBox(dialog, 3).performClick();
        dialog.findViewById(R.id.btnCancel).performClick();
        // Cancel discards the ticked box, so no status panel appears and all seven rows remain.
        assertEquals(View.GONE, page.findViewById(R.id.filterStatusPanel).getVisibility());
        assertEquals(7, rows(main).size());

        main.findViewById(R.id.menu_filter).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertFalse(checkBox(dialog, 3).isChecked());
        checkBox(dialog, 3).performClick();   // Markets
        checkBox(dialog, 5).performClick();   // Planning
        dialog.findViewById(R.id.btnAccept).performClick();
        settle();
        // Several selected categories are each quoted and joined with ", " in the status line.
        assertEquals("\"Markets\", \"Planning\"", ((TextView) page.findViewById(R.id.filterStatus)).getText().toString());
        // A document stays when any of its groups is selected, so the Flex Alert stays through
        // Markets. Its Operations badge is still shown, because badges themselves are not
        // filtered.
        assertEquals(Arrays.asList(day(0, "Today") + " | Flex Alert issued for tomorrow evening | OPERATIONS | MARKETS",
                "Day-ahead market results published | MARKETS",
                day(-3, null) + " | Draft transmission plan released | PLANNING",
                "3 briefings found. Tap here to open the briefing web page."), rows(main));
    }

    private static CheckBox checkBox(Dialog dialog, int position) {
        idle(50);
        RecyclerView groups = dialog.findViewById(R.id.groupSelectionLayout);
        // The dialog recycler must be laid out before the lookup, hence the idle. Positions follow
        // the order listed in the dialog.
        return groups.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.filterItemCheckBox);
    }

    @Test
    public void storedBriefingsShowWhenTheServerCannotBeReached() throws Exception {
        MainActivity main = startThroughIntro();
        DataServer data = serveDataCopy();
        openBriefing(main);
        // This online load must happen first so that something is stored for the offline start
        // below.
        assertEquals(7, rows(main).size());
        data.stop();

        // the next start of the app, offline: the list comes from the database
        mainController.pause().stop().destroy();
        // The first activity is torn down before a second MainActivity is started from a plain
        // launch intent.
        freshProcess();
        main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The server property is pointed at the stopped server, so the page's fetch fails and only
        // stored briefings can fill the list.
        System.setProperty("isotoday.server", data.getUrl());
        openBriefing(main);
        List<String> rows = rows(main);
        // Stored rows keep their groups and the IsImportant alert icon, and the footer count is
        // still six.
        assertEquals(day(0, "Today") + " | Flex Alert issued for tomorrow evening | OPERATIONS | MARKETS", rows.get(0));
        assertEquals("6 briefings found. Tap here to open the briefing web page.", rows.get(6));
        assertEquals(View.VISIBLE, rowView(main, 0).findViewById(R.id.itemAlertIcon).getVisibility());
    }

    @Test
    public void swipeAndTimerReloadTheList() throws Exception {
        MainActivity main = startThroughIntro();
        DataServer data = serveDataCopy();
        // The snapshot is taken before the page opens, so newTimers() returns only the page's
        // timer threads.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        openBriefing(main);
        DailyBriefingFragment page = (DailyBriefingFragment) main.getActiveFragment();
        List<Thread> timers = CalendarPageTest.newTimers(before);
        assertFalse(timers.isEmpty());
        editData(data, "briefing/daily_briefing.json", "Day-ahead market results published", "Real-time market results published");
        pullToRefresh(page.getView().findViewById(R.id.swipeLayout));
        // Row 1 is today's second document, which has no header, so its row text is just the title
        // and badge.
        assertEquals("Real-time market results published | MARKETS", rows(main).get(1));
        editData(data, "briefing/daily_briefing.json", "Real-time market", "Hour-ahead market");
        new RefreshTimerTask(page, page.getView()).run();   // what the two-minute timer runs
        // settle lets the reload started by run() finish before the rows are read.
        settle();
        assertEquals("Hour-ahead market results published | MARKETS", rows(main).get(1));

        main.onBackPressed();
        settle();
        for (Thread timer : timers) {   // the page's timer stops with the page
            timer.join(5000);
            assertFalse(timer.isAlive());
        }
    }

    @Test
    public void emptyAndFailedLoadsShowTheirMessages() throws Exception {
        MainActivity main = startThroughIntro();
        DataServer data = serveDataCopy();
        // An empty JSON array loads without error and gives only the footer's no-results row.
        Files.write(data.getDataRoot().toPath().resolve("briefing/daily_briefing.json"), "[]".getBytes(StandardCharsets.UTF_8));
        openBriefing(main);
        assertEquals(Arrays.asList("No briefings found. Tap here to open the briefing web page."), rows(main));

        data.stop();   // nothing stored either
        pullToRefresh(main.getActiveFragment().getView().findViewById(R.id.swipeLayout));
        // The failed load replaces the list with a single error row that names the daily briefing.
        assertEquals(Arrays.asList("Unable to load the daily briefing. Tap here to open the briefing web page."), rows(main));
    }

    /** The badges' FlowLayout, 100 px wide: a taller badge after a wrap, then two frames declared in XML. */
    @Test
    public void flowLayoutPlacesEveryChildInsideItsMeasuredHeight() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication(), null);
        // Three 60-px badges go into a 100-px layout, so no two fit on one row and each starts a
        // new row. The third badge is taller, at 50 px.
        for (int height : new int[]{20, 20, 50}) {
            TextView badge = new TextView(RuntimeEnvironment.getApplication());
            badge.setWidth(60);
            badge.setHeight(height);
            flow.addView(badge);
        }
        // The two frames get their 48 by 30 size only through LayoutParams built from an attribute
        // set, and together they fit in one 100-px row.
        for (int i = 0; i < 2; i++) {
            FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
            frame.setMinimumWidth(48);
            frame.setMinimumHeight(30);
            flow.addView(frame, flow.generateLayoutParams(Robolectric.buildAttributeSet()   // as the inflater does
                    .addAttribute(android.R.attr.layout_width, "48px").addAttribute(android.R.attr.layout_height, "30px").build()));
        }
        // An exact width with an unspecified height lets the layout choose its own height. Every
        // child's bottom is then checked against that height.
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());
        List<Integer> tops = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            tops.add(flow.getChildAt(i).getTop());
            assertTrue(flow.getChildAt(i).getBottom() <= flow.getMeasuredHeight());
        }
        // The two frames share top 135, so they were placed side by side in one row, while each
        // earlier top starts a new row.
        assertEquals(Arrays.asList(0, 25, 80, 135, 135), tops);
    }
}
