package dialogs;

/**
 * Mutable holder; a picker sets value, or null on cancel.
 */
public class PopupResult {
    public Object value;
}
