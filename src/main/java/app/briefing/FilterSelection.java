/*
 * Pairs a briefing group with a selected flag.
 */
package app.briefing;

import app.briefing3.BriefingGroup;

public class FilterSelection {
    public BriefingGroup group;
    public boolean selected;
}
