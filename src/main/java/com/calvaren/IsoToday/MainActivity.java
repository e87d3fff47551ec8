/*
 * Hosts the main screen: page fragments from PageRegistry are swapped into the navigation
 * container, and the tab bar, toolbar, alert badges and an animated button bar follow the page
 * shown. Tab taps and notification launches end in navigateScreenNow, which takes the navigating
 * guard, commits a fragment transaction and posts afterNavigation. Back presses pop the stack and
 * post the same step. afterNavigation renders the page through renderScreen unless the page
 * already rendered itself, then releases the guard unless the bar animation is running.
 * currentScreen, renderedScreen, selectedTab and navigating are shared by all these paths.
 * onCreate builds the managers and push registration before the first navigation to the home page.
 */
package com.calvaren.IsoToday;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.alerts.AlertsManager;
import app.alerts.ActiveEventsManager;
import app.alerts.AlertsManager3;
import app.alerts.DataManager;
import app.alerts.GridStatusManager;
import app.briefing3.BriefingTask;
import app.briefing3.CalendarRepository;
import app.briefing3.DetailListener;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.event.MainTabFragment;
import app.event.PageView;
import app.event.ToolbarHelper;
import app.host.Analytics;
import app.host.BaseActivity;
import app.notice.AlertsFragment;
import app.notify.AlertReceiver;
import app.notify.MessageHistoryAdapter;
import app.notify.NotificationPayload;
import app.notify.PushServices;

import com.calvaren.IsoToday.Communications.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import app.about.AboutFragment;
import settings.InitialAnimationActivity;
import app.config.AppConfig;
import util.ButtonAnimationListener;
import app.touch.ButtonTouchListener;
import app.touch.MainListener;
import app.util.NumberParser;

/**
 * Implements MainListener so tab and toolbar taps reach onRowAction, and DetailListener so
 * finished background loads reach onDetailLoaded; most navigation state lives in instance fields
 * that these callbacks share.
 */
public class MainActivity extends BaseActivity implements MainListener, DetailListener {

    /**
     * Set in the constructor rather than in onCreate, so it points at the most recently
     * constructed activity; onBackPressed clears it when the last back press finishes the
     * activity.
     */
    private static MainActivity instance;
    /**
     * Assigned in onCreate; the typeface getters below read it, so they must not run before the
     * first onCreate.
     */
    public static Context appContext;
    /**
     * Typefaces are cached statically, loaded once from the app's assets on first request, and
     * then shared by every later caller.
     */
    private static Typeface arialTypeface;
    private static Typeface futuraBookTypeface;
    private static Typeface futuraMediumTypeface;

    /**
     * Creates the typeface from the asset root on the first call only; later calls return the same
     * cached object.
     */
    public static final Typeface getArialTypeface() {
        if (arialTypeface == null) {
            arialTypeface = Typeface.createFromAsset(appContext.getAssets(), "Arial.ttf");
        }

        return arialTypeface;
    }

    public static MainActivity getInstance() {
        return instance;
    }

    private static void clearInstance() {
        instance = null;
    }

    /**
     * Uses the same lazy pattern as the Arial getter, but reads from the fonts folder of the
     * assets.
     */
    public static final Typeface getFuturaBookTypeface() {
        if (futuraBookTypeface == null) {
            futuraBookTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/futura_book.otf");
        }

        return futuraBookTypeface;
    }

    public static final Typeface getFuturaMediumTypeface() {
        if (futuraMediumTypeface == null) {
            futuraMediumTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/futura_medium.otf");
        }

        return futuraMediumTypeface;
    }

    private final int defaultIndex = 0;
    AudioManager audioManager;
    PageConfig screenFactory;
    /**
     * The page most recently marked current. navigateScreenNow sets it before the transaction
     * (except for the info page) and renderScreen sets it again, so it can run ahead of what is on
     * screen while a navigation is in flight.
     */
    private PageRegistry.PageIndex currentScreen;
    /** The page renderScreen last drew the tab bar and toolbar for, since the navigation began. */
    private PageRegistry.PageIndex renderedScreen;
    /**
     * Created on the first bar animation and reused afterwards; afterNavigation checks whether it
     * has started to decide who releases the navigating guard.
     */
    ValueAnimator buttonBarAnimator;
    Menu optionsMenu;
    /**
     * Read from colour resources in onCreate; updateButtonBar applies them to the selected and
     * unselected tab labels.
     */
    int activeTextColor;
    int inactiveTextColor;
    boolean isTablet = false;
    boolean isLandscape = false;
    boolean skipAnimation = false;
    /**
     * Read by onResume, where a true value forces the alerts path and is then reset to false.
     */
    protected boolean buttonBarHidden = false;
    /**
     * Tab slot of the selected page: 0 home, 1 demand, 2 supply, 3 emissions, 4 prices, 5 alerts,
     * 6 settings, matching the cases in updateButtonBar.
     */
    protected int selectedTab = 0;

    private java.util.Date lastDate = null;

    CalendarRepository calendarRepository;
    View buttonBar;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Guard against overlapping navigations: while it is true, navigateScreenNow ignores requests
     * and onRowAction ignores taps. It is set when a navigation or back press starts. It is
     * cleared by afterNavigation, by renderScreen when the bar needs no animation, or when the bar
     * animation ends.
     */
    public boolean navigating = false;
    LinearLayout contentLayout = null;
    /**
     * Eight slots filled by loadNavDrawables. Slots 0 to 6 follow the tab slots; slot 7 of the
     * active set is the image that makes updateButtonBar also refresh the alerts badge.
     */
    public Drawable activeNavIcons[] = new Drawable[8];
    public Drawable inactiveNavIcons[] = new Drawable[8];

    /**
     * True when the button bar view's tag is "Horizontal". It decides whether height or width is
     * animated, and whether the selected tab gets a background.
     */
    boolean isHorizontalButtonBar = false;
    /**
     * Defaults that hold until onCreate replaces them with the integer resources for hiding and
     * showing the bar.
     */
    int hideDurationMs = 1000, showDurationMs = 1000;
    ButtonAnimationListener animatorListener = null;

    /**
     * Created lazily by refreshAlerts or by the first broadcast alert, and filled by both.
     */
    MessageHistoryAdapter alertsAdapter = null;

    boolean resumeHandled = false;

    Hashtable urlCache;

    /**
     * Runs before onCreate, so it touches only AppConfig, which must already be usable at
     * construction time, and logs the two configured URLs.
     */
    public MainActivity() {
        super();
        instance = this;
        urlCache = new Hashtable();
        String grid_state = AppConfig.getInstance().getString(R.string.url_grid_state_json);
        String co2_reduction = AppConfig.getInstance().getString(R.string.url_co2_percent_reduction_page);
        Log.d("Alerts", "url_grid_state_json: " + grid_state);
        Log.d("Alerts", "url_co2_percent_reduction_page: " + co2_reduction);
    }

