package app.briefing;

import android.view.MotionEvent;
import android.view.View;

import app.briefing3.BriefingItem;

/**
 * Listener for touch events on the list items.
 */

public interface OnEventTouchListener {

    /**
     * Return true to consume the touch. item is null for status rows.
     */
    boolean onEventTouch(View view, MotionEvent event, int position, BriefingItem item, EventViewHolder holder,  DailyBriefingAdapter.HighlightStyle styles);
}
