/*
 * Abstract FrameLayout that swaps its background between a highlight drawable and the background
 * it was built with, driven by the MainListener row callbacks. The four-argument constructor calls
 * readStyledAttributes and then storeContext. Subclasses can override both, so they read
 * attributes and inflate there, and both run before any subclass field initializer or constructor
 * body. Selection paints this view and linkedView with colorBackground; release puts back
 * originalBackground on this view and childBackground on linkedView.
 */
package com.calvaren.IsoToday.Widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import app.event.PageView;
import com.calvaren.IsoToday.R;

import app.touch.MainListener;

public abstract class BackgroundToggleLayout extends FrameLayout implements MainListener {

    /**
     * Set by storeContext, which runs after readStyledAttributes, so both fields are still null
     * while styled attributes are read.
     */
    protected Context context;
    protected AttributeSet attributes;

    /** Read from the styled attributes, true unless set otherwise.*/
    protected boolean enabled;

    /**
     * Captured in readStyledAttributes after the FrameLayout constructor has applied any XML
     * background, and put back by onRowReleased.
     */
    private Drawable originalBackground;
    public Drawable colorBackground;

    private Drawable childBackground;
    BackgroundToggleLayout linkedView;

    /**
     * Delegates with defStyleRes 0, so this path also reads attributes and stores the context.
     */
    public BackgroundToggleLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context,attrs,defStyleAttr,0);
    }

    protected void storeContext(Context c, AttributeSet attrs) {
        this.context = c;
        this.attributes = attrs;
    }

    protected void readStyledAttributes(Context c, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        try {
            final TypedArray t = c.obtainStyledAttributes(attrs, R.styleable.BackgroundToggleLayout,defStyleAttr,defStyleRes);
            originalBackground = getBackground();
            // The fallback highlight is the current solid color. A ColorDrawable background with
            // no pressedColor set gives a highlight of that same color; any other background, or
            // none, falls back to white.
            int existingBackgroundColor = (originalBackground instanceof ColorDrawable)?((ColorDrawable) originalBackground).getColor():Color.WHITE;
            int backgroundColor = t.getColor(R.styleable.BackgroundToggleLayout_pressedColor, existingBackgroundColor);
            colorBackground = new ColorDrawable(backgroundColor);
            enabled = t.getBoolean(R.styleable.BackgroundToggleLayout_toggleEnabled,true); // default value is true
            t.recycle();
        } catch (Exception e) {
            // A failure is only logged, and fields not yet assigned keep their Java defaults. So
            // enabled can stay false and colorBackground can stay null, and a null colorBackground
            // makes onRowSelected clear the background.
            Log.d("ISOLayout", String.valueOf(e.getMessage()));
        }
    }


    /** sets this view and the linked view backgrounds to colorBackground.*/
    @Override
    public void onRowSelected(View v, PageView parent) {
        setBackground(colorBackground);
        // linkedView is declared as this class, so the instanceof test fails only when it is null.
        if (linkedView instanceof View)
            linkedView.setBackground(colorBackground);
    }

    /** restores the original background of this view and sets the linked view to childBackground.*/
    @Override
    public void onRowReleased(View v, PageView parent) {
        setBackground(originalBackground);
        if (linkedView instanceof View)
            linkedView.setBackground(childBackground);
    }

    public BackgroundToggleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before storeContext runs, so overrides of readStyledAttributes
        // cannot rely on the context and attributes fields or on anything storeContext inflates.
        readStyledAttributes(context, attrs, defStyleAttr, defStyleRes);
        storeContext(context, attrs);
    }
}
