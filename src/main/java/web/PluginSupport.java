package web;

import android.os.Build;

/**
 * Platform feature checks for WebView plugins.
 */
public final class PluginSupport {

    private PluginSupport() {
    }

    /**
     * WebView plugins are not supported from API 18 (Android 4.3) on.
     */
    public static boolean pluginsUnsupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * WebSettings.setPluginState exists from API 8 (Android 2.2); before that only
     * setPluginsEnabled.
     */
    public static boolean hasPluginState() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
