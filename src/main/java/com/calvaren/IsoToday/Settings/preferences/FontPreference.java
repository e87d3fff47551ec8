/*
 * A SpinnerPreference that only adds a LayoutInflater taken from its context; the two-argument
 * constructor passes a default style attribute of 0.
 */
package com.calvaren.IsoToday.Settings.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class FontPreference extends SpinnerPreference {

    private final LayoutInflater inflater;

    public FontPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(getContext());

    }
}
