package app.host;

import com.calvaren.IsoToday.R;

/**
 * Styleable attribute arrays of the app's custom views, declared in res/values/attrs.xml. The
 * views read the attributes by index, and each index is the attribute's place in its
 * declare-styleable.
 */
public final class StyleableIds {

    /** ISOFramedWebView: 0 caption, 1 touchEnabled, 2 errorText, 3 frameEnabled, 4 frameColor,
     * 5 framePixelSize, 6 goImageDrawable, 7 linkOutToBrowser, 8 refreshText, 9 captionEnabled,
     * 10 touchDrawable, 11 url, 12 useLargeErrorPage. */
    public static final int[] framedWebView = R.styleable.ISOFramedWebView;

    /** BackgroundToggleLayout: 0 toggleEnabled, 1 pressedColor. */
    public static final int[] attrIds71 = R.styleable.BackgroundToggleLayout;

    /** ISOLinkBar: 0 linkText, 1 linkTextSize, 2 linkTextColor, 3 linkGoIcon, 4 linkIcon,
     * 5 linkGravity. */
    public static final int[] attrIds74 = R.styleable.ISOLinkBar;

    /** SpinnerPreference: 0 android:entries, 1 android:entryValues. */
    public static final int[] SpinnerPreference = R.styleable.SpinnerPreference;

    private StyleableIds() {
    }
}
