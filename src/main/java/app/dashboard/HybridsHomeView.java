/*
 * Builds a dashboard page of hybrid generation figures: three metric tiles filled from a
 * DataManager, two embedded chart web views and two link bars, one of which also holds a small
 * chart. The constructor stores its collaborators and calls loadData, which fills the tiles and
 * then calls bindLinkBars to look up the chart views, tag them and start their loads. Each web
 * view registers this object as its listener, so onPageStarted, onReceivedError and onPageFinished
 * arrive here. Each callback finds its chart by comparing the view's tag with a stored tag, and a
 * per-chart failed flag carries the error state between them. onRefreshEmpty reloads the charts,
 * while bindViews rewrites only the tile values.
 */
package app.dashboard;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Web.ISOWebView;

import app.alerts.DataManager;
import app.event.MainPageBase;
import app.config.AppConfig;
import app.util.ChartTouchHandler;
import app.web.WebEventListener;

/**
 * Acts both as the page controller and as the WebEventListener for the web views it loads.
 */
public class HybridsHomeView extends MainPageBase implements WebEventListener {
	
	
	/**
	 * Inflated page layout; every view lookup in this class starts from here.
	 */
	View rootView = null;
	

	

    /**
     * Owning fragment. It supplies the activity and resources, and is passed to updateRefreshDate
     * and the link bar handlers.
     */
    HybridsHomeFragment host;
    /**
     * Touch surface inside the donut chart item. Its tag, set in bindLinkBars, is the key the web
     * callbacks compare against to recognise the donut web view. If the layout lacks the item it
     * stays null, and every donut callback branch is skipped.
     */
    View donutTouchSurface;
    View donutWebView;
    View hybridsWebView;
    View donutProcessingLayout;
    View hybridsProcessingImage;
    View donutErrorLayout;
    View hybridsErrorImage;
    /**
     * Plays the same role for the hybrids tile chart as donutTouchSurface does for the donut; its
     * tag is HYBRIDS_HOME_INDEX.
     */
    View hybridsTouchSurface;


    Drawable touchColor;
    DataManager dataStore;
    /**
     * Link bar handlers, held here so this page keeps a reference to them.
     */
    ChartTouchHandler reportsLinkBar;
    ChartTouchHandler trendLinkBar;

    /**
     * True once onReceivedError fires for the donut view's current load, and reset to false in
     * onPageStarted. onPageFinished reads it to pick the error or the chart.
     */
    boolean donutFailed;

    /**
     * Same rule as donutFailed, for the hybrids tile web view.
     */
    boolean hybridsFailed;
    MainActivity mainActivity;
	/**
	 * Chart slot inside the trend link bar. It is created in bindLinkBars and stays null until
	 * then, or if the bar is absent.
	 */
	private WebSlot trendSlot;
	/**
	 * Second chart slot, routed by its tag in the same way as trendSlot.
	 */
	private WebSlot auxSlot;

	/**
	 * Read once in the constructor; it selects the large or small link bar backgrounds.
	 */
	private boolean largeLayout;
	
	/**
	 * Groups the views of one embedded chart with its load state, so the callbacks can treat any
	 * slotted chart the same way. tag is the key set on the web view and matched against
	 * view.getTag(); failed follows the same reset, set and read cycle as donutFailed.
	 */
	public final class WebSlot {

		 
	     public View webView;
	     public View processingView;
	     public View errorView;
	     public boolean failed;
	     public View touchSurface;
		public String tag;
	     
	     public WebSlot(View processingView, View errorView, View webView, View touchSurface, String tag) {
	          this.processingView = processingView;
	          this.errorView = errorView;
	          this.webView = webView;
	          this.touchSurface = touchSurface;
	          this.tag = tag;
	     }
	     
	}
    
    /**
     * loadData must be the last step, because through bindLinkBars it reads rootView, host,
     * dataStore, largeLayout and mainActivity.
     */
    public HybridsHomeView(View rootView, HybridsHomeFragment host, DataManager dataStore)
    {	
    	
    	// A non-MainActivity host activity makes this cast throw ClassCastException; a null
    	// activity leaves mainActivity null.
    	this.mainActivity = (MainActivity) host.getActivity();
    	this.rootView = rootView;
    	this.host = host;
    	this.touchColor = host.getResources().getDrawable(R.color.calvaren_touch_color);
        this.largeLayout = IsoTodayApp.getInstance().isLargeScreen();	
        this.dataStore = dataStore;
        loadData();
    }
    
