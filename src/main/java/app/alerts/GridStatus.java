/*
 * Holds one grid status's name, text, order, visibility, icon resource and two colors. It turns
 * drawable names and color strings into Android ids and color ints, with fixed fallbacks when they
 * cannot be resolved.
 */
package app.alerts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.R;

public class GridStatus {
    public String name;
    public String displayText;
    public int severity;
    public int id;
    public double sortOrder;
    public boolean visible;
    public int iconRes;
    public int bgColor;
    public int dotColor;

    public GridStatus() {}

    /**
     * Resolves the icon by drawable name and parses both colors; an unknown name or bad color
     * falls back instead of throwing.
     */
    public GridStatus(
            int id,
            float sortOrder,
            String name,
            String displayText,
            String resourceName,
            int severity,
            String bgColor,
            String dotColor,
            boolean visible
    ) {
        // getIdentifier returns 0 for an unknown name rather than throwing, so that 0 is thrown
        // here to reach the orange fallback.
        var ctx = IsoTodayApp.getAppContext();
        try {
            this.iconRes = ctx.getResources().getIdentifier(resourceName, "drawable", ctx.getPackageName());
            if (this.iconRes == 0) throw new Resources.NotFoundException(resourceName);
        } catch(Exception ex) {
            this.iconRes = ctx.getResources().getIdentifier("ico_status_orange", "drawable", ctx.getPackageName());
        }

        try {
            // A missing '#' is added, so 'FFA300' parses as '#FFA300'; a null or invalid string
            // takes the fallback.
            if ((!bgColor.startsWith("#"))) bgColor = "#" + bgColor;
            this.bgColor = Color.parseColor(bgColor);
        } catch (Exception ex) {
            this.bgColor = Color.parseColor("#FFC044");
        }

        try {
            if ((!dotColor.startsWith("#"))) dotColor = "#" + dotColor;
            this.dotColor = Color.parseColor(dotColor);
        } catch (Exception ex) {
            this.dotColor = Color.parseColor("#FFC044");
        }

        this.sortOrder = sortOrder;
        this.id = id;
        this.name = name;
        this.severity = severity;
        this.displayText = displayText;
        this.visible = visible;
    }

    /**
     * Parses like the constructor, but an invalid value falls back to a light background color.
     */
    public void setBgColor(String color) {
        try {
            if ((!color.startsWith("#"))) color = "#" + color;
            this.bgColor = Color.parseColor(color);
        } catch (Exception ex) {
            this.bgColor = Color.parseColor("#FFF5E4");
        }
    }

    public void setDotColor(String color) {
        try {
            if ((!color.startsWith("#"))) color = "#" + color;
            this.dotColor = Color.parseColor(color);
        } catch (Exception ex) {
            this.dotColor = Color.parseColor("#FFC044");
        }
    }

    /**
     * An unknown drawable name gives 0, which is turned into the orange fallback icon.
     */
    public void setIconRes(String name, Context ctx) {
        try {
            this.iconRes = ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
            if (this.iconRes == 0) throw new Resources.NotFoundException(name);
        } catch(Exception ex) {
            this.iconRes = ctx.getResources().getIdentifier("ico_status_orange", "drawable", ctx.getPackageName());
        }
    }

    /**
     * Starting point for configured and unrecognized statuses: id 0, severity 0, visible, named
     * 'Default'.
     */
    public static GridStatus defaultStatus() {
        return new GridStatus(0, 0, "Default", "Default", "ico_status_orange", 0, "#FFF5E4", "#FFA300", true);
    }

    /**
     * Used when the alert data lists no status; it has the green icon and severity 0.
     */
    public static GridStatus normalStatus() {
        var gs = new GridStatus();
        gs.id = 1;
        gs.name = "Normal";
        gs.displayText = "Normal";
        gs.sortOrder = 0.0f;
        gs.visible = true;
        gs.setDotColor("#FFA300");
        gs.setBgColor("#FFF5E4");
        gs.setIconRes("ico_status_green", IsoTodayApp.getAppContext());
        gs.iconRes = R.drawable.ico_status_green;
        return gs;
    }
}
