/*
 * Shows an HTML information page in a framed web view for a subject page chosen by configuration.
 * onCreateView reads the INFO_INDEX config for the bar-hiding flags and a subject index. It
 * resolves the subject from that index, or from the current screen when the index is negative. It
 * then loads that page's html_message as a URL or as inline HTML and takes its title. Finally it
 * installs the layout toolbar as the support action bar and asks MainActivity to render the
 * subject screen, with main-bar visibility chosen by screen size.
 */
package app.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Web.ISOFramedWebView;

import app.event.BaseMarketFragment;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.briefing3.PageRegistry.PageProperty;
import app.briefing3.PageRegistry.PageIndex;

public class InfoFragment extends BaseMarketFragment {
	private View infoView;
	/**
	 * infoConfig always holds the INFO page; config starts as the same object and is then replaced
	 * by the subject page's config.
	 */
	PageConfig infoConfig, config;
	private boolean isReady;
	private String infoTitle;
	boolean hideMainBarOnTablet;
	boolean hideMainBarOnPhone;
	boolean showFilterButton;
	private ProgressBar progressBar;
	public static String fragmentName = "Info Fragment";
	
 

	@Override
	public void setTabType(PageIndex tabType) {
		
	}
    
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
        Bundle savedInstanceState) {
        
    	infoView = inflater.inflate(R.layout.info_property_layout, container, false);      
    	isReady=false;
    	Toolbar toolbar = (Toolbar)infoView.findViewById(R.id.toolbar);
        
    	// The host must be a MainActivity or this cast throws, so the instanceof check below only
    	// rules out a null activity.
    	MainActivity activity = (MainActivity)getActivity();
		infoConfig = (PageConfig)PageRegistry.getInstance().pages.get(PageIndex.INFO_INDEX);
		hideMainBarOnTablet = (Boolean)infoConfig.getArgument(PageProperty.hide_main_bar_on_tablet, false);
		hideMainBarOnPhone = (Boolean)infoConfig.getArgument(PageProperty.hide_main_bar_on_phone, false);

		config = infoConfig;
		// -1 means no subject is set, so the current page's ordinal is used. Any index must be a
		// valid PageIndex ordinal; for example, 2 selects PageIndex.values()[2].
		Integer subjectIndex = (Integer)config.getArgument(PageProperty.info_subject_display_index, -1);
		showFilterButton = (Boolean)infoConfig.getArgument(PageProperty.do_show_filter_button, false);
		
		PageIndex subject = PageIndex.INFO_INDEX;
		if(subjectIndex<0){
			if(activity instanceof MainActivity){
				subjectIndex = activity.getCurrentScreen().ordinal();
			}
		}
		if(subjectIndex>=0){
			// An index at or beyond PageIndex.values().length throws
			// ArrayIndexOutOfBoundsException.
			subject = PageIndex.values()[subjectIndex];
		}
		config = (PageConfig)PageRegistry.getInstance().pages.get(subject);
		// A null or empty message leaves the web view unloaded.
		String html = (String)config.getArgument(PageProperty.html_message, "Information");
		boolean isUrl = (Boolean)config.getArgument(PageProperty.html_message_is_url, false);
		
		infoTitle = (String)config.getArgument(PageProperty.info_title, "Information");
		ISOFramedWebView iWebView = (ISOFramedWebView)infoView.findViewById(R.id.infoWebView);
		if (iWebView != null && html != null && !html.isEmpty()) {
			// loadData gets a null encoding, so the charset comes only from the MIME type string.
			if (isUrl)
				iWebView.loadUrl(html);
			else 
				iWebView.loadData(html, "text/html; charset=UTF-8", null);
		}
		
		// Taken from the activity, not this layout. If it is absent, onPrepareOptionsMenu only calls super.
		progressBar = (ProgressBar)getActivity().findViewById(R.id.menu_refreshing);
		
		setHasOptionsMenu(false);
		final AppCompatActivity act = (AppCompatActivity)getActivity();
    	final Toolbar tool = (Toolbar)infoView.findViewById(R.id.toolbar);
		act.setSupportActionBar(tool);
		ActionBar ab = act.getSupportActionBar();
		if(ab!=null){
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
			ab.setDisplayShowTitleEnabled(false);
		}
		
		if(toolbarHidden){
			hideToolbar(infoView, "");
		}
		
		
		boolean isTablet = IsoTodayApp.getInstance().isLargeScreen();
			// For a tablet with hide_main_bar_on_tablet set, the bar is rendered INVISIBLE; for a
			// phone with hide_main_bar_on_phone false, the second test matches and it is VISIBLE.
			if((isTablet && hideMainBarOnTablet) || (!isTablet && hideMainBarOnPhone)){
				activity.renderScreen(subject, true, View.INVISIBLE, infoTitle);
			}else if((!isTablet && !hideMainBarOnPhone) || (isTablet && !hideMainBarOnTablet)){
				activity.renderScreen(subject, true, View.VISIBLE, infoTitle);
			}else{
				activity.renderScreen(subject, true, -1, infoTitle);
			}
		return infoView;
    } 
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=false;
		switch (item.getItemId()) {
		case android.R.id.home: 
			// act like the back button
			 FragmentManager fm = getActivity().getSupportFragmentManager();
			 result=true;
			 // With two or more back-stack entries the top one is popped; otherwise the event goes
			 // to super.
			 if(fm.getBackStackEntryCount()>1){
				 fm.popBackStack();
			 }else{
				 result = super.onOptionsItemSelected(item);
			 }
			 
			 break;
		}
		return result;
	}
    
	
    @Override
    public void reload() {
		// Only re-enables the home button; the up indicator set in onCreateView is left unchanged.
		final ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if(ab!=null){
			ab.setHomeButtonEnabled(true);
		}
    }
    
    @Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (progressBar != null) 
			progressBar.setVisibility(View.INVISIBLE);
    	if (progressBar != null) {
    		// isRefreshing in this class returns false.
    		if (isRefreshing()) {
    			progressBar.setVisibility(View.VISIBLE);
    			menu.findItem(R.id.menu_refresh).setVisible(false); 
    		}
    		else {
    			progressBar.setVisibility(View.INVISIBLE);
    			menu.findItem(R.id.menu_refresh).setVisible(true); 
    		}
    	}
    	super.onPrepareOptionsMenu(menu);
	}



	public boolean isRefreshing() { return false;  }


	

	@Override
	public void onPageShown() {
	
	}

	@Override
	public void onPageHidden() {
		
		
	}

	@Override
	public void onDataRefreshed() {

	}

	@Override
	public PageIndex getTabType() {
		return null;
	}

	@Override
	public void onDataChanged() {
		
	}

	@Override
	public String getPageTitle() {
		
		// Returns the shared static name rather than infoTitle.
		return fragmentName;
	}
	
}
