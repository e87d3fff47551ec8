package app.briefing;

import static com.calvaren.IsoToday.AppRunner.*;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ExploreI8Test {
    @Test
    public void explore() throws Exception {
        MainActivity main = startThroughIntro();
        System.out.println("HOME " + texts(main.findViewById(R.id.nav_content)));
        tap(main.findViewById(R.id.barLinkToCalendar).findViewById(R.id.touchSurface));
        System.out.println("ACTIVE " + main.getActiveFragment());
        CalendarFragment cf = (CalendarFragment) main.getActiveFragment();
        RecyclerView list = cf.getView().findViewById(R.id.dailyBriefingRecycler);
        System.out.println("CAL " + texts(list));
        tap(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.touchSurface));
        System.out.println("ACTIVE " + main.getActiveFragment() + " title " + ((android.widget.TextView) main.findViewById(R.id.toolbarText)).getText());
        System.out.println("DETAILS " + texts(main.getActiveFragment().getView()));
        main.onBackPressed();
        settle();
        System.out.println("ACTIVE " + main.getActiveFragment());
        cf = (CalendarFragment) main.getActiveFragment();
        list = cf.getView().findViewById(R.id.dailyBriefingRecycler);
        System.out.println("CAL " + texts(list));
        SearchView sv = cf.getView().findViewById(R.id.searchView);
        sv.setQuery("board", false);
        settle();
        System.out.println("SEARCH board " + texts(list));
        sv.setQuery("secretary", false);
        settle();
        System.out.println("SEARCH secretary " + texts(list));
        sv.setQuery("", false);
        settle();
        System.out.println("SEARCH '' " + texts(list));
        main.findViewById(R.id.menu_filter).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " " + (d == null ? "" : texts(d.getWindow().getDecorView())));
        RecyclerView groups = d.findViewById(R.id.groupSelectionLayout);
        CheckBox cb = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filterItemCheckBox);
        cb.performClick();
        d.findViewById(R.id.btnCancel).performClick();
        settle();
        System.out.println("AFTER CANCEL " + texts(cf.getView()));
        main.findViewById(R.id.menu_filter).performClick();
        settle();
        d = ShadowDialog.getLatestDialog();
        groups = d.findViewById(R.id.groupSelectionLayout);
        cb = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filterItemCheckBox);
        System.out.println("REOPEN checked=" + cb.isChecked());
        cb.performClick();
        d.findViewById(R.id.btnAccept).performClick();
        settle();
        System.out.println("AFTER ACCEPT " + texts(cf.getView()));
        tap(list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.touchSurface));
        System.out.println("INTENT " + org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }
}
