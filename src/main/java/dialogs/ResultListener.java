package dialogs;

/**
 * Callback a picker invokes with its PopupResult on OK or cancel.
 */
public interface ResultListener {
    void onResult(PopupResult result);
}
