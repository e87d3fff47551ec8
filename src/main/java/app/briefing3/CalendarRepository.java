package app.briefing3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import app.briefing.CalendarXmlHandler;
import app.config.AppConfig;
import app.host.HttpFetcher;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;

/**
 * Singleton source of the calendar events and the daily briefings. Events come from the calendar
 * XML (url_calendar_events_xml, parsed by CalendarXmlHandler); briefings from a JSON array of
 * briefing objects (url_daily_briefing_json) with their badge filters (url_daily_briefing_filters_json).
 * Loaded briefings are kept in BriefingDbHelper's daily_briefing table and shown from it when the
 * server cannot be reached. Loads run in the background; the registered listeners are told on the
 * UI thread when a load has finished.
 */
public class CalendarRepository {
    private static CalendarRepository instance = null;

    MainActivity activity;

    /**
     * Calendar filter groups by key. Every calendar event is placed in the "cal_mtg" group.
     */
    public HashMap categories;

    /**
     * Briefing badge filters by their name, exactly as the names are written in a briefing's Groups.
     */
    public HashMap filters;

    private final ArrayList eventsListeners = new ArrayList();
    private final ArrayList briefingsListeners = new ArrayList();

    // result of the last load; null after a failed load with nothing to fall back on
    private List events;
    // events of the last successful load, never null
    private ArrayList cachedEvents = new ArrayList();

    private FilterSelection briefings;
    // briefings of the last successful load or read from the database, never null
    private FilterSelection cachedBriefings;
    private boolean briefingsCacheRead = false;

    private boolean loadingEvents = false;
    private boolean loadingBriefings = false;

    private static final String TABLE = "daily_briefing";
    private final SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat jsonDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private CalendarRepository(MainActivity activity) {
        this.activity = activity;
        this.categories = new HashMap();
        this.categories.put("cal_mtg", new BriefingGroup(1.0F, "Meetings", "cal_mtg", R.color.calvaren_daily_briefing_group_lavender, activity));
        this.filters = new HashMap();
        this.cachedBriefings = new FilterSelection();
        this.briefings = this.cachedBriefings;
        this.events = this.cachedEvents;
    }

