/*
 * Robolectric tests that drive the Calendar page through MainActivity. Each test opens the page
 * from the Home bar, reads the laid-out RecyclerView row by row, and checks texts, fragments,
 * started intents, timer threads and scroll positions. The helpers share one pattern: list() idles
 * before looking the recycler up, holder() scrolls a position into view so its ViewHolder exists,
 * and rows() and titles() walk every adapter position through it. Tests that change data first
 * call serveDataCopy() and edit that copy, then open the page or pull to refresh so the next load
 * reads the edited file.
 */
package app.briefing;

import static com.calvaren.IsoToday.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

import app.briefing3.BriefingGroup;
import stubs.DataServer;

/** Calendar page (Home's Calendar bar), its event details page and its search and filter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CalendarPageTest {

    private static MainActivity openCalendar() throws Exception {
        MainActivity main = startThroughIntro();
        // Taps the bar's touchSurface child; after the tap the calendar fragment is the active one
        // that list() and the other helpers read.
        tap(main.findViewById(R.id.barLinkToCalendar).findViewById(R.id.touchSurface));
        return main;
    }

    /** The page's list, laid out (the frame after a data change runs on the looper clock). */
    private static RecyclerView list(MainActivity main) {
        idle(50);
        return main.getActiveFragment().getView().findViewById(R.id.dailyBriefingRecycler);
    }

    /** The texts of every row of the list (" | " between the texts of one row), scrolling through it. */
    private static List<String> rows(MainActivity main) {
        RecyclerView list = list(main);
        List<String> out = new ArrayList<String>();
        // The loop calls holder() for every position, so rows outside the viewport are scrolled in
        // and bound before their texts are read. findViewHolderForAdapterPosition returns null for
        // a position that is not laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(String.join(" | ", texts(holder(list, i).itemView)));
        }
        return out;
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // scrollToPosition only requests a layout, and the idle lets that layout run. Without it,
        // a row not yet on screen would have no ViewHolder and the lookup below would return null.
        list.scrollToPosition(position);
        idle(50);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The touch surface of the row at the adapter position (scrolled into view). */
    private static View row(MainActivity main, int position) {
        return holder(list(main), position).itemView.findViewById(R.id.touchSurface);
    }

    /** "EEEE, MMM d" of today plus the days, as the date headers show it. */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Today and tomorrow omit the weekday because their headers already start with "TODAY, "
        // or "TOMORROW, ". So day(0) gives only month and day, while day(4) gives weekday, month
        // and day. All results are upper-cased to match the header text.
        return new SimpleDateFormat(days == 0 || days == 1 ? "MMM d" : "EEEE, MMM d").format(c.getTime()).toUpperCase();
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.toolbarText)).getText().toString();
    }

    @Test
    public void calendarBarListsEventsByDayAndItsLastRowOpensTheWebPage() throws Exception {
        MainActivity main = openCalendar();
        assertEquals("Calendar", title(main));
        // Each date header is joined into the text of its day's first event row, so today's second
        // event has no header. The sixth row is the footer with the event count.
        assertEquals(Arrays.asList(
                "TODAY, " + day(0) + " | MEETINGS | Market Surveillance Committee meeting | 10:00 AM - 12:00 PM",
                "MEETINGS | Resource adequacy stakeholder call | 2:00 PM - 3:30 PM",
                "TOMORROW, " + day(1) + " | MEETINGS | Board of Governors general session | 9:00 AM - 1:00 PM",
                day(4) + " | MEETINGS | Market performance and planning forum | 10:00 AM - 4:00 PM",
                day(9) + " | MEETINGS | Transmission planning stakeholder meeting | 1:00 PM - 4:00 PM",
                "5 events found. Tap here to open the calendar web page."), rows(main));

        // Position 5 is the footer row after the five events.
        tap(row(main, 5));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The data string is passed as the failure message so a failed suffix check shows the
        // actual URL.
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/web/calendar.html"));
    }

    @Test
    public void tappingAnEventOpensItsDetails() throws Exception {
        MainActivity main = openCalendar();
        // Position 2 is the Board of Governors event, the only event tomorrow.
        tap(row(main, 2));
        assertTrue(main.getActiveFragment() instanceof EventDetailsFragment);
        assertEquals("Event details", title(main));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The details page shows the weekday in mixed case with a "d" day of month, unlike the
        // upper-cased headers, so the date is formatted here rather than with day().
        String weekday = new SimpleDateFormat("EEEE, MMM d").format(tomorrow.getTime());
        assertEquals(Arrays.asList("MEETINGS", "Board of Governors general session", weekday, "9:00 AM - 1:00 PM",
                "ISO headquarters, Folsom, CA", "Public session of the Board of Governors.\nBriefings on summer loads and resources.",
                "Board Secretary, board@example.org", "Decision items; briefings; public comment", "Board memos", "Board page"),
                texts(main.getActiveFragment().getView()));

        // Back must pop the details page and restore both the calendar fragment and its toolbar
        // title.
        main.onBackPressed();
        settle();
        assertTrue(main.getActiveFragment() instanceof CalendarFragment);
        assertEquals("Calendar", title(main));
    }

    @Test
    public void searchAndCategoryFilterNarrowTheList() throws Exception {
        MainActivity main = openCalendar();
        View page = main.getActiveFragment().getView();
        SearchView search = page.findViewById(R.id.searchView);
        search.setQuery("secretary", false);   // contact of two events
        settle();
        // Titles come back in list order, with today's event before tomorrow's.
        assertEquals(Arrays.asList("Market Surveillance Committee meeting", "Board of Governors general session"),
                titles(main));
        search.setQuery("zzz", false);
        settle();
        // With no match the list still holds one row: the footer carrying the no-results message.
        assertEquals(Arrays.asList("No events found. Tap here to open the calendar web page."), rows(main));

        // the filter dialog: Cancel leaves the filter as it was
        main.findViewById(R.id.menu_filter).performClick();
        // The dialog is read right after the click, and the idle lets its category recycler lay
        // out before its texts are collected.
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(50);
        assertEquals(Arrays.asList("Show categories", "Meetings", "Cancel", "Accept"), texts(dialog.getWindow().getDecorView()));
        // Ticking the box and then cancelling must leave no filter in force. The status panel
        // stays hidden, and reopening the dialog shows the box unticked.
        checkBox(dialog).performClick();
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.filterStatusPanel).getVisibility());
        main.findViewById(R.id.menu_filter).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertFalse(checkBox(dialog).isChecked());
        checkBox(dialog).performClick();
        // Accept applies the ticked category. The status text then quotes the category name and
        // the panel becomes visible.
        dialog.findViewById(R.id.btnAccept).performClick();
        settle();
        assertEquals("\"Meetings\"", ((TextView) page.findViewById(R.id.filterStatus)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.filterStatusPanel).getVisibility());

        // clearing the search text with a category set shows every event of the category again
        search.setQuery("", false);
        settle();
        // titles() skips the footer, so 5 means every event passed the Meetings filter once the
        // query was empty.
        assertEquals(5, titles(main).size());

        // a category given to the adapter itself stays in force when the events reload
        ((CalendarFragment) main.getActiveFragment()).adapter.applyFilter("", "holidays");
        // No event belongs to "holidays", so an empty list after the reload shows that the refresh
        // re-applied the adapter's category instead of listing all events.
        pullToRefresh(page.findViewById(R.id.swipeLayout));
        assertEquals(Arrays.asList("No events found. Tap here to open the calendar web page."), rows(main));
    }

    @Test
    public void categoriesCompareByWeightEitherWayRound() {
        // BriefingGroup takes a context, so a bare Activity is built here and no page is opened.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BriefingGroup light = new BriefingGroup(1f, "Meetings", "cal_mtg", R.color.calvaren_daily_briefing_group_gray, activity);
        BriefingGroup heavy = new BriefingGroup(2f, "Holidays", "cal_hol", R.color.calvaren_daily_briefing_group_gray, activity);
        // Checking both directions catches a comparison that ignores which side is heavier.
        assertTrue(light.compareTo(heavy) < 0);
        assertTrue(heavy.compareTo(light) > 0);
    }

    private static CheckBox checkBox(Dialog dialog) {
        idle(50);
        RecyclerView groups = dialog.findViewById(R.id.groupSelectionLayout);
        // Position 0 is the only category, Meetings. The dialog's recycler must be laid out before
        // the lookup, hence the idle.
        return groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filterItemCheckBox);
    }

    /** The exact (untrimmed) titles of the event rows. */
    private static List<String> titles(MainActivity main) {
        RecyclerView list = list(main);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView t = holder(list, i).itemView.findViewById(R.id.txtCalTitle);
            // Rows without a txtCalTitle view, such as the footer, give null and are skipped, so
            // the result holds event titles only.
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    @Test
    @Config(qualifiers = "w411dp-h520dp")
    public void swipeAndTimerReloadAndEachListKeepsItsScrollPosition() throws Exception {
        MainActivity main = startThroughIntro();
        DataServer data = serveDataCopy();
        // Threads are snapshotted before the tap so that newTimers() returns only threads started
        // while the page opened.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        tap(main.findViewById(R.id.barLinkToCalendar).findViewById(R.id.touchSurface));
        CalendarFragment calendar = (CalendarFragment) main.getActiveFragment();
        List<Thread> timers = newTimers(before);
        assertFalse(timers.isEmpty());
        // editData changes the served copy, and the pull to refresh must fetch again for the new
        // title to appear.
        editData(data, "calendar/events.xml", "Board of Governors general", "Board of Governors special");
        pullToRefresh(calendar.getView().findViewById(R.id.swipeLayout));
        assertTrue(titles(main).contains("Board of Governors special session"));
        editData(data, "calendar/events.xml", "Board of Governors special", "Board of Governors closed");
        new RefreshTimerTask(calendar, calendar.getView()).run();   // what the two-minute timer runs
        // settle lets the reload started by run() finish before the titles are read.
        settle();
        assertTrue(titles(main).contains("Board of Governors closed session"));

        ((LinearLayoutManager) list(main).getLayoutManager()).scrollToPositionWithOffset(1, 0);
        assertEquals(1, first(main));
        main.onBackPressed();
        settle();
        for (Thread timer : timers) {   // the page's timer stops with the page
            timer.join(5000);
            assertFalse(timer.isAlive());
        }
        tap(main.findViewById(R.id.barLinkToDailyBriefing).findViewById(R.id.touchSurface));
        assertEquals(0, first(main));   // not the calendar's position
        ((LinearLayoutManager) list(main).getLayoutManager()).scrollToPositionWithOffset(3, 0);
        assertEquals(3, first(main));
        main.onBackPressed();
        settle();
        tap(main.findViewById(R.id.barLinkToCalendar).findViewById(R.id.touchSurface));
        // Reopening the calendar restores its position 1, and reopening the briefing later
        // restores 3, so each page keeps its own saved position.
        assertEquals(1, first(main));
        main.onBackPressed();
        settle();
        tap(main.findViewById(R.id.barLinkToDailyBriefing).findViewById(R.id.touchSurface));
        assertEquals(3, first(main));
    }

    /** The timer threads started since before was taken. */
    public static List<Thread> newTimers(Set<Thread> before) {
        List<Thread> out = new ArrayList<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number. The name prefix,
            // combined with absence from the snapshot, picks out timers started since the
            // snapshot. Any other new thread with that prefix would also be counted.
            if (t.getName().startsWith("Timer-") && !before.contains(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private static int first(MainActivity main) {
        // list() idles first, so the value reflects the layout after the last scroll.
        return ((LinearLayoutManager) list(main).getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void feedKeepsGoodEventsInDateOrderPastABadStartTime() throws Exception {
        MainActivity main = startThroughIntro();
        DataServer data = serveDataCopy();
        // The edits match the date placeholders in the stored file, not resolved dates. Today's
        // 10:00 AM start becomes the unparsable "next week", and the event nine days out moves to
        // today at 1:00 PM.
        editData(data, "calendar/events.xml", "{{date:+0:MM/dd/yyyy}} 10:00:00 AM</startTime>", "next week</startTime>");
        editData(data, "calendar/events.xml", "{{date:+9:MM/dd/yyyy}} 01:00:00 PM</startTime>", "{{date:+0:MM/dd/yyyy}} 01:00:00 PM</startTime>");
        tap(main.findViewById(R.id.barLinkToCalendar).findViewById(R.id.touchSurface));
        // The event with the bad start time is dropped while the rest stay. The moved 1:00 PM
        // event sorts ahead of today's 2:00 PM call, so the order follows date and time rather
        // than file order.
        assertEquals(Arrays.asList("Transmission planning stakeholder meeting", "Resource adequacy stakeholder call",
                "Board of Governors general session", "Market performance and planning forum"), titles(main));
    }

    @Test
    public void emptyAndFailedLoadsShowTheirMessages() throws Exception {
        MainActivity main = startThroughIntro();
        DataServer data = serveDataCopy();
        // An empty root element is a successful load with no events, unlike the failed load
        // checked next.
        Files.write(data.getDataRoot().toPath().resolve("calendar/events.xml"), "<events></events>".getBytes(StandardCharsets.UTF_8));
        tap(main.findViewById(R.id.barLinkToCalendar).findViewById(R.id.touchSurface));
        assertEquals(Arrays.asList("No events found. Tap here to open the calendar web page."), rows(main));

        // Stopping the server makes the next refresh fail. The list then holds only the error row,
        // and that row still opens the web page.
        data.stop();
        pullToRefresh(main.getActiveFragment().getView().findViewById(R.id.swipeLayout));
        assertEquals(Arrays.asList("Unable to load the calendar. Tap here to open the calendar web page."), rows(main));
        tap(row(main, 0));
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/web/calendar.html"));
    }
}
