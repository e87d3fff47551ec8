/*
 * Builds one shared table that maps each PageIndex constant to a PageConfig holding a fragment
 * class name, titles, layouts and an arguments map keyed by PageProperty. The private constructor
 * runs buildPages, which creates each config, stores it with putPage and then fills its arguments;
 * because the stored object is the same reference, later puts still reach the table. The report
 * pages are made from two template configs by calling copy and then overriding URLs, titles and
 * date-picker limits, using a shared Calendar and setDateLimits. Callers must run create before
 * getInstance, and call initServices separately with an activity to start two managers.
 */
package app.briefing3;

import android.content.Context;
import android.content.res.Resources;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import app.advancedsettings.AdvancedSettingsFragment;
import app.advancedsettings.AlertSettingsFragment;
import app.advancedsettings.SettingsFragment;
import app.briefing.CalendarFragment;
import app.briefing.EventDetailsFragment;
import app.briefing2.DailyBriefingFragment;
import app.dashboard.HybridsHomeFragment;
import app.home.DemandFragment;
import app.home.EmissionsFragment;
import app.home.HomeFragment;
import app.home.PriceMapFragment;
import app.home.SupplyFragment;
import app.host.TwitterFragment;
import app.info.InfoFragment;
import app.report.AdditionalReportFragment;
import app.report.ParameterReportFragment;
import renewables.RenewablesHomeFragment;
import app.config.AppConfig;
import app.about.AboutFragment;
import app.about.AboutTabletFragment;
import app.notice.AlertsFragment;
import app.alerts.DataManager;
import app.alerts.GridStatusManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

// This class is a service. It holds data that is needed at runtime. The data it holds
// is hardcoded. This is a singleton.
public class PageRegistry {
    /**
     * Written only by create, and only while it is still null; until create runs, getInstance
     * hands callers null.
     */
    private static  PageRegistry instance=null;
    //calendar is used locally only
    Calendar calendar= Calendar.getInstance();


    /**
     * Keys of the pages table. The numbered comments match each constant's ordinal, so inserting a
     * constant in the middle shifts the ordinals after it and those comments no longer match.
     * Lookups in pages use the constants themselves, not their ordinals. Some constants, such as
     * SEARCH_INDEX, RSS_FEED_INDEX and DONUT_CHART_INDEX, get no entry in buildPages.
     */
    public enum PageIndex {
        /* 0000    */   SUPPLY_DEMAND_CHART_INDEX,
        /* 0001    */   NET_DEMAND_CHART_INDEX,
        /* 0002    */   RENEWABLES_CHART_INDEX,
        /* 0003    */   RENEWABLES_MAP_INDEX,
        /* 0004    */   PRICE_MAP_INDEX,
        /* 0005    */   CALENDAR_INDEX,
        /* 0006    */   RSS_FEED_INDEX,
        /* 0007    */   TWITTER_INDEX,
        /* 0008    */   ABOUT_US_INDEX,
        /* 0009    */   ALERTS_INDEX,
        /* 0010    */   ALERT_SETTINGS_INDEX,
        /* 0011    */   DONUT_CHART_INDEX,
        /* 0012    */   INTRO_ALERTS_INDEX,
        /* 0013    */   INTRO_EVENTS_INDEX,
        /* 0014    */   INTRO_RENEWABLES_INDEX,
        /* 0015    */   INTRO_STATUS_INDEX,
        /* 0016   */   SETTINGS_INDEX,
        /* 0017    */   MAIN_HOME_INDEX,
        /* 0018   */   SUPPLY_HOME_INDEX,
        /* 0019   */   DEMAND_HOME_INDEX,
        /* 0020   */   EMISSIONS_HOME_INDEX,
        /* 0021   */   PRICES_HOME_INDEX,
        /* 0022   */   DAILY_BRIEFING_INDEX,
        /* 0023   */   SETTINGS_HOME_INDEX,
        /* 0024   */   ADVANCED_SETTINGS_INDEX,
        /* 0025   */   MAIN_SETTINGS_FRAGMENT_INDEX,
        /* 0026   */   SUB_SETTINGS_FRAGMENT_INDEX,
        /* 0027   */   INFO_INDEX,
        /* 0028   */   SEARCH_INDEX,
        /* 0029   */   TWEET_INDEX,
        /* 0030   */   MAIN_ACTIVITY_LAYOUT_INDEX,
        /* 0031   */   MAIN_TABLET_ACTIVITY_LAYOUT_INDEX,
        /* 0032   */   REPORTS_HOME_INDEX,
        /* 0033   */   RENEWABLES_HOME_INDEX,
        /* 0034   */   ADDITIONAL_DEMAND_REPORTS,
        /* 0035   */   ADDITIONAL_EMISSIONS_REPORTS,
        /* 0036   */   ADDITIONAL_SUPPLY_REPORTS,
        /* 0037   */   ADDITIONAL_RENEWABLES_REPORTS,
        /* 0038   */   DEMAND_TREND_CHART,
        /* 0039   */   NET_DEMAND_TREND_CHART,
        /* 0040   */   RENEWABLES_CHART,
        /* 0041   */   RENEWABLES_TREND_CHART,
        /* 0042   */   SUPPLY_TREND_CHART,
        /* 0043   */   CO2_TOTALS_CHART,
        /* 0044   */   CO2_HISTORICAL_CHART,
        /* 0045   */   CO2_CHART,
        /* 0046   */   BATTERIES_TREND_CHART,
        /* 0047   */   OLD_PRICES_PAGE,
        /* 0048   */   MAIN_SUPPLY_CHART,
        /* 0049   */   DAILY_BRIEFING_DEATAILS,
        /* 0050   */   IMPORTS_TREND_CHART,
        /* 0051   */   ABOUT_ISO_TODAY,
        /* 0052   */   EVENT_DETAILS,
        /* 0053   */   FLEX_INDEX,
        /* 0054   */   RACT_CHART,
        /* 0055   */   SEVEN_DAY_CHART,
        /* 0056   */   HYBRIDS_HOME_INDEX,
        /* 0057   */   ADDITIONAL_HYBRIDS_REPORTS,
        /* 0058   */   HYBRIDS_TREND_CHART


    }

