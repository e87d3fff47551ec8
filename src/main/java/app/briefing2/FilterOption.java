/*
 * One filter checkbox row: its label and whether it is checked.
 */
package app.briefing2;

public class FilterOption {
    public boolean checked;
    public String label;
}
