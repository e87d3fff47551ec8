/*
 * Turns text into numbers and display dates, and reads float resources through ResourcesCompat.
 * parse and tryParseFloat share parseNumber, which trims the text and accepts it only when a
 * US-locale NumberFormat consumes every character; they differ only in the type they write into
 * their holder. formatDate tries each input pattern in turn, strictly and in the US locale, and
 * formats the first one that matches the whole text in the locale of the given resources.
 */
package app.util;

import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Number and date parsing helpers. */
public class NumberParser {
    private static final String[] INPUT_DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm",
            "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy h:mm a", "yyyy-MM-dd"};
    private static final String OUTPUT_DATE_FORMAT = "MMM d, yyyy h:mm a";

    /** A float dimension item (&lt;item type="dimen" format="float"&gt;). */
    public static float getFloat(Resources res, int id) {
        return ResourcesCompat.getFloat(res, id);
    }

    /**
     * Formats a date-time text from the data server for display ("May 1, 2024 10:15 AM"). Text in
     * no known format is returned unchanged.
     */
    public static String formatDate(Resources res, String text) {
        if (text == null) {
            return "";
        }
        // This locale only shapes the output; with null resources the JVM default is used.
        Locale locale = res != null ? res.getConfiguration().locale : Locale.getDefault();
        String trimmed = text.trim();
        for (String pattern : INPUT_DATE_FORMATS) {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over into the next year.
            in.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = in.parse(trimmed, pos);
            // The index check rejects a pattern that matches only a prefix: "yyyy-MM-dd" stops at
            // index 10 on "2024-05-01 10:15", whose length is 16.
            if (date != null && pos.getIndex() == trimmed.length()) {
                return new SimpleDateFormat(OUTPUT_DATE_FORMAT, locale).format(date);
            }
        }
        // The untrimmed original is returned, not the trimmed copy.
        return text;
    }

    /** Parses a whole number text (grouping allowed) into out.value; false when it does not parse. */
    public static boolean parse(String text, DoubleRef out) {
        Number n = parseNumber(text);
        if (n == null) {
            return false;
        }
        // On failure out is not written and keeps its earlier value.
        out.value = n.doubleValue();
        return true;
    }

    public static boolean tryParseFloat(String text, FloatHolder out) {
        Number n = parseNumber(text);
        if (n == null) {
            return false;
        }
        out.value = n.floatValue();
        return true;
    }

    private static Number parseNumber(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.length() == 0) {
            return null;
        }
        ParsePosition pos = new ParsePosition(0);
        // Grouping commas are accepted: "1,234.5" parses to 1234.5 and stops at index 7, the full
        // length.
        Number n = NumberFormat.getNumberInstance(Locale.US).parse(trimmed, pos);
        // Trailing text fails here: "12abc" stops at index 2, so null is returned.
        if (n == null || pos.getIndex() != trimmed.length()) {
            return null;
        }
        return n;
    }
}
