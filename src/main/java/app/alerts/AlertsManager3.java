/*
 * Fetches alert data in the background and folds the fields of a JSON object response into a value
 * map. fetchAlerts resets the request table and value map, registers one alert source and starts a
 * FetchAlertsTask. The task sets loading through refreshMenu before it runs and calls loadAlert
 * for every registered source off the main thread. Afterwards it clears loading and either
 * notifies the current page or shows a toast. For sources not named as alert lists, loadAlert
 * normalizes known fields, building the gridstatus entry from the statuses GridStatusManager has
 * loaded.
 */
package app.alerts;

import app.host.HttpFetcher;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;

import app.briefing3.BriefingTask;
import app.briefing3.DetailListener;
import app.briefing3.PageRegistry;
import app.event.MainPageBase;

public class AlertsManager3 implements DetailListener {
    /**
     * Filled by the first getOrCreate; getInstance returns null until then.
     */
    private static AlertsManager3 instance = null;
    /**
     * Replaced on every fetchAlerts call, even one that returns early because a load is running,
     * so a running task notifies the newest page.
     */
    MainPageBase callback;
    MainActivity activity;
    private AsyncTask task;
    /**
     * Set once an object response has been fully walked; loadAlerts skips fetching while it is
     * true unless forced.
     */
    boolean loaded = false;
    int updateCount = 0;
    /**
     * Normalized field values keyed by JSON field name, emptied at the start of each fetch and
     * filled by loadAlert on the background thread.
     */
    private final HashMap values;
    /**
     * The same table is handed to FetchAlertsTask, so clearing it here also changes what a running
     * task iterates.
     */
    public Hashtable requests = new Hashtable();
    /**
     * True from a task's onPreExecute until its onPostExecute; fetchAlerts starts no second task
     * while it is set.
     */
    public boolean loading = false;

    private AlertsManager3(MainActivity mainActivity) {
        this.activity = mainActivity;
        this.values = new HashMap();
    }

    public static AlertsManager3 getInstance() {
        return instance;
    }

    /**
     * Keeps the first activity given; later calls with another activity return the existing
     * instance unchanged.
     */
    public static AlertsManager3 getOrCreate(MainActivity mainActivity) {
        if (instance == null) {
            instance = new AlertsManager3(mainActivity);
        }
        return instance;
    }

