package support;

import android.os.Build;

/**
 * Platform feature checks for display settings.
 */
public final class PluginSupport {

    private PluginSupport() {
    }

    /**
     * DisplayMetrics.DENSITY_DEVICE_STABLE exists from API 24 (Android 7.0).
     */
    public static boolean supportsStableDensity() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
