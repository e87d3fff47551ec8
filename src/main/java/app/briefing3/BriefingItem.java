/*
 * Holds one briefing entry as mostly public text fields, plus a post date kept as year-month-day
 * text so items can be ordered by day. The ItemType constructor sets every text field to an empty
 * string, the id to -1 and the attachments to an empty list. The BriefingGroup constructor runs it
 * first, then builds four date formats from app string resources and attaches the group.
 * setPostDate converts the source's date-time text into the form that compareByDate parses.
 */
package app.briefing3;

import android.content.res.Resources;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.R;

import app.items.ItemType;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BriefingItem implements Serializable, Comparable {

    private long id;
    private ItemType itemType;

    public String startDate;
    public String endDate;

    private SimpleDateFormat calendarInputFormat;
    private SimpleDateFormat calendarTimeFormat;
    private SimpleDateFormat calendarDayFormat;
    private SimpleDateFormat todayTimeFormat;

    public String section;
    public String headline;
    public String subtitle;
    public String category;
    public String body;
    public String footer;
    public String tag;
    public String source;
    public String url;
    public String photoUrl;
    public String sourceName;

    public String postedDateCaption;
    public String postDate;

    public String linkText;
    public String documentId;
    public String summary;
    public String title;
    public String caption;
    public String imageUrl;
    public String rank;
    public String region;
    public BriefingGroup group;
    public String groups;
    public String language;
    public String author;
    public String location;
    public String priority;
    public String status;
    public String kind;

    private boolean isRead;


    private ArrayList attachments;

    public int compareTo(Object other) {
        return compareByDate((BriefingItem) other);
    }

    /**
     * Compares only the calendar day, so two items posted on the same day give 0. If either
     * postDate cannot be parsed, as with the empty default, the stack trace is printed and 0 is
     * returned, so such items sort as equal to everything.
     */
    public int compareByDate(BriefingItem item) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return dateFormat.parse(this.postDate).compareTo(dateFormat.parse(item.postDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setPostDate(String date) {
        Date parsed = null;

        try {
            // Expects month/day/year, a 12-hour clock and an AM/PM marker. On any failure,
            // including null input, the trace is printed and postDate keeps its previous value.
            parsed = (new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a")).parse(date);
            // Keeps only the day and drops the time of day.
            this.postDate = (new SimpleDateFormat("yyyy-MM-dd").format(parsed));
        } catch (Exception except) {
            except.printStackTrace();
        }

    }

    public void setBody(String body) {
        // Turns each two-character backslash-n sequence into a real line break; a null body throws
        // NullPointerException.
        this.body = body.replace("\\n", "\n");
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BriefingItem(ItemType itemType) {
        this.itemType = itemType;
        // Empty strings rather than nulls let callers read these fields without null checks.
        this.title = "";
        this.caption = "";
        this.category = "";
        this.source = "";
        this.id = -1;
        this.headline = "";
        this.summary = "";
        this.postDate = "";
        this.postedDateCaption = "";
        this.sourceName = "";
        this.body = "";
        this.imageUrl = "";

        this.linkText = "";
        this.section = "";
        this.region = "";
        this.rank = "";
        this.url = "";
        this.tag = "";
        this.subtitle = "";
        this.footer = "";
        this.language = "";

        this.startDate = "";
        this.endDate = "";
        this.author = "";
        this.photoUrl = "";

        this.location = "";
        this.priority = "";
        this.status = "";
        this.kind = "";

        this.groups = "";
        this.isRead = false;

        this.attachments = new ArrayList();
    }

    public BriefingItem(BriefingGroup group) {
        this(ItemType.NormalItem);
        // Needs the application singleton to exist before this constructor runs.
        Resources resources = IsoTodayApp.getInstance().getResources();
        this.calendarTimeFormat = new SimpleDateFormat(resources.getString(R.string.calendar_time_format));
        this.calendarDayFormat = new SimpleDateFormat(resources.getString(R.string.calendar_day_format));
        this.todayTimeFormat = new SimpleDateFormat(resources.getString(R.string.today_time_format));
        this.calendarInputFormat = new SimpleDateFormat(resources.getString(R.string.calendar_input_format));
        this.group = group;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

}
