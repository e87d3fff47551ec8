/*
 * Keeps one shared store of grid figures fetched from two JSON sources and lets pages read them by
 * key. load replaces the source table, clears the stored values and starts a DataLoadTask on the
 * thread pool. Its onPreExecute marks the manager busy, doInBackground calls fetchData for each
 * source, and onPostExecute clears busy, then either toasts an error text or calls bindViews on
 * the page given to load. fetchData parses each response and copies selected fields, some cleaned
 * of units, into the values map that getValue reads. busy blocks a second load until the running
 * one posts its result, and loaded lets refresh skip later loads unless forced.
 */
package app.alerts;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.briefing3.BriefingTask;
import app.briefing3.DetailListener;
import app.briefing3.PageRegistry;
import app.config.AppConfig;
import app.event.MainPageBase;
import app.host.HttpFetcher;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DetailListener with an empty onDetailLoaded; all loading goes through load and
 * refresh.
 */
public class DataManager implements DetailListener {

    /**
     * Page whose bindViews runs after a successful load; each load call and setCallback replace
     * it, and it may be null.
     */
    MainPageBase callback ;
    MainActivity activity;
    /**
     * Set only by getOrCreate; getInstance returns null until that has run.
     */
    private static DataManager instance;
    /**
     * Becomes true once a source whose name is not an alert-list name parses; refresh then stops
     * reloading unless forced. Nothing here resets it.
     */
    boolean loaded;
    /**
     * Sources keyed by name; load clears and refills it and hands this same table to the task.
     */
    public Hashtable items;
    /**
     * True from onPreExecute until showResult; while it is true, load does nothing.
     */
    public boolean busy;
    /**
     * Field name to value: the raw JSON value, a cleaned string, or for gridstatus a HashMap of
     * GridStatus by status text. It is cleared at the start of each load, so readers may see it
     * empty or partly filled until the task finishes.
     */
    private final HashMap values;
    /**
     * Incremented once for each source whose response parsed as JSON; fetchAllItems compares it
     * before and after each fetch to detect failures.
     */
    int refreshCount;
    private AsyncTask loadTask;

    private DataManager(MainActivity mainActivity) {
        this.loaded = false;
        this.refreshCount = 0;
        this.items = new Hashtable();
        this.busy = false;
        this.activity = mainActivity;
        this.values = new HashMap();
    }

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Creates the singleton on the first call with the given activity; later calls return it
     * unchanged and keep that first activity.
     */
    public static DataManager getOrCreate(MainActivity mainActivity) {
        if (instance == null) {
            instance = new  DataManager(mainActivity);
        }
        return instance;
    }

    @Override
    public void onDetailLoaded(BriefingTask briefingTask) {
    }

    /**
     * Runs all fetches off the main thread and reports on it; openAfter records whether load was
     * given a page to rebind.
     */
    private class DataLoadTask extends AsyncTask {

        public  Hashtable items;
        private final boolean openAfter;

