/*
 * Link row built on BackgroundToggleLayout. It inflates an icon, a label and a go icon, applies
 * the highlight swap to those three children, and plays a key-click sound on row action. Its
 * constructors reach the superclass four-argument constructor, which calls the overridden
 * readStyledAttributes and then storeContext. So attributes are read before inflation, and
 * inflation happens before this class's own constructor body. Events seen while intercepting go to
 * a stored touch listener, and this view consumes none of them.
 */
package com.calvaren.IsoToday.Widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.PageView;
import app.host.BaseActivity;

import com.calvaren.IsoToday.R;

import app.util.NumberParser;

public class ISOLinkBar extends BackgroundToggleLayout {


    /**
     * Assigned during the superclass constructor through storeContext. Fields here must keep no
     * initializers, since an initializer runs after that constructor and would overwrite what was
     * assigned.
     */
    ImageView leftIconView;
    TextView  textView;
    ImageView rightIconView;

    float textFontSp;
    int linkGravity;
    int iconResourceId;
    int goIconResourceId;
    String text;

    View.OnTouchListener touchListener;

    /** Backgrounds applied to the icon and label views by onRelease.*/
    Drawable
            leftBackground,
            labelBackground,
            rightBackground;

    @Override
    protected void storeContext(Context c, AttributeSet attrs) {
        super.storeContext(c, attrs);

        // Runs once, from the BackgroundToggleLayout constructor through virtual dispatch.
        inflate(c, R.layout.iso_link_bar_layout,this);
        leftIconView = findViewById(R.id.linkBarImage);
        textView = findViewById(R.id.linkBarText);
        rightIconView = findViewById(R.id.linkBarGoIcon);
        // themeContext is null unless the context is a BaseActivity, and onRowAction reads its
        // resources.
        themeContext = (c instanceof BaseActivity) ? (BaseActivity) c : null;
        audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void readStyledAttributes(Context c, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.readStyledAttributes(c, attrs, defStyleAttr, defStyleRes);
        // A zero defStyleAttr falls back to the link_bar theme attribute before the ISOLinkBar
        // styleable is read.
        defStyleAttr = (defStyleAttr == 0)?R.attr.link_bar:defStyleAttr;
        try {

            TypedArray t = c.obtainStyledAttributes(attrs, R.styleable.ISOLinkBar,defStyleAttr,defStyleRes);
            String finalText = t.getString(R.styleable.ISOLinkBar_linkText);
            int finalLink = t.getResourceId(R.styleable.ISOLinkBar_linkIcon,0);
            int finalGoLink = t.getResourceId(R.styleable.ISOLinkBar_linkGoIcon,0);
            int finalGravity = t.getInt(R.styleable.ISOLinkBar_linkGravity,0);
            // getDimension returns 0 when the attribute is absent.
            textFontSp = t.getDimension(R.styleable.ISOLinkBar_linkTextSize, 0);
            t.recycle();
            this.text = finalText;
            // Zero resource IDs and zero gravity count as unset and leave the fields at their
            // current values.
            if (finalLink != 0)
                this.iconResourceId = finalLink;
            if (finalGoLink != 0)
                this.goIconResourceId = finalGoLink;
            if (finalGravity != 0)
                this.linkGravity = finalGravity;
        } catch (Exception e) {
            // Failures are only logged; fields assigned before the failure keep their values.
            Log.d("ISOLayout", String.valueOf(e.getMessage()));
        }
    }

    /** restores the backgrounds and sets the stored backgrounds on leftIconView, textView, and rightIconView.*/
    @Override
    public void onRowReleased(View v, PageView parent) {
        // The superclass restores this view and linkedView first, then the three children get
        // their stored drawables.
        super.onRowReleased(v, parent);
        leftIconView.setBackground(leftBackground);
        textView.setBackground(labelBackground);
        rightIconView.setBackground(rightBackground);
    }

    /** sets the leftIconView, textView, and rightIconView backgrounds to colorBackground.*/
    @Override
    public void onRowSelected(View v, PageView parent) {
        super.onRowSelected(v, parent);
        leftIconView.setBackground(colorBackground);
        textView.setBackground(colorBackground);
        rightIconView.setBackground(colorBackground);
    }

    BaseActivity themeContext;
    AudioManager audioManager;

    /** plays a tap sound utilizing the default settings by the AudioManager (handles muting and all sound based issues) and a volume percent setting for UX considerations.*/
    @Override
    public void onRowAction(View v, PageView parent) {
        // simulate button click with key click
        performClick();

        // play tap sound using our audio manager. Note, this automatically handles sound muting and other default behaviors of tap events.
        float volumePercent = NumberParser.getFloat(themeContext.getResources(),R.dimen.volume_percent_of_max);
        // The volume comes from the volume_percent_of_max dimen resource, read through
        // themeContext, so this needs a BaseActivity context.
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, volumePercent);
    }

    public ISOLinkBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only three arguments are passed on, so defStyleRes is dropped and the superclass uses 0.
        super(context, attrs, defStyleAttr);
    }

    public ISOLinkBar(Context c, AttributeSet attrs) {
        this(c, attrs, R.attr.link_bar, 0);
    }



    public void setText(Spanned string) {
        if (textView != null)
            textView.setText(string);
    }

    public void setText(String string) {
        if (textView != null)
            textView.setText(string);
    }

    public int getGoIconResourceID() {
        return goIconResourceId;
    }

    public int getIconResourceID() {
        return iconResourceId;
    }

    /**
     * Unchecked cast with T chosen by the caller: a wrong T fails only where the result is used.
     * Returns null while textView is null.
     */
    public <T> T getText() {
        if (textView != null)
            return (T)textView.getText();
        return null;
    }

    public float getTextFontSP() {
        return textFontSp;
    }

    public int getTextGravity() {
        return textView.getGravity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass result is ignored. Returning false never takes the gesture, so children
        // keep receiving events while touchListener sees each one.
        super.onInterceptTouchEvent(ev);

        if (touchListener != null)
            touchListener.onTouch(this,ev);

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so after an ACTION_DOWN this view gets no further
        // events of that gesture.
        super.onTouchEvent(event);

        return false;
    }

    public void setGoIconResourceID(int goIconResourceID) {
        this.goIconResourceId = goIconResourceID;
    }

    public void setIconResourceID(int iconResourceID) {
        this.iconResourceId = iconResourceID;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // The listener is stored here rather than on View, so it is called only from
        // onInterceptTouchEvent.
        touchListener = listener;
    }

    public void setTextFontSP(float textSize) {
        this.textFontSp = textSize;
    }

    public void setTextGravity(int gravity) {
        textView.setGravity(gravity);
    }

}
