/*
 * Pairs a set of selected filters with a list of filter items, both starting empty.
 */
package app.briefing3;

import java.util.ArrayList;
import java.util.HashSet;

public class FilterSelection {
    public HashSet selectedFilters;
    public ArrayList filterItems;

    public FilterSelection() {
        this.selectedFilters = new HashSet();
        this.filterItems = new ArrayList();
    }

}
