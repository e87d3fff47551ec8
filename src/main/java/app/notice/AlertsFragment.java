/*
 * Shows the alert list. It asks the AlertsManager singleton to fetch, with this fragment as the
 * listener, and onDetailLoaded feeds the manager's alerts and error into updateAlerts.
 * updateAlerts refills the one alerts list wrapped by listAdapter, sets the statusAdapter section
 * title, and switches between the list and the empty-message layout. Opening the page marks alerts
 * visible, zeroes the badge and cancels the app's notifications, and onDestroyView marks them not
 * visible. Pull-to-refresh starts another fetch and stops the spinner after a resource-defined
 * delay.
 */
package app.notice;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.alerts.AlertsManager;
import app.briefing3.BriefingTask;
import app.briefing3.DetailListener;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.event.TabBaseFragment;
import app.host.StatusAdapter;

public class AlertsFragment extends TabBaseFragment implements View.OnClickListener, DetailListener {
   /**
    * Index 0, a blank title, heads a non-empty list. Index 1 heads an empty one.
    */
   private static final String[] emptyMessages = new String[]{" ", "No Alerts at this time"};
   ImageView infoButton;
   MainActivity mainActivity;
   public boolean menuHidden = false;
   Date recentNotificationDate;
   /**
    * Used both for screen tracking and as the page title.
    */
   public static String screenName = "Alert Notices Screen";
   SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   View rootView;
   protected SwipeRefreshLayout swipeRefreshLayout;
   private ArrayAdapter listAdapter;
   private StatusAdapter statusAdapter;
   private List alerts;

   /**
    * A missing key returns "", which dateFormat cannot parse, so the catch leaves the result null.
    */
   private Date readRecentNotificationDate() {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(IsoTodayApp.getInstance());
      Date date = null;

      try {
         String stored = preferences.getString("Recent_Notification_Post", "");
         if (stored != null) {
            date = this.dateFormat.parse(stored);
         }
      } catch (Exception e) {
         // a missing or unparsable value leaves the date unset
      }

      return date;
   }

   /**
    * Shows whatever the manager holds at this moment, without waiting for the fetch to report
    * back.
    */
   private void loadAlerts() {
      AlertsManager manager = AlertsManager.getInstance(this.mainActivity);
      this.updateAlerts(manager.getErrorMessage(), manager.alerts);
   }

   /**
    * hasContent true shows the list and hides the message layout. False does the reverse and sets
    * the intro text. The method does nothing if the view or either of the two layouts is absent.
    */
   private void showEmptyState(boolean hasContent, String message) {
      View view = this.getView();
      if (view != null) {
         ConstraintLayout messageLayout = (ConstraintLayout)view.findViewById(R.id.noItemMessageLayout);
         ListView listView = (ListView)view.findViewById(android.R.id.list);
         if (messageLayout != null && listView != null) {
            if (hasContent) {
               listView.setVisibility(View.VISIBLE);
               messageLayout.setVisibility(View.INVISIBLE);
            } else {
               listView.setVisibility(View.INVISIBLE);
               messageLayout.setVisibility(View.VISIBLE);
               TextView introText = (TextView)getView().findViewById(R.id.introText);
               if (introText != null) {
                  introText.setText(message);
               }
            }
         }
      }

   }

