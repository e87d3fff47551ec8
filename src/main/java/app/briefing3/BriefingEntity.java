/*
 * Turns one briefing record from a JSON object into a flat object with a parsed post date and a
 * display caption. The constructor reads each key in its own try block, so a missing or malformed
 * key is logged and leaves only that field at its default while the rest still load. The three
 * formatters are static and shared by every instance.
 */
package app.briefing3;

import android.util.Log;

import app.briefing2.DailyBriefingAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BriefingEntity {
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, MMM dd");
    private static final SimpleDateFormat timeSuffixFormat = new SimpleDateFormat(", MMM dd");

    public long briefingId;
    public String documentId;
    public Date postedDate;
    public String postedCaption;
    public String title;
    public String summary;
    public String url;
    public boolean important;
    public DailyBriefingAdapter.ViewType headerStyle;
    public String groups;

    public BriefingEntity(JSONObject json) {
        // Every entity starts without a header, and headerStyle is not read from the JSON.
        this.headerStyle = DailyBriefingAdapter.ViewType.NoHeader;

        // set document ID
        try {
            this.documentId = json.getString("DocumentID");
        } catch (JSONException e) {
            Log.d("DailyBriefingEntity", "Failure processing json data:" + e.getMessage());
        }

        // set briefing id
        try {
            // A missing ID leaves briefingId at 0.
            this.briefingId = json.getLong("ID");
        } catch (JSONException e) {
            Log.d("DailyBriefingEntity", "Failure processing json data:" + e.getMessage());
        }

        // set Posted on date
        try {
            String postedOn = json.getString("PostedOn");
            // Turns the T between date and time into a space so the text fits the format pattern;
            // replace acts on every T in the string. Any text after the seconds, such as a
            // fraction or a zone, is ignored by parse.
            postedOn = postedOn.replace("T", " ");
            this.postedDate = format.parse(postedOn);
            // If parsing fails, both postedDate and postedCaption stay null.
            this.postedCaption = formatPostedCaption(this.postedDate);
        } catch (ParseException e) {
            Log.d("DailyBriefingEntity", "Failure parsing json data:" + e.getMessage());
        } catch (JSONException e) {
            Log.d("DailyBriefingEntity", "Failure processing json data:" + e.getMessage());
        }

        // set title
        try {
            this.title = json.getString("Title");
        } catch (JSONException e) {
            Log.d("DailyBriefingEntity", "Failure processing json data:" + e.getMessage());
        }

        // set summary
        try {
            this.summary = json.getString("Summary");
        } catch (JSONException e) {
            Log.d("DailyBriefingEntity", "Failure processing json data:" + e.getMessage());
        }

        // set groups
        try {
            this.groups = json.getString("Groups");
        } catch (JSONException e) {
            Log.d("DailyBriefingEntity", "Failure processing json data:" + e.getMessage());
        }

        // set url
        try {
            this.url = json.getString("Url");
        } catch (JSONException e) {
            Log.d("DailyBriefingEntity", "Failure processing json data:" + e.getMessage());
        }
    }

    /**
     * Compares the weekday-month-day text of the date with the same text for now and for this time
     * yesterday. On a match it swaps the weekday for Today or Yesterday; otherwise it keeps the
     * weekday form.
     */
    private String formatPostedCaption(Date date) {
        String res = dayFormat.format(date);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        Date yesterday = calendar.getTime();

        if (res.equals(dayFormat.format(new Date()))) {
            res = "Today" + timeSuffixFormat.format(date);
        }
        else if (res.equals(dayFormat.format(yesterday))) {
            res = "Yesterday" + timeSuffixFormat.format(yesterday);
        }

        return res;
    }

}