    private String formatNumber(Object value, String placeholder)
    {   	
    	// "%,d " groups thousands, so 12345 becomes "12,345 " with a trailing space. placeholder is
    	// passed through to formatValue unchanged.
    	return formatValue(value, placeholder, "", "%,d ");
    };

    /**
     * Fills one metric tile found under holderId. A zero iconRes leaves the icon alone and a null
     * rawValue keeps the old value text. All text passes through Html.fromHtml, so markup such as
     * <small> or <br/> in the arguments is rendered, not shown literally.
     */
    private void bindMetricTile(int holderId, int iconRes, int captionRes, String rawValue, String unitText, String captionText) {
        // A missing holder turns the whole call into a no-op, so a layout may leave a tile out.
        View activeView = rootView.findViewById(holderId);
        if (activeView != null)
        {
        	TextView valueLabel = (TextView)activeView.findViewById(R.id.statValue);
        	TextView unitLabel = (TextView)activeView.findViewById(R.id.statUnits);
            TextView captionLabel = (TextView)activeView.findViewById(R.id.metricCaption);
           
            if (iconRes != 0) {
            	ImageView tileIcon = (ImageView)activeView.findViewById(R.id.metricIcon);
            	tileIcon.setImageResource(iconRes);
            }
            
            if (rawValue != null)
            {
            	valueLabel.setText(Html.fromHtml(rawValue));
            }
            
            // The units label may be absent from a tile layout; the value and caption labels are
            // used without a check.
            if (unitLabel != null) 
            {
            	unitLabel.setText(Html.fromHtml(unitText));
            }
            
            captionLabel.setText(Html.fromHtml(captionText));

        }
    }

