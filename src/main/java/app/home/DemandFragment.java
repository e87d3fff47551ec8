package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.alerts.DataManager;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.event.MainTabFragment;
import app.host.Analytics;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

/**
 * Demand tab (slot 1 of the main button bar). Its tiles and charts are bound by DemandDashboard,
 * which is kept in refreshTarget and reloaded on resume, swipe, the refresh icon and the timer.
 */
public class DemandFragment extends MainTabFragment
{
	public static String screenTitle = "Main Demand Screen";
	MainActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		activity = (MainActivity) getActivity();
		PageRegistry.create(activity);
		activity.setCurrentScreen(PageRegistry.PageIndex.DEMAND_HOME_INDEX);
		pageLayoutId = R.layout.demand_base_layout;
		Analytics.trackPage("Demand", R.layout.demand_base_layout);
		containerView = inflater.inflate(R.layout.demand_base_layout, container, false);
		super.onToolbarReady(containerView, activity, false);
		refreshTarget = new DemandDashboard(containerView, this, DataManager.getInstance());
		updateTabButtons(containerView, 1);
		// As Home and Supply do: marks the Demand tab and sets the toolbar for this page.
		activity.showScreen(PageRegistry.PageIndex.DEMAND_HOME_INDEX);
		setupSwipeRefresh(containerView);
		configureMenu(containerView, false);
		super.startRefreshTimerFromPrefs(containerView);
		return containerView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		configureMenu(getView(), true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		onDataRefreshed();
		hideKeyboard();
	}

	@Override
	public void onClick(View view)
	{
		// The info button is recognised by its resource entry name; the info page is told which
		// screen it was opened from.
		if (getResources().getResourceEntryName(view.getId()).equals("menu_info"))
		{
			PageConfig pc = (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.INFO_INDEX);
			pc.arguments.put(PageRegistry.PageProperty.info_subject_display_index, activity.getCurrentScreen().ordinal());
			activity.onInfoClick(view);
		}
		else
			super.onClick(view);
	}

	@Override
	public String getPageTitle()
	{
		return screenTitle;
	}

	@Override
	public void onVisibilityChange(View rootView, boolean visible)
	{
		refreshTarget.onRefreshEmpty();
	}

	@Override
	public void onDataRefreshed()
	{
		onVisibilityChange(getView(), true);
	}
}
