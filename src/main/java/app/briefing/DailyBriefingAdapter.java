/*
 * Feeds a RecyclerView with calendar events held by CalendarRepository, plus one trailing status
 * row. The full list sits in sourceEvents. filterEvents derives visibleEvents from it using
 * keyword and category criteria and remembers those criteria, so refresh and onEventsLoaded can
 * reapply them whenever new events arrive. getItemViewType turns runs of adjacent events with
 * equal postDate into a date header followed by plain rows. onCreateViewHolder inflates the layout
 * for that type, and bindViewHolder fills an EventViewHolder with the time range, a relative day
 * label, the category badge or the status message.
 */
package app.briefing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import app.briefing3.BriefingItem;
import app.briefing3.BriefingSelection;
import app.briefing3.CalendarRepository;
import app.briefing3.EventsListener;

public class DailyBriefingAdapter extends RecyclerView.Adapter implements EventsListener {


    /// Category filter
    String categoryFilter;

    /**
     * Rounded backgrounds keyed by lowercase category name, built in the constructor after
     * activity is set, because createCategoryBackground reads resources through it.
     */
    Hashtable<String,Drawable> categoryColors;

    /// Search text filter
    String searchText;

    MainActivity activity;
    /**
     * True while search or category criteria are active; getItemCount then counts visibleEvents
     * instead of sourceEvents.
     */
    boolean filtering;

    // Events currently shown (filtered or not)

    private List visibleEvents;

    /// All events from the model

    private List sourceEvents;

    /**
     * A new list is built on every getCategories call.
     */
    private ArrayList categories;


    // Informational UI State

    boolean refreshing;
    /**
     * Reset to an empty string whenever events are reloaded.
     */
    String statusLabel = "";

    /// Event Model

    CalendarRepository eventModel;


    private final Comparator comparator;
    private final LayoutInflater inflater;

    public DailyBriefingAdapter(Context context, Comparator comparator, OnEventTouchListener clickListener) {

        inflater = LayoutInflater.from(context);
        this.comparator = comparator;

        // Both lists start as the same empty list, so before any load the adapter shows only the
        // status row.
        visibleEvents = sourceEvents = new ArrayList<>();

        filtering = false;

        // The context must be a MainActivity or the cast throws; activity is assigned here, before
        // the background and date format setup below, which read resources and strings through it.
        eventModel = CalendarRepository.initialize(activity = (MainActivity) context);

        this.clickListener = clickListener;

        // init the category background styles

        categoryColors = new Hashtable();
        categoryColors.put("operations", createCategoryBackground(R.color.calvaren_daily_briefing_group_gray));
        categoryColors.put("markets", createCategoryBackground(R.color.calvaren_daily_briefing_group_gray));
        categoryColors.put("information technology", createCategoryBackground(R.color.calvaren_daily_briefing_group_lavender));
        categoryColors.put("legal & regulatory",createCategoryBackground(R.color.calvaren_daily_briefing_group_lime));
        categoryColors.put("planning",createCategoryBackground(R.color.calvaren_daily_briefing_group_gray));
        categoryColors.put("governance & committees",createCategoryBackground(R.color.calvaren_daily_briefing_group_peach));

        // DateFormats ...
        timeFormat = new SimpleDateFormat(activity.getString(R.string.calendar_time_format));
        // All four formats come from string resources: inputFormat parses the stored start and end
        // text, timeFormat renders the time range, dayFormat compares calendar days, and
        // todayFormat renders the clock time after a relative day label.
        dayFormat = new SimpleDateFormat(activity.getString(R.string.calendar_day_format));
        todayFormat = new SimpleDateFormat(activity.getString(R.string.today_time_format));
        inputFormat = new SimpleDateFormat(activity.getString(R.string.calendar_input_format) );
        // Shared working calendar for the relative day labels; bindViewHolder resets it to the
        // current time on each bind.
        calendar = Calendar.getInstance();


    }



     /** Row view types of the list
     *
     */
    public enum ItemType {
        /**
         * Each constant's ordinal is the integer view type that getItemViewType returns and
         * onCreateViewHolder maps back, so both sides rely only on this order.
         */
        DateHeader,
        DateHeaderSingleItem,
        NoHeader,
        NoHeaderEndGroup,
        FinalLinkOut,
        FailData,
        NoResults,
        Refreshing
    }


    /*
     * Touch listener for the list items
     *
     */

    private final OnEventTouchListener clickListener;

