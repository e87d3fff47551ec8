/*
 * Downloads the grid status configuration in the background and keeps it as a map from status name
 * to GridStatus. fetchGridStatus starts a FetchGridStatusTask on the thread pool. The task sets
 * loading before it runs, calls parseGridStatus off the main thread, then clears loading and
 * notifies the current page or shows the error text. getGridStatuses hands out the stored map,
 * which AlertsManager3 uses to resolve alert status names.
 */
package app.alerts;

import app.host.HttpFetcher;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;

import app.briefing3.BriefingTask;
import app.briefing3.DetailListener;
import app.event.MainPageBase;

public class GridStatusManager implements DetailListener {
    /**
     * Null until getOrCreate first runs, so callers of getInstance must allow for null.
     */
    private static GridStatusManager instance = null;
    MainPageBase callback;
    MainActivity activity;
    private AsyncTask task;
    boolean loaded = false;
    int updateCount = 0;
    /**
     * Holds the parsed map under 'gridstatus'; a successful parse replaces it as a whole.
     */
    private final HashMap values;
    public boolean loading = false;

    private GridStatusManager(MainActivity mainActivity) {
        this.activity = mainActivity;
        this.values = new HashMap();
    }

    public static GridStatusManager getInstance() {
        return instance;
    }

    /**
     * Returns the stored map itself, or a new empty map before any successful parse, so callers
     * never get null.
     */
    public HashMap getGridStatuses() {
        HashMap<String, GridStatus> cfg = new HashMap<String, GridStatus>();
        if (values != null && values.containsKey("gridstatus")) cfg = (HashMap<String, GridStatus>) values.get("gridstatus");
        return cfg;
    }

    public static GridStatusManager getOrCreate(MainActivity mainActivity) {
        if (instance == null) {
            instance = new GridStatusManager(mainActivity);
        }
        return instance;
    }

    private void refreshMenu(Boolean finished) {
        this.loading = !finished.booleanValue();
        try {
            this.activity.invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the background thread and returns the raw response or an error text; on any failure
     * the previously stored map is kept.
     */
    private String parseGridStatus(String url) {
        String response;
        try {
            response = new HttpFetcher().fetch(url, 1, true);
            if (response.equals(MainActivity.appContext.getString(R.string.connection_error))) {
                return response;
            }
            if (response.equals(MainActivity.appContext.getString(R.string.server_error))) {
                return response;
            }
        } catch (Exception e) {
            return "Error, please try again.";
        }

        try {
            // Expects an object with a 'grid_status_config' array. A missing key or wrongly typed
            // field throws JSONException and gives the server error text; a non-array value fails
            // the cast, which reaches the task's catch and gives the connection error text.
            JSONObject obj = new JSONObject(response);
            JSONArray cfgArray = (JSONArray) obj.get("grid_status_config");
            HashMap<String, GridStatus> statuses = new HashMap<String, GridStatus>();
            for (int i = 0; i < cfgArray.length(); i++) {
                // Each entry starts from the default status and overrides only the keys it
                // carries.
                GridStatus gridStatus = GridStatus.defaultStatus();
                JSONObject gsObj = cfgArray.getJSONObject(i);
                JSONArray gsArrayKeys = gsObj.names();
                for (int j = 0; gsArrayKeys != null && j < gsArrayKeys.length(); j++) {
                    String gsKey = gsArrayKeys.getString(j);
                    // Keys match regardless of case, so 'Display_Text' sets displayText; unknown
                    // keys are ignored.
                    switch (gsKey.toLowerCase()) {
                        case "id":
                            gridStatus.id = gsObj.getInt(gsKey);
                            break;
                        case "name":
                            gridStatus.name = gsObj.getString(gsKey);
                            break;
                        case "display_text":
                            gridStatus.displayText = gsObj.getString(gsKey);
                            break;
                        case "sort_order":
                            gridStatus.sortOrder = gsObj.getDouble(gsKey);
                            break;
                        case "visible":
                            gridStatus.visible = gsObj.getBoolean(gsKey);
                            break;
                        case "android_dot_color":
                            gridStatus.setDotColor(gsObj.getString(gsKey));
                            break;
                        case "android_bg_color":
                            gridStatus.setBgColor(gsObj.getString(gsKey));
                            break;
                        case "android_ico_res_name":
                            gridStatus.setIconRes(gsObj.getString(gsKey), MainActivity.getInstance());
                            break;
                        case "severity":
                            gridStatus.severity = gsObj.getInt(gsKey);
                            break;
                    }
                }
                // An entry without a name is stored as 'Default', and a later entry with the same
                // name replaces an earlier one.
                statuses.put(gridStatus.name, gridStatus);
            }
            this.values.put("gridstatus", statuses);
            // Lets loadGridStatus skip later fetches unless forced.
            loaded = true;
        } catch (JSONException e) {
            e.printStackTrace();
            return MainActivity.appContext.getString(R.string.server_error);
        }

        this.updateCount++;
        return response;
    }

    @Override
    public void onDetailLoaded(BriefingTask task) {

    }

    private class FetchGridStatusTask extends AsyncTask {
        private final boolean notifyCallback;
        public String url;
        public String response;

        public FetchGridStatusTask(boolean notifyCallback, String url) {
            this.url = url;
            this.notifyCallback = notifyCallback;
        }

        /**
         * The params are ignored; the URL given at construction is used.
         */
        protected String loadInBackground(String... cfg) {
            try {
                response = parseGridStatus(url);
                return response;
            } catch (Exception error) {
                return GridStatusManager.this.activity.getResources().getString(R.string.connection_error);
            }
        }

        protected void showResult(String response) {
            GridStatusManager.this.refreshMenu(true);
            if (response == null || response.equals("")) {
                return;
            }
            // A failed fetch or parse returns one of these error texts; any other response is the
            // configuration that was read.
            if (!(response.equals(GridStatusManager.this.activity.getResources().getString(R.string.connection_error))
                    || response.equals(GridStatusManager.this.activity.getResources().getString(R.string.server_error))
                    || response.equals("Error, please try again."))) {
                if (this.notifyCallback) {
                    MainPageBase page = GridStatusManager.this.callback;
                    if (page != null) {
                        page.onRefreshEmpty();
                        return;
                    }
                    return; // app page is null
                }
                return; // notify callback false
            }
            Toast.makeText(MainActivity.appContext, response, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object response) {
            showResult((String) response);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            GridStatusManager.this.refreshMenu(false);
        }
    }

    /**
     * Does nothing when a configuration is loaded and force is false, leaving the callback
     * unchanged.
     */
    public void loadGridStatus(boolean wait, MainPageBase callback, boolean force) {
        if (!this.loaded || force) {
            fetchGridStatus(wait, callback);
        }
    }

    /**
     * While a fetch runs, the new callback is recorded and the call returns, so the running task
     * notifies this page.
     */
    public void fetchGridStatus(boolean wait, MainPageBase callback) {
        this.callback = callback;
        boolean notifyCallback = callback != null;
        if (this.loading) {
            return;
        }
        String url = AppConfig.getInstance().getString(R.string.url_grid_status_config_json);
        Log.d("Alerts", "url_grid_status_config_json: " + url);
        FetchGridStatusTask fetchTask = new FetchGridStatusTask(notifyCallback, url);
        this.task = fetchTask;
        if (!wait) {
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
            return;
        }
        try {
            // With wait the caller blocks until the background load completes; exceptions from
            // waiting are ignored.
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url}).get();
        } catch (Exception e) {
        }
    }

    public void setCallback(MainPageBase detailCallback) {
        this.callback = detailCallback;
    }
}
