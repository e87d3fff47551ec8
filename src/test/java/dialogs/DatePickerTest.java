/*
 * Drives the trend chart date picker through the running app. Each test opens a chart page and
 * taps one of its date views. That shows a PopupDialogFragment holding a DatePickerFragment. The
 * test then checks where the dialog window sits and the calendar's earliest and latest days. It
 * also checks what OK or Cancel does to the chart's web view URL and date labels. Every tap is
 * followed by AppRunner.settle before anything is looked up or asserted.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The date picker of the trend chart pages (DatePickerFragment in a PopupDialogFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DatePickerTest {

    /**
     * Returns the URL that Robolectric's shadow recorded as the last one loaded into the page's
     * isoWebView, which is how the chosen day is read back.
     */
    static String url(Fragment page) {
        return shadowOf((WebView) page.getView().findViewById(R.id.isoWebView)).getLastLoadedUrl();
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** The popup shown under the tag, after tapping the view. */
    public static PopupDialogFragment open(MainActivity main, View date, String tag) {
        // The lookup below comes after settle, so the popup's fragment transaction has been run; a
        // wrong tag returns null, and a fragment of another type fails the cast.
        date.performClick();
        AppRunner.settle();
        return (PopupDialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static DatePickerFragment picker(PopupDialogFragment popup) {
        // The picker sits in the popup's calloutContent container, so it is found through the
        // popup's child manager, not the activity's.
        return (DatePickerFragment) popup.getChildFragmentManager().findFragmentById(R.id.calloutContent);
    }

    /** Taps a day as the calendar reports it (month 0-based). */
    public static void pickDay(DatePickerFragment picker, int year, int month, int day) {
        CalendarView calendar = picker.getView().findViewById(R.id.datePicker);
        // Reaches the CalendarView's private delegate and its date listener by reflection, then
        // calls the listener as a tap would; the calendar's own selected date is not changed by
        // this.
        Object delegate = ReflectionHelpers.getField(calendar, "mDelegate");
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
        listener.onSelectedDayChange(calendar, year, month, day);
    }

    static String day(long millis) {
        // Formats with the default time zone, so min and max dates are compared as days and the
        // time of day is dropped.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static String daysAhead(int days) {
        // Counts from the current clock, so the expected latest day moves with the date the test
        // runs; daysAhead(7) is today plus seven days.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, days);
        return day(cal.getTimeInMillis());
    }

    @Test
    public void onAPhoneTheDateSlidesUpAPickerWithThePageLimitsOkLoadsTheDayAndCancelKeepsIt() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        Fragment page = AppRunner.openPage(main, "DEMAND_TREND_CHART");

        PopupDialogFragment popup = open(main, page.getView().findViewById(R.id.selectedDateTop), "slide_out_date");
        assertTrue(popup.getDialog().isShowing());
        WindowManager.LayoutParams window = popup.getDialog().getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, window.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.height);
        assertEquals("Pick date", ((TextView) popup.getView().findViewById(R.id.titleControl)).getText().toString());
        DatePickerFragment picker = picker(popup);
        CalendarView calendar = picker.getView().findViewById(R.id.datePicker);
        // The demand page allows days from a fixed start up to a week ahead.
        assertEquals("2018-04-10", day(calendar.getMinDate()));
        assertEquals(daysAhead(7), day(calendar.getMaxDate()));

        // Calendar.MARCH is month 2, so the page gets date=03-05-2024 (month-day-year) and the
        // label reads Mar 5, 2024.
        pickDay(picker, 2024, Calendar.MARCH, 5);
        picker.getView().findViewById(R.id.btnOK).performClick();
        AppRunner.settle();
        assertFalse(popup.isAdded());
        // The expected URL is built from the isotoday.server system property, not a fixed host.
        String server = System.getProperty("isotoday.server");
        assertEquals(server + "/reports/demand.html?date=03-05-2024", url(page));
        assertEquals("Mar 5, 2024", text(page, R.id.selectedDateTop));
        assertEquals("Mar 5, 2024", text(page, R.id.selectedDate));

        // the bottom date opens the same picker; Cancel leaves the chart on the chosen day
        popup = open(main, page.getView().findViewById(R.id.selectedDate), "slide_out_date");
        picker = picker(popup);
        // April 1 is picked but then cancelled, so the URL and label below still show March 5.
        pickDay(picker, 2024, Calendar.APRIL, 1);
        picker.getView().findViewById(R.id.btnCancel).performClick();
        AppRunner.settle();
        assertFalse(popup.isAdded());
        assertEquals(server + "/reports/demand.html?date=03-05-2024", url(page));
        assertEquals("Mar 5, 2024", text(page, R.id.selectedDate));
    }

    /**
     * A large landscape configuration and no phone radio are both set before start. With them, the
     * same top date opens a wrap-width callout at the top right under the callout_date tag.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-large-land")
    public void onATabletTheTopDateOpensACalloutAtTheTopRight() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        MainActivity main = AppRunner.startThroughIntro();
        Fragment page = AppRunner.openPage(main, "NET_DEMAND_TREND_CHART");

        PopupDialogFragment popup = open(main, page.getView().findViewById(R.id.selectedDateTop), "callout_date");
        assertTrue(popup.getDialog().isShowing());
        WindowManager.LayoutParams window = popup.getDialog().getWindow().getAttributes();
        assertEquals(Gravity.RIGHT | Gravity.TOP, window.gravity);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, window.width);
        DatePickerFragment picker = picker(popup);
        // January 31, 2025 becomes date=01-31-2025 on the net demand page.
        pickDay(picker, 2025, Calendar.JANUARY, 31);
        picker.getView().findViewById(R.id.btnOK).performClick();
        AppRunner.settle();
        assertEquals(System.getProperty("isotoday.server") + "/reports/net_demand.html?date=01-31-2025", url(page));
    }

    @Test
    public void theDateIconOpensThePickerWithThePagesOwnRange() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        Fragment page = AppRunner.openPage(main, "HYBRIDS_TREND_CHART");
        PopupDialogFragment popup = open(main, page.getView().findViewById(R.id.calendarImage), "slide_out_date");
        DatePickerFragment picker = picker(popup);
        CalendarView calendar = picker.getView().findViewById(R.id.datePicker);
        assertEquals("2023-02-01", day(calendar.getMinDate()));
        assertEquals(daysAhead(1), day(calendar.getMaxDate()));
        picker.getView().findViewById(R.id.btnCancel).performClick();
        AppRunner.settle();
        // Cancel removes the popup from the manager, not just hides it, so the tag lookup finds
        // nothing.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("slide_out_date"));
    }

    @Test
    public void aPickerOpenWhenTheActivityIsRecreatedComesBackWithItsLimitsAndCancels() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        Fragment page = AppRunner.openPage(main, "DEMAND_TREND_CHART");
        open(main, page.getView().findViewById(R.id.selectedDateTop), "slide_out_date");
        main = AppRunner.mainController.recreate().get();
        AppRunner.settle();
        PopupDialogFragment popup = (PopupDialogFragment) main.getSupportFragmentManager().findFragmentByTag("slide_out_date");
        assertTrue(popup.getDialog().isShowing());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, popup.getDialog().getWindow().getAttributes().height);
        assertEquals("Pick date", ((TextView) popup.getView().findViewById(R.id.titleControl)).getText().toString());
        DatePickerFragment picker = picker(popup);
        assertEquals(daysAhead(7), day(((CalendarView) picker.getView().findViewById(R.id.datePicker)).getMaxDate()));
        picker.getView().findViewById(R.id.btnCancel).performClick();
        AppRunner.settle();
        assertFalse(popup.isAdded());
    }
}
