package app.briefing3;

import app.event.PageView;

/**
 * Holds the page fragment a PageConfig created for its page; empty until getFragment fills it.
 * The same value is read as getEvent(), get() and getPage().
 */
public class FragmentHolder {
    private PageView event;

    public FragmentHolder() {
    }

    public PageView getEvent() {
        return this.event;
    }

    public void setEvent(PageView event) {
        this.event = event;
    }

    public PageView get() {
        return this.event;
    }

    public PageView getPage() {
        return this.event;
    }
}
