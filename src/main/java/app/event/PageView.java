/*
 * Declares what every page offers: tab type access, show and hide notices, data notices, a title,
 * reload, and the parent-fragment lookup.
 */
package app.event;

import androidx.fragment.app.Fragment;

import app.briefing3.PageRegistry;

public interface PageView {
    void setTabType(PageRegistry.PageIndex type);

    PageRegistry.PageIndex getTabType();

    void onPageHidden();

    void onPageShown();

    void onDataChanged();

    String getPageTitle();

    // Implemented by Fragment itself.
    Fragment getParentFragment();

    void onDataRefreshed();

    public void reload();


}
