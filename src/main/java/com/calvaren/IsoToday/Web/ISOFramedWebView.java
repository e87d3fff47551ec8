/*
 * Shows a web page inside a framed panel that hides the page while it loads and shows an error
 * panel instead when the main page fails. It inflates its layout, reads its XML attributes, and
 * registers itself as the inner ISOWebView's listener, so page start, finish and error events pass
 * through here before going on to an optional external WebEventListener. The hasError flag links
 * those events: onPageStarted clears it, onReceivedError sets it, and onPageFinished reads it to
 * pick which panel to show. A touch surface drives the row callbacks, which forward to an external
 * ButtonTouchListener, play a click sound and swap the background to a pressed drawable and back.
 */
package com.calvaren.IsoToday.Web;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.PageView;
import app.host.BaseActivity;
import app.touch.ButtonTouchListener;
import app.touch.MainListener;
import app.util.NumberParser;
import app.web.JsBridge;
import app.web.WebEventListener;

import com.calvaren.IsoToday.R;

public class ISOFramedWebView extends FrameLayout implements WebEventListener, MainListener {
    AudioManager audioManager;
    ButtonTouchListener externalTouchListener;
    WebEventListener externalWebListener;
    TextView captionText;
    Context context;
    Drawable defaultBackground;
    /**
     * frameEnabled, captionEnabled and touchEnabled come from XML attributes, with frame and
     * caption defaulting to true; hasError and loading track the current page load.
     */
    boolean frameEnabled,
            captionEnabled,
            hasError,
            touchEnabled,
            loading;
    float framePixelSize;
    BaseActivity hostActivity;
    ImageView goImage,
            errorImage,
            frameImage,
            touchSurface;
    TextView errorText,
            refreshText;
    LinearLayout errorImageLayout;
    ISOWebView webView;
    /**
     * Visibility used to hide the caption and go image; GONE also frees their layout space rather
     * than only blanking them.
     */
    int hiddenVisibility = View.GONE;
    /**
     * Pressed-state background; when an XML drawable is given it also makes touchEnabled default
     * to true.
     */
    Drawable touchDrawable;

