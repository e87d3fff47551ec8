package app.briefing3;

/**
 * Told when a BriefingTask has finished its work.
 */
public interface DetailListener {
    void onDetailLoaded(BriefingTask task);
}
