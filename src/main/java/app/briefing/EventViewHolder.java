/*
 * Holds the child views of one inflated calendar row and connects its touch surface to an
 * OnEventTouchListener. The constructor looks up every known view id, and findViewById returns
 * null for ids the inflated layout lacks, so header, event, status and refreshing rows each fill
 * only some fields and callers check them for null. bind records the row position and replaces the
 * touch listener. Each touch then reports the color view, position, item, this holder and the
 * holder's HighlightStyle.
 */
package app.briefing;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaren.IsoToday.R;

import app.briefing3.BriefingItem;

public class EventViewHolder extends RecyclerView.ViewHolder {

    private int adapterPosition;

    View rootView;

    public View colorView;
    public ImageView touchSurface;

    public TextView titleView;
    public TextView timeView;
    public TextView dateView;

    public TextView categoryView;

    private final DailyBriefingAdapter.HighlightStyle styleHolder;
    public TextView noticeView;

    /**
     * itemType, hasDivider and isHeader are fixed at creation by the adapter's onCreateViewHolder.
     */
    public DailyBriefingAdapter.ItemType itemType;
    public boolean hasDivider;
    public boolean isHeader;

    public EventViewHolder(View pageView, DailyBriefingAdapter.ItemType type, boolean header, boolean divider) {

        super(pageView);
        rootView = pageView;

        itemType = type;

        categoryView = pageView.findViewById(R.id.txtCategory);
        timeView = pageView.findViewById(R.id.txtCalTime);

        titleView = pageView.findViewById(R.id.txtCalTitle);
        noticeView = pageView.findViewById(R.id.noticeTitle);

        dateView = pageView.findViewById(R.id.itemDateText);

        touchSurface =  pageView.findViewById(R.id.touchSurface);
        colorView = pageView.findViewById(R.id.touchColor);
        hasDivider = divider;
        isHeader = header;

        // One HighlightStyle per holder, so listener state follows the recycled view, not the item.
        styleHolder = new DailyBriefingAdapter.HighlightStyle();


    }

    public void bind(final int position, final BriefingItem item, final OnEventTouchListener listener) {

        adapterPosition = position;


        // Rows without a touch surface get no listener; the listener's return value tells the view
        // whether the touch was consumed, and item is null for status rows.
        if (null != touchSurface ) {
            touchSurface.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return listener.onEventTouch(colorView, event, position ,item,EventViewHolder.this, styleHolder);
                }

            });
        }

    }


}
