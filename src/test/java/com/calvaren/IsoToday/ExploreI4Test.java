package com.calvaren.IsoToday;

import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import app.briefing3.PageRegistry;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ExploreI4Test {
    static String state(MainActivity main) {
        StringBuilder sb = new StringBuilder();
        sb.append("screen=").append(main.getCurrentScreen()).append(" nav=").append(main.navigating)
          .append(" title=").append(((TextView) main.findViewById(R.id.toolbarText)).getText())
          .append(" frag=").append(main.getActiveFragment() == null ? null : main.getActiveFragment().getClass().getSimpleName())
          .append(" bar=").append(main.findViewById(R.id.mainButtons).getVisibility())
          .append(" stack=").append(main.getSupportFragmentManager().getBackStackEntryCount());
        int[] texts = {R.id.tabitemHomeText, R.id.tabitemDemandText, R.id.tabitemSupplyText, R.id.tabitemEmissionsText, R.id.tabitemPricesText, R.id.tabitemAlertsText, R.id.tabitemSettingsText};
        sb.append(" sel=");
        for (int i = 0; i < texts.length; i++) {
            if (((TextView) main.findViewById(texts[i])).getCurrentTextColor() == main.getResources().getColor(R.color.black)) sb.append(i);
        }
        int[] icons = {R.id.menu_info, R.id.menu_refresh, R.id.menu_search, R.id.menu_alert, R.id.menu_tweet, R.id.menu_settings, R.id.menu_filter};
        sb.append(" icons=");
        for (int id : icons) { View v = main.findViewById(id); sb.append(v.getVisibility() == View.VISIBLE ? "1" : "0"); }
        return sb.toString();
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        System.out.println("EXP start " + state(main));
        String[] pages = System.getProperty("pages", "DEMAND_HOME_INDEX,SUPPLY_HOME_INDEX,EMISSIONS_HOME_INDEX,PRICES_HOME_INDEX,ALERTS_INDEX,SETTINGS_HOME_INDEX,RENEWABLES_HOME_INDEX,HYBRIDS_HOME_INDEX,CALENDAR_INDEX,DEMAND_TREND_CHART,INFO_INDEX").split(",");
        for (String p : pages) {
            AppRunner.openPage(main, p);
            System.out.println("EXP open " + p + " " + state(main));
        }
        int[] tabs = {R.id.tabitemDemandText, R.id.tabitemSupply, R.id.tabitemEmissions, R.id.tabitemPricesText, R.id.tabitemAlerts, R.id.tabitemHome, R.id.tabitemSettings};
        for (int t : tabs) {
            AppRunner.tap(main.findViewById(t));
            System.out.println("EXP tap " + main.getResources().getResourceEntryName(t) + " " + state(main));
        }
    }
}
