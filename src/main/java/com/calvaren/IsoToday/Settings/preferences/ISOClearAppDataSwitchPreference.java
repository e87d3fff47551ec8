/*
 * A switch preference that, while being constructed, stores the Activity found behind its context
 * and installs a change listener that accepts every new value. Because that listener always
 * returns true, each toggle is saved and the switch shows the new state, just as with no listener.
 */
package com.calvaren.IsoToday.Settings.preferences;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

public class ISOClearAppDataSwitchPreference extends SwitchPreferenceCompat {

    Activity activity;
    /**
     * Returns the Activity behind this preference's context, or null
     */

    public Activity getActivity() {
        Context context = getContext();
        if (context instanceof ContextThemeWrapper) {
            // Only one wrapper layer is unwrapped: if the wrapper's base is not itself an
            // Activity, the result is null.
            Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        } else if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }


    public ISOClearAppDataSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // setupActivity runs after super so that getContext is already set when getActivity reads
        // it; every constructor follows the same order.
        setupActivity(context);
    }

    public ISOClearAppDataSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupActivity(context);
    }

    public ISOClearAppDataSwitchPreference(Context context) {
        super(context);
        setupActivity(context);
    }

    public ISOClearAppDataSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupActivity(context);
    }

    void setupActivity(Context context) {
        activity = getActivity();

        setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
              // Returning true lets the new value be stored; returning false would leave both the
              // switch and the saved value unchanged.
              return true;
            }
         });

    }

}
