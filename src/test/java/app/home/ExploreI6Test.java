package app.home;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
public class ExploreI6Test {
    static String vis(View v) { return v == null ? "null" : (v.getVisibility() == 0 ? "V" : v.getVisibility() == 4 ? "I" : "G"); }
    static void dump(View tile, String name) {
        View w = tile.findViewById(R.id.isoWebView);
        View p = tile.findViewById(R.id.processingImageLayout); if (p == null) p = tile.findViewById(R.id.processingImage);
        View e = tile.findViewById(R.id.errorImageLayout); if (e == null) e = tile.findViewById(R.id.errorImage);
        System.out.println("EXP " + name + " web=" + vis(w) + " proc=" + vis(p) + " err=" + vis(e) + " url=" + (w == null ? null : shadowOf((WebView) w).getLastLoadedUrl()) + " tag=" + (w == null ? null : w.getTag()));
    }
    static void drive(View tile, boolean fail) {
        WebView w = tile.findViewById(R.id.isoWebView);
        WebViewClient c = shadowOf(w).getWebViewClient();
        String u = shadowOf(w).getLastLoadedUrl();
        c.onPageStarted(w, u, null);
        if (fail) c.onReceivedError(w, -2, "net::ERR_CONNECTION_REFUSED", u);
        c.onPageFinished(w, u);
    }
    void page(MainActivity main, Fragment f, int[] tiles, String[] names) {
        System.out.println("EXP page " + f.getClass().getSimpleName() + " screen=" + main.getCurrentScreen() + " " + AppRunner.texts(f.getView()));
        for (int i = 0; i < tiles.length; i++) {
            View t = f.getView().findViewById(tiles[i]);
            if (t == null) { System.out.println("EXP no tile " + names[i]); continue; }
            dump(t, names[i]);
            if (t.findViewById(R.id.isoWebView) != null) {
                drive(t, false); dump(t, names[i] + " ok");
                drive(t, true); dump(t, names[i] + " fail");
                drive(t, false);
            }
        }
    }
    void tapTile(MainActivity main, Fragment f, int tile) {
        View t = f.getView().findViewById(tile).findViewById(R.id.touchSurface);
        System.out.println("EXP tap " + t.getTag());
        try { AppRunner.tap(t); } catch (Throwable x) { x.printStackTrace(System.out); }
        System.out.println("EXP -> screen=" + main.getCurrentScreen() + " frag=" + main.getActiveFragment());
        main.onBackPressed(); AppRunner.settle();
        System.out.println("EXP back screen=" + main.getCurrentScreen() + " frag=" + main.getActiveFragment());
    }
    static void swipe(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 200, 20, 0));
        for (int i = 1; i <= 20; i++) v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, 2, 200, 20 + i * 40, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, 1, 200, 820, 0));
        AppRunner.idle(2000);
    }
    void refresh(MainActivity main, stubs.DataServer s, Fragment f, String a, String b, String c, String d) throws Exception {
        AppRunner.editData(s, "sp/stats.txt", a, b);
        View ic = main.findViewById(R.id.menu_refresh);
        System.out.println("EXP iconview shown=" + ic.isShown() + " l=" + shadowOf(ic).getOnTouchListener() + " nav=" + main.navigating + " cur=" + main.getCurrentFragment() + " w=" + ic.getWidth());
        android.view.View sw = f.getView().findViewById(R.id.swipeLayout);
        System.out.println("EXP swipe view " + sw.getClass() + " h=" + sw.getHeight() + " en=" + sw.isEnabled());
        AppRunner.tap(main.findViewById(R.id.menu_refresh));
        System.out.println("EXP icon " + AppRunner.texts(f.getView()));
        AppRunner.editData(s, "sp/stats.txt", b, c);
        try { swipe(f.getView().findViewById(R.id.swipeLayout)); } catch (Throwable x) { x.printStackTrace(System.out); }
        System.out.println("EXP swipe " + AppRunner.texts(f.getView()));
        AppRunner.editData(s, "sp/stats.txt", c, d);
        ((app.event.MainTabFragment) f).refreshOnTimer(); AppRunner.settle();
        System.out.println("EXP timer " + AppRunner.texts(f.getView()));
    }
    @Test
    public void exploreRefresh() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        stubs.DataServer s = AppRunner.serveDataCopy();
        AppRunner.tap(main.findViewById(R.id.tabitemEmissions));
        Fragment em = main.getActiveFragment();
        System.out.println("EXP em " + AppRunner.texts(em.getView()));
        AppRunner.editData(s, "calvaren/js/co2Historical.txt", "12.4", "15.1");
        refresh(main, s, em, "3,812", "4,001", "4,002", "4,003");
        AppRunner.tap(main.findViewById(R.id.tabitemHome));
        AppRunner.tap(main.getActiveFragment().getView().findViewById(R.id.renewablesChart).findViewById(R.id.touchSurface));
        Fragment rn = main.getActiveFragment();
        System.out.println("EXP rn " + AppRunner.texts(rn.getView()));
        refresh(main, s, rn, "14,826", "15,001", "15,002", "15,003");
        main.onBackPressed(); AppRunner.settle();
        AppRunner.tap(main.getActiveFragment().getView().findViewById(R.id.hybridChart).findViewById(R.id.touchSurface));
        Fragment hy = main.getActiveFragment();
        System.out.println("EXP hy " + AppRunner.texts(hy.getView()));
        refresh(main, s, hy, "1,236", "2,001", "2,002", "2,003");
        s.stop();
    }
    @Test
    public void explore() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        Fragment home = main.getActiveFragment();
        AppRunner.tap(main.findViewById(R.id.tabitemEmissions));
        Fragment em = main.getActiveFragment();
        page(main, em, new int[]{R.id.currentCO2Emissions, R.id.donutChart, R.id.totalCo2Trend, R.id.co2Trend, R.id.goToHistoricalCO2Trend, R.id.gotToReports},
            new String[]{"co2", "donut", "total", "co2trend", "hist", "reports"});
        for (int t : new int[]{R.id.totalCo2Trend, R.id.co2Trend, R.id.goToHistoricalCO2Trend, R.id.gotToReports}) {
            tapTile(main, main.getActiveFragment(), t);
        }
        AppRunner.tap(main.findViewById(R.id.tabitemHome));
        home = main.getActiveFragment();
        System.out.println("EXP home " + home);
        AppRunner.tap(home.getView().findViewById(R.id.renewablesChart).findViewById(R.id.touchSurface));
        Fragment rn = main.getActiveFragment();
        page(main, rn, new int[]{R.id.renewablesServingLoad, R.id.donutChart, R.id.renewablesTrendISOBar, R.id.additionalRenewablesReportsBar},
            new String[]{"pie", "donut", "trend", "reports"});
        for (int t : new int[]{R.id.renewablesTrendISOBar, R.id.additionalRenewablesReportsBar}) tapTile(main, main.getActiveFragment(), t);
        main.onBackPressed(); AppRunner.settle();
        System.out.println("EXP back2 screen=" + main.getCurrentScreen() + " frag=" + main.getActiveFragment());
        home = main.getActiveFragment();
        AppRunner.tap(home.getView().findViewById(R.id.hybridChart).findViewById(R.id.touchSurface));
        Fragment hy = main.getActiveFragment();
        page(main, hy, new int[]{R.id.hybridsServingLoad, R.id.donutChart, R.id.hybridsTrendISOBar, R.id.additionalHybridsReportsBar},
            new String[]{"pie", "donut", "trend", "reports"});
        for (int t : new int[]{R.id.hybridsTrendISOBar, R.id.additionalHybridsReportsBar}) tapTile(main, main.getActiveFragment(), t);
    }
}
