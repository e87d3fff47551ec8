/*
 * Shows a screen of developer switches, loads each one from the default SharedPreferences when the
 * view is built, and writes it back when tapped. onCreateView inflates the layout, sets up the
 * toolbar from the current page's PageConfig, creates a LinkBarBinder, finds the nine switches,
 * registers this fragment as their click listener and then restores their states. onClick picks
 * its case by the clicked view's resource entry name. The three screen-size switches are kept
 * mutually exclusive and saved together, each other switch saves only its own key, and the toolbar
 * refresh and info icons are passed on to the activity.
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

import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.event.BaseMarketFragment;
import app.event.ToolbarHelper;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

public class AdvancedSettingsFragment extends BaseMarketFragment
{
    /**
     * Default shared preferences of the activity, assigned in onCreateView; every key this
     * fragment reads or writes lives here.
     */
    public SharedPreferences preferences;

    /**
     * Whether the current page's config declares an info icon, recorded in onCreateView.
     */
    private boolean infoAvailable;
    /**
     * Together with forcePhoneSwitch and forceTabletSwitch, this picks how screen size is chosen;
     * onClick leaves exactly one of the three on after any of them is tapped.
     */
    private Switch autoDetectSwitch;
    private Switch forcePhoneSwitch;
    private Switch forceTabletSwitch;
    private Switch useDebugDataSwitch;
    private Switch treatDebugLikeReleaseSwitch;
    private Switch crashOnSupplySwitch;
    private Switch hideAlertsSwitch;
    private Switch resetAlertDateSwitch;
    private Switch unlockPhoneRotationSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Declares an options menu; onCreateView turns this off again once the view is built.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.advanced_settings_base_layout, container, false);
        // The activity field is inherited; it is assigned before ToolbarHelper and LinkBarBinder
        // use it.
        activity = (MainActivity) getActivity();
        ToolbarHelper.initializeViewState(this, view, activity, true, false, null);
        // LinkBarBinder's constructor runs loadData at once, so the link-bar backgrounds are set
        // here; null is passed as its data source.
        refreshTarget = new LinkBarBinder(view, this, null, (MainActivity) activity);

        // The current screen index selects this page's PageConfig; if the registry had no entry
        // for it, the hasInfoIcon call would throw a NullPointerException.
        PageRegistry.PageIndex pi = ((MainActivity) activity).getCurrentScreen();
        PageConfig screenDef = (PageConfig) PageRegistry.getInstance().pages.get(pi);
        infoAvailable =  screenDef.hasInfoIcon();

        ToolbarHelper.initViewStateFor(screenDef, this, view,  activity, true, false, null);
        // Must be assigned before the switch states are read below.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        ((MainActivity) activity).reloadCurrentScreen();

        autoDetectSwitch = (Switch)view.findViewById(R.id.swchAutoDetect);
        forcePhoneSwitch = (Switch)view.findViewById(R.id.swchForcePhone);
        forceTabletSwitch = (Switch)view.findViewById(R.id.swchForceTablet);
        crashOnSupplySwitch = (Switch)view.findViewById(R.id.swchCrashOnSupply);
        hideAlertsSwitch = (Switch)view.findViewById(R.id.swchHideAlerts);
        unlockPhoneRotationSwitch = (Switch)view.findViewById(R.id.swchUnlockPhoneRotation);
        useDebugDataSwitch = (Switch)view.findViewById(R.id.swchUseDebugData);
        treatDebugLikeReleaseSwitch = (Switch)view.findViewById(R.id.swchTreatDebugLikeRelease);
        resetAlertDateSwitch = (Switch) view.findViewById(R.id.swchResetAlertDate);

        // Switch fields must be found before this call; setChecked below does not fire
        // OnClickListener, so restoring the states writes nothing back.
        setupClickListeners(view);

        // Each switch gets its stored value or the given default, so a fresh install shows
        // auto-detect on, both forced sizes off, debug data and treat-debug-as-release on, and the
        // rest off.
        unlockPhoneRotationSwitch.setChecked(preferences.getBoolean("unlock_phone_orientation", false));
        autoDetectSwitch.setChecked(preferences.getBoolean("auto_detect_phone_size", true));
        forcePhoneSwitch.setChecked(preferences.getBoolean("force_detect_phone_size", false));
        forceTabletSwitch.setChecked(preferences.getBoolean("force_detect_tablet_size", false));
        useDebugDataSwitch.setChecked(preferences.getBoolean("use_debug_data", true));
        treatDebugLikeReleaseSwitch.setChecked(preferences.getBoolean("treat_debug_like_release", true));
        crashOnSupplySwitch.setChecked(preferences.getBoolean("crash_on_suply_page", false));
        hideAlertsSwitch.setChecked(preferences.getBoolean("hide_alerts", false));
        resetAlertDateSwitch.setChecked(preferences.getBoolean("reset_alert_date", false));

        // First run: store the default screen size detection settings
        if (!preferences.contains("auto_detect_phone_size"))
        {
            // Runs only when the auto-detect key was never stored and writes the values just shown
            // (true, false, false); each edit commits synchronously on its own.
            preferences.edit().putBoolean("auto_detect_phone_size", autoDetectSwitch.isChecked()).commit();
            preferences.edit().putBoolean("force_detect_phone_size", forcePhoneSwitch.isChecked()).commit();
            preferences.edit().putBoolean("force_detect_tablet_size", forceTabletSwitch.isChecked()).commit();
        }

        // Withdraws the options menu declared in onCreate for this screen.
        setHasOptionsMenu(false);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Reports every options item as handled without acting on it, which stops further dispatch
        // of the item.
        return true;
    }

    /**
     * Registers this fragment as the click listener for the toolbar's refresh and info icons and
     * for all nine switches; onClick tells them apart by resource entry name.
     */
    private void setupClickListeners(View view)
    {
        // The toolbar and its icons are optional in the layout; any that are missing are skipped.
        Toolbar m_toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (m_toolbar != null)
        {
            ImageView refreshBtn = (ImageView)m_toolbar.findViewById(R.id.menu_refresh);
            if (refreshBtn != null)
                refreshBtn.setOnClickListener(this);
            ImageView infoButton = (ImageView)m_toolbar.findViewById(R.id.menu_info);
            if (infoButton != null)
                infoButton.setOnClickListener(this);
        }

        autoDetectSwitch.setOnClickListener(this);
        forcePhoneSwitch.setOnClickListener(this);
        forceTabletSwitch.setOnClickListener(this);
        unlockPhoneRotationSwitch.setOnClickListener(this);
        useDebugDataSwitch.setOnClickListener(this);
        treatDebugLikeReleaseSwitch.setOnClickListener(this);
        crashOnSupplySwitch.setOnClickListener(this);
        hideAlertsSwitch.setOnClickListener(this);
        resetAlertDateSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        String tag = (String)v.getTag();
        // The id's entry name, such as "swchForcePhone", picks the case; a name with no case
        // reaches default and nothing is stored.
        String resourceName = getResources().getResourceEntryName(v.getId());
        switch (resourceName)
        {
            // A Switch has already toggled when onClick runs, so isChecked is the new value.
            // Tapping auto-detect while it is on turns it off, and this puts it back on, so
            // auto-detect cannot be switched off directly; either way both forced modes are
            // cleared.
            case "swchAutoDetect":
                if (!autoDetectSwitch.isChecked())
                    autoDetectSwitch.setChecked(true);
                forceTabletSwitch.setChecked(false);
                forcePhoneSwitch.setChecked(false);
                break;
            // Example: turning force-phone on gives phone on, tablet off, auto off; turning it off
            // gives auto on and both forced modes off. Only the three size cases break out to the
            // shared save at the end.
            case "swchForcePhone":
                if (forcePhoneSwitch.isChecked())
                {
                    forceTabletSwitch.setChecked(false);
                    autoDetectSwitch.setChecked(false);
                }
                else
                {
                    autoDetectSwitch.setChecked(true);
                    forceTabletSwitch.setChecked(false);
                }
                break;
            // Same rule as the phone case with phone and tablet swapped.
            case "swchForceTablet":
                if (forceTabletSwitch.isChecked())
                {
                    forcePhoneSwitch.setChecked(false);
                    autoDetectSwitch.setChecked(false);
                }
                else
                {
                    autoDetectSwitch.setChecked(true);
                    forcePhoneSwitch.setChecked(false);
                }
                break;
            // Refresh and info return early, so the size keys are not rewritten.
            case "menu_refresh":
                onDataRefreshed();
                return;
            case "menu_info":
                // The current screen's ordinal is stored in the info page's arguments before the
                // activity handles the click, so the info page's config already holds the index of
                // the screen it was opened from.
                PageConfig pageDef = (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.INFO_INDEX);
                pageDef.arguments.put(PageRegistry.PageProperty.info_subject_display_index, ((MainActivity) activity).getCurrentScreen().ordinal());
                ((MainActivity) activity).onInfoClick(v);
                return;
            // From here each case stores only its own key and returns; these debug switches also
            // call supportInvalidateOptionsMenu so the activity's options menu is rebuilt.
            case "swchUnlockPhoneRotation":
            {
                boolean isChecked = unlockPhoneRotationSwitch.isChecked();
                preferences.edit().putBoolean("unlock_phone_orientation", isChecked).commit();
                activity.supportInvalidateOptionsMenu();
                return;
            }
            case "swchUseDebugData":
            {
                boolean isChecked = useDebugDataSwitch.isChecked();
                preferences.edit().putBoolean("use_debug_data", isChecked).commit();
                activity.supportInvalidateOptionsMenu();
                return;
            }
            case "swchTreatDebugLikeRelease":
            {
                boolean isChecked = treatDebugLikeReleaseSwitch.isChecked();
                preferences.edit().putBoolean("treat_debug_like_release", isChecked).commit();

                activity.supportInvalidateOptionsMenu();
                return;
            }
            case "swchCrashOnSupply":
            {
                boolean isChecked = crashOnSupplySwitch.isChecked();
                preferences.edit().putBoolean("crash_on_suply_page", isChecked).commit();
                activity.supportInvalidateOptionsMenu();
                return;
            }
            // Reset-alert-date and hide-alerts store their key without rebuilding the options
            // menu.
            case "swchResetAlertDate":
                preferences.edit().putBoolean("reset_alert_date", resetAlertDateSwitch.isChecked()).commit();
                return;
            case "swchHideAlerts":
            {
                boolean isChecked= hideAlertsSwitch.isChecked();
                preferences.edit().putBoolean("hide_alerts", isChecked).commit();
                return;
            }
            default:
                return;
        }

        // Reached only from the three size cases; all three keys are written together so the
        // stored values keep the one-on rule, for example phone true, tablet false, auto false.
        preferences.edit().putBoolean("auto_detect_phone_size", autoDetectSwitch.isChecked()).commit();
        preferences.edit().putBoolean("force_detect_phone_size", forcePhoneSwitch.isChecked()).commit();
        preferences.edit().putBoolean("force_detect_tablet_size", forceTabletSwitch.isChecked()).commit();
    }

}
