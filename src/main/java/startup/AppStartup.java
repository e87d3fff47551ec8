package startup;

import app.config.AppConfig;

/**
 * App-level start-up work, run from IsoTodayApp.onCreate once the application instance is set and
 * before any activity is created. MainActivity's constructor already reads url resources through
 * AppConfig, so AppConfig is made ready here.
 */
public final class AppStartup {

    private AppStartup() {
    }

    public static void initialize() {
        AppConfig.getInstance();
    }
}