        public DataLoadTask(boolean openAfter, Hashtable hashtable) {
            this.items = hashtable;
            this.openAfter = openAfter;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchAllItems((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // AsyncTask calls onPreExecute on the thread that calls executeOnExecutor, so busy is
            // already true when load returns.
            updateMenuState(false);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        protected String fetchAllItems(String... params) {
            try {
                // Sources are fetched one after another in Hashtable order. When two sources share
                // a key, the last one fetched wins in values. fetchData counts a refresh only for a
                // source that parsed; the first one that did not gives its error text as the result.
                String failure = null;
                Enumeration keys = this.items.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    // Snapshot of the counter. For example, with count at 0, Stats parses and
                    // raises it to 1, then co2Historical returns server_error and leaves it at 1,
                    // so failure becomes the server_error text.
                    int count = refreshCount;
                    ((AlertSource) this.items.get(key)).content = DataManager.this.fetchData((AlertSource) this.items.get(key));
                    if (failure == null && refreshCount == count) {
                        failure = ((AlertSource) this.items.get(key)).content;
                    }
                }
                return failure != null ? failure : activity.getResources().getString(R.string.data_load_ok);
            } catch (Exception e) {
                // Any exception thrown in the loop reports the connection_error text, even if some
                // sources have already filled values.
                return activity.getResources().getString(R.string.connection_error);
            }
        }

        protected void showResult(String result) {
            // Clears busy first, so the menu is rebuilt whether or not the load succeeded.
            updateMenuState(true);
            // The result is only ever data_load_ok or an error text, so these early returns are
            // defensive.
            if (result == null || result.equals("")) {
                return;
            }
            if (!result.equals(activity.getResources().getString(R.string.data_load_ok))) {
                Toast.makeText(MainActivity.appContext, result, Toast.LENGTH_SHORT).show();
            } else if (this.openAfter) {
                // callback is read when the result is posted, so a setCallback or load call made
                // in the meantime decides which page gets rebound.
                MainPageBase current = callback;
                if (current != null) {
                    current.bindViews();
                }
            }
        }
    }

    /**
     * Sets busy to the opposite of finished and asks the activity to rebuild its options menu; a
     * failure there is only printed.
     */
    private void updateMenuState(Boolean finished) {
        this.busy = !finished;
        try {
            this.activity.invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one source and returns the raw text on success or an error text otherwise. Only the
     * success path increments refreshCount, which fetchAllItems relies on. It also stores the raw
     * text in content and the parsed object in json.
     */
    private String fetchData(AlertSource alertSource) {
        String url = alertSource.url;
        String rawValue = "";
        try {
            rawValue = new HttpFetcher().fetch(url, 1, true);
            alertSource.content = rawValue;
            // A response equal to the connection_error or server_error string is returned as is,
            // without parsing or counting a refresh.
            if (rawValue.equals(MainActivity.appContext.getString(R.string.connection_error))) {
                return rawValue;
            }
            if (rawValue.equals(MainActivity.appContext.getString(R.string.server_error))) {
                return rawValue;
            }
        } catch (Exception e) {
            // An exception from the fetch yields a fixed English message instead of a resource
            // string, and refreshCount is not raised.
            alertSource.content = "Error, please try again.";
            return "Error, please try again.";
        }
        try {
            // A body that is not a JSON object throws JSONException, which the catch below turns
            // into the server_error text.
            alertSource.json = new JSONObject(rawValue);
            String name = alertSource.name;
            boolean isAlertList = false;
            // For the three alert-list names only the parsed object is kept: no fields are copied
            // into values and loaded is not set.
            switch (name) {
                case "ineffectAlerts":
                case "activeAlerts":
                case "last90DayEvents":
                    isAlertList = true;
                    break;
            }
            if (!isAlertList) {
                JSONObject json = new JSONObject(rawValue);
                JSONArray names = json.names();
                // names() is null for an object without fields.
                for (int i = 0; names != null && i < names.length(); i++) {
                    String key = names.getString(i);

                    Object sourceValue = json.get(key);

                    String finalValue;
                    switch (key) {
                        case "todayForecastPeakDemandTS":
                        case "AvailableCapacity":
                        case "currentWind":
                        case "Limitation":
                        case "CurrentSystemDemandWithoutPump":
                        case "TodaysPeakDemand":
                        case "slotDate":
                        case "currentCo2intensity":
                        case "CurrentNetDemandWithoutPump":
                        case "CurrentNetDemand":
                        case "CurrentSystemDemand":
                        case "Shutdown":
                        case "HistoryFirstDate":
                        case "CurrentAdjustedUnloadedGenerationCapacityTS":
                        case "CurrentSystemDemandWithoutPumpTS":
                        case "TodaysPeakDemandTS":
                        case "currentRenewables":
                        case "CurrentNetDemandTS":
                        case "CurrentAdjustedUnloadedGenerationCapacity":
                        case "renewablesPercent":
                        case "CurrentNetDemandWithoutPumpTS":
                        case "tomorrowsForecastPeakDemand":
                        case "PS_VERSION":
                        case "CurrentSystemDemandTS":
                        case "currentSolar":
                        case "OutageDTS":
                        case "currentCo2":
                        case "hybridsPercent":
                        case "currentHybrids":
                        case "Current_reserve":
                        case "CurrentSystemDemandPlusUnloaded4h":
                        case "todayForecastPeakDemand":
                        case "renewablesPercentwoBatteries":
                        case "currentRenewableswoBatteries":
                            // store the raw value
                            try {
                                // The value keeps the type JSONObject.get returns, such as
                                // Integer, Double or String, so getValue callers must cast to
                                // match.
                                values.put(key, sourceValue);
                            } catch (Exception e) {
                            }
                            break;
                        case "co2Reduction":
                            // strip the percent sign and thousands separators
                            try {
                                // For example "12,345 %" becomes "12345". A value that is not a
                                // string throws ClassCastException here, which is swallowed and
                                // leaves the key unset.
                                finalValue = ((String) sourceValue).replace("%", "").
                                        replace(",", "").trim();
                                values.put(key, finalValue);
                            } catch (Exception e) {
                            }
                            break;
                        case "histDemandDate":
                        case "histDemand":
                            // strip the MW unit and thousands separators
                            try {
                                // For example "4,567 MW" becomes "4567". Unlike co2Reduction the
                                // result is not trimmed, and a value that is not a string leaves
                                // the key unset.
                                finalValue = ((String) sourceValue).replace(" MW", "").
                                        replace(",", "");
                                values.put(key, finalValue);
                            } catch (Exception e) {
                            }
                            break;
                        case "gridstatus":
                            // map each reported grid status to its configured entry
                            try {
                                // The registry is only touched to make sure its pageStates map
                                // exists.
                                PageRegistry registry = PageRegistry.create(activity);
                                JSONArray array = (JSONArray) sourceValue;
                                HashMap<String, GridStatus> statuses = new HashMap<>();
                                HashMap<String, GridStatus> knownStatuses = GridStatusManager.getInstance().getGridStatuses();
                                if (registry.pageStates == null) {
                                    registry.pageStates = new HashMap<>();
                                }
                                if (array.length() > 0) {
                                    for (int i1 = 0; i1 < array.length(); i1++) {
                                        String sValue = array.get(i1).toString();
                                        try {
                                            // A status repeated in the array keeps its first
                                            // entry; for example ["Alert","Alert"] gives one map
                                            // entry.
                                            if (!statuses.containsKey(sValue)) {
                                                GridStatus gridStatus = GridStatus.defaultStatus();
                                                gridStatus.name = sValue;
                                                gridStatus.displayText = sValue;
                                                if (knownStatuses != null) {
                                                    try {
                                                        if (knownStatuses.containsKey(sValue)) {
                                                            GridStatus configured = knownStatuses.get(sValue);
                                                            // A configured entry replaces the default one; a
                                                            // configured null keeps the default named after the
                                                            // reported text.
                                                            gridStatus = configured != null ? configured : gridStatus;
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                                statuses.put(sValue, gridStatus);
                                            }
                                        } catch (Exception e2) {
                                            // If building an entry throws, a single Unknown entry
                                            // is added in its place, at most once per response.
                                            if (!statuses.containsKey("Unknown")) {
                                                GridStatus unknown = GridStatus.defaultStatus();
                                                unknown.name = "Unknown";
                                                unknown.displayText = "Unknown";
                                                statuses.put("Unknown", unknown);
                                            }
                                        }
                                    }
                                }
                                if (statuses.size() == 0) {
                                    // An empty array still yields one entry: the configured Normal
                                    // status if one exists, otherwise GridStatus.normalStatus().
                                    statuses.put("Normal", (knownStatuses == null || !knownStatuses.containsKey("Normal")) ? GridStatus.normalStatus() : knownStatuses.get("Normal"));
                                }
                                // Keyed by the reported status text, so readers see HashMap order,
                                // not array order.
                                values.put(key, statuses);
                            } catch (Exception e3) {
                            }
                            break;
                        default:
                            break;
                    }
                }
                loaded = true;
            }
            // Counts every parsed source, including alert lists, which fetchAllItems takes as
            // success.
            refreshCount++;
            return rawValue;
        } catch (JSONException e2) {
            e2.printStackTrace();
            // The raw text stored in content earlier is overwritten by this text, because
            // fetchAllItems stores the return value there.
            return MainActivity.appContext.getString(R.string.server_error);
        }
    }

    public int getValueCount() {
        if (values != null) {
            return values.size() ;
        }
        return 0;
    }

    /**
     * Returns the stored value, or def when the key is absent or maps to null. For example,
     * getValue("histDemand", "0") gives "4567" after the response above, or "0" before any load.
     */
    public Object getValue(String key, Object def) {
        Object object;
        try {
            object = values.get(key);
            if (object != null) {
                def = object ;
            }
        }
        catch(Exception e) {}
        return def;
    }

    public void refresh(boolean wait, MainPageBase callback, boolean force) {
        // Loads only once unless force is set. wait decides whether the caller waits.
        if (!loaded ||  force) {
            load(wait, callback);
        }
    }

    /**
     * Does nothing while a load is running; otherwise it clears both maps before starting, so
     * earlier values disappear until the new fetch fills them.
     */
    public void load(boolean wait, MainPageBase callback) {
        this.callback = callback;
        // Fixed for this task: setCallback can later change which page is rebound, but not whether
        // one is.
        final boolean openAfter = callback != null;
        if (!busy) {
            values.clear();
            items.clear();
            // Only these two sources are loaded. Neither name is an alert-list name, so both are
            // parsed field by field.
            items.put("Stats", new AlertSource("Stats", AppConfig.getInstance().getUrl(R.string.url_grid_state_json)));
            items.put("co2Historical", new AlertSource("co2Historical", AppConfig.getInstance().getUrl(R.string.url_co2_percent_reduction_page)));
            Log.d("Alerts", "url_sp_folder/stats.txt:" + ((AlertSource) items.get("Stats")).url);
            Log.d("Alerts", "url_mobile_server_prefix/calvaren/js/co2Historical.txt:" + ((AlertSource) items.get("co2Historical")).url);
            DataLoadTask dataLoadTask = new DataLoadTask(openAfter, items);
            loadTask = dataLoadTask;
            if (wait) {
                // wait for the load to finish
                try {
                    // get() blocks the calling thread until doInBackground returns. onPostExecute
                    // is posted to the main thread afterwards, so busy may still be true when this
                    // returns. Failures and interruptions are ignored.
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""}).get();
                } catch (Exception e) {
                }
            } else {
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
            }
        }
    }

    /**
     * Changes which page a running or later successful load rebinds, but only for a load that was
     * started with a non-null page.
     */
    public void setCallback(MainPageBase callback) {
        this.callback = callback ;
    }
}
