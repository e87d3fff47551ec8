package app.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.event.PageView;
import app.touch.ButtonTouchListener;
import app.touch.MainListener;

/**
 * Makes a chart or link bar touchable: touchSurface gets the tag and a ButtonTouchListener. While
 * pressed, target shows selectedBackground; on release its own background comes back. A tap calls
 * listener.onRowAction(touchSurface, host), which reads the tag (a PageIndex name or a url).
 */
public class ChartTouchHandler implements MainListener {
    protected View touchSurface;
    protected View target;
    protected MainListener listener;
    protected PageView host;
    protected Drawable selectedBackground;
    protected Drawable savedBackground;
    private boolean highlighted;

    public ChartTouchHandler(View touchSurface, View target, MainListener listener, PageView host, String tag, Drawable selectedBackground) {
        this.touchSurface = touchSurface;
        this.target = target;
        this.listener = listener;
        this.host = host;
        this.selectedBackground = selectedBackground;
        if (touchSurface != null) {
            touchSurface.setTag(tag);
            touchSurface.setOnTouchListener(new ButtonTouchListener(this, false));
        }
    }

    @Override
    public void onRowAction(View view, PageView page) {
        if (listener != null) {
            listener.onRowAction(touchSurface, host);
        }
    }

    @Override
    public void onRowSelected(View view, PageView page) {
        if (target != null && selectedBackground != null && !highlighted) {
            savedBackground = target.getBackground();
            target.setBackground(selectedBackground);
            highlighted = true;
        }
    }

    @Override
    public void onRowReleased(View view, PageView page) {
        if (target != null && highlighted) {
            target.setBackground(savedBackground);
            highlighted = false;
        }
    }
}
