/*
 * Parses a calendar XML feed with SAX into BriefingItem objects and keeps only events whose start
 * day falls on or after the start of the current week in Pacific time. startDocument must run
 * first, because it creates the result list, the date parser and the cut-off. startElement opens a
 * new item for each event element and records the current element name. characters copies that
 * element's text into a fixed item field. endElement then finalises the item and decides whether
 * to keep it, and getParsedEvents returns the kept items after parsing.
 */
package app.briefing;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.briefing3.BriefingGroup;
import app.briefing3.BriefingItem;
import app.briefing3.CalendarRepository;

public class CalendarXmlHandler extends DefaultHandler {

	private final Context context;
	private final Map attributeMap = new HashMap();
	private String elementName;
	/**
	 * previousElement and textBuffer let characters join text that the parser delivers in several
	 * chunks for one element: while the element name stays the same each chunk is appended,
	 * otherwise the buffer restarts.
	 */
	private String previousElement;
	private String textBuffer;

	/**
	 * Item being filled; a new one is created at every event start tag.
	 */
	private BriefingItem item;

	private SimpleDateFormat dateFormat;
	private List dateStrings;

	private List ruleEntries;
	/**
	 * Midnight Pacific time at the start of the current week, computed once in startDocument;
	 * events dated before it are dropped.
	 */
	private Date cutoffDate;

	private ArrayList announcements;
	private List pendingEvents;

	private List listEntries;

	private List cancelledEvents;
	private Calendar pacificCalendar;
	private List tempList;
	private Date rangeEnd;

	public CalendarXmlHandler(AppCompatActivity context) {
		this.context = context;
	}

	/**
	 * Returns the kept events in the order their closing tags were read; the list is created in
	 * startDocument, so this is null until parsing has begun.
	 */
	public ArrayList getParsedEvents() {
		return announcements;
	}

