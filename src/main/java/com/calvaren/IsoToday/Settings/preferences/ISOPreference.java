/*
 * A plain Preference that adds no behaviour and can only be built from a context and XML
 * attributes.
 */
package com.calvaren.IsoToday.Settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class ISOPreference  extends Preference  {

    public ISOPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
