/*
 * Provides a base page fragment. It registers itself with the hosting BaseActivity, picks a narrow
 * or wide layout from the "selected_layout" preference and the screen size, and attaches or
 * removes click listeners on the toolbar menu views and the search view through configureMenu.
 * setupSwipeRefresh hooks up a SwipeRefreshLayout so that a pull asks several data managers to
 * reload, with refreshTarget as their target, and then calls onDataRefreshed. The PageView,
 * MainListener and ResultListener callbacks are empty here so that subclasses can override them.
 * onDestroyView calls configureMenu with blank=true, which removes the listeners while the view
 * still exists.
 */
package app.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.alerts.AlertsManager;
import app.alerts.ActiveEventsManager;
import app.alerts.AlertsManager3;
import app.alerts.DataManager;
import app.alerts.GridStatusManager;
import app.briefing3.PageRegistry;
import app.host.BaseActivity;
import app.touch.MainListener;
import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import dialogs.BaseDialogFragment;
import dialogs.PopupResult;
import dialogs.ResultListener;

import java.util.Date;

public class BaseMarketFragment extends Fragment implements PageView, View.OnClickListener, ResultListener, MainListener {
    protected int wideLayoutId;
    protected int narrowLayoutId;
    protected View rootView;
    protected float refreshThreshold;
    protected Date lastRefresh;
    protected View containerView;
    protected boolean refreshing;
    protected int expandSearchDuration;
    protected int toolbarTextColor;
    protected boolean toolbarHidden;
    /**
     * Set to true by configureMenu after it attaches click listeners and cleared when it removes
     * them; while it is true, calls that attach do nothing.
     */
    protected boolean listenersAttached = false;
    protected SwipeRefreshLayout swipeLayout;
    protected int pageLayoutId;
    protected PageRegistry.PageIndex tabType;
    public boolean animateTransitions = true;
    protected BaseActivity activity;
    protected float lastAlpha = -1;
    protected BaseDialogFragment popupDialog;
    /**
     * Passed as the callback target to each data manager on a swipe refresh; nothing in this class
     * assigns it.
     */
    protected MainPageBase refreshTarget;

    /**
     * className must name a Fragment that also implements PageView, or the cast throws
     * ClassCastException. The tab type is set on the new instance, not passed in an arguments
     * Bundle.
     */
    public static PageView newInstance(Context context, String className, PageRegistry.PageIndex tabType) {
        PageView f = (PageView) Fragment.instantiate(context, className, null);
        f.setTabType(tabType);
        return f;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {
        // A custom animation is loaded only while animateTransitions is true and only for a
        // nonzero resource id; otherwise the result from super is used.
        if (animateTransitions && nextAnim != 0) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the transition ends, a MainActivity host clears its touch listeners;
                    // any other host is left alone.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).setTouchListeners(null, false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            return anim;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast to BaseActivity, so any other host throws ClassCastException. The same
        // cast and registerFragment call also run in onResume.
        activity = (BaseActivity) getActivity();
        activity.registerFragment(this);
    }

    // Subclasses must provide their own view.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        throw null;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = (BaseActivity) getActivity();
        activity.registerFragment(this);
    }