    /**
     * Only the two literal separators passed by filterEvents are recognised, by reference
     * comparison; any other token type returns an empty list. String.split turns an empty string
     * into one empty token and drops trailing empty tokens, e.g. "legal|" gives ["legal"] and ""
     * gives [""].
     */
    private ArrayList splitWords(String search, String tokenType) {
        ArrayList result = new ArrayList();
        String[] split = null;
        if (tokenType == " ") {
            split = search.split(" ") ;
        } else {
            if (tokenType == "|") {
                split = search.split("\\|");
            }
        }
        if (split != null) {
            Collections.addAll(result,split);
        }
        return result;
    }

              /*
         * Date format to be applied ..
         */
    private final SimpleDateFormat timeFormat;
    private final SimpleDateFormat dayFormat;
    private final SimpleDateFormat todayFormat;
    private final SimpleDateFormat inputFormat;
    private final Calendar calendar;


    /*
     * Default sort is based upon postdate ...
     */
    public static final Comparator sortByKey = new Comparator() {
        // Orders items by the natural String order of postDate, so zero-padded year-first dates
        // sort chronologically; a null postDate throws.
        public int compare(Object o1, Object o2) {
            return compareByPostDate((BriefingItem) o1, (BriefingItem) o2);
        }

        int compareByPostDate(BriefingItem action1, BriefingItem action2) {
            return (action1.postDate).compareTo(action2.postDate);
        }
    };


    /**
     * Any exception while reading the group, such as a missing group, leaves the category empty,
     * and the badge is then hidden.
     */
    private String bindCategory(TextView categoryText, BriefingItem listItem) {

        String summary = "";
        String category = "";
        Drawable style = null;
        try {
            category = listItem.group.name.toUpperCase();
            style = listItem.group.background;
        } catch (Exception ex) {

        }
        if ( category != null && category.length() > 0) {
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText(category);
            // Storing the uppercase category in documentId makes it part of the text filterEvents
            // searches, but only for items whose row has been bound.
            listItem.documentId = category;

            if (style != null) {
                categoryText.setBackground(style);
            }
            if (category.length() > 0) {
                summary = category + " " ;
            } else {
                summary = category;
            }
        } else {
            categoryText.setVisibility(View.GONE);
            return "";
        }
        // The result is the category, two spaces, then getSummary(), e.g. "PLANNING  " followed by
        // the summary text; an item with no category returns an empty string instead.
        summary += " " + listItem.getSummary();
        return summary;
    }

    /**
     * Per-row highlight state that OnEventTouchListener.onEventTouch receives as its last
     * argument; it starts at position -1, not selected and with no background.
     */
    public static class HighlightStyle {
        public int position = -1;
        public boolean selected =  false;
        public Drawable background;
    }

    /**
     * Builds a new list from the repository's category values on every call, in the map's
     * iteration order.
     */
    public ArrayList getCategories() {

        /*
         * get all categories known to the model, return them as a list
         */

        categories = new ArrayList<>(eventModel.categories.values());

        return categories;
    }

