/*
 * Fetches alert data from configured URLs in a background task and keeps the parsed results for
 * the app's pages. A single shared instance, made by createInstance and read by getInstance, holds
 * a table of named AlertSource entries and a map of parsed values. loadAlerts resets both tables,
 * registers the ActiveEvents source and starts an AlertsLoadTask. That task calls fetchCategory
 * for each source off the main thread, then clears the loading flag, refreshes the options menu
 * and, on success when a page was given, asks the current listener to rebind its views. The
 * loading flag stops a second load from starting until the running one reports back.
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

import app.event.MainPageBase;
import app.briefing3.BriefingTask;
import app.briefing3.DetailListener;
import app.briefing3.PageRegistry;
import app.config.AppConfig;

@SuppressWarnings("ALL")
public class ActiveEventsManager
        implements
        DetailListener {

    /**
     * Set true once a JSON body has been walked key by key in fetchCategory; refreshAlerts skips
     * loading while it is true unless forced, and nothing here sets it back to false.
     */
    boolean allLoaded = false;

    /**
     * Counts fetchCategory calls that got past the fetch and parse without an early return.
     */
    int refreshCount = 0;

    /**
     * Values parsed out of non-raw JSON responses, keyed by JSON field name: gridstatus maps to a
     * name-to-GridStatus map, and every other kept key maps to its value, trimmed for a few keys.
     * It is cleared at the start of each load and written from the task's background thread.
     */
    private final HashMap parsedValues;

    /**
     * Source name to AlertSource; the same table object is handed to AlertsLoadTask, so fetched
     * content and json land on these entries.
     */
    public Hashtable alertsByType = new Hashtable();
    /**
     * True from onPreExecute until showResult; see setLoading for the inverted argument.
     */
    public boolean loading = false;

    MainActivity activity;

    /**
     * Null until createInstance is first called, so getInstance returns null before that.
     */
    private static ActiveEventsManager instance = null;

    /**
     * Most recently started load task; it is only assigned here.
     */
    private AsyncTask task;

    /**
     * Page whose bindViews runs after a successful load; it is read when the task finishes, not
     * when it starts.
     */
    MainPageBase listener;

    private ActiveEventsManager(MainActivity context) {
        this.activity = context;
        parsedValues = new HashMap();
    }

    public static ActiveEventsManager getInstance() {
        return instance;
    }

    /**
     * Only the first call's activity is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static ActiveEventsManager createInstance(MainActivity context) {
        if (instance == null)
            instance = new ActiveEventsManager(context);
        return instance;
    }

    /**
     * The argument means the load is done, so loading is set to its negation: onPreExecute passes
     * false (loading becomes true) and showResult passes true (loading becomes false). The options
     * menu is then invalidated so it is rebuilt against the new flag.
     */
    private void setLoading(Boolean value) {
        loading = !value;
        try {
            activity.invalidateOptionsMenu();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            activity.logException(e);
        }
    }

    /**
     * Fetches one source, stores the raw body on it and returns the text the caller keeps as the
     * source's content. A thrown fetch returns a fixed error message and an unparsable JSON body
     * returns the server_error string. Otherwise the fetched body is returned unchanged, even when
     * it matched an error string or was walked into parsedValues.
     */
    private String fetchCategory(AlertSource alertSource) {

        String url = alertSource.url;
        String content = "";

        try {

            HttpFetcher httpGetter = new HttpFetcher();

            alertSource.failed = true;
            content = httpGetter.fetch(url, 1, true);
            alertSource.content = content;

            // An error body from the fetcher is only logged here; processing continues with it as
            // the content.
            if (content.equals(MainActivity.appContext.getString(R.string.connection_error)) || content.equals(MainActivity.appContext.getString(R.string.server_error))) {

                Log.d("Alerts", "Server Error on GridStateAdapterAlerts");
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.logException(e);
            content = "Error, please try again.";
            alertSource.content = content;
            return content;
        }


        try {
            boolean rawContent = false;
            try {

                // Any body starting with '{' is parsed and kept on the source as json. The named
                // sources are treated as raw, so their JSON is kept whole and not walked into
                // parsedValues, and ActiveEvents is also marked fetched.
                if (content.startsWith("{")) {
                    alertSource.json = new JSONObject(content);

                    switch (alertSource.name) {
                        case ("ineffectAlerts"):
                        case ("last90DayEvents"):
                            rawContent = true;
                            break;
                        case ("ActiveEvents"):
                            rawContent = true;
                            alertSource.fetched = true;
                            break;
                        default:
                    }
                }
            } catch (JSONException e) {
                activity.logException(e);
                e.printStackTrace();
                return MainActivity.appContext.getString(R.string.server_error);
            }

            // Only JSON bodies from sources not marked raw above are walked key by key, and keys
            // not listed in the switch are ignored.
            if (content.startsWith("{") && rawContent == false) {
                try {
                    JSONObject obj = new JSONObject(content);

                            JSONArray names = obj.names();
                            for(int i = 0; i < names.length(); i++) {
                                String key = names.getString(i);
                                Object value = obj.get(key);

                                // Each key gets its own try, so a failure such as a non-string
                                // histDemand breaking the String cast is logged and skipped
                                // without losing the remaining keys.
                                try {
                                    switch (key) {
                                        case "gridstatus":
                                            // Creating the registry here also makes sure its
                                            // pageStates map exists; the grid names themselves go
                                            // into a fresh statuses map.
                                            PageRegistry pr = PageRegistry.create(activity);
                                            JSONArray grids = (JSONArray) value;
                                            HashMap statuses = new HashMap();
                                            // A known status from GridStatusManager replaces the
                                            // default entry for a matching name, and a name
                                            // repeated in the array is added only once.
                                            HashMap knownStatuses = GridStatusManager.getInstance().getGridStatuses();
                                            if(pr.pageStates == null)
                                                pr.pageStates = new HashMap();

                                            if(grids.length() > 0)
                                            {
                                                for(int j = 0; j < grids.length(); j++)
                                                {
                                                    String name = grids.get(j).toString();
                                                    try
                                                    {
                                                        if(!statuses.containsKey(name))
                                                        {
                                                            GridStatus gs = GridStatus.defaultStatus();
                                                            gs.name = name;
                                                            gs.displayText = name;
                                                            if(knownStatuses != null)
                                                            {
                                                                try {
                                                                    if (knownStatuses.containsKey(name)) {
                                                                        GridStatus temp = (GridStatus) knownStatuses.get(name);
                                                                        if (temp != null)
                                                                            gs = temp;
                                                                    }
                                                                } catch(Exception e)
                                                                {

                                                                }
                                                            }
                                                            statuses.put(name, gs);
                                                        }
                                                    }
                                                    catch(Exception e)
                                                    {
                                                        // If building an entry throws, a single Unknown
                                                        // entry stands in, however many names fail.
                                                        if(!statuses.containsKey("Unknown"))
                                                        {
                                                            GridStatus gs = GridStatus.defaultStatus();
                                                            gs.name = "Unknown";
                                                            gs.displayText = "Unknown";
                                                            statuses.put("Unknown", gs);
                                                        }
                                                        activity.logException(e);
                                                    }
                                                }
                                            }
                                            // An empty gridstatus array still yields one entry:
                                            // Normal, taken from the known statuses when present,
                                            // otherwise from GridStatus.normalStatus().
                                            if(statuses.size() == 0)
                                            {
                                                GridStatus normal = null;
                                                if(knownStatuses != null && knownStatuses.containsKey("Normal"))
                                                {
                                                    normal = (GridStatus) knownStatuses.get("Normal");
                                                }
                                                else
                                                {
                                                    normal = GridStatus.normalStatus();
                                                }
                                                statuses.put("Normal", normal);
                                            }
                                            parsedValues.put(key, statuses);
                                            break;
                                        case "slotDate":
                                        case "CurrentSystemDemand":
                                        case "CurrentNetDemand":
                                        case "Limitation":
                                        case "Shutdown":
                                        case "todayForecastPeakDemand":
                                        case "currentRenewables":
                                        case "renewablesPercent":
                                        case "currentHybrids":
                                        case "hybridsPercent":
                                        case "currentCo2":
                                        case "currentCo2intensity":
                                        case "tomorrowsForecastPeakDemand":
                                        case "TodaysPeakDemand":
                                        case "currentWind":
                                        case "currentSolar":
                                        case "todayForecastPeakDemandTS":
                                        case "TodaysPeakDemandTS":
                                        case "AvailableCapacity":
                                        case "CurrentSystemDemandWithoutPump":
                                        case "CurrentNetDemandWithoutPump":
                                        case "HistoryFirstDate":
                                        case "CurrentAdjustedUnloadedGenerationCapacityTS":
                                        case "CurrentSystemDemandWithoutPumpTS":
                                        case "CurrentNetDemandTS":
                                        case "CurrentAdjustedUnloadedGenerationCapacity":
                                        case "CurrentNetDemandWithoutPumpTS":
                                        case "PS_VERSION":
                                        case "CurrentSystemDemandTS":
                                        case "OutageDTS":
                                        case "Current_reserve":
                                        case "CurrentSystemDemandPlusUnloaded4h":
                                            // These values are stored exactly as the JSON gave
                                            // them, whether string, number or other type.
                                            parsedValues.put(key, value);
                                            break;
                                        case "renewablesPercentwoBatteries":
                                        case "currentRenewableswoBatteries":
                                            parsedValues.put(key, value);
                                            break;
                                        case "histDemandDate":
                                        case "histDemand":
                                            // Display units are stripped so the value reads as a
                                            // plain number: "12,345 MW" becomes "12345".
                                            value = ((String) value).replace(" MW", "").replace(",", "");
                                            parsedValues.put(key, value);
                                            break;
                                        case "co2Reduction":
                                            // Percent sign and commas are removed, then the text
                                            // is trimmed: " 42.5% " becomes "42.5".
                                            value = ((String) value).replace("%", "").replace(",", "").trim();
                                            parsedValues.put(key, value);
                                            break;
                                    }
                                } catch(Exception e) {
                                    activity.logException(e);
                                }
                            }

                            // Reached once the loop ends, even if some keys failed; this is what
                            // lets refreshAlerts skip later loads.
                            allLoaded = true;

                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.logException(e);

                    // The server_error text is returned instead of the body, so the caller stores
                    // it as the content.
                    return MainActivity.appContext.getString(R.string.server_error);

                }
            }

            // Skipped by the early returns above for thrown fetches or unparsable JSON.
            refreshCount = refreshCount + 1;
        }
        catch(Exception e)
        {
            // Any other failure is swallowed and the fetched body is still returned.
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Shows a short fixed-text toast when a briefing detail finishes loading; no alert state
     * changes.
     */
    @Override
    public void onDetailLoaded(BriefingTask task) {
        Toast.makeText(MainActivity.appContext, "Got Here 1", Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads only before the first fully walked response or when forced; otherwise the call does
     * nothing and the page is not stored.
     */
    public void refreshAlerts(boolean wait, MainPageBase page, boolean forceRefresh)
    {
        if(allLoaded == false || forceRefresh)
            loadAlerts(wait, page);
    }

    /**
     * With no load running, clears previous results, registers the single ActiveEvents source with
     * its configured URL and starts a task on the thread-pool executor. While a load is running
     * the call only swaps the listener.
     */
    public void loadAlerts(boolean wait, MainPageBase page)
    {
        listener = page;
        // Views are rebound on success only when a page was passed in. The listener field is
        // read when the task completes, so a later setListener changes which page is rebound.
        boolean doRefresh = page != null;
        // The loading flag avoids starting a second load while one is running
        if(loading == false)
        {
            // Clearing before the fetch means readers see empty tables until the new task fills
            // them.
            parsedValues.clear();
            alertsByType.clear();
            alertsByType.put("ActiveEvents", new AlertSource("ActiveEvents", AppConfig.getInstance().getString(R.string.url_alerts_prefix_active_events)));
            Log.d("Alerts", "url_alerts_prefix/ActiveEvents:"+ ((AlertSource)alertsByType.get("ActiveEvents")).url);

            AsyncTask myTask =  new AlertsLoadTask(doRefresh, this.alertsByType);
            task = myTask;
            if(!wait)
                myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
            else
            {
                try
                {
                    // With wait the calling thread blocks on get() until the fetches
                    // finish. onPostExecute is still posted to the main thread, so showResult runs
                    // after this wait, not inside it.
                    myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""}).get();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Changes which page a running or later load rebinds, without starting a load.
     */
    public void setListener(MainPageBase page)
    {
        listener = page;
    }

    /**
     * Runs the fetches for the shared source table in doInBackground and reports on the main
     * thread in onPostExecute, after onPreExecute has raised the loading flag.
     */
    private class AlertsLoadTask extends AsyncTask {

        public Hashtable categories;

        /**
         * True when loadAlerts was given a page; it decides whether bindViews runs on success.
         */
        private final boolean notifyOnSuccess;

        public AlertsLoadTask(boolean notifyOnSuccess, Hashtable categories)
        {
            this.categories= categories;
            this.notifyOnSuccess = notifyOnSuccess;
        }

        /**
         * Fetches every source in the table in enumeration order and overwrites each content with
         * fetchCategory's return value. Because fetchCategory catches its own failures, per-source
         * errors still end in data_load_ok; connection_error is returned only when something in
         * this loop throws.
         */
        protected String loadAllCategories(String... arg) {
            try {
                Enumeration keys = categories.keys();

                String key;

                while (keys.hasMoreElements()) {
                    // The return value replaces the content fetchCategory set, so an unparsable
                    // JSON body ends up stored as the server_error text.
                    key = (String) keys.nextElement();
                    ((AlertSource) categories.get(key)).content = fetchCategory(((AlertSource) categories.get(key)));
                }

                return activity.getResources().getString(R.string.data_load_ok);
            } catch (Exception e) {
                e.printStackTrace();
                return activity.getResources().getString(R.string.connection_error);
            }
        }

        /**
         * Runs on the main thread after the fetches. The loading flag is cleared first, even for
         * an empty result, so a new load can start. A connection_error result is shown as a toast,
         * and any other non-empty result rebinds the current listener when notifyOnSuccess is set.
         */
        protected void showResult(String result) {
            try {
                setLoading(true);

                if (result != null && !result.equals("")) {

                    if (result.equals(activity.getResources().getString(R.string.connection_error))) {
                        Toast.makeText(MainActivity.appContext, result, Toast.LENGTH_SHORT).show();
                    } else if (this.notifyOnSuccess == true) {
                        if(listener != null)
                            listener.bindViews();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] arg) {
            // The passed array is only forwarded; loadAllCategories does not read its contents.
            return loadAllCategories((String[]) arg);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Raises the loading flag through setLoading before any fetch starts.
            setLoading(false);
        }
    }
}
