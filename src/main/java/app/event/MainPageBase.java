package app.event;

import android.view.View;
import android.widget.TextView;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.text.NumberFormat;

import app.alerts.DataManager;
import app.util.FormatOptions;
import app.util.NumberParser;

/**
 * This is the base for page helpers that load data and bind views for a MainActivity.
 */
public abstract class MainPageBase {
	protected MainActivity activity;
	public abstract void loadData();

	public void onRefreshEmpty() {
		// NO-OP
	}
	public abstract void bindViews();

	public void reload() {
		// NO-OP
	}
	
	// Helper function to set refresh date
	protected static void updateRefreshDate(View containerView, BaseMarketFragment fragment ) {
		DataManager dm = null;
		try {
			dm = DataManager
					.getInstance();
			if(dm == null) {
				dm = DataManager.getOrCreate(MainActivity.getInstance());
			}
			TextView refreshDateView = (TextView) containerView.findViewById(R.id.refreshDate);
			// The date appears only once DataManager holds values. A failure reading or formatting
			// slotDate leaves the old text.
			if( (refreshDateView != null) &&
					((dm != null) && (dm.getValueCount() > 0 ))) {
				try {
					Object refreshDate = dm.getValue("slotDate",null);
					refreshDateView.setText("Updated: " +
							NumberParser.formatDate(fragment
									.getResources(),
									refreshDate.toString()));
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This returns defaultValue for a null v, "N/A " for an empty or "null" string, and defaultValue
	 * when parsing or formatting fails. In a US locale, "1,234.5" with "%.1f" gives "1234.5".
	 */
	protected String formatValue(Object v, String defaultValue, String s, String formatExpression) {
			String text = defaultValue;
			if(v != null) {
				FormatOptions formatOptions = new FormatOptions(0);
				String value = v.toString();
				if(!"".equals(value) && (value != null) && !"null".equals(value)) {
					try {
						Number n = NumberFormat.getNumberInstance().parse(value);
						// A whole number parses to a Long, which a floating-point conversion rejects.
						if (n instanceof Long && formatExpression.matches(".*%[^a-zA-Z%]*[eEfgGaA].*")) {
							n = n.doubleValue();
						}
						text = String.format(formatExpression, n);
					} catch (Exception e) {
					}
				} else {
					text = "N/A ";
				}
			}
			return text;
		}

	protected int selectByScreenSize(int small, int large) {
		if (IsoTodayApp.getInstance()
				.isLargeScreen()) {
			return large;
		} else {
			return small;
		}
	}
}
