package app.config;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.R;

/**
 * Gives out the app's string and url resources. Url values are written as "{server}/path"; the
 * {server} token is replaced with the data server prefix: the system property isotoday.server when
 * set, else the string resource data_server_url; its debug_data_path when the advanced settings
 * choose debug data.
 */
public class AppConfig {
    public static final String SERVER_TOKEN = "{server}";
    public static final String SERVER_PROPERTY = "isotoday.server";

    private static AppConfig instance;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private Resources getResources() {
        return IsoTodayApp.getInstance().getResources();
    }

    /** The data server prefix, without a trailing slash. */
    public String getServerPrefix() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            server = getResources().getString(R.string.data_server_url);
        }
        // Advanced settings: debug data comes from the debug server unless debug is treated like release.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IsoTodayApp.getInstance());
        if (prefs.getBoolean("use_debug_data", true) && !prefs.getBoolean("treat_debug_like_release", true)) {
            server = server + getResources().getString(R.string.debug_data_path);
        }
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    public String getString(int resId) {
        return resolveContent(getResources().getString(resId));
    }

    public String getUrl(int resId) {
        return resolveUrl(getResources().getString(resId));
    }

    public String resolveUrl(String url) {
        return resolveContent(url);
    }

    /** Replaces every {server} token in the text (a url or inline html). */
    public String resolveContent(String content) {
        if (content == null || !content.contains(SERVER_TOKEN)) {
            return content;
        }
        return content.replace(SERVER_TOKEN, getServerPrefix());
    }
}
