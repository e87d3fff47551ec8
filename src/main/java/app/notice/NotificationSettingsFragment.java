/*
 * Shows the notification settings page with two toggles. Each toggle is checked unless its
 * "is_off" flag is true in the activity's own private preferences. Screen tracking runs on every
 * onResume, and the page title is the tracked screen name.
 */
package app.notice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import app.briefing3.PageRegistry;
import app.event.BaseMarketFragment;

public class NotificationSettingsFragment extends BaseMarketFragment {
   public static String screenName = "Notification Settings Screen";

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
      super.onCreate(savedState);
      View view = inflater.inflate(R.layout.alert_settings, container, false);
      ((MainActivity) this.getActivity()).setCurrentScreen(PageRegistry.PageIndex.ALERT_SETTINGS_INDEX);
      MainActivity.applyTypeface((ViewGroup)view, MainActivity.getArialTypeface());
      // Both toggles must exist in alert_settings, because setChecked runs on them without a null
      // check.
      ToggleButton systemToggle = (ToggleButton)view.findViewById(R.id.systemNoticesToggle);
      ToggleButton flexToggle = (ToggleButton)view.findViewById(R.id.flexNoticesToggle);
      // getPreferences reads the activity's own preference file. This is not the default shared
      // preferences that AlertsFragment reads.
      SharedPreferences preferences = this.getActivity().getPreferences(Context.MODE_PRIVATE);
      // A missing flag reads as false, so the toggle is checked. A stored true leaves it
      // unchecked.
      systemToggle.setChecked(!preferences.getBoolean("system_is_off", false));
      flexToggle.setChecked(!preferences.getBoolean("flex_is_off", false));
      return view;
   }

   @Override
   public String getPageTitle() {
      return screenName;
   }

   /**
    * Screen tracking runs on every onResume, not only when the view is first created.
    */
   @Override
   public void onResume() {
      super.onResume();
      IsoTodayApp.getInstance().trackScreen(this.getActivity(), screenName);
   }
}
