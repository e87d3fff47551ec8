/*
 * Passes a page's fragment registration and its row action, selection and release events unchanged
 * to the MainActivity it was built for.
 */
package app.host;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.event.PageView;
import com.calvaren.IsoToday.MainActivity;

/**
 * Hands the row events and fragment registration of a page to its host activity.
 */
public class ActionRouter {
    private final MainActivity activity;

    private ActionRouter(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so routers are made only here, and each call makes a new router
     * bound to the given activity.
     */
    public static ActionRouter forActivity(MainActivity activity) {
        return new ActionRouter(activity);
    }

    public void register(Fragment fragment) {
        activity.registerFragment(fragment);
    }

    public void onRowAction(View view, PageView page) {
        activity.onRowAction(view, page);
    }

    public void onRowSelected(View view, PageView page) {
        activity.onRowSelected(view, page);
    }

    public void onRowReleased(View view, PageView page) {
        activity.onRowReleased(view, page);
    }
}
