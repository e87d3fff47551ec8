package app.briefing3;

import app.event.PageView;

/**
 * Holds the page fragment a PageConfig created for its page; empty until getFragment fills it.
 * The same value is read as get() and getPage().
 */
public class FragmentHolder {
    private PageView page;

    public FragmentHolder() {
    }

    public void setPage(PageView page) {
        this.page = page;
    }

    public PageView get() {
        return this.page;
    }

    public PageView getPage() {
        return this.page;
    }
}
