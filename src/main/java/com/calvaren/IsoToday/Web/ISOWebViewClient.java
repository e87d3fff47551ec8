package com.calvaren.IsoToday.Web;

import app.host.BaseActivity;
import app.web.WebEventListener;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvaren.IsoToday.IsoTodayApp;

/**
 * Tracks whether a page is loading and which URLs started and finished. It forwards events to the
 * listener and sends outside links to another app.
 */
public abstract class ISOWebViewClient extends WebViewClient {
    boolean pageLoading,
            linkOutToBrowser = true;
    WebEventListener externalWebListener;
    Context context;
    protected String startedUrl,
            finishedUrl;

    public ISOWebViewClient(Context context, WebEventListener webEventListener) {
        externalWebListener = webEventListener;
        this.context = context;
    }

    public boolean isLinkOutToBrowser() {
        return linkOutToBrowser;
    }

    public void setLinkOutToBrowser(boolean enable) {
        linkOutToBrowser = enable;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The flag is cleared before forwarding, so the listener sees the page as no longer
        // loading.
        pageLoading = false;
        super.onPageFinished(view, url);
        if (externalWebListener != null) {
            externalWebListener.onPageFinished(view, url);
        }
        finishedUrl = url;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageLoading = true;
        startedUrl = url;
        super.onPageStarted(view, url, favicon);

        if (externalWebListener != null) {
            externalWebListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String url) {
        if (externalWebListener != null) {
            externalWebListener.onReceivedError(view, errorCode, description, url);
        }
    }

    /**
     * HTTP errors use the same error callback, with the status code as errorCode and the reason
     * phrase as description. The URL passed is the page's startedUrl, not the request's own URL.
     * Only the page's own request counts: an image or script that fails does not fail the page.
     */
    @Override
    @TargetApi(android.os.Build.VERSION_CODES.M)
    public void onReceivedHttpError (WebView view, WebResourceRequest request,
                                     WebResourceResponse errorResponse) {
        if (externalWebListener != null && request.isForMainFrame()) {
            externalWebListener.onReceivedError(view, errorResponse.getStatusCode(),
                    errorResponse.getReasonPhrase(), startedUrl);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This is a substring match, so any URL containing "mailto:" is swallowed and nothing
        // opens.
        if (url.contains("mailto:")) {
            return true;
        }
        //The link out to the browser has been disabled.
        if (url.contains("android_asset")
                || (!linkOutToBrowser)) {
            this.setLinkOutToBrowser(true);
            return false;
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The current activity is preferred. The constructor context is the fallback only if
            // it is a BaseActivity, and otherwise the link is dropped.
            Context activity = IsoTodayApp.getInstance().getCurrentActivity();
            if (activity == null) {
                if (context instanceof BaseActivity) {
                    activity = (BaseActivity) context;
                } else return true;
            }
            try {
                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                // No installed app opens this kind of link, so it is dropped.
            }
        }
        return true;
    }
}
