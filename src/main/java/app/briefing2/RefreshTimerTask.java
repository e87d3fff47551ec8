package app.briefing2;

import android.view.View;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread, so the refresh is posted to the UI thread.
 */
class RefreshTimerTask extends TimerTask{
    final DailyBriefingFragment fragment;
    final View rootView;
    RefreshTimerTask(DailyBriefingFragment fragment, final View rootView0){
        this.fragment = fragment;
        rootView = rootView0;
    }
    @Override
    public void run() {
        fragment.activity3.runOnUiThread(new RefreshRunnable(this));
    }
}