   @Override
   public void onDetach() {
      super.onDetach();
      // Clearing the listener stops the anonymous refresh listener, which holds this fragment,
      // from being called after detach.
      if (this.swipeRefreshLayout != null) {
         this.swipeRefreshLayout.setOnRefreshListener(null);
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // The page leaves the screen: the tab badge may show new alerts again.
      this.mainActivity.setAlertsVisible(false);
   }

   @Override
   public void onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);
   }

   @Override
   public void onResume() {
      super.onResume();
      this.hideKeyboard();
      // Tracking runs on every resume, not only when the view is created.
      IsoTodayApp.getInstance().trackScreen(this.getActivity(), screenName);
      // Fetches again on every onResume, passing this as the listener.
      AlertsManager.getInstance(MainActivity.getInstance()).fetchAlerts(false, null, this);
   }

   public String getPageTitle() {
      return screenName;
   }

   @Override
   public void onClick(View view) {
      // Before forwarding, the current screen's ordinal is stored under info_subject_display_index
      // in the INFO page's arguments.
      if (this.getResources().getResourceEntryName(view.getId()).equals("menu_info")) {
         ((PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.INFO_INDEX)).arguments.put(PageRegistry.PageProperty.info_subject_display_index, this.mainActivity.getCurrentScreen().ordinal());
         this.mainActivity.onInfoClick(view);
      }

   }

   @Override
   public void onDetailLoaded(BriefingTask task) {
      try {
         // Only an AlertLoadTask refreshes the list and the badges (badge value -1). Any other
         // task only stops the refresh spinner.
         if (task instanceof AlertsManager.AlertLoadTask) {
            AlertsManager manager = ((AlertsManager.AlertLoadTask)task).owner;
            this.updateAlerts(manager.getErrorMessage(), manager.alerts);
            MainActivity activity = MainActivity.getInstance();
            activity.updateAlertBadges(this.rootView, -1, true);
         }

         this.swipeRefreshLayout.setRefreshing(false);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
      try {
         // The order matters. mainActivity is set before the calls that use it, and alerts exists
         // before listAdapter wraps it, because updateAlerts later changes that same list
         // instance.
         this.rootView = inflater.inflate(R.layout.alerts_layout, container, false);
         super.applyToolbarState(this.rootView, (MainActivity) this.getActivity(), true);
         this.mainActivity = (MainActivity) this.getActivity();
         this.mainActivity.setCurrentScreen(PageRegistry.PageIndex.ALERTS_INDEX);
         this.recentNotificationDate = this.readRecentNotificationDate();
         this.alerts = new ArrayList();
         this.statusAdapter = new StatusAdapter(this.getActivity());
         this.listAdapter = new AlertListAdapter(this.getActivity(), R.layout.alert_item_row, this.alerts);
         // The "Loading" section stays until updateAlerts clears the sections and adds its own.
         this.statusAdapter.addSection("Loading", this.listAdapter);
         this.setListAdapter(this.statusAdapter);
         this.infoButton = (ImageView)this.rootView.findViewById(R.id.menu_info);
         if (this.infoButton != null) {
            this.infoButton.setOnClickListener(this);
         }

         this.mainActivity.reloadCurrentScreen();
         final Button settingsButton = (Button)this.rootView.findViewById(R.id.btnAlertSettings);
         if (settingsButton != null) {
            settingsButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View clicked) {
                  AlertsFragment.this.mainActivity.onRowAction(settingsButton, AlertsFragment.this);
               }
            });
         }

         // The fetch reports back through onDetailLoaded, and loadAlerts meanwhile shows the
         // manager's current data.
         AlertsManager.getInstance(MainActivity.getInstance()).fetchAlerts(false, null, this);
         this.loadAlerts();
         this.setupSwipeRefresh(this.rootView);

         try {
            this.mainActivity.setAlertsVisible(true);
            // Opening the page sets the badge to 0 and marks alerts as seen on screen.
            this.mainActivity.updateAlertBadges(this.rootView, 0, true);
         } catch (Exception e) {
            e.printStackTrace();
         }

         try {
            // cancelAll removes every notification this app has posted, not just alert ones.
            this.mainActivity.getSystemService(NotificationManager.class).cancelAll();
         } catch (Exception e) {
            e.printStackTrace();
         }
      } catch (Exception e) {
         // Any failure is only printed, and the possibly null rootView is still returned.
         e.printStackTrace();
      }

      return this.rootView;
   }

   /**
    * visible must not be null, because unboxing it happens outside the try.
    */
   public void refreshOptionsMenu(Boolean visible) {
      this.menuHidden = !visible;

      try {
         this.getActivity().invalidateOptionsMenu();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void reload() {
      super.reload();
      ((AppCompatActivity)this.getActivity()).getSupportActionBar();
   }

   public void hideKeyboard() {
      try {
         if (this.mainActivity != null) {
            InputMethodManager inputManager = (InputMethodManager)this.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view, getCurrentFocus returns null, and the resulting exception is
            // caught and logged.
            inputManager.hideSoftInputFromWindow(this.mainActivity.getCurrentFocus().getWindowToken(), 0);
         }
      } catch (Exception e) {
         Log.d("HideCalendar", e.getMessage());
      }

   }

   /**
    * Does nothing unless isAdded() is true. A non-empty errorMessage keeps the previous alerts and
    * changes only the section title. Only a null or empty errorMessage replaces alerts with items.
    */
   public void updateAlerts(String errorMessage, List items) {
      try {
         if (this.isAdded()) {
            boolean failed = false;
            String message = this.getResources().getString(R.string.no_alerts_message);
            this.refreshOptionsMenu(true);
            boolean showList;
            if (errorMessage != null && !errorMessage.equals("")) {
               // A connection error sets showList true. The list then stays visible under a "No
               // Connection" header with its earlier alerts, even when there are none.
               if (errorMessage.equals(this.getResources().getString(R.string.connection_error))) {
                  failed = true;
                  this.statusAdapter.clearSections();
                  this.statusAdapter.addSection("No Connection", this.listAdapter);
                  message = this.getString(R.string.no_conneciton_alerts_message);
                  showList = failed;
               } else if (errorMessage == "") {
                  showList = false;
               } else {
                  // Any other non-empty error gets a "Server Error" header and the
                  // connection_error text as the message.
                  failed = true;
                  this.statusAdapter.clearSections();
                  this.statusAdapter.addSection("Server Error", this.listAdapter);
                  message = this.getString(R.string.connection_error);
                  showList = failed;
               }
            } else {
               // On success showList stays false, so only the alert count decides. With 3 items
               // the list shows under " ". With 0 items the message layout shows
               // no_alerts_message.
               showList = failed;
               this.statusAdapter.clearSections();
               this.alerts.clear();
               if (items != null) {
                  this.alerts.addAll(items);
               }

               if (this.alerts.size() > 0) {
                  this.statusAdapter.addSection(emptyMessages[0], this.listAdapter);
               } else {
                  this.statusAdapter.addSection(emptyMessages[1], this.listAdapter);
               }

               if (this.alerts.size() == 0) {
                  message = this.getString(R.string.no_alerts_message);
                  showList = failed;
               } else {
                  showList = failed;
               }
            }

            boolean hasContent;
            // hasContent is false only when there is no error and the list is empty. For example,
            // a server error with zero alerts still sets hasContent true, so the message layout
            // stays hidden.
            if (!showList && this.alerts.size() == 0) {
               hasContent = false;
            } else {
               hasContent = true;
            }

            this.showEmptyState(hasContent, message);
            this.statusAdapter.notifyDataSetChanged();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * If the layout has no swipeLayout, refresh is simply not wired.
    */
   public void setupSwipeRefresh(final View view) {
      this.swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeLayout);
      if (this.swipeRefreshLayout != null) {
         // Inside the anonymous listener, this refers to the listener, so the fragment is captured
         // here for fetchAlerts.
         final AlertsFragment listener = this;
         this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               (new Handler()).postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     // The spinner stops after the delay even if no result has arrived.
                     // onDetailLoaded may stop it sooner.
                     AlertsFragment.this.swipeRefreshLayout.setRefreshing(false);
                  }
               }, (long)AlertsFragment.this.getResources().getInteger(R.integer.page_refresh_slider_view_milliseconds));
               AlertsManager.getInstance(MainActivity.getInstance()).fetchAlerts(false, null, listener);
            }
         });
         this.swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color, R.color.swipe_refresh_color, R.color.swipe_refresh_color);
         this.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_icon_background_color);
      }

   }
}