    /**
     * Builds the view's rectangle in screen coordinates from getLocationOnScreen plus its size, so
     * the point must also be in screen coordinates, as raw touch positions are.
     */
    private boolean isPointInView(View view, Point p) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains(p.x, p.y);
    }

    /**
     * Any failure, such as a null view whose window token cannot be read, is swallowed, so closing
     * the keyboard never interrupts the caller.
     */
    public void dismissKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception x) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on finger lift, so a drag that ends outside the search field also closes
        // the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            try {
                SearchView searchView = (SearchView) this.findViewById(com.calvaren.IsoToday.R.id.searchView);
                if (searchView != null) {
                    // A lift outside the search field moves focus to the toolbar title, so the
                    // field loses focus before the keyboard is hidden; a lift inside leaves both
                    // alone.
                    if (!this.isPointInView(searchView, new Point(Math.round(ev.getRawX()), Math.round(ev.getRawY())))) {
                        this.findViewById(com.calvaren.IsoToday.R.id.toolbarText).requestFocus();
                        hideKeyboard();
                    }
                } else {
                    // When the layout has no search field, every finger lift hides the keyboard.
                    hideKeyboard();
                }
            } catch (Exception x) {
            }
        }
        // The event is always passed on, so the keyboard handling never consumes a touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Fills a new DisplayMetrics from the default display on each call, so the values follow the
     * current orientation.
     */
    public DisplayMetrics getDisplayMetrics() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * The context must be an Activity, since the cast fails otherwise; the width reported follows
     * the current orientation.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Chooses the large resource when the app reports a large screen, and the small one otherwise.
     */
    private Drawable pickDrawable(Resources resources, int smallResId, int largeResId) {
        if (IsoTodayApp.getInstance().isLargeScreen()) {
            return resources.getDrawable(largeResId);
        }
        return resources.getDrawable(smallResId);
    }

    /**
     * Compares pixel width with height, so a square display counts as portrait.
     */
    private boolean isLandscapeScreen(Context context) {
        return getScreenWidth(context) > getScreenHeight(context);
    }

    public boolean isSkipAnimation() {
        return skipAnimation;
    }

    public boolean isButtonBarHidden() {
        return buttonBarHidden;
    }

    /**
     * Must run before the first updateButtonBar call, which reads both arrays by tab slot;
     * onCreate calls it before the layout is set.
     */
    private void loadNavDrawables() {
        Resources resources = getResources();
        activeNavIcons[0] = pickDrawable(resources, R.drawable.ico_home_nav_active, R.drawable.ico_home_nav_active);
        activeNavIcons[1] = pickDrawable(resources, R.drawable.ico_demand_nav_active, R.drawable.ico_demand_nav_active);
        activeNavIcons[2] = pickDrawable(resources, R.drawable.ico_supply_nav_active, R.drawable.ico_supply_nav_active);
        activeNavIcons[3] = pickDrawable(resources, R.drawable.ico_co2_nav_active, R.drawable.ico_co2_nav_active);
        activeNavIcons[4] = pickDrawable(resources, R.drawable.ico_prices_nav_active, R.drawable.ico_prices_nav_active);
        activeNavIcons[5] = pickDrawable(resources, R.drawable.ico_alert_nav_active, R.drawable.ico_alert_nav_active);
        activeNavIcons[6] = pickDrawable(resources, R.drawable.ico_settings_nav_active, R.drawable.ico_settings_nav_active);
        activeNavIcons[7] = pickDrawable(resources, R.drawable.ico_alert_nav, R.drawable.ico_alert_nav);

        inactiveNavIcons[0] = pickDrawable(resources, R.drawable.ico_home_nav, R.drawable.ico_home_nav);
        inactiveNavIcons[1] = pickDrawable(resources, R.drawable.ico_demand_nav, R.drawable.ico_demand_nav);
        inactiveNavIcons[2] = pickDrawable(resources, R.drawable.ico_supply_nav, R.drawable.ico_supply_nav);
        inactiveNavIcons[3] = pickDrawable(resources, R.drawable.ico_co2_nav, R.drawable.ico_co2_nav);
        inactiveNavIcons[4] = pickDrawable(resources, R.drawable.ico_prices_nav, R.drawable.ico_prices_nav);
        inactiveNavIcons[5] = pickDrawable(resources, R.drawable.ico_alert_nav, R.drawable.ico_alert_nav);
        inactiveNavIcons[6] = pickDrawable(resources, R.drawable.ico_settings_nav, R.drawable.ico_settings_nav);
        inactiveNavIcons[7] = pickDrawable(resources, R.drawable.ico_alert_nav, R.drawable.ico_alert_nav);
    }

    /**
     * A null root means the activity's content view is searched. Passing nullify as true removes
     * the touch listener from every listed view, which onRowAction does while it handles a tap;
     * false installs a fresh ButtonTouchListener on each view found.
     */
    public void setTouchListeners(View root, boolean nullify) {
        if (root == null) {
            root = this.findViewById(android.R.id.content);
        }

        if (root != null) {
            int[] views = {
                    R.id.tabitemHomeText,
                    R.id.tabitemDemandText,
                    R.id.tabitemSupplyText,
                    R.id.tabitemEmissionsText,
                    R.id.tabitemPricesText,
                    R.id.tabitemSettingsText,
                    R.id.tabitemAlertsText,
                    R.id.tabitemHome,
                    R.id.tabitemDemand,
                    R.id.tabitemSupply,
                    R.id.tabitemEmissions,
                    R.id.tabitemPrices,
                    R.id.tabitemSettings,
                    R.id.tabitemAlerts,
                    R.id.tabitemAlerts,
                    R.id.menu_refresh,
                    R.id.menu_info,
                    R.id.menu_search,
                    R.id.menu_settings,
                    R.id.menuAlertTouchSurface,
                    R.id.alertTouchSurface,
            };

            for (int index = 0; index < views.length; index++) {
                int id = views[index];

                // A zero id, or an id absent from this layout, is skipped, so the same list works
                // for both the phone and the tablet layout.
                if (id != 0) {
                    View view = root.findViewById(id);

                    if (view != null) {
                        View.OnTouchListener listener = null;

                        if (!nullify) {
                            listener = new ButtonTouchListener(this, false);
                        }

                        view.setOnTouchListener(listener);
                    }
                }
            }
        }
    }

    /**
     * The adapter is created once with an empty list and is emptied on every call before
     * AlertsManager loads the alerts again. This activity, which implements DetailListener, is
     * passed to the load.
     */
    public void refreshAlerts() {
        if (alertsAdapter == null) {
            ArrayList<NotificationPayload> alertsList = new ArrayList<NotificationPayload>();
            alertsAdapter = new MessageHistoryAdapter(getApplicationContext(), alertsList);
        }

        alertsAdapter.clear();

        AlertsManager.getInstance(this).loadAlerts(false, null, this, true);
    }

    private static void consumeFlag(Boolean isGranted) {
        isGranted.booleanValue();
    }

    /**
     * Registered as a field initializer, so it is in place before the activity starts, as
     * registerForActivityResult requires; the granted flag is handed to consumeFlag.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        consumeFlag(isGranted);
    });

    /**
     * The runtime notification permission exists only from API 33, so older versions skip the
     * request, and it is not asked for again once granted.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    public void hideKeyboard() {
        this.dismissKeyboard(this.getCurrentFocus());
    }

    /**
     * Only alert load tasks are handled; other tasks finish without effect. The badge count is
     * refreshed with no floor, and the alerts screen counts as visible only when the active
     * fragment's class is exactly AlertsFragment.
     */
    @Override
    public void onDetailLoaded(BriefingTask task) {
        if (task instanceof AlertsManager.AlertLoadTask) {
            AlertsManager manager = ((AlertsManager.AlertLoadTask) task).owner;
            String classname = this.getActiveFragment().getClass().getName();
            boolean alertsVisible = AlertsFragment.class.getName().equals(classname);
            View view = this.getActiveFragment().getView();
            this.updateAlertBadges(view, -1, alertsVisible);
        }
    }

    /**
     * Finds and returns the current Fragment
     *
     * @return the fragment of the top back stack entry, or null
     */
    public Fragment getCurrentFragment() {
        Fragment fragment = null;

        try {

            FragmentManager fragmentManager = getSupportFragmentManager();

            if (fragmentManager.getBackStackEntryCount() == 0) {
                return null;
            }
            // The last entry's name is the fragment id that navigateScreenNow stored as text when
            // it added the entry, so it is parsed back and looked up by id. A name that is not a
            // number throws, and the method then returns null.
            String tag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();

            fragment = fragmentManager.findFragmentById(Integer.parseInt(tag));
        } catch (Exception e) {

        }

        return fragment;
    }

    /**
     * Get the identifier of the current screen
     *
     * @return a PageIndex
     */
    public PageRegistry.PageIndex getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Redraws the tab bar, toolbar and button bar for currentScreen, using the page's own bar
     * settings and no animation.
     */
    public void reloadCurrentScreen() {
        this.renderScreen(this.getCurrentScreen(), false, -1, null);
    }


    /**
     * Renders the given page with no animation, no bar override and no orientation;
     * afterNavigation calls it for pages that did not render themselves.
     */
    public void showScreen(PageRegistry.PageIndex index) {
        this.renderScreen(index, false, -1, null);
    }

    /**
     * Updates the selected tab, the toolbar and the button bar for the given page.
     */
    public void renderScreen(PageRegistry.PageIndex index, boolean animate, int hideButtonBarOverride, String orientation)  {
        try {
            // Called first so the registry exists before its pages map is read below.
            PageRegistry.create(this);

            View root = findViewById(android.R.id.content);
            if (index != currentScreen) {
                currentScreen = index;
            }

            // Recording the index in renderedScreen stops afterNavigation from rendering the same
            // page a second time.
            this.setCurrentScreen(index);
            renderedScreen = index;

            boolean hideButtonBar = true;

            // Pages without their own tab keep the previous selectedTab, so a chart opened from
            // the supply tab leaves that tab highlighted.
            switch (index) {
                case MAIN_HOME_INDEX:
                    selectedTab = 0;
                    break;
                case DEMAND_HOME_INDEX:
                    selectedTab = 1;
                    break;
                case SUPPLY_HOME_INDEX:
                    selectedTab = 2;
                    break;
                case EMISSIONS_HOME_INDEX:
                    selectedTab = 3;
                    break;
                case PRICES_HOME_INDEX:
                    selectedTab = 4;
                    break;
                case SETTINGS_HOME_INDEX:
                    selectedTab = 6;
                    break;
                case ALERTS_INDEX:
                    selectedTab = 5;
                    break;
                default:
                    break;
            }

            updateButtonBar(root, selectedTab);
            PageConfig config = (PageConfig) PageRegistry.getInstance().pages.get(index);
            // If the index has no PageConfig, this throws; the outer catch logs it, and nothing
            // after this point is updated.
            PageView pageView = config.getFragment(this).getPage();

            if (pageView != null) {
                IsoTodayApp.getInstance().trackScreen(this, pageView.getPageTitle());
            }

            try {
                ToolbarHelper.initializeViewState(pageView, root, this, false, animate, orientation);
            } catch (Exception x) {
                Analytics.logError("Initialize View State", this, x);
            }

            if (buttonBar != null) {
                // An override of 0 shows the bar and any positive value hides it. A value of -1
                // defers to the page's hide_main_bar_on_tablet or hide_main_bar_on_phone argument,
                // which defaults to false.
                if (hideButtonBarOverride >= 0) {
                    hideButtonBar = hideButtonBarOverride != 0;
                } else {
                    if (IsoTodayApp.getInstance().isLargeScreen()) {
                        hideButtonBar = (Boolean) config.getArgument(PageRegistry.PageProperty.hide_main_bar_on_tablet, false);
                    } else {
                        hideButtonBar = (Boolean) config.getArgument(PageRegistry.PageProperty.hide_main_bar_on_phone, false);
                    }
                }

                // The bar's full size: its height when horizontal, its width when vertical.
                float size = (isHorizontalButtonBar ? getResources().getDimension(R.dimen.horizontal_button_bar_height_small) : getResources().getDimension(R.dimen.vertical_button_bar_width_large));

                // Hiding shrinks the bar from its full size to 0 and leaves it GONE. Showing first
                // makes the bar visible so its growth from 0 can be seen. Example: on a horizontal
                // bar, a page that hides it animates the height from the dimension value to 0 over
                // hideDurationMs.
                if (hideButtonBar && buttonBar.getVisibility() != View.GONE) {
                    animateButtonBar(buttonBar, hideDurationMs, (int) size, 0, View.GONE, isHorizontalButtonBar);
                } else if (!hideButtonBar && buttonBar.getVisibility() != View.VISIBLE) {
                    buttonBar.setVisibility(View.VISIBLE);
                    animateButtonBar(buttonBar, showDurationMs, 0, (int) size, View.VISIBLE, isHorizontalButtonBar);
                } else {
                    // No animation is needed, so the guard is released here rather than when an
                    // animation ends.
                    navigating = false;
                }
			}
        } catch (Exception x){
			Analytics.logError("Initialize View State", this, x);
		}
    }

    /**
     * Adds the page to the back stack without clearing the stack, and uses the normal transition.
     */
    public void navigateToScreen(PageRegistry.PageIndex page) {
        try {
            navigateScreen(page, true, false, false, false, false);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * The view's tag must be the name of a PageIndex constant. A null tag does nothing, and an
     * unknown name throws inside the try and is only printed.
     */
    public void navigateFromTag(View view, boolean skipTransition, boolean addToBackStack, boolean clearBackStack) {

        try {

            String text = (String) view.getTag();
            if (text != null) {
                PageRegistry.PageIndex index = PageRegistry.PageIndex.valueOf(text);
                navigateScreen(index, addToBackStack, false, clearBackStack, false, skipTransition);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * The flag is passed to the settings activity as its SkipInitialAnimation extra; the view
     * argument is not used.
     */
    public void openSettingsActivity(View view, boolean clearBackStackIfShowingSettings) {
        Intent intent = new Intent(this, InitialAnimationActivity.class);
        intent.putExtra("SkipInitialAnimation", clearBackStackIfShowingSettings);
        startActivity(intent);
    }

    /**
     * skipAnimation is passed in the fullScreen position, and the page is never added to the back
     * stack.
     */
    public void navigateWithOptions(PageRegistry.PageIndex index, boolean clearBackStack, boolean showDetailed){
        navigateScreen(index, false, skipAnimation, clearBackStack, showDetailed, false);
    }

    public void navigateScreen(final PageRegistry.PageIndex index, final boolean addToBackStack, final boolean fullScreen, final boolean clearBackStack, final boolean showDetailed, final boolean skipTransition) {
        // Fragment transactions must run on the main thread, so calls from other threads are
        // posted there and this method returns without waiting for them.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    navigateScreenNow(index, addToBackStack, fullScreen, clearBackStack, showDetailed, skipTransition);
                }
            });

            return;
        }

        navigateScreenNow(index, addToBackStack, fullScreen, clearBackStack, showDetailed, skipTransition);
    }

    /**
     * Replaces the displayed page with the given one, either in the navigation
     * container or over the whole content area.
     */
    public void navigateScreenNow(PageRegistry.PageIndex index, final boolean addToBackStack, final boolean fullScreen, final boolean clearBackStack, final boolean showDetailed, final boolean skipTransition) {
        skipAnimation = false;

        PageConfig next = (PageConfig) PageRegistry.getInstance().pages.get(index);
        // prepare runs on every request, including requests that the guard below then ignores.
        next.prepare();

        FragmentManager fragmentManager = this.getSupportFragmentManager();

        // Ignore the request while another navigation is still running
        if (getCurrentScreen() != index && !navigating) {
            navigating = true;
            renderedScreen = null;

            // The stack is popped before the replace, so the new page ends up as the only page,
            // with no back entry beneath it.
            if (clearBackStack) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    popBackStackToRoot();
                }
            }

            // The info page does not become the current screen at this point, so getCurrentScreen
            // still names the page it was opened from, whose ordinal onRowAction stores for it.
            if (index != PageRegistry.PageIndex.INFO_INDEX) {
                setCurrentScreen(index);
            }

            PageConfig nextScreen = (PageConfig) PageRegistry.getInstance().pages.get(index);

            if (nextScreen != null && nextScreen.getFragment(this).getPage() != null) {
                PageView pageFragment = nextScreen.getFragment(this).getPage();
                if (pageFragment != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    // The four animators are, in order, enter, exit, pop enter and pop exit, so a
                    // back press plays the reverse slide.
                    if (!skipTransition) {
                        transaction.setCustomAnimations(R.animator.nav_forward_right_in, R.animator.nav_forward_left_out,
                                R.animator.nav_forward_left_in, R.animator.nav_forward_right_out);
                    }

                    int layoutId;
                    // A full screen page replaces the whole content view, button bar included;
                    // other pages replace only the nav_content container.
                    if (fullScreen) {
                        layoutId = android.R.id.content;
                    } else {
                        layoutId = R.id.nav_content;
                    }

                    transaction.replace(layoutId, (Fragment) pageFragment);

                    if (addToBackStack) {
                        // getCurrentFragment parses this name back into an id, so the entry name
                        // must stay the numeric fragment id.
                        String tag = String.valueOf(((Fragment) pageFragment).getId());
                        transaction.addToBackStack(tag);
                    }

                    transaction.commit();
                    // Posted after the commit, so it runs once the transaction has run.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            afterNavigation(index, pageFragment);
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs once a page transaction has run. A registry page (one with a tab type) that did not
     * render itself through showScreen gets its tab, toolbar and bar here. The guard is then
     * released unless the button bar animation runs, whose end releases it.
     */
    private void afterNavigation(PageRegistry.PageIndex index, PageView page) {
        // Nothing is rendered here for a page with no tab type. A page that already rendered
        // itself through showScreen since the navigation began has renderedScreen equal to its
        // index, so it is skipped too.
        if (renderedScreen != index && page != null && page.getTabType() != null) {
            showScreen(index);
        }
        // If the bar animation has started, its end releases the guard instead.
        if (buttonBarAnimator == null || !buttonBarAnimator.isStarted()) {
            navigating = false;
        }
    }

    public void setCurrentScreen(PageRegistry.PageIndex index) {
        currentScreen = index;
    }

    public void setButtonBarHidden(boolean hide) {
        buttonBarHidden = hide;
    }

    protected Dialog activeDialog;

    /**
     * The animator and its listeners are created once and kept in fields. The update listener
     * keeps the view and orientation from the first call, so every call must pass the same bar and
     * orientation; only the end listener's target and final visibility change per call.
     */
    private void animateButtonBar(final View view, long animationDuration, int currentSize, int finalSize, final int finalVisibility, final boolean isHorizontal) {

        if (buttonBarAnimator == null) {
            buttonBarAnimator = ValueAnimator.ofInt(0, 0);

            buttonBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated size into the layout params and reassigns
                    // them, so the parent lays the bar out again.
                    int value = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layout = view.getLayoutParams();

                    if (isHorizontal) {
                        layout.height = value;
                    } else {
                        layout.width = value;
                    }

                    view.setLayoutParams(layout);


                }
            });

            animatorListener = new ButtonAnimationListener();
            animatorListener.activity = this;

            buttonBarAnimator.addListener(animatorListener);
        }

        // A half-finished hide or show is cancelled first. Cancel calls the end listeners at once,
        // so they still see the previous target and visibility, which are replaced only
        // afterwards.
        if (buttonBarAnimator.isRunning() || buttonBarAnimator.isStarted()) {
            buttonBarAnimator.cancel();
        }

        animatorListener.targetView = view;
        animatorListener.finalVisibility = finalVisibility;

        // Example: a show on a vertical bar with a full width of 80 and showDurationMs of 300
        // animates from 0 to 80 over 300 ms.
        buttonBarAnimator.setIntValues(currentSize, finalSize);
        buttonBarAnimator.setDuration(animationDuration);
        buttonBarAnimator.start();
    }

    /**
     * Applies the typeface to every TextView under the given root.
     */
    public static void applyTypeface(ViewGroup root, Typeface typeface) {
        applyTypefaceRecursive(root, typeface, false);
    }

    /**
     * Walks the tree depth first. ViewGroups are tested before TextViews, so a group is recursed
     * into rather than styled, and TextView subclasses such as Button are styled.
     */
    public static void applyTypefaceRecursive(ViewGroup root, Typeface typeface, boolean applyToAll) {
        TextView tv;
        for (int i = 0; i < root.getChildCount(); i++) {
            View inner = root.getChildAt(i);
            if (inner instanceof ViewGroup) {
                applyTypefaceRecursive((ViewGroup) inner, typeface, applyToAll);
            } else if (inner instanceof TextView) {
                // if we find a TextView apply our style!
                tv = (TextView) inner;

                tv.setTypeface(typeface);
            }
            // other view types are skipped
            else {
                Log.d("SetTypeFace", "Skipped view cause it wasn't a TextView.");
            }
        }
    }

    /**
     * Returns without change when the layout has no mainButtons container. Each of the seven tab
     * slots gets its icon, label colour and background by comparing its slot with
     * selectedButtonIndex; slot 7 matches no case and is left alone.
     */
    protected void updateButtonBar(View root, int selectedButtonIndex) {
        Resources resources = getResources();

        RelativeLayout mainButtons = (RelativeLayout) root.findViewById(R.id.mainButtons);
        if (mainButtons != null) {
            for (int index = 0; index < activeNavIcons.length; index++) {
                Drawable background = null;
                Drawable image = null;
                ImageView icon = null;
                TextView text = null;
                TextView alertBadge = null;
                View layout = null;

                switch (index) {
                    case 0:
                        icon = (ImageView) mainButtons.findViewById(R.id.tabitemHome);
                        text = (TextView) mainButtons.findViewById(R.id.tabitemHomeText);
                        layout = mainButtons.findViewById(R.id.tabitemHomeLL);
                        break;
                    case 1:
                        icon = (ImageView) mainButtons.findViewById(R.id.tabitemDemand);
                        text = (TextView) mainButtons.findViewById(R.id.tabitemDemandText);
                        layout = mainButtons.findViewById(R.id.tabitemDemandLL);
                        break;
                    case 2:
                        icon = (ImageView) mainButtons.findViewById(R.id.tabitemSupply);
                        text = (TextView) mainButtons.findViewById(R.id.tabitemSupplyText);
                        layout = mainButtons.findViewById(R.id.tabitemSupplyLL);
                        break;
                    case 3:
                        icon = (ImageView) mainButtons.findViewById(R.id.tabitemEmissions);
                        text = (TextView) mainButtons.findViewById(R.id.tabitemEmissionsText);
                        layout = mainButtons.findViewById(R.id.tabitemEmissionsLL);
                        break;
                    case 4:
                        icon = (ImageView) mainButtons.findViewById(R.id.tabitemPrices);
                        text = (TextView) mainButtons.findViewById(R.id.tabitemPricesText);
                        layout = mainButtons.findViewById(R.id.tabitemPricesLL);
                        break;
                    case 5:
                        icon = (ImageView) mainButtons.findViewById(R.id.tabitemAlerts);
                        alertBadge = (TextView) mainButtons.findViewById(R.id.alertBadgeText);
                        text = (TextView) mainButtons.findViewById(R.id.tabitemAlertsText);
                        layout = mainButtons.findViewById(R.id.tabitemAlertsLL);
                        // Setting image here marks the alerts slot, the only slot that also
                        // refreshes its badge below.
                        image = activeNavIcons[7];
                        break;
                    case 6:
                        icon = (ImageView) mainButtons.findViewById(R.id.tabitemSettings);
                        text = (TextView) mainButtons.findViewById(R.id.tabitemSettingsText);
                        layout = mainButtons.findViewById(R.id.tabitemSettingsLL);
                        break;
                }
                if (image != null) {
                    if (icon != null) {
                        icon.setImageDrawable((selectedButtonIndex == index ? activeNavIcons[index] : inactiveNavIcons[index]));
                    }
                    if (alertBadge != null) {
                        try {
                            // AlertsManager is told whether the alerts page is current. A null
                            // currentScreen throws here, and the catch then leaves the badge
                            // unchanged.
                            boolean onAlertsScreen = currentScreen.toString().equals("ALERTS_INDEX");
                            int itemCount = AlertsManager.getInstance(this).getAlertCount(onAlertsScreen);
                            // The badge shows only for a positive count while the alerts list is
                            // not visible; otherwise its text is emptied and it is removed from
                            // the layout.
                            if (itemCount > 0 && !isAlertsVisible()) {
                                alertBadge.setText(String.valueOf(itemCount));
                                alertBadge.setVisibility(View.VISIBLE);
                            } else {
                                alertBadge.setText("");
                                alertBadge.setVisibility(View.GONE);
                            }
                        } catch (Exception x) {}
                    }
                } else {
                    if (icon != null) {
                        icon.setImageDrawable((selectedButtonIndex == index ? activeNavIcons[index] : inactiveNavIcons[index]));
                    }
                }

                if (text != null) {
                    if (selectedButtonIndex == index) {
                        text.setTextColor(activeTextColor);
                        // Only a vertical bar marks the selected tab with a background; on a
                        // horizontal bar every tab gets a null background.
                        if (!isHorizontalButtonBar) {
                            background = resources.getDrawable(R.drawable.main_button_background_active);
                        }
                    } else {
                        text.setTextColor(inactiveTextColor);
                    }
                    // layout is looked up alongside text for every slot, so it is expected to be
                    // present whenever the label is.
                    layout.setBackground(background);
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    private boolean alertsVisible = false;

    public boolean isAlertsVisible() {
        return alertsVisible;
    }

    /**
     * Runs on the UI thread because it can be reached from notification handling. On large screens
     * the alerts page replaces the stack with no back entry; on phones it is pushed, so back
     * returns to the previous page. Touch listeners are reinstalled afterwards.
     */
    public void openAlertsFromNotification() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectedTab = 5;

                if (IsoTodayApp.getInstance().isLargeScreen()) {
                    setScreenFromName("ALERTS_INDEX", false, false, true);
                } else {
                    setScreenFromName("ALERTS_INDEX", false, true, false);
                }

                setTouchListeners(null, false);
            }
        });
    }

    /**
     * Does nothing when the named page is already current; an unknown name throws inside the try
     * and is only printed.
     */
    private void setScreenFromName(String name, boolean skipTransition, boolean addToBackStack, boolean clearBackStack) {
        PageRegistry.PageIndex oldIndex = getCurrentScreen();

        try {
            if (name != null) {
                PageRegistry.PageIndex index = PageRegistry.PageIndex.valueOf(name);
                if (oldIndex != index) {
                    navigateScreen(index, addToBackStack, false, clearBackStack, false, skipTransition);
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    public void setAlertsVisible(boolean visible) {
        alertsVisible = visible;
    }

    /**
     * Accepts a broadcast when its target package, or one of its categories, equals the app
     * package. The title and text are joined into one entry, and any icon bytes are decoded into a
     * bitmap.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String description = intent.getStringExtra("text");
            String packageName = intent.getPackage();
            boolean showAlert = "com.calvaren.IsoToday".equals(packageName);

            int count = intent.getCategories().size();

            if (count > 0 && intent.getCategories().contains("com.calvaren.IsoToday")) {
                showAlert = true;
            }

            if (showAlert) {
                try {
                    byte[] iconBytes = intent.getByteArrayExtra("icon");
                    Bitmap icon = null;

                    if (iconBytes != null) {
                        // decodeByteArray returns null for bytes it cannot decode, and the entry
                        // then has no icon.
                        icon = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
                    }

                    NotificationPayload data = new NotificationPayload();
                    data.setTitle(title + " " + description);
                    data.setBitmap(icon);

                    // An alert that arrives before refreshAlerts has run creates the adapter with
                    // that alert as its only entry.
                    if (alertsAdapter != null) {
                        alertsAdapter.add(data);
                        alertsAdapter.notifyDataSetChanged();
                    } else {
                        ArrayList<NotificationPayload> alertsList = new ArrayList<NotificationPayload>();
                        alertsList.add(data);

                        alertsAdapter = new MessageHistoryAdapter(getApplicationContext(), alertsList);
                    }

                } catch (Exception x) {
                    x.printStackTrace();
                }

                // Badges are updated even if building the entry failed; the class of the active
                // fragment decides whether the alerts page is showing.
                String classname = getActiveFragment().getClass().getName();

                boolean alertsVisible = AlertsFragment.class.getName().equals(classname);
                View view = getActiveFragment().getView();

                updateAlertBadges(view, -1, alertsVisible);
            }
        }
    };

    /**
     * minBadgeCount acts as a floor on the count from AlertsManager. Example: 2 stored alerts with
     * minBadgeCount 5 shows "5", and -1 leaves the stored count as it is. If getAlertCount fails,
     * the count falls back to 0 or the floor.
     */
    public void updateAlertBadges(View view, int minBadgeCount, boolean onAlertsScreen) {

        try {
            // Both badges are looked up across the whole activity, and either one may be absent
            // from the current layout.
            TextView menuBadge = (TextView) findViewById(R.id.menuAlertBadgeText);

            ImageView badgeIcon = (ImageView) findViewById(R.id.tabitemAlerts);
            TextView alertsBadge = (TextView) findViewById(R.id.alertBadgeText);
            int itemCount = 0;

            try {
                itemCount = AlertsManager.getInstance(this).getAlertCount(onAlertsScreen);
            } catch (Exception x) {
                x.printStackTrace();
                Log.d("Alerts", "Unable to retrieve item count from Server Alerts.");
            }

            if (minBadgeCount > itemCount) {
                itemCount = minBadgeCount;
            }

            // Each badge shows the same count. A positive count is shown as text and the badge is
            // made visible; zero or less empties the text and removes the badge from the layout.
            // Visibility is set only when it differs from the current value.
            if (menuBadge != null) {
                if (itemCount > 0) {
                    menuBadge.setText(String.valueOf(itemCount));

                    if (menuBadge.getVisibility() != View.VISIBLE) {
                        menuBadge.setVisibility(View.VISIBLE);
                    }
                } else {
                    menuBadge.setText("");

                    if (menuBadge.getVisibility() != View.GONE) {
                        menuBadge.setVisibility(View.GONE);
                    }
                }
            }

            if (alertsBadge != null) {
                if (itemCount > 0) {
                    alertsBadge.setText(String.valueOf(itemCount));

                    if (alertsBadge.getVisibility() != View.VISIBLE) {
                        alertsBadge.setVisibility(View.VISIBLE);
                    }
                } else {
                    alertsBadge.setText("");
                    if (alertsBadge.getVisibility() != View.GONE) {
                        alertsBadge.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        // The clear_app_data_on_shutdown setting decides whether the cache and all default
        // preferences are wiped when the activity is destroyed.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IsoTodayApp.getInstance().getApplicationContext());
        boolean shouldClearData = prefs.getBoolean("clear_app_data_on_shutdown", false);

        if (shouldClearData) {
            IsoTodayApp.getInstance().clearCache();

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // clear removes every key, including the setting itself, so the next line writes it
            // back as true and the next shutdown clears again.
            editor.clear();
            editor.apply();

            editor.putBoolean("clear_app_data_on_shutdown", true).apply();
        }

        hideKeyboard();
        // An explicit broadcast addressed to AlertReceiver by class, so only that receiver gets
        // the restartservice action; it is sent before the activity is torn down.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("restartservice");
        broadcastIntent.setClass(this, AlertReceiver.class);
        this.sendBroadcast(broadcastIntent);
        super.onDestroy();
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The data managers and the page registry are created before any layout or navigation,
        // because the first navigation below reads pages from the registry.
        DataManager.getOrCreate(this);
        GridStatusManager.getOrCreate(this);
        AlertsManager.getInstance(this);
        ActiveEventsManager.createInstance(this);
        AlertsManager3.getOrCreate(this);
        IsoTodayApp.getInstance().setCurrentActivity(this);
        PageRegistry.create(this);

        MyFirebaseMessagingService.createNotificationChannel(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        skipAnimation = false;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        activeTextColor = this.getResources().getColor(R.color.black);
        inactiveTextColor = this.getResources().getColor(R.color.unselected_main_button_color);
        // The static typeface getters depend on appContext being set here.
        appContext = this;

        // Load Our nav assets
        loadNavDrawables();

        calendarRepository = CalendarRepository.initialize(this);
        PageRegistry.create(this).initServices(this);
        boolean requestFlag = false;

        // First launch defaults: each missing switch is stored as true with a synchronous commit.
        // A missing key also sets requestFlag, which is passed to the push registration.
        if (!prefs.contains("system_is_on")) {

            prefs.edit().putBoolean("system_is_on", true).commit();
            requestFlag = true;
        }

        if (!prefs.contains("flex_is_on")) {
            prefs.edit().putBoolean("flex_is_on", true).commit();
            requestFlag = true;
        }

        // Push registration runs before the layout is set and receives the application as well as
        // the activity.
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        PushServices push = PushServices.init(this, this.getApplication(), messaging);
        push.registerForNotifications(requestFlag);

        // Tablet layout on large screens.
        setContentView((IsoTodayApp.getInstance().isLargeScreen() ? R.layout.tablet_activity_main : R.layout.activity_main));

        // Touch listeners are attached across the whole content view once the layout exists.
        setTouchListeners(findViewById(android.R.id.content), false);

        this.buttonBar = findViewById(R.id.mainButtons);

        // The bar's orientation comes from its tag in the layout, so the phone and tablet layouts
        // can differ without code changes.
        if (buttonBar != null) {
            Object tag = buttonBar.getTag();
            if (tag != null && "Horizontal".equals(tag)) {
                isHorizontalButtonBar = true;
            }
        }

        // The durations are read before the first navigation because renderScreen uses them for
        // the bar animation.
        hideDurationMs = getResources().getInteger(R.integer.button_bar_hide_duration_milliseconds);
        showDurationMs = getResources().getInteger(R.integer.button_bar_show_duration_milliseconds);

        // The first page is home, with no back entry, no transition and showDetailed set; the
        // navigating guard is still false here, so the request is carried out.
        navigateScreen(PageRegistry.PageIndex.MAIN_HOME_INDEX, false, false, false, true, true);

        // Each back stack change reloads the page of the top entry; with an empty stack
        // getCurrentFragment returns null and nothing reloads.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                PageView frag = (PageView) getCurrentFragment();

                if (frag != null) {
                    frag.reload();
                }
            }
        });

        // Reloads the top page once now as well; this finds a page only if the back stack already
        // has entries at this point.
        PageView frag = (PageView) getCurrentFragment();

        if (frag != null) {
            frag.reload();
        }


        // Until HasShownFeedbackRating is set, each creation counts one launch. The first launch
        // time is stored once, and a stored 0 means it was never recorded.
        boolean isRated = prefs.getBoolean("HasShownFeedbackRating", false);

        if (!isRated) {
            int times = prefs.getInt("TimesLaunched", 0);
            prefs.edit().putInt("TimesLaunched", times + 1).apply();

            long firstLaunchTime = prefs.getLong("DateForFirstLaunch", 0);

            if (firstLaunchTime == 0) {
                java.util.Date now = new Date(System.currentTimeMillis());
                prefs.edit().putLong("DateForFirstLaunch", now.getTime()).apply();
            }
        }

        contentLayout = (LinearLayout) findViewById(R.id.relativeLayout2);
        // After the layout and first navigation are set up, the alerts list is reloaded and, from
        // API 33, notification permission is requested.
        refreshAlerts();
        requestNotificationPermission();
    }

    /**
     * Wraps the view in a RelativeLayout and adds a full-width shadow after it, so the shadow is
     * drawn over the top edge of the content; the wrapper becomes the content view through the
     * superclass.
     */
    public void setContentViewNoUse(View v) {
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View shadow = new View(this);
        shadow.setBackgroundResource(R.drawable.actionbar_shadow);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shadow.setLayoutParams(params);
        RelativeLayout container = new RelativeLayout(this);
        container.addView(v);
        container.addView(shadow);
        super.setContentView(container);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent discards the root element's layout_ attributes; the
        // inflated view is then passed to the View overload of setContentView.
        LayoutInflater inflater = getLayoutInflater();
        View inflated = inflater.inflate(layoutResID, null);
        setContentView(inflated);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    public void onInfoClick(View view) {
        // Pushes the info page onto the back stack, with skipAnimation passed as the fullScreen
        // flag.
        navigateScreen(PageRegistry.PageIndex.INFO_INDEX, true, skipAnimation, false, false, false);
    }

    public void onSettingsClick(View view) {
        // Settings opens InitialAnimationActivity as a separate activity rather than as a page.
        openSettingsActivity(view, false);
    }

    public void onPricesClick(View view) {
        navigateScreen(PageRegistry.PageIndex.PRICES_HOME_INDEX, true, false, false, false, false);
    }

    public void onNavImageClick(View view) {
        try {

            // The tag must name a PageIndex constant. This handler clears the back stack and then
            // adds the new page to it, so a back press undoes only this one replace.
            PageRegistry.PageIndex index = PageRegistry.PageIndex.valueOf(view.getTag().toString());

            navigateScreen(index, true, skipAnimation, true, false, false);

        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    public void onNavImageClickWithBackstack(View view) {
        try {

            // Same as onNavImageClick, except that the existing back stack is kept.
            navigateScreen(PageRegistry.PageIndex.valueOf(view.getTag().toString()), true, skipAnimation, false, false, false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onNavImageClickWithBackstackFullScreen(View view) {
        try {

            // Same as the previous handler, except that a null tag returns quietly instead of
            // throwing into the catch.
            String text = (String) view.getTag();
            if (text != null) {
                PageRegistry.PageIndex index = PageRegistry.PageIndex.valueOf(text);
                navigateScreen(index, true, skipAnimation, false, false, false);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onNavImageClickEmbeddedOld(View view) {
        // The default page is set from the tag before the try, so an invalid tag throws out of
        // this method; the page of screenFactory must be an AboutFragment, which is asked to show
        // the tagged page.
        PageRegistry.defaultPage = PageRegistry.PageIndex.valueOf(view.getTag().toString());
        try {
            PageRegistry.PageIndex index = PageRegistry.PageIndex.valueOf(view.getTag().toString());

            ((AboutFragment) screenFactory.getFragment(this).getPage()).showPage(index, false);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!resumeHandled) {
            resumeHandled = true;
        }

        // Device size is detected on every resume, so the large screen flag is current before any
        // decision below.
        IsoTodayApp.getInstance().detectDeviceSize(this);

        Intent intent = this.getIntent();
        String alert = intent.getStringExtra("notif");

        // The alerts path runs when the intent carries notif "Alert", when the bar was marked
        // hidden, or when a size override is set; each trigger is reset here so the next resume
        // does not repeat it.
        if ((alert != null && alert.equals("Alert")) || (isButtonBarHidden() || IsoTodayApp.getInstance().getSizeOverride())) {
            setButtonBarHidden(false);
            IsoTodayApp.getInstance().setSizeOverride(false);
            // Removing the extra matters because later resumes see the same intent again.
            intent.removeExtra("notif");

            String classname = getActiveFragment().getClass().getName();
            boolean alertsVisible = AlertsFragment.class.getName().equals(classname);
            View view = getActiveFragment().getView();

            updateAlertBadges(view, -1, alertsVisible);
            System.out.println("LAUNCHING FROM NOTIFICATION");

            NotificationManager manager = getSystemService(NotificationManager.class);

            // Every notification this app has posted is cancelled once the user comes in to see
            // the alerts.
            manager.cancelAll();

            openAlertsFromNotification();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would still return the intent that first
        // started the activity, and the notif extra from a new notification tap would be missed.
        setIntent(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Pops the whole back stack and removes the fragments that are left.
     */
    public void popBackStackToRoot() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Pops every entry. popBackStack is asynchronous, so the fragment list read next still
            // reflects the state before the pops run.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            // When more than one fragment is listed, each non-null one is removed in its own
            // transaction, which empties the container before navigateScreenNow commits its
            // replace.
            if (fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 1) {
                for (int inx = 0; inx < fragmentManager.getFragments().size(); inx++) {
                    Fragment fragment = fragmentManager.getFragments().get(inx);

                    if (fragment != null) {
                        fragmentManager.beginTransaction().remove(fragment).commit();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        // A dialog still showing is dismissed before the window pauses, and the field is cleared;
        // afterPause runs after the superclass has paused.
        Dialog actDialog = activeDialog;

        if (actDialog != null) {
            actDialog.dismiss();
            activeDialog = null;
        }
        super.onPause();
        afterPause();
    }

    @Override
    public void onBackPressed() {
        this.hideKeyboard();

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The page shown again is rendered like a page navigated to.
            navigating = true;
            renderedScreen = null;
            getSupportFragmentManager().popBackStack();
            // Posted after the pop is queued, so it runs once the pop has executed; it renders the
            // current screen if needed and releases the guard.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    afterNavigation(getCurrentScreen(), (PageView) getActiveFragment());
                }
            });
        } else {
            // With nothing left to pop, the activity finishes and the static instance is cleared,
            // so getInstance returns null afterwards.
            super.onBackPressed();
            clearInstance();
            finish();
        }
    }

    /**
     * Prints the stack trace; a failure while printing is itself printed rather than thrown.
     */
    public void logException(Exception x) {
        try {
            x.printStackTrace();
        } catch (Exception x2) {
            x2.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only for configuration changes the activity declares it handles, since Android
        // recreates the activity for any others; the tablet and landscape flags are recomputed
        // from the new size.
        super.onConfigurationChanged(newConfig);
        isTablet = IsoTodayApp.getInstance().isLargeScreen();
        isLandscape = isLandscapeScreen(this);
    }

    @Override
    public void onRowAction(View view, PageView row) {

        // Listeners stay off while the tap is handled, so a second tap cannot start another
        // action; they are reinstalled at the end.
        setTouchListeners(null, true);

        // Taps that arrive while a navigation is in flight are dropped.
        if (!navigating) {

            String tag = (String) view.getTag();

            // A view whose id is not positive (not set) gets an empty resource name and is handled
            // by its tag.
            String resourceName = (view.getId() > 0 ? getResources().getResourceEntryName(view.getId()) : "");

            if ("menu_refresh".equals(resourceName)) {

                PageView currentFragment = (PageView) this.getCurrentFragment();
                // Main tabs are not on the back stack: the page shown is the one registered last.
                if (currentFragment == null) {
                    currentFragment = (PageView) getActiveFragment();
                }

                // A tab page reloads its feeds first (and restarts its 2-minute timer).
                if (currentFragment instanceof MainTabFragment) {
                    ((MainTabFragment) currentFragment).startRefreshTimer(view, true, true);
                }
                currentFragment.onDataRefreshed();

            } else if ("menu_settings".equals(resourceName)) {
                // The toolbar icon opens the settings screen; the Settings tab opens the Settings page.
                onSettingsClick(view);

            } else if (tag != null) {

                // Any tag that reaches this branch must be the name of a PageIndex constant, or
                // valueOf below throws; the click volume comes from a dimension resource.
                float vol = NumberParser.getFloat(getResources(), R.dimen.volume_percent_of_max);
                PageConfig nextScreen = (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.valueOf(view.getTag().toString()));
                PageRegistry.PageIndex nextScreenIndex = null;

                // Only the tags listed here play the key click sound; the other chart and report
                // tags navigate silently.
                switch (tag) {

                    case "ADVANCED_SETTINGS_INDEX":
                    case "ADDITIONAL_DEMAND_REPORTS":
                    case "ALERTS_INDEX":
                    case "TWITTER_INDEX":
                    case "MAIN_HOME_INDEX":
                    case "PRICES_HOME_INDEX":
                    case "DAILY_BRIEFING_INDEX":
                    case "CALENDAR_INDEX":
                    case "RENEWABLES_HOME_INDEX":
                    case "DEMAND_TREND_CHART":
                    case "ALERT_SETTINGS_INDEX":
                    case "SETTINGS_HOME_INDEX":
                    case "HYBRIDS_HOME_INDEX":
                    case "SUPPLY_HOME_INDEX":
                    case "SUPPLY_TREND_CHART":
                    case "DEMAND_HOME_INDEX":
                    case "FLEX_INDEX":
                    case "EMISSIONS_HOME_INDEX":
                        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
                        break;
                }

                switch (tag) {
                    case "MAIN_HOME_INDEX":
                        nextScreenIndex = PageRegistry.PageIndex.MAIN_HOME_INDEX;
                        break;
                    case "RENEWABLES_HOME_INDEX":
                        nextScreenIndex = PageRegistry.PageIndex.RENEWABLES_HOME_INDEX;
                        break;
                    case "DEMAND_HOME_INDEX":
                        nextScreenIndex = PageRegistry.PageIndex.DEMAND_HOME_INDEX;
                        break;
                    case "PRICES_HOME_INDEX":
                        nextScreenIndex = PageRegistry.PageIndex.PRICES_HOME_INDEX;
                        break;
                    case "EMISSIONS_HOME_INDEX":
                        nextScreenIndex = PageRegistry.PageIndex.EMISSIONS_HOME_INDEX;
                        break;
                    case "SETTINGS_HOME_INDEX":
                        nextScreenIndex = PageRegistry.PageIndex.SETTINGS_HOME_INDEX;
                        break;
                    case "HYBRIDS_HOME_INDEX":
                        nextScreenIndex = PageRegistry.PageIndex.HYBRIDS_HOME_INDEX;
                        break;
                    case "SUPPLY_HOME_INDEX":
                        nextScreenIndex = PageRegistry.PageIndex.SUPPLY_HOME_INDEX;
                        break;
                    case "ALERTS_INDEX":
                        nextScreenIndex = PageRegistry.PageIndex.ALERTS_INDEX;
                        break;
                    case "ALERT_SETTINGS_INDEX":
                        nextScreenIndex = PageRegistry.PageIndex.ALERT_SETTINGS_INDEX;
                        break;
                    case "ADVANCED_SETTINGS_INDEX":
                        nextScreenIndex = PageRegistry.PageIndex.ADVANCED_SETTINGS_INDEX;
                        break;
                }

                // Example: a tap on HYBRIDS_HOME_INDEX selects slot 2, the supply tab, and
                // ALERT_SETTINGS_INDEX selects slot 6, settings.
                if (nextScreenIndex != null) {
                    switch (nextScreenIndex) {
                        case SETTINGS_HOME_INDEX:
                            selectedTab = 6;
                            break;
                        case PRICES_HOME_INDEX:
                            selectedTab = 4;
                            break;
                        case EMISSIONS_HOME_INDEX:
                            selectedTab = 3;
                            break;
                        case SUPPLY_HOME_INDEX:
                        case HYBRIDS_HOME_INDEX:
                        case RENEWABLES_HOME_INDEX:
                            selectedTab = 2;
                            break;
                        case DEMAND_HOME_INDEX:
                            selectedTab = 1;
                            break;
                        case MAIN_HOME_INDEX:
                            selectedTab = 0;
                            break;
                        case ALERTS_INDEX:
                            selectedTab = 5;
                            break;
                        case ALERT_SETTINGS_INDEX:
                        case ADVANCED_SETTINGS_INDEX:
                            selectedTab = 6;
                            break;
                        default:
                            break;
                    }
                }

                switch (tag) {

                    case "SETTINGS_HOME_INDEX":
                        // On large screens, settings and alerts replace the stack with no
                        // transition and no back entry; on phones they slide in and are pushed, so
                        // back returns.
                        if (IsoTodayApp.getInstance().isLargeScreen()) {
                            navigateFromTag(view, true, false, true);
                        } else {
                            navigateFromTag(view, false, true, false);
                        }

                        break;

                    case "ALERTS_INDEX":
                        if (IsoTodayApp.getInstance().isLargeScreen()) {
                            navigateFromTag(view, true, false, true);
                        } else {
                            navigateFromTag(view, false, true, false);
                        }

                        break;

                    case "INFO_INDEX":
                        ((PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.INFO_INDEX)).arguments.put(PageRegistry.PageProperty.info_subject_display_index, getCurrentScreen().ordinal());

                        onInfoClick(view);
                        break;

                    case "EMISSIONS_HOME_INDEX":
                    case "SUPPLY_HOME_INDEX":
                    case "PRICES_HOME_INDEX":
                    case "DEMAND_HOME_INDEX":
                    case "MAIN_HOME_INDEX":
                        // Main tabs clear the back stack, skip the transition and add no entry, so
                        // switching tabs never builds up history.
                        navigateFromTag(view, true, false, true);
                        break;

                    case "SUPPLY_TREND_CHART":
                    case "DEMAND_TREND_CHART":
                    case "NET_DEMAND_TREND_CHART":
                    case "RENEWABLES_TREND_CHART":
                    case "CO2_HISTORICAL_CHART":
                    case "CO2_CHART":
                    case "TWITTER_INDEX":
                    case "FLEX_INDEX":
                    case "CALENDAR_INDEX":
                    case "CO2_TOTALS_CHART":
                    case "IMPORTS_TREND_CHART":
                    case "BATTERIES_TREND_CHART":
                    case "HYBRIDS_TREND_CHART":
                    case "ADVANCED_SETTINGS_INDEX":
                    case "ALERT_SETTINGS_INDEX":
                    case "RENEWABLES_CHART":
                    case "HYBRIDS_CHART":
                    case "DAILY_BRIEFING_INDEX":
                    case "ADDITIONAL_RENEWABLES_REPORTS":
                    case "ADDITIONAL_DEMAND_REPORTS":
                    case "ADDITIONAL_SUPPLY_REPORTS":
                    case "ADDITIONAL_HYBRIDS_REPORTS":
                    case "ADDITIONAL_EMISSIONS_REPORTS":
                    case "RENEWABLES_HOME_INDEX":
                    case "HYBRIDS_HOME_INDEX":
                        // Charts, reports and sub-pages are pushed onto the back stack, so back
                        // returns to the page that opened them.
                        repeatableNavigation(view);
                        break;
                }
            }
        }

        setTouchListeners(null, false);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The superclass result is returned unchanged; when set, the gesture handler sees every
        // event after the superclass.
        boolean result = super.onTouchEvent(event);
        if (gestureHandler != null) {
            gestureHandler.handleTouchEvent(event);
        }
        return result;
    }
    @Override
    public void onRowReleased(View view, PageView row) {
    }

    @Override
    public void onRowSelected(View view, PageView row) {
    }

    public void repeatableNavigation(View view) {
        try {
            String text = (String) view.getTag();
            if (text != null) {
                // Pushes the tagged page onto the back stack with the normal transition; a null
                // tag does nothing and an unknown name is printed.
                navigateScreen(PageRegistry.PageIndex.valueOf(text), true, skipAnimation, false, false, false);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Each menu item below is routed to a hook on the page registered for the current screen.
        PageView page = ((PageConfig) PageRegistry.getInstance().pages.get(getCurrentScreen())).getFragment(this).getPage();

        if (page != null) {
            String screenName = page.getPageTitle();
            switch (id) {

                case R.id.menu_info: {
                    page.onDataChanged();
                    return true;
                }
                case android.R.id.home: {
                    // Home goes back first, then lets the superclass see the item, and still
                    // reports it as handled.
                    this.onBackPressed();
                    super.onOptionsItemSelected(item);
                    return true;
                }

                case R.id.menu_refresh: {
                    IsoTodayApp.getInstance().logEvent(this, screenName, "button_press", "Refresh button clicked", "");

                    page.onDataRefreshed();
                    return true;
                }

                case R.id.menu_tweet: {
                    IsoTodayApp.getInstance().logEvent(this, screenName, "button_press", "Tweet icon selected", "");

                    page.onPageHidden();
                    return true;
                }

                case R.id.menu_alert: {

                    // The alert icon opens alerts with the back stack cleared and showDetailed
                    // set, then tells the current page it is shown.
                    navigateWithOptions(PageRegistry.PageIndex.ALERTS_INDEX, true, true);
                    IsoTodayApp.getInstance().logEvent(this, screenName, "button_press", "Search icon selected", "");

                    page.onPageShown();
                    return true;
                }

                case R.id.menu_search: {
                    IsoTodayApp.getInstance().logEvent(this, screenName, "button_press", "Search icon selected", "");

                    page.onPageShown();
                    return true;
                }
            }
        }

        // Items the page does not handle are printed and passed to the superclass.
        System.out.println(item);

        return super.onOptionsItemSelected(item);
    }

    public void toastFromJavascript(View view) {
        // Asks the chart to resize to 100 by 100; the view argument is not used.
        resizeChartInWebView(100, 100);
    }

    // Calls resizeChart inside the chart WebView, if the page defines it
    public void resizeChartInWebView(int width, int height) {
        // Does nothing when the layout has no isoWebView; evaluateJavascript must be called on the
        // UI thread.
        WebView webView = (WebView) findViewById(R.id.isoWebView);
        if (webView != null) {
            String jsCommand = "resizeChart(" + width + "," + height + ");";
            // The script checks that resizeChart exists before calling it and passes any thrown
            // error's message to Android.onError, so a page without the function does nothing.
            String wrappedScript = "try{if(typeof resizeChart !=='undefined'){" + jsCommand + "}}catch(error){Android.onError(error.message);}";

            webView.evaluateJavascript(wrappedScript, null);
        }
    }

}
