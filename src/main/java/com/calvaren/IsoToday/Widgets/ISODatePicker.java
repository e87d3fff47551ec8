/*
 * Compound view that inflates three spinners for day, month and year and keeps a Date in step with
 * them. initViews fills them with days 1 to 31, twelve localized month names and the previous and
 * current year, then selects today. Any spinner selection rebuilds date from all three spinners.
 * setDate goes the other way, storing a date and moving the spinners to it. date stays null until
 * one of these runs.
 */
package com.calvaren.IsoToday.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvaren.IsoToday.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ISODatePicker extends ConstraintLayout implements AdapterView.OnItemSelectedListener{
    protected Context context;
    ConstraintLayout datePickerRoot;
    Calendar calendar;
    Date date;
    Spinner monthSpinner;
    Spinner yearSpinner;
    Spinner daySpinner;

    public void initViews(Context context,AttributeSet attributeSet) {
        this.calendar = Calendar.getInstance();

        inflate(getContext(), R.layout.date_picker_layout,this);

        datePickerRoot = (ConstraintLayout)findViewById(R.id.datePickerRoot);

        monthSpinner = (Spinner)findViewById(R.id.monthSpinner);
        yearSpinner = (Spinner)findViewById(R.id.yearSpinner);
        daySpinner = (Spinner)findViewById(R.id.daySpinner);

        //Year
        int currentYear = calendar.get(Calendar.YEAR);
        String currentYearString = String.valueOf(currentYear);
        String[] yearsArray = new String[] { String.valueOf(currentYear-1), currentYearString };
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_item,yearsArray);

        yearSpinner.setAdapter(yearAdapter);
        // The label array is stored as the spinner's tag so updateControls can find a year's
        // position by its text.
        yearSpinner.setTag(yearsArray);

        // Index 1 is the current year: for a current year Y the labels are Y-1 and Y.
        yearSpinner.setSelection(1);

        //month
        String[] monthsArray = new String[12];

        Calendar monthCalendar = Calendar.getInstance();
        // Day 1 exists in every month, so setting the month cannot roll into the next one.
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Pattern MMMM gives the full month name in the default locale, and label i pairs it with
        // i+1, so Calendar month 0 is shown with (1).
        DateFormat monthFormat = new SimpleDateFormat("MMMM");

        for (int i=0; i<12 ; i++){
            // Calendar months are zero-based, so spinner position i equals the Calendar.MONTH
            // value; getDateFromControls relies on this.
            monthCalendar.set(Calendar.MONTH,i);
            String monthName = monthFormat.format(monthCalendar.getTime());
            monthsArray[i] = monthName + "(" + (i+1) + ")";
        }
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_item,monthsArray);

        monthSpinner.setAdapter(monthAdapter);

        int currentMonth = calendar.get(Calendar.MONTH);
        monthSpinner.setSelection(currentMonth);

        //Day

        String[] daysArray = new String[31];
        // Every month offers 31 days. An impossible pick such as day 31 of April is later
        // normalized by the lenient Calendar into May 1.
        for (int i=0; i< 31; i++){
            daysArray[i] = String.valueOf(i+1);
        }

        ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_item,daysArray);

        daySpinner.setAdapter(dayAdapter);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Spinner positions are zero-based, so day d sits at position d-1.
        daySpinner.setSelection(currentDay-1);

        monthSpinner.setOnItemSelectedListener(this);
        yearSpinner.setOnItemSelectedListener(this);
        daySpinner.setOnItemSelectedListener(this);
    }

    /**
     * Copies date into the spinners and skips any spinner that is null. A year not among the
     * labels leaves the year spinner where it was. date must be non-null, and the year spinner's
     * tag must hold the labels set by initViews.
     */
    protected void updateControls(){
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(date);

        if (daySpinner != null)
            daySpinner.setSelection(calendar.get(Calendar.DAY_OF_MONTH)-1);

        if (monthSpinner!=null)
            monthSpinner.setSelection(calendar.get(Calendar.MONTH));

        if (yearSpinner!=null){
            String[] tag = (String[])yearSpinner.getTag(); // Labels
            String year = String.valueOf(calendar.get(Calendar.YEAR));
            for (int i = 0;i < tag.length; i++){
                if (tag[i].equals(year)){
                    yearSpinner.setSelection(i);
                    break;
                }
            }
        }


    }

    public ISODatePicker(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;
        initViews(c,attrs);
    }

    public Date getDate() {
        return date;
    }

    /**
     * The year comes from the selected label text; month and day come from the selected item IDs,
     * which ArrayAdapter makes equal to the positions. clear() first zeroes every field, so the
     * result is midnight in the default time zone.
     */
    protected void getDateFromControls() {


        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, Integer.parseInt((String)yearSpinner.getSelectedItem()));
        calendar.set(Calendar.MONTH, (int)monthSpinner.getSelectedItemId());
        calendar.set(Calendar.DAY_OF_MONTH, (int)daySpinner.getSelectedItemId()+1);
        date = calendar.getTime();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Whichever spinner changed, the date is rebuilt from all three.
        getDateFromControls();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setDate(Date date) {
        this.date = date;
        updateControls();
    }

}
