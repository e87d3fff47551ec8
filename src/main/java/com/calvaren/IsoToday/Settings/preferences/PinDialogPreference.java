/*
 * A dialog preference whose dialog body uses the preference_dialog layout, set up by its only
 * constructor.
 */
package com.calvaren.IsoToday.Settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

public class PinDialogPreference extends DialogPreference {

    void setupDialog() {
        setDialogLayoutResource(com.calvaren.IsoToday.R.layout.preference_dialog);
        setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Returning false leaves the click unconsumed, so the preference manager's
                // tree-click handling still runs after it.
                return false;
            }
        });
    }

    public PinDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDialog();
    }

}
