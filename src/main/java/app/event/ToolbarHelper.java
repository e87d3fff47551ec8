/*
 * Configures the toolbar for a page. initViewStateFor finds a Toolbar and installs it as the
 * support action bar. updateActionBar then picks a PageConfig (the one given, the current
 * screen's, or the main home page's) and calls fixUpToolbar, which sets the title, colors, icon
 * visibility and tab strip before the action bar's back and title flags are set. Hidden icons
 * become INVISIBLE with zero width. initViewStateFor and fixUpToolbar report exceptions through
 * Analytics.logError instead of throwing.
 */
package app.event;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.host.Analytics;
import app.host.BaseActivity;
import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.google.android.material.tabs.TabLayout;

public abstract class ToolbarHelper {

    /**
     * Same as initViewStateFor with no PageConfig, so the page is taken from the registry.
     */
    public static void initializeViewState(PageView fragment, View v, AppCompatActivity activity,  boolean showBack, boolean hideInfo, String title) {
        initViewStateFor(null, fragment, v, activity, showBack, hideInfo, title);
    }

    /**
     * The toolbar is looked up in the given view first, then in fragment.getParentFragment().getView(), then in the
     * activity. Any exception is logged and swallowed, so a failure can leave the toolbar partly
     * set up but never reaches the caller.
     */
    public static void initViewStateFor(PageConfig pageConfig, PageView fragment, View v, AppCompatActivity activity,  boolean showBack, boolean hideInfo, String title) {
        try {
            boolean isMain = activity instanceof MainActivity;
            Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);

            if (fragment.getParentFragment() != null && toolbar == null && fragment.getParentFragment().getView() != null) {
                toolbar = (Toolbar) fragment.getParentFragment().getView().findViewById(R.id.toolbar);
            }
            if (toolbar == null) {
                toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            }
            if (toolbar != null) {
                activity.setSupportActionBar(toolbar);
            }
            // v is passed on unchanged. A toolbar found in the parent or the activity is used only
            // through setSupportActionBar above, because updateActionBar looks only in v.
            updateActionBar(pageConfig, fragment, v, showBack, hideInfo, title);
            // Screen tracking is reached only when no earlier step threw.
            Analytics.trackScreen(activity);
        } catch (Exception ex) {
            Analytics.logError("Initialize View State", activity, ex);
        }
    }

    /**
     * Null views are ignored. Hiding sets INVISIBLE and width 0, so the view stays in the
     * hierarchy but takes no horizontal space; showing restores WRAP_CONTENT. The view must
     * already have layout params, since they are edited in place.
     */
    protected static void setViewVisible(View view, boolean visible) {
        if (view != null) {
            ViewGroup.LayoutParams rl = view.getLayoutParams();
            if (visible) {
                view.setVisibility(View.VISIBLE);
                rl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                view.setVisibility(View.INVISIBLE);
                rl.width = 0;
            }
            view.setLayoutParams(rl);
        }
    }

    /**
     * pageView must be a Fragment attached to a MainActivity, or the casts throw. With a tab type,
     * the page is the registry entry for the activity's current screen and the layout is the tab
     * type. Without one, the main home page and its own layout id are used. A non-null fromPage
     * replaces the registry lookup in both cases.
     */
    protected static void updateActionBar(PageConfig fromPage, PageView pageView, View v, boolean showBack, boolean hideInfo, String titleText) {
        Fragment fragment = (Fragment) pageView;

        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        MainActivity ma = (MainActivity) activity;

        Toolbar toolBar = null;
        if (v != null) {
            toolBar = (Toolbar) v.findViewById(R.id.toolbar);
        }
        PageConfig page = null;
        PageRegistry.PageIndex layout = null;
        if (pageView != null && pageView.getTabType() != null) {
            page = fromPage == null ? (PageConfig) PageRegistry.getInstance().pages.get(ma.getCurrentScreen()) : fromPage;
            layout = pageView.getTabType();
        } else {
            page = fromPage == null ? (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.MAIN_HOME_INDEX) : fromPage;
            layout = page.getLayoutId();
        }

        ToolbarHelper.fixUpToolbar(page, fragment, ma, v, layout, toolBar, hideInfo, titleText);
        // Back navigation is on when showBack is set or when the back stack count is above zero.
        boolean backNavigation = activity.getSupportFragmentManager().getBackStackEntryCount() > 0 || showBack;
        // The toolbar is installed only when v contains one; otherwise the action bar already set
        // is kept.
        if (toolBar != null) {
            activity.setSupportActionBar(toolBar);
        }
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(backNavigation);
            ab.setDisplayShowHomeEnabled(backNavigation);
            ab.setHomeButtonEnabled(backNavigation);
            // The built-in title is turned off and cleared; fixUpToolbar shows the page title in
            // the toolbarText view instead.
            ab.setDisplayShowTitleEnabled(false);

            ab.setTitle(null);
        }

    }

    /**
     * Reads the filter caption (default "Filter"), the filter-button flag (default false) and the
     * display title (default page.getTitle()) from the page arguments. A non-null title replaces
     * the display title. All view changes happen only when v is non-null, and views are searched
     * in v first, then in the parent fragment's view, then in the activity.
     */
    public static void fixUpToolbar(PageConfig page, Fragment fragment, BaseActivity activity, View v, PageRegistry.PageIndex layout, Toolbar toolBar, boolean hideIcon, String title) {
        try {

            String filterCaption = (String)page.getArgument(PageRegistry.PageProperty.filter_caption, "Filter");
            boolean showFilter = (boolean)page.getArgument(PageRegistry.PageProperty.do_show_filter_button, false);
            String pageTitle = (String)page.getArgument(PageRegistry.PageProperty.display_title, page.getTitle());
            if (title != null) {
                pageTitle = title;
            }
            View backingPlate = null;
            if (v != null) {

                Fragment pageFragment = (Fragment) page.getFragment(activity).get();
                TextView titleView = (TextView) v.findViewById(R.id.toolbarText);
                // When v has no toolbarText, the activity's view is searched.
                if (titleView == null) {
                    try {
                        titleView = (TextView) activity.findViewById(R.id.toolbarText);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (titleView != null) {
                    titleView.setTextColor(page.getTitleColor());
                    // The title is parsed as HTML, so markup in display_title or in the title
                    // argument is rendered.
                    titleView.setText(Html.fromHtml(pageTitle));
                    titleView.setVisibility(View.VISIBLE);
                }

                if (toolBar == null) {

                    toolBar = (Toolbar) v.findViewById(R.id.toolbar);

                }
                backingPlate = v.findViewById(R.id.furtherBackgroundColorControl);
                // When the toolbar falls back to fragment.getParentFragment().getView(), the backing plate is taken
                // from the same view. Each one still falls back to the activity on its own.
                if (fragment.getParentFragment() != null && toolBar == null && fragment.getParentFragment().getView() != null) {
                    toolBar = (Toolbar) fragment.getParentFragment().getView().findViewById(R.id.toolbar);
                    backingPlate = fragment.getParentFragment().getView().findViewById(R.id.furtherBackgroundColorControl);
                }

                if (toolBar == null) {
                    toolBar = (Toolbar) activity.findViewById(R.id.toolbar);
                }
                if (backingPlate == null) {
                    backingPlate = activity.findViewById(R.id.furtherBackgroundColorControl);
                }
                // The tab strip is always looked up in the activity, never in v.
                TabLayout tabs = (TabLayout) activity.findViewById(R.id.marketTabs);

                if (toolBar != null) {
                    ImageView settingsIcon = (ImageView) toolBar.findViewById(R.id.menu_settings);
                    ProgressBar refreshingIcon = (ProgressBar) toolBar.findViewById(R.id.menu_refreshing);
                    ImageView refreshIcon = (ImageView) toolBar.findViewById((R.id.menu_refresh));
                    FrameLayout alertIcon = (FrameLayout) toolBar.findViewById(R.id.menu_alert);
                    ImageView infoIcon = (ImageView) toolBar.findViewById(R.id.menu_info);
                    ImageView searchIcon = (ImageView) toolBar.findViewById(R.id.menu_search);
                    ImageView tweetIcon = (ImageView) toolBar.findViewById(R.id.menu_tweet);
                    TextView filterIcon = (TextView) toolBar.findViewById(R.id.menu_filter);

                    // The background comes from the page's toolbar color resource.
                    toolBar.setBackgroundResource(page.getToolbarColorRes());
                    if (filterIcon != null) {
                        TextView filterCaptionView = filterIcon.findViewById(R.id.filterCaption);
                        if (filterCaptionView != null) {
                            // The caption is parsed as HTML like the title, and the filter view
                            // itself is shown only when do_show_filter_button is true.
                            filterCaptionView.setText(Html.fromHtml(filterCaption));
                        }
                        setViewVisible(filterIcon, showFilter);
                    }

                    boolean showAlert = false;
                    // On a large screen the settings and alert icons are always hidden; otherwise
                    // they follow the page flags. For example, a page with hasAlertIcon true shows
                    // the alert icon on a small screen but not on a large one.
                    if (IsoTodayApp.getInstance().isLargeScreen()) {
                        showAlert = false;
                        setViewVisible(settingsIcon, false);
                    } else {
                        setViewVisible(settingsIcon, page.hasSettingsIcon());
                        showAlert = page.hasAlertIcon();
                    }

                    setViewVisible(alertIcon, showAlert);
                    // The refreshing spinner is always hidden here. The info icon is hidden when
                    // hideIcon is set, even if the page has one.
                    setViewVisible(refreshingIcon, false);
                    setViewVisible(refreshIcon, page.hasRefreshIcon());
                    setViewVisible(infoIcon, hideIcon ? false : page.hasInfoIcon());
                    setViewVisible(searchIcon, page.hasSearchIcon());
                    setViewVisible(tweetIcon, page.hasTweetIcon());

                }
                if (backingPlate != null) {
                    // This backing plate may come from v, the parent's view or the activity,
                    // depending on which lookup found one first.
                    backingPlate.setBackgroundResource(page.getBackgroundColorRes());
                }

                //Show tabs on the prices page, unless on a large screen or a title is given
                if (tabs != null && !IsoTodayApp.getInstance().isLargeScreen() && ((MainActivity) activity).getCurrentScreen() == PageRegistry.PageIndex.PRICES_HOME_INDEX && title == null) {
                    tabs.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.INVISIBLE);
                } else if (tabs != null) {
                    tabs.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a page argument of the wrong type failing its cast, is logged
            // here, and the remaining toolbar steps are skipped.
            Analytics.logError("Fix Up Toolbar", activity, ex);
        }
    }



}
