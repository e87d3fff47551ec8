package app.web;

import android.util.Log;
import android.webkit.JavascriptInterface;

/** Object that page scripts reach through a web view's JavaScript interface. */
public class JsBridge {
    public JsBridge() {
    }

    @JavascriptInterface
    public void onMessage(String json) {
        Log.d("JsBridge", "onMessage: " + json);
    }

    @JavascriptInterface
    public void onError(String json) {
        Log.e("JsBridge", "onError: " + json);
    }
}
