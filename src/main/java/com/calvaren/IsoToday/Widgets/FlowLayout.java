/*
 * Lays children out left to right and wraps to a new row when the next child would pass the
 * available width. onMeasure measures every visible child against the inner width, walks the same
 * wrapping and reports a height ending at the last row. onLayout then repeats that walk over the
 * measured sizes to place each child. TextView, ImageView and LinearLayout children, including
 * their subclasses, are separated by the fixed spacings; any other child uses the margins in its
 * FlowLayoutParams. Children marked GONE take no space in either pass.
 */
package com.calvaren.IsoToday.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/*
Example XML layout:

 <com.calvaren.IsoToday.Widgets.FlowLayout
     android:id="@+id/flow_layout"
     android:layout_width="fill_parent"
     android:layout_height="fill_parent" />
 */
public class FlowLayout extends ViewGroup {

    /**
     * Pixel gaps used after TextView, ImageView and LinearLayout children; for these children the
     * row height also includes verticalSpacing.
     */
    int verticalSpacing = 5;
    int horizontalSpacing = 5;

    public FlowLayout(Context c, AttributeSet attrs) {
        super(c,attrs);
    }

    /**
     * Only FlowLayoutParams pass the check; both passes cast the params of non-spaced children to
     * this type.
     */
    @Override protected boolean checkLayoutParams(LayoutParams p) {
        return (p instanceof FlowLayoutParams);
    }

    /**
     * Default margins are 1 pixel in each direction.
     */
    @Override protected LayoutParams generateDefaultLayoutParams() {
        return new FlowLayoutParams(1, 1);
    }

