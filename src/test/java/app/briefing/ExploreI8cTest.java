package app.briefing;

import static com.calvaren.IsoToday.AppRunner.*;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreI8cTest {
    @Test
    public void a() throws Exception {
        MainActivity main = startThroughIntro();
        tap(main.findViewById(R.id.barLinkToCalendar).findViewById(R.id.touchSurface));
        System.out.println("A " + main.getActiveFragment() + " " + texts(main.getActiveFragment().getView()).size() + " " + app.briefing3.PageRegistry.getInstance());
    }
    @Test
    public void b() throws Exception {
        MainActivity main = startThroughIntro();
        System.out.println("B0 " + main.getSupportFragmentManager().getFragments() + " cur=" + main.getCurrentScreen() + " bar=" + main.findViewById(R.id.barLinkToCalendar));
        tap(main.findViewById(R.id.barLinkToCalendar).findViewById(R.id.touchSurface));
        System.out.println("B1 " + main.getSupportFragmentManager().getFragments() + " cur=" + main.getCurrentScreen());
        System.out.println("B " + main.getActiveFragment() + " " + texts(main.getActiveFragment().getView()).size() + " " + app.briefing3.PageRegistry.getInstance());
    }
}
