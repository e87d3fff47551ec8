/*
 * Shows a map of priced grid nodes, coloured by price, with a header that shows the system price
 * and a filter that hides nodes outside a chosen price range. Once the map is ready,
 * MarketPricesTask loads the control areas into areasByCode and the region spinner.
 * loadPriceContours then fetches the node data for the visible bounds into priceContourMap,
 * priceNodes and systemCosts, and showMarketPrice starts a MarkerLoadTask. That task builds a
 * PriceMarker for each node off the UI thread and hands each one to placeMarker, which adds it to
 * both the map and the markers map. Tabs, the spinner, camera moves and refreshes all feed back
 * into loadPriceContours. Each new load cancels the task it replaces, so at most one load of each
 * kind is meant to be running.
 */
package app.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;

import app.control.ControlArea;
import app.control.ControlAreaAdapter;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.event.MainTabFragment;
import app.event.ToolbarHelper;
import app.host.Analytics;
import app.host.HttpFetcher;
import app.host.PriceInfoWindowAdapter;
import app.map.PriceMarker;
import app.map.PriceMarkerDialog;
import app.config.AppConfig;
import app.util.FloatHolder;
import app.util.NumberParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PriceMapFragment extends MainTabFragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {
	/**
	 * Sent to analytics and returned by getPageTitle; onCreateView sets it to a new value, and
	 * that value is shared by every instance because the field is static.
	 */
	public static String screenTitle = "Price Map Screen";

	boolean refreshPending = false;
	/**
	 * Set to false when the user picks a region once node data has loaded, and set back to true in
	 * onDetach.
	 */
	boolean resumeRefresh = true;
	/**
	 * True from the start of a contour load until its result is applied or the fragment stops.
	 * Each change invalidates the options menu so the menu can show the loading state.
	 */
	public boolean loading = false;

    /**
     * Twelve node keys, grouped by offset: [market] is the price, [market + 3] congestion, [market
     * + 6] energy and [market + 9] losses, where the market index is 0 to 2.
     */
    private String[] priceFieldNames;
    /**
     * One node key per market index, giving the node's legend value.
     */
    private String[] legendFieldNames;
    /**
     * Three keys for each market index: [market] holds the interval's date-time string, [market +
     * 3] its hour number and [market + 6] its interval label.
     */
    private String[] timeFieldNames;

	private GoogleMap map;
	private MapView mapView;
	private Spinner regionSpinner;
	private boolean mapInitialized;
	private AppCompatActivity hostActivity;

	/**
	 * priceNodes, priceContourMap and systemCosts are written by ContourPricesTask on a background
	 * thread and read by showMarketPrice and MarkerLoadTask. A later load replaces all three.
	 */
	JSONArray priceNodes = null;
	JSONObject priceContourMap = null;
	JSONObject systemCosts = null;
	/**
	 * Stays false until a contour load returns at least one node. Until then, picking a region
	 * only moves the camera and does not change selectedArea.
	 */
	boolean spinnerReady = false;
	private View pricesBase;

	/**
	 * Markers currently placed, keyed by markerOptions.getTitle(). placeMarker and updateRange rely on
	 * this matching what is on the map.
	 */
	private final HashMap markers = new HashMap();
	/**
	 * Icon caches keyed by the price rounded to a whole dollar (boxed as an Integer), one for
	 * nodes in the selected area and one for the rest.
	 */
	Hashtable unselectedIconCache = new Hashtable();
	Hashtable selectedIconCache = new Hashtable();
	int selectedPointDiameter;
	int unselectedPointDiameter;
	/**
	 * Guards the one-time read of the two point diameters in createMarkerIcon.
	 */
	boolean pointSizesLoaded;
	final int normalMapType = GoogleMap.MAP_TYPE_NORMAL;
	/**
	 * Stays null until a market-area load succeeds. onDataRefreshed uses null to decide that the
	 * areas still need loading.
	 */
	ControlAreaAdapter areaAdapter = null;
	private TextView refreshDateText;
	/**
	 * The system marginal energy cost with two decimals and no sign handling, for example
	 * "-12.50".
	 */
	private String priceText;

	View filterPanel;
	private TextView topSubjectText;
	private TextView topPriceText;
	private TextView rangeSummaryText;
	TextView regionText;
	ImageView regionImage;
	View regionLayout;
	
	/**
	 * Set to "" in onCreateView. MarketPricesTask replaces it with the default area's id, or "CA"
	 * if none was chosen. Nodes whose region equals it get the larger, selected icon.
	 */
	private String selectedArea;
	/**
	 * The market tab position, 0 to 2. It picks the system cost key and offsets into the
	 * field-name arrays.
	 */
	private int selectedMarketIndex;
	/**
	 * The marker whose info window was last opened by a tap. While that window is shown, camera
	 * moves do not reload contours.
	 */
	private Marker selectedMarker;
	
	private JSONArray marketPricesArray;
	private JSONArray controlAreasArray;
	/**
	 * The "short" codes of market entries whose "visible" flag is true.
	 */
	private String[] visibleAreaCodes;
	/**
	 * Maps each ControlArea id to its area. It is rebuilt on every market-area load and shared
	 * with the spinner adapter and the marker dialog.
	 */
	private HashMap areasByCode;

	private TabLayout marketTabs;
	private TabLayout.OnTabSelectedListener marketTabListener;
	private SeekBar rightSeekBar;
	private SeekBar leftSeekBar;
	/**
	 * A handle to the last task of each kind, so the next load can cancel it before starting its
	 * own.
	 */
	private AsyncTask marketPricesTask;
	private AsyncTask contourTask;
	private AsyncTask markerTask;
	MainActivity mainActivity;

    /**
     * Fills the header from the loaded contour data and starts building markers for one market.
     * Hour, interval and price range come from the JSON and the seek bars. Missing data (a JSON or
     * parse error, or a null field before the first load) ends in a server-error toast, and no
     * markers are built.
     */
    private void showMarketPrice(int marketIndex, boolean clearMap) {
        float min = 0;
        float max = 0;
        try {
            SimpleDateFormat priceDateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat priceDateFormatter = new SimpleDateFormat("MM/dd/yyyy");
            // Converts the "yyyy-MM-dd'T'HH:mm:ss" value into a "MM/dd/yyyy" date for display.
            String dateText = priceDateFormatter.format(priceDateParser.parse(priceContourMap.getString(timeFieldNames[marketIndex])));
            int hourNumber = priceContourMap.getInt(timeFieldNames[marketIndex + 3]);
            // Hour number N stands for the span from N-1 to N, so 5 becomes "4-5".
            String hourText = (hourNumber - 1) + "-" + hourNumber;
            String intervalText = priceContourMap.getString(timeFieldNames[marketIndex + 6]);

            double systemCost;
            // Index 0 reads the day-ahead cost, 1 the fifteen-minute cost, and any other value the
            // real-time cost.
            if (marketIndex == 0) {
                systemCost = systemCosts.getDouble("SystemDayAheadMarketMarginalEnergyCost");
            } else if (marketIndex == 1) {
                systemCost = systemCosts.getDouble("SystemFifteenMinuteMarketMarginalEnergyCost");
            } else {
                systemCost = systemCosts.getDouble("SystemRealTimeMarketMarginalEnergyCost");
            }
            priceText = String.format("%.2f", systemCost);
            if (topPriceText != null) {
                // A negative cost puts the minus sign before the dollar sign: -12.5 is shown as
                // "-$12.50".
                if (systemCost < 0) {
                    topPriceText.setText("-$" + String.format("%.2f", -systemCost));
                } else {
                    topPriceText.setText("$" + priceText);
                }
            }

            // The day-ahead market shows only the date and hour; the other markets add the
            // interval label.
            if (selectedMarketIndex == 0) {
                refreshDateText.setText(dateText + " Hour: " + hourText);
            } else {
                refreshDateText.setText(dateText + " Hour: " + hourText + " Interval: " + intervalText);
            }

            // Once a task is cancelled, publishProgress posts nothing more, so the old build stops
            // adding markers while the new one runs.
            if (markerTask != null) {
                markerTask.cancel(true);
            }
            // When clearMap is false, markers already placed stay put, and placeMarker skips any
            // node whose title is already in markers.
            if (clearMap) {
                map.clear();
                markers.clear();
            }
            // The bars map progress to dollars as progress - 150; left at 100 gives -50. A missing
            // left bar defaults to 150 and a missing right bar to -150, which the swap below turns
            // into the full -150 to 150 range.
            if (leftSeekBar != null) {
                min = leftSeekBar.getProgress() - 150;
            } else {
                min = 150;
            }
            if (rightSeekBar != null) {
                max = rightSeekBar.getProgress() - 150;
            } else {
                max = -150;
            }
            // Either handle can pass the other, so the lower value always becomes min. With left
            // at +40 and right at -20, the range becomes -20 to 40.
            if (!(min < max)) {
                float temp = max;
                max = min;
                min = temp;
            }
            markerTask = new MarkerLoadTask(min, max);
            // Runs on the thread pool instead of the default serial executor, so it does not wait
            // behind other AsyncTasks.
            markerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{marketIndex});
        } catch (ParseException  | JSONException | NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.appContext, MainActivity.appContext.getString(R.string.server_error),Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * The argument is inverted: false marks a load as running. getActivity() is null once the
	 * fragment is detached, and the catch absorbs the resulting exception.
	 */
	private void setLoadingState(Boolean isLoaded) {
		loading = !isLoaded;
        try {
            getActivity().invalidateOptionsMenu();
        } catch( Exception e ){
            e.printStackTrace();
        }
    }

	// Reads a JSON value, converting it to the type of the default value where possible
	private Object coerceJsonValue(JSONObject json, String key, Object defaultValue) {
		Object result = defaultValue;

		if (json != null && json.has(key)) {
			try {
				Object temp = json.get(key);

				// Conversions follow the default's type. An Integer becomes a Double for a Double
				// default, any Number becomes a Float for a Float default, and a Double becomes an
				// int (truncated, so 5.9 becomes 5) for an Integer default. Other pairs return the
				// raw value, and the caller's cast decides.
				if (temp instanceof Integer && defaultValue instanceof Double)
					temp = Double.valueOf(temp.toString());
				else if (temp instanceof Number && defaultValue instanceof Float)
					temp = Float.valueOf(temp.toString());
				else if ((temp instanceof Double || temp instanceof Float) && defaultValue instanceof Integer)
					temp = ((Double)temp).intValue();
				else if (defaultValue instanceof Boolean) {
					// Only the first character is checked. The appended space keeps substring
					// valid for an empty value. "true" and "1" give TRUE, "false" and "0" give
					// FALSE, and "yes" falls through to Boolean.valueOf, which gives FALSE.
					String lowerString = (temp.toString().toLowerCase() + " ").substring(0, 1);

					if (lowerString.equals("1") || lowerString.equals("t"))
						temp = Boolean.TRUE;
					else if (lowerString.equals("0") || lowerString.equals("f"))
						temp = Boolean.FALSE;
					else
						try {
							temp = Boolean.valueOf(temp.toString());
						} 
						catch (Exception ex) {
							temp = Boolean.FALSE;
						}
				}
				result = temp;

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Builds markers for one market off the UI thread and hands each one to the UI thread as it is
	 * made. The price range is fixed when the task is created, so later moves of the seek bars
	 * reach only markers already placed, through updateRange.
	 */
	private class MarkerLoadTask extends AsyncTask {

		float minRange;
		float maxRange;

		public MarkerLoadTask(float newMinRange, float newMaxRange) {
			minRange = newMinRange;
			maxRange = newMaxRange;
		}
	
		@Override protected Object doInBackground(Object[] params) {
			 
			return buildMarkers((Integer)(params[0])); 
		}

		@Override protected void onPostExecute(Object buildError) {
			onBuildDone((String)buildError);
		}

		@Override protected void onProgressUpdate(Object[] markers) {
			
			placeMarker((PriceMarker[])markers);
		}

		/**
		 * Reads each node's name ("n"), type ("p"), region ("a") and coordinates ("c" as [lat,
		 * lng]), plus the market's price components, into a PriceMarker with a ready
		 * MarkerOptions. A JSON error ends the loop at that node, and markers already published
		 * stay on the map.
		 */
		protected String buildMarkers(Integer marketIndex) {
			boolean selected = false;
			try {
				for(int i = 0; i < priceNodes.length(); i++) {
					JSONObject node = priceNodes.getJSONObject(i);

					String nodeName = node.getString("n");
					String nodeType = node.getString("p");
					String nodeRegion = node.getString("a");
					double latitude = node.getJSONArray("c").getDouble(0);
					double longitude = node.getJSONArray("c").getDouble(1);
					int colorValue = node.getInt(legendFieldNames[marketIndex]);
					String legendSuffix = "_desel";
					// The selected flag applies to this node only and is reset after each marker,
					// so it picks the selected icon just for nodes in selectedArea.
					if (selectedArea.equals(nodeRegion)) {
						legendSuffix = "_sel";
						selected = true;
					}
					if (colorValue >= 0)
						getResources().getIdentifier("legend" + (colorValue) + legendSuffix, "drawable",getActivity().getPackageName());
					else
						getResources().getIdentifier("legend_neg" + Math.abs(colorValue) + legendSuffix, "drawable",getActivity().getPackageName());

					String priceValue = node.getString(priceFieldNames[marketIndex]);
					String congestionValue = node.getString(priceFieldNames[marketIndex + 3]);
					String lossesValue = node.getString(priceFieldNames[marketIndex + 9]);
					String energyValue = node.getString(priceFieldNames[marketIndex + 6]);

					// pv stays null when the price text is not a number. A null pv draws as $0 and
					// keeps the marker visible whatever the filter.
					Float pv;
					try {
						FloatHolder value = new FloatHolder(0);
						if (NumberParser.tryParseFloat(priceValue, value)) {
							pv = value.value;
						} else {
							pv = null;
						}
					}
					catch (Exception ex) {
						pv = null;
					}
					

					PriceMarker newMarker = new PriceMarker();
					newMarker.nodeName = nodeName;
					newMarker.nodeType = nodeType;
					newMarker.region = nodeRegion;
					newMarker.setPrice(priceValue);
					newMarker.setCongestion(congestionValue);
					newMarker.setEnergy(energyValue);
					newMarker.setLosses(lossesValue);
                    newMarker.setMarkerOptions(
                    		new MarkerOptions()
                    			.position(new LatLng(latitude, longitude))
								.title(nodeName)
	                			.snippet(
	                				"Node Type: " + nodeType + "\n" + 
	                				"Region: " + nodeRegion + "\n" + 
	                				"Locational Marginal Price: $" + priceValue + "\n\n" +
	                				"Cost Components\n" +
	                				"Congestion: $" + congestionValue + "\n" +
	                				"Energy: $" + energyValue + "\n" +
	                				"Losses: $" + lossesValue
	    						)
                				.icon(getCachedIcon(selected, pv != null ? pv : 0)) // an unparsed price draws in the $0 colour
            				);

                    newMarker.setPriceValue(pv);

                	selected = false;

					// One marker per call, so each node appears as soon as it is built rather than
					// after the whole list.
					publishProgress(new PriceMarker[]{newMarker});
				}


				return null;
			}
			catch (JSONException ex) {
				ex.printStackTrace();
			}
			return null;
		}

		protected void onBuildDone(String buildError) {
			if (!isAdded())
				return;
		}

		/**
		 * Runs on the UI thread. A node inside the current view is added once, keyed by title. A
		 * node now outside the view that was placed earlier is removed from both the map and
		 * markers, so markers matches what is drawn.
		 */
		protected void placeMarker(PriceMarker... newMarkers) {
			if (!isAdded())
				return;
			try {
				PriceMarker priceMarker = newMarkers[0];
				LatLngBounds mapBounds = map.getProjection().getVisibleRegion().latLngBounds;
				MarkerOptions markerOptions = priceMarker.getMarkerOptions();
				LatLng markerLatLng = new LatLng(markerOptions.getPosition().latitude, markerOptions.getPosition().longitude);
				// Only the region in view at the moment of publishing counts. After a pan, the
				// camera listener starts a new load for the new bounds.
				if (mapBounds.contains(markerLatLng)) {
					// markers is keyed by markerOptions.getTitle(), so a node already placed is not added
					// a second time.
					if (!(markers.containsKey(markerOptions.getTitle()))) {
						Marker marker = map.addMarker(markerOptions);
						priceMarker.setMarker(marker);
						// The new marker gets the range saved when this task was created.
						updateMarkerVisibility(priceMarker, minRange, maxRange);

						markers.put(markerOptions.getTitle(), priceMarker);
					}
				}
				else {
					if (markers.containsKey(markerOptions.getTitle())) {
						
						PriceMarker temp = (PriceMarker)markers.get(markerOptions.getTitle());
						temp.getMarker().remove();
						markers.remove(markerOptions.getTitle());
					}
				}

			}
			catch (NullPointerException ex) {
				ex.printStackTrace();
			}
		}

	}

	// Shows the marker only when its price lies within the filter range; the ends of the range are open
	void updateMarkerVisibility(PriceMarker marker, float minRange, float maxRange) {
		Marker actualMarker = marker.getMarker();

		if (minRange <= -150 && maxRange >= 150)
			actualMarker.setVisible(true);
		else {
			Object rawValue = marker.getPriceValue();
			if (rawValue != null)
			{
				try {
					float value = (float)rawValue;

					if ((minRange <= -150 && value <= minRange) || (maxRange >= 150 && value >= maxRange)) {
						actualMarker.setVisible(true);
					}
					else if (value >= minRange && value <= maxRange)
						actualMarker.setVisible(true);
					else
						actualMarker.setVisible(false);
				}
				catch(Exception ex) {
					actualMarker.setVisible(true);
				}
			}
			else
				actualMarker.setVisible(true);
		}
	}
	

	/**
	 * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap. The drawable must
	 * report a positive width and height.
	 */
	private BitmapDescriptor toBitmapDescriptor(Drawable drawable) {
	    Canvas canvas = new Canvas();
	    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
	    canvas.setBitmap(bitmap);
	    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	    drawable.draw(canvas);

	    return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	/**
	 * Builds a round icon from stacked ovals of equal size: black underneath and the price colour
	 * on top, with a white disc in between for selected nodes. Insets on the upper layers leave
	 * rings of the lower ones showing.
	 */
	protected BitmapDescriptor createMarkerIcon(boolean isSelected, int color) {
		if (!pointSizesLoaded){
			pointSizesLoaded = true;
			
			Resources resources = getResources();
			selectedPointDiameter = resources.getDimensionPixelSize(R.dimen.price_map_selected_point_diameter);
			unselectedPointDiameter = resources.getDimensionPixelSize(R.dimen.price_map_unselected_point_diameter);
		}

		int size = unselectedPointDiameter;

		if (isSelected) {
			size = selectedPointDiameter;
		}

		ShapeDrawable markerPointBackground;
		ShapeDrawable markerPoint;
		ShapeDrawable centerPointBackground;
		LayerDrawable markerIcon;
		Drawable []layers;

		markerPointBackground = new ShapeDrawable(new OvalShape());
		Paint paint = markerPointBackground.getPaint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);

		markerPointBackground.setIntrinsicHeight(size);
		markerPointBackground.setIntrinsicWidth(size);

		markerPoint = new ShapeDrawable(new OvalShape());
		paint = markerPoint.getPaint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		markerPoint.setIntrinsicHeight(size);
		markerPoint.setIntrinsicWidth(size);

		if (isSelected) {
			centerPointBackground = new ShapeDrawable(new OvalShape());
			paint = centerPointBackground.getPaint();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			centerPointBackground.setIntrinsicHeight(size);
			centerPointBackground.setIntrinsicWidth(size);
			layers = new Drawable[] {markerPointBackground, centerPointBackground, markerPoint};
		}
		else {
			layers = new Drawable[] {markerPointBackground, markerPoint};
		}

		markerIcon = new LayerDrawable(layers);
	    // Layer 1 is inset 1 px on each side, which leaves a 1 px black rim. For selected icons,
	    // the colour layer (layer 2) is inset 5 px, so a white ring of about 4 px shows between
	    // the rim and the colour.
	    markerIcon.setLayerInset(1, 1,1,1,1);
	    if (isSelected)
	    	markerIcon.setLayerInset(2, 5,5,5,5);
	    
	    return toBitmapDescriptor(markerIcon);
	}

	@Override public void onMapReady(GoogleMap newMap) {
		// map must be assigned first, because loadMarketAreas and loadPriceContours do nothing
		// while it is null.
		map = newMap;
		loadMarketAreas();
		// The adapter and the click handler share the markers map, so info windows can find the
		// PriceMarker by the marker's title.
		final PriceInfoWindowAdapter adapter = new PriceInfoWindowAdapter(getActivity().getLayoutInflater(), markers);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37, -121), 6));
		map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        map.getUiSettings().setMapToolbarEnabled(false);
		map.setInfoWindowAdapter(adapter);
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
						
			@Override public void onInfoWindowClick(Marker marker) {
				adapter.setClickedMarker(marker);
				// A marker not in markers still opens the dialog, wrapped in a bare PriceMarker
				// that carries only the map marker.
				PriceMarker priceMarker = (PriceMarker)markers.get(marker.getTitle());
				
				if (priceMarker == null) {
					priceMarker = new PriceMarker();
					priceMarker.setMarker(marker);
				}
				FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();

				PriceMarkerDialog.newInstance(priceMarker, areasByCode).show(fragmentManager, "map_marker");
			}

		});

		// Tapping the marker already selected closes its window and clears the selection. Tapping
		// another marker closes the old window and opens the new one. Returning true consumes the
		// tap, so the map skips its default handling.
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					
			@Override
			public boolean onMarkerClick(Marker marker) {
				IsoTodayApp.getInstance().logEvent(mainActivity, screenTitle, "button_press", "Price Node selected", "");
				if (selectedMarker != null) {
					selectedMarker.hideInfoWindow();
					if (selectedMarker.equals(marker))
					{
						selectedMarker = null;
						return true;
					}
				}
				marker.showInfoWindow();
				selectedMarker = marker;
				return true;
			}
		});
        hostActivity = (AppCompatActivity) getActivity();
        // Set last, after the camera has been placed at its starting view.
        map.setOnCameraChangeListener(createCameraListener());

	}

    public GoogleMap.OnCameraChangeListener createCameraListener(){
        return new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Panning or zooming reloads contours for the new bounds without clearing the map.
                // Existing markers are kept and only new ones are added. The reload is skipped
                // while selectedMarker.isInfoWindowShown() is true.
                if (selectedMarker ==null || (selectedMarker!= null && !selectedMarker.isInfoWindowShown()))
                    loadPriceContours(false);
            }

        };
    }

	/**
	 * Each resume looks up the MapView again and requests the map again, so onMapReady can run
	 * again and start a market-area load. The two loads at the end do nothing until the map
	 * exists.
	 */
	@Override public void onResume() {
		super.onResume();
        hideKeyboard();
		if (isMapsInstalled()) {
			mainActivity.getSupportFragmentManager();
			getChildFragmentManager();
			mapView = (MapView)getView().findViewById(R.id.price_map);
			mapInitialized = true;
			int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MainActivity.appContext);
			if (available != ConnectionResult.SUCCESS)
				GoogleApiAvailability.getInstance().showErrorDialogFragment(getActivity(), available, 1);
			else if (mapView != null)
				mapView.getMapAsync(this);
		}
		// Forwards the lifecycle to MapView, and ignores any error the view raises.
		if (mapView != null)
            try {
		        mapView.onResume();
            } catch( Exception e ){
            }


        IsoTodayApp.getInstance().trackScreen(getActivity(), screenTitle);
        // When Play services are available, the areas and node data are reloaded and the map is
        // cleared, so returning to the screen shows current prices.
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(MainActivity.appContext);
        if (errorCode != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(errorCode, getActivity(), 1);
        } else {
            loadMarketAreas();
            loadPriceContours(true);
        }
	}

	// Maps a price in dollars to its legend color: black below -150, the top color above 150
	protected int colorForPrice(int value) {
		int result = Color.parseColor("#FF000000");
		if (value >= -150) {
			if (value <= 150) {
                String color = "#FF000000";
				switch (value) {
					case -149: color = "#FF030005"; break;
					case -148: color = "#FF060009"; break;
					case -147: color = "#FF08000e"; break;
					case -146: color = "#FF0b0013"; break;
					case -145: color = "#FF0e0017"; break;
					case -144: color = "#FF11001c"; break;
					case -143: color = "#FF130021"; break;
					case -142: color = "#FF160026"; break;
					case -141: color = "#FF19002a"; break;
					case -140: color = "#FF1c002f"; break;
					case -139: color = "#FF1e0034"; break;
					case -138: color = "#FF210038"; break;
					case -137: color = "#FF24003d"; break;
					case -136: color = "#FF25003f"; break;
					case -135: color = "#FF260142"; break;
					case -134: color = "#FF260144"; break;
					case -133: color = "#FF270147"; break;
					case -132: color = "#FF280149"; break;
					case -131: color = "#FF29024c"; break;
					case -130: color = "#FF29024e"; break;
					case -129: color = "#FF2a0251"; break;
					case -128: color = "#FF2b0253"; break;
					case -127: color = "#FF2c0356"; break;
					case -126: color = "#FF2c0358"; break;
					case -125: color = "#FF2d035b"; break;
					case -124: color = "#FF2e045d"; break;
					case -123: color = "#FF2f0460"; break;
					case -122: color = "#FF2f0462"; break;
					case -121: color = "#FF300465"; break;
					case -120: color = "#FF310567"; break;
					case -119: color = "#FF32056a"; break;
					case -118: color = "#FF32056c"; break;
					case -117: color = "#FF33056f"; break;
					case -116: color = "#FF340671"; break;
					case -115: color = "#FF350674"; break;
					case -114: color = "#FF350676"; break;
					case -113: color = "#FF360679"; break;
					case -112: color = "#FF37077b"; break;
					case -111: color = "#FF38077e"; break;
					case -110: color = "#FF380780"; break;
					case -109: color = "#FF390883"; break;
					case -108: color = "#FF3a0885"; break;
					case -107: color = "#FF3b0888"; break;
					case -106: color = "#FF3b088a"; break;
					case -105: color = "#FF3c098d"; break;
					case -104: color = "#FF3d098f"; break;
					case -103: color = "#FF3e0992"; break;
					case -102: color = "#FF3e0994"; break;
					case -101: color = "#FF3f0a97"; break;
					case -100: color = "#FF400a99"; break;
					case  -99: color = "#FF400b9a"; break;
					case  -98: color = "#FF400c9a"; break;
					case  -97: color = "#FF3f0c9b"; break;
					case  -96: color = "#FF3f0d9b"; break;
					case  -95: color = "#FF3f0e9c"; break;
					// A few neighbouring values share one colour and return it directly. The
					// result is the same as going through break.
					case  -94: case -93: return Color.parseColor("#FF3f0f9d");
					case  -92: color = "#FF3e109e"; break;
					case  -91: color = "#FF3e119e"; break;
					case  -90: color = "#FF3e129f"; break;
					case  -89: color = "#FF3e12a0"; break;
					case  -88: color = "#FF3e13a0"; break;
					case  -87: color = "#FF3d14a1"; break;
					case  -86: color = "#FF3d15a1"; break;
					case  -85: color = "#FF3d15a2"; break;
					case  -84: color = "#FF3d16a3"; break;
					case  -83: color = "#FF3d17a3"; break;
					case  -82: case -81: return Color.parseColor("#FF3c18a4");
					case  -80: color = "#FF3c19a5"; break;
					case  -79: color = "#FF3c1aa6"; break;
					case  -78: color = "#FF3c1ba6"; break;
					case  -77: color = "#FF3b1ba7"; break;
					case  -76: color = "#FF3b1ca7"; break;
					case  -75: color = "#FF3b1da8"; break;
					case  -74: color = "#FF3b1ea9"; break;
					case  -73: color = "#FF3b1fa9"; break;
					case  -72: color = "#FF3a1faa"; break;
					case  -71: color = "#FF3a20aa"; break;
					case  -70: color = "#FF3a21ab"; break;
					case  -69: case -68: return Color.parseColor("#FF3a22ac");
					case  -67: color = "#FF3923ad"; break;
					case  -66: color = "#FF3924ad"; break;
					case  -65: color = "#FF3925ae"; break;
					case  -64: color = "#FF3925af"; break;
					case  -63: color = "#FF3926af"; break;
					case  -62: color = "#FF3827b0"; break;
					case  -61: color = "#FF3828b0"; break;
					case  -60: color = "#FF3828b1"; break;
					case  -59: color = "#FF3829b2"; break;
					case  -58: color = "#FF382ab2"; break;
					case  -57: case -56: return Color.parseColor("#FF372bb3");
					case  -55: color = "#FF372cb4"; break;
					case  -54: color = "#FF372db5"; break;
					case  -53: color = "#FF372eb5"; break;
					case  -52: color = "#FF362eb6"; break;
					case  -51: color = "#FF362fb6"; break;
					case  -50: color = "#FF3630b7"; break;
					case  -49: color = "#FF3531b7"; break;
					case  -48: color = "#FF3432b7"; break;
					case  -47: color = "#FF3333b7"; break;
					case  -46: color = "#FF3234b7"; break;
					case  -45: color = "#FF3135b7"; break;
					case  -44: color = "#FF3035b6"; break;
					case  -43: color = "#FF2f36b6"; break;
					case  -42: color = "#FF2e37b6"; break;
					case  -41: color = "#FF2d38b6"; break;
					case  -40: color = "#FF2c39b6"; break;
					case  -39: color = "#FF2b3ab6"; break;
					case  -38: color = "#FF2a3bb6"; break;
					case  -37: color = "#FF293cb6"; break;
					case  -36: color = "#FF283db6"; break;
					case  -35: color = "#FF273eb6"; break;
					case  -34: color = "#FF263eb5"; break;
					case  -33: color = "#FF253fb5"; break;
					case  -32: color = "#FF2440b5"; break;
					case  -31: color = "#FF2341b5"; break;
					case  -30: color = "#FF2242b5"; break;
					case  -29: color = "#FF2143b5"; break;
					case  -28: color = "#FF2044b5"; break;
					case  -27: color = "#FF1f45b5"; break;
					case  -26: color = "#FF1e46b5"; break;
					case  -25: color = "#FF1d47b5"; break;
					case  -24: color = "#FF1c47b4"; break;
					case  -23: color = "#FF1b48b4"; break;
					case  -22: color = "#FF1a49b4"; break;
					case  -21: color = "#FF194ab4"; break;
					case  -20: color = "#FF184bb4"; break;
					case  -19: color = "#FF174cb4"; break;
					case  -18: color = "#FF164db4"; break;
					case  -17: color = "#FF154eb4"; break;
					case  -16: color = "#FF144fb4"; break;
					case  -15: color = "#FF1350b4"; break;
					case  -14: color = "#FF1250b3"; break;
					case  -13: color = "#FF1151b3"; break;
					case  -12: color = "#FF1052b3"; break;
					case  -11: color = "#FF0f53b3"; break;
					case  -10: color = "#FF0e54b3"; break;
					case   -9: color = "#FF0d55b3"; break;
					case   -8: color = "#FF0c56b3"; break;
					case   -7: color = "#FF0b57b3"; break;
					case   -6: color = "#FF0a58b3"; break;
					case   -5: color = "#FF0959b3"; break;
					case   -4: color = "#FF0859b2"; break;
					case   -3: color = "#FF075ab2"; break;
					case   -2: color = "#FF065bb2"; break;
					case   -1: color = "#FF055cb2"; break;
					case    0: color = "#FF045db2"; break;
					case    1: color = "#FF0a67b4"; break;
					case    2: color = "#FF1070b6"; break;
					case    3: color = "#FF167ab8"; break;
					case    4: color = "#FF1c83ba"; break;
					case    5: color = "#FF228dbc"; break;
					case    6: color = "#FF2896be"; break;
					case    7: color = "#FF269dbe"; break;
					case    8: color = "#FF24a5bf"; break;
					case    9: color = "#FF22acbf"; break;
					case   10: color = "#FF1fb3bf"; break;
					case   11: color = "#FF1dbbc0"; break;
					case   12: color = "#FF1bc2c0"; break;
					case   13: color = "#FF25cbc2"; break;
					case   14: color = "#FF2ed3c3"; break;
					case   15: color = "#FF38dcc5"; break;
					case   16: color = "#FF41e4c6"; break;
					case   17: color = "#FF4bedc8"; break;
					case   18: color = "#FF54f5c9"; break;
					case   19: color = "#FF60f6cb"; break;
					case   20: color = "#FF6cf7cc"; break;
					case   21: color = "#FF78f9ce"; break;
					case   22: color = "#FF83facf"; break;
					case   23: color = "#FF8ffbd1"; break;
					case   24: color = "#FF9bfcd2"; break;
					case   25: color = "#FFa5fdd3"; break;
					case   26: color = "#FFaffdd4"; break;
					case   27: color = "#FFb9fed5"; break;
					case   28: color = "#FFc3fed5"; break;
					case   29: color = "#FFcdffd6"; break;
					case   30: color = "#FFd7ffd7"; break;
					case   31: color = "#FFd0ffcf"; break;
					case   32: color = "#FFcaffc6"; break;
					case   33: color = "#FFc3ffbe"; break;
					case   34: color = "#FFbcffb5"; break;
					case   35: color = "#FFb6ffad"; break;
					case   36: color = "#FFafffa4"; break;
					case   37: color = "#FFa6ff9e"; break;
					case   38: color = "#FF9dff98"; break;
					case   39: color = "#FF94ff92"; break;
					case   40: color = "#FF8bfe8b"; break;
					case   41: color = "#FF82fe85"; break;
					case   42: color = "#FF79fe7f"; break;
					case   43: color = "#FF7dfc6e"; break;
					case   44: color = "#FF80fa5c"; break;
					case   45: color = "#FF84f94b"; break;
					case   46: color = "#FF87f739"; break;
					case   47: color = "#FF8bf528"; break;
					case   48: color = "#FF8ef316"; break;
					case   49: color = "#FF93ef13"; break;
					case   50: color = "#FF97eb0f"; break;
					case   51: color = "#FF9ce70c"; break;
					case   52: color = "#FFa1e308"; break;
					case   53: color = "#FFa5df05"; break;
					case   54: color = "#FFaadb01"; break;
					case   55: color = "#FFb1d901"; break;
					case   56: color = "#FFb9d801"; break;
					case   57: color = "#FFc0d601"; break;
					case   58: color = "#FFc7d400"; break;
					case   59: color = "#FFcfd300"; break;
					case   60: color = "#FFd6d100"; break;
					case   61: color = "#FFd7cf00"; break;
					case   62: color = "#FFd7cd00"; break;
					case   63: color = "#FFd8cb00"; break;
					case   64: color = "#FFd9c800"; break;
					case   65: color = "#FFd9c600"; break;
					case   66: color = "#FFdac400"; break;
					case   67: color = "#FFdbc200"; break;
					case   68: color = "#FFdbc000"; break;
					case   69: color = "#FFdcbe00"; break;
					case   70: color = "#FFddbc00"; break;
					case   71: color = "#FFddb900"; break;
					case   72: color = "#FFdeb700"; break;
					case   73: color = "#FFdeb500"; break;
					case   74: color = "#FFdfb300"; break;
					case   75: color = "#FFe0b100"; break;
					case   76: color = "#FFe0af00"; break;
					case   77: color = "#FFe1ac00"; break;
					case   78: color = "#FFe2aa00"; break;
					case   79: color = "#FFe2a800"; break;
					case   80: color = "#FFe3a600"; break;
					case   81: color = "#FFe3a300"; break;
					case   82: color = "#FFe3a000"; break;
					case   83: color = "#FFe39d00"; break;
					case   84: color = "#FFe49b00"; break;
					case   85: color = "#FFe49800"; break;
					case   86: color = "#FFe49500"; break;
					case   87: color = "#FFe49200"; break;
					case   88: color = "#FFe48f00"; break;
					case   89: color = "#FFe48c00"; break;
					case   90: color = "#FFe58a01"; break;
					case   91: color = "#FFe58701"; break;
					case   92: color = "#FFe58401"; break;
					case   93: color = "#FFe58101"; break;
					case   94: color = "#FFe57e01"; break;
					case   95: color = "#FFe57b01"; break;
					case   96: color = "#FFe57801"; break;
					case   97: color = "#FFe67601"; break;
					case   98: color = "#FFe67301"; break;
					case   99: color = "#FFe67001"; break;
					case  100: color = "#FFe66d01"; break;
					case  101: color = "#FFe66b01"; break;
					case  102: color = "#FFe56901"; break;
					case  103: color = "#FFe56701"; break;
					case  104: color = "#FFe56501"; break;
					case  105: color = "#FFe56301"; break;
					case  106: color = "#FFe46101"; break;
					case  107: color = "#FFe45f01"; break;
					case  108: color = "#FFe45d01"; break;
					case  109: color = "#FFe35b01"; break;
					case  110: color = "#FFe35901"; break;
					case  111: color = "#FFe35701"; break;
					case  112: color = "#FFe35501"; break;
					case  113: color = "#FFe25200"; break;
					case  114: color = "#FFe25000"; break;
					case  115: color = "#FFe24e00"; break;
					case  116: color = "#FFe24c00"; break;
					case  117: color = "#FFe14a00"; break;
					case  118: color = "#FFe14800"; break;
					case  119: color = "#FFe14600"; break;
					case  120: color = "#FFe04400"; break;
					case  121: color = "#FFe04200"; break;
					case  122: color = "#FFe04000"; break;
					case  123: color = "#FFe03e00"; break;
					case  124: color = "#FFdf3c00"; break;
					case  125: color = "#FFdf3a00"; break;
					case  126: color = "#FFdd3700"; break;
					case  127: color = "#FFdb3400"; break;
					case  128: color = "#FFd93100"; break;
					case  129: color = "#FFd72e00"; break;
					case  130: color = "#FFd52c00"; break;
					case  131: color = "#FFd32900"; break;
					case  132: color = "#FFd12600"; break;
					case  133: color = "#FFcf2300"; break;
					case  134: color = "#FFcd2000"; break;
					case  135: color = "#FFcc1d00"; break;
					case  136: color = "#FFca1a00"; break;
					case  137: color = "#FFc81700"; break;
					case  138: color = "#FFc61400"; break;
					case  139: color = "#FFc41100"; break;
					case  140: color = "#FFc20f00"; break;
					case  141: color = "#FFc00c00"; break;
					case  142: color = "#FFbe0900"; break;
					case  143: color = "#FFbc0600"; break;
					case  144: color = "#FFba0300"; break;
					case  145: color = "#FFb80000"; break;
					case  146: color = "#FFAF000D"; break;
					case  147: color = "#FFA5001A"; break;
					case  148: color = "#FF9C0027"; break;
					case  149: color = "#FF920034"; break;
					case  150: color = "#FF890041"; break;
				}
				result = Color.parseColor(color);
			}
			else
				result = Color.parseColor("#FF890041");
		}
		return result;
	}

	@Override public void onInfoWindowClick(Marker marker) {
		Toast.makeText(mainActivity, "Info window clicked", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Fetches node prices for one bounding box and stores them in the shared fields. The fetch and
	 * parse run in the background; the result is applied in applyContours on the UI thread. The
	 * returned string is null on success and an error message otherwise.
	 */
	private class ContourPricesTask extends AsyncTask {
		
		private String fetchContours (String url) {
		
			String contourContent = new HttpFetcher().fetch(url, 1, true);

			// HttpFetcher reports a failure by returning one of the two error strings as content,
			// so the text is compared against those before parsing, and it is passed on as the
			// error message.
			if (!(contourContent.equals(MainActivity.appContext.getString(R.string.connection_error)) || contourContent.equals(MainActivity.appContext.getString(R.string.server_error)))) {
				try {
					JSONObject jsonObject = new JSONObject(contourContent);
					// A task cancelled by a newer load leaves the fields to that load.
					if (isCancelled())
						return null;
					priceContourMap = jsonObject.getJSONObject("priceContourMap");
					// The nodes are the "m" array of the first entry in "l".
					priceNodes = priceContourMap.getJSONArray("l").getJSONObject(0).getJSONArray("m");
					systemCosts = jsonObject.getJSONObject("tradingHubPrices").getJSONObject("SystemMarketMarginalEnergyCosts");
				} catch (JSONException ex) {
					ex.printStackTrace();
					return MainActivity.appContext.getString(R.string.server_error);
				}
			} else {
				return contourContent;
			}
			return null;
		}
		
		protected String fetchContoursInBackground(String... params) {
			try {
				return fetchContours(params[0]);
			}
			catch (Exception ex) {
				// Any failure, including a parse problem outside the JSON catch, is reported as a
				// connection error.
				return getResources().getString(R.string.connection_error);
			}
		}
		
		/**
		 * Clears the loading flag even when an error occurred. A successful load with at least one
		 * node enables region changes, moves the spinner to selectedArea and builds markers
		 * without clearing the map. Clearing, when needed, was already done by loadPriceContours.
		 */
		protected void applyContours(final String contourError) {
			if (!isAdded())
				return;
					
					setLoadingState(true);
					if (contourError != null && !contourError.equals(""))
						Toast.makeText(MainActivity.appContext, contourError, Toast.LENGTH_SHORT).show();
					try {
						if ((contourError == null || contourError.equals("")) && priceNodes.length() > 0) {
							spinnerReady = true;
							
							if (areaAdapter != null){
								int regionIndex = areaAdapter.getPositionOf(selectedArea);
								// Setting the selection can fire the spinner's item listener,
								// which may move the camera and so start another contour load.
								regionSpinner.setSelection(regionIndex);
							}
							showMarketPrice(selectedMarketIndex, false);
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
		}
		
		@Override protected Object doInBackground(Object[] params) {
			return fetchContoursInBackground((String[])params);
		}

		@Override protected void onPostExecute(Object buildError) {
			applyContours((String)buildError);
		}

        /**
         * Runs on the UI thread before the fetch, marking the load as running.
         */
        @Override protected void onPreExecute() {
            super.onPreExecute();
            setLoadingState(false);
        }
	}


	
	/**
	 * Loads the market list and the control-area list together. It fills visibleAreaCodes,
	 * areasByCode and selectedArea in the background, then gives the areas to the spinner. The URL
	 * argument is not used; both URLs come from app config.
	 */
	private class MarketPricesTask extends AsyncTask {
		
		private String fetchMarketPrices(String url) {
					
			HttpFetcher fetcher = new HttpFetcher();
			String marketContent = fetcher.fetch(AppConfig.getInstance().resolveUrl(getResources().getString(R.string.urlMarketPricesJson)), 1, true);
			String areaContent = fetcher.fetch(AppConfig.getInstance().getUrl(R.string.urlControlAreaJson), 1, true);
					
			// Both fetches must succeed. Otherwise the failed content, checked market list first,
			// is returned as the error message.
			if (!(marketContent.equals(MainActivity.appContext.getString(R.string.connection_error)) 
					|| marketContent.equals(MainActivity.appContext.getString(R.string.server_error)))) {
				if (!(areaContent.equals(MainActivity.appContext.getString(R.string.connection_error)) 
						|| areaContent.equals(MainActivity.appContext.getString(R.string.server_error)))) {
					try {
						JSONObject marketObject = new JSONObject(marketContent);
						JSONObject regionObject = new JSONObject(areaContent);
						marketPricesArray = marketObject.getJSONArray("market_prices");
						controlAreasArray = regionObject.getJSONArray("control_areas");
						int i;
						List marketCodes = new ArrayList();
						
						for (i = 0; i < marketPricesArray.length(); i++) {
							JSONObject marketObj = marketPricesArray.getJSONObject(i);
							if (marketObj.getBoolean("visible"))
							{
								marketCodes.add(marketObj.getString("short"));
							}
						}
						String[] marketValues = (String[])marketCodes.toArray(new String[marketCodes.size()]);
						visibleAreaCodes = marketValues;
						areasByCode = new HashMap();
						List regionCodes = new ArrayList();
						
						for (i = 0; i < controlAreasArray.length(); i++) {
							JSONObject ca = controlAreasArray.getJSONObject(i);
							// An entry whose "short" code (or "id" if there is none) is already a
							// key in areasByCode is not built again, but its default flag is still
							// checked.
							String caId = (String)coerceJsonValue(ca, "id", "CA");
							String caShort = (String)coerceJsonValue(ca, "short", caId);
							ControlArea area = (ControlArea)areasByCode.get(caShort);
							
							if (area == null) {
								area = new ControlArea();
								
								area.name = (String)coerceJsonValue(ca, "name", "Name");
								area.shortName = (String)coerceJsonValue(ca, "short", area.name);
								// Missing fields fall back to values from earlier fields. For
								// example, the third entry without "position" gets 2, and its sort
								// becomes 2.0.
								area.position = (Integer)coerceJsonValue(ca, "position", i);
								area.sort = (Float)coerceJsonValue(ca, "sort", Integer.valueOf(area.position).floatValue());
								area.fullName = (String)coerceJsonValue(ca, "fullname", area.name);
								area.latitude = (Double)coerceJsonValue(ca, "lat", 37.0);
								area.longitude = (Double)coerceJsonValue(ca, "long", -121.0);
								area.zoom = (Integer)coerceJsonValue(ca, "zoom", 5);
								area.isDefault = (Boolean)coerceJsonValue(ca, "default", Boolean.FALSE);
								area.dropdownText = (String)coerceJsonValue(ca, "dropdowntext", area.fullName + " (" + area.name + ")");
								area.dialogText = (String)coerceJsonValue(ca, "dialogtext", area.fullName + " (" + area.name + ")");
								area.selectedText = (String)coerceJsonValue(ca, "selectedtext", area.name);
				                // The stored id is "id" when present, otherwise "short", otherwise
				                // the name.
				                area.setId((String)coerceJsonValue(ca, "short", area.name));
				                area.setId((String)coerceJsonValue(ca, "id", area.getId()));
								regionCodes.add(area.getId());
								areasByCode.put(area.getId(), area);
							}
							// When several entries are marked default, the last one processed
							// wins.
							if (area.isDefault)
								selectedArea = area.getId();
						}
						// Applies only when no area has been chosen, that is, since onCreateView
						// reset the field to "".
						if (selectedArea.equals("")) {
							selectedArea = "CA";
						}

					}
					catch (JSONException ex) {
						ex.printStackTrace();
						return MainActivity.appContext.getString(R.string.server_error);
					}
					
					return null;
				}
				else {
					return areaContent;
				}
			}
			else
				return marketContent;
		}
		
		protected String fetchInBackground(String... params) {
			try {
				synchronized(this) {
					return fetchMarketPrices(params[0]);
				}
			}
			catch (Exception ex) {
				// getResources needs an attached fragment, so a detached task returns a literal
				// message instead.
				if (isAdded())
					return getResources().getString(R.string.connection_error);
				else
					return "Server error, please try again.";
			}
		}

		/**
		 * On success, enables the spinner, gives it a new adapter over areasByCode and selects
		 * selectedArea. Once this succeeds, areaAdapter is no longer null. On failure, it shows
		 * the error as a toast.
		 */
		protected void populateAreaSpinner(final String marketPricesError) {
			if (!isAdded())
				return;
					if (marketPricesError == null || marketPricesError.equals("")) {
						regionSpinner.setEnabled(true);
						areaAdapter = new ControlAreaAdapter(MainActivity.appContext, R.layout.price_ca_spinner_item, 
								R.layout.price_ca_spinner_dd_top_item, R.layout.price_ca_spinner_dd_middle_item, 
								R.layout.price_ca_spinner_dd_bottom_item, areasByCode);
						regionSpinner.setAdapter(areaAdapter);
						regionSpinner.setSelection(areaAdapter.getPositionOf(selectedArea));
					} else
						Toast.makeText(MainActivity.appContext, marketPricesError, Toast.LENGTH_SHORT).show();
		}
		
		@Override protected Object doInBackground(Object[] params) {
			return fetchInBackground((String[])params);
		}

		@Override protected void onPostExecute(Object marketPricesError) {
			populateAreaSpinner((String)marketPricesError);
		}
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
	
	}
	
	/**
	 * Checks for the Maps app by asking the package manager for its package; a lookup failure
	 * means it is not installed.
	 */
	public boolean isMapsInstalled() {
	    boolean result = true;

	    try {
	        getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
	    } catch (PackageManager.NameNotFoundException ex){
	        result = false;
	    }

	    return result;
	}
	
	/**
	 * Inflates the phone or tablet layout and wires the market tabs, range bars, region selector
	 * and MapView. Everything is inside one try, so a failure part way through leaves the
	 * remaining views unwired, and the view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		
		try {
			mainActivity = (MainActivity)getActivity();
            PageRegistry.create(mainActivity);
            hideKeyboard();

			int layoutId = selectLayout(mainActivity, R.layout.price_map_base, R.layout.price_map_tablet_base);
			Analytics.trackPage("Home", layoutId);

            pageLayoutId = layoutId;
			mapView = null;
			rootView = inflater.inflate(layoutId, container, false);
            ToolbarHelper.initializeViewState(this, mainActivity.findViewById(android.R.id.content), (AppCompatActivity)getActivity(), false, false, null);
			screenTitle = "Main Prices Screen";
			setupSwipeRefresh(rootView);
            super.startRefreshTimerFromPrefs(rootView);
			try {
                if( IsoTodayApp.getInstance().isLargeScreen() ){
                    // On large screens the tabs are in this layout; otherwise they belong to the
                    // activity's content view.
                    marketTabs = (TabLayout)rootView.findViewById(R.id.marketTabs);
                } else {
                    View v = mainActivity.findViewById(android.R.id.content);
                    marketTabs = (TabLayout)v.findViewById(R.id.marketTabs);
                }
				if (marketTabs != null) {
					marketTabs.setVisibility(View.VISIBLE);
					// Select the tab of the current market
					marketTabs.getTabAt(selectedMarketIndex).select();
				}
				marketTabs.addOnTabSelectedListener (marketTabListener = new TabLayout.OnTabSelectedListener() {

					@Override public void onTabUnselected(TabLayout.Tab tab) {
					}

					@Override public void onTabReselected(TabLayout.Tab tab) {

					}

					@Override public void onTabSelected(final TabLayout.Tab tab) {
						// A market change reloads and clears the map, because every node's price
						// and colour depends on the market.
						selectedMarketIndex = tab.getPosition();
						loadPriceContours(true);
					}
				});
			}
			catch (Exception ex) {
				Log.d("PriceMap", "Failed to hook listener to tabs.");
			}

            priceFieldNames = new String[]{"dp", "qp", "fp", "dg", "qg", "fg", "dc", "qc", "fc", "dl", "ql", "fl"};
            legendFieldNames = new String[]{"dk", "qk", "fk"};
            timeFieldNames = new String[]{"dd", "qd", "fd", "dh", "qh", "fh", "di", "qi", "fi"};
			pricesBase = rootView.findViewById(R.id.pricesBase);
			// An empty value tells MarketPricesTask that no area has been chosen yet.
			selectedArea = "";
			refreshDateText = (TextView)rootView.findViewById(R.id.refreshDate);
			
			filterPanel = rootView.findViewById(R.id.pricesFilterPanel);
			rightSeekBar = (SeekBar)filterPanel.findViewById(R.id.rangeSeekBarRight);
			leftSeekBar = (SeekBar)filterPanel.findViewById(R.id.rangeSeekBarLeft);
			
			topSubjectText = (TextView)filterPanel.findViewById(R.id.topSubject);
			topPriceText = (TextView)filterPanel.findViewById(R.id.topPrice);
			rangeSummaryText = (TextView)filterPanel.findViewById(R.id.rangeSummary);
			
			// The bars start as the full range, with open ends at both limits.
			rangeSummaryText.setText(Html.fromHtml("<b>-150\u2193</b> to <b>150\u2191</b>"));
			if (leftSeekBar != null) {
				leftSeekBar.getMax();
				leftSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Both bars call updateRange, which reads both bars itself, so moving
						// either one recomputes the whole range.
						updateRange(leftSeekBar, -150, 150, progress - 150);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

				});
			}
			
			if (rightSeekBar != null) {
				rightSeekBar.getMax();
				rightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						updateRange(rightSeekBar, -150, 150, progress - 150);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

				});
			}
			
			regionSpinner = (Spinner)rootView.findViewById(R.id.control_area_spinner);
			if (regionSpinner != null) {
				regionSpinner.setEnabled(false);
				
				regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
			        @Override
			        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
			            // The area code is read from the tag of the selected row's view.
			            String control_area = view.getTag().toString();
			            
			            ControlArea area = (ControlArea)areasByCode.get(control_area);
			            
			            // Until node data has loaded, a selection only moves the camera. After
			            // that, a different region clears the map so that nodes are rebuilt with
			            // the new selected and unselected icons.
			            if (spinnerReady) {
			                if (selectedMarker != null) {
			                    selectedMarker.hideInfoWindow();
			                }
			                try {
			                	double latitude = area.latitude;
			                	String newRegion = area.getId();
				                if (!newRegion.equals(selectedArea)) {
				                	selectedArea = newRegion;
					                map.clear();
					                markers.clear();
				                }
			                }
			                catch(Exception ex) {
			                	ex.printStackTrace();
			                }
							resumeRefresh = false;
			            }
			            if (area != null) {
			            	// The camera move is a camera change, so the camera listener loads
			            	// nodes for the region's new bounds.
			            	map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(area.latitude, area.longitude), area.zoom));
			            }
			        }
		
			        @Override
			        public void onNothingSelected(AdapterView<?> parent) {
		
			        }
			    });
			}
			
			regionText = (TextView)rootView.findViewById(R.id.regionSelectorText);
			regionImage = (ImageView)rootView.findViewById(R.id.regionSelectorImage);
			regionLayout = rootView.findViewById(R.id.regionSelectorLayout);
			// The label, the arrow image and their layout all open the spinner.
			View.OnClickListener spinnerListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					regionSpinner.performClick();
				}
			};
			
			regionText.setOnClickListener(spinnerListener);
			regionImage.setOnClickListener(spinnerListener);
			regionLayout.setOnClickListener(spinnerListener);
			
			if (isMapsInstalled()) {
				mapView = (MapView)rootView.findViewById(R.id.price_map);
				// MapView needs its own lifecycle calls, starting with onCreate, before it can
				// supply a map.
				mapView.onCreate(savedInstanceState);
				mapInitialized = true;
				
				int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MainActivity.appContext);
				if (available != ConnectionResult.SUCCESS) {
					GoogleApiAvailability.getInstance().showErrorDialogFragment(getActivity(), available, 1);
				} else {
					mapView.getMapAsync(this);
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Please install Google Maps");
				builder.setCancelable(false);
				// The dialog cannot be cancelled. The Install button is the only way to leave it.
				builder.setPositiveButton("Install", createInstallListener());
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		

        }
		catch (Exception ex) {
			ex.printStackTrace();
		}

        // Runs after the try block, so the current screen is recorded even when setup failed.
        mainActivity.setCurrentScreen(PageRegistry.PageIndex.PRICES_HOME_INDEX );
		return rootView;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if( mapView != null ){
            try {
                // Forwards the lifecycle to MapView, and ignores any error the view raises.
                mapView.onDestroy();
            } catch( Exception e ) {
            }
        }
        mainActivity.setTouchListeners(getView(), true);
        // The phone tabs belong to the activity and outlive this view, so its listener goes with it.
        if (marketTabs != null)
            marketTabs.removeOnTabSelectedListener(marketTabListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        resumeRefresh = true;
    }

    @Override public void onPause() {
		super.onPause();
		if (mapView != null) {
            try {
                mapView.onPause();
            } catch( Exception e ){
            }
		}
	}

	/**
	 * Needs the map to exist and replaces any market-area load already running.
	 */
	private void loadMarketAreas () {
		if (map != null) {
			if (marketPricesTask != null) {
				marketPricesTask.cancel(true);
			}
			marketPricesTask = new MarketPricesTask();
			marketPricesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
		}
	}

	public DialogInterface.OnClickListener createInstallListener() {
	    return new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            try {
	                // Opens the Maps app's store page, then finishes the activity, because this
	                // screen needs Maps to work.
	                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
	                .setData(Uri.parse("market://details?id=com.google.android.apps.maps"));
	                startActivity(goToMarket);
	                getActivity().finish();
	            } catch(Exception e) {
	                e.printStackTrace();
	            }
	        }
	    };
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Cancels the running contour and marker loads, clears the map if asked, and fetches nodes for
	 * the visible bounds. For example, bounds from (35.5, -122.0) to (38.5, -120.0) add
	 * "?North=38.5&South=35.5&West=-122.0&East=-120.0" to the service URL.
	 */
	public void loadPriceContours(boolean clearMap) {
        if (map != null) {
            if (contourTask != null)
                contourTask.cancel(true);

            if( markerTask != null )
            	markerTask.cancel(true);
            if (clearMap) {
                map.clear();
                markers.clear();
            }
            LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
            String url = AppConfig.getInstance().resolveUrl(getResources().getString(R.string.urlPriceContourMapService)) + "?"
                    + "North=" + bounds.northeast.latitude
                    + "&South=" + bounds.southwest.latitude
                    + "&West=" + bounds.southwest.longitude
                    + "&East=" + bounds.northeast.longitude;
            contourTask = new ContourPricesTask();
            contourTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
        }
	}


	/**
	 * Recomputes the range from both bars, whatever the arguments. It updates the summary label
	 * and then the visibility of every placed marker. Markers still being built keep the range
	 * their task started with.
	 */
	private void updateRange(SeekBar lastUpdatedLevel, int minLimit, int maxLimit, int progress) {
		int temp;
		int max = rightSeekBar.getProgress() - 150;
		int min = leftSeekBar.getProgress() - 150;
		String maxString;
		String minString;
		// Handles that have crossed are swapped. Left at 300 (150) and right at 100 (-50) give -50
		// to 150, which is shown as "-$50 to $150↑".
		if (max < min) {
			temp = max;
			max = min;
			min = temp;
		}
		if (min < 0 )
			minString = "-$" + (-min);
		else
			minString = "$" + min;
			
		if (max < 0) 
			maxString = "-$" + (-max);
		else
			maxString = "$" + max;
		
		// An end at a limit gets an arrow to show it is open. When both ends sit on the same
		// limit, only the max shows the arrow, so both bars at 0 read "-$150 to -$150↓".
		if (max == 150 && min == 150) {
			minString = "$150";
			maxString = "$150\u2191";
		}
		else if (max == -150 && min == -150) {
			minString = "-$150";
			maxString = "-$150\u2193";
		}
		else {
			if (max == 150)
				maxString = "$150\u2191";
			else if (max == -150)
				maxString = "-$150\u2193";
			
			if (min == 150)
				minString = "$150\u2191";
			else if (min == -150)
				minString = "-$150\u2193";
		}
		
		rangeSummaryText.setText(Html.fromHtml("<b>" + minString + "</b> to <b>" + maxString + "</b>"));
		
		for (Iterator markerIterator = markers.values().iterator(); markerIterator.hasNext();) {
            
            PriceMarker nextMarker = (PriceMarker)markerIterator.next();
            
            updateMarkerVisibility(nextMarker, min, max);
        }
	}


	/**
	 * Returns one icon per rounded price and selection state, creating and storing it on first
	 * use. Math.round rounds halves up, so 12.5 gives 13 and -2.5 gives -2. Prices beyond ±150
	 * share a colour but are still stored under separate keys.
	 */
	protected BitmapDescriptor getCachedIcon(boolean isSelected, float price) {
		BitmapDescriptor cachedIcon;

		int rp = Math.round(price);
		Hashtable cache;
		if (isSelected)
			cache = selectedIconCache;
		else
			cache = unselectedIconCache;
		
		int markerColor = colorForPrice(rp);
		
		if (cache.containsKey(rp))
			cachedIcon = (BitmapDescriptor)cache.get(rp);
		else {
			cachedIcon = createMarkerIcon(isSelected, markerColor);
			cache.put(rp, cachedIcon);
		}
		
		return cachedIcon;
	}

    @Override public String getPageTitle() {
    	return screenTitle;
    }

	// Refresh (menu, swipe, timer) reloads the prices in view; the control areas only if they never loaded
	@Override public void onDataRefreshed() {
		if (areaAdapter == null)
			loadMarketAreas();
		// The map is always cleared first, so every node is placed again.
		loadPriceContours(true);
	}

    @Override public void onLowMemory () {
		super.onLowMemory ();
		if (mapView != null) {
			// Forwards the low-memory signal to the MapView.
			mapView.onLowMemory();
		}
    }

	@Override public void onStart() {
		super.onStart();
		if (mapView != null) {
			// Forwards the start of the lifecycle to the MapView.
			mapView.onStart();
		}
	}

	@Override public void onStop() {
		super.onStop();
		if (mapView != null) {
            try {
                mapView.onStop();
            } catch( Exception e ){
            }
		}
		// A cancelled AsyncTask does not call onPostExecute, so the loading flag is cleared here;
		// otherwise it would stay true after the cancel below.
		loading = false;

		if (contourTask != null)
			contourTask.cancel(true);
		
		if (markerTask != null)
			markerTask.cancel(true);

	}

			@Override public void onClick(View v) {
				// Dispatches on the view's resource entry name: refresh reloads, and info opens
				// the info page for the current screen. The listed chart views do nothing, and any
				// other view goes to the parent's handler.
				String tag = (String)v.getTag();
				String id = getResources().getResourceEntryName(v.getId());
				switch (id) {
					case "menu_refresh":
						this.onDataRefreshed();
						break;
		            case "renewablesFrameLayout":
		            case "demandTrendChart":
		            	break;
					case "menu_info":
						PageConfig nextPage = (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.INFO_INDEX);
						// The info page receives the current screen's ordinal, so it can show the
						// matching subject.
						nextPage.arguments.put(
                                PageRegistry.PageProperty.info_subject_display_index,
								mainActivity.getCurrentScreen().ordinal()
                        );
						mainActivity.onInfoClick(v);
						break;
					default:
						super.onClick(v);
				}
				
			}

}