    /**
     * Keys into each PageConfig's arguments map. The shown puts store different value types per
     * key: Strings for titles, captions, URL patterns and html_message, autoboxed Booleans for the
     * flag keys, Floats for the popup sizes and java.util.Date for the date-picker limits. A
     * reader must cast to the matching type. Some keys, such as url_date_format,
     * daily_briefing_entity and calendar_event, are never put in buildPages, so they are absent
     * from every entry built here.
     */
    public enum PageProperty {
        fragment,
        url,
        date_format,
        layout_ID,
        fragment_class_name,
        url_pattern,
        /**
         * Put on every report page with the same appConfig string, next to that page's
         * url_pattern; it is looked up again for each page, not once.
         */
        url_date_substitution_token,
        url_date_format,
        display_title,
        info_title,
        html_message,
        html_message_is_url,
        do_append_date,
        filter_caption,
        do_show_filter_button,
        daily_briefing_entity,
        /**
         * Put, as true, only on the DAILY_BRIEFING_DEATAILS entry; every other page built here
         * leaves it unset.
         */
        show_daily_briefing,
        daily_briefing_recycler_state,
        info_subject_display_index,
        /**
         * Put only on the INFO_INDEX page, together with the four popup_percent keys and the two
         * full_page_popup flags below.
         */
        use_filter_toolbar_for_popup,
        full_page_popup_small,
        full_page_popup_large,
        popup_percent_width_small,
        popup_percent_width_large,
        popup_percent_height_small,
        popup_percent_height_large,
        calendar_event,
        /**
         * Pages that never put the two hide_main_bar keys leave them unset, so a reader must
         * handle a missing value as well as true and false.
         */
        hide_main_bar_on_tablet,
        hide_main_bar_on_phone,
        /**
         * Put only for the three charts that setDateLimits has a case for; each value is a Date
         * taken from the shared calendar right after setDateLimits changes it.
         */
        date_picker_min_date,
        /**
         * Set on most trend charts to the current time plus one or seven days, computed once when
         * the table is built.
         */
        date_picker_max_date,

    }
    /**
     * Public, static and not final, so other code can replace it. It belongs to the class, not the
     * instance, so it has a value even before create runs. It names MAIN_HOME_INDEX, whose page
     * sets an empty filter caption and hides the filter button.
     */
    public static PageIndex defaultPage = PageRegistry.PageIndex.MAIN_HOME_INDEX;

    /**
     * Raw Hashtable from PageIndex to PageConfig, filled once by buildPages and then exposed as a
     * public field. Hashtable throws on null keys or values, which is why putPage skips a null
     * config. A constant with no page gives null from get.
     */
    public Hashtable pages;

    /**
     * Both maps start empty from their create methods and are never written in this class;
     * anything in them is put there by other code through these public fields.
     */
    public HashMap pageStates;
    public HashMap pageParams;

    /**
     * Holds the result of getApplicationContext, which lasts as long as the application.
     * buildPages still receives the original context argument, so every PageConfig is built with
     * whatever context the caller passed to create.
     */
    private final Context appContext;


    //Private constructor prevents instantiation from other classes
    private PageRegistry(Context context) {
        // Taken before the maps are built. Nothing below reads it, because buildPages is handed
        // the original context directly.
        this.appContext = context.getApplicationContext();
        // buildPages assigns this.pages itself while filling it and then returns that same table,
        // so this line stores the identical object again.
        this.pages=this.buildPages(context);
        // The state and parameter maps are created after the pages, but the order matters only for
        // readability: none of the three builders reads the others.
        this.pageStates=this.createStateMap();
        this.pageParams=this.createParamMap();
    }

    /**
     * Returns the instance built by create, or null if create was not called yet.
     */
    public static PageRegistry getInstance() {
        return instance;
    }

    /** call create before getInstance is called */
    public static PageRegistry create(Context context) {
        // Runs the constructor only on the first call. A later call, even with a different
        // context, returns the existing instance and ignores the new context, so the table keeps
        // the strings and context of the first caller.
        if (PageRegistry.instance == null) {
            PageRegistry.instance = new PageRegistry(context);
        }
        // Returns the field through getInstance, so after the check above the result is never null
        // unless the constructor threw.
        return getInstance();
    }

    /**
     * Builds every entry in one pass and returns the table. Each block follows one pattern:
     * construct a PageConfig with positional arguments, register it with putPage, then add its
     * arguments and layouts. Because putPage stores the reference, the puts made after
     * registration change the stored entry. A second call on a built registry returns the existing
     * table unchanged.
     */
    private Hashtable buildPages(Context context){
        // Assigned only at the end from this.pages, so it never holds a table other than the
        // field.
        Hashtable pageHashTable= null;
        AppConfig appConfig;
        // On the single call from the constructor the field is still null, so the whole body runs.
        // If the field were already set, every page block would be skipped and the existing table
        // returned as is.
        if (this.pages == null) {
            // Every URL and most info titles below come from this object by string resource id.
            // The only other lookup source is resources, used for the one about page.
            appConfig = AppConfig.getInstance();
            // Assigned to the field rather than a local because putPage writes into this.pages;
            // filling a local table instead would leave putPage calling put on a null field.
            pages = new Hashtable();

            // Taken from the application object, not from the context argument. It is used only
            // for the ABOUT_ISO_TODAY titles; every other resource string goes through appConfig.
            Resources resources = IsoTodayApp.getInstance().getResources();

            // Reused by each block. The previous config is already stored by then, so reassigning
            // the variable does not remove it from the table.
            PageConfig pageConfig;

            //Settings
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.SETTINGS_HOME_INDEX,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.alerts_info,
                    false,
                    "Settings Info",
                    "Settings",
                    SettingsFragment.class.getName());
            // Registered before its arguments are added; the two puts below still update the
            // stored entry because the table holds this same object.
            this.putPage(PageIndex.SETTINGS_HOME_INDEX, pageConfig);
            // Keeps the main bar on tablets and hides it on phones. Alert settings, daily
            // briefing, alerts, calendar, the social feed page, event details and the report
            // charts use the same false and true pair; only advanced settings and info hide it on
            // both.
            pageConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            pageConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);


