/*
 * Builds an about screen listing device build fields, the hardware-acceleration flag, every JVM
 * system property, the app version and its requested permissions as bold-labelled rows in one text
 * view. onCreateView reads the ABOUT_ISO_TODAY page config from the registry and fills the text.
 * It then installs the layout's toolbar as the support action bar and calls applyToolbarStyle.
 * applyToolbarStyle finds the title, toolbar and background views through a chain of fallbacks and
 * styles them from that config. The home button pops the back stack when it holds more than one
 * entry.
 */
package app.info;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.util.Enumeration;
import java.util.Properties;

import app.event.BaseMarketFragment;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.briefing3.PageRegistry.PageProperty;
import app.briefing3.PageRegistry.PageIndex;

public class AboutFragment extends BaseMarketFragment {

	/**
	 * Public and mutable; getPageTitle returns whatever value it holds at call time.
	 */
	public static String aboutTitle = "About ISO Today";
	
	private View aboutView;
	private boolean isReady;
	private String infoTitle;
	private boolean isLoaded;
	/**
	 * Assigned in onCreateView; applyToolbarStyle dereferences it without a check, so it must run
	 * after that assignment.
	 */
	PageConfig infoConfig;
	private ProgressBar progressBar;
	
	/**
	 * Appends "label: " in bold and then the plain value with a newline, so ("Brand", "x") gives
	 * "Brand: x\n" with only "Brand: " bold; a null value is concatenated as the text "null".
	 */
	private void appendRow(SpannableStringBuilder b,  
			CharSequence t, CharSequence dv) {
		appendSpan(b, t + ": ", new StyleSpan(Typeface.BOLD));
		appendSpan(b, dv + "\n", null);
	}

