/*
 * Holds the views of one briefing row or notice row and forwards the row's touch gestures to an
 * ItemActionListener. The constructor looks up every known id in the inflated layout and leaves
 * null any view that layout lacks. bindItem then attaches fresh long-press and touch listeners
 * that report the bound position and briefing along with this holder's own HighlightStyle.
 */
package app.briefing2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.briefing3.BriefingEntity;

import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Widgets.FlowLayout;

public class DailyBriefingViewHolder extends RecyclerView.ViewHolder {

    /**
     * The listeners are replaced on every bind, so a recycled holder reports the position and item
     * it currently shows; item may be null for notice rows. Nothing is attached when the layout
     * has no touchSurface.
     */
    public void bindItem(int position, BriefingEntity item, final ItemActionListener listener) {
        this.position = position;
        if (touchSurface != null) {
            touchSurface.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongPress(position, item);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            touchSurface.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motion) {
                    // The listener's return value decides whether this touch event is consumed.
                    return listener.onItemTouch(touchColor, motion, position, item, DailyBriefingViewHolder.this, highlight);
                }
            });
        }

    }

    public View rootView;
    public TextView titleView;
    public TextView dateView;
    public ImageView alertIcon;
    public TextView noticeTitleView;
    public ImageView noticeIconView;
    public TextView linkOutView;
    public ImageView touchSurface;
    public View touchColor;
    /**
     * Created once per holder and passed to every touch callback, so the highlight state stays
     * with the holder across rebinds.
     */
    private final DailyBriefingAdapter.HighlightStyle highlight;
    public FlowLayout groupsLayout;
    public DailyBriefingAdapter.ViewType viewType;
    private int position;

    public DailyBriefingViewHolder(View view, DailyBriefingAdapter.ViewType viewType) {
        super(view);
        rootView = view;
        titleView = (TextView)view.findViewById(R.id.itemTitle);
        dateView = (TextView)view.findViewById(R.id.itemDateText);
        alertIcon = (ImageView)view.findViewById(R.id.itemAlertIcon);
        linkOutView = (TextView)view.findViewById(R.id.linkOutText);
        groupsLayout = (FlowLayout)view.findViewById(R.id.groupsLayout);
        noticeTitleView = (TextView)view.findViewById(R.id.noticeTitle);
        noticeIconView = (ImageView)view.findViewById(R.id.noticeIcon);
        touchSurface = (ImageView)view.findViewById(R.id.touchSurface);
        touchColor = view.findViewById(R.id.touchColor);
        highlight = new DailyBriefingAdapter.HighlightStyle();

        this.viewType = viewType;
    }
}
