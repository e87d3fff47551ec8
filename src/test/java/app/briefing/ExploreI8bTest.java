package app.briefing;

import static com.calvaren.IsoToday.AppRunner.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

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
public class ExploreI8bTest {
    @Test
    public void explore() throws Exception {
        MainActivity main = startThroughIntro();
        tap(main.findViewById(R.id.barLinkToDailyBriefing).findViewById(R.id.touchSurface));
        System.out.println("ACTIVE " + main.getActiveFragment());
        View page = main.getActiveFragment().getView();
        RecyclerView list = page.findViewById(R.id.dailyBriefingRecycler);
        System.out.println("DB " + texts(list));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ViewGroup groups = row.findViewById(R.id.groupsLayout);
        for (int i = 0; i < groups.getChildCount(); i++) {
            TextView b = (TextView) groups.getChildAt(i);
            System.out.println("BADGE " + b.getText() + " " + b.getBackground() + " " + (b.getBackground() instanceof android.graphics.drawable.ColorDrawable ? Integer.toHexString(((android.graphics.drawable.ColorDrawable) b.getBackground()).getColor()) : ""));
        }
        System.out.println("ICON " + row.findViewById(R.id.itemAlertIcon).getVisibility());
        tap(row.findViewById(R.id.touchSurface));
        System.out.println("ACTIVE " + main.getActiveFragment() + " title " + ((TextView) main.findViewById(R.id.toolbarText)).getText());
        android.webkit.WebView wv = main.getActiveFragment().getView().findViewById(R.id.infoWebView);
        System.out.println("WEB " + (wv == null ? null : shadowOf(wv).getLastLoadedUrl()));
        System.out.println("DETAILS " + texts(main.getActiveFragment().getView()));
        main.onBackPressed();
        settle();
        System.out.println("ACTIVE " + main.getActiveFragment());
        page = main.getActiveFragment().getView();
        list = page.findViewById(R.id.dailyBriefingRecycler);
        SearchView sv = page.findViewById(R.id.searchView);
        sv.setQuery("market", false);
        settle();
        System.out.println("SEARCH market " + texts(list));
        sv.setQuery("", false);
        settle();
        main.findViewById(R.id.menu_filter).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " " + (d == null ? "" : texts(d.getWindow().getDecorView())));
        RecyclerView gl = d.findViewById(R.id.groupSelectionLayout);
        CheckBox cb = gl.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filterItemCheckBox);
        System.out.println("CB0 " + cb.getText());
        cb.performClick();
        d.findViewById(R.id.btnAccept).performClick();
        settle();
        System.out.println("AFTER ACCEPT " + texts(page));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        tap(list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.touchSurface));
        System.out.println("INTENT " + shadowOf(main).getNextStartedActivity());
        System.setProperty("isotoday.server", "http://127.0.0.1:1");
        ((app.briefing2.DailyBriefingFragment) main.getActiveFragment()).onVisibilityChange(page, false);
        settle();
        System.out.println("OFFLINE " + texts(list));
    }
}
