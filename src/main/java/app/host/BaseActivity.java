package app.host;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calvaren.IsoToday.IsoTodayApp;

/**
 * Base of the app's activities. It picks the small or large theme from the detected screen size
 * and keeps the page fragment that registered itself last.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Receives the activity's touch events in addition to the normal handling.
     */
    public interface GestureHandler {
        boolean handleTouchEvent(MotionEvent event);
    }

    /**
     * The page fragment that called registerFragment last (pages register in onCreate and
     * onResume). Null until a page has registered.
     */
    public Fragment currentFragment;

    /**
     * Optional; null when no gesture handling is installed.
     */
    public GestureHandler gestureHandler;

    /**
     * The screen size is detected once per process before the theme is chosen, so the first
     * activity already gets the large theme and layouts on a tablet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IsoTodayApp app = IsoTodayApp.getInstance();
        app.checkLargeScreen(this);
        setTheme(app.getThemeResId());
        super.onCreate(savedInstanceState);
    }

    public void registerFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    public Fragment getActiveFragment() {
        return currentFragment;
    }

    /**
     * Called by subclasses at the end of onPause. Nothing to do at this level.
     */
    protected void afterPause() {
    }
}
