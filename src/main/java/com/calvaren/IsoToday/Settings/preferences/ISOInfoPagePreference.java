/*
 * A preference whose click opens either a web link or a MainActivity page, chosen from string
 * resources. The XML attribute htmlContent names a resource key. From that key, init looks up the
 * sibling resources key_type and key_title, and for fragments key_page_index. Type "link" makes a
 * click open the resolved content with ACTION_VIEW; type "fragment" with a valid page name makes a
 * click close this screen and open that page in MainActivity. Any other type leaves hasPage false,
 * and a click then does only the default work.
 */
package com.calvaren.IsoToday.Settings.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.Preference;

import com.calvaren.IsoToday.MainActivity;

import app.config.AppConfig;

import app.briefing3.PageRegistry;

public class ISOInfoPagePreference extends Preference {

	AppCompatActivity activity;

	String url, title;
	PageRegistry.PageIndex pageIndex;
	boolean hasPage, isLink;

	private String readAttribute(AttributeSet attrs, String key) {
        String value = attrs.getAttributeValue(null, key);
        // A value of the form "@<number>" is taken as a resource id: the "@" is removed, the
        // digits are parsed as a decimal id, and the string it names is returned. Any other value
        // is returned as it is.
        if(value.startsWith("@")) {
            value = value.replace("@", "");
            value = activity.getString(Integer.parseInt(value));
        }
        return value;
	}

	private String getStringResource(String key) {
        Resources res = activity.getResources();
        // The name is resolved at run time in the app package; an unknown name gives id 0, for
        // which getString throws Resources.NotFoundException.
        return res.getString(res.getIdentifier(key, "string", activity.getPackageName()));
    }

    private void init(AttributeSet attrs) {
		// activity must be set first, since readAttribute and getStringResource both read
		// resources through it.
		activity = (AppCompatActivity)getActivity(); 
		
		String resKey = readAttribute(attrs, "htmlContent");
		// For a key "about", the lookups use "about", "about_type", "about_title" and, for
		// fragments, "about_page_index"; the first three must exist or init throws.
		String typeKey = resKey + "_type";
        String titleKey = resKey + "_title";
        String htmlContent = AppConfig.getInstance().resolveContent(getStringResource(resKey));

        String typeString = getStringResource(typeKey);
        String titleString = getStringResource(titleKey);
		
		hasPage = false;
		url = htmlContent;
		title = titleString;
		
		if("link".equals(typeString)) {
			isLink = true;
			// Links also set hasPage so that onClick acts on them.
			pageIndex = PageRegistry.PageIndex.INFO_INDEX;
			hasPage = true;
		}
		else if("fragment".equals(typeString)) {
			try {
				// valueOf throws for a name that is not a PageIndex constant, and the lookup
				// throws when the resource is missing; either way hasPage stays false and clicks
				// are ignored.
				pageIndex = PageRegistry.PageIndex.valueOf(getStringResource(resKey + "_page_index"));
				hasPage = true;
			} catch(Exception e) {
				hasPage = false;
			}
		}	
	}
	
	public ISOInfoPagePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}

	public ISOInfoPagePreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);	
	}

	public ISOInfoPagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);	
	}

	public ISOInfoPagePreference(Context context) {
		// This constructor skips init, so hasPage stays false and a click does nothing beyond the
		// default.
		super(context);
	}
	
	private void openLink() {
		// The url is the content string resolved in init, handed to whatever app handles
		// ACTION_VIEW for it.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(i);
	}

	/**
	 * pageIndex is a MainActivity page, which lies under this screen: the screen closes, and the
	 * page opens once MainActivity is resumed, as a page cannot be committed while it is stopped.
	 */
	private void openPage() {
		final MainActivity main = MainActivity.getInstance();
		main.getLifecycle().addObserver(new LifecycleEventObserver() {
			@Override
			public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
				if (event == Lifecycle.Event.ON_RESUME) {
					// The observer removes itself on the first resume, so the navigation happens
					// only once.
					source.getLifecycle().removeObserver(this);
					main.navigateToScreen(pageIndex);
				}
			}
		});
		activity.finish();
	}
	
	@Override
    protected void onClick() {
        // The default Preference click handling runs before this preference acts on it.
        super.onClick();

        // A link type opens url with ACTION_VIEW; a fragment type with a valid page index opens
        // that page.
        if(hasPage) {
        	if(isLink)
        		openLink();
        	else
        		openPage();
        }
    }

    /**
     * Returns the Activity behind this preference's context, or null
     */

    public Activity getActivity() {
        Context context = getContext();
        if (context instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        } else if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }
}