    /**
     * Starts loading one slot's chart from the URL that AppConfig maps to resId. Error and
     * progress views are hidden and the web view is set GONE; onPageStarted then shows progress,
     * and onPageFinished shows the chart or the error. With a null or empty URL, or a web view
     * that is not an ISOWebView, nothing loads and the slot stays blank.
     */
    private void loadWebSlot(WebSlot slotRecord, int resId) {
        AppConfig configRef = AppConfig.getInstance();
        String targetUrl = configRef.getUrl(resId);

        View messageHolder = slotRecord.errorView;
        if (messageHolder != null) {
            messageHolder.setVisibility(View.GONE);
        }

        if (targetUrl != null && targetUrl.length() > 0) {
            View embeddedView = slotRecord.webView;
            if (embeddedView != null && embeddedView instanceof ISOWebView) {
                ISOWebView chartView = (ISOWebView) embeddedView;
                chartView.setExternalWebListener(this);
                chartView.loadUrl(targetUrl);
                chartView.setVisibility(View.GONE);
                // The callbacks find this slot again through this tag; without it view.getTag()
                // would not match slotRecord.tag.
                chartView.setTag(slotRecord.tag);
            }
        }

        View progressView = slotRecord.processingView;
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Updates only a tile's value text and leaves the icon, units and caption as bindMetricTile
     * set them; a missing holder is ignored.
     */
    private void setStatValue(int holderId, String htmlValue) {
        View headerView = rootView.findViewById(holderId);
        if (headerView != null)
        {
        	TextView metricValue = (TextView)headerView.findViewById(R.id.statValue);
            metricValue.setText(Html.fromHtml(htmlValue));
        }
    }

    private void setVisibilityIfPresent(View targetView, int visibleMode) {
        if (targetView != null) {
            targetView.setVisibility(visibleMode);
        }
    }

    /**
     * Shows the outcome of a finished load for the chart that the view's tag identifies. It reads
     * the failed flag that onPageStarted cleared and onReceivedError may have set. Example: the
     * trend chart receives an error, so trendSlot.failed is true, the error view becomes visible
     * and the progress and chart views hide.
     */
    @Override
	 public void onPageFinished(WebView view, String url) {
		// The donut web view and its touch surface both carry the tag SUPPLY_HOME_INDEX, so
		// comparing with the touch surface's tag picks out the donut view.
		if (this.donutTouchSurface != null && view.getTag().equals(this.donutTouchSurface.getTag()))
		{
			if (this.donutFailed) {
				this.donutErrorLayout.setVisibility(View.VISIBLE);
				// The two tile charts use INVISIBLE, which keeps their layout space; the slot
				// charts below use GONE for the web view and error view.
				this.donutProcessingLayout.setVisibility(View.INVISIBLE);
				this.donutWebView.setVisibility(View.INVISIBLE);
			}
			else
			{
				this.donutErrorLayout.setVisibility(View.INVISIBLE);
				this.donutProcessingLayout.setVisibility(View.INVISIBLE);
				this.donutWebView.setVisibility(View.VISIBLE);
			}
		}
		else if (this.hybridsTouchSurface != null && view.getTag().equals(this.hybridsTouchSurface.getTag()))
		{
			if (this.hybridsFailed) {
				this.hybridsErrorImage.setVisibility(View.VISIBLE);
				this.hybridsProcessingImage.setVisibility(View.INVISIBLE);
				this.hybridsWebView.setVisibility(View.INVISIBLE);
			}
			else
			{
				this.hybridsErrorImage.setVisibility(View.INVISIBLE);
				this.hybridsProcessingImage.setVisibility(View.INVISIBLE);
				this.hybridsWebView.setVisibility(View.VISIBLE);
			}
		}			
		else if (this.trendSlot != null && view.getTag().equals(this.trendSlot.tag)) 
		{
			View errorView = this.trendSlot.errorView;
			
			
			if (this.trendSlot.failed) {
				errorView.setVisibility(View.VISIBLE);
				this.trendSlot.processingView.setVisibility(View.INVISIBLE);
				this.trendSlot.webView.setVisibility(View.GONE);
			}
			else
			{
				errorView.setVisibility(View.GONE);
				this.trendSlot.processingView.setVisibility(View.GONE);
				this.trendSlot.webView.setVisibility(View.VISIBLE);
			}
		}
		else if (this.auxSlot != null && view.getTag().equals(this.auxSlot.tag))
		{
			View errorView = this.auxSlot.errorView;
			

			if (this.auxSlot.failed) {
				errorView.setVisibility(View.VISIBLE);
				this.auxSlot.processingView.setVisibility(View.INVISIBLE);
				this.auxSlot.webView.setVisibility(View.GONE);
			}
			else
			{
				errorView.setVisibility(View.GONE);
				this.auxSlot.processingView.setVisibility(View.GONE);
				this.auxSlot.webView.setVisibility(View.VISIBLE);
			}
		}	
	}
	 
    @Override
    public void loadData() 
    {
    	// Refreshes the timestamp shown on the page before the tiles are rebound.
    	updateRefreshDate(this.rootView, this.host);


		// Raw numbers pass through formatNumber, so a stored 12345 becomes "12,345 ". "--,---" is
		// handed on as the placeholder, and "" is the fallback argument to getValue.
		bindMetricTile(
			R.id.currentDemandTile,
			selectByScreenSize(R.drawable.ico_demand, R.drawable.ico_demand_tablet),
			0,
			formatNumber(this.dataStore.getValue("CurrentSystemDemand", ""), "--,---" ),
			"MW",
			"Current demand"
		);

		bindMetricTile(
			R.id.currentHybridsTitle,
			selectByScreenSize(R.drawable.ico_hybrids, R.drawable.ico_hybrids_tablet),
			0,
			formatNumber(this.dataStore.getValue("currentHybrids", ""), "--,---" ),
			"MW",
			"Current hybrids"
		);
		
		// The percentage is concatenated without formatting, so a stored "42" becomes
		// "42<small>%</small>" and renders with a smaller percent sign. An iconRes of 0 leaves
		// this tile without an icon.
		bindMetricTile(
				R.id.hybridsServingLoad, 0, 0,	this.dataStore.getValue("hybridsPercent", "--") + "<small>%</small>",
				"", "Hybrids<br/>serving demand"	
		);
    	
    	// Runs on every loadData, so the chart views are looked up, tagged and loaded again each
    	// time.
    	bindLinkBars();
    }

	/**
	 * Reloads the charts that bindLinkBars set up instead of rebinding the page. The listener
	 * callbacks track these reloads the same way as the first loads.
	 */
	@Override
	public void onRefreshEmpty() {
		updateRefreshDate(rootView, host);
		
		//reload our web windows
		
		if (this.donutWebView instanceof ISOWebView)
		{
			((ISOWebView)this.donutWebView).reload();
		}
		
		
		if (this.hybridsWebView instanceof ISOWebView)
		{
			((ISOWebView)this.hybridsWebView).reload();
		}
		
		
		
		if (this.auxSlot != null)
		{
			if (this.auxSlot.webView != null)
			{
				ISOWebView auxWebView = ((ISOWebView)this.auxSlot.webView);
				auxWebView.reload();
			}
		}
		
		if (this.trendSlot != null)
		{
			if (this.trendSlot.webView != null)
			{
				ISOWebView trendWebView = ((ISOWebView)this.trendSlot.webView);
				trendWebView.reload();
			}
		}
		
		
		
	}

	/**
	 * Rewrites only the three tile values from the data store, with the same formatting as
	 * loadData; charts and link bars are left untouched.
	 */
	@Override
	public void bindViews() 
	{
		setStatValue(R.id.currentDemandTile, formatNumber(this.dataStore.getValue("CurrentSystemDemand", ""), "--,---" ));
		setStatValue(R.id.currentHybridsTitle, formatNumber(this.dataStore.getValue("currentHybrids", ""), "--,---" ));
		setStatValue(R.id.hybridsServingLoad, this.dataStore.getValue("hybridsPercent", "--") + "<small>%</small>");
	}
	
	/**
	 * Wires the two tile charts and the two link bars. Each tile chart hides its caption, go image
	 * and error view so that only the chart shows. The trend bar gets a WebSlot and a
	 * ChartTouchHandler keyed by the same string; the reports bar gets only a handler.
	 */
	public void bindLinkBars()
	{
		View hybridsDemandItem = rootView.findViewById(R.id.hybridsServingLoad);
		
		if (hybridsDemandItem != null) {
			this.hybridsTouchSurface = hybridsDemandItem.findViewById(R.id.touchSurface);
			this.hybridsProcessingImage = hybridsDemandItem.findViewById(R.id.processingImage);
			this.hybridsErrorImage = hybridsDemandItem.findViewById(R.id.errorImage);
			this.hybridsWebView = hybridsDemandItem.findViewById(R.id.isoWebView);
			

			AppConfig config = AppConfig.getInstance();
			String hybridsPieGraphUrl = config.getUrl(R.string.url_hybrids_pie_icon);

			View captionText = hybridsDemandItem.findViewById(R.id.captionText);
			View goImage = hybridsDemandItem.findViewById(R.id.goImage);
			View frameView = hybridsDemandItem.findViewById(R.id.frameImage);
			
			if (captionText != null)
		    {
		    	captionText.setVisibility(View.GONE);
		    } 
			
			if (goImage != null)
		    {
		    	goImage.setVisibility(View.GONE);
		    } 
			

			if (this.hybridsErrorImage != null)
			{
				this.hybridsErrorImage.setVisibility(View.GONE);
			}			
			
			// The touch surface is hidden but still tagged, because the callbacks read this tag to
			// recognise the hybrids chart. Without the surface, no callback branch matches that
			// chart.
			if (this.hybridsTouchSurface != null)
			{	
				this.hybridsTouchSurface.setVisibility(View.GONE);
				this.hybridsTouchSurface.setTag("HYBRIDS_HOME_INDEX");
			}
			
			
			if (hybridsPieGraphUrl != null && hybridsPieGraphUrl.length() > 0)
			{
				if (this.hybridsWebView != null && this.hybridsWebView instanceof ISOWebView)
				{
					ISOWebView webViewContainer = (ISOWebView) this.hybridsWebView;
					webViewContainer.setExternalWebListener(this);
					webViewContainer.loadUrl(hybridsPieGraphUrl);
					// Unlike loadWebSlot, this makes the view visible at once; onPageStarted then
					// sets it INVISIBLE until the load ends.
					webViewContainer.setVisibility(View.VISIBLE);
					webViewContainer.setTag("HYBRIDS_HOME_INDEX");
				}
			}
			
			if (this.hybridsProcessingImage != null)
			{
				this.hybridsProcessingImage.setVisibility(View.GONE);
			}
			
		}
		
		
		View donutChartItem = rootView.findViewById(R.id.donutChart);
		
		if (donutChartItem != null) {
			this.donutTouchSurface = donutChartItem.findViewById(R.id.touchSurface);
			// The donut item uses layout containers for progress and error, where the hybrids tile
			// uses single images.
			this.donutProcessingLayout = donutChartItem.findViewById(R.id.processingImageLayout);
			this.donutErrorLayout = donutChartItem.findViewById(R.id.errorImageLayout);
			this.donutWebView = donutChartItem.findViewById(R.id.isoWebView);
			

			AppConfig config = AppConfig.getInstance();
			String donutGraphUrl = config.getUrl(R.string.url_hybrids_pie);

			View captionText = donutChartItem.findViewById(R.id.captionText);
			View goImage = donutChartItem.findViewById(R.id.goImage);
			View frameView = donutChartItem.findViewById(R.id.frameImage);
			// Only the donut item has a caption background to hide.
			View captionTextBG = donutChartItem.findViewById(R.id.captionTextBG);
			
			if (captionTextBG != null)
		    {
		    	captionTextBG.setVisibility(View.GONE);
		    } 
			if (captionText != null)
		    {
		    	captionText.setVisibility(View.GONE);
		    } 
			
			if (goImage != null)
		    {
		    	goImage.setVisibility(View.GONE);
		    } 
			

			if (this.donutErrorLayout != null)
			{
				this.donutErrorLayout.setVisibility(View.GONE);
			}			
			
			if (this.donutTouchSurface != null)
			{	
				this.donutTouchSurface.setVisibility(View.GONE);
				// SUPPLY_HOME_INDEX is the key for the donut chart in all three callbacks.
				this.donutTouchSurface.setTag("SUPPLY_HOME_INDEX");
			}
			
			
			if (donutGraphUrl != null && donutGraphUrl.length() > 0)
			{
				if (this.donutWebView != null && this.donutWebView instanceof ISOWebView)
				{
					ISOWebView webViewContainer = (ISOWebView) this.donutWebView;
					webViewContainer.setExternalWebListener(this);
					webViewContainer.loadUrl(donutGraphUrl);
					webViewContainer.setVisibility(View.VISIBLE);
					webViewContainer.setTag("SUPPLY_HOME_INDEX");
				}
			}
			
			if (this.donutProcessingLayout != null)
			{
				this.donutProcessingLayout.setVisibility(View.GONE);
			}
			
		}
		
        Drawable linkArrowIcon = host.getResources().getDrawable(R.drawable.ico_right_arrow);
		  View hybridsTrendISOBar = rootView.findViewById(R.id.hybridsTrendISOBar);
		  
		  if (hybridsTrendISOBar != null)
		  {
			  Drawable linkBackground = null;
			  
			  // The selected variant is not applied to the bar here; it is handed to the bar's
			  // ChartTouchHandler.
			  if (largeLayout)
				{
					hybridsTrendISOBar.setBackground(host.getResources().getDrawable(R.drawable.link_bar_background_large_single));
					linkBackground = host.getResources().getDrawable(R.drawable.link_bar_background_large_single_selected);
				}
				else
				{
					hybridsTrendISOBar.setBackground(host.getResources().getDrawable(R.drawable.link_bar_background_small_single));
					linkBackground = host.getResources().getDrawable(R.drawable.link_bar_background_small_single_selected);
				}
			  
			  
			  
			  TextView linkBarTextView = (TextView)hybridsTrendISOBar.findViewById(R.id.linkBarText);
			  
			  
			  
			  // The slot's views come from the bar's own layout. The tag HYBRIDS_TREND_CHART
			  // serves both as the callback key and as the key given to this bar's
			  // ChartTouchHandler.
			  this.trendSlot = new WebSlot(
					  hybridsTrendISOBar.findViewById(R.id.processingImage),
					  hybridsTrendISOBar.findViewById(R.id.errorImage),
					  hybridsTrendISOBar.findViewById(R.id.isoWebView),
					  hybridsTrendISOBar.findViewById(R.id.touchSurface),
					  "HYBRIDS_TREND_CHART");
			  // The slot's tag must already be set, as the WebSlot constructor does, because
			  // loadWebSlot copies it onto the web view.
			  this.loadWebSlot(this.trendSlot, R.string.url_hybrids_btn);
			  


             ImageView trendGoIcon = (ImageView)hybridsTrendISOBar.findViewById(R.id.linkBarGoIcon);
			 trendGoIcon.setImageDrawable(linkArrowIcon);
             linkBarTextView.setText(Html.fromHtml("Hybrids trend"));
			  
			
			  View touchView = hybridsTrendISOBar.findViewById(R.id.touchSurface);
			  trendLinkBar = new ChartTouchHandler(touchView, hybridsTrendISOBar, this.mainActivity, this.host, "HYBRIDS_TREND_CHART", linkBackground);
		  }
		  

	      
	        Drawable moreArrowIcon = host.getResources().getDrawable(R.drawable.ico_right_arrow);
			   View additionalHybridsReportsBar = rootView.findViewById(R.id.additionalHybridsReportsBar);
			  
			  // Uses the same background choice as the trend bar, but this bar has no chart slot,
			  // only a reports icon and a caption from string resources.
			  if (additionalHybridsReportsBar != null)
			  {
				  
				  	Drawable linkBackground = null;
				  
			        if (largeLayout)
					{
						additionalHybridsReportsBar.setBackground(host.getResources().getDrawable(R.drawable.link_bar_background_large_single));
						linkBackground = host.getResources().getDrawable(R.drawable.link_bar_background_large_single_selected);
					}
					else
					{
						additionalHybridsReportsBar.setBackground(host.getResources().getDrawable(R.drawable.link_bar_background_small_single));
						linkBackground = host.getResources().getDrawable(R.drawable.link_bar_background_small_single_selected);
					}
				  
					  TextView linkBarTextView = (TextView)additionalHybridsReportsBar.findViewById(R.id.linkBarText);
				        ImageView reportsGoIcon = (ImageView)additionalHybridsReportsBar.findViewById(R.id.linkBarGoIcon);
				        ImageView reportsImage = (ImageView)additionalHybridsReportsBar.findViewById(R.id.linkBarImage);

						reportsGoIcon.setImageDrawable(moreArrowIcon);
				        linkBarTextView.setText(R.string.additional_reports_caption);
				        reportsImage.setImageDrawable(
				        	host.getResources().getDrawable(R.drawable.ico_reports));
				  
				  
			
				  View touchView = additionalHybridsReportsBar.findViewById(R.id.touchSurface);
				  // ADDITIONAL_HYBRIDS_REPORTS keys only this handler; no web view here carries
				  // that tag.
				  reportsLinkBar = new ChartTouchHandler(touchView, additionalHybridsReportsBar, this.mainActivity, this.host, "ADDITIONAL_HYBRIDS_REPORTS", linkBackground);
			  }
			  
	     
		
	}

	 /**
	  * Marks a chart as loading when its load begins: it clears the chart's failed flag and shows
	  * the progress view in place of the error and chart. Here the checks are separate ifs, not an
	  * else-if chain as in the other two callbacks; the result is the same as long as the four
	  * tags differ.
	  */
	 @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (this.hybridsTouchSurface != null && view.getTag().equals(this.hybridsTouchSurface.getTag())) {
				hybridsFailed = false;
				setVisibilityIfPresent(this.hybridsProcessingImage, View.VISIBLE);
				setVisibilityIfPresent(this.hybridsErrorImage, View.INVISIBLE);
				setVisibilityIfPresent(this.hybridsWebView, View.INVISIBLE);
			}
			
	        if (this.donutTouchSurface != null && view.getTag().equals(this.donutTouchSurface.getTag())) {
	        	
	        	donutFailed = false;

	            setVisibilityIfPresent(this.donutProcessingLayout, View.VISIBLE);
	            setVisibilityIfPresent(this.donutErrorLayout, View.INVISIBLE);
	            setVisibilityIfPresent(this.donutWebView, View.INVISIBLE);
	            
	        }

			if (this.trendSlot != null && view.getTag().equals(this.trendSlot.tag)) {
				this.trendSlot.failed = false;

				setVisibilityIfPresent(this.trendSlot.processingView, View.VISIBLE);
	            setVisibilityIfPresent(this.trendSlot.errorView, View.GONE);
	            setVisibilityIfPresent(this.trendSlot.webView, View.GONE);
			}

			if (this.auxSlot != null && view.getTag().equals(this.auxSlot.tag))
			{
				this.auxSlot.failed = false;
				
				setVisibilityIfPresent(this.auxSlot.processingView, View.VISIBLE);
	            setVisibilityIfPresent(this.auxSlot.errorView, View.GONE);
	            setVisibilityIfPresent(this.auxSlot.webView, View.GONE);
	            
				
			}

	    }

	    /**
	     * Triggered when an error occurred while loading the website.
	     */
	 @Override
	    public void onReceivedError(
	    		WebView view, int errorCode, String description, String failingUrl) {
	        
	    	// The first matching chart gets the flag. The flag is read only in onPageFinished, so
	    	// nothing visible changes until that callback runs.
	    	if (this.donutTouchSurface != null && view.getTag().equals(this.donutTouchSurface.getTag()))  {
	            donutFailed = true;
	           
	        }
	    	else if (this.hybridsTouchSurface != null && view.getTag().equals(this.hybridsTouchSurface.getTag()))  {
	            hybridsFailed = true;
	           
	        }
			else if (this.trendSlot != null && view.getTag().equals(this.trendSlot.tag))
			{
				this.trendSlot.failed = true;
				
			}
			else if (this.auxSlot != null && view.getTag().equals(this.auxSlot.tag))
			{
				this.auxSlot.failed = true;
				
				
			}
	    }

	

}
