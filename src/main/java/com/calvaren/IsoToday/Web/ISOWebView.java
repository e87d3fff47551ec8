/*
 * Wraps a WebView that creates its web client lazily, on the first loadUrl or reload, and relays
 * page events up to one external listener. The client is built with this view as its listener, so
 * its page started, finished and error calls reach this class and are forwarded to
 * externalWebListener, which ISOFramedWebView sets to itself. The link-out setting is held in a
 * field until the client exists and is then pushed into it. currentUrl records the last URL passed
 * to loadUrl so that reload can repeat it.
 */
package com.calvaren.IsoToday.Web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import web.PluginSupport;
import app.web.WebEventListener;

import com.calvaren.IsoToday.R;

import java.lang.reflect.Method;

public class ISOWebView extends WebView implements WebEventListener {
    /**
     * Last URL passed to loadUrl; ISOFramedWebView also writes it directly from its url attribute.
     */
    public String currentUrl;
    private final Context context;
    private ISOWebViewClient webClient;
    boolean linkOutToBrowser,
            useLargeErrorPage;
    WebEventListener externalWebListener;
    /**
     * Holds a color resource id, not a color value.
     */
    int downColor = R.color.calvaren_touch_color;
    /**
     * Gate for loadUrl and reload; when false, both do nothing.
     */
    boolean urlLoadEnabled = true;

    public ISOWebView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        // Edit mode means a layout preview, where the reflection calls are skipped.
        if (!this.getRootView().isInEditMode()) {
            applyPluginState(false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (externalWebListener != null) {
            externalWebListener.onPageFinished(view, url);
        }
    }

    protected void applyPluginState(boolean pluginsEnabled) {
        if (this.getRootView().isInEditMode()) {
            return;
        }
        String message;
        Method method;
        // Two paths are tried: the PluginState enum with setPluginState, or else the boolean
        // setPluginsEnabled. Each returns on success, so the log line below runs only after a
        // failure.
        if (!PluginSupport.pluginsUnsupported()) {
            if (PluginSupport.hasPluginState()) {
                // Set before the try because the catch below leaves it unchanged.
                message = "Unable to modify WebView plugin state.";
                try {
                    Class classPluginState = Class.forName("android.webkit.WebSettings$PluginState");
                    Class[] params = {classPluginState};
                    method = getSettings().getClass().getDeclaredMethod("setPluginState", params);
                    // Maps the flag to the enum constant named ON or OFF.
                    Object arguments[] = {Enum.valueOf(classPluginState, pluginsEnabled ? "ON" : "OFF")};
                    method.invoke(getSettings(), arguments);
                    return;
                } catch (Exception ex) {
                }
            } else {
                try {
                    Class classWebSettings = Class.forName("android.webkit.WebSettings");
                    Class[] params = {boolean.class};
                    method = classWebSettings.getDeclaredMethod("setPluginsEnabled", params);
                    method.invoke(getSettings(), pluginsEnabled);
                    return;
                } catch (Exception ex) {
                    message = "Unable to " + (pluginsEnabled ? "enable" : "disable") + "WebSettings plugins for BaseWebView.";
                }
            }
            Log.d("ISOWebView", message);
        }
    }

    public boolean isPageLoading() {
        if (webClient != null) {
            // There is no client before the first load, so a view that was never loaded reports
            // false.
            return webClient.pageLoading;
        }
        return false;
    }

    protected void initWebClient() {
        // Runs once, since the client is made only while webClient is null; this view is passed as
        // its listener so events come back through the callbacks here. The link-out value stored
        // before the client existed, such as false from the framed view's attribute, is copied
        // into the new client.
        if (webClient == null) {
            getSettings().setJavaScriptEnabled(true);
            (webClient = new ISOWebViewClient(context, this) {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // An image or script that fails does not fail the page.
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    // Funnels the newer error callback into the four-argument form, so both
                    // versions reach the same listener with the code, the description and the
                    // failing URL.
                    String desc = error.getDescription().toString();
                    String url = request.getUrl().toString();
                    onReceivedError(view, error.getErrorCode(), desc, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
            }).setLinkOutToBrowser(linkOutToBrowser);
            setWebViewClient(webClient);
            getSettings().setJavaScriptEnabled(true);
            // A fully transparent background lets the parent's frame and background show through
            // until the page paints.
            this.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }
    }

    public WebEventListener getExternalWebListener() {
        return externalWebListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (externalWebListener != null) {
            externalWebListener.onPageStarted(view, url, favicon);
        }
    }

    public void setExternalWebListener(WebEventListener listener) {
        externalWebListener = listener;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String url) {
        if (externalWebListener != null) {
            externalWebListener.onReceivedError(view, errorCode, description, url);
        }
    }

    /** Getters and setters */
    public int getDownColor() {
        return downColor;
    }

    public boolean getLinkOutToBrowser() {
        if (webClient != null) {
            // The client's value wins once it exists because the client changes it itself: it
            // switches link-out back on after letting a URL load in place.
            return webClient.isLinkOutToBrowser();
        }
        return linkOutToBrowser;
    }

    public boolean getUseLargeErrorPage() {
        return useLargeErrorPage;
    }

    @Override
    public void loadUrl(String url) {
        if (urlLoadEnabled) {
            this.initWebClient();
            super.loadUrl(url);
            // Recorded only after the load is handed to WebView, and only when loading is enabled.
            currentUrl = url;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void reload() {
        if (urlLoadEnabled) {
            // Turns link-out off so the next URL the client checks stays in this view; the client
            // switches it back on after that one.
            setLinkOutToBrowser(false);
            initWebClient();
            // Calls the base loadUrl, so currentUrl is left as it is.
            super.loadUrl(currentUrl);
        }
    }

    public void setDownColor(int nResourceId) {
        downColor = nResourceId;
    }

    public void setLinkOutToBrowser(boolean enable) {
        if (webClient != null) {
            webClient.setLinkOutToBrowser(enable);
        }
        // Also kept in the field so a client created later starts with the same value.
        linkOutToBrowser = enable;
    }

    public void setUseLargeErrorPage(boolean enable) {
        useLargeErrorPage = enable;
    }
}
