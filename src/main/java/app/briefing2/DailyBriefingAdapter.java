/*
 * Feeds a RecyclerView with daily briefings from a CalendarRepository, filtered by free-text
 * search and by '|'-separated categories, and adds one notice row after the last item. loadData or
 * the repository's onBriefingsLoaded callback replaces allItems, and applyFilter then derives
 * visibleItems and the category list; setFilter re-runs the filter and redraws the list.
 * getItemViewType gives a row a date header only where its posted caption differs from the
 * previous row's, and onCreateViewHolder turns that code back into a layout. bindItem fills the
 * row and builds one tag view per category, while the refreshing flag switches every row to the
 * refreshing layout until a load arrives.
 */
package app.briefing2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.briefing3.BriefingEntity;
import app.briefing3.BriefingFilter;
import app.briefing3.BriefingsListener;
import app.briefing3.CalendarRepository;
import app.briefing3.FilterSelection;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * As a BriefingsListener it registers itself with the repository in loadData(false), so finished
 * loads come back through onBriefingsLoaded.
 */
public class DailyBriefingAdapter extends RecyclerView.Adapter implements BriefingsListener {
    private final LayoutInflater inflater;
    private final ItemActionListener listener;
    private final Comparator comparator;
    /**
     * Holds every briefing from the last load or cache read; visibleItems is the filtered subset,
     * or the very same list object when no filter is active.
     */
    private List allItems;
    private List visibleItems;
    MainActivity activity;
    CalendarRepository repository;
    String query;
    String tags;
    Hashtable categoryCache;
    /**
     * True when the search or category string was non-empty at the last applyFilter; getItemCount
     * then counts visibleItems instead of allItems.
     */
    boolean filtering;
    /**
     * Set when the cache was empty and a load is pending; while it is true, getItemViewType
     * reports Refreshing for every row and the notice row shows the refreshing message.
     */
    boolean refreshing;
    String lastQuery = "";

    /**
     * Fallback tag background, used for categories that have no matching repository filter badge.
     */
    private final ColorDrawable groupBackground;
    private final Typeface font;

    /**
     * getItemViewType returns the ordinal of one of these constants and onCreateViewHolder indexes
     * values() with it, so both depend on this declaration order.
     */
    public enum ViewType {
        DateHeader,
        NoHeader,
        FinalLinkOut,
        FailData,
        NoResults,
        Refreshing
    }

    /**
     * Per-holder highlight state that is handed to onItemTouch; position starts at -1.
     */
    public static class HighlightStyle {
        public int position = -1;
        public Drawable background;
        public boolean selected;
    }

    /**
     * context must be a MainActivity, or the cast throws ClassCastException; its resources supply
     * the gray tag color and the font.
     */
    public DailyBriefingAdapter(Context context, Comparator c, ItemActionListener actionListener) {
        inflater = LayoutInflater.from(context);
        comparator = c;
        // Both lists start as the same empty list, so before any data arrives getItemCount is 1
        // (only the notice row).
        visibleItems = allItems = new ArrayList();
        filtering = false;
        activity = (MainActivity)context;
        repository = CalendarRepository.initialize(activity);
        listener = actionListener;
        categoryCache = new Hashtable();
        groupBackground = new ColorDrawable( activity.getResources().getColor( R.color.calvaren_daily_briefing_group_gray ) );
        font = ResourcesCompat.getFont(activity, R.font.futura_book);
    }

    /**
     * With online true, this re-reads the repository's current briefings and re-filters
     * them. Otherwise it registers this adapter, shows the cached briefings, marks the list as
     * refreshing when the cache is empty, and starts a load whose result arrives in
     * onBriefingsLoaded.
     */
    public void loadData(boolean online) {
        if(online) {
            FilterSelection selection = repository.getBriefings();
            allItems = selection.filterItems;
            refreshing = false;
            applyFilter(query, tags);
            lastQuery = "";
        }
        else {
            // The listener is registered before the load starts, so the result can reach
            // onBriefingsLoaded.
            repository.addBriefingsListener(this);
            FilterSelection selection = repository.getCachedBriefings();
            // An empty cache leaves nothing to show, so the list shows the refreshing row until
            // the load arrives.
            if( selection.filterItems.size() == 0 ) {
                refreshing = true;
            }
            allItems = selection.filterItems;
            applyFilter(query, tags);
            notifyDataSetChanged();
            repository.loadBriefings(false, true, false);
        }
    }

