/*
 * Timer task whose runs on the timer's own thread post a RefreshRunnable to the activity's UI
 * thread, where view and adapter work must happen.
 */
package app.briefing2;

import android.view.View;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask{
    final DailyBriefingFragment fragment;
    final View rootView;
    RefreshTimerTask(DailyBriefingFragment fragment, final View rootView){
        this.fragment = fragment;
        this.rootView = rootView;
    }
    @Override
    public void run() {
        fragment.mainActivity.runOnUiThread(new RefreshRunnable(this));
    }
}
