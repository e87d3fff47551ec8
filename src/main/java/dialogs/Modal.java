package dialogs;

/**
 * Marks a popup or popup content that handles its own buttons; PopupDialogFragment then leaves
 * btnCancel and closeIcon alone.
 */
public interface Modal {
}
