/*
 * Drives the demand home page. It fills five metric cards from the shared DataManager values and
 * sets up five chart panels plus a link bar. The constructor makes sure the DataManager and
 * GridStatusManager singletons exist, registers itself as their callback, and then calls loadData,
 * which fills the cards and calls setupCharts. Web page events come back through onPageStarted,
 * onReceivedError and onPageFinished. Each of these matches the reporting WebView's tag against a
 * chart's touch-surface tag. A per-chart failed flag, cleared on start and set on error, decides
 * whether the error layout or the chart is shown when loading ends.
 */
package app.home;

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

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import app.alerts.DataManager;
import app.alerts.GridStatusManager;
import app.event.MainPageBase;
import app.config.AppConfig;
import app.util.ChartTouchHandler;
import app.web.WebEventListener;

public class DemandDashboard extends MainPageBase implements WebEventListener
{
	/**
	 * Holds the top of the window's view hierarchy (see the constructor), so every lookup by id
	 * searches the whole page, not only the view handed in.
	 */
	View rootView=null;
	/**
	 * For each chart this holds the container, the touch surface whose tag identifies the chart in
	 * the web callbacks, the spinner and error layouts, and the WebView. All of these stay null
	 * when the layout has no such chart.
	 */
	View netDemandTouchSurface,netDemandChartView;
	View netDemandProcessingLayout,netDemandErrorLayout,netDemandWebView;
	View demandTrendTouchSurface,demandTrendChartView;
	View demandTrendProcessingLayout,demandTrendErrorLayout,demandTrendWebView;
	View sevenDayWebView,sevenDayChartView,sevenDayProcessingLayout,sevenDayErrorLayout,sevenDayTouchSurface;
	View ractWebView,ractChartView,ractProcessingLayout,ractErrorLayout,ractTouchSurface;
	View capacityWebView,capacityTouchSurface,capacityProcessingLayout,capacityErrorLayout;
	// set when the matching chart reported a load error
	boolean capacityFailed,netDemandFailed,demandTrendFailed,ractFailed,sevenDayFailed;
	/**
	 * Applied as chart container backgrounds in setupCharts; the ract, seven-day and demand-trend
	 * ones all come from the demand-trend color resource.
	 */
	Drawable ractBackground;
	Drawable sevenDayBackground;
	Drawable demandTrendBackground;
	Drawable netDemandBackground;
	/**
	 * Touch handlers built in setupCharts and kept in fields so they stay reachable after that
	 * method returns.
	 */
	ChartTouchHandler sevenDayHelper,demandTrendHelper;
	ChartTouchHandler netDemandHelper,ractHelper,additionalReportsHelper;
	/**
	 * Set once from the app's large-screen flag; in setupCharts it picks the large or small link
	 * bar backgrounds.
	 */
	boolean tablet;
	DemandFragment host;
	/**
	 * Highlight drawable, built from a color resource, handed to each chart's ChartTouchHandler.
	 */
	Drawable touchTint;
	
	public DemandDashboard(View rootView,DemandFragment host,DataManager manager)
	{
		super();
		// getRootView climbs to the top of the hierarchy, so cards and charts are found even when
		// they sit outside the view passed in.
		this.rootView = rootView.getRootView();
		this.host = host;
		touchTint = host.getResources().getDrawable(R.color.calvaren_touch_color);
		IsoTodayApp app = IsoTodayApp.getInstance();
		
		tablet = app.isLargeScreen();
		activity = host.activity;
		// getInstance can return null before first creation, so each singleton is created from the
		// host's activity before this page calls setCallback on it.
		if(GridStatusManager.getInstance() == null)
		{
			GridStatusManager.getOrCreate(host.activity);
		}
		GridStatusManager.getInstance().setCallback(this);
		if(DataManager.getInstance() == null)
		{
			DataManager.getOrCreate(host.activity);
		}
		DataManager.getInstance().setCallback(this);
		// Runs last because it reads rootView, host and tablet, all set above.
		loadData();
	}
	
