/*
 * Describes a briefing group with a sort weight, name, label and a rounded background drawn in its
 * color. Groups can be sorted by ascending weight.
 */
package app.briefing3;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.calvaren.IsoToday.R;

public class BriefingGroup implements Comparable {
    public float weight;
    public String name;
    public String label;
    public int colorRes;
    public Drawable background;
    public Boolean selected;

    public BriefingGroup(float weight, String name, String label, int colorRes, Activity activity) {
        this.selected = Boolean.FALSE;
        this.weight = weight;
        this.name = name;
        this.label = label;
        this.colorRes = colorRes;
        this.background = createBackground(colorRes, activity);
    }

    public int compareTo(Object object) {
        // The raw Comparable accepts any object, and passing something other than a BriefingGroup
        // throws ClassCastException.
        return compareByWeight((BriefingGroup) object);
    }

    public int compareByWeight(BriefingGroup group)
    {
        // Lower weight first; the sign is the same whichever group is asked.
        return Float.compare(this.weight, group.weight);
    }

    /**
     * Runs inside the constructor, so an override sees a subclass whose own fields are not yet
     * set. The color is looked up from the resource id, and the single rounded rectangle is
     * wrapped in a LayerDrawable.
     */
    protected Drawable createBackground(int colorRes, Activity activity)
    {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        int color = activity.getResources().getColor(colorRes);
        drawable.setColor(color);

        float radius = activity.getResources().getDimension(R.dimen.daily_briefing_background_corner_radius);
        drawable.setCornerRadius(radius);

        Drawable[] drwList = { drawable };
        LayerDrawable result = new LayerDrawable(drwList);
        return result;
    }

}
