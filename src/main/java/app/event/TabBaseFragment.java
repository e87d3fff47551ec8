/*
 * Provides a list-based page base. On create it takes the MainActivity host and its audio service
 * and registers itself with the activity's ActionRouter. It then forwards row action, selection
 * and release events to that router, with itself as the page. setupTouchListeners puts
 * ButtonTouchListeners on the tab items and menu buttons, and onDestroyView removes them. reload
 * and applyToolbarState hand toolbar setup to ToolbarHelper.
 */
package app.event;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ListFragment;

import app.briefing3.PageRegistry;
import app.host.ActionRouter;
import app.touch.ButtonTouchListener;
import app.touch.MainListener;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.util.ArrayList;

public class TabBaseFragment extends ListFragment implements PageView, MainListener {

    protected PageRegistry.PageIndex tabType;
    protected float lastAlpha = -1;
    protected ArrayList items;


    MainActivity mainActivity;
    AudioManager audioManager;
    /**
     * Makes later attaching calls do nothing until a blank call clears it.
     */
    private boolean touchListenersAttached;
    @Override
    public void setTabType(PageRegistry.PageIndex type) {
        tabType = type;
    }

    @Override
    public void onPageHidden() {}

    @Override
    public void onPageShown() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
        audioManager = (AudioManager)mainActivity.getSystemService(Context.AUDIO_SERVICE);
        ActionRouter.forActivity(mainActivity).register(this);

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // blank=true clears the touch listeners and the flag, so a new view gets them again.
        setupTouchListeners(getView(), true);
    }

    @Override
    public void reload() {
        // Passes no page config, view or title. The page comes from the current screen when a tab
        // type is set, or from the main home page otherwise. With a null view, fixUpToolbar
        // changes no views, so only the action bar's back and title flags are updated, with back
        // enabled only when the back stack is not empty.
        ToolbarHelper.updateActionBar(null, this, null, false, false,null);
    }

    @Override
    public void onRowAction(View view, PageView fragment) {
        // The router always receives this page as the source, whatever fragment is passed in.
        ActionRouter.forActivity(mainActivity).onRowAction(view, this);
    }

    @Override
    public void onRowSelected(View view, PageView fragment) {
        ActionRouter.forActivity(mainActivity).onRowSelected(view, this);
    }

    @Override
    public void onRowReleased(View view, PageView fragment) {
        ActionRouter.forActivity(mainActivity).onRowReleased(view, this);
    }

    @Override
    public void onDataChanged() {}

    /**
     * Each listed view present in the layout gets its own new ButtonTouchListener. With
     * blank=true, every listed view has its touch listener cleared, whoever set it.
     */
    protected void setupTouchListeners(View view, boolean blank) {
        if (!touchListenersAttached || blank) {
            int[] touchIds = new int[]{R.id.tabitemHomeText,
                    R.id.tabitemDemandText,
                    R.id.tabitemSupplyText,
                    R.id.tabitemEmissionsText,
                    R.id.tabitemPricesText,
                    R.id.tabitemSettingsText,
                    R.id.tabitemAlertsText,
                    R.id.tabitemAlerts,
                    R.id.menu_refresh,
                    R.id.menu_info,
                    R.id.menu_search
            };
            if (blank) {
                for (int i = 0; i < touchIds.length; i++) {
                    View v = view.findViewById(touchIds[i]);
                    if (v != null) {
                        v.setOnTouchListener(null);
                    }
                }
                touchListenersAttached = false;
            } else {
                for (int i = 0; i < touchIds.length; i++) {
                    View v = view.findViewById(touchIds[i]);
                    if (v != null) {
                        v.setOnTouchListener(new ButtonTouchListener(this, false));
                    }
                }
                touchListenersAttached = true;
            }
        }
    }

    public void applyToolbarState(View container, AppCompatActivity activity, boolean showBack) {
        // With no page config and no title, the toolbar title comes from the page's display_title
        // argument or from page.getTitle().
        ToolbarHelper.initializeViewState(this, container, activity, showBack, false, null);
    }

    @Override
    public PageRegistry.PageIndex getTabType() {
        return tabType;
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public void onDataRefreshed() {

    }
}