	/**
	 * Delegates to the base class formatValue with an empty prefix and the "%,d " pattern. As a
	 * Java format string, that pattern groups thousands and ends with a space, so 12345 would give
	 * "12,345 ".
	 */
	private String formatNumber(Object val,String defaultValue)
	{
		return formatValue(val, defaultValue, "","%,d ");

	}
	/**
	 * Builds the today's-peak caption. It parses the text stored under tsKey, with commas removed,
	 * using the input date format resource, then inserts the result, reformatted with the output
	 * format, into the pattern's {peak_date} placeholder. Because caption is reassigned step by
	 * step, a parse failure returns the default caption resource. Only a failure reading that
	 * resource returns the formatted raw value.
	 */
	private String buildPeakCaption(DataManager dataManager, String tsKey, int patternResId, int defaultCaptionResId,
									int inputFormatResId, int outputFormatResId)
	{
		String raw = dataManager.getValue(tsKey, "").toString();
		String fallback = formatNumber(raw, "");
		String caption = fallback;
		try
		{
			caption = host.getString(defaultCaptionResId);
			String pattern = host.getString(patternResId);
			String input = raw.replace(",", "");
			DateFormat inputFormat = new SimpleDateFormat(host.getString(inputFormatResId));
			DateFormat outputFormat = new SimpleDateFormat(host.getString(outputFormatResId));
			caption = pattern.replace("{peak_date}", outputFormat.format(inputFormat.parse(input)));
		}
		catch(Exception ignore)
		{
		}
		return caption;
	}
	/**
	 * Fills one metric card looked up by id. A card missing from the layout is skipped, but a card
	 * that is present must contain all four child views. Value, unit and caption go through
	 * Html.fromHtml, so they may carry markup.
	 */
	private void setMetricCard(int cardResId, int iconResId, String value, String unit, String caption)
	{
		View card = rootView.findViewById(cardResId);
		if(card != null)
		{
			ImageView icon = card.findViewById(R.id.metricIcon);
			TextView valueView = card.findViewById(R.id.statValue);
			TextView unitView = card.findViewById(R.id.statUnits);
			TextView captionView = card.findViewById(R.id.metricCaption);
			icon.setImageResource(iconResId);
			CharSequence newUnit;
			// The exact string "N/A ", trailing space included, is shown as "N/A" with the unit
			// dropped, so no unit appears next to it.
			if(!"N/A ".equals(value))
			{
				valueView.setText(Html.fromHtml(value));
				newUnit = Html.fromHtml(unit);

			}
			else
			{
				valueView.setText("N/A");
				newUnit = "";
			}
			unitView.setText(newUnit);
			captionView.setText(Html.fromHtml(caption));
		}
	}
	
