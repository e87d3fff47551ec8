/*
 * A switch preference that, during construction, stores the Activity found behind its context and
 * attaches a change listener that returns true for every value. Each toggle is therefore saved and
 * reflected in the switch, as with no listener, and each of the four constructors calls
 * setupActivity after super.
 */
package com.calvaren.IsoToday.Settings.preferences;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

public class ISOUnlockPhoneOrientationSwitchPreference extends SwitchPreferenceCompat {

    Activity activity;
    /**
     * Returns the Activity behind this preference's context, or null
     */

    public Activity getActivity() {
        Context context = getContext();
        if (context instanceof ContextThemeWrapper) {
            // Only one theme-wrapper layer is looked through; a base that is not an Activity,
            // including another wrapper, gives null.
            Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        } else if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }


    public ISOUnlockPhoneOrientationSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupActivity(context);
    }

    public ISOUnlockPhoneOrientationSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupActivity(context);
    }

    public ISOUnlockPhoneOrientationSwitchPreference(Context context) {
        super(context);
        setupActivity(context);
    }

    public ISOUnlockPhoneOrientationSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupActivity(context);
    }

    void setupActivity(Context context) {
        // getContext is already set here because every constructor calls setupActivity after
        // super.
        activity = getActivity();

        setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
              // Accepting every value means the framework saves each new switch state.
              return true;
            }
         });

    }

}
