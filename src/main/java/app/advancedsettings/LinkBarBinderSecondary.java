/*
 * Sets the background drawable of the systemIsOn and flexIsOn link bars, in the same way as
 * LinkBarBinder but held by an AlertSettingsFragment. The constructor stores the root view,
 * activity, fragment, screen-size flag and data source, then calls loadData at once, so the
 * backgrounds are set as soon as the binder is built. The web callbacks and bindViews have empty
 * bodies.
 */
package app.advancedsettings;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.alerts.DataManager;
import app.event.MainPageBase;
import app.web.WebEventListener;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

public class LinkBarBinderSecondary extends MainPageBase implements WebEventListener
{
    View rootView = null;
    AlertSettingsFragment fragment = null;
    boolean largeScreen;
    DataManager dataSource;
    MainActivity activity;

    public LinkBarBinderSecondary(View rootView, AlertSettingsFragment fragment, DataManager repos, MainActivity activity)
    {
        // For a view with no parent, getRootView returns the view itself; otherwise it is the top
        // of the attached hierarchy, and the lookups in loadData search from there.
        this.rootView = rootView.getRootView();
        this.activity = activity;
        this.fragment = fragment;
        // Read once at construction from the app singleton.
        largeScreen = IsoTodayApp.getInstance().isLargeScreen();
        dataSource = repos;

        // Runs during construction, so the fields above must be set first; loadData needs activity
        // for resources.
        loadData();
    }

    @Override
    public void loadData()
    {
        View view;
        // Each bar is optional; when its id is not found, its block is skipped. A present bar gets
        // the small single background.
        view = rootView.findViewById(R.id.systemIsOn);
        if (view != null)
        {
            view.setBackground(activity.getResources().getDrawable(R.drawable.link_bar_background_small_single));
            Drawable disabledBackground = activity.getResources().getDrawable(R.drawable.link_bar_background_small_single_selected);


            TextView tv = (TextView) view.findViewById(R.id.linkBarText);
            ImageView checkImage = (ImageView) view.findViewById(R.id.linkBarGoIcon);

            ImageView im = (ImageView) view.findViewById(R.id.linkBarImage);
        }

        view = rootView.findViewById(R.id.flexIsOn);
        if (view != null)
        {
            view.setBackground(activity.getResources().getDrawable(R.drawable.link_bar_background_small_single));
            Drawable disabledBackground = activity.getResources().getDrawable(R.drawable.link_bar_background_small_single_selected);

            TextView tv = (TextView) view.findViewById(R.id.linkBarText);
            ImageView checkImage = (ImageView) view.findViewById(R.id.linkBarGoIcon);

            ImageView im = (ImageView) view.findViewById(R.id.linkBarImage);
        }

    }

    /**
     * These web callbacks and bindViews have empty bodies, so web page events take no action in
     * this binder.
     */
    @Override
    public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)  { }
    @Override
    public void onPageFinished(WebView paramWebView, String paramString) { }
    @Override
    public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2) { }

    @Override
    public void bindViews() { }
}
