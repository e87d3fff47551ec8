/*
 * Backs the main settings tab. It inflates its root view once, fills link bars through a
 * SettingsLinkBarBinder, shows a version label that switches text on touch, and reloads a web view
 * with a date query parameter. The first onCreateView creates the binder as refreshTarget and
 * loads it; later calls reuse both and go through onVisibilityChange, which calls the binder's
 * reload. onDestroyView nulls rootView and refreshTarget together, so the next onCreateView takes
 * the first-time path again. A refresh clears the web view cache, stamps lastUpdated and loads the
 * URL built by buildUrlWithDate.
 */
package app.advancedsettings;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.alerts.DataManager;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.event.MainTabFragment;
import app.resources.PreferenceStore;
import app.config.AppConfig;

/**
 * Main settings tab. Its root view is kept across onCreateView calls until onDestroyView releases it.
 */
public class SettingsFragment extends MainTabFragment {
    public static String screenName = "Main Settings Screen";
    /**
     * When false, buildUrlWithDate only rewrites an existing date parameter and never adds one.
     */
    private boolean appendDate;
    /**
     * SimpleDateFormat pattern: two-digit month, two-digit day and four-digit year, separated by
     * hyphens.
     */
    private String dateFormat = "MM-dd-yyyy";
    /**
     * Used as the base URL when the web view has no URL loaded yet.
     */
    private String defaultUrl;
    /**
     * Set in onDataRefreshed just before buildUrlWithDate formats it, so it is non-null on that
     * path.
     */
    private Date lastUpdated;