    /**
     * online uses the repository's current events at once; otherwise the cached events are shown
     * first and a load is requested, whose result arrives through onEventsLoaded.
     */
    public void refresh (boolean online) {

        // The adapter adds itself as a repository listener each time refresh runs.
        eventModel.addEventsListener(this);
        if (online) {

            sourceEvents = eventModel.getEvents();
            refreshing = false;
            filterEvents(searchText,categoryFilter);
            statusLabel = "";

        } else {

            // use the cached events - and show the refreshing state if there are none yet
            ArrayList eventList = eventModel.getCachedEvents();

            // An empty cache sets refreshing, which makes every row, including the status row, use
            // the Refreshing type until onEventsLoaded clears it.
            if (eventList.size() == 0) {
                refreshing = true;
            }

            sourceEvents = eventList;
            filterEvents(searchText,categoryFilter);
            statusLabel = "";
            notifyDataSetChanged();
            // The load is requested only after the cached list or refreshing row has been shown.
            eventModel.loadEvents(false,false,false);
        }

    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is an ItemType ordinal produced by getItemViewType.
        ItemType type =  ItemType.values()[viewType];
        View itemView = null;
        boolean isHeader = false;
        boolean hasDivider = true;

        // Status rows share one layout and never draw a divider.
        if (type == ItemType.FinalLinkOut || type == ItemType.FailData || type == ItemType.NoResults ) {
            itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_final_link_item_layout, parent, false);
            hasDivider = false;

        } else if (type == ItemType.DateHeader || type == ItemType.DateHeaderSingleItem) {

            itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_date_header_item_layout, parent, false);
            // A header followed by more same-day rows draws no divider; a header that forms its
            // own group does.
            hasDivider = (type == ItemType.DateHeaderSingleItem);
            isHeader = true;

        } else
        if (type == ItemType.NoHeaderEndGroup ) {
            itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_event_item_row, parent, false);
            // The last row of a same-day group closes it with a divider.
            hasDivider = true;

        } else {
            if (type != ItemType.Refreshing) {
                itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_event_item_row, parent, false);
                hasDivider = false;

            } else {
                itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_refreshing_item_layout, parent, false);
                hasDivider = false;
            }
        }

        // create a view holder with the given item bound
        return new EventViewHolder(itemView, type,isHeader,hasDivider) ;
    }


    /**
     * Null criteria count as empty. Matching is case-insensitive on lowercased copies. E.g. filter
     * "Board risk" with category "legal|planning" keeps an item whose text contains "board" or
     * "risk" and whose group name contains "legal" or "planning".
     */
    public void filterEvents(String filter, String category) {
        // New search criteria
        if (filter == null) {filter = "";}
        if (category == null) {category = "";}
        String criteria = filter.toLowerCase();
        String categoryCriteria = category.toLowerCase();

        if (filter.length() > 0 || category.length() > 0) {

            // An empty filter splits to the single token "", which the checks below treat as no
            // keywords.
            ArrayList searchWords = splitWords(criteria," ");  // tokenize keywords by space   (can do partial key match)
            ArrayList catWords = splitWords(categoryCriteria,"|");  // tokenize categories by '|'

            ArrayList matchingItems = new ArrayList();

            // Get events to be searched - filter all events in the source view

            List eventList = sourceEvents;

            if (eventList != null) {

                // loop through - check each item for match across a number of possible fields ...

                for (BriefingItem c : (List<BriefingItem>) eventList) {

                    boolean dataMatch = false;
                    boolean catMatch = false;

                    /// test for search, if there is criteria to use

                        boolean checkdata = searchWords != null &&  searchWords.size() == 1 && "".equals(searchWords.get(0));

                        // checkdata is true when no keywords were given; then every item passes
                        // the text test, and so does every item when the filter held only spaces,
                        // because the split then returns no tokens.
                        if (!checkdata & searchWords.size() > 0) {

                            // Fields are joined without a separator and a null field contributes
                            // the text "null", so a keyword can match across the end of one field
                            // and the start of the next.
                            String testContent = (c.summary + c.body  +  c.rank + c.documentId).toLowerCase();
                            dataMatch = false;

                            // search all keywords - for a possible match
                            for (String s: (List<String>) searchWords) {
                                // Keywords combine with OR: one substring hit is enough, so "board
                                // risk" matches an item containing only "risk".
                                if ((s.length() > 0) && (testContent.contains(s))) {
                                    dataMatch = true;
                                    break;
                                }
                            }
                        } else {
                            dataMatch = true;

                        }


                    // additional filtering by category ... only required if user entered category


                    boolean checkcat = catWords != null &&  catWords.size() == 1 && "".equals(catWords.get(0));

                    // if category match is specified ...
                    if (catWords.size() > 0 & !checkcat) {

                        // Category tokens are also substrings combined with OR; "legal" matches
                        // the group name "legal & regulatory".
                        String name = c.group.name.toLowerCase();

                        // compare category name - across tokenized categories
                        if (name != null) {

                            for (String s: (List<String>) catWords) {
                                if ((s.length()>0) && (name.contains(s))) {
                                    catMatch = true;

                                    break;
                                }
                            }
                        }
                    } else {
                        catMatch = true;

                    }


                    // An item needs both tests to pass; each test passes automatically when its
                    // criteria are empty.
                    if (dataMatch && catMatch) {
                        matchingItems.add(c);
                    }


                }

                // Success: Display Results List
                visibleEvents = matchingItems;

            }
            else {

                // With no source list visibleEvents becomes null, which getItemViewType and
                // bindViewHolder show as the failure status row.
                visibleEvents = eventList;

            }
            filtering = true;
            // searchText and categoryFilter keep the caller's original case and are reused on reload.
            searchText = filter;
            categoryFilter = category;

        } else {

            // No criteria - show all events
            visibleEvents = sourceEvents;
            // Without criteria visibleEvents is the same list object as sourceEvents.
            filtering = false;
            searchText  = "";
            categoryFilter = "";

        }


    }

    /*
     * return size of the list - plus the final status item
     *
     */

    @Override
    public int getItemCount() {

        // One extra row for the status line, so an empty or missing list still yields one row.
        int resultAdjustCount = 1;
        if (filtering  ) {
            if (visibleEvents == null) {
                return resultAdjustCount;
            }
            return visibleEvents.size() + resultAdjustCount;

        } else {
            if (sourceEvents == null) {
                return resultAdjustCount;
            }
            return sourceEvents.size() + resultAdjustCount;
        }
    }

    /* Assign the view type depending on the position -
     * date headers differ depending on whether they contain a single event or more  */

    @Override
    public int getItemViewType(int position) {

        // Traced for postDates [A, A, B]: position 0 has no previous and an equal next, so
        // DateHeader; 1 has an equal previous and a different next, so NoHeaderEndGroup; 2 has a
        // different previous and no next, so DateHeaderSingleItem; 3 equals the size, so
        // FinalLinkOut.
        ItemType itemType = ItemType.DateHeader;

        BriefingItem item = null;
        BriefingItem previous = null;
        BriefingItem next = null;

        // previous and next stay null at the list edges, which makes the first row a header and
        // the last row the end of its group.
        if (visibleEvents != null && 0 <= position && position < visibleEvents.size() ) {
            item = (BriefingItem) visibleEvents.get(position);
        }
        if (visibleEvents != null && 0 < position && position < visibleEvents.size() ) {
            previous = (BriefingItem) visibleEvents.get(position - 1);
        }
        if (visibleEvents != null && position  < visibleEvents.size() - 1 ) {
            next = (BriefingItem) visibleEvents.get(position + 1);
        }


        if (visibleEvents != null) {
            // refreshing overrides every other type, the status row included.
            if (refreshing) {
                itemType = ItemType.Refreshing;
            } else if (position == visibleEvents.size()) {
                itemType = ItemType.FinalLinkOut;
            } else {
                // A one-event list shows its only event as a header that closes its own group.
                if (visibleEvents.size() == 1) {
                    itemType = ItemType.DateHeaderSingleItem;
                } else {
                    if (position < 0 || position >= visibleEvents.size()) {
                        return itemType.ordinal();
                    }


                    if (position > 0 && ( (previous != null && previous.postDate.equals(item.postDate)))) {

                        itemType = ItemType.NoHeader;
                    }

                    // Only neighbours are compared, so grouping relies on the list being ordered
                    // by postDate; equal dates separated by another date start a second header.
                    if (previous != null && previous.postDate.equals(item.postDate)) {

                        itemType = ItemType.NoHeader;
                        if (next == null || !next.postDate.equals(item.postDate)) {
                            itemType = ItemType.NoHeaderEndGroup;
                        }
                    } else if (next != null && next.postDate.equals(item.postDate)) {
                        itemType = ItemType.DateHeader;
                    } else {
                        itemType = ItemType.DateHeaderSingleItem;
                    }
                }
            }
        }
        else {
           // With no list at all, the only row uses the status layout.
           itemType = ItemType.FinalLinkOut;

        }


        return itemType.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindViewHolder((EventViewHolder)holder,position);
    }

    /**
     * Positions below the list size bind an event; the position equal to the size binds the status
     * row.
     */
    public void bindViewHolder (EventViewHolder eventToBind, int position) {

        BriefingItem item = null;

        if (null == visibleEvents) {
            // No list: the single row shows the failure message.
            eventToBind.bind(position, null, clickListener);

            if (eventToBind.noticeView != null) {
                eventToBind.noticeView.setText(R.string.calendar_fail_results_message);
            }
        } else if (position < visibleEvents.size()) {
            try {

                item =   (BriefingItem) visibleEvents.get(position);

            } catch (Exception ex) {
                Log.d("DailyBriefingAdapter","Can't find model Entity" + position + ": " + ex.getMessage());
            }
        } else if (position == visibleEvents.size()){

            // final item shows the result status
            eventToBind.bind(position, null, clickListener);

            // Status text picks the refreshing message first, then the none, one or count message;
            // in the count message {number} is replaced, e.g. 12 events puts "12" there.
            if (eventToBind.noticeView != null) {
                if (refreshing) {
                    eventToBind.noticeView.setText(R.string.calendar_refreshing_message);
                } else {
                    if (visibleEvents.size() == 0) {
                        eventToBind.noticeView.setText(R.string.calendar_no_results_message);
                    } else if (visibleEvents.size() == 1) {
                        eventToBind.noticeView.setText(R.string.calendar_one_results_message);
                    } else {
                        String text = activity.getResources().getString(R.string.calendar_some_results_message);
                        String count = String.valueOf(visibleEvents.size());
                        int numitems = visibleEvents.size();
                        text = text.replace("{number}", count);
                        eventToBind.noticeView.setText(text);
                    }
                }
            }
        }


        // Any of these views can be missing from the inflated layout, so each one is null-checked
        // before use.
        if (item !=null) {

            // Adjust the layout to expose data elements that are present ... in the layout view

            eventToBind.bind(position, item, clickListener);

            // set text for activity name
            if (eventToBind.titleView != null) {
                eventToBind.titleView.setText(item.summary);
            }


            if (eventToBind.timeView != null) {
                try {

                    // The XML handler stores the event's start and end times in postedDateCaption
                    // and sourceName. If parsing fails, the failure is logged and the time text is
                    // cleared.
                    Date startTime = inputFormat.parse(item.postedDateCaption);
                    Date endTime = inputFormat.parse(item.sourceName);

                    String start = timeFormat.format(startTime);
                    String end = timeFormat.format(endTime);

                    eventToBind.timeView.setText(start + " - " + end );

                } catch (Exception te) {
                    Log.d("Calendar",te.getMessage());
                    eventToBind.timeView.setText("");
                }

            }

            if (eventToBind.dateView != null)
                try {
                    Date todayDate = new Date();
                    // Today, yesterday and tomorrow come from moving the shared calendar -1 and
                    // then +2 days from now; matching compares dayFormat strings, so it depends on
                    // the fields that format prints.
                    calendar.setTime(todayDate );

                    String today = dayFormat.format(calendar.getTime());
                    calendar.add(Calendar.DAY_OF_MONTH,-1);

                    String yesterday = dayFormat.format(calendar.getTime());
                    calendar.add(Calendar.DAY_OF_MONTH,2);

                    String tomorrow = dayFormat.format(calendar.getTime());


                    // The event's start time decides the label; e.g. an event starting tomorrow
                    // becomes "TOMORROW, " plus its todayFormat time, while other days keep the
                    // dayFormat text, and the whole label is uppercased.
                    Date d = inputFormat.parse(item.postedDateCaption );
                    String day = dayFormat.format(d);
                    String time = todayFormat.format(d);

                    if (day.equals(today)) {
                        day = "TODAY, " + time;
                    } else if (day.equals(yesterday)) {
                        day = "YESTERDAY, " + time;
                    } else if (day.equals(tomorrow)) {
                        day = "TOMORROW, "  + time;
                    }

                    day = day.toUpperCase();
                    // set text for the event date
                    eventToBind.dateView.setText(day);
                }
                catch (Exception ee) {
                    // A recycled row must not keep another event's date.
                    eventToBind.dateView.setText("");
                }


            // do category
            if (eventToBind.categoryView != null) {
                try {
                    String category = item.group.name;
                } catch (Exception ee) {

                }
                // bindCategory shows or hides the badge and also writes documentId, which
                // filterEvents searches.
                bindCategory(eventToBind.categoryView, item);
            }
            if (item.documentId != null && item.documentId.length() > 0) {

            }
        }
    }


    /* Set filter values in the adapter - then refresh the list
     */

    public void applyFilter(String query, String category ) {

        // Replaces the stored criteria and redraws every row, since the row count and types can
        // change.
        filterEvents(query,category);
        notifyDataSetChanged();
    }

    @Override
    public void onEventsLoaded(BriefingSelection results) {

        // (re)bind activity data
        sourceEvents = results.items;
        // New events replace the source list and clear the refreshing state, and the saved
        // criteria are applied before the redraw.
        refreshing = false;
        filterEvents(searchText,categoryFilter);
        statusLabel = "";
        notifyDataSetChanged();

    }

    /**
     * Adds the given listener to the repository; does nothing if the repository is absent.
     */
    public void registerListener(EventsListener listener) {

        if (null != eventModel) {
            eventModel.addEventsListener(listener);
        }
    }



    /**
     * style is a color resource id; the result is a filled shape with the corner radius from the
     * daily_briefing_background_corner_radius dimension.
     */
    protected Drawable createCategoryBackground(int style) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(activity.getResources().getDimension(R.dimen.daily_briefing_background_corner_radius));
        shape.setColor(activity.getResources().getColor(style));

        return shape;
    }



}
