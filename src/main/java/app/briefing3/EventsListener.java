package app.briefing3;

/**
 * Told when the calendar events have been loaded; the selection's items hold the events.
 */
public interface EventsListener {
    void onEventsLoaded(BriefingSelection selection);
}