    /**
     * Called with false before a fetch and true after, so loading mirrors the task state; the
     * options menu is redrawn and a failure there is only logged.
     */
    private void refreshMenu(Boolean finished) {
        this.loading = !finished.booleanValue();
        try {
            this.activity.invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the background thread and returns the raw response, or an error text when fetching
     * or walking the JSON fails.
     */
    private String loadAlert(AlertSource alertSource) {
        String url = alertSource.url;
        String response;
        try {
            response = new HttpFetcher().fetch(url, 1, true);
            alertSource.content = response;
            // The fetcher reports failure by returning these resource texts rather than throwing,
            // so they are passed back unparsed.
            if (response.equals(MainActivity.appContext.getString(R.string.connection_error)) || response.equals(MainActivity.appContext.getString(R.string.server_error))) {
                return response;
            }
        } catch (Exception e) {
            // An exception here stores and returns a fixed error text, leaving values and
            // updateCount untouched.
            alertSource.content = "Error, please try again.";
            return "Error, please try again.";
        }
        JSONObject json = null;
        boolean isAlertList;
        try {
            // Only a response starting with '{' yields an object to walk; an array or other text
            // leaves json null, so no fields are stored but the response is still returned.
            if (response.startsWith("[")) {
                try {
                    new JSONArray(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (response.startsWith("{")) {
                try {
                    json = new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Alert lists are kept as returned; other responses are parsed into values
            switch (alertSource.name) {
                case "ineffectAlerts":
                case "activeAlerts":
                case "last90DayEvents":
                    isAlertList = true;
                    break;
                default:
                    isAlertList = false;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return MainActivity.appContext.getString(R.string.server_error);
        }

        if (!isAlertList && json != null) {
            try {
                JSONArray names = json.names();
                int i = 0;
                while (true) {
                    // names() is null for an object without fields.
                    if (names == null || i >= names.length()) {
                        // Reaching the end of the fields, including an object with none, marks the
                        // data as loaded.
                        this.loaded = true;
                        break;
                    } else {
                        String key = names.getString(i);
                        Object obj = json.get(key);

                        // Only indexes 0, 1, 2 and 37 get special handling; other listed names are
                        // stored unchanged, and unlisted names give -1 and are dropped. For
                        // example 'currentWind' gives 5 and keeps its raw value.
                        int fieldIndex = switch (key) {
                            case "co2Reduction" -> 0;
                            case "histDemandDate" -> 1;
                            case "histDemand" -> 2;
                            case "todayForecastPeakDemandTS" -> 3;
                            case "AvailableCapacity" -> 4;
                            case "currentWind" -> 5;
                            case "Limitation" -> 6;
                            case "CurrentSystemDemandWithoutPump" -> 7;
                            case "TodaysPeakDemand" -> 8;
                            case "slotDate" -> 9;
                            case "currentCo2intensity" -> 10;
                            case "CurrentNetDemandWithoutPump" -> 11;
                            case "CurrentNetDemand" -> 12;
                            case "CurrentSystemDemand" -> 13;
                            case "Shutdown" -> 14;
                            case "HistoryFirstDate" -> 15;
                            case "CurrentAdjustedUnloadedGenerationCapacityTS" -> 16;
                            case "CurrentSystemDemandWithoutPumpTS" -> 17;
                            case "TodaysPeakDemandTS" -> 18;
                            case "currentRenewables" -> 19;
                            case "CurrentNetDemandTS" -> 20;
                            case "CurrentAdjustedUnloadedGenerationCapacity" -> 21;
                            case "renewablesPercent" -> 22;
                            case "CurrentNetDemandWithoutPumpTS" -> 23;
                            case "tomorrowsForecastPeakDemand" -> 24;
                            case "PS_VERSION" -> 25;
                            case "CurrentSystemDemandTS" -> 26;
                            case "currentSolar" -> 27;
                            case "OutageDTS" -> 28;
                            case "currentCo2" -> 29;
                            case "hybridsPercent" -> 30;
                            case "currentHybrids" -> 31;
                            case "Current_reserve" -> 32;
                            case "CurrentSystemDemandPlusUnloaded4h" -> 33;
                            case "todayForecastPeakDemand" -> 34;
                            case "renewablesPercentwoBatteries" -> 35;
                            case "currentRenewableswoBatteries" -> 36;
                            case "gridstatus" -> 37;
                            default -> -1;
                        };

                        switch (fieldIndex) {
                            // '1,234 %' loses '%' and ',' to give '1234 ', then trims to '1234'. A
                            // non-string value fails the cast, which is swallowed, so the field is
                            // not stored.
                            case 0:
                                try {
                                    this.values.put(key, ((String) obj).replace("%", "").replace(",", "").trim());
                                } catch (Exception e) {
                                }
                                break;
                            // '1,234 MW' becomes '1234'; unlike index 0 there is no trim.
                            case 1:
                            case 2:
                                try {
                                    this.values.put(key, ((String) obj).replace(" MW", "").replace(",", ""));
                                } catch (Exception e) {
                                }
                                break;
                            // Turns the array of status names into one GridStatus per distinct
                            // name. A configured name uses the configuration entry; any other name
                            // gets a default status renamed to it. For example
                            // ['Alert','Alert','Foo'] gives two entries.
                            case 37:
                                try {
                                    PageRegistry pr = PageRegistry.create(activity);
                                    JSONArray gsArray = (JSONArray) obj;
                                    HashMap<String, GridStatus> ds = new HashMap<String, GridStatus>();
                                    // If GridStatusManager was never created, getInstance returns
                                    // null and this throws; the outer catch swallows it and no
                                    // gridstatus value is stored.
                                    HashMap<String, GridStatus> cfg = GridStatusManager.getInstance().getGridStatuses();

                                    if (pr.pageStates == null) pr.pageStates = new HashMap<>();

                                    if (gsArray.length() > 0) {
                                        for (int igs = 0; igs < gsArray.length(); igs++) {
                                            String gsname = gsArray.get(igs).toString();
                                            try {
                                                if (!ds.containsKey(gsname)) {
                                                    GridStatus gs = GridStatus.defaultStatus();
                                                    gs.name = gsname;
                                                    gs.displayText = gsname;
                                                    if (cfg != null) try {
                                                        if (cfg.containsKey(gsname)) {
                                                            GridStatus s1 = cfg.get(gsname);
                                                            if (s1 != null) gs = s1;
                                                        }
                                                    } catch (Exception ec) {
                                                    }
                                                    ds.put(gsname, gs);
                                                }
                                            } catch (Exception els) {
                                                // Put as Unknown grid status
                                                if (!ds.containsKey("Unknown")) {
                                                    // A failure for one name adds at most one shared
                                                    // 'Unknown' entry, and the loop goes on to the next
                                                    // name.
                                                    GridStatus gs = GridStatus.defaultStatus();
                                                    gs.name = "Unknown";
                                                    gs.displayText = "Unknown";
                                                    ds.put("Unknown", gs);
                                                }
                                            }
                                        }
                                    }
                                    // An empty array still yields one entry: the configured
                                    // 'Normal' status if present, else the built-in normal status.
                                    if (ds.size() == 0) ds.put("Normal", cfg != null && cfg.containsKey("Normal") ? cfg.get("Normal") : GridStatus.normalStatus());
                                    this.values.put(key, ds);
                                } catch (Exception e) {
                                }
                                break;
                            case -1:
                                break;
                            default:
                                // Other listed fields keep their raw JSON value, which may be a
                                // number, string or nested JSON.
                                this.values.put(key, obj);
                                break;
                        }

                        i++;
                    }
                }
            } catch (JSONException e) {
                // A failure reading a field stops the walk; fields stored before it stay in
                // values, and this walk does not set loaded.
                e.printStackTrace();
                return MainActivity.appContext.getString(R.string.server_error);
            }
        }
        // Counts every successful return, including non-object responses and alert-list sources
        // that are not walked.
        this.updateCount++;
        return response;
    }

    @Override
    public void onDetailLoaded(BriefingTask task) {

    }

    private class FetchAlertsTask extends AsyncTask {
        private final boolean notifyCallback;
        public Hashtable requests;

        public FetchAlertsTask(boolean notifyCallback, Hashtable requests) {
            this.requests = requests;
            this.notifyCallback = notifyCallback;
        }

        /**
         * Any exception makes the whole result the connection error text; otherwise the load-ok
         * text is returned, whatever the individual sources returned.
         */
        protected String loadAll(String... params) {
            try {
                Enumeration keys = this.requests.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    ((AlertSource) this.requests.get(key)).content = loadAlert((AlertSource) this.requests.get(key));
                }
                return AlertsManager3.this.activity.getResources().getString(R.string.data_load_ok);
            } catch (Exception e) {
                return AlertsManager3.this.activity.getResources().getString(R.string.connection_error);
            }
        }

        /**
         * Runs on the main thread. The connection error text produces a toast; any other result
         * notifies the page only if the fetch was started with one, reading callback now, so the
         * newest page is told.
         */
        protected void showResult(String result) {
            AlertsManager3.this.refreshMenu(true);
            if (result == null || result.equals("")) {
                return;
            }
            if (!result.equals(AlertsManager3.this.activity.getResources().getString(R.string.connection_error))) {
                if (this.notifyCallback) {
                    MainPageBase alertsPage = AlertsManager3.this.callback;
                    if (alertsPage != null) {
                        alertsPage.onRefreshEmpty();
                        return;
                    }
                    return;
                }
                return;
            }
            Toast.makeText(MainActivity.appContext, result, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadAll((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AlertsManager3.this.refreshMenu(false);
        }
    }

    /**
     * Does nothing when data is loaded and force is false, not even replacing the callback.
     */
    public void loadAlerts(boolean wait, MainPageBase detailCallback, boolean force) {
        if (!this.loaded || force) {
            fetchAlerts(wait, detailCallback);
        }
    }

    public void fetchAlerts(boolean wait, MainPageBase alertsPage) {
        this.callback = alertsPage;
        boolean notifyCallback = alertsPage != null;
        if (this.loading) {
            return;
        }
        // Both maps are reset before the new task starts, so values is empty until it fills them
        // again.
        this.requests.clear();
        this.values.clear();
        this.requests.put("LatestEmergencyNotifications", new AlertSource("LatestEmergencyNotifications", AppConfig.getInstance().getString(R.string.url_alerts_prefix_latest_emergency_notifications)));
        Log.d("Alerts", "url_alerts_prefix/LatestEmergencyNotifications:" + ((AlertSource) this.requests.get("LatestEmergencyNotifications")).url);
        FetchAlertsTask fetchAlertsTask = new FetchAlertsTask(notifyCallback, this.requests);
        this.task = fetchAlertsTask;
        if (!wait) {
            fetchAlertsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
            return;
        }
        try {
            // With wait the caller blocks until the background load finishes; any exception from
            // waiting is ignored.
            fetchAlertsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""}).get();
        } catch (Exception e) {
        }
    }

    public void setCallback(MainPageBase detailCallback) {
        this.callback = detailCallback;
    }
}
