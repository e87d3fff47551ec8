package app.briefing3;

/**
 * Told when the daily briefings have been loaded; the selection's filterItems hold the briefings.
 */
public interface BriefingsListener {
    void onBriefingsLoaded(FilterSelection selection);
}
