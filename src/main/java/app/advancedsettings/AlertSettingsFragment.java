/*
 * Shows two switches, system notifications and flex alerts, whose checked state is read from and
 * written to the default shared preferences under "system_is_on" and "flex_is_on". onCreateView
 * sets up the toolbar twice through ToolbarHelper, first generically and then from the page
 * config, before it loads the preferences and wires the listeners. onClick dispatches on the
 * clicked view's resource entry name. A switch toggle logs a button-press event, commits the new
 * value and, when a PushServices instance exists, calls updateRegistration(true).
 */
package app.advancedsettings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import app.alerts.DataManager;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.event.BaseMarketFragment;
import app.event.ToolbarHelper;
import app.notice.NotificationSettingsFragment;
import app.notify.PushServices;

public class AlertSettingsFragment extends BaseMarketFragment {
    /**
     * Assigned in onCreateView, so the two setters below must not run before the view has been
     * created.
     */
    public SharedPreferences preferences;
    /**
     * Taken from the page config of whichever screen is current when the view is created.
     */
    private boolean searchAvailable;
    private Switch systemSwitch;
    private Switch flexSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_settings_base_layout, container, false);
        // this.activity is assigned inside the argument list, so every later cast of this.activity
        // depends on this call running first.
        ToolbarHelper.initializeViewState(this, view, this.activity = (MainActivity)this.getActivity(), true, false, null);
        this.refreshTarget = new LinkBarBinderSecondary(view, this, DataManager.getInstance(), (MainActivity)this.activity);
        // The lookup runs before the current screen is switched to ALERT_SETTINGS_INDEX a few
        // lines down, so the page config comes from the screen that was current before this
        // fragment opened.
        PageConfig page = (PageConfig)PageRegistry.getInstance().pages.get(((MainActivity)this.activity).getCurrentScreen());
        this.searchAvailable = page.hasSearchIcon();
        ToolbarHelper.initViewStateFor(page, this, view, this.activity, true, false, null);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(IsoTodayApp.getInstance());
        MainActivity.applyTypeface((ViewGroup)view, MainActivity.getFuturaBookTypeface());
        ((MainActivity)this.activity).setCurrentScreen(PageRegistry.PageIndex.ALERT_SETTINGS_INDEX);
        // Both switches must be found before bindClickListeners and setChecked use them.
        this.systemSwitch = (Switch)view.findViewById(R.id.systemIsOn);
        this.flexSwitch = (Switch)view.findViewById(R.id.flexIsOn);
        this.bindClickListeners(view);
        // A missing key reads as false. setChecked does not fire the click listeners bound just
        // above, so restoring state logs nothing and writes nothing.
        this.systemSwitch.setChecked(this.preferences.getBoolean("system_is_on", false));
        this.flexSwitch.setChecked(this.preferences.getBoolean("flex_is_on", false));
        // Withdraws the options-menu request made in onCreate once the toolbar has been set up.
        this.setHasOptionsMenu(false);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every menu item as handled, so none falls through to default handling.
        return true;
    }

    @Override
    public void onClick(View view) {
        String tag = (String)view.getTag();
        // A Switch toggles itself before its click listener runs, so isChecked() in the switch
        // cases already gives the new state.
        switch(this.getResources().getResourceEntryName(view.getId())) {
            case "flexIsOn":
                this.setFlexAlertsOn(this.flexSwitch.isChecked());
                break;
            case "menu_info":
                ((PageConfig)PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.INFO_INDEX)).arguments.put(PageRegistry.PageProperty.info_subject_display_index, ((MainActivity)this.activity).getCurrentScreen().ordinal());
                ((MainActivity)this.activity).onInfoClick(view);
                break;
            case "menu_refresh":
                this.onDataRefreshed();
                break;
            case "systemIsOn":
                this.setSystemNotificationsOn(this.systemSwitch.isChecked());
        }

    }

    public void setFlexAlertsOn(boolean enabled) {
        // Only the analytics logging depends on this check. The preference write and the
        // registration update run either way, and the cast requires appContext to be a
        // MainActivity.
        if (((MainActivity)MainActivity.appContext).getApplication() != null) {
            if (enabled) {
                IsoTodayApp.getInstance().logEvent(this.activity, NotificationSettingsFragment.screenName, "button_press", "Toggle Flex Alerts On", "");
            } else {
                IsoTodayApp.getInstance().logEvent(this.activity, NotificationSettingsFragment.screenName, "button_press", "Toggle Flex Alerts Off", "");
            }
        }

        // commit writes synchronously, so the new value is stored before updateRegistration is
        // called.
        this.preferences.edit().putBoolean("flex_is_on", enabled).commit();
        // With no PushServices instance, only the stored preference changes.
        if (PushServices.getInstance() != null) {
            PushServices.getInstance().updateRegistration(true);
        }

    }

    public void setSystemNotificationsOn(boolean enabled) {
        MainActivity mainActivity = (MainActivity)MainActivity.appContext;
        if (enabled) {
            IsoTodayApp.getInstance().logEvent(this.activity, NotificationSettingsFragment.screenName, "button_press", "Toggle System Notifications On", "");
        } else {
            IsoTodayApp.getInstance().logEvent(this.activity, NotificationSettingsFragment.screenName, "button_press", "Toggle System Notifications Off", "");
        }

        // Same write-then-update order as setFlexAlertsOn, using the "system_is_on" key.
        this.preferences.edit().putBoolean("system_is_on", enabled).commit();
        if (PushServices.getInstance() != null) {
            PushServices.getInstance().updateRegistration(true);
        }

    }

    /**
     * The refresh and info toolbar buttons are wired only when the toolbar and each button exist.
     * The switches are wired unconditionally, so both fields must already be set.
     */
    private void bindClickListeners(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            ImageView button;
            if ((button = toolbar.findViewById(R.id.menu_refresh)) != null) {
                button.setOnClickListener(this);
            }

            if ((button = toolbar.findViewById(R.id.menu_info)) != null) {
                button.setOnClickListener(this);
            }
        }

        this.systemSwitch.setOnClickListener(this);
        this.flexSwitch.setOnClickListener(this);
    }
}