    // Rebuilds the page URL with the date query parameter set to the last update time.
    private String buildUrlWithDate(WebView webView) {
        String date = (new SimpleDateFormat(this.dateFormat)).format(this.lastUpdated);
        String url = webView.getUrl();
        webView.getOriginalUrl();
        // The base is the text before the first '?'. The query is taken from the part after it, or
        // is empty when there is no '?'.
        String[] urlParts = (url == null ? this.defaultUrl : url).split("\\?");
        String baseUrl = urlParts[0];
        String dateParamName = AppConfig.getInstance().getString(R.string.query_string_date_name);
        String query;
        if (urlParts.length > 1) {
            query = urlParts[1];
        } else {
            query = "";
        }

        boolean dateReplaced = false;
        // Worked example with a date parameter named d: the query "a=1&d=old&b" becomes
        // "a=1&d=<date>&b". A bare "d" with no value becomes "d=<date>". Every other parameter is
        // rejoined unchanged.
        if (query.length() > 0) {
            String[] params = query.split("&");
            for (int i = 0; i < params.length; i++) {
                String param = params[i];
                if (param.length() > 0) {
                    String[] pair = param.split("=");
                    String name = pair[0];
                    if (pair.length > 1) {
                        String value = pair[1];
                    }

                    if (dateParamName.equals(name)) {
                        if (pair.length > 1) {
                            pair[1] = date;
                        } else {
                            pair = new String[]{name, date};
                        }
                        dateReplaced = true;
                    }

                    // Written back even when unchanged, so the later join rebuilds the full query.
                    // Empty parameters stay as empty strings.
                    params[i] = TextUtils.join("=", pair);
                }
            }

            query = TextUtils.join("&", params);
            // A query that began with '&', such as "&a=1", splits into an empty first element and
            // rejoins as "&a=1". Only that single leading '&' is stripped here.
            if (query.startsWith("&")) {
                query = query.substring(1);
            }
        }

        // Appends only when no date parameter was found and appending is enabled. The '&'
        // separator is added only when other parameters already exist.
        if (!dateReplaced && this.appendDate) {
            StringBuilder builder = new StringBuilder();
            builder.append(query);
            String separator;
            if (query.length() > 0) {
                separator = "&";
            } else {
                separator = "";
            }

            builder.append(separator);
            builder.append(dateParamName);
            builder.append("=");
            builder.append(date);
            query = builder.toString();
        }

        // A '?' is always appended, even when the query ends up empty.
        return urlParts[0] + "?" + query;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = (MainActivity)this.getActivity();
        // First-time path: inflate, set up the toolbar, create the binder and load it. The toolbar
        // must be ready before the binder looks up views under the root.
        if (this.rootView == null) {
            this.pageLayoutId = R.layout.settings_base_layout;
            this.rootView = inflater.inflate(R.layout.settings_base_layout, container, false);
            super.onToolbarReady(this.rootView, (MainActivity)this.getActivity(), false);
            screenName = "Main Settings Screen";
            this.refreshTarget = new SettingsLinkBarBinder(this.rootView, this, DataManager.getInstance(), (MainActivity)this.activity);
            this.refreshTarget.loadData();
        } else {
            // Reuse path: the binder is reloaded and then refreshed again through
            // onVisibilityChange, which calls reload on it.
            this.refreshTarget.loadData();
            this.onVisibilityChange(this.rootView, false);
        }

        // Runs on both paths, so the menu is configured on every view creation.
        this.configureMenu(this.rootView, false);
        TextView versionView = (TextView) this.rootView.findViewById(R.id.versionNumber);
        if (versionView != null) {
            try {
                // Tapping the version label toggles between the version and the Firebase IDs.
                class VersionTouchListener implements View.OnTouchListener {
                    /**
                     * The app and PackageManager are captured once, when the view is created, and
                     * reused on every touch.
                     */
                    IsoTodayApp app;
                    PackageManager packageManager;
                    VersionTouchListener(IsoTodayApp app, PackageManager packageManager) {
                        this.packageManager = packageManager;
                        this.app = app;
                    }
                    @Override
                    public boolean onTouch(View touched, MotionEvent event) {
                        try {
                            String text = null;
                            // Returning false leaves the event unconsumed.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // Only ACTION_DOWN changes the label. Text not starting with
                                // "VERSION" switches back to the version. Version text switches to
                                // the stored installation ID and token, or stays on the version
                                // when no ID is stored.
                                TextView tv = (TextView) touched;
                                String v = tv.getText().toString();
                                if (!v.startsWith("VERSION")) {
                                    PackageInfo version = packageManager.getPackageInfo(app.getPackageName(), 0);
                                    PermissionInfo[] perms = version.permissions;
                                    text = String.format("VERSION %s", version.versionName);
                                } else {
                                    SharedPreferences sp = PreferenceStore.getPreferences(app);
                                    String fbid = sp.getString("FirebaseInstallationID", null);
                                    String fbt = sp.getString("FirebaseToken", null);
                                    if (fbid == null) {
                                        PackageInfo version = packageManager.getPackageInfo(app.getPackageName(), 0);
                                        PermissionInfo[] perms = version.permissions;
                                        text = String.format("VERSION %s", version.versionName);
                                    } else {
                                        // A missing token is concatenated as the literal text
                                        // "null".
                                        text = "FBID: " + fbid + "\nFBT " + fbt;
                                    }
                                }
                                tv.setText(text);
                            }
                        } catch (Exception e) {
                            // Any failure, such as a package lookup error, is printed and the
                            // label keeps its current text.
                            e.printStackTrace();
                        }
                        return false;
                    }
                }
                final IsoTodayApp app = IsoTodayApp.getInstance();
                final PackageManager packageManager = app.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
                PermissionInfo[] perms = packageInfo.permissions;
                String version = packageInfo.versionName;
                // Uses the same "VERSION " prefix the touch listener tests for, so the first tap
                // switches to the IDs.
                String veText = "VERSION "+version;
                versionView.setText(veText);
                versionView.setOnTouchListener( new VersionTouchListener(app, packageManager));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ((MainActivity)this.activity).setCurrentScreen(PageRegistry.PageIndex.SETTINGS_HOME_INDEX);
        // Swipe-to-refresh and the timer are set up on every onCreateView, including when the root
        // view is reused.
        this.setupSwipeRefresh(this.rootView);
        super.startRefreshTimerFromPrefs(this.rootView);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity)this.activity).setTouchListeners(this.rootView, true);
        // Clearing both fields together keeps the null check in onCreateView consistent with
        // whether a binder exists.
        this.rootView = null;
        this.refreshTarget = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every menu item as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        String tag = (String)view.getTag();
        // Dispatches on the resource entry name. Only the info and refresh toolbar buttons are
        // handled.
        switch(this.getResources().getResourceEntryName(view.getId())) {
            case "menu_info":

                ((PageConfig)PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.INFO_INDEX)).arguments.put(PageRegistry.PageProperty.info_subject_display_index, ((MainActivity)this.activity).getCurrentScreen().ordinal());
                ((MainActivity)this.activity).onInfoClick(view);
                break;
            case "menu_refresh":
                this.onDataRefreshed();
        }

    }

    @Override
    public void onDataRefreshed() {
        // Searches the fragment's current view. When no web view exists, refresh does nothing and
        // lastUpdated is left unchanged.
        WebView webView = this.getView().findViewById(R.id.infoWebView);
        if (webView != null) {
            // Passing true also removes the disk cache, so the reload fetches fresh content.
            webView.clearCache(true);
            // Must be set before buildUrlWithDate, which formats this value into the date
            // parameter.
            this.lastUpdated = new Date();
            webView.loadUrl(this.buildUrlWithDate(webView));
        }

    }

    @Override
    public void onVisibilityChange(View view, boolean visible) {
        super.onVisibilityChange(view, visible);
        // refreshTarget must be non-null here; onCreateView's reuse path calls this only after the
        // binder exists.
        this.refreshTarget.reload();
    }
}