    /**
     * Splits on a space, or on a literal '|' that is escaped for the regex; any other separator
     * yields an empty list. Example: "markets|legal" split on "|" gives [markets, legal].
     */
    private ArrayList splitTokens(String value, String separator) {
        ArrayList tokens = new ArrayList();
        String [] items = null;
        if(separator == " ")
            items = value.split(" ");
        else if(separator == "|")
            items= value.split("\\|");
        if(items != null) {
            Collections.addAll(tokens, items);
        }
        return tokens;
    }

    /**
     * Rebuilds visibleItems from allItems, keeping an item only when it passes both the search
     * test and the category test. The inputs and the item text are all lowercased, so matching
     * ignores case. When both strings are empty, visibleItems becomes allItems itself and
     * filtering is cleared.
     */
    public void applyFilter( String search, String category) {
        if(search == null) search = "";
        if(category == null) category = "";
        String loweredSearch = search.toLowerCase();
        String loweredCategory = category.toLowerCase();
        if( search.length() > 0 || category.length() > 0 ) {
            ArrayList searchTokens = splitTokens(loweredSearch," ");
            ArrayList categoryTokens = splitTokens(loweredCategory,"|");

            ArrayList filtered = new ArrayList();
            if (this.allItems != null) {
                // apply input criteria to make a list that matches
                for (BriefingEntity item : (List<BriefingEntity>) allItems) {
                    // The search test applies only when there is at least one token and the tokens
                    // are not a lone empty string. An item then passes if any non-empty token is a
                    // substring of its title, summary, url and groups joined together. Example:
                    // "rate  fed" splits to [rate, "", fed]; the empty token is skipped, so an
                    // item that mentions only "fed" passes.
                    boolean unmatched = ((searchTokens != null && searchTokens.size() == 1 && "".equals(searchTokens.get(0))) == false) & searchTokens.size() > 0;
                    if (unmatched) {
                        String lowerCaseData = (
                                item.title +
                                        item.summary +
                                        item.url +
                                        item.groups).toLowerCase();
                        for (String term : (List<String>) searchTokens) {
                            if (term.length() > 0 && lowerCaseData.contains(term)) {
                                unmatched = false;
                                break;
                            }
                        }
                    }

                    boolean unfiltered = false;
                    // Category test: a lone empty token (no category given) or no tokens at all
                    // lets every item through. Otherwise an item passes if any non-empty token is
                    // a substring of its lowercased groups. Example: "markets|legal" keeps an item
                    // whose groups are "Markets;Planning".
                    if (!unfiltered && categoryTokens != null && categoryTokens.size() == 1 && "".equals(categoryTokens.get(0))) {
                        unfiltered = true;
                    }
                    if (!unfiltered && categoryTokens.size() > 0) {
                        // search categories
                        String groups = item.groups.toLowerCase();
                        for (String term : (List<String>) categoryTokens) {
                            if (term.length() > 0 && groups.contains(term)) {
                                unfiltered = true;
                                break;
                            }
                        }
                    }
                    else {
                        unfiltered = true;
                    }
                    if (!unmatched && unfiltered) {
                        filtered.add(item);
                    }
                }
                visibleItems = filtered;
            }
            else {
                // allItems is null on this branch, so visibleItems becomes null and the notice row
                // shows the failure message.
                visibleItems = this.allItems;
            }
            filtering = true;
            this.query = search;
        }
        else {
            visibleItems = allItems;
            filtering = false;
            this.query = "";
        }
        // Categories come from every loaded item, not only the visible ones, so the category
        // choices do not shrink as the filter narrows.
        categories = collectCategories(this.allItems);
    }

    /**
     * Assigned by applyFilter, so getCategories needs applyFilter to have run first.
     */
    private ArrayList categories;

    /**
     * Collects distinct ';'-separated group names in first-seen order and skips the literal
     * "null". Example: groups "Markets;null" and "Markets;Planning" give [Markets, Planning].
     */
    private ArrayList collectCategories( List items ) {
        ArrayList categories = new ArrayList();
        if(items != null) {
            for(BriefingEntity item : (List<BriefingEntity>)items) {
                for (String category : item.groups.split(";")) {
                    if(categories.contains(category) == false &&
                            category != null &&
                            "null".equals(category) == false) {
                        categories.add(category);
                    }
                }
            }
        }
        return categories;
    }