            //alert subscription settings
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.ALERT_SETTINGS_INDEX,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.alerts_info,
                    false,
                    "Notification Settings Info",
                    "Notification Settings",
                    AlertSettingsFragment.class.getName());
            // Built with the same constructor pattern and resource id as the settings home page;
            // only the titles and the fragment class differ.
            this.putPage(PageIndex.ALERT_SETTINGS_INDEX, pageConfig);
            pageConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            pageConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);



            //support additional settings
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.ADVANCED_SETTINGS_INDEX,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.alerts_info,
                    false,
                    "Advanced Settings Info",
                    "Advanced Settings",
                    AdvancedSettingsFragment.class.getName());
            // Same shape as the other two settings pages, but the puts below hide the main bar on
            // tablets too.
            this.putPage(PageIndex.ADVANCED_SETTINGS_INDEX, pageConfig);

            pageConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,true);
            pageConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);

            //Renewables
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.RENEWABLES_CHART_INDEX,
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.california_iso_info_html,
                    false,
                    "Renewables Info",
                    "Renewables",
                    RenewablesHomeFragment.class.getName());
            // Uses the same fragment class and layout as RENEWABLES_HOME_INDEX, but unlike that
            // page it puts no info_title, html_message or html_message_is_url.
            this.putPage(PageIndex.RENEWABLES_CHART_INDEX, pageConfig);
            // The same layout is given for narrow and wide, so the page looks the same on either
            // width.
            pageConfig.setNarrowLayout(R.layout.renewables_base_layout);
            pageConfig.setWideLayout(R.layout.renewables_base_layout);


            //=========================================================
            //SupplyFragment
            //=========================================================
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.SUPPLY_HOME_INDEX,
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.supply_info,
                    false,
                    "Supply Info",
                    "Supply",
                    SupplyFragment.class.getName());
            // Paired with html_message_is_url true, as on every page here whose html_message comes
            // from appConfig; only the calendar page puts inline markup, and it sets that flag
            // false.
            this.putPage(PageIndex.SUPPLY_HOME_INDEX, pageConfig);
            pageConfig.arguments.put(PageProperty.info_title, appConfig.getString(R.string.supply_home_info_title));
            pageConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.supply_home_info_url));
            pageConfig.arguments.put(PageProperty.html_message_is_url,true);
            pageConfig.setNarrowLayout(R.layout.supply_base_layout);
            pageConfig.setWideLayout(R.layout.supply_base_layout);

            //=========================================================
            //HomeFragment
            //=========================================================
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.MAIN_HOME_INDEX,
                    false,
                    false,
                    false,
                    false,
                    true,
                    true,
                    false,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.home_info,
                    false,
                    "ISO Today Info",
                    "ISO Today",
                    HomeFragment.class.getName());
            // The entry for MAIN_HOME_INDEX, which defaultPage names. Its filter caption is empty
            // and its filter button is hidden, while the daily briefing and calendar pages show
            // the button with the caption "Filter".
            this.putPage(PageIndex.MAIN_HOME_INDEX, pageConfig);
            pageConfig.arguments.put(PageProperty.filter_caption, "");
            pageConfig.arguments.put(PageProperty.do_show_filter_button,false);
            pageConfig.arguments.put(PageProperty.info_title, appConfig.getString(R.string.main_home_info_title));
            pageConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.main_home_info_url));
            pageConfig.arguments.put(PageProperty.html_message_is_url,true);
            pageConfig.setNarrowLayout(R.layout.home_base_layout);
            pageConfig.setWideLayout(R.layout.home_base_layout);

            //=========================================================
            //DemandFragment
            //=========================================================
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.DEMAND_HOME_INDEX,
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.demand_info,
                    false,
                    "Demand Info",
                    "Demand",
                    DemandFragment.class.getName());
            // Same pattern as the supply page: info title and html_message from appConfig, one
            // layout for both widths.
            this.putPage(PageIndex.DEMAND_HOME_INDEX, pageConfig);
            pageConfig.arguments.put(PageProperty.info_title, appConfig.getString(R.string.demand_home_info_title));
            pageConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.demand_home_info_url));
            pageConfig.arguments.put(PageProperty.html_message_is_url,true);
            pageConfig.setNarrowLayout(R.layout.demand_base_layout);
            pageConfig.setWideLayout(R.layout.demand_base_layout);

            //=========================================================
            //EmissionsFragment
            //=========================================================
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.EMISSIONS_HOME_INDEX,
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.emissions_info,
                    false,
                    "Emissions Info",
                    "Emissions",
                    EmissionsFragment.class.getName());
            // Same pattern as the supply and demand pages, with emissions resource ids and layout.
            this.putPage(PageIndex.EMISSIONS_HOME_INDEX, pageConfig);
            pageConfig.arguments.put(PageProperty.info_title, appConfig.getString(R.string.emissions_home_info_title));
            pageConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.emissions_home_info_url));
            pageConfig.arguments.put(PageProperty.html_message_is_url,true);
            pageConfig.setNarrowLayout(R.layout.emissions_base_layout);
            pageConfig.setWideLayout(R.layout.emissions_base_layout);

            //=========================================================
            //RenewablesHomeFragment
            //=========================================================
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.RENEWABLES_HOME_INDEX,
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.supply_info,
                    false,
                    "Renewables",
                    "Renewables",
                    RenewablesHomeFragment.class.getName());
            // Shares its fragment class and layout with RENEWABLES_CHART_INDEX, but only this
            // entry carries the info title and html_message arguments.
            this.putPage(PageIndex.RENEWABLES_HOME_INDEX, pageConfig);
            pageConfig.arguments.put(PageProperty.info_title, appConfig.getString(R.string.renewables_home_info_title));
            pageConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.renewables_home_info_url));
            pageConfig.arguments.put(PageProperty.html_message_is_url,true);
            pageConfig.setNarrowLayout(R.layout.renewables_base_layout);
            pageConfig.setWideLayout(R.layout.renewables_base_layout);

            //=========================================================
            //HybridsHomeFragment
            //=========================================================
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.HYBRIDS_HOME_INDEX,
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.hybrids_info,
                    false,
                    "Hybrids",
                    "Hybrids",
                    HybridsHomeFragment.class.getName());
            // Same pattern as the other home pages, with hybrids resource ids and its own base
            // layout.
            this.putPage(PageIndex.HYBRIDS_HOME_INDEX, pageConfig);
            pageConfig.arguments.put(PageProperty.info_title, appConfig.getString(R.string.hybrids_home_info_title));
            pageConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.hybrids_home_info_url));
            pageConfig.arguments.put(PageProperty.html_message_is_url,true);
            pageConfig.setNarrowLayout(R.layout.hybrids_base_layout);
            pageConfig.setWideLayout(R.layout.hybrids_base_layout);

            //=========================================================
            //PriceMapFragment
            //=========================================================
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.PRICES_HOME_INDEX,
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.url_info_prices,
                    true,
                    "Prices Info",
                    "Prices",
                    PriceMapFragment.class.getName());
            // The boolean after the resource id is true only here and for ALERTS_INDEX, the two
            // configs whose resource id is a url_ string; every other constructor call here passes
            // false in that place.
            this.putPage(PageIndex.PRICES_HOME_INDEX, pageConfig);
            pageConfig.arguments.put(PageProperty.info_title, appConfig.getString(R.string.prices_home_info_title));
            pageConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.prices_home_info_url));
            pageConfig.arguments.put(PageProperty.html_message_is_url,true);
            // The narrow layout is price_map_base and the wide one price_map_tablet_base. The other
            // home pages pass one layout to both.
            pageConfig.setNarrowLayout(R.layout.price_map_base);
            pageConfig.setWideLayout(R.layout.price_map_tablet_base);

            //=========================================================
            //DailyBriefingFragment
            //=========================================================
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.DAILY_BRIEFING_INDEX,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.daily_briefing_info,
                    false,
                    "Information",
                    "Daily Briefing",
                    DailyBriefingFragment.class.getName());
            // Shows the filter button with the caption "Filter", as the calendar page does. It
            // puts no info_title or html_message, so a reader must handle those keys being absent.
            this.putPage(PageIndex.DAILY_BRIEFING_INDEX, pageConfig);
            pageConfig.arguments.put(PageProperty.filter_caption, "Filter");
            pageConfig.arguments.put(PageProperty.do_show_filter_button,true);
            pageConfig.setNarrowLayout(R.layout.daily_briefing_base_layout);
            pageConfig.setWideLayout(R.layout.daily_briefing_base_layout);


            // Put after the layouts; the order of puts and layout setters does not matter because
            // each writes a separate field or key.
            pageConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            pageConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);



            // mobile layout about page
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.MAIN_ACTIVITY_LAYOUT_INDEX,
                    false,
                    false,
                    false,
                    false,
                    true,
                    true,
                    true,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.california_iso_info_html,
                    false,
                    "About ISO Today",
                    "ISO Today",
                    AboutFragment.class.getName());
            // This entry and the tablet one below differ only in fragment class. Neither puts any
            // arguments or layouts, so both rely entirely on what the constructor sets.
            this.putPage(PageIndex.MAIN_ACTIVITY_LAYOUT_INDEX, pageConfig);



            // tablet layout about page
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.MAIN_TABLET_ACTIVITY_LAYOUT_INDEX,
                    false,
                    false,
                    false,
                    false,
                    true,
                    true,
                    true,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.california_iso_info_html,
                    false,
                    "About ISO Today",
                    "ISO Today",
                    AboutTabletFragment.class.getName());
            // Tablet counterpart of MAIN_ACTIVITY_LAYOUT_INDEX, built with the same argument
            // values and AboutTabletFragment.
            this.putPage(PageIndex.MAIN_TABLET_ACTIVITY_LAYOUT_INDEX, pageConfig);

            //Information
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.INFO_INDEX,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.home_info,
                    false,
                    "Information",
                    "Info2",
                    InfoFragment.class.getName());
            // The only page that sets the popup keys. Its filter caption is empty and the button
            // is hidden, as on the home page.
            this.putPage(PageIndex.INFO_INDEX, pageConfig);
            pageConfig.arguments.put(PageProperty.filter_caption, "");
            pageConfig.arguments.put(PageProperty.do_show_filter_button,false);
            pageConfig.arguments.put(PageProperty.use_filter_toolbar_for_popup,true);
            // The full-page flag is true for small and false for large, matching the size values
            // below: 1.0f on both axes for small, less than 1.0f for large.
            pageConfig.arguments.put(PageProperty.full_page_popup_large,false);
            pageConfig.arguments.put(PageProperty.full_page_popup_small,true);
            // Autoboxed to Float, so a reader must cast to Float, not Double. The small pair is
            // 1.0f and 1.0f; the large pair is .5f wide and .9f high.
            pageConfig.arguments.put(PageProperty.popup_percent_width_small,1.0f);
            pageConfig.arguments.put(PageProperty.popup_percent_height_small,1.0f);
            pageConfig.arguments.put(PageProperty.popup_percent_width_large,.5f);
            pageConfig.arguments.put(PageProperty.popup_percent_height_large,.9f);
            // Together with advanced settings, one of the two pages that hide the main bar on
            // tablets as well as phones.
            pageConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,true);
            pageConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);







            //--------------------------------------------------
            //ALERTS
            //--------------------------------------------------


            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.ALERTS_INDEX,
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.url_info_alerts,
                    true,
                    "Information",
                    "Notifications",
                    AlertsFragment.class.getName());
            // Registered under ALERTS_INDEX; the info title is a literal string, not a resource
            // lookup.
            this.putPage(PageIndex.ALERTS_INDEX, pageConfig);
            pageConfig.arguments.put(PageProperty.info_title, "Information");
            // Uses the same url_info_alerts resource that was passed to the constructor above, so
            // both places hold the same string.
            pageConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.url_info_alerts));
            pageConfig.arguments.put(PageProperty.html_message_is_url,true);

            pageConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            pageConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);


            //support additional reports
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.REPORTS_HOME_INDEX,
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.reports_info,
                    false,
                    "Information",
                    "Additional reports",
                    AdditionalReportFragment.class.getName());
            // No arguments or layouts are added, so this entry has only what the constructor sets;
            // its filter and info keys stay unset.
            this.putPage(PageIndex.REPORTS_HOME_INDEX, pageConfig);

            //iso today about page
            pageConfig = new PageConfig(
                    true,
                    context,
                    PageIndex.ABOUT_ISO_TODAY,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    0,
                    false,
                    resources.getString(R.string.iso_today_application_details_title),
                    resources.getString(R.string.iso_today_application_details_title),
                    app.info.AboutFragment.class.getName());

            // The only config in this method built with true as its first constructor argument,
            // and one of two built with resource id 0. Its titles come from resources, not
            // appConfig, and the same string fills both title slots.
            this.putPage(PageIndex.ABOUT_ISO_TODAY, pageConfig);
            pageConfig.arguments.put(PageProperty.info_title, resources.getString(R.string.iso_today_application_details_title));
            // Hides the filter button but puts no html_message, so a reader of this page gets no
            // info message from the arguments.
            pageConfig.arguments.put(PageProperty.do_show_filter_button,false);


            //CALENDAR
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.CALENDAR_INDEX,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.calendar_info,
                    false,
                    "Information",
                    "Calendar",
                    CalendarFragment.class.getName());
            // The only page whose html_message is inline markup instead of a looked-up string,
            // hence html_message_is_url false below.
            this.putPage(PageIndex.CALENDAR_INDEX, pageConfig);
            pageConfig.arguments.put(PageProperty.info_title, "Information");
            // Joined into one string when the class is compiled; it holds a complete HTML document
            // with a title and a single-sentence body.
            pageConfig.arguments.put(PageProperty.html_message,"<html><head><title>Calendar Info</title></head><body>" +
                    "The calendar will provide up to date events on what is happening at the ISO." +
                    "</body></html>");
            pageConfig.arguments.put(PageProperty.html_message_is_url,false);
            // Caption and button match the daily briefing page, so both pages show a filter button
            // labelled "Filter".
            pageConfig.arguments.put(PageProperty.filter_caption,"Filter");
            pageConfig.arguments.put(PageProperty.do_show_filter_button,true);

            pageConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            pageConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);

            //Twitter
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.TWITTER_INDEX,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.twitter_info,
                    false,
                    "Information",
                    "Twitter",
                    TwitterFragment.class.getName());
            // Its html_message is the url_info_demand string from appConfig, the same resource the
            // demand report page uses.
            this.putPage(PageIndex.TWITTER_INDEX, pageConfig);
            pageConfig.arguments.put(PageProperty.info_title, "Information");
            pageConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.url_info_demand));
            pageConfig.arguments.put(PageProperty.html_message_is_url,true);
            pageConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            pageConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);

            //ACTIVITIES
            pageConfig = new PageConfig(
                    false,
                    context,
                    PageIndex.EVENT_DETAILS,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    0,
                    false,
                    "Information",
                    "Event details",
                    EventDetailsFragment.class.getName());
            // Built with resource id 0, like ABOUT_ISO_TODAY. It sets one layout for both widths
            // and hides the filter button.
            this.putPage(PageIndex.EVENT_DETAILS, pageConfig);
            pageConfig.arguments.put(PageProperty.info_title, "Information");
            pageConfig.arguments.put(PageProperty.do_show_filter_button,false);
            pageConfig.setNarrowLayout(R.layout.event_details_base_layout);
            pageConfig.setWideLayout(R.layout.event_details_base_layout);

            pageConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            pageConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);

            // Two templates follow: basePageConfig for the trend charts and, further down,
            // defaultPageParams for the additional reports. parametersReportConfig holds whichever
            // entry is being configured.
            PageConfig basePageConfig=null;
            PageConfig parametersReportConfig=null;

            basePageConfig= new PageConfig(
                    false,
                    context,
                    PageIndex.NET_DEMAND_TREND_CHART,
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.parameter_report_default_message,
                    false,
                    "Parameter Report",
                    "Parameter Report",
                    ParameterReportFragment.class.getName());

            // putPage returns the object it stored, so parametersReportConfig and basePageConfig
            // now name one PageConfig, registered under NET_DEMAND_TREND_CHART. Until
            // parametersReportConfig is reassigned, every put below also changes the template that
            // later copy calls start from.
            parametersReportConfig=this.putPage(PageIndex.NET_DEMAND_TREND_CHART, basePageConfig);

            // The info icon is set on the template itself, before any copy is taken from it.
            parametersReportConfig.setHasInfoIcon(true);
            // Each chart's url_pattern is paired with the shared date substitution token; the same
            // two keys are put again on every copy below, so each chart sets its own pattern
            // rather than relying on the template.
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_net_demand));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Net demand trend");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.url_info_net_demand_trend));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);
            // Set true here and on every trend chart built from this template; only FLEX_INDEX and
            // SEVEN_DAY_CHART put false.
            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);


            // hide future dates
            calendar.setTime(new Date());
            // Only this chart and DEMAND_TREND_CHART look seven days ahead; the other trend charts
            // add one day. The time of day is kept, so at 09:15 the limit is 09:15 seven days on.
            calendar.add(Calendar.DATE, 7);//todo: hardcode limit
            // Calendar.getTime returns a new Date, so reusing the calendar for later charts does
            // not change this stored value. The limit is fixed when the registry is built and does
            // not move forward while the process keeps running.
            parametersReportConfig.arguments.put(PageProperty.date_picker_max_date,calendar.getTime());







            // copy is given the new index; the result is stored and then overridden key by key, so
            // each chart sets its own URL, titles and limits.
            parametersReportConfig=this.putPage(PageIndex.RENEWABLES_CHART, basePageConfig.copy(true,PageIndex.RENEWABLES_CHART,true));
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_renewables));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Renewables");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.url_info_renewables));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);
            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);


            // hide future dates
            calendar.setTime(new Date());
            // Adds one day with month rollover: at 09:15 on the 30th of a 30-day month the limit
            // becomes 09:15 on the 1st of the next month.
            calendar.add(Calendar.DATE, 1);
            parametersReportConfig.arguments.put(PageProperty.date_picker_max_date,calendar.getTime());



            // Registered under RENEWABLES_TREND_CHART with the same url_renewables pattern as
            // RENEWABLES_CHART; the two differ in display title and info URL.
            parametersReportConfig=this.putPage(PageIndex.RENEWABLES_TREND_CHART, basePageConfig.copy(true,PageIndex.RENEWABLES_TREND_CHART,true));

            //PageIndex.RENEWABLES_TREND_CHART
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_renewables));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Renewables trend");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.url_info_renewables_trend));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);

            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);




            // Put after the hide flags; the order of puts does not matter because each key is
            // independent.
            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);
            // hide future dates
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 1);
            parametersReportConfig.arguments.put(PageProperty.date_picker_max_date,calendar.getTime());


            // One of three charts that get a minimum date, so the calls below must keep their
            // order: set the limit, read it, then reset the calendar for the maximum.
            parametersReportConfig=this.putPage(PageIndex.HYBRIDS_TREND_CHART, basePageConfig.copy(true,PageIndex.HYBRIDS_TREND_CHART,true));

            //PageIndex.HYBRIDS_TREND_CHART
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_hybrids));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Hybrids trend");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.url_info_hybrids_trend));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);

            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);
            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);

            // setDateLimits overwrites the shared calendar in place; the next line must read it
            // before the calendar is reset, or the minimum would be lost.
            setDateLimits(PageIndex.HYBRIDS_TREND_CHART,calendar);
            // Holds midnight of the fixed day set by setDateLimits, in the device's default time
            // zone, since the calendar came from Calendar.getInstance.
            parametersReportConfig.arguments.put(PageProperty.date_picker_min_date,calendar.getTime());

            // hide future dates
            calendar.setTime(new Date());
            // Without the reset above, adding one day would start from the minimum just set rather
            // than from now.
            calendar.add(Calendar.DATE, 1);
            parametersReportConfig.arguments.put(PageProperty.date_picker_max_date,calendar.getTime());



            // Trend chart copied from basePageConfig with the url_supply pattern; it gets a
            // maximum date but no minimum.
            parametersReportConfig=this.putPage(PageIndex.SUPPLY_TREND_CHART, basePageConfig.copy(true,PageIndex.SUPPLY_TREND_CHART,true));

            //PageIndex.SUPPLY_TREND_CHART
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_supply));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Supply trend");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.url_info_supply_trend));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);
            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);

            // hide future dates
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 1);
            parametersReportConfig.arguments.put(PageProperty.date_picker_max_date,calendar.getTime());



            // Registered under MAIN_SUPPLY_CHART with the url_supply_pie pattern and the plain
            // title "Supply".
            parametersReportConfig=this.putPage(PageIndex.MAIN_SUPPLY_CHART, basePageConfig.copy(true,PageIndex.MAIN_SUPPLY_CHART,true));

            //PageIndex.MAIN_SUPPLY_CHART
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_supply_pie));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Supply");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.url_info_supply));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);
            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);

            // hide future dates
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 1);
            parametersReportConfig.arguments.put(PageProperty.date_picker_max_date,calendar.getTime());


            // Its display title holds HTML tags around the subscript 2, as do the two other CO2
            // charts.
            parametersReportConfig=this.putPage(PageIndex.CO2_TOTALS_CHART, basePageConfig.copy(true,PageIndex.CO2_TOTALS_CHART,true));

            //PageIndex.CO2_TOTALS_CHART
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_c02_total));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Total CO<sub><small>2</small></sub> trend");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.url_info_c02_total_trend));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);
            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);

            // hide future dates
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 1);
            parametersReportConfig.arguments.put(PageProperty.date_picker_max_date,calendar.getTime());



            // Same pattern as CO2_TOTALS_CHART with the url_c02 resource; gets a one-day maximum
            // and no minimum.
            parametersReportConfig=this.putPage(PageIndex.CO2_CHART, basePageConfig.copy(true,PageIndex.CO2_CHART,true));

            //PageIndex.CO2_CHART
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_c02));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"CO<sub><small>2</small></sub> trend");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message,  appConfig.getString(R.string.url_info_c02_trend));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);
            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);

            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);


            // hide future dates
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 1);
            parametersReportConfig.arguments.put(PageProperty.date_picker_max_date,calendar.getTime());


            // Trend chart with the url_batteries pattern; do_append_date is put after the hide
            // flags, with no effect on the result.
            parametersReportConfig=this.putPage(PageIndex.BATTERIES_TREND_CHART, basePageConfig.copy(true,PageIndex.BATTERIES_TREND_CHART,true));

            //PageIndex.BATTERIES_TREND_CHART
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_batteries));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Batteries trend");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message,  appConfig.getString(R.string.url_info_batteries_trend));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);

            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);

            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);
            // hide future dates
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 1);
            parametersReportConfig.arguments.put(PageProperty.date_picker_max_date,calendar.getTime());


            // setHasInfoIcon is called on this copy itself, so the icon is set here whatever copy
            // takes over from the template.
            parametersReportConfig=this.putPage(PageIndex.DEMAND_TREND_CHART, basePageConfig.copy(true,PageIndex.DEMAND_TREND_CHART,true));

            //PageIndex.DEMAND_TREND_CHART
            parametersReportConfig.setHasInfoIcon(true);
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_demand));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Demand trend");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message,  appConfig.getString(R.string.url_info_demand_trend));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);

            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);

            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);

            // Sets the demand chart's minimum; the next line reads it before the calendar is reset
            // for the seven-day maximum.
            setDateLimits(PageIndex.DEMAND_TREND_CHART,calendar);
            parametersReportConfig.arguments.put(PageProperty.date_picker_min_date,calendar.getTime());

            // hide future dates
            calendar.setTime(new Date());
            // Second of the two seven-day maximums, so this chart can be opened up to a week ahead
            // while most others stop one day ahead.
            calendar.add(Calendar.DATE, 7);//todo: hard code limit
            parametersReportConfig.arguments.put(PageProperty.date_picker_max_date,calendar.getTime());





            // Trend chart with the url_imports pattern and a one-day maximum; last page built from
            // basePageConfig before the second template.
            parametersReportConfig=this.putPage(PageIndex.IMPORTS_TREND_CHART, basePageConfig.copy(true,PageIndex.IMPORTS_TREND_CHART,true));

            //PageIndex.IMPORTS_TREND_CHART
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_imports));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Imports trend");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message,   appConfig.getString(R.string.url_info_imports_trend));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);

            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);
            // hide future dates
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 1);
            parametersReportConfig.arguments.put(PageProperty.date_picker_max_date,calendar.getTime());


            // Built with REPORTS_HOME_INDEX as its index but stored under
            // ADDITIONAL_DEMAND_REPORTS below, so the index passed to the constructor and the
            // table key differ for this entry.
            PageConfig defaultPageParams= new PageConfig(
                    false,
                    context,
                    PageIndex.REPORTS_HOME_INDEX,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    R.color.calvaren_color_dark,
                    R.color.calvaren_color_dark,
                    -1,
                    R.string.parameter_report_default_message,
                    false,
                    "Parameter report",
                    "Parameter report",
                    AdditionalReportFragment.class.getName());


            // As with basePageConfig, the template itself is registered, so the puts below also
            // change what later copies of defaultPageParams start from.
            parametersReportConfig=this.putPage(PageIndex.ADDITIONAL_DEMAND_REPORTS,defaultPageParams );
            // Each additional-report page is marked without the info icon. The trend charts built from
            // basePageConfig are marked with it.
            parametersReportConfig.setHasInfoIcon(false);
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_reports_demand));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Additional reports");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Demand report info");
            // Unlike its siblings, which use "Information", this page's info title is "Demand
            // report info".
            parametersReportConfig.arguments.put(PageProperty.html_message,   appConfig.getString(R.string.url_info_demand));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);
            // The additional-report pages set no date-picker limits and no hide_main_bar flags.
            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);





            // Each additional-report page repeats the same seven puts with its own url_reports
            // resource and info URL.
            parametersReportConfig=this.putPage(PageIndex.ADDITIONAL_EMISSIONS_REPORTS,defaultPageParams.copy(true,PageIndex.ADDITIONAL_EMISSIONS_REPORTS,true) );
            parametersReportConfig.setHasInfoIcon(false);
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_reports_emissions));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Additional reports");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message,   appConfig.getString(R.string.url_info_emissions));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);
            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);

            // Supply reports copy; identical puts to the emissions entry apart from the two
            // resource ids.
            parametersReportConfig=this.putPage(PageIndex.ADDITIONAL_SUPPLY_REPORTS,defaultPageParams.copy(true,PageIndex.ADDITIONAL_SUPPLY_REPORTS,true) );
            parametersReportConfig.setHasInfoIcon(false);
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_reports_supply));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Additional reports");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message,   appConfig.getString(R.string.url_info_supply));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);
            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);

            // Renewables reports copy; its html_message uses url_info_renewables, the same info
            // resource as RENEWABLES_CHART.
            parametersReportConfig=this.putPage(PageIndex.ADDITIONAL_RENEWABLES_REPORTS,defaultPageParams.copy(true,PageIndex.ADDITIONAL_RENEWABLES_REPORTS,true) );
            parametersReportConfig.setHasInfoIcon(false);
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_reports_renewables));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Additional reports");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message,   appConfig.getString(R.string.url_info_renewables));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);
            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);

            // Hybrids reports copy; same puts as its siblings with hybrids resource ids.
            parametersReportConfig=this.putPage(PageIndex.ADDITIONAL_HYBRIDS_REPORTS,defaultPageParams.copy(true,PageIndex.ADDITIONAL_HYBRIDS_REPORTS,true) );
            //PageIndex.ADDITIONAL_HYBRIDS_REPORTS
            parametersReportConfig.setHasInfoIcon(false);
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_reports_hybrids));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Additional reports");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message,   appConfig.getString(R.string.url_info_hybrids));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);
            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);


            //PageIndex.FLEX_INDEX
            parametersReportConfig=this.putPage(PageIndex.FLEX_INDEX,defaultPageParams.copy(true,PageIndex.FLEX_INDEX,true) );
            parametersReportConfig.setHasInfoIcon(false);
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_flex_page));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"About Flex Alert");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Flex Alert Info");
            parametersReportConfig.arguments.put(PageProperty.html_message,   appConfig.getString(R.string.url_flex_page));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);
            // One of two report pages that put do_append_date false; SEVEN_DAY_CHART is the other.
            parametersReportConfig.arguments.put(PageProperty.do_append_date,false);







            // Copied from the additional-reports template rather than from basePageConfig like the
            // other trend charts, then given the info icon below. No date-picker limits are set for
            // it.
            parametersReportConfig=this.putPage(PageIndex.CO2_HISTORICAL_CHART, defaultPageParams.copy(true,PageIndex.CO2_HISTORICAL_CHART,true));

            //PageIndex.CO2_HISTORICAL_CHART
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_c02_historical));
            // Uses the same date substitution token as every other report page, though no
            // date-picker limits are put for this chart.
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"Historical CO<sub><small>2</small></sub> trend");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.url_info_c02_historical_trend));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);
            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);

            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);
            // Called after all the puts; the order does not matter here because no copy is taken
            // from this object.
            parametersReportConfig.setHasInfoIcon(true);

            // Copied from basePageConfig, the third chart to get a minimum through setDateLimits.
            parametersReportConfig=this.putPage(PageIndex.RACT_CHART, basePageConfig.copy(true,PageIndex.RACT_CHART,true));

            parametersReportConfig.setHasInfoIcon(true);

            //PageIndex.RACT_CHART
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_ract));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"RA capacity trend");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.url_info_ract));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);
            parametersReportConfig.arguments.put(PageProperty.do_append_date,true);
            // Like the hybrids and demand charts, the minimum is read right after this call and
            // before the calendar is reset.
            setDateLimits(PageIndex.RACT_CHART,calendar);
            parametersReportConfig.arguments.put(PageProperty.date_picker_min_date,calendar.getTime());
            // hide future dates
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 1);
            // Last use of the shared calendar in buildPages; it is left holding this maximum
            // afterwards.
            parametersReportConfig.arguments.put(PageProperty.date_picker_max_date,calendar.getTime());



            // Also taken from the additional-reports template, but given the info icon, unlike the
            // other pages built from it.
            parametersReportConfig=this.putPage(PageIndex.SEVEN_DAY_CHART, defaultPageParams.copy(true,PageIndex.SEVEN_DAY_CHART,true) );

            //PageIndex.SEVEN_DAY_CHART
            parametersReportConfig.setHasInfoIcon(true);
            // Its url_pattern comes from url_seven_day, and do_append_date is false below.
            parametersReportConfig.arguments.put(PageProperty.url_pattern, appConfig.getString(R.string.url_seven_day));
            parametersReportConfig.arguments.put(PageProperty.url_date_substitution_token, appConfig.getString(R.string.query_string_date_substitution_token));
            parametersReportConfig.arguments.put(PageProperty.display_title,"7-day RA capacity trend");
            parametersReportConfig.arguments.put(PageProperty.info_title,"Information");
            parametersReportConfig.arguments.put(PageProperty.html_message, appConfig.getString(R.string.url_info_seven_Day));
            parametersReportConfig.arguments.put(PageProperty.html_message_is_url,true);
            parametersReportConfig.arguments.put(PageProperty.do_append_date,false);





            //--------------------------------------------------
            //DAILY_BRIEFING_DEATAILS
            //--------------------------------------------------

            parametersReportConfig=this.putPage(PageIndex.DAILY_BRIEFING_DEATAILS, defaultPageParams.copy(true,PageIndex.DAILY_BRIEFING_DEATAILS,true));
            // The only page that puts show_daily_briefing. It puts no url_pattern or html_message
            // of its own.
            parametersReportConfig.arguments.put(PageProperty.show_daily_briefing, true);
            parametersReportConfig.arguments.put(PageProperty.display_title,"Notice details");

            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_tablet,false);
            parametersReportConfig.arguments.put(PageProperty.hide_main_bar_on_phone,true);
            // Set false on this copy explicitly, as on the other additional-report pages.
            parametersReportConfig.setHasInfoIcon(false);



        }
        // Returns the field, the same table the constructor then assigns to pages.
        pageHashTable=this.pages;
        return pageHashTable;
    }

    /**
     * Stores the config under the index and returns the same object so the caller can keep
     * configuring it. A null config is skipped and null returned, since Hashtable rejects null
     * values; a repeated index replaces the earlier entry.
     */
    private PageConfig putPage( PageIndex pageIndex, PageConfig pageConfig) {
        if (pageConfig != null) {
            this.pages.put(pageIndex, pageConfig);
        }
        return pageConfig;
    }


    // sets the earliest selectable date for the given chart
    private void setDateLimits(PageIndex pageIndex,Calendar calendar){
        // Each case overwrites the year through second fields of the caller's calendar in place;
        // nothing is returned, so the caller reads the result with getTime. Only
        // DEMAND_TREND_CHART, HYBRIDS_TREND_CHART and RACT_CHART have a case.
        switch (pageIndex) {
            case DEMAND_TREND_CHART:

                // The minimum is 10 April 2018 at midnight. Calendar.set with six fields leaves
                // MILLISECOND untouched, so the result keeps the millisecond part of whatever time
                // the calendar held before.
                calendar.set(2018, Calendar.APRIL, 10, 0, 0, 0);//todo: hard coded min date
                break;
            case HYBRIDS_TREND_CHART:

                // The minimum becomes 1 February 2023 at midnight.
                calendar.set(2023, Calendar.FEBRUARY, 1, 0, 0, 0);//todo: hard coded min date
                break;
            case RACT_CHART:

                // The minimum becomes 17 August 2021 at midnight.
                calendar.set(2021, Calendar.AUGUST, 17, 0, 0, 0);//todo: hard coded min date
                break;
            // For any other index the calendar keeps its previous time, so a caller reading it as
            // a minimum would get whatever limit was computed last.
            default:
                //do nothing
                break;
        }
    }

    /**
     * Returns a new empty raw HashMap; called once from the constructor.
     */
    private HashMap createStateMap() {
        return new HashMap();
    }
    /**
     * Same as createStateMap; the two maps are separate objects.
     */
    private HashMap createParamMap() {
        return new HashMap();
    }

    /**
     * Not called from the constructor, so a caller must run it separately with a MainActivity. It
     * starts the grid status manager before the data manager and passes both the same activity.
     */
    public void initServices(MainActivity context){
        // getOrCreate is called on every initServices call; whether a second call reuses the
        // existing manager depends on GridStatusManager.
        GridStatusManager.getOrCreate(context);
        // Runs after the grid status manager has been obtained, in the same order on every call.
        DataManager.getOrCreate(context);
    }


}
