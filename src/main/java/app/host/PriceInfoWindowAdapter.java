package app.host;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.map.PriceMarker;

import com.calvaren.IsoToday.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

/**
 * Info window of a price node on the price map: the node name over the marker's snippet (type,
 * region, price and its parts) and a hint that a tap opens the details. The node is looked up in
 * the map's marker table by the marker title; a marker without an entry shows its own title and
 * snippet. The map's default frame is kept (getInfoWindow returns null).
 */
public class PriceInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private final LayoutInflater inflater;
    private final HashMap markers;
    /** The marker whose info window was tapped last. */
    private Marker clickedMarker;

    public PriceInfoWindowAdapter(LayoutInflater inflater, HashMap markers) {
        this.inflater = inflater;
        this.markers = markers;
    }

    public void setClickedMarker(Marker marker) {
        clickedMarker = marker;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = inflater.inflate(R.layout.price_info_window, null);
        PriceMarker priceMarker = (PriceMarker) markers.get(marker.getTitle());
        String title = priceMarker != null && priceMarker.nodeName != null ? priceMarker.nodeName : marker.getTitle();
        ((TextView) view.findViewById(R.id.infoWindowTitle)).setText(title);
        ((TextView) view.findViewById(R.id.infoWindowSnippet)).setText(marker.getSnippet());
        return view;
    }
}