    /**
     * Orders briefings by title using String.compareTo, so the order is case-sensitive and
     * uppercase letters sort before lowercase ones.
     */
    public static final Comparator titleComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByTitle((BriefingEntity)lhs,(BriefingEntity)rhs);
        }

        public int compareByTitle(BriefingEntity lhs, BriefingEntity rhs) {
            return lhs.title.compareTo(rhs.title);
        }
    };

    @Override
    public DailyBriefingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps the ordinal from getItemViewType back to its constant. FinalLinkOut, FailData and
        // NoResults share one notice layout, and NoHeader falls through to the plain item layout.
        ViewType viewTypeCode = ViewType.values()[viewType];
        View view;

        if (viewTypeCode == ViewType.FinalLinkOut || viewTypeCode == ViewType.FailData || viewTypeCode == ViewType.NoResults) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.daily_briefing_final_link_item_layout, parent, false);

        } else if (viewTypeCode == ViewType.DateHeader) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.daily_briefing_date_header_item_layout, parent, false);

        } else if (viewTypeCode == ViewType.Refreshing) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.daily_briefing_refreshing_item_layout, parent, false);

        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.daily_briefing_item_layout, parent, false);
        }
        return new DailyBriefingViewHolder(view,viewTypeCode);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DailyBriefingViewHolder)holder, position);
    }

    /**
     * What a row shows depends on its position: a null visibleItems gives the failure notice, a
     * position inside the list binds that briefing, and the position just past the end is the
     * trailing notice row. Each view is null-checked because the holder's fields are looked up by
     * id in whichever layout was inflated, and a layout may lack some of them.
     */
    public void bindItem(DailyBriefingViewHolder holder, int position) {
        BriefingEntity item = null;
        if (visibleItems == null) {
            // item is still null here, so the touch callbacks receive a null briefing for notice
            // rows.
            holder.bindItem(position, item, listener);
            if(holder.noticeTitleView != null)
                holder.noticeTitleView.setText(R.string.daily_briefing_fail_results_message);

        } else if (position < visibleItems.size()) {
            try {
                item = (BriefingEntity) visibleItems.get(position);
            }
            catch (Exception ex) {
                String exception = ex.getMessage();
                Log.d("DailyBriefingAdapter", "Can't find model Entity" + position + ": " + exception);
            }
        }
        else if (position == visibleItems.size()) {
            holder.bindItem(position, item, listener);
            if(holder.noticeIconView != null)
                holder.noticeIconView.setVisibility(View.GONE);
            if(holder.noticeTitleView != null) {
                // The notice text is chosen in this order: refreshing first, then zero results,
                // one result, and finally several results.
                if(refreshing) {
                    holder.noticeTitleView.setText(R.string.daily_briefing_refreshing_message);
                }
                else if (visibleItems.size() == 0) {
                    holder.noticeTitleView.setText(R.string.daily_briefing_no_results_message);
                }
                else if(visibleItems.size() == 1) {
                    holder.noticeTitleView.setText(R.string.daily_briefing_one_results_message);
                }
                else {
                    Resources resources = activity.getResources();

                    String format = resources.getString(R.string.daily_briefing_some_results_message);
                    int replaceCount = visibleItems.size();
                    // The count replaces the "{number}" placeholder in the string resource; with 7
                    // visible items, "{number}" becomes "7".
                    String value = format.replace("{number}", String.valueOf(visibleItems.size()));
                    holder.noticeTitleView.setText(value);
                }

            }
        }

        if (item != null) {
            holder.bindItem(position, item, listener);

            if(holder.titleView != null)
                holder.titleView.setText(item.title);
            if(holder.dateView != null)  holder.dateView.setText(item.postedCaption);
            if(holder.alertIcon != null) {
                if (!item.important) {
                    holder.alertIcon.setVisibility(View.GONE);
                } else {
                    holder.alertIcon.setVisibility(View.VISIBLE);
                }
            }

            // The tag row is rebuilt from scratch on every bind, because a recycled holder still
            // holds the previous briefing's tags; an item with no groups simply clears it.
            if (item.groups != null && item.groups.length() > 0 && holder.groupsLayout != null) {
                holder.groupsLayout.removeAllViews();
                float margin = 0;

                // split the groups value into individual strings
                String[] textArray = item.groups.split(";");

                // get the text size we want to use for each category
                Resources resources = activity.getResources();
                float textSize = resources.getDimension(R.dimen.daily_briefing_category_text_size);

                Drawable selectedBackground = this.groupBackground;
                HashMap existingFilters = CalendarRepository.initialize(activity).filters;

                // create a TextView for each group text, styled with the badge of its filter
                // when one exists, so the row shows a list of category tags
                for (String category : textArray) {
                    // Entries spelled "null" in any letter case get no tag. Example:
                    // "Markets;null;Planning" produces MARKETS and PLANNING.
                    if (category != null && !"null".equals(category.toLowerCase())) {

                        // search for a style background for our category
                        selectedBackground = this.groupBackground;
                        // The badge lookup uses the category exactly as it is written in groups,
                        // so the filter key must match its case; otherwise the gray background is
                        // kept.
                        if(existingFilters.containsKey(category)) {
                            BriefingFilter filter = (BriefingFilter)existingFilters.get(category);
                            selectedBackground = filter.badge;
                        }

                        // add a spacing to the left and right of the group text so it takes up more room
                        int extendSpace = resources.getDimensionPixelSize(R.dimen.daily_briefing_category_padding);

                        // create a text view for the category, and style with padding, the filter style
                        // and text settings we want to use for all categories
                        TextView textView = new TextView(activity);
                        textView.setText(category.toUpperCase());
                        textView.setBackground(selectedBackground);
                        textView.setGravity(Gravity.LEFT);
                        textView.setVisibility(View.VISIBLE);
                        textView.setPadding(extendSpace, 0, extendSpace, 0);
                        textView.setTypeface(font);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                        // define the layout params for our category text view so we have a simple horizontal
                        // list with spacing between them
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.LEFT;
                        // The first tag gets no left margin and every later one gets 20 pixels, so
                        // space appears only between tags.
                        layoutParams.leftMargin = (int)margin;

                        // add to the parent categories FlowLayout so they all are part of a group
                        holder.groupsLayout.addView(textView, layoutParams);
                        margin = 20;
                    }
                }
            }
            else if(holder.groupsLayout != null) {
                holder.groupsLayout.removeAllViews();
            }
        }
    }

    // one extra row for the trailing notice item
    @Override
    public int getItemCount() {
        // When the relevant list is null, only the notice row is counted. Without filtering the
        // two lists are the same object, so either size gives the same count.
        return (filtering ? visibleItems == null : allItems == null) ? 1 : 1 + (filtering ? visibleItems.size() : allItems.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Rows default to DateHeader, so the first item always gets a header; a later item drops
        // it only when its postedCaption equals the previous item's. Example: captions Today,
        // Today, Yesterday give DateHeader, NoHeader, DateHeader, and then FinalLinkOut at
        // position 3.
        ViewType viewTypeResult = ViewType.DateHeader;

        if (visibleItems != null) {
            BriefingEntity item1 = null;
            BriefingEntity item2 = null;

            // Refreshing is checked first, so while a load is pending every row, including the
            // notice row, uses the refreshing layout.
            if (refreshing) {
                viewTypeResult = ViewType.Refreshing;
            } else if (position == visibleItems.size()) {
                viewTypeResult = ViewType.FinalLinkOut;

            } else if (position > 0 && position < visibleItems.size()) {
                // compare the date caption of the previous item to the current item
                item2 = (BriefingEntity) visibleItems.get(position - 1);
                item1 = (BriefingEntity) visibleItems.get(position);
                if (item2.postedCaption.equals(item1.postedCaption)) {
                    viewTypeResult = ViewType.NoHeader;
                }
            }
        }
        else {
            viewTypeResult = ViewType.FinalLinkOut;
        }

        return viewTypeResult.ordinal();
    }

    @Override
    public void onBriefingsLoaded(FilterSelection briefings) {
        allItems = briefings.filterItems;
        refreshing = false;
        applyFilter(query, tags);
        lastQuery = "";
        this.notifyDataSetChanged();
    }

    /**
     * Registers another listener on the same repository; does nothing when repository is null.
     */
    public void addListener( BriefingsListener listener ) {
        if(repository != null)
            repository.addBriefingsListener(listener);
    }

    /**
     * category is the '|'-separated category string.
     */
    public void setFilter( String search, String category ) {
        applyFilter(search, category);
        // A full refresh is needed because both the row count and every row's view type may
        // change.
        this.notifyDataSetChanged();
    }

    /**
     * Returns the shared categories list itself and seeds it with six fixed names when no briefing
     * supplied any, so a caller that changes the returned list changes the adapter's list.
     */
    public ArrayList getCategories() {
        if(categories.size() == 0) {
            categories.add("Markets");
            categories.add("Operations");
            categories.add("Legal & Regulatory");
            categories.add("Governance & Committees");
            categories.add("Information Technology");
            categories.add("Planning");
        }
        return categories;
    }
}
