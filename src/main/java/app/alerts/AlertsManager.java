/*
 * Keeps one shared list of alert messages loaded from a configured URL, and counts how many are
 * newer than a last-seen date kept in shared preferences. fetchAlerts registers a single "Alerts"
 * source and runs an AlertLoadTask on the thread pool, optionally waiting for it; the loading flag
 * set in onPreExecute stops overlapping fetches until onPostExecute clears it. In the background
 * the task downloads the feed, rebuilds and sorts the list, and recaches the count without moving
 * the stored date. On completion it toasts a connection error, or binds the waiting page and
 * passes the task to a DetailListener.
 */
package app.alerts;

import app.host.HttpFetcher;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import app.briefing3.BriefingTask;
import app.briefing3.DetailListener;
import app.event.MainPageBase;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;

import app.notice.AlertMessage;

public class AlertsManager implements DetailListener {
    /**
     * Page bound after a load started with a non-null page; it is read when the task finishes, so
     * the latest fetchAlerts call wins.
     */
    MainPageBase completionCallback;
    /**
     * AlertMessage items; each successful parse clears, refills and sorts this list.
     */
    public List alerts = new ArrayList<>();
    /**
     * True from onPreExecute until handleResult; while it is true, fetchAlerts starts nothing.
     */
    public boolean loading = false;
    /**
     * Set only after a parse found an alert array; loadAlerts fetches again only when this is
     * false or a refresh is asked.
     */
    boolean fetched = false;
    int attempts = 0;
    /**
     * Last-seen post date, read lazily from preferences on the first count.
     */
    private Date lastPostDate = null;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
    private Date cutoffDate = null;
    private String pendingResult;
    private Date pendingDate = null;
    private int alertCount = -1;
    private String errorMessage;
    private AsyncTask currentTask;
    private static AlertsManager instance = null;
    private final HashMap cache;
    public Hashtable urlsByName = new Hashtable();
    MainActivity activity;
    /**
     * Receives onDetailLoaded; starts as the activity and is replaced by every fetchAlerts call,
     * null included.
     */
    private DetailListener callback;

    private AlertsManager(final MainActivity a, final DetailListener l){
        this.cache = new HashMap();
        this.activity = a;
        this.callback = l;
    }

    /**
     * Only the first caller's activity is kept, and it serves as both owner and listener, so
     * MainActivity must implement DetailListener.
     */
    public static AlertsManager getInstance(final MainActivity a){
        if (instance == null) {
            instance = new AlertsManager(a, a);
        }
        return instance;
    }

