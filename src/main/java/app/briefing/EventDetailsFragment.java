package app.briefing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.briefing3.BriefingItem;
import app.briefing3.PageConfig;
import app.briefing3.PageRegistry;
import app.event.MainTabFragment;
import app.event.ToolbarHelper;

import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Calendar event details page. Shows the event the calendar stored in the EVENT_DETAILS page
 * arguments (calendar_event) just before navigating here; it is read again on every view creation.
 */
public class EventDetailsFragment extends MainTabFragment {

    public static String screenTitle = "Event Details Screen";
    MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        PageConfig pageConfig = (PageConfig) PageRegistry.getInstance().pages.get(PageRegistry.PageIndex.EVENT_DETAILS);
        rootView = inflateLayout(inflater, container, pageConfig.getNarrowLayout(), pageConfig.getWideLayout());
        ToolbarHelper.initializeViewState(this, rootView, mainActivity, false, false, null);
        bindEvent(rootView, (BriefingItem) pageConfig.getArgument(PageRegistry.PageProperty.calendar_event, null));
        mainActivity.showScreen(PageRegistry.PageIndex.EVENT_DETAILS);
        return rootView;
    }

    /**
     * Fills the detail fields with the names the calendar XML handler stores them under: summary is
     * the title, postedDateCaption and sourceName the start and end time, body the description,
     * imageUrl the location, rank the contact, section the agenda, linkText the documents and
     * region the related links. Empty fields are hidden.
     */
    private void bindEvent(View view, BriefingItem item) {
        if (item == null) {
            setField(view, R.id.eventTitle, getString(R.string.calendar_no_results_message));
            return;
        }
        String category = "";
        if (item.group != null && item.group.name != null) {
            category = item.group.name.toUpperCase();
        }
        String day = "";
        String time = "";
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat(getString(R.string.calendar_input_format));
            SimpleDateFormat dayFormat = new SimpleDateFormat(getString(R.string.calendar_day_format));
            SimpleDateFormat timeFormat = new SimpleDateFormat(getString(R.string.calendar_time_format));
            Date start = inputFormat.parse(item.postedDateCaption);
            Date end = inputFormat.parse(item.sourceName);
            day = dayFormat.format(start);
            time = timeFormat.format(start) + " - " + timeFormat.format(end);
        } catch (Exception e) {
            time = item.postedDateCaption;
        }
        setField(view, R.id.eventCategory, category);
        setField(view, R.id.eventTitle, item.summary);
        setField(view, R.id.eventDate, day);
        setField(view, R.id.eventTime, time);
        setField(view, R.id.eventLocation, item.imageUrl);
        setField(view, R.id.eventDescription, item.body);
        setField(view, R.id.eventContact, item.rank);
        setField(view, R.id.eventAgenda, item.section);
        setField(view, R.id.eventDocuments, item.linkText);
        setField(view, R.id.eventRelatedLinks, item.region);
    }

    private void setField(View view, int id, String text) {
        TextView field = (TextView) view.findViewById(id);
        if (field != null) {
            String value = text == null ? "" : text.trim();
            field.setText(value);
            field.setVisibility(value.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public String getPageTitle() {
        return screenTitle;
    }
}