    /** A child declared in XML gets the default FlowLayoutParams too, so onMeasure can cast it. */
    @Override public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return generateDefaultLayoutParams();
    }

    /**
     * Steps rows and spaces children as onMeasure does (the same running maximum row height and
     * the same spacings), so the children fit the measured height.
     */
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        int y = 0;
        int maxRowHeight = 0;

        boolean newLine;
        // The wrap width here is the full view width r - l, while onMeasure wraps against the
        // width less both paddings.
        int dW = r - l;
        x = getPaddingLeft();
        y = getPaddingTop();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE)
                continue;

            newLine = false;
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            // Must match the three branch types in onMeasure so both passes pick the same spacing
            // for each child.
            boolean spaced = child instanceof TextView || child instanceof ImageView || child instanceof LinearLayout;
            FlowLayoutParams flp = spaced ? null : (FlowLayoutParams) child.getLayoutParams();
            // maxRowHeight is never reset, so each row step is the tallest child seen so far plus
            // its spacing, and the current child counts before the wrap test. For example, heights
            // 20 and 40 on the first row, followed by a 10-high child that wraps, move y by 45
            // with verticalSpacing 5.
            maxRowHeight = Math.max(maxRowHeight, height + (spaced ? verticalSpacing : flp.verticalMargin));

            // The test runs before placement. A child wider than the row therefore wraps even as
            // the first child of a row, leaving that row empty above it.
            if (width + x > dW){
                newLine = true;
            }

            if (newLine) {
                x = getPaddingLeft();
                y += maxRowHeight;
            }
            int l2 = x;
            int t2 = y;
            int r2 = l2 + width;
            int b2 = t2 + height;
            child.layout(l2, t2, r2, b2);


            // The gap is added after each child, so the next wrap test also counts the trailing
            // gap of the previous child.
            x += width + (spaced ? horizontalSpacing : flp.horizontalMargin);
        }

    }

    /**
     * Measures each visible child with an AT_MOST width equal to the inner width and walks the
     * same wrapping as onLayout to find the total row height. The reported width is the spec size
     * less horizontal padding, whatever the children need.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec)-getPaddingLeft()-getPaddingRight();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec)-getPaddingTop()-getPaddingBottom();
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int mW = sizeWidth;
        int mH = sizeHeight;

        int x = 0;
        int y = 0;
        int maxRowHeight = 0;

        boolean newLine;
        int dW = sizeWidth;
        x = getPaddingLeft();
        y = getPaddingTop();
        int childWidthMeasureSpec;
        int childHeightMeasureSpec;

        int cnt  = getChildCount();

        // When the parent caps this view, children may use at most the inner height; under EXACTLY
        // or UNSPECIFIED they get an unbounded height.
        if (modeHeight == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        for (int i = 0; i < cnt; i++) {
            View child = getChildAt(i);
            int width = 0;
            int height = 0;

            if (child.getVisibility() == View.GONE)
                continue;
            // The TextView, ImageView and LinearLayout branches are identical and share the x +=
            // width + horizontalSpacing step after the chain.
            if (child instanceof TextView) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(dW, MeasureSpec.AT_MOST);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                width = child.getMeasuredWidth();

                maxRowHeight = Math.max(maxRowHeight, child.getMeasuredHeight()+verticalSpacing);

                newLine = false;
                if (x + width > dW) {
                    newLine = true;
                }

                if (newLine) {
                    x = getPaddingLeft();
                    y += maxRowHeight;
                }
            }else if (child instanceof ImageView){
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(dW, MeasureSpec.AT_MOST);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                width = child.getMeasuredWidth();

                maxRowHeight = Math.max(maxRowHeight, child.getMeasuredHeight()+verticalSpacing);

                newLine = false;
                if (x + width > dW) {
                    newLine = true;
                }

                if (newLine) {
                    x = getPaddingLeft();
                    y += maxRowHeight;
                }
            }else if (child instanceof LinearLayout){
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(dW, MeasureSpec.AT_MOST);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                width = child.getMeasuredWidth();

                maxRowHeight = Math.max(maxRowHeight, child.getMeasuredHeight()+verticalSpacing);

                newLine = false;
                if (x + width > dW) {
                    newLine = true;
                }

                if (newLine) {
                    x = getPaddingLeft();
                    y += maxRowHeight;
                }
            }
            else {
                // Any other child must carry FlowLayoutParams or this cast throws; its own margins
                // replace the fixed spacings.
                FlowLayoutParams flp = (FlowLayoutParams) child.getLayoutParams();
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(dW, MeasureSpec.AT_MOST);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight() + flp.verticalMargin;
                maxRowHeight = Math.max(maxRowHeight, height);

                newLine = false;
                if (x + width > dW) {
                    newLine = true;
                }

                if (newLine) {
                    x = getPaddingLeft();
                    y += maxRowHeight;
                }

                x += width + flp.horizontalMargin;
                // Skips the shared advance below, which would otherwise add horizontalSpacing on
                // top of the child's margin.
                continue;
            }

            x += width + horizontalSpacing;

        }
        // y starts at the top padding and ends at the top of the last row, so y + maxRowHeight is
        // the content bottom; bottom padding is not added. Under EXACTLY, mH keeps the spec height
        // less vertical padding.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            //The Parent says that we can be as big as we want. Here, we won't be
            //greedy, and although we are allowed to be infinitely big if we want
            //still a smaller height that is big enough would probably be better
            //for usability reasons. At least on small devices, the user wouldn't
            //want the UI to be constantly scrolling.
            mH = y + maxRowHeight;

        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            //The parent says we can be as big as we want, up to specSize.
            //Return the needed size if it's less thatn specSize, otherwise
            //return specSize.
            int desired = y + maxRowHeight;
            // Content taller than the inner height is reported at the inner height.
            mH = desired < mH ? desired : mH;

        }



        setMeasuredDimension(mW,mH);
    }

    /**
     * Per-child gaps in pixels, used only for children that are not a TextView, ImageView or
     * LinearLayout.
     */
    public static class FlowLayoutParams extends LayoutParams {
        public int horizontalMargin;
        public int verticalMargin;
        public FlowLayoutParams(int horizontalMargin, int verticalMargin) {
            // The width and height are set to 0, and this layout never reads them.
            super(0, 0);
            this.horizontalMargin = horizontalMargin;
            this.verticalMargin = verticalMargin;
        }
    }
}
