/*
 * Callbacks a briefing row raises: a long press, and each touch event together with the row's
 * highlight view, holder and HighlightStyle, returning whether the touch is consumed.
 */
package app.briefing2;

import android.view.MotionEvent;
import android.view.View;

import app.briefing3.BriefingEntity;

public interface ItemActionListener
{
    void onItemLongPress(int position, BriefingEntity item);
    boolean onItemTouch(View touchColor, MotionEvent motion,
                                     int position, BriefingEntity data,
                                     DailyBriefingViewHolder holder,
                                     DailyBriefingAdapter.HighlightStyle style);
}
