/*
 * Re-exposes three view ids from the generated R class under the names used elsewhere.
 */
package app.ids;

import com.calvaren.IsoToday.R;

public abstract class ViewIds {

    public final static int primaryViewId = R.id.primary_view_id;
    public final static int secondaryViewId = R.id.secondary_view_id;
    public final static int tertiaryViewId = R.id.tertiary_view_id;



}
