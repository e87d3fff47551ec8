/*
 * Builds a filter setting from a JSON object, reading each key on its own and silently ignoring
 * any key that is missing or of the wrong type. It then turns the badge color into a rounded
 * colored drawable using the activity's resources.
 */
package app.briefing3;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.calvaren.IsoToday.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BriefingFilter {
    public int filterId;
    public String module;
    public String name;
    public String description;
    public boolean isActive;
    public int badgeColor;
    public Drawable badge;

    public BriefingFilter(JSONObject json, Activity act) {
        try {
            // Unread numeric and boolean fields keep their Java defaults: filterId 0 and isActive
            // false.
            this.filterId = json.getInt("FilterId");
        } catch (JSONException e) {}

        try {
            this.module = json.getString("Module");
        } catch (JSONException e) {}

        try {
            this.name = json.getString("Name");
        } catch (JSONException e) {}

        try {
            this.description = json.getString("Description");
        } catch (JSONException e) {}

        try {
            this.isActive = json.getBoolean("IsActive");
        } catch (JSONException e) {}

        try {
            // BadgeColor must be text Color.parseColor accepts, such as "#RRGGBB". Other text
            // leaves the filter without a badge.
            this.badgeColor = Color.parseColor(json.getString("BadgeColor"));
            this.badge = createBadge(this.badgeColor, act);
        } catch (JSONException | IllegalArgumentException e) {}
    }

    /**
     * Each call makes a new drawable, so changing one filter's badge does not alter another's. The
     * corner radius comes from the same dimension that the group backgrounds use.
     */
    private Drawable createBadge(int color, Activity act) {
        GradientDrawable res = new GradientDrawable();
        float corners = act.getResources().getDimension(R.dimen.daily_briefing_background_corner_radius);
        res.setCornerRadius(corners);
        res.setColor(color);
        return res;
    }

}
