/*
 * Shows the details of one price node in a dialog. newInstance copies the values from the
 * PriceMarker and its control area into the argument bundle, and onCreateView reads them back,
 * formats the price parts as dollars and hides each row that has no value. A dialog made with the
 * bare constructor has no arguments, so it shows an empty name with every row hidden.
 */
package app.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.control.ControlArea;

import com.calvaren.IsoToday.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * Details of one price node, opened from its map info window: name, node type, region, the
 * locational marginal price and its energy, congestion and losses parts, and the dialog text of the
 * node's control area. A marker the map no longer tracks (no node data) shows its own title and
 * snippet instead. Everything shown is kept in the arguments, so the dialog survives recreation.
 */
public class PriceMarkerDialog extends DialogFragment {
    /**
     * Keys of the argument bundle, written by newInstance and read by onCreateView; both must use
     * the same key.
     */
    private static final String ARG_NAME = "name";
    private static final String ARG_TYPE = "type";
    private static final String ARG_REGION = "region";
    private static final String ARG_PRICE = "price";
    private static final String ARG_ENERGY = "energy";
    private static final String ARG_CONGESTION = "congestion";
    private static final String ARG_LOSSES = "losses";
    private static final String ARG_AREA_TEXT = "areaText";
    private static final String ARG_DETAILS = "details";

    public static PriceMarkerDialog newInstance(PriceMarker priceMarker, HashMap areasByCode) {
        Bundle args = new Bundle();
        String name = priceMarker.nodeName;
        // The marker's title stands in for a missing node name only when a marker has been placed.
        // Only then is its snippet kept, so the details row appears just for such markers.
        if (name == null && priceMarker.getMarker() != null) {
            name = priceMarker.getMarker().getTitle();
            args.putString(ARG_DETAILS, priceMarker.getMarker().getSnippet());
        }
        args.putString(ARG_NAME, name);
        args.putString(ARG_TYPE, priceMarker.nodeType);
        args.putString(ARG_REGION, priceMarker.region);
        args.putString(ARG_PRICE, priceMarker.getPrice());
        args.putString(ARG_ENERGY, priceMarker.getEnergy());
        args.putString(ARG_CONGESTION, priceMarker.getCongestion());
        args.putString(ARG_LOSSES, priceMarker.getLosses());
        // The control area is looked up by the node's region code. With no table, no region or no
        // match, the area text row is hidden.
        ControlArea area = (areasByCode == null || priceMarker.region == null)
                ? null : (ControlArea) areasByCode.get(priceMarker.region);
        if (area != null) {
            args.putString(ARG_AREA_TEXT, area.dialogText);
        }
        PriceMarkerDialog dialog = new PriceMarkerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /** "$12.50" or "-$3.25" for a number, the text as given otherwise. */
    private static String money(String value) {
        try {
            // Trimming lets padded numbers parse. A null or non-numeric value throws here and is
            // returned unchanged.
            double amount = Double.parseDouble(value.trim());
            // Locale.US keeps a dot as the decimal separator, and the minus goes before the dollar
            // sign: "-3.254" gives "-$3.25" and "12.5" gives "$12.50".
            return (amount < 0 ? "-$" : "$") + String.format(Locale.US, "%.2f", Math.abs(amount));
        } catch (Exception ex) {
            return value;
        }
    }

    /** Fills the row's value, or hides the row when there is no value. */
    private static void setRow(View root, int rowId, int valueId, String value) {
        View row = root.findViewById(rowId);
        // An empty string hides the row just as null does.
        if (value == null || value.length() == 0) {
            row.setVisibility(View.GONE);
        } else {
            ((TextView) root.findViewById(valueId)).setText(value);
            row.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.price_marker_dialog, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) view.findViewById(R.id.markerDialogName)).setText(args.getString(ARG_NAME, ""));
        setRow(view, R.id.markerDialogTypeRow, R.id.markerDialogType, args.getString(ARG_TYPE));
        setRow(view, R.id.markerDialogRegionRow, R.id.markerDialogRegion, args.getString(ARG_REGION));
        String price = args.getString(ARG_PRICE);
        // A missing part stays null and hides its row.
        setRow(view, R.id.markerDialogLmpRow, R.id.markerDialogLmp, price == null ? null : money(price));
        String energy = args.getString(ARG_ENERGY);
        setRow(view, R.id.markerDialogEnergyRow, R.id.markerDialogEnergy, energy == null ? null : money(energy));
        String congestion = args.getString(ARG_CONGESTION);
        setRow(view, R.id.markerDialogCongestionRow, R.id.markerDialogCongestion,
                congestion == null ? null : money(congestion));
        String losses = args.getString(ARG_LOSSES);
        setRow(view, R.id.markerDialogLossesRow, R.id.markerDialogLosses, losses == null ? null : money(losses));
        // The area text and details views are their own rows, so the same id is passed as both row
        // and value.
        setRow(view, R.id.markerDialogAreaText, R.id.markerDialogAreaText, args.getString(ARG_AREA_TEXT));
        setRow(view, R.id.markerDialogDetails, R.id.markerDialogDetails, args.getString(ARG_DETAILS));
        view.findViewById(R.id.markerDialogClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
