package com.calvaren.IsoToday.Settings.preferences;

import com.calvaren.IsoToday.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import java.util.Arrays;

public abstract class SpinnerPreference extends Preference {
    /**
     * These start as empty arrays, not null, so they have a usable length even when the attributes
     * are absent.
     */
    protected String[] entries = new String[0];
    protected String[] entryValues = new String[0];
    private int selectedIndex = 0;

    public SpinnerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void loadArrays(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.SpinnerPreference);
        int resId;
        // Index 0 of the styleable holds the entries array and index 1 the values array. A resId
        // of 0 means the attribute was not set.
        resId = ta.getResourceId(0, 0);
        if (resId != 0) {
            entries = context.getResources().getStringArray(resId);
        }
        resId = ta.getResourceId(1, 0);
        if (resId != 0) {
            entryValues = context.getResources().getStringArray(resId);
        }
        // The TypedArray must be recycled once both ids have been read.
        ta.recycle();

    }

    public SpinnerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(com.calvaren.IsoToday.R.layout.preference_spinner);
        loadArrays(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The default value from XML is read as a string.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // The stored value (or the default) selects the entry; an unknown value selects the first.
        selectedIndex = Math.max(0, Arrays.asList(entryValues).indexOf(getPersistedString((String) defaultValue)));
    }

    /**
     * Shows the entries in the row's spinner with the selected one chosen; choosing another entry
     * stores its value.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        Spinner spinner = (Spinner) holder.findViewById(com.calvaren.IsoToday.R.id.preferenceSpinner);
        spinner.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, entries));
        spinner.setSelection(selectedIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != selectedIndex && callChangeListener(entryValues[position])) {
                    selectedIndex = position;
                    persistString(entryValues[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
