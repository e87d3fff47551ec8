/*
 * Pairs a set of selected ids with a list of items, both starting empty.
 */
package app.briefing3;

import java.util.ArrayList;
import java.util.HashSet;

public class BriefingSelection {
    public HashSet selectedIds;
    public ArrayList items;

    public BriefingSelection() {
        this.selectedIds = new HashSet();
        this.items = new ArrayList();
    }

}
