/*
 * FrameLayout that shows a caption and a metric value. It inflates a tablet layout when the app
 * reports a large screen and a phone layout otherwise. The caption and metric TextViews are looked
 * up on first use and cached, so setters and getters can be called in any order after
 * construction. The tag and id overrides only pass through to View.
 */
package com.calvaren.IsoToday.Widgets;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.R;

public class ISOMetricConstraintLayout extends FrameLayout {

    boolean usePhoneLayout;
    int imageResourceId;

    TextView captionView;
    TextView metricView;
    Context context;
    AttributeSet attributes;



    private void inflateLayout( Context c, AttributeSet attrs) {
        this.context = c;
        this.attributes = attrs;

        // The app's screen-size choice picks the phone or the tablet layout.
        usePhoneLayout = !IsoTodayApp.getInstance().isLargeScreen();
        // The layout is chosen once, at construction; a later change in the app's screen flag does
        // not swap it.
        View.inflate(c, (!usePhoneLayout)?R.layout.iso_metric_constraint_layout_tablet_layout:R.layout.iso_metric_constraint_layout_layout,this);
    }

    @Override
    public Object getTag() {
        return super.getTag();
    }

    public void setCaption(Spanned string) {
        // If the inflated layout has no metricCaption view, the lookup stays null and the setter
        // does nothing.
        if (captionView == null)
            captionView = findViewById(R.id.metricCaption);
        if (captionView != null)
            captionView.setText(string);
    }

    public void setMetric(Spanned string) {
        if (metricView == null)
            metricView = findViewById(R.id.statValue);
        // Unlike the String overload, this one needs statValue to exist in the inflated layout.
        metricView.setText(string);
    }

    @Override
    public void setTag(int key, final Object tag) {
        super.setTag(key, tag);
    }

    @Override
    public Object getTag(int key) {
        return super.getTag(key);
    }

    public void setCaption(String string) {
        if (captionView == null)
            captionView = findViewById(R.id.metricCaption);
        if (captionView != null)
            captionView.setText(string);
    }

    public void setMetric(String string) {
        if (metricView == null)
            metricView = findViewById(R.id.statValue);
        if (metricView != null)
            metricView.setText(string);
    }

    @Override
    public void setTag(final Object tag) {
        super.setTag(tag);
    }

    public ISOMetricConstraintLayout(Context c, AttributeSet attrs) {
        super(c, attrs);
        inflateLayout(c, attrs);
    }

    /**
     * Unchecked cast with T chosen by the caller; the caption view must exist, since getText is
     * called on it without a check.
     */
    public <T> T getCaption() {
        if (captionView == null)
            captionView = findViewById(R.id.metricCaption);
        return (T) captionView.getText();
    }

    public int getId() {
        return super.getId();
    }

    public int getImageResourceID() {
        return imageResourceId;
    }

    public <T> T getMetric() {
        if (metricView == null)
            metricView = findViewById(R.id.statValue);
        return (T) metricView.getText();
    }



    public void setId(final int id) {
        super.setId(id);
    }


    public void setImageResourceID(int imageResourceID) {
        this.imageResourceId = imageResourceID;
    }


}
