/*
 * Runs on the UI thread for each timer tick: logs an auto_refresh event under the calendar screen
 * title, then calls onVisibilityChange with the task's view.
 */
package app.briefing;

import com.calvaren.IsoToday.IsoTodayApp;

/**
 * 
 * Logs the automatic refresh and refreshes the calendar content.
 */
class RefreshRunnable implements Runnable {
	
	final RefreshTimerTask task;

	
	RefreshRunnable(RefreshTimerTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		IsoTodayApp.getInstance().logEvent(task.fragment.getActivity(), app.briefing.CalendarFragment.screenTitle, "auto_refresh", "Automatic graph refresh from timer", "");
		this.task.fragment.onVisibilityChange(this.task.view, true);
	}

}