	public void characters(char[] ch, int start, int length) {
		// SAX may split one element's text over several calls, so the full value is rebuilt before
		// assignment and the field is rewritten with the text so far, e.g. chunks "Board " and
		// "meeting" leave item.summary as "Board meeting".
		String value = new String(ch, start, length);
		if (previousElement != null && previousElement.equals(elementName)) {
			textBuffer += value;
		} else {
			textBuffer = value;
		}
		// The element-to-field mapping is fixed by this chain; startTime lands in
		// postedDateCaption and endTime in sourceName, which the list adapter parses as the
		// event's time range.
		if (elementName.equals("uniqueID")) {
			item.title = textBuffer;
		} else if (elementName.equals("parentID")) {
			item.caption = textBuffer;
		} else if (elementName.equals("eventID")) {
			item.category = textBuffer;
		} else if (elementName.equals("lastUpdated")) {
			item.headline = textBuffer;
		} else if (elementName.equals("title")) {
			item.summary = textBuffer;
		} else if (elementName.equals("startTime")) {
			item.postedDateCaption = textBuffer;
		} else if (elementName.equals("endTime")) {
			item.sourceName = textBuffer;
		} else if (elementName.equals("description")) {
			item.body = textBuffer;
		} else if (elementName.equals("location")) {
			item.imageUrl = textBuffer;
		} else if (elementName.equals("documents")) {
			item.linkText = textBuffer;
		} else if (elementName.equals("agenda")) {
			item.section = textBuffer;
		} else if (elementName.equals("relatedLinks")) {
			item.region = textBuffer;
		} else if (elementName.equals("contact")) {
			item.rank = textBuffer;
		} else if (elementName.equals("icon")) {
			item.url = textBuffer;
		} else if (elementName.equals("frequency")) {
			item.tag = textBuffer;
		} else if (elementName.equals("interval")) {
			item.subtitle = textBuffer;
		} else if (elementName.equals("dayOfWeek")) {
			item.footer = textBuffer;
		} else if (elementName.equals("weekNumber")) {
			item.language = textBuffer;
		} else if (elementName.equals("dayValue")) {
			item.startDate = textBuffer;
		} else if (elementName.equals("monthValue")) {
			item.endDate = textBuffer;
		} else if (elementName.equals("weekdayOfMonth")) {
			item.author = textBuffer;
		} else if (elementName.equals("monthFrequency")) {
			item.photoUrl = textBuffer;
		} else if (elementName.equals("yearFrequency")) {
			item.location = textBuffer;
		} else if (elementName.equals("weekOfMonth")) {
			item.priority = textBuffer;
		} else if (elementName.equals("endNumberOccurence")) {
			item.status = textBuffer;
		} else if (elementName.equals("endDate")) {
			item.kind = textBuffer;
		}
		previousElement = elementName;
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void endElement(String namespaceURI, String localName,
						   String qName) {
		// Text after a closing tag (indentation) belongs to no field.
		elementName = "";
		// Only the closing event tag completes an item; the setters run before the date check so
		// that postDate is read after setPostDate has received the start time text.
		if (localName.equals("event")) {
			item.setGroups(item.postedDateCaption);
			item.setPostDate(item.postedDateCaption);
			item.setUrl(item.url);
			item.setBody(item.body);

			Date startDate = null;
			try {
				// parse reads a date from the start of the string and ignores the rest, so a start
				// time with a clock part after the date still yields midnight of that day in
				// Pacific time; text that does not begin with yyyy-MM-dd leaves startDate null.
				startDate = dateFormat.parse(this.item.postDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// skip events that started before the cut-off date or have no readable start time
			if ((rangeEnd == null) && (startDate == null || startDate.before(cutoffDate))) {
				return;
			}
			announcements.add(item);
		}
	}

	public void startDocument() {

		// All lists are recreated here, so a handler reused for another document starts with an
		// empty result.
		tempList = new ArrayList();
		pendingEvents = new ArrayList();
		cancelledEvents = new ArrayList();
		announcements = new ArrayList();
		dateStrings = new ArrayList();
		listEntries = new ArrayList();
		ruleEntries = new ArrayList();

		// Format for calendar/event timestamps
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Fixed offset of UTC minus 8 hours (-8 × 3,600,000 = -28,800,000 ms), with daylight time
		// from the second Sunday of March to the first Sunday of November, each switch at 02:00.
		final SimpleTimeZone pacificTime = new SimpleTimeZone(-8 * 60 * 60 * 1000, "PST");
		pacificTime.setStartRule(Calendar.MARCH, 2, Calendar.SUNDAY, 2 * 60 * 60 * 1000);
		pacificTime.setEndRule(Calendar.NOVEMBER, 1, Calendar.SUNDAY, 2 * 60 * 60 * 1000);
		// Event days are read in the same zone as the cut-off below.
		dateFormat.setTimeZone(pacificTime);
		// Starts from the current time in that zone, then is truncated to midnight.
		pacificCalendar = new GregorianCalendar(pacificTime);
		pacificCalendar.set(Calendar.HOUR_OF_DAY, 0);
		pacificCalendar.set(Calendar.MINUTE, 0);
		pacificCalendar.set(Calendar.SECOND, 0);
		pacificCalendar.set(Calendar.MILLISECOND, 0);
		// Moving to the locale's first weekday gives the start of the current week; e.g. with
		// Sunday as the first day, running on a Wednesday yields the preceding Sunday at 00:00.
		pacificCalendar.set(Calendar.DAY_OF_WEEK, pacificCalendar.getFirstDayOfWeek());

		// Cut-off date - start of the current week
		cutoffDate = pacificCalendar.getTime();

	}

	public void startElement(String namespaceURI, String localName,
							 String qName, Attributes atts) {

		// The group is looked up in the repository's categories map under cal_mtg each time an
		// event tag is read.
		if (localName.equals("event")) {
			BriefingGroup eventsGroup = (BriefingGroup) CalendarRepository.getInstance().categories.get("cal_mtg");
			item = new BriefingItem(eventsGroup);

		}

		elementName = localName;

	}

}
