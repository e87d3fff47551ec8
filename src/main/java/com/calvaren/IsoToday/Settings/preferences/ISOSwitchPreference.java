/*
 * A switch preference that keeps the Activity behind its context in a field and registers a change
 * listener that accepts every value, so each toggle is saved and shown just as it would be without
 * a listener. The Activity is found during construction, by setupActivity, which each constructor
 * calls.
 */
package com.calvaren.IsoToday.Settings.preferences;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

public class ISOSwitchPreference extends SwitchPreferenceCompat {

    Activity activity;
    /**
     * Returns the Activity behind this preference's context, or null
     */

    public Activity getActivity() {
        Context context = getContext();
        if (context instanceof ContextThemeWrapper) {
            // Looks through exactly one theme-wrapper layer; a base that is not an Activity,
            // including another wrapper, yields null.
            Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        } else if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }


    public ISOSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // setupActivity runs after super so that getContext is already set when getActivity reads
        // it.
        setupActivity(context);
    }

    public ISOSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupActivity(context);
    }

    public ISOSwitchPreference(Context context) {
        super(context);
        setupActivity(context);
    }

    public ISOSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupActivity(context);
    }

    void setupActivity(Context context) {
        activity = getActivity();

        this.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
              // Returning true lets the new value be stored; returning false would leave the
              // switch and the saved value unchanged.
              return true;
            }
         });

    }

}
