/*
 * Link row that hosts an ISOFramedWebView beside a label and a go icon. It swaps backgrounds on
 * the MainListener row callbacks and plays a key-click sound on row action. The constructor runs
 * inflateLayout, which finds the three child views and captures the view's background. loadUrl
 * then drives the web view from a stored url. Intercepted touch events go to a stored listener,
 * and this view consumes none of them.
 */
package com.calvaren.IsoToday.Widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.PageView;
import app.host.BaseActivity;

import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Web.ISOFramedWebView;

import app.touch.MainListener;
import app.util.NumberParser;

public class ISOWebLinkBar extends FrameLayout implements MainListener {

    TextView textView;
    ImageView iconView;
    ISOFramedWebView webView;


    String url;

    float textFontSp;
    int iconResourceId;
    int goIconResourceId;

    View.OnTouchListener touchListener;

    /** Backgrounds applied to the text and icon views by onRelease.*/
    Drawable
            textBackground,
            iconBackground;
    /**
     * selectedBackground holds the background present right after inflation and is put back on
     * release.
     */
    private Drawable
            selectedBackground,
            selectedIconBackground;

    /**
     * Painted on selection; while it is null, selection clears every background it touches.
     */
    public Drawable defaultBackground;
    View childView;

    protected Context context;
    AttributeSet attributes;

    protected void inflateLayout( Context c, AttributeSet attrs) {
        this.context = c;
        this.attributes = attrs;

        inflate(context, R.layout.iso_web_link_bar_layout,this);
        textView = findViewById(R.id.linkBarText);
        iconView = findViewById(R.id.linkBarGoIcon);
        webView = findViewById(R.id.linkBarWebView);
        // Read after the FrameLayout constructor applied any XML background, so that is the
        // background release restores.
        selectedBackground = getBackground();
        themeContext = (c instanceof BaseActivity) ? (BaseActivity) c : null;
        audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
    }

    public void reloadCurrentUrl() {
        loadUrl(url);
    }

    /**
     * The url is stored even when it is null or empty, and then nothing loads; reloadCurrentUrl
     * replays the stored value.
     */
    public void loadUrl(String url) {
        this.url = url;
        if (webView != null) {
            if (url != null && url.length() > 0) {
                // == compares references, so reload runs only when the web view returns this same
                // String object; an equal url held in another object is loaded again.
                if (webView.getWebViewUrl() == url) {
                    webView.reload();
                } else {
                    webView.loadUrl(url);
                }
            }
        }
    }

    public void stopLoading() {
        // Needs the inflated web view, since there is no null check here, unlike in loadUrl.
        webView.stopLoading();

    }

    /** sets this view, childView, textView and iconView to their stored backgrounds.*/
    @Override
    public void onRowReleased(View v, PageView parent) {
        setBackground(selectedBackground);
        // The instanceof test fails only for a null childView.
        if (childView instanceof View)
            childView.setBackground(selectedIconBackground);
        textView.setBackground(textBackground);
        iconView.setBackground(iconBackground);
    }

    /** sets this view, childView, textView and iconView backgrounds to defaultBackground.*/
    @Override
    public void onRowSelected(View v, PageView parent) {
        setBackground(defaultBackground);
        if (childView instanceof View)
            childView.setBackground(defaultBackground);
        textView.setBackground(defaultBackground);
        iconView.setBackground(defaultBackground);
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
        // Reads volume_percent_of_max through themeContext, which is null unless the context is a
        // BaseActivity.
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, volumePercent);
    }



    public ISOWebLinkBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(context,attrs);
    }

    public void setText(Spanned string) {
        // Needs the inflated textView, since there is no null check.
        textView.setText(string);
    }

    public void setText(String string) {
        textView.setText(string);
    }

    public int getGoIconResourceID() {
        return goIconResourceId;
    }

    public int getIconResourceID() {
        return iconResourceId;
    }

    public <T> T getText() {
        return (T)textView.getText();
    }

    public float getTextFontSP() {
        return textFontSp;
    }

    public int getTextGravity() {
        return textView.getGravity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every intercepted event goes to touchListener, and returning false leaves the gesture to
        // the children.
        super.onInterceptTouchEvent(ev);

        if (touchListener != null)
            touchListener.onTouch(this,ev);

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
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
        touchListener = listener;
    }

    public void setTextFontSP(float textSize) {
        this.textFontSp = textSize;
    }

    public void setTextGravity(int gravity) {
        textView.setGravity(gravity);
    }
}