    @Override
    public void onDestroyView() {
        // This runs before super so that getView() still returns the view. blank=true removes the
        // listeners and resets listenersAttached, so a later attaching call works again.
        configureMenu(getView(), true);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The anonymous refresh listener holds a reference to this fragment, so it is removed when
        // the fragment leaves its activity.
        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(null);
        }
    }

    public void handleTouch(MotionEvent event) {

    }

    /**
     * When attaching, each view in viewIds that has no click listener yet gets this fragment as
     * its listener, and the search view gets its callbacks. This is skipped once listenersAttached
     * is true. With blank=true the method always runs and removes the listeners instead. Ids
     * missing from the current layout are skipped, so the same list works for every page layout.
     */
    protected void configureMenu(View view, boolean blank) {
        if (!listenersAttached || blank) {
            int [] viewIds = new int[]{R.id.menu_refresh, R.id.menu_info, R.id.menu_search, R.id.searchView, R.id.searchBarLight, R.id.menu_filter};
            SearchView sv = (SearchView) view.findViewById(R.id.searchView);
            if (sv != null) {
                // Blanking removes only the query focus listener; the close, search-click and
                // query-text listeners set below stay on the search view.
                if (blank) {
                    sv.setOnQueryTextFocusChangeListener(null);
                } else {
                    sv.setOnFocusChangeListener(null);
                    sv.setOnClickListener(null);
                    sv.setOnCloseListener(new SearchView.OnCloseListener() {
                        @Override
                        public boolean onClose() {
                            return false;
                        }
                    });
                    sv.setOnSearchClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                        }
                    });
                    sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextChange(String newText) {

                            return false;
                        }

                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            sv.clearFocus();

                            // The search button shows the active icon only when the query is not
                            // empty: "wind" gives ico_search_active and "" gives ico_search.
                            // Returning false leaves the submit to SearchView's default handling.
                            String queryText = sv.getQuery().toString();
                            ImageView btn = (ImageView) rootView.findViewById(R.id.menu_search);
                            if (btn != null && queryText.length() > 0) {
                                btn.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_search_active));
                            } else if (btn != null) {
                                btn.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_search));
                            }
                            return false;
                        }
                    });
                    sv.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            // On losing focus the same icon rule as on submit is applied, and the
                            // soft keyboard is hidden using the root view's window token. Gaining
                            // focus does nothing.
                            if (!hasFocus) {
                                String queryText = sv.getQuery().toString();
                                ImageView btn = (ImageView) rootView.findViewById(R.id.menu_search);
                                if (btn != null && queryText.length() > 0) {
                                    btn.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_search_active));
                                } else if (btn != null) {
                                    btn.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_search));
                                }

                                InputMethodManager inputManager = (InputMethodManager)
                                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                            }

                        }
                    });

                }

            }
            // hasOnClickListeners does not say who set a listener, so any click listener on these
            // views is removed, not only this fragment's.
            if (blank) {
                for (int i = 0; i < viewIds.length; i++) {
                    View v = view.findViewById(viewIds[i]);
                    if (v != null && v.hasOnClickListeners()) {
                        v.setOnClickListener(null);
                    }
                }
                listenersAttached = false;
            } else {
                // Views that already have a click listener keep it; only the others send their
                // clicks to onClick here.
                for (int i = 0; i < viewIds.length; i++) {
                    View v = view.findViewById(viewIds[i]);
                    if (v != null && !v.hasOnClickListeners()) {
                        v.setOnClickListener(this);
                    }
                }
                listenersAttached = true;
            }
        }

    }

    /**
     * "1" forces the wide layout and "2" forces the narrow one. "0", or any other value, uses the
     * wide layout only on a large screen. The host is cast to MainActivity for the preference
     * lookup, exceptions are not caught (unlike selectLayout), and the view is inflated without
     * being attached to vg.
     */
    protected View inflateLayout(LayoutInflater inflater, ViewGroup vg, int narrowLayout, int wideLayout) {
        int id;
        String layoutMode = PreferenceManager.getDefaultSharedPreferences((MainActivity) getActivity()).getString("selected_layout", "0");
        switch (layoutMode) {
            case "0":
            default:
                id = IsoTodayApp.getInstance().isLargeScreen() ? wideLayout : narrowLayout;
                break;
            case "1":
                id = wideLayout;
                break;
            case "2":
                id = narrowLayout;
                break;
        }
        return inflater.inflate(id, vg, false);
    }

    @Override
    public void onClick(View view) {
        // The tag must be a String or null, or the cast throws. The id must have a resource entry
        // name, or the lookup throws. Every name falls through to the empty default case here.
        String name = (String) view.getTag();
        String entryName = getResources().getResourceEntryName(view.getId());
        switch (entryName) {
            default:
                break;
        }
    }

    @Override
    public void onRowAction(View view, PageView fragment) {

    }

    @Override
    public void onRowSelected(View view, PageView fragment) {

    }

    @Override
    public void onRowReleased(View view, PageView fragment) {

    }

    @Override
    public void onResult(PopupResult result) {

    }

    /**
     * INVISIBLE hides the backing plate and the toolbar but keeps their space. toolbarTextColor
     * must hold a color resource id.
     */
    protected void hideToolbar(View container, String colorString) {
        View backingPlate = container.findViewById(R.id.furtherBackgroundColorControl);
        if (backingPlate != null) {
            backingPlate.setVisibility(View.INVISIBLE);
        }
        Toolbar toolbar = (Toolbar) container.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.INVISIBLE);
        }
        TextView title = (TextView) container.findViewById(R.id.toolbarText);
        if (title != null) {
            title.setTextColor(getResources().getColor(toolbarTextColor));
        }
    }

    @Override
    public void setTabType(PageRegistry.PageIndex type) {
        tabType = type;
    }

    @Override
    public PageRegistry.PageIndex getTabType() {
        return tabType;
    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onPageHidden() {

    }


    public void onToolbarReady(View toolbarFrame, AppCompatActivity activity, boolean attached) {

    }

    /**
     * Uses the same preference rule as inflateLayout but returns the id and accepts any Context.
     * Any exception, such as a non-string value stored under the key, falls back to the narrow
     * layout. For example, "2" on a large screen still gives narrowLayout.
     */
    protected int selectLayout(Context context, int narrowLayout, int wideLayout) {
        int id;
        try {
            String layoutMode = PreferenceManager.getDefaultSharedPreferences(context).getString("selected_layout", "0");
            switch (layoutMode) {
                case "0":
                default:
                    id = IsoTodayApp.getInstance().isLargeScreen() ? wideLayout : narrowLayout;
                    break;
                case "1":
                    id = wideLayout;
                    break;
                case "2":
                    id = narrowLayout;
                    break;
            }
        } catch (Exception ex) {
            id = narrowLayout;
        }
        return id;
    }

    public void setButtonBarHidden(boolean hidden) {
        // containerView must be set before this is called. GONE frees the bar's space, while
        // INVISIBLE would keep it.
        View buttonBar = containerView.findViewById(R.id.mainButtonBar);
        if (buttonBar != null) {
            buttonBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setPopup(BaseDialogFragment frag) {
        popupDialog = frag;
    }

    @Override
    public void reload() {

    }

    public void setNarrowLayoutId(int narrowLayoutId) {
        this.narrowLayoutId = narrowLayoutId;
    }

    public void setupSwipeRefresh(final View page) {
        swipeLayout = (SwipeRefreshLayout) page.findViewById(R.id.swipeLayout);
        // Nothing is wired when the page has no view with the id swipeLayout.
        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // The handler is bound to the calling thread's looper. The runnable
                            // turns the spinner off after page_refresh_slider_view_milliseconds.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swipeLayout.setRefreshing(false);
                                }
                            }, getResources().getInteger(R.integer.page_refresh_slider_view_milliseconds));


                            // Each manager is called with false as its first argument and
                            // refreshTarget as its target; the last call passes null and the
                            // MainActivity singleton instead. onDataRefreshed runs as soon as
                            // these calls return.
                            DataManager.getInstance().load(false, refreshTarget);
                            GridStatusManager.getInstance().fetchGridStatus(false, refreshTarget);
                            AlertsManager3.getInstance().fetchAlerts(false, refreshTarget);
                            ActiveEventsManager.getInstance().loadAlerts(false, refreshTarget);
                            AlertsManager.getInstance(MainActivity.getInstance()).fetchAlerts(false, null, MainActivity.getInstance());
                            onDataRefreshed();
                            swipeLayout.setRefreshing(false);
                        }
                    }
            );
            // The same color is given three times, so the spinner keeps one color as it cycles.
            swipeLayout.setColorSchemeResources(R.color.swipe_refresh_color,
                    R.color.swipe_refresh_color,
                    R.color.swipe_refresh_color);

            swipeLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_icon_background_color);
        }

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public void onDataRefreshed() {

    }

    public void setWideLayoutId(int wideLayoutId) {
        this.wideLayoutId = wideLayoutId;
    }

}
