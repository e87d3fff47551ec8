/*
 * Shows a CalendarView date picker with OK and Cancel buttons inside a hosting popup dialog, and
 * reports the choice through a shared PopupResult. newInstance stores the listener, the result
 * holder and the date bounds. onCreateView fills in missing bounds, seeds the calendar with
 * initialDate and records each day change in selectedDate. Either button writes into the result
 * (the chosen date for OK, null for Cancel), calls the listener, then dismisses the dialog held in
 * popup, which the hosting dialog sets through setPopup. The dates and title survive recreation
 * through the saved-state bundle.
 */
package dialogs;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Being Modal stops PopupDialogFragment from wiring its frame's btnCancel and closeIcon to
 * dismiss, so closing goes through the click handler built in onCreateView.
 */
public class DatePickerFragment extends PopupController
        implements Modal {
    public boolean autoDismiss;
    Point position;
    ResultListener listener;
    private PopupResult result;
    int gravity;
    Button okButton;
    Button cancelButton;
    View view;
    Date minDate;
    Date maxDate;
    Date initialDate;
    /**
     * Starts as initialDate and is replaced on each calendar day change; OK copies it into the
     * result.
     */
    Date selectedDate;
    CalendarView calendarView;

    /**
     * initialDate must be non-null, because its time is read when the view is built. A null minDate
     * or maxDate gets a default.
     */
    public static DatePickerFragment newInstance(ResultListener listener,
                                                 PopupResult result, Date initialDate,
                                                 Date minDate, Date maxDate) {
        DatePickerFragment frag = new DatePickerFragment();
        frag.listener = listener;
        frag.setResult(result);
        frag.initialDate = initialDate;
        frag.minDate = minDate;
        frag.maxDate = maxDate;
        frag.autoDismiss = true;
        return frag;
    }

    public DatePickerFragment() {
        super();
        minDate = null;
        maxDate = null;
        position = new Point();
        gravity = Gravity.CENTER;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // apply layout here
        if (IsoTodayApp.getInstance().isLargeScreen()) {
            view = this.inflateLayout(inflater, container,
                    R.layout.popup_stock_date_picker_layout,
                    R.layout.popup_stock_date_picker_wrapped_layout);
        } else {
            view = this.inflateLayout(inflater, container,
                    R.layout.popup_stock_date_picker_layout,
                    R.layout.popup_stock_date_picker_layout);

        }
        // apply style
        MainActivity.applyTypeface((ViewGroup)view, MainActivity.getFuturaBookTypeface());
        this.view = view;

        okButton = view.findViewById(R.id.btnOK);
        cancelButton = view.findViewById(R.id.btnCancel);

        // setup picker
        calendarView = view.findViewById(R.id.datePicker);
        if (calendarView != null) {
            // A missing lower bound becomes a fixed calendar day, keeping today's clock time per
            // the note below.
            if (minDate == null) {
                Calendar cal = Calendar.getInstance();
                // The time of day stays at the current time.
                cal.set(2018, Calendar.APRIL, 10);
                minDate = cal.getTime();
            }
            // A missing upper bound becomes one day after now, so tomorrow stays selectable: at
            // 15:00 today the limit is 15:00 tomorrow.
            if (maxDate == null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.DAY_OF_MONTH,  1);
                maxDate = cal.getTime();
            }

            calendarView.setDate(initialDate.getTime());
            calendarView.setMaxDate(maxDate.getTime());
            calendarView.setMinDate(minDate.getTime());

            // Seeding selectedDate means pressing OK without touching the calendar reports
            // initialDate.
            selectedDate = initialDate;
            calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                    // getInstance starts from now, so only year, month and day change and
                    // selectedDate keeps the current time of day; month arrives zero-based as
                    // Calendar expects, so 0 is January.
                    Calendar cal = Calendar.getInstance();
                    cal.set(year, month, dayOfMonth);
                    selectedDate = cal.getTime();
                }
            });
        }

        TextView pickerTitle = view.findViewById(R.id.pickerTitle);
        if (pickerTitle != null) {
            // tag is the title given through PopupController.setTag.
            pickerTitle.setText(tag);
        }

        View.OnClickListener dismiss = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // OK and Cancel share this handler; the clicked view's id decides which branch
                // runs.
                if (view.getId() == R.id.btnOK) {
                    PopupResult result = DatePickerFragment.this.getResult();

                    // OK reports only when the listener, the calendar and the result holder all
                    // exist; otherwise the dialog closes without notifying anyone.
                    if (listener != null && calendarView != null && result != null) {
                        //notify listener if result is selected
                        result.value = selectedDate;
                        // The listener receives the same object whose value was just set, so the
                        // caller reads the date from its own PopupResult.
                        listener.onResult(DatePickerFragment.this.getResult());

                    }
                } else {
                    // Cancel clears any earlier value and notifies the listener even when no
                    // result holder exists, in which case it passes null.
                    PopupResult result = DatePickerFragment.this.getResult();
                    if (result != null)
                        result.value = null;
                    if (listener != null){
                        listener.onResult(DatePickerFragment.this.getResult());
                    }
                }

                // popup is set through setPopup. When it is null, nothing is dismissed.
                DialogFragment frag = DatePickerFragment.this.popup;
                if (frag != null)
                    frag.dismiss();
            }
        };

        okButton.setOnClickListener(dismiss);
        cancelButton.setOnClickListener(dismiss);

        return view;
    }

    /**
     * A picker recreated by the framework comes back through the no-argument constructor, so the
     * dates and title the factory set are saved here and read back in onCreate. The listener and
     * result are not: a recreated picker dismisses without reporting.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("picker_initial_date", initialDate);
        outState.putSerializable("picker_min_date", minDate);
        outState.putSerializable("picker_max_date", maxDate);
        outState.putString("picker_title", tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation, so the values newInstance set are kept.
        if (savedInstanceState != null) {
            initialDate = (Date) savedInstanceState.getSerializable("picker_initial_date");
            minDate = (Date) savedInstanceState.getSerializable("picker_min_date");
            maxDate = (Date) savedInstanceState.getSerializable("picker_max_date");
            tag = savedInstanceState.getString("picker_title");
        }
    }

    /**
     * Holder shared with the caller; the button handler writes into it before calling the
     * listener.
     */
    public PopupResult getResult() {
        return result;
    }

    public void setResult(PopupResult result) {
        this.result = result;
    }
}
