package app.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

/** Page load events of a web view, passed on to the page that shows it. */
public interface WebEventListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