    /**
     * The argument is inverted: Boolean.FALSE marks loading as started. The options menu is
     * rebuilt so it can reflect the new state; failures there are only printed.
     */
    private void setLoading(Boolean loaded){
        this.loading = (!loaded);

        try {
            this.activity.invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no date is stored or the text fails to parse, since every exception is
     * swallowed.
     */
    private Date readLastPostDate(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(IsoTodayApp.getInstance());
        Date result = null;

        try {
            String dt = pref.getString("Recent_Notification_Post", "");
            if (dt != null) {
                result = this.dateFormat.parse(dt);
            }
        } catch (Exception e) {
        }

        return result;
    }

    private void saveLastPostDate(final Date latestPostDate) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(IsoTodayApp.getInstance());

        try {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("Recent_Notification_Post", this.dateFormat.format(latestPostDate)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDetailLoaded(BriefingTask task){
        DetailListener internalListener = this.callback;
        if(internalListener != null){
            internalListener.onDetailLoaded(task);
        }
    }

    public String getErrorMessage(){
        return this.errorMessage;
    }

    /**
     * Recounts only on refresh or when no count exists yet; a refresh passes true to
     * countNewAlerts, which can save a new date and yield 0. An exception keeps the old value,
     * possibly -1.
     */
    public int getAlertCount(final boolean refresh) {
        try {
            if (refresh || this.alertCount < 0) {
                this.alertCount = this.countNewAlerts(refresh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.alertCount;
    }

    /**
     * Counts alerts posted strictly after the last-seen date while tracking the newest post date.
     * Example: stored 10:00 and alerts at 09:00, 11:00 and 12:00 give count 2 and newest 12:00;
     * with updateLocalLastPostDate true, 12:00 is saved and 0 returned, otherwise 2 is returned
     * and nothing is saved.
     */
    public int countNewAlerts(final boolean updateLocalLastPostDate) {
        boolean useCurrentTime = false;
        boolean updated = false;

        if (this.lastPostDate == null) {
            this.lastPostDate = this.readLastPostDate();
        }

        // With no stored date, fall back to an early date, count every loaded alert, and mark the
        // date as needing to be saved.
        if (this.lastPostDate == null) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
            // 1 February 1970 with the current time of day; later alerts all count as new.
            c.set(1970, Calendar.FEBRUARY, 1);
            this.lastPostDate = c.getTime();
            updated = true;
            useCurrentTime = true;
        }

        Date latestPostDate = this.lastPostDate;

        // The format-and-parse round trip drops milliseconds so the value matches what preferences
        // can hold; if it fails, the raw date is kept.
        try {
            String lastPostDateString = this.dateFormat.format(latestPostDate);
            latestPostDate = this.dateFormat.parse(lastPostDateString);
        } catch (Exception e) {
            latestPostDate = this.lastPostDate;
        }

        int count = 0;

        if (this.alerts != null) {
            int i = 0;
            // Each alert is handled in its own try, so one that throws (such as a null
            // postDatetime, which Date.compareTo rejects) is logged and skipped; i advances after
            // the catch.
            while(true) {
                try {
                    if (i >= this.alerts.size()) {
                        // With no stored date the result is the full list size, whatever the
                        // comparisons gave.
                        if (useCurrentTime) {
                            count = this.alerts.size();
                        }

                        if (updated && updateLocalLastPostDate) {
                            this.saveLastPostDate(latestPostDate);
                            this.lastPostDate = latestPostDate;
                            // the alerts are now marked as seen, none is new
                            count = 0;
                        }
                        break;
                    }

                    AlertMessage alert = (AlertMessage)this.alerts.get(i);
                    if (this.lastPostDate == null || this.lastPostDate.compareTo(alert.postDatetime) < 0) {
                        if (latestPostDate.compareTo(alert.postDatetime) < 0) {
                            latestPostDate = alert.postDatetime;
                        }

                        ++count;
                        updated = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.activity.logException(e);
                }

                ++i;
            }
        }

        return count;
    }

    /**
     * Fetches only before the first successful parse or when refresh is true; otherwise the cached
     * list and the callbacks stay as they are.
     */
    public void loadAlerts(final boolean sync, final MainPageBase completionCallback, final DetailListener callback, final boolean refresh) {
        if (!this.fetched || refresh) {
            this.fetchAlerts(sync, completionCallback, callback);
        }
    }

    public void fetchAlerts(final boolean sync, final MainPageBase completionCallback, final DetailListener callback) {
        // The page is replaced before the loading check, so a task already running binds this new
        // page.
        this.completionCallback = completionCallback;
        this.callback = callback;
        final boolean bindPage;

        if (completionCallback != null) {
            bindPage = true;
        } else {
            bindPage = false;
        }

        if (!this.loading) {
            // Sources are rebuilt on each fetch; only the "Alerts" entry from AppConfig is
            // registered.
            this.urlsByName.clear();
            AlertSource a = new AlertSource("Alerts", AppConfig.getInstance().getString(R.string.url_alerts_prefix_latest_emergency_notifications));
            this.urlsByName.put("Alerts", a);
            Log.d("Alerts", "url_alerts_prefix/LatestEmergencyNotification:" + ((AlertSource) this.urlsByName.get("Alerts")).url);
            this.currentTask = new AlertLoadTask(this, bindPage, this.urlsByName);
            // Async returns at once; sync blocks on get() until the task finishes and prints any
            // failure of the wait.
            if (!sync) {
                this.currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
            } else {

                try {
                    this.currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""}).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public class AlertLoadTask extends BriefingTask {
        private final boolean populateFields;
        public AlertsManager owner;
        public Hashtable requests;

        public AlertLoadTask(final AlertsManager m, final boolean populateFields, final Hashtable urls){
            this.owner = m;
            this.requests = urls;
            this.populateFields = populateFields;
        }

        /**
         * Parses each source in turn and returns the connection_error text if an exception
         * escapes, else data_load_ok; handleResult branches on that text.
         */
        protected String loadAlertData(final String... urls) {
            try {

                Enumeration urlNames = this.requests.keys();
                while(urlNames.hasMoreElements()) {
                    String urlName = (String)urlNames.nextElement();
                    ((AlertSource) this.requests.get(urlName)).content = this.parseAlerts((AlertSource)this.requests.get(urlName));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return AlertsManager.this.activity.getResources().getString(R.string.connection_error);
            }

            return AlertsManager.this.activity.getResources().getString(R.string.data_load_ok);
        }

        /**
         * Downloads one source and rebuilds alerts. A response equal to the connection or server
         * error text goes into errorMessage and leaves the list untouched. A body starting with {
         * must hold an "alerts" array, and one starting with [ is the array itself; anything else
         * sets errorMessage. Returns null on every path.
         */
        protected String parseAlerts(final AlertSource request) {
            String jsonContent = null;
            JSONArray json = null;

            try {
                String url = request.url;
                AlertsManager.this.errorMessage = AlertsManager.this.pendingResult = null;
                HttpFetcher f = new HttpFetcher();
                jsonContent = f.fetch(url, 1, true);
                if (jsonContent.equals(AlertsManager.this.activity.getResources().getString(R.string.connection_error)) || jsonContent.equals(AlertsManager.this.activity.getResources().getString(R.string.server_error))) {
                    AlertsManager.this.errorMessage = jsonContent;
                    AlertsManager.this.pendingResult = null;
                    return AlertsManager.this.pendingResult;
                }

                if (AlertsManager.this.alerts == null) {
                    AlertsManager.this.alerts = new ArrayList();
                }

                // Cleared before parsing, so a malformed body leaves the list empty rather than
                // stale.
                AlertsManager.this.alerts.clear();

                try {
                    if (jsonContent.startsWith("{")) {
                        try {
                            JSONObject o = new JSONObject(jsonContent);
                            if (o.has("alerts")) {
                                json = o.getJSONArray("alerts");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (jsonContent.startsWith("[")) {
                        try {
                            json = new JSONArray(jsonContent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (json != null) {
                        // A bad element throws JSONException to the handler below; alerts added so
                        // far stay, unsorted, and fetched is not set.
                        for(int i = 0; i < json.length(); ++i) {
                            JSONObject data = json.getJSONObject(i);
                            AlertMessage a = new AlertMessage();
                            a.fromJson(data);
                            AlertsManager.this.alerts.add(a);
                        }

                        Collections.sort(AlertsManager.this.alerts);
                        // Passing false keeps the stored last-seen date; the count is cached for
                        // getAlertCount.
                        AlertsManager.this.alertCount = AlertsManager.this.countNewAlerts(false);
                        AlertsManager.this.fetched = true;
                    } else {
                        AlertsManager.this.errorMessage = "Can't find the Alert list in the alert data.";
                        AlertsManager.this.pendingResult = null;
                        Log.d("Alerts", "NO alerts data array.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AlertsManager.this.errorMessage = e.getMessage();
                    AlertsManager.this.pendingResult = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread. Clears loading first, ignores a null or empty status, toasts
         * connection_error, and for any other text binds the page if this task was built to do so,
         * then notifies the listener.
         */
        protected void handleResult(final String status) {
            AlertsManager.this.setLoading(Boolean.TRUE);
            if (status != null && !status.equals("")) {
                if (status.equals(AlertsManager.this.activity.getResources().getString(R.string.connection_error))) {
                    Toast.makeText(MainActivity.appContext, status, Toast.LENGTH_SHORT).show();
                } else {

                    if (this.populateFields) {
                        MainPageBase page = AlertsManager.this.completionCallback;
                        if (page != null) {
                            page.bindViews();
                        }
                    }

                    if (callback != null) {
                        callback.onDetailLoaded(this);
                    }

                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.loadAlertData((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.handleResult((String)result);
        }

        /**
         * Marks loading on the main thread before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AlertsManager.this.setLoading(Boolean.FALSE);
        }
    }
}