    /**
     * Creates the repository on the first call; later calls return the same one, now working with
     * the activity passed.
     */
    public static CalendarRepository initialize(MainActivity activity) {
        if (instance == null) {
            instance = new CalendarRepository(activity);
        } else if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * Null until initialize has run.
     */
    public static CalendarRepository getInstance() {
        return instance;
    }

    // ------------------------------------------------------------------ calendar events

    /**
     * A listener already registered is not added again.
     */
    public void addEventsListener(EventsListener listener) {
        if (listener != null && !eventsListeners.contains(listener)) {
            eventsListeners.add(listener);
        }
    }

    public List getEvents() {
        return this.events;
    }

    public ArrayList getCachedEvents() {
        return this.cachedEvents;
    }

    /**
     * Loads the calendar in the background and then calls onEventsLoaded on every listener.
     * wait blocks the caller until the load is done. keepCached keeps the last loaded events when
     * the server cannot be reached; otherwise the listeners get a null event list, which the lists
     * show as a failure. Without force, a request made while a load runs is dropped (the running
     * load tells every listener).
     */
    public void loadEvents(boolean wait, boolean keepCached, boolean force) {
        if (loadingEvents && !force) {
            return;
        }
        EventsLoadTask task = new EventsLoadTask(keepCached);
        run(task, wait);
    }

    private void run(AsyncTask task, boolean wait) {
        if (!wait) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        } else {
            try {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""}).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isError(String content) {
        return content == null
                || content.equals(activity.getResources().getString(R.string.connection_error))
                || content.equals(activity.getResources().getString(R.string.server_error));
    }

    /**
     * Parses the calendar XML. The parser must be namespace aware, because CalendarXmlHandler
     * matches on local names. Events are returned in order of their start time.
     */
    private ArrayList parseEvents(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        CalendarXmlHandler handler = new CalendarXmlHandler(activity);
        parser.parse(new InputSource(new StringReader(xml)), handler);
        ArrayList parsed = handler.getParsedEvents();
        if (parsed == null) {
            parsed = new ArrayList();
        }
        final SimpleDateFormat inputFormat = new SimpleDateFormat(activity.getResources().getString(R.string.calendar_input_format));
        Collections.sort(parsed, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return Long.compare(startTime((BriefingItem) o1), startTime((BriefingItem) o2));
            }

            private long startTime(BriefingItem item) {
                try {
                    return inputFormat.parse(item.postedDateCaption).getTime();
                } catch (Exception e) {
                    return Long.MAX_VALUE;
                }
            }
        });
        return parsed;
    }

    class EventsLoadTask extends BriefingTask {
        private final boolean keepCached;
        private List result;

        EventsLoadTask(boolean keepCached) {
            this.keepCached = keepCached;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingEvents = true;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String url = AppConfig.getInstance().getUrl(R.string.url_calendar_events_xml);
            try {
                String xml = new HttpFetcher().fetch(url, 1, true);
                if (!isError(xml)) {
                    result = parseEvents(xml);
                    return Boolean.TRUE;
                }
                Log.d("CalendarRepository", "calendar not loaded: " + xml);
            } catch (Exception e) {
                Log.d("CalendarRepository", "calendar not loaded: " + e);
            }
            result = keepCached ? cachedEvents : null;
            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Object loaded) {
            loadingEvents = false;
            if (Boolean.TRUE.equals(loaded)) {
                cachedEvents = (ArrayList) result;
            }
            events = result;
            BriefingSelection selection = new BriefingSelection();
            selection.items = (ArrayList) result;
            for (Object listener : new ArrayList(eventsListeners)) {
                ((EventsListener) listener).onEventsLoaded(selection);
            }
        }
    }

    // ------------------------------------------------------------------ daily briefings

    /**
     * A listener already registered is not added again.
     */
    public void addBriefingsListener(BriefingsListener listener) {
        if (listener != null && !briefingsListeners.contains(listener)) {
            briefingsListeners.add(listener);
        }
    }

    public FilterSelection getBriefings() {
        return this.briefings;
    }

    /**
     * The briefings of the last successful load. Before the first load they are read from the
     * database, so the briefings stored by an earlier run show at once.
     */
    public FilterSelection getCachedBriefings() {
        if (!briefingsCacheRead && cachedBriefings.filterItems.size() == 0) {
            briefingsCacheRead = true;
            cachedBriefings.filterItems = readStoredBriefings();
        }
        return this.cachedBriefings;
    }

    /**
     * Loads the briefings and their filters in the background and then calls onBriefingsLoaded on
     * every listener. Loaded briefings replace the stored ones. keepCached shows the stored
     * briefings when the server cannot be reached; without it, or with none stored, the listeners
     * get a null list, which the list shows as a failure. wait
     * and force as for loadEvents.
     */
    public void loadBriefings(boolean wait, boolean keepCached, boolean force) {
        if (loadingBriefings && !force) {
            return;
        }
        BriefingsLoadTask task = new BriefingsLoadTask(keepCached);
        run(task, wait);
    }

    private HashMap parseFilters(String json) throws Exception {
        HashMap result = new HashMap();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            BriefingFilter filter = new BriefingFilter(array.getJSONObject(i), activity);
            if (filter.name != null) {
                result.put(filter.name, filter);
            }
        }
        return result;
    }

    /**
     * The briefing JSON is an array of briefing objects; the list is returned newest first.
     * "IsImportant" marks a briefing as important.
     */
    private ArrayList parseBriefings(String json) throws Exception {
        ArrayList result = new ArrayList();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            BriefingEntity entity = new BriefingEntity(object);
            entity.important = object.optBoolean("IsImportant", false);
            result.add(entity);
        }
        sortNewestFirst(result);
        return result;
    }

    private void sortNewestFirst(ArrayList list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Date d1 = ((BriefingEntity) o1).postedDate;
                Date d2 = ((BriefingEntity) o2).postedDate;
                if (d1 == null || d2 == null) {
                    return (d1 == null ? 1 : 0) - (d2 == null ? 1 : 0);
                }
                return d2.compareTo(d1);
            }
        });
    }

    private String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Replaces the stored briefings with the given ones.
     */
    private void storeBriefings(List list) {
        BriefingDbHelper helper = new BriefingDbHelper(IsoTodayApp.getInstance());
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete(TABLE, null, null);
                for (Object o : list) {
                    BriefingEntity entity = (BriefingEntity) o;
                    ContentValues values = new ContentValues();
                    values.put("briefing_id", entity.briefingId);
                    values.put("document_id", text(entity.documentId));
                    values.put("document_title", text(entity.title));
                    values.put("document_summary", text(entity.summary));
                    values.put("document_posted_date_caption", text(entity.postedCaption));
                    values.put("document_post_date", entity.postedDate == null ? "" : dbDateFormat.format(entity.postedDate));
                    values.put("document_is_important", entity.important ? 1 : 0);
                    values.put("document_url", text(entity.url));
                    values.put("document_groups", text(entity.groups));
                    db.insert(TABLE, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Log.d("CalendarRepository", "briefings not stored: " + e);
        } finally {
            helper.close();
        }
    }

    /**
     * Reads the stored briefings, newest first. Each row is turned back into the JSON the entity
     * is built from, so the date caption is worked out for today again.
     */
    private ArrayList readStoredBriefings() {
        ArrayList result = new ArrayList();
        BriefingDbHelper helper = new BriefingDbHelper(IsoTodayApp.getInstance());
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query(TABLE, null, null, null, null, null, "document_post_date desc");
            while (cursor.moveToNext()) {
                JSONObject json = new JSONObject();
                json.put("ID", cursor.getLong(cursor.getColumnIndexOrThrow("briefing_id")));
                json.put("DocumentID", cursor.getString(cursor.getColumnIndexOrThrow("document_id")));
                json.put("Title", cursor.getString(cursor.getColumnIndexOrThrow("document_title")));
                json.put("Summary", cursor.getString(cursor.getColumnIndexOrThrow("document_summary")));
                json.put("Url", cursor.getString(cursor.getColumnIndexOrThrow("document_url")));
                json.put("Groups", cursor.getString(cursor.getColumnIndexOrThrow("document_groups")));
                String posted = cursor.getString(cursor.getColumnIndexOrThrow("document_post_date"));
                if (posted != null && posted.length() > 0) {
                    json.put("PostedOn", jsonDateFormat.format(dbDateFormat.parse(posted)));
                }
                BriefingEntity entity = new BriefingEntity(json);
                entity.important = cursor.getInt(cursor.getColumnIndexOrThrow("document_is_important")) != 0;
                result.add(entity);
            }
        } catch (Exception e) {
            Log.d("CalendarRepository", "stored briefings not read: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.close();
        }
        return result;
    }

    class BriefingsLoadTask extends BriefingTask {
        private final boolean keepCached;
        private ArrayList result;
        private HashMap loadedFilters;

        BriefingsLoadTask(boolean keepCached) {
            this.keepCached = keepCached;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBriefings = true;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            HttpFetcher fetcher = new HttpFetcher();
            try {
                String filterJson = fetcher.fetch(AppConfig.getInstance().getUrl(R.string.url_daily_briefing_filters_json), 1, true);
                if (!isError(filterJson)) {
                    loadedFilters = parseFilters(filterJson);
                }
            } catch (Exception e) {
                Log.d("CalendarRepository", "briefing filters not loaded: " + e);
            }
            try {
                String json = fetcher.fetch(AppConfig.getInstance().getUrl(R.string.url_daily_briefing_json), 1, true);
                if (!isError(json)) {
                    result = parseBriefings(json);
                    storeBriefings(result);
                    return Boolean.TRUE;
                }
                Log.d("CalendarRepository", "briefings not loaded: " + json);
            } catch (Exception e) {
                Log.d("CalendarRepository", "briefings not loaded: " + e);
            }
            // the server could not be reached: fall back on the stored briefings, if there are any
            result = keepCached ? readStoredBriefings() : null;
            if (result != null && result.size() == 0) {
                result = null;
            }
            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Object loaded) {
            loadingBriefings = false;
            if (loadedFilters != null) {
                filters = loadedFilters;
            }
            FilterSelection selection = new FilterSelection();
            selection.filterItems = result;
            if (result != null) {
                cachedBriefings = selection;
                briefingsCacheRead = true;
            }
            briefings = selection;
            for (Object listener : new ArrayList(briefingsListeners)) {
                ((BriefingsListener) listener).onBriefingsLoaded(selection);
            }
        }
    }
}
