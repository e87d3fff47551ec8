package app.touch;

import android.view.View;

import app.event.PageView;

/**
 * Receives the touch events of a row, button or link bar: onRowSelected when it is pressed
 * (highlight), onRowReleased when the press ends (restore), onRowAction when it is tapped.
 */
public interface MainListener {
    void onRowAction(View view, PageView page);

    void onRowSelected(View view, PageView page);

    void onRowReleased(View view, PageView page);
}
