package app.host;

import android.content.Context;
import android.util.Log;

import app.http.UserAgent;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GET of a data url. The body is returned as UTF-8 text. A failure is never thrown or
 * returned as null: it comes back as the exact text of R.string.connection_error (no answer) or
 * R.string.server_error (an HTTP error status), which callers compare with equals.
 */
public class HttpFetcher {
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    /**
     * attempts is how many times the request is tried while the server cannot be reached (at least
     * once); noCache asks for a fresh answer rather than a cached one.
     */
    public String fetch(String url, int attempts, boolean noCache) {
        String result = errorText(R.string.connection_error);
        for (int i = 0; i < Math.max(1, attempts); i++) {
            try {
                return get(url, noCache);
            } catch (ServerError e) {
                Log.d("HttpFetcher", url + ": HTTP " + e.status);
                return errorText(R.string.server_error);
            } catch (Exception e) {
                Log.d("HttpFetcher", url + ": " + e);
                result = errorText(R.string.connection_error);
            }
        }
        return result;
    }

    private String get(String url, boolean noCache) throws IOException, ServerError {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestProperty("User-Agent", UserAgent.getUserAgent());
            if (noCache) {
                connection.setUseCaches(false);
                connection.setRequestProperty("Cache-Control", "no-cache");
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new ServerError(status);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String errorText(int resId) {
        Context context = IsoTodayApp.getAppContext();
        return context.getString(resId);
    }

    private static class ServerError extends Exception {
        final int status;

        ServerError(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
