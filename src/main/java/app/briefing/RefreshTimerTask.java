package app.briefing;

import android.view.View;

import java.util.TimerTask;

/**
 * 
 * Timer task that runs the calendar refresh on the UI thread.
 */
class RefreshTimerTask extends TimerTask {
	
	final CalendarFragment fragment;
	final View view;

	RefreshTimerTask(CalendarFragment fragment, View view) {
		super();
		this.fragment = fragment;
		this.view = view;
	}
	
	@Override
	public void run() {
		// This runs on the Timer thread, so the refresh is posted to the UI thread, where views
		// may be changed.
		this.fragment.mainActivity.runOnUiThread(new RefreshRunnable(this));
	}

}
