package base;

import android.content.Context;

/**
 * Installs what the application context needs before anything else runs; called from
 * Application.attachBaseContext. This is the MultiDex.install pattern: from API 21 on (the app's
 * minSdk) the runtime loads every dex file of the package itself, so there is nothing to install.
 */
public final class ContextInstaller {

    private ContextInstaller() {
    }

    public static void install(Context context) {
        // ART (API 21+) already loads all classes*.dex files of the APK.
    }
}
