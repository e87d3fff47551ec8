/*
 * Drives the main tab pages: it runs a repeating refresh timer, sends taps on tagged row buttons
 * to a click sound, a tab selection and an activity navigation call, and wires touch listeners
 * onto the title bar menu items. The timer is created in startRefreshTimer and stopped in
 * onDetach. Each tick hops to the UI thread and asks the data, grid status and alert managers to
 * load again. onCreate must run before onRowAction or updateTabButtons, since it sets the
 * activity, the audio manager and the two button colors they use. onToolbarReady supplies the
 * containerView that hideKeyboard and onDestroyView rely on.
 */
package app.event;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Web.ISOFramedWebView;
import com.calvaren.IsoToday.Web.ISOWebView;
import com.calvaren.IsoToday.Widgets.ISOWebLinkBar;

import app.alerts.AlertsManager;
import app.alerts.ActiveEventsManager;
import app.alerts.AlertsManager3;
import app.alerts.DataManager;
import app.alerts.GridStatusManager;
import app.briefing3.BriefingTask;
import app.briefing3.DetailListener;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import dialogs.PopupResult;
import app.touch.ButtonTouchListener;
import app.util.NumberParser;
import app.web.WebEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainTabFragment extends BaseMarketFragment implements WebEventListener, DetailListener {
    /**
     * Lets configureMenu attach listeners once; a detach call clears it so a later attach can run
     * again.
     */
    private boolean touchListenersAttached;
    protected PageRegistry.PageIndex currentPage;
    /**
     * Each row holds its content view at element 0; onDetach and onPageFinished check that element
     * for web views and link bars.
     */
    protected Object[][] tabViews;
    AudioManager audioManager;
    /**
     * Set in onRowAction from a button tag; it counts tab positions in the order updateTabButtons
     * uses (0 Home, 1 Demand, 2 Supply, 3 Emissions, 4 Prices, 5 Alerts, 6 Settings).
     */
    protected int selectedTabIndex = 0;
    protected ArrayList navigationItems;
    /**
     * Holds at most one live timer; startRefreshTimer and onDetach cancel and purge it before
     * dropping it.
     */
    private Timer refreshTimer;
    /**
     * Resolved once in onCreate and used as the tab label colors in updateTabButtons.
     */
    int selectedButtonColor;
    int unselectedButtonColor;
    /**
     * The caller decides whether to load now; only the forceLoad flag comes from a boolean
     * resource.
     */
    public void startRefreshTimerDefault(View containerView, boolean force) {
        boolean forceRefresh = containerView.getResources().getBoolean(R.bool.DoForceRefreshWhenCallingStartRefreshTimerByDefault);
        startRefreshTimer(containerView, force, forceRefresh);
    }

    @Override
    public void onDetailLoaded(BriefingTask detail) {
        // Only alert load tasks are handed on to the activity; any other BriefingTask is ignored
        // here.
        if (detail instanceof AlertsManager.AlertLoadTask) {

            ((MainActivity)activity).onDetailLoaded(detail);

        }
    }

    public void startRefreshTimer(View containerView, boolean force, boolean forceLoad) {
        // Cancelling the earlier timer first keeps two timers from firing, and the two-minute
        // countdown restarts from zero on each call.
        if( refreshTimer != null ) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        // Fire a timer to check for refresh
        if(refreshTimer == null) {
            // By this point refreshTimer is null on every path, so a fresh timer is made on each
            // call.
            refreshTimer = new Timer();
            // The first run comes after 120000 ms, which is two minutes, and then every two
            // minutes. Timer tasks run on a background thread, so the work is posted to the UI
            // thread before refreshOnTimer touches fragment state.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshOnTimer();
                        }
                    });
                }
            }, 120000L, 120000L);
        }
        // When force is set, the managers load at once instead of waiting two minutes, and
        // forceLoad passes through unchanged. AlertsManager gets this fragment as its listener, so
        // its result arrives in onDetailLoaded.
        if(force) {
            GridStatusManager.getInstance().loadGridStatus(false, refreshTarget, forceLoad);
            DataManager.getInstance().refresh(false, refreshTarget, forceLoad);
            AlertsManager3.getInstance().loadAlerts(false, refreshTarget, forceLoad);
            ActiveEventsManager.getInstance().refreshAlerts(false, refreshTarget, forceLoad);
            AlertsManager.getInstance(MainActivity.getInstance()).loadAlerts(false, null, this, forceLoad);
        }
    }

    /**
     * Unlike startRefreshTimerDefault, both flags come from boolean resources, so whether to load
     * now is configured rather than chosen by the caller.
     */
    public void startRefreshTimerFromPrefs(View containerView) {
        Boolean doLoad = containerView.getResources().getBoolean(R.bool.DoRefreshWhenCallingStartRefreshTimerByDefault);
        Boolean refreshIfExpired =
                containerView.getResources().getBoolean(R.bool.DoForceRefreshWhenCallingStartRefreshTimerByDefault);
        startRefreshTimer(containerView, doLoad, refreshIfExpired);
    }

    @Override
    public void setTabType(PageRegistry.PageIndex tabType) {
        this.currentPage = tabType;
    }

    /**
     * This does nothing unless isAdded() returns true. lastRefresh is stamped only after the loads and
     * onDataRefreshed have been called.
     */
    public void refreshOnTimer() {
        // The timer can fire after the fragment has been removed, so nothing is loaded unless it
        // is still added.
        if( isAdded() ) {
            // Log it
            IsoTodayApp.getInstance().logEvent(getActivity(), getPageTitle(),"auto_refresh", "Automatic graph refresh from timer", "");
            // The timer path calls load and fetch methods, not the refresh and loadAlerts calls
            // used by startRefreshTimer. Here AlertsManager gets MainActivity as its listener
            // rather than this fragment.
            DataManager.getInstance().load(false, refreshTarget);
            GridStatusManager.getInstance().fetchGridStatus(false, refreshTarget);
            AlertsManager3.getInstance().fetchAlerts(false, refreshTarget);
            ActiveEventsManager.getInstance().loadAlerts(false, refreshTarget);
            AlertsManager.getInstance(MainActivity.getInstance()).fetchAlerts(false, null, MainActivity.getInstance());
            onDataRefreshed();
            lastRefresh = new Date();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        navigationItems = new ArrayList();
        // Kept in the inherited activity field and used later for resources, system services and
        // navigation.
        activity = (MainActivity)getActivity();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        selectedButtonColor = activity.getResources().getColor(R.color.black);
        unselectedButtonColor = activity.getResources().getColor(R.color.unselected_main_button_color);
    }

    @Override
    public void onDestroyView() {
        // Detaching clears the touch listeners on the old view and resets touchListenersAttached,
        // so the next view's listeners can be attached.
        configureMenu(getView(), true);

        if( containerView != null ) {
            ViewParent parent = containerView.getParent();
            
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Stopping the timer here keeps refreshOnTimer from running for a detached fragment.
        if( refreshTimer != null ) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        if( swipeLayout != null ) {
            swipeLayout.setOnRefreshListener(null);
        }
        // Web content is cleaned up or stopped per row, by the type of element 0.
        if( this.tabViews != null ) {
            for( int i = 0; i < tabViews.length; i++ ) {
                Object content = tabViews[i][0];
                if (content instanceof ISOFramedWebView) {
                    ISOFramedWebView framedView = (ISOFramedWebView) content;
                    framedView.cleanup();
                } else if( content instanceof ISOWebLinkBar ) {
                    ISOWebLinkBar webBar = (ISOWebLinkBar)content;
                    webBar.stopLoading();
                }
            }
        }
        super.onDetach();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) { return true;}

    @Override
    public void onPageFinished(WebView view, String url) {
        // The spinner stops only when no web view in tabViews is still loading. With two web
        // views, one finished and one loading, the loop breaks and the spinner keeps running until
        // the second page's finish callback.
        if( swipeLayout != null ) {
            boolean isDoneLoading = true;
            for (int i = 0; i < tabViews.length; i++) {
                Object content = tabViews[i][0];
                if (content instanceof WebView) {
                    if (((ISOWebView) content).isPageLoading()) {
                        isDoneLoading = false;
                        break;
                    }
                }
            }
            if (isDoneLoading) {
                swipeLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void reload() {
        ToolbarHelper.updateActionBar(null, this, null,false, false, null);
    }

    @Override
    public void onRowAction(View button, PageView buttonHost) {
        // The tag picks the action; the resource entry name is read only when the view has a
        // positive id, otherwise it is an empty string.
        String buttonTag = (String) button.getTag();
        String buttonTagName = button.getId() > 0 ? getResources().getResourceEntryName(button.getId()) : "";
        // The refresh menu item is matched by its resource name, and this check comes before any
        // tag handling.
        if("menu_refresh".equals(buttonTagName)) {
            // Do manual refresh
            onDataRefreshed();
        } else if (buttonTag != null) {
            Resources resources = activity.getResources();
            float buttonPressVolume = NumberParser.getFloat(resources, R.dimen.volume_percent_of_max);
            MainActivity activity = (MainActivity)getActivity();

            // Look up the registered page that matches the tag of the caller
            PageConfig page = (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.valueOf(button.getTag().toString()));
            // Only these tags play a key click, at a volume read from a dimension resource.
            switch(buttonTag) {
                case "MAIN_HOME_INDEX":
                case "DAILY_BRIEFING_INDEX":
                case "DEMAND_HOME_INDEX":
                case "SUPPLY_HOME_INDEX":
                case "EMISSIONS_HOME_INDEX":
                case "RENEWABLES_HOME_INDEX":
                case "HYBRIDS_HOME_INDEX":
                case "PRICES_HOME_INDEX":

                case "DEMAND_TREND_CHART":
                case "SUPPLY_TREND_CHART":
                case "RACT_CHART":
                case "SEVEN_DAY_CHART":
                case "TWITTER_INDEX":

                case "SETTINGS_HOME_INDEX":
                case "ALERTS_INDEX":
                case "CALENDAR_INDEX":

                case "ADDITIONAL_DEMAND_REPORTS":

                case "FLEX_INDEX":
                        // Play click sound
                        float vol = NumberParser.getFloat(this.activity.getResources(), R.dimen.volume_percent_of_max);
                        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
                    break;
            }
            // The tag is mapped to an intermediate index and then to a tab position. For example,
            // PRICES_HOME_INDEX gives tabIndex 1 and then selectedTabIndex 4, the Prices slot in
            // updateTabButtons. Tags matched by neither switch leave tabIndex at -1 and
            // selectedTabIndex unchanged.
            int tabIndex = -1;

            switch (buttonTag) {
                case "MAIN_HOME_INDEX":
                    tabIndex = 0;
                    break;
                case "PRICES_HOME_INDEX":
                    tabIndex = 1;
                    break;
                case "EMISSIONS_HOME_INDEX":
                    tabIndex = 2;
                    break;
                case "SUPPLY_HOME_INDEX":
                    tabIndex = 3;
                    break;
                case "SETTINGS_HOME_INDEX":
                    tabIndex = 4;
                    break;
                case "DEMAND_HOME_INDEX":
                    tabIndex = 5;
                    break;
                case "ALERTS_INDEX":
                    tabIndex = 6;
                    break;
            }
            switch (tabIndex) {
                case 0: selectedTabIndex = 0; break;
                case 1: selectedTabIndex = 4; break;
                case 2: selectedTabIndex = 3; break;
                case 5: selectedTabIndex = 1; break;
                case 3: selectedTabIndex = 2; break;
                case 4: selectedTabIndex = 6; break;
                case 6: selectedTabIndex = 5; break;
            }

            // The five home tabs use image navigation, the chart, report and secondary pages use
            // repeatable navigation, and settings, info and alerts have their own entry points.
            // Any tag not listed here causes no navigation.
            switch(buttonTag) {
                case "MAIN_HOME_INDEX":
                case "PRICES_HOME_INDEX":
                case "DEMAND_HOME_INDEX":
                case "SUPPLY_HOME_INDEX":
                case "EMISSIONS_HOME_INDEX":
                    activity.onNavImageClick(button);
                   break;
                case "FLEX_INDEX":
                case "CALENDAR_INDEX":
                case "RENEWABLES_HOME_INDEX":
                case "ADDITIONAL_RENEWABLES_REPORTS":
                case "RENEWABLES_CHART":
                case "RENEWABLES_TREND_CHART":
                case "DEMAND_TREND_CHART":
                case "IMPORTS_TREND_CHART":
                case "RACT_CHART":
                case "SEVEN_DAY_CHART":
                case "NET_DEMAND_TREND_CHART":
                case "CO2_HISTORICAL_CHART":
                case "CO2_CHART":
                case "CO2_TOTALS_CHART":
                case "BATTERIES_TREND_CHART":
                case "DAILY_BRIEFING_INDEX":
                case "HYBRIDS_HOME_INDEX":
                case "ADDITIONAL_DEMAND_REPORTS":
                case "ADDITIONAL_SUPPLY_REPORTS":
                case "ADDITIONAL_EMISSIONS_REPORTS":
                case "TWITTER_INDEX":
                case "SUPPLY_TREND_CHART":
                    activity.repeatableNavigation(button);
                    break;
                case "SETTINGS_HOME_INDEX":
                    activity.openSettingsActivity(button, true);
                    break;
                case "INFO_INDEX":
                    // To set the argument in the common PageConfig
                    PageConfig p = (PageConfig)(PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.INFO_INDEX));
                    p.arguments.put(PageRegistry.PageProperty.info_subject_display_index, ((MainActivity)this.activity).getCurrentScreen().ordinal());
                    IsoTodayApp.getInstance().isLargeScreen();
                    activity.onInfoClick(button);
                    break;
                case "ALERTS_INDEX":
                    // On large screens and on phones, navigateFromTag receives different values
                    // for its last two flags.
                    if(IsoTodayApp.getInstance().isLargeScreen())
                        activity.navigateFromTag(button, false, false, true);
                    else activity.navigateFromTag(button, false, true, false);
                    break;
            }
        }
    }

    @Override
    public void onRowReleased(View button, PageView buttonHost) {

    }

    @Override
    public void onDataChanged() { }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    protected void configureMenu(View container, boolean detachMenuItems) {
        // Attaching happens only when listeners are not yet attached, while a detach request runs
        // every time the container is not null.
        if ( container != null && (touchListenersAttached == false || detachMenuItems == true)) {
            ButtonTouchListener listener;
            View titleBar;
            // Only the last three entries are real view ids; the detach loop skips the zero
            // entries.
            int processMenuArr[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0,0,0,0,0,0,
                    R.id.menu_refresh,R.id.menu_info,R.id.menu_search};
            if (detachMenuItems == true) {
                for (int processMenuArrIndex = 0; processMenuArrIndex < processMenuArr.length; processMenuArrIndex++) {
                    if (processMenuArr[processMenuArrIndex] != 0 ) {
                        titleBar = container.findViewById(processMenuArr[processMenuArrIndex]);
                        if( titleBar != null) {
                            titleBar.setOnTouchListener(null);
                        }
                    }
                }
                touchListenersAttached = false;
            } else {
                for (int processMenuArrIndex = 0; processMenuArrIndex < processMenuArr.length; processMenuArrIndex++) {
                    titleBar = container.findViewById(processMenuArr[processMenuArrIndex]);
                    if (titleBar != null) {
                        // The two-argument ButtonTouchListener form is used only at index 5; every
                        // other view found gets the four-argument form.
                        boolean isMenuItem = (processMenuArrIndex == 5);
                        if( isMenuItem) {
                            listener = new ButtonTouchListener(this, false);
                        } else {
                            listener = new ButtonTouchListener(this, false, 1, false);
                        }
                        titleBar.setOnTouchListener(listener);
                    }
                }
                touchListenersAttached = true;
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container, int layoutForPhone, int layoutForTablet) {
        View view;
        MainActivity activity = (MainActivity)getActivity();
        // selectLayout picks the phone or tablet layout. Recording currentPage on the activity
        // keeps getCurrentScreen, which the INFO_INDEX branch reads, in step with the page shown.
        int layoutResourceId = selectLayout(activity, layoutForPhone, layoutForTablet);
        view = inflater.inflate(layoutResourceId, container, false);
        activity.setCurrentScreen(this.currentPage);
        return view;
    }

    @Override
    public void onResult(PopupResult resultInfo) {
        super.onResult(resultInfo);
    }

    @Override
    public void onToolbarReady(View container, AppCompatActivity activity, boolean isOnMainPane) {
        // The containerView set here is the one hideKeyboard and onDestroyView use later.
        containerView = container;
        ToolbarHelper.initializeViewState(this, container, (AppCompatActivity) getActivity(), isOnMainPane, false, null);
    }

    @Override
    public void onRowSelected(View button, PageView buttonHost) {

    }

    @Override
    public void onPageHidden() {
        // No-Op
    }

    @Override
    public void onPageShown() {
        // No-Op
    }

    @Override
    public PageRegistry.PageIndex getTabType() {
        return currentPage;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    /**
     * Uses the window token of containerView; any failure, including a null containerView, is
     * caught and only logged.
     */
    public void hideKeyboard() {
        try {
            if(activity != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(containerView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.d("HideCalendar", String.valueOf(e.getMessage()));
        }
    }

    public void onVisibilityChange(View container, boolean isVisible) {

    }

    @Override
    public void onDataRefreshed() {

    }

    /**
     * Walks every slot of activeNavIcons, mapping positions 0 to 6 to the Home, Demand, Supply,
     * Emissions, Prices, Alerts and Settings tab views. A slot without a matching case keeps null
     * views and is skipped by the null checks.
     */
    public void updateTabButtons(View view, int tabIndex) {
        Resources resources = getResources();
        MainActivity activity = ((MainActivity)getActivity());
        RelativeLayout container = (RelativeLayout) view
                .findViewById(R.id.mainButtons);
        if (container != null) {
            for (int i = 0; i < activity.activeNavIcons.length; i++) {
                ImageView tabicon = null;
                TextView tabitemText = null;
                Drawable newIcon = null;
                View contentRepresentor = null;
                switch (i) {
                    case 0:
                        tabicon = (ImageView) container
                                .findViewById(R.id.tabitemHome);
                        tabitemText = (TextView) container
                                .findViewById(R.id.tabitemHomeText);
                        contentRepresentor = container
                                .findViewById(R.id.tabitemHomeLL);
                        break;
                    case 1:
                        tabicon = (ImageView) container
                                .findViewById(R.id.tabitemDemand);
                        tabitemText = (TextView) container
                                .findViewById(R.id.tabitemDemandText);
                        contentRepresentor = container
                                .findViewById(R.id.tabitemDemandLL);
                        break;
                    case 2:
                        tabicon = (ImageView) container
                                 .findViewById(R.id.tabitemSupply);
                        tabitemText = (TextView) container
                                 .findViewById(R.id.tabitemSupplyText);
                        contentRepresentor = container
                                 .findViewById(R.id.tabitemSupplyLL);
                        break;
                    case 3:
                        tabicon = (ImageView) container
                                 .findViewById(R.id.tabitemEmissions);
                        tabitemText = (TextView) container
                                 .findViewById(R.id.tabitemEmissionsText);
                        contentRepresentor = container
                                 .findViewById(R.id.tabitemEmissionsLL);
                        break;
                    case 4:
                        tabicon = (ImageView) container
                                 .findViewById(R.id.tabitemPrices);
                        tabitemText = (TextView) container
                                 .findViewById(R.id.tabitemPricesText);
                        contentRepresentor = container
                                 .findViewById(R.id.tabitemPricesLL);
                        break;
                    case 5:
                        tabicon = (ImageView) container
                                .findViewById(R.id.tabitemAlerts);
                        tabitemText = (TextView) container
                                .findViewById(R.id.tabitemAlertsText);
                        contentRepresentor = container
                                .findViewById(R.id.tabitemAlertsLL);
                        // The Alerts tab always shows activeNavIcons[7], whether or not it is the
                        // selected tab.
                        newIcon = activity.activeNavIcons[7];
                        break;
                    case 6:
                        tabicon = (ImageView) container
                                 .findViewById(R.id.tabitemSettings);
                        tabitemText = (TextView) container
                                 .findViewById(R.id.tabitemSettingsText);
                        contentRepresentor = container
                                 .findViewById(R.id.tabitemSettingsLL);
                        break;
                }
                if (newIcon != null) {
                    if (tabicon != null)
                        tabicon.setImageDrawable(newIcon);
                } else if (tabicon != null) {
                    // If tabIndex is 1, the Demand tab gets its active icon and every other tab
                    // except Alerts gets its inactive icon.
                    if (tabIndex == i)
                        tabicon.setImageDrawable(activity.activeNavIcons[i]);
                    else tabicon.setImageDrawable(activity.inactiveNavIcons[i]);
                }
                if (tabitemText != null) {
                    Drawable imgBorder = null;
                    // The selected tab gets the selected color and the active bottom bar; every
                    // other tab gets the unselected color.
                    if (tabIndex == i) {
                        tabitemText.setTextColor(selectedButtonColor);
                        // Update bar across the bottom
                        imgBorder = resources
                                .getDrawable(R.drawable.main_button_background_active);
                    } else {
                        tabitemText.setTextColor(unselectedButtonColor);
                    }
                    // A null background removes the bar from tabs that are no longer selected, so
                    // only one tab shows it after each call.
                    contentRepresentor.setBackground(imgBorder);
                }
            }
        }
    }


}
