/*
 * Runs on the UI thread for each timer tick: logs an auto-refresh event under the briefing screen
 * title, then asks the fragment to reload through onVisibilityChange.
 */
package app.briefing2;

import com.calvaren.IsoToday.IsoTodayApp;

class RefreshRunnable implements Runnable {
    final RefreshTimerTask timerTask;
    RefreshRunnable(RefreshTimerTask task){
        this.timerTask = task;
    }
    @Override
    public void run() {
        IsoTodayApp.getInstance().logEvent(timerTask.fragment.getActivity(), DailyBriefingFragment.screenTitle, "auto_refresh", "Automatic graph refresh from timer", "");
        timerTask.fragment.onVisibilityChange(timerTask.rootView,true);
    }
}
