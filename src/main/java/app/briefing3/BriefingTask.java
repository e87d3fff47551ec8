/*
 * Async task base that marks started when onPreExecute runs, before the background work.
 */
package app.briefing3;

import android.os.AsyncTask;

public abstract class BriefingTask extends AsyncTask {
    protected boolean started;

    @Override
    protected void onPreExecute() {
        started = true;
        super.onPreExecute();
    }
}