	/**
	 * The span covers exactly the characters just appended; SPAN_INCLUSIVE_EXCLUSIVE means text
	 * inserted at its start would take the style and text at its end would not.
	 */
	private void appendSpan(SpannableStringBuilder b, CharSequence t, Object o) {
		int start = b.length();
		b.append(t);
		b.setSpan(o, start, b.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}
	
	/**
	 * Width 0 together with INVISIBLE makes a hidden icon take no horizontal space, and
	 * WRAP_CONTENT restores it; the view must already have layout params or the width assignment
	 * fails.
	 */
	protected void setViewVisible(View v, boolean vis) {
		if(v != null){
			LayoutParams layoutParams = v.getLayoutParams();
			if(vis){
				v.setVisibility(View.VISIBLE);
				layoutParams.width=LayoutParams.WRAP_CONTENT;
			}else{
				v.setVisibility(View.INVISIBLE);
				layoutParams.width=0;
			}
		 
			v.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void setTabType(PageIndex tabType) {
		
	}
    
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
        Bundle savedInstanceState) {
        
    	// attachToRoot is false because the fragment manager adds the returned view to the
    	// container.
    	aboutView = inflater.inflate(R.layout.about_iso_today_layout, container, false);      
    	isReady=false;
    	Toolbar toolbar = (Toolbar)aboutView.findViewById(R.id.toolbar);        
		final AppCompatActivity activity = (AppCompatActivity)getActivity();
		
		infoConfig = (PageConfig)PageRegistry.getInstance().pages.get(PageIndex.ABOUT_ISO_TODAY);
		// Falls back to "Information" when the config has no info_title.
		infoTitle = (String)infoConfig.getArgument(PageProperty.info_title, "Information");
		isLoaded = true;
		
		// put your package info to TextView
		TextView tv = (TextView) aboutView.findViewById(R.id.buildNumberText);
		if (tv != null) {
			SpannableStringBuilder sb = new SpannableStringBuilder();
			Context context = IsoTodayApp.getInstance();
			PackageManager pm = context.getPackageManager();
			String hwAcc = "False";
			try {
				// Reads the hosting activity's manifest flags; any failure leaves hwAcc as
				// "False".
				ActivityInfo actInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
				if ( (actInfo.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0)
					hwAcc = "True";
			} catch (Exception e) {
				
			}

			appendRow(sb, "Display", Build.DISPLAY);
			appendRow(sb, "Brand", Build.BRAND);
			appendRow(sb, "Model", Build.MODEL);
			appendRow(sb, "Display Size", getString(R.string.display_size));
			appendRow(sb, "Hardware Accelerated", hwAcc);
			try {
				Properties props = System.getProperties();
				Enumeration<?> keys = props.keys();
				// Each property becomes one row; a non-String key or value throws
				// ClassCastException, which is caught, so the rows already appended stay and the
				// rest are dropped.
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					appendRow(sb, key, (String) props.get(key));
				}
			} catch (Exception e) {
				
			}
			
			
			PackageInfo info = null;
			try {
				// GET_PERMISSIONS is required for requestedPermissions to be filled in; if a later
				// step throws, the Version row is kept.
				info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
				appendRow(sb, "Version", info.versionName);
				String []permInfo = info.requestedPermissions;
				// A null array and an empty array both produce the "No special permissions." row.
				if (permInfo != null && permInfo.length > 0) {
					appendRow(sb, "Permissions", "");
					for (String perm : permInfo) {
						// The indented label puts each permission under the "Permissions" heading
						// row.
						appendRow(sb, "   " + perm, "requested");
					}
				} else {
					appendRow(sb, "Permissions", "No special permissions.");
				}
			} catch (Exception e) {
				
			}
			
			
			// The text is set once here; nothing later in the class rebuilds it.
			tv.setText(sb);
		}
		
		
		setHasOptionsMenu(false);
		final AppCompatActivity act = (AppCompatActivity) getActivity();
    	final Toolbar tool = (Toolbar)aboutView.findViewById(R.id.toolbar);
		// After this, getSupportActionBar returns an action bar that wraps the layout's toolbar.
		act.setSupportActionBar(tool);
		ActionBar ab = act.getSupportActionBar();
		// Passing aboutView as the root lets the toolbar lookups find the views in this layout
		// first.
		applyToolbarStyle(act, aboutView);

		if(ab!=null){
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
			// The built-in title is hidden; applyToolbarStyle shows infoTitle in the toolbarText
			// view instead.
			ab.setDisplayShowTitleEnabled(false);
			ab.setTitle(null);
		}
    	return aboutView;
    } 
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than home returns false, so other handlers can process it.
		boolean result=false;
		switch (item.getItemId()) {
		case android.R.id.home: 
			// act like the back button
			 FragmentManager fm = getActivity().getSupportFragmentManager();
			 result=true;
			 // With two or more entries the top one is popped; with one or none, the event goes to
			 // super.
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
		// Swaps the up indicator for a close icon each time the page is reloaded.
		final ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if(ab!=null){
			ab.setHomeButtonEnabled(true);
			ab.setHomeAsUpIndicator(R.drawable.ico_close_blue);
		}
    }
    
    
    @Override
	public void onPrepareOptionsMenu(Menu menu) {
		// With no progress bar, only super runs, and the refresh menu item is left as it is.
		if (progressBar != null) 
			progressBar.setVisibility(View.INVISIBLE);
    	if (progressBar != null) {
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
		
		return aboutTitle;
	}
	
    public void applyToolbarStyle(final AppCompatActivity activity, View rootView){

			// For a selectable config, views come from rootView, or if that is null from the
			// config fragment's view, then the current MainActivity fragment's view. One of these
			// must be non-null. The toolbar and background then fall back to getParentFragment()'s view, and
			// anything still missing comes from the activity.
			View toolBar = null;
		    View bg = null;
			TextView tbText = null;
			// Only a selectable config searches a fragment's root view; otherwise tbText stays
			// null and comes from the activity below.
			if(infoConfig.isSelectable()){
				Fragment f=(Fragment)infoConfig.getFragment(activity).get();
		    	if(rootView==null){
		    		rootView = f.getView();
		    	}
		    	if(rootView==null){
		    		Fragment mf = activity instanceof MainActivity ? (Fragment)((MainActivity)activity).getCurrentFragment() : null;
		    		if(mf!=null){
		    			rootView = mf.getView();
		    		}
		    	}
		    	tbText = (TextView)rootView.findViewById(R.id.toolbarText);
		    	toolBar = (Toolbar)rootView.findViewById(R.id.toolbar);
			    // The background control must be a TextView, or this cast throws
			    // ClassCastException.
			    bg = (TextView)rootView.findViewById(R.id.furtherBackgroundColorControl);
		    }
			
			// The parent fragment is consulted only when no toolbar was found yet, and its
			// background view then replaces any bg found earlier, even a null one.
			if(getParentFragment()!=null && toolBar==null){
				if(getParentFragment().getView()!=null){
					toolBar = (Toolbar)getParentFragment().getView().findViewById(R.id.toolbar);
			    	bg = (TextView)getParentFragment().getView().findViewById(R.id.furtherBackgroundColorControl);
				}
			}
			if(toolBar==null){
		    	toolBar = (Toolbar)activity.findViewById(R.id.toolbar);
			}
			if(bg==null){
				bg = (TextView)activity.findViewById(R.id.furtherBackgroundColorControl);
			}
			
			if(tbText==null){
				tbText = (TextView)activity.findViewById(R.id.toolbarText);
			}
			
			// The title color and text come from the ABOUT config, and infoTitle is resolved in
			// onCreateView.
			if(tbText != null){
				tbText.setTextColor(infoConfig.getTitleColor());
				tbText.setText(infoTitle);
				tbText.setVisibility(View.VISIBLE);
			}
			
			if(toolBar != null){
				ImageView settingsIcon = (ImageView)toolBar.findViewById(R.id.menu_settings);
				ProgressBar refreshingIcon = (ProgressBar)toolBar.findViewById(R.id.menu_refreshing);
				ImageView refreshIcon = (ImageView)toolBar.findViewById(R.id.menu_refresh);
				
				FrameLayout productsIcon = (FrameLayout)toolBar.findViewById(R.id.menu_alert);
				ImageView aboutIcon = (ImageView)toolBar.findViewById(R.id.menu_info);
				ImageView filterIcon = (ImageView)toolBar.findViewById(R.id.menu_search);
				ImageView tweetIcon = (ImageView)toolBar.findViewById(R.id.menu_tweet);
				
				// The refreshing spinner and the refresh icon share one flag, hasRefreshIcon, so
				// they are shown or hidden together.
				toolBar.setBackgroundResource(infoConfig.getToolbarColorRes());
				setViewVisible(settingsIcon, infoConfig.hasSettingsIcon());
				setViewVisible(refreshingIcon, infoConfig.hasRefreshIcon()); 
				setViewVisible(refreshIcon, infoConfig.hasRefreshIcon()); 
				setViewVisible(productsIcon, infoConfig.hasAlertIcon()); 
				setViewVisible(aboutIcon, infoConfig.hasInfoIcon());
				setViewVisible(filterIcon, infoConfig.hasSearchIcon());
			    setViewVisible(tweetIcon, infoConfig.hasTweetIcon());
			}

			// Without a background control in any source, only the toolbar is styled.
			if(bg!=null){
				bg.setBackgroundResource(infoConfig.getBackgroundColorRes());
			}
	}

}
