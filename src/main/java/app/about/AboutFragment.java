package app.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calvaren.IsoToday.R;
import com.calvaren.IsoToday.Web.ISOWebView;

import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.config.AppConfig;
import app.event.BaseMarketFragment;
import app.event.ToolbarHelper;

/**
 * "About ISO Today" page of the main activity layout (MAIN_ACTIVITY_LAYOUT_INDEX). It shows the
 * California ISO information page, and showPage embeds another registered page in its content
 * area in place of it.
 */
public class AboutFragment extends BaseMarketFragment {
    public static String PAGE_TITLE = "About ISO Today";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.about_layout, container, false);
        ISOWebView webView = rootView.findViewById(R.id.infoWebView);
        webView.setLinkOutToBrowser(true);
        webView.loadUrl(AppConfig.getInstance().getUrl(R.string.california_iso_info_html));
        // The toolbar shows the title and icons of this page's registry entry.
        ToolbarHelper.initializeViewState(this, rootView, (AppCompatActivity) getActivity(), false, false, null);
        return rootView;
    }

    /**
     * Shows the page registered for index inside this page's content area, as a new fragment of
     * that page's class. With addToBackStack the step can be undone with back.
     */
    public void showPage(PageRegistry.PageIndex index, boolean addToBackStack) {
        PageConfig config = (PageConfig) PageRegistry.getInstance().pages.get(index);
        String className = (String) config.getArgument(PageRegistry.PageProperty.fragment_class_name, null);
        Fragment page = (Fragment) BaseMarketFragment.newInstance(getActivity(), className, index);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.aboutPageContent, page, index.name());
        if (addToBackStack) {
            transaction.addToBackStack(index.name());
        }
        transaction.commit();
    }

    @Override
    public String getPageTitle() {
        return PAGE_TITLE;
    }
}
