/*
 * Hosts the emissions tab. onCreateView inflates its layout, sets up toolbar, swipe refresh, menu
 * and refresh timer, and creates a Co2StatsPanel as the refresh target. On resume, and whenever
 * onVisibilityChange runs, every tabViews entry is reloaded and then the panel's onRefreshEmpty is
 * called.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.event.MainTabFragment;
import app.host.Analytics;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Web.ISOFramedWebView;
import com.calvaren.IsoToday.Widgets.ISOWebLinkBar;

public class EmissionsFragment extends MainTabFragment
{
	public static String screenTitle = "Main Emissions Screen";
	MainActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		 activity = (MainActivity) getActivity();
		 // PageRegistry is created before setCurrentScreen and the info click handler read from
		 // it.
		 PageRegistry.create(activity);
		 activity.setCurrentScreen(PageRegistry.PageIndex.EMISSIONS_HOME_INDEX);
		 pageLayoutId = R.layout.emissions_base_layout;
		 Analytics.trackPage("Emissions",R.layout.emissions_base_layout);
		 containerView = inflater.inflate(R.layout.emissions_base_layout,container,false);
		 boolean forceRefresh = false;
		 super.onToolbarReady(containerView, activity,forceRefresh);
		 // Must be set before onResume, since onVisibilityChange calls refreshTarget without a
		 // null check.
		 refreshTarget = new Co2StatsPanel(containerView, this,null);
		 // When animation is skipped, the tab buttons are updated directly; otherwise showScreen
		 // handles the change.
		 if(activity.isSkipAnimation())
		 {	
			 updateTabButtons(containerView,3);
		 }
		 else
			 activity.showScreen(PageRegistry.PageIndex.EMISSIONS_HOME_INDEX);
		 
		 setupSwipeRefresh(containerView);
		
		 configureMenu(containerView,false);
		 
		 super.startRefreshTimerFromPrefs(containerView);
		 setButtonBarHidden(true);
		return containerView;
	}
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		configureMenu(getView(),true);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		onDataRefreshed();
		hideKeyboard();
	}
	@Override
	protected void configureMenu(View rootView,boolean vis)
	{
		
		super.configureMenu(rootView, vis);
	}
	
	@Override
	public void onClick(View view)
	{
		String vw = (String)view.getTag();
		// The info menu item is recognised by its resource entry name. Before the info page opens,
		// the current screen's ordinal is stored in that page's arguments.
		String name = getResources().getResourceEntryName(view.getId());
		if(name.equals("menu_info"))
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
		Object target;
		String url;
		// Each tabViews row holds a view in column 0 and, for the two WebView kinds, a URL string
		// in column 1. Those WebViews have their cache cleared before reloading, while link bars
		// reload their own current URL.
		if(tabViews != null)
		{
			for(int i = 0;i < tabViews.length;i++)
			{
				target = tabViews[i][0];
				if(target instanceof WebView)
				{
					url = (String)tabViews[i][1];
					((WebView)target).clearCache(true);
					((WebView)target).loadUrl(url);
				}
				else if(target instanceof ISOFramedWebView)
				{
					url = (String)tabViews[i][1];
					((ISOFramedWebView)target).clearCache(true);
					((ISOFramedWebView)  target).loadUrl(url);
				}
				else if(target instanceof ISOWebLinkBar)
				{
					((ISOWebLinkBar)target).reloadCurrentUrl();
				}
			}
		}
		refreshTarget.onRefreshEmpty();
	}
	@Override
	public void onDataRefreshed()
	{
		onVisibilityChange(getView(),true);
		
	}
}