	/**
	 * Prepares one chart panel. rootView here is the chart container passed in and shadows the
	 * field. The method shows the frame, sets the caption and hides the error layout. When
	 * AppConfig gives a non-empty URL and the panel holds an ISOWebView, it tags that WebView with
	 * target, routes its page events here and starts the load.
	 */
	private void setupWebChart(View rootView,View surface,int urlResource,String caption,String target)
	{
		String url = AppConfig.getInstance().getUrl(urlResource);
		
		View webView = rootView.findViewById(R.id.isoWebView);
		View processingLayout = rootView.findViewById(R.id.processingImageLayout);
		View errorLayout = rootView.findViewById(R.id.errorImageLayout);
		View captionText = rootView.findViewById(R.id.captionText);
		View goImage = rootView.findViewById(R.id.goImage);
		View frameImage = rootView.findViewById(R.id.frameImage);
		if(frameImage != null)
			frameImage.setVisibility(View.VISIBLE);
		if(captionText != null)
		{
			if(captionText instanceof TextView)
			{
				((TextView)captionText).setText(Html.fromHtml(caption));
			}
		}
		if(errorLayout != null)
		{
			errorLayout.setVisibility(View.GONE);
		}
		// With no URL nothing loads, so no page callbacks arrive for this chart and it keeps its
		// layout's initial state.
		if(url != null && url.length() > 0)
		{
			if(webView != null && webView instanceof ISOWebView)
			{
				((ISOWebView)webView).setTag(target);
				((ISOWebView)webView).setExternalWebListener(this);
				((ISOWebView)webView).loadUrl(url);		
				webView.setVisibility(View.VISIBLE);
			}
		}
		// Hidden here; onPageStarted shows it again if the load reports a start.
		if(processingLayout != null)
			processingLayout.setVisibility(View.GONE);
	}
	/**
	 * Rewrites only a card's value text, leaving icon, unit and caption as loadData set them; a
	 * missing card is skipped.
	 */
	private void setStatValue(int cardResId, String value)
	{
		View card = rootView.findViewById(cardResId);
		if(card != null)
		{
			TextView valueView = card.findViewById(R.id.statValue);
			valueView.setText(Html.fromHtml(value));
		}
	}
	/**
	 * Like setStatValue but also replaces the caption; used for the today's-peak card, whose
	 * caption carries the parsed peak time.
	 */
	private void setStatAndCaption(int cardResId, String value, String caption)
	{
		View card = rootView.findViewById(cardResId);
		if(card != null)
		{
			TextView valueView = card.findViewById(R.id.statValue);
			TextView captionView = card.findViewById(R.id.metricCaption);
			valueView.setText(Html.fromHtml(value));
			captionView.setText(Html.fromHtml(caption));
		}
	}
	/**
	 * End of a chart load. The first chart, in fixed order, whose touch-surface tag equals the
	 * WebView's tag hides its spinner. It then shows either the error layout, if onReceivedError
	 * set the failed flag during this load, or the WebView.
	 */
	@Override
	public void onPageFinished(WebView view, String url)
	{
		if(netDemandTouchSurface != null && view.getTag().equals(netDemandTouchSurface.getTag()))
		{
			if(netDemandFailed)
			{
				netDemandErrorLayout.setVisibility(View.VISIBLE);
				netDemandProcessingLayout.setVisibility(View.INVISIBLE);
				netDemandWebView.setVisibility(View.INVISIBLE);
			}
			else
			{
				netDemandErrorLayout.setVisibility(View.INVISIBLE);
				netDemandProcessingLayout.setVisibility(View.INVISIBLE);
				netDemandWebView.setVisibility(View.VISIBLE);
			}
		}
		else if(demandTrendTouchSurface != null && view.getTag().equals(demandTrendTouchSurface.getTag()))
		{
			if(demandTrendFailed)
			{
				demandTrendErrorLayout.setVisibility(View.VISIBLE);
				demandTrendProcessingLayout.setVisibility(View.INVISIBLE);
				demandTrendWebView.setVisibility(View.INVISIBLE);
			}
			else
			{
				demandTrendErrorLayout.setVisibility(View.INVISIBLE);
				demandTrendProcessingLayout.setVisibility(View.INVISIBLE);
				demandTrendWebView.setVisibility(View.VISIBLE);
			}
		}
		else if(capacityTouchSurface != null && view.getTag().equals(capacityTouchSurface.getTag()))
		{
			if(capacityFailed)
			{
				capacityErrorLayout.setVisibility(View.VISIBLE);
				capacityProcessingLayout.setVisibility(View.INVISIBLE);
				capacityWebView.setVisibility(View.INVISIBLE);
			}
			else
			{
				capacityErrorLayout.setVisibility(View.INVISIBLE);
				capacityProcessingLayout.setVisibility(View.INVISIBLE);
				capacityWebView.setVisibility(View.VISIBLE);
			}
		}
		else if(ractTouchSurface != null && view.getTag().equals(ractTouchSurface.getTag()))
		{
			ractErrorLayout.setVisibility(ractFailed ? View.VISIBLE : View.INVISIBLE);
			ractProcessingLayout.setVisibility(View.INVISIBLE);
			ractWebView.setVisibility(ractFailed ? View.INVISIBLE : View.VISIBLE);
		}
		else if(sevenDayTouchSurface != null && view.getTag().equals(sevenDayTouchSurface.getTag()))
		{
			sevenDayErrorLayout.setVisibility(sevenDayFailed ? View.VISIBLE : View.INVISIBLE);
			sevenDayProcessingLayout.setVisibility(View.INVISIBLE);
			sevenDayWebView.setVisibility(sevenDayFailed ? View.INVISIBLE : View.VISIBLE);
		}
	}
	/**
	 * Full rebuild of the page: the timestamp, all five cards with icons, units and captions, and
	 * then every chart through setupCharts, which starts each web load again. Unlike bindViews, it
	 * creates the DataManager from MainActivity when none exists.
	 */
	@Override 
	public void loadData()
	{
		DataManager dataManager = DataManager.getInstance();
		if(dataManager == null)
		{
			dataManager = DataManager.getOrCreate(MainActivity.getInstance());
		}
		MainPageBase.updateRefreshDate(rootView, host);
	
		// Built before the cards so the today's-peak card, filled last, gets the parsed caption.
		String captionString = buildPeakCaption(dataManager, "todayForecastPeakDemandTS",
				R.string.todays_peak_demand_caption_pattern, R.string.todays_peak_demand_caption_default,
				R.string.todays_peak_demand_date_input_format, R.string.todays_peak_demand_caption_date_format);
		// Each card takes a phone or tablet icon via selectByScreenSize and passes "--,---" as
		// formatNumber's default.
		setMetricCard(R.id.currentReserves, selectByScreenSize(R.drawable.ico_reserves, R.drawable.ico_reserves_tablet),
				formatNumber(dataManager.getValue("Current_reserve", ""), "--,---"), "MW",
				"Current reserves");
		setMetricCard(R.id.currentCapacity, selectByScreenSize(R.drawable.ico_available_capacity, R.drawable.ico_available_capacity_tablet),
				formatNumber(dataManager.getValue("CurrentSystemDemandPlusUnloaded4h", ""), "--,---"), "MW",
				"Current capacity*");
		setMetricCard(R.id.currentDemand, selectByScreenSize(R.drawable.ico_demand, R.drawable.ico_demand_tablet),
				formatNumber(dataManager.getValue("CurrentSystemDemand", ""), "--,---"), "MW",
				"Current demand");
		// Tomorrow's card uses its caption pattern resource as it stands; no date is inserted into
		// it, unlike today's.
		setMetricCard(R.id.tomorrowsPeak, selectByScreenSize(R.drawable.ico_tomorrows_peak, R.drawable.ico_tomorrows_peak_tablet),
				formatNumber(dataManager.getValue("tomorrowsForecastPeakDemand", ""), "--,---"), "MW",
				host.getString(R.string.tomorrows_forecasted_peak_caption_pattern));
		setMetricCard(R.id.todaysPeak, selectByScreenSize(R.drawable.ico_forecasted_peak, R.drawable.ico_forecasted_peak_tablet),
				formatNumber(dataManager.getValue("todayForecastPeakDemand", ""), "--,---"), "MW",
				captionString);
		setupCharts();
		
	}
	/**
	 * Keeps the existing views: updates the timestamp and reloads each chart WebView that
	 * setupCharts found, without touching the cards. Charts that are missing, or whose view is not
	 * an ISOWebView, are skipped.
	 */
	@Override
	public void onRefreshEmpty()
	{
		MainPageBase.updateRefreshDate(rootView, host);
		if(capacityWebView != null && capacityWebView instanceof ISOWebView)
		{
			((ISOWebView)capacityWebView).reload();
		}
		if(demandTrendWebView != null && demandTrendWebView instanceof ISOWebView)
		{
			((ISOWebView)demandTrendWebView).reload();
		}
		if(netDemandWebView != null && netDemandWebView instanceof ISOWebView)
		{
			((ISOWebView)netDemandWebView).reload();
		}
		if(ractWebView != null && ractWebView instanceof ISOWebView)
		{
			((ISOWebView)ractWebView).reload();
		}
		if(sevenDayWebView != null && sevenDayWebView instanceof ISOWebView)
		{
			((ISOWebView)sevenDayWebView).reload();
		}
	}
	
	
	/**
	 * Lighter refresh than loadData: only card values and the today's-peak caption change. Any
	 * exception, such as a DataManager not yet created, is printed and stops the later updates, so
	 * the remaining cards keep their earlier values.
	 */
	@Override
	public void bindViews()
	{
		DataManager dataManager;
		try
		{
			dataManager = DataManager.getInstance();
			
			MainPageBase.updateRefreshDate(rootView, host);
			
			
			String captionString = buildPeakCaption(dataManager, "todayForecastPeakDemandTS",
					R.string.todays_peak_demand_caption_pattern, R.string.todays_peak_demand_caption_default,
					R.string.todays_peak_demand_date_input_format, R.string.todays_peak_demand_caption_date_format);
		
			setStatValue(R.id.currentReserves, formatNumber(dataManager.getValue("Current_reserve", ""), "--,---"));
			setStatValue(R.id.currentCapacity, formatNumber(dataManager.getValue("CurrentSystemDemandPlusUnloaded4h", ""), "--,---"));
			setStatValue(R.id.currentDemand, formatNumber(dataManager.getValue("CurrentSystemDemand", ""), "--,---"));
			setStatValue(R.id.tomorrowsPeak, formatNumber(dataManager.getValue("tomorrowsForecastPeakDemand", ""), "--,---"));
			setStatAndCaption(R.id.todaysPeak, formatNumber(dataManager.getValue("todayForecastPeakDemand", ""), "--,---"), captionString);
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	

	/**
	 * Binds each chart panel and the additional-reports bar found in rootView, skipping any
	 * container that is absent. Calling it again replaces the stored views and touch handlers with
	 * fresh ones and restarts the web loads.
	 */
	public void setupCharts()
	{
		String url;
		View chartBG,rootBarView;
		// The capacity chart is display-only: its frame, caption, arrow, error layout and touch
		// surface are hidden, and no ChartTouchHandler is made for it.
		chartBG = rootView.findViewById(R.id.capacityDisplay);
		if(chartBG != null)
		{
			capacityTouchSurface = chartBG.findViewById(R.id.touchSurface);
			capacityProcessingLayout = chartBG.findViewById(R.id.processingImageLayout);
			capacityErrorLayout = chartBG.findViewById(R.id.errorImageLayout);
			capacityWebView = chartBG.findViewById(R.id.isoWebView);
			url = AppConfig.getInstance().getUrl(R.string.url_capacity);
			
			View captionText = chartBG.findViewById(R.id.captionText);
			View goImage = chartBG.findViewById(R.id.goImage);
			View frameImage = chartBG.findViewById(R.id.frameImage);
			if(frameImage != null)
				frameImage.setVisibility(View.GONE);
			if(captionText != null)
				captionText.setVisibility(View.GONE);
			if(goImage != null)
				goImage.setVisibility(View.GONE);
			if(capacityErrorLayout != null)
				capacityErrorLayout.setVisibility(View.GONE);
			if(capacityTouchSurface != null)
			{
				capacityTouchSurface.setVisibility(View.GONE);
				// Tagged even while hidden, because the web callbacks identify the capacity chart
				// by this tag; the WebView below gets the same string.
				capacityTouchSurface.setTag("centerChart_CHART");
			}
			if(url != null && url.length() > 0)
			{
				if(capacityWebView != null && capacityWebView instanceof ISOWebView)
				{
					((ISOWebView)capacityWebView).setExternalWebListener(this);
					((ISOWebView)capacityWebView).loadUrl(url);		
					capacityWebView.setVisibility(View.VISIBLE);
					capacityWebView.setTag("centerChart_CHART");
				}
			}
			if(capacityProcessingLayout != null)
				capacityProcessingLayout.setVisibility(View.GONE);
			
		}
		chartBG = rootView.findViewById(R.id.netDemandTrendChart);
		if(chartBG != null)
		{
			// The drawable is stored in netDemandBackground in the same expression that applies
			// it.
			chartBG.setBackground(netDemandBackground = host.getResources().getDrawable(R.color.calvaren_net_demand_trend_thumb_background));
			netDemandChartView = chartBG;
			netDemandTouchSurface = chartBG.findViewById(R.id.touchSurface);
			netDemandErrorLayout = chartBG.findViewById(R.id.errorImageLayout);
			netDemandProcessingLayout = chartBG.findViewById(R.id.processingImageLayout);
			netDemandWebView = chartBG.findViewById(R.id.isoWebView);
			// The target name that tags the WebView is the same name the ChartTouchHandler below
			// receives.
			setupWebChart(chartBG,netDemandTouchSurface,R.string.url_net_demand_btn,"Net demand trend","NET_DEMAND_TREND_CHART");
			View touchSurface = chartBG.findViewById(R.id.touchSurface);
			netDemandHelper = new ChartTouchHandler(touchSurface,chartBG,host,host,"NET_DEMAND_TREND_CHART",touchTint);
		}
		chartBG = rootView.findViewById(R.id.demandTrendChart);
		if(chartBG != null)
		{
			demandTrendBackground = host.getResources().getDrawable(R.color.calvaren_demand_trend_thumb_background);
			chartBG.setBackground(demandTrendBackground);
			demandTrendChartView = chartBG;
			demandTrendTouchSurface = chartBG.findViewById(R.id.touchSurface);
			demandTrendErrorLayout = chartBG.findViewById(R.id.errorImageLayout);
			demandTrendProcessingLayout = chartBG.findViewById(R.id.processingImageLayout);
			demandTrendWebView = chartBG.findViewById(R.id.isoWebView);
			setupWebChart(chartBG,demandTrendTouchSurface,R.string.url_demand_btn,"Demand trend","DEMAND_TREND_CHART");
			View touchSurface = chartBG.findViewById(R.id.touchSurface);
			demandTrendHelper = new ChartTouchHandler(touchSurface,chartBG,host,host,"DEMAND_TREND_CHART",touchTint);
		}
		chartBG = rootView.findViewById(R.id.ractChart);
		if(chartBG != null)
		{
			ractBackground = host.getResources().getDrawable(R.color.calvaren_demand_trend_thumb_background);
			chartBG.setBackground(ractBackground);
			
			ractTouchSurface = chartBG.findViewById(R.id.touchSurface);
			ractChartView = chartBG;
			ractErrorLayout = chartBG.findViewById(R.id.errorImageLayout);
			ractProcessingLayout = chartBG.findViewById(R.id.processingImageLayout);
			ractWebView = chartBG.findViewById(R.id.isoWebView);
			setupWebChart(chartBG,ractTouchSurface,R.string.url_ract_btn,"Resource adequacy capacity trend","RACT_CHART");
			View touchSurface = chartBG.findViewById(R.id.touchSurface);
			ractHelper = new ChartTouchHandler(touchSurface,chartBG,host,host,"RACT_CHART",touchTint);
		}
		chartBG = rootView.findViewById(R.id.seven_day_Chart);
		if(chartBG != null)
		{
			sevenDayBackground = host.getResources().getDrawable(R.color.calvaren_demand_trend_thumb_background);
			chartBG.setBackground(sevenDayBackground);
			sevenDayTouchSurface = chartBG.findViewById(R.id.touchSurface);
			sevenDayChartView = chartBG;
			sevenDayErrorLayout = chartBG.findViewById(R.id.errorImageLayout);
			sevenDayProcessingLayout = chartBG.findViewById(R.id.processingImageLayout);
			sevenDayWebView = chartBG.findViewById(R.id.isoWebView);
			setupWebChart(chartBG,sevenDayTouchSurface,R.string.url_seven_day_btn,"7-day resource adequacy capacity trend","SEVEN_DAY_CHART");
			View touchSurface = chartBG.findViewById(R.id.touchSurface);
			sevenDayHelper = new ChartTouchHandler(touchSurface,chartBG,host,host,"SEVEN_DAY_CHART",touchTint);
		}
		// For the link bar, both the background and its selected state depend on tablet. The
		// selected drawable, not touchTint, is what the bar's handler receives.
		Drawable barArrowIcon = host.getResources().getDrawable(R.drawable.ico_right_arrow);
		rootBarView = rootView.findViewById(R.id.additionalDemandReports);
		if(rootBarView != null)
		{
			Drawable selected = null;
			if(tablet)
			{
				rootBarView.setBackground(host.getResources().getDrawable(R.drawable.link_bar_background_large_single));
				selected = host.getResources().getDrawable(R.drawable.link_bar_background_large_single_selected);
			}
			else
			{
				rootBarView.setBackground(host.getResources().getDrawable(R.drawable.link_bar_background_small_single));
				selected = host.getResources().getDrawable(R.drawable.link_bar_background_small_single_selected);
			}
			// These three children are cast and used without null checks, so the link bar layout
			// must contain them.
			TextView navText = (TextView)rootBarView.findViewById(R.id.linkBarText);
			ImageView goImg = (ImageView)rootBarView.findViewById(R.id.linkBarGoIcon);
			ImageView tbImg = (ImageView)rootBarView.findViewById(R.id.linkBarImage);
			goImg.setImageDrawable(barArrowIcon);
			navText.setText(R.string.additional_reports_caption);
			tbImg.setImageDrawable(host.getResources().getDrawable(R.drawable.ico_reports));	
			View touchSurface = rootBarView.findViewById(R.id.touchSurface);
			additionalReportsHelper = new ChartTouchHandler(touchSurface,rootBarView,host,host,"ADDITIONAL_DEMAND_REPORTS",selected);
		}
	}
	/**
	 * Start of a chart load. It clears that chart's failed flag so an earlier error does not carry
	 * over, shows the spinner, and hides both the error layout and the WebView until
	 * onPageFinished picks one.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap icon)
	{
		if(netDemandTouchSurface != null && view.getTag().equals(netDemandTouchSurface.getTag()))
		{
			netDemandFailed = false;
			netDemandProcessingLayout.setVisibility(View.VISIBLE);
			netDemandErrorLayout.setVisibility(View.INVISIBLE);
			netDemandWebView.setVisibility(View.INVISIBLE);
		}
		else if(demandTrendTouchSurface != null && view.getTag().equals(demandTrendTouchSurface.getTag()))
		{
			demandTrendFailed = false;
			demandTrendProcessingLayout.setVisibility(View.VISIBLE);
			demandTrendErrorLayout.setVisibility(View.INVISIBLE);
			demandTrendWebView.setVisibility(View.INVISIBLE);
		}
		else if(capacityTouchSurface != null && view.getTag().equals(capacityTouchSurface.getTag()))
		{
			capacityFailed = false;
			capacityProcessingLayout.setVisibility(View.VISIBLE);
			capacityErrorLayout.setVisibility(View.INVISIBLE);
			capacityWebView.setVisibility(View.INVISIBLE);
		}
		else if(ractTouchSurface != null && view.getTag().equals(ractTouchSurface.getTag()))
		{
			ractFailed = false;
			ractProcessingLayout.setVisibility(View.VISIBLE);
			ractErrorLayout.setVisibility(View.INVISIBLE);
			ractWebView.setVisibility(View.INVISIBLE);
		}
		else if(sevenDayTouchSurface != null && view.getTag().equals(sevenDayTouchSurface.getTag()))
		{
			sevenDayFailed = false;
			sevenDayProcessingLayout.setVisibility(View.VISIBLE);
			sevenDayErrorLayout.setVisibility(View.INVISIBLE);
			sevenDayWebView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Only records the failure; the visible state changes in onPageFinished. Demand trend is
	 * checked before net demand here, the reverse of the other callbacks.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		if(demandTrendTouchSurface != null && view.getTag().equals(demandTrendTouchSurface.getTag()))
			demandTrendFailed = true;
		else if(netDemandTouchSurface != null && view.getTag().equals(netDemandTouchSurface.getTag()))
			netDemandFailed = true;
			
		else if(capacityTouchSurface != null && view.getTag().equals(capacityTouchSurface.getTag()))
		{
			capacityFailed = true;
		}
		else if(ractTouchSurface != null && view.getTag().equals(ractTouchSurface.getTag()))
			ractFailed = true;
		else if(sevenDayTouchSurface != null && view.getTag().equals(sevenDayTouchSurface.getTag()))
			sevenDayFailed = true;
	}
	
}
