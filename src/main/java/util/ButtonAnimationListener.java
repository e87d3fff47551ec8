package util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.calvaren.IsoToday.MainActivity;

/**
 * Ends a button bar animation: the target view gets its final visibility and the activity may
 * navigate again. The fields are set before each run.
 */
public class ButtonAnimationListener extends AnimatorListenerAdapter {
    public MainActivity activity;
    public View targetView;
    public int finalVisibility;

    @Override
    public void onAnimationEnd(Animator animation) {
        if (targetView != null) {
            targetView.setVisibility(finalVisibility);
        }
        if (activity != null) {
            activity.navigating = false;
        }
    }
}
