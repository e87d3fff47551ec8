package app.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.event.PageView;

/**
 * Turns the raw touch events of a view into MainListener calls: onRowSelected on down,
 * onRowReleased when the touch ends or leaves the view, and onRowAction when it is lifted inside
 * the view (or on down when actionOnDown is set).
 */
public class ButtonTouchListener implements View.OnTouchListener {
    protected MainListener listener;
    /** When true, onTouch reports the events as not consumed. */
    protected boolean passThrough;
    /** Extra pixels around the view that still count as inside. */
    protected int slop;
    protected boolean actionOnDown;
    private boolean pressed;

    public ButtonTouchListener(MainListener listener, boolean passThrough) {
        this(listener, passThrough, 0, false);
    }

    public ButtonTouchListener(MainListener listener, boolean passThrough, int slop, boolean actionOnDown) {
        this.listener = listener;
        this.passThrough = passThrough;
        this.slop = slop;
        this.actionOnDown = actionOnDown;
    }

    private PageView page() {
        return (listener instanceof PageView) ? (PageView) listener : null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(v);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed && !isInside(v, event)) {
                    touchCancel(v);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed && isInside(v, event)) {
                    touchUp(v);
                } else {
                    touchCancel(v);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchCancel(v);
                break;
            default:
                break;
        }
        return !passThrough;
    }

    private boolean isInside(View v, MotionEvent event) {
        Rect r = new Rect(-slop, -slop, v.getWidth() + slop, v.getHeight() + slop);
        return r.contains((int) event.getX(), (int) event.getY());
    }

    /** The press starts: highlight (and act at once when actionOnDown is set). */
    public void touchDown(View v) {
        pressed = true;
        if (listener != null) {
            listener.onRowSelected(v, page());
            if (actionOnDown) {
                listener.onRowAction(v, page());
            }
        }
    }

    /** The press ends inside the view: restore, then act. */
    public void touchUp(View v) {
        boolean wasPressed = pressed;
        pressed = false;
        if (listener != null) {
            listener.onRowReleased(v, page());
            if (wasPressed && !actionOnDown) {
                listener.onRowAction(v, page());
            }
        }
    }

    /** The press ends without a tap: restore only. */
    public void touchCancel(View v) {
        pressed = false;
        if (listener != null) {
            listener.onRowReleased(v, page());
        }
    }
}