    public ISOFramedWebView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.iso_frame_web_view_layout, this);
        captionText = findViewById(R.id.captionText);
        goImage = findViewById(R.id.goImage);
        webView = findViewById(R.id.isoWebView);
        errorImage = findViewById(R.id.errorImage);
        hostActivity = ((BaseActivity) context);
        audioManager = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);
        touchSurface = findViewById(R.id.touchSurface);
        frameImage = findViewById(R.id.frameImage);
        errorImageLayout = findViewById(R.id.errorImageLayout);
        errorText = findViewById(R.id.errorImageText);
        refreshText = findViewById(R.id.processingImageText);
        // The page and the error panel both start hidden; onPageFinished reveals exactly one of
        // them.
        webView.setVisibility(INVISIBLE);
        errorImageLayout.setVisibility(INVISIBLE);
        // Routes the inner view's page events to this class's callbacks.
        webView.setExternalWebListener(this);
        // Runs only after every view above is found, because it writes into captionText,
        // errorText, refreshText and webView; a missing view would throw inside its try and leave
        // all later attributes at their defaults. The visibility checks below depend on the values
        // it reads.
        applyAttributes(context, attrs);
        // Copies this view's tag, as it stands at this point, onto the touch surface that receives
        // the touches.
        touchSurface.setTag(getTag());
        // The listener gets this view as its MainListener, whose row callbacks below handle the
        // touch.
        touchSurface.setOnTouchListener(new ButtonTouchListener(this, false));
        String et = errorText.getText().toString(),
                rt = refreshText.getText().toString();
        // An empty label is removed from layout rather than shown blank; setErrorText and
        // setRefreshText apply the same rule later.
        if ((et == null) || (et.equals(""))) {
            errorText.setVisibility(GONE);
        }
        if ((rt == null) || (rt.equals(""))) {
            refreshText.setVisibility(GONE);
        }
        // INVISIBLE keeps the frame's space in the layout while hiding it.
        if (!frameEnabled) {
            frameImage.setVisibility(INVISIBLE);
        }
        if (!touchEnabled) {
            touchSurface.setVisibility(GONE);
        } else touchSurface.setVisibility(VISIBLE);
        if (captionEnabled) {
            captionText.setVisibility(VISIBLE);
            goImage.setVisibility(VISIBLE);
        } else {
            captionText.setVisibility(hiddenVisibility);
            goImage.setVisibility(hiddenVisibility);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loading = false;
        // hasError was set by onReceivedError during this load and chooses the error panel over
        // the page.
        if (hasError) {
            webView.setVisibility(INVISIBLE);
            errorImageLayout.setVisibility(VISIBLE);
        } else {
            webView.setVisibility(VISIBLE);
            errorImageLayout.setVisibility(INVISIBLE);
        }
        invalidate();
        // Restores the caption and go image that onPageStarted hid.
        if (captionEnabled) {
            captionText.setVisibility(VISIBLE);
            goImage.setVisibility(VISIBLE);
        } else {
            captionText.setVisibility(hiddenVisibility);
            goImage.setVisibility(hiddenVisibility);
        }
        // Forwarded last, so an external listener sees the panels already updated.
        if (externalWebListener != null) {
            externalWebListener.onPageFinished(view, url);
        }
    }

    public void addJsInterface(JsBridge object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void clearCache(boolean diskFiles) {
        webView.clearCache(diskFiles);
    }

    public void reloadPage() {
        // Loads the URL last recorded on the inner view, which ISOWebView.loadUrl also updates, so
        // this repeats the most recent load.
        webView.loadUrl(webView.currentUrl);
    }

    public void loadData(String data, String mimeType, String encoding) {
        if (webView != null) {
            webView.loadData(data, mimeType, encoding);
        }
    }

    @Override
    public void onRowAction(View view, PageView page) {
        if (externalTouchListener != null) {
            externalTouchListener.touchDown(view);
        }
        // The volume is read from a dimension resource as a float and passed to the click sound
        // effect.
        float volume = NumberParser.getFloat(hostActivity.getResources(), R.dimen.volume_percent_of_max);
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, volume);
    }

    public ButtonTouchListener getExternalTouchListener() {
        return externalTouchListener;
    }

    public WebEventListener getExternalWebListener() {
        return externalWebListener;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Any exception is only logged, and every field not yet read keeps its
     * default.
     */
    protected void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.ISOFramedWebView, 0, 0);
            // Link-out defaults to on; the inner view holds the value until its web client is
            // created on the first load.
            webView.setLinkOutToBrowser(a.getBoolean(R.styleable.ISOFramedWebView_linkOutToBrowser, true));
            webView.useLargeErrorPage = a.getBoolean(R.styleable.ISOFramedWebView_useLargeErrorPage, false);
            touchDrawable = a.getDrawable(R.styleable.ISOFramedWebView_touchDrawable);
            // touchEnabled defaults to whether a touch drawable is given, and an explicit
            // touchEnabled attribute overrides that; for example, a drawable with no touchEnabled
            // attribute gives true, while a drawable with touchEnabled false gives false.
            touchEnabled = false;
            if (touchDrawable != null) {
                touchEnabled = true;
            }
            touchEnabled = a.getBoolean(R.styleable.ISOFramedWebView_touchEnabled, touchEnabled);
            // The background captured here is the one restored in onRowReleased.
            defaultBackground = this.getBackground();
            String caption = a.getString(R.styleable.ISOFramedWebView_caption);
            // A missing caption becomes empty text so Html.fromHtml always gets a string.
            if (caption == null) {
                caption = "";
            }
            captionText.setText(Html.fromHtml(caption));
            // Only stores the URL; nothing is loaded until loadUrl or reloadPage is called.
            webView.currentUrl = a.getString(R.styleable.ISOFramedWebView_url);
            frameEnabled = a.getBoolean(R.styleable.ISOFramedWebView_frameEnabled, true);
            errorText.setText(a.getText(R.styleable.ISOFramedWebView_errorText));
            refreshText.setText(a.getText(R.styleable.ISOFramedWebView_refreshText));
            captionEnabled = a.getBoolean(R.styleable.ISOFramedWebView_captionEnabled, true);
            // Defaults to 101 pixels when the attribute is absent.
            framePixelSize = a.getDimensionPixelSize(R.styleable.ISOFramedWebView_framePixelSize, 101);
            a.recycle();
        } catch (Exception ex) {
            Log.d("ISOLayout", String.valueOf(ex.getMessage()));
        }
    }

    public void reload() {
        reloadPage();
    }

    @Override
    public void onRowReleased(View view, PageView page) {
        if (externalTouchListener != null) {
            externalTouchListener.touchUp(view);
        }
        // Undoes the swap made in onRowSelected; if no default background was saved, the pressed
        // drawable stays.
        if ((touchDrawable != null) && (touchEnabled) &&
                (defaultBackground != null)) {
            this.setBackground(defaultBackground);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Clears any error left from an earlier load so each load is judged on its own; both
        // panels and the caption stay hidden until onPageFinished.
        loading = true;
        hasError = false;
        webView.setVisibility(INVISIBLE);
        errorImageLayout.setVisibility(INVISIBLE);
        captionText.setVisibility(hiddenVisibility);
        goImage.setVisibility(hiddenVisibility);
        invalidate();
        if (externalWebListener != null) {
            externalWebListener.onPageStarted(view, url, favicon);
        }
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    /** Called when the page goes away: stops any load still running. */
    public void cleanup() {
        stopLoading();
    }

    @Override
    public void onRowSelected(View view, PageView page) {
        if (externalTouchListener != null) {
            externalTouchListener.touchCancel(view);
        }
        // The pressed drawable is shown only while touch is enabled; onRowReleased puts the
        // default back.
        if ((touchDrawable != null) && (touchEnabled)) {
            this.setBackground(touchDrawable);
        }
    }

    /* Setters and getters */
    public void setCaption(int nResourceId) {
        // The resource string is treated as HTML, the same as the caption attribute.
        CharSequence text = Html.fromHtml(getResources().getString(nResourceId));
        captionText.setText(text);
    }

    public void setExternalWebListener(WebEventListener listener) {
        externalWebListener = listener;
    }

    public void setOnTouchListener(ButtonTouchListener listener) {
        // Only stores the listener that the row callbacks forward to; it is not attached to any
        // view.
        externalTouchListener = listener;
    }

    /**
     * Raised when a webviewclient error occurs.
     *
     * @param description Description of the error
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String url) {
        // don't react to cache miss or aborted connection errors
        if (!"net::ERR_CACHE_MISS".equals(description) && !"net::ERR_CONNECTION_ABORTED".equals(description)) {
            // Only marks the load as failed; the error panel appears when onPageFinished runs.
            // Ignored errors are neither flagged nor forwarded.
            hasError = true;
            if (externalWebListener != null) {
                externalWebListener.onReceivedError(view, errorCode, description, url);
            }
        }
    }

    public void setCaption(CharSequence caption) {
        // The caption text is parsed as HTML, so markup in it is rendered.
        Spanned text = Html.fromHtml(caption.toString());
        captionText.setText(text);
    }

    public CharSequence getCaption() {
        return captionText.getText();
    }

    public CharSequence getErrorText() {
        if (errorText != null) {
            return errorText.getText();
        }
        return null;
    }

    public boolean getFrameEnabled() {
        return frameEnabled;
    }

    public CharSequence getRefreshText() {
        if (refreshText != null) {
            return refreshText.getText();
        }
        return null;
    }

    public boolean getTouchEnabled() {
        return touchEnabled;
    }

    public WebSettings getWebViewSettings() {
        if (webView != null) {
            return webView.getSettings();
        }

        return null;
    }

    public String getWebViewUrl() {
        return webView.currentUrl;
    }

    public void setErrorText(CharSequence text) {
        if (errorText != null) {
            errorText.setText(text);
            String et = errorText.getText().toString();
            // Hides the label when the new text is empty and shows it otherwise, matching the
            // check in initViews.
            if ((et == null) || (et.equals(""))) {
                errorText.setVisibility(GONE);
            } else {
                errorText.setVisibility(VISIBLE);
            }
        }
    }

    public void setFrameEnabled(boolean enabled) {
        // Only stores the flag; frameImage visibility is set once in initViews and is not changed
        // here.
        frameEnabled = enabled;
    }

    public void setGoImage(int resourceId) {
        goImage.setImageResource(resourceId);
    }

    public void setGoImageDrawable(Drawable drawable) {
        goImage.setImageDrawable(drawable);
    }

    public void setRefreshText(CharSequence text) {
        if (refreshText != null) {
            refreshText.setText(text);
            String rt = refreshText.getText().toString();
            if ((rt == null) || (rt.equals(""))) {
                refreshText.setVisibility(GONE);
            } else {
                refreshText.setVisibility(VISIBLE);
            }
        }
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        // Unlike setFrameEnabled, this takes effect at once by showing or removing the touch
        // surface.
        touchSurface.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setWebViewUrl(String url) {
        // Only records the URL; reloadPage loads it.
        webView.currentUrl = url;
    }
}
