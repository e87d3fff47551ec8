package app.home;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ExploreI5Test {
    void nav(MainActivity main, String page, int[] ids) {
        for (int id : ids) {
            Fragment f = page == null ? main.getActiveFragment() : AppRunner.openPage(main, page);
            View tile = f.getView().findViewById(id);
            View ts = tile.findViewById(R.id.touchSurface);
            System.out.println("EXP " + page + " " + main.getResources().getResourceEntryName(id) + " tag=" + ts.getTag() + " shown=" + ts.isShown() + " w=" + ts.getWidth());
            AppRunner.tap(ts);
            System.out.println("EXP   -> " + main.getCurrentScreen() + " " + main.getActiveFragment().getClass().getSimpleName() + " urls=" + AppRunner.webUrls(main.getActiveFragment().getView()));
            main.onBackPressed();
            AppRunner.settle();
            System.out.println("EXP   back -> " + main.getCurrentScreen());
        }
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        System.out.println("EXP home urls " + AppRunner.webUrls(main.getActiveFragment().getView()));
        nav(main, null, new int[]{R.id.capacityDisplay, R.id.demandTrendChart, R.id.renewablesChart, R.id.hybridChart, R.id.barLinkToCalendar, R.id.barLinkToDailyBriefing, R.id.barLinkToTwitter, R.id.barLinkToFlex});
        main = AppRunner.startThroughIntro();
        Fragment s = AppRunner.openPage(main, "SUPPLY_HOME_INDEX");
        System.out.println("EXP supply urls " + AppRunner.webUrls(s.getView()));
        nav(main, "SUPPLY_HOME_INDEX", new int[]{R.id.renewablesTrendChart, R.id.renewablesChart, R.id.hybridChart, R.id.batteriesTrendISOBar, R.id.importsTrendISOBar, R.id.additionalSupplyReports});
        Fragment d = AppRunner.openPage(main, "DEMAND_HOME_INDEX");
        System.out.println("EXP demand urls " + AppRunner.webUrls(d.getView()));
        nav(main, "DEMAND_HOME_INDEX", new int[]{R.id.capacityDisplay, R.id.netDemandTrendChart, R.id.demandTrendChart, R.id.ractChart, R.id.seven_day_Chart, R.id.additionalDemandReports});
    }
}
