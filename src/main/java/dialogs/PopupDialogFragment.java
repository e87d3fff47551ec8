/*
 * Builds and hosts popup dialogs that embed a controller fragment inside a frame layout. Three
 * factories configure layouts, gravity, offsets and background, link the controller back through
 * setPopup and fix its fragment tag. onCreateView inflates the frame, places the controller into
 * calloutContent through the child fragment manager, shows the title and wires close buttons
 * unless the controller is Modal. onResume then sizes and positions the window. The layout,
 * position and title values are saved as state and read back in onCreate, which also finds the
 * controller again by its tag.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.event.BaseMarketFragment;
import app.host.BaseActivity;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.R;

public class PopupDialogFragment extends BaseDialogFragment {
    public View view;
    public BaseActivity activity;
    private BaseMarketFragment controller;
    public float widthRatio = .9f;
    public float heightRatio = .9f;
    public int gravity;
    protected int offsetX;
    protected int offsetY;
    int backgroundColor;
    public boolean dismissOnTouchOutside;
    public boolean cancelable;
    public boolean isCentered;
    protected int layoutId;
    protected int fullLayoutId;
    protected int backgroundResId;
    /**
     * Factories pass 0 to mean the default slide-up animation; any other value is kept as given.
     */
    protected int animationStyle = -1;
    protected String tag;
    protected String title;
    public boolean fullScreen;

    /**
     * Set only by newCallout.
     */
    boolean isCallout;
    public static PopupDialogFragment newCallout(BaseActivity activity,
                                                 PopupController pc,
                                                 View view,
                                                 View anchorView,
                                                 int layoutId,
                                                 int animationStyle,
                                                 float wRatio,
                                                 float hRatio,
                                                 int backgroundResId){
        PopupDialogFragment frag = new PopupDialogFragment();
        frag.isCallout = true;
        // 0 selects the slide-up style; any other value is used as given.
        frag.animationStyle = animationStyle == 0? R.style.slide_up_from_bottom_dialog_animation : animationStyle;
        frag.controller = pc;
        frag.layoutId = R.layout.popup_frame;
        frag.fullLayoutId = R.layout.popup_frame_full_info;
        frag.backgroundResId = backgroundResId;
        frag.isCentered = false;
        // Touching outside the dialog does not dismiss it; closing goes through the buttons or the
        // controller.
        frag.dismissOnTouchOutside = false; // disable touch out side dismiss
        frag.cancelable = true;
        frag.heightRatio = hRatio;
        frag.widthRatio = wRatio;
        frag.activity = activity;
        Bundle b = new Bundle();
        frag.setArguments(b);

        IsoTodayApp.getInstance().getScreenHeight(activity);
        int screenWidth = IsoTodayApp.getInstance().getScreenWidth(activity);
        int[] loc = {0,0};
        anchorView.getLocationOnScreen(loc);

        // this code is specific to callout.
        frag.setOffsetY(loc[1] - anchorView.getHeight() / 2);
        // With RIGHT gravity, x counts in from the right edge. Screen width 1080, anchor at x 900
        // with width 100, and a triangle width of 20 give 1080 - 900 - 50 - 20 = 110.
        frag.setOffsetX(screenWidth - loc[0] - anchorView.getWidth() / 2 - activity.getResources().getDimensionPixelSize(R.dimen.popup_callout_top_triangle_width));

        frag.gravity =  Gravity.RIGHT | Gravity.TOP;
        // The controller keeps this dialog so its own buttons can dismiss it.
        frag.controller.setPopup(frag);
        // The controller is added under this tag and found again by it after recreation.
        frag.tag = "callout_date";

        return frag;
    }

    public static PopupDialogFragment newSlideOut(BaseActivity activity,
                                                  PopupController pc,
                                                  int gravity,
                                                  int animationStyle,
                                                  float wRatio,
                                                  float hRatio,
                                                  int backgroundResId, String title){
        PopupDialogFragment frag = new PopupDialogFragment();
        frag.title = title;
        frag.animationStyle = animationStyle == 0? R.style.slide_up_from_bottom_dialog_animation : animationStyle;
        frag.controller = pc;
        frag.layoutId = R.layout.popup_frame;
        frag.fullLayoutId = R.layout.slideup_frame;

        frag.backgroundResId = backgroundResId;
        frag.isCentered = false;
        frag.dismissOnTouchOutside = false; // disable touch out side dismiss
        frag.cancelable = true;
        frag.backgroundColor = backgroundResId;
        frag.heightRatio = hRatio;
        frag.widthRatio = wRatio;
        frag.activity = activity;
        Bundle b = new Bundle();
        frag.setArguments(b);

        IsoTodayApp.getInstance().getScreenHeight(activity);
        IsoTodayApp.getInstance().getScreenWidth(activity);
        // Zero offsets leave placement to the gravity alone.
        frag.setOffsetY(0);
        frag.setOffsetX(0);
        frag.gravity =  gravity;
        frag.controller.setPopup(frag);
        frag.tag = "slide_out_date";

        return frag;
    }

    public static PopupDialogFragment newSlideUp(BaseActivity activity,
                                                 PopupController pc,
                                                 int gravity,
                                                 int animationStyle,
                                                 float wRatio,
                                                 float hRatio,
                                                 int backgroundResId, String title){
        PopupDialogFragment frag = new PopupDialogFragment();
        frag.title = title;
        // fullScreen makes applyWindowAttributes use MATCH_PARENT in both directions and skip the
        // offsets and dim amount.
        frag.fullScreen = true;
        frag.animationStyle = animationStyle == 0? R.style.slide_up_from_bottom_dialog_animation : animationStyle;
        frag.controller = pc;
        // Normal screens use the full-display frame; large screens get slideup_frame through
        // inflateLayout.
        frag.layoutId = R.layout.slideup_frame_full_display;
        frag.fullLayoutId = R.layout.slideup_frame;
        frag.backgroundResId = backgroundResId;
        frag.isCentered = false;
        frag.dismissOnTouchOutside = false; // disable touch out side dismiss
        frag.cancelable = true;
        frag.backgroundColor = activity.getResources().getColor(R.color.info_toolbar_background_color);
        frag.heightRatio = hRatio;
        frag.widthRatio = wRatio;
        frag.activity = activity;
        Bundle b = new Bundle();
        frag.setArguments(b);

        getNavigationBarHeight(activity);
        IsoTodayApp.getInstance().getScreenHeight(activity);
        IsoTodayApp.getInstance().getScreenWidth(activity);
        frag.setOffsetY(0);
        frag.setOffsetX(0);
        frag.gravity =  gravity;
        frag.controller.setPopup(frag);
        // Shares its tag with newSlideOut; only one controller is added per dialog, so the lookup
        // on restore still finds it.
        frag.tag = "slide_out_date";

        return frag;
    }

    /**
     * Subtracts the usable display height from the real one; real 2340 and usable 2208 give 132,
     * and equal heights give 0.
     */
    private static int getNavigationBarHeight(BaseActivity parent) {
        DisplayMetrics metrics = new DisplayMetrics();
        parent.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        parent.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }


    /**
     * Called from onResume after the superclass call, so the dialog window already exists.
     */
    private void applyWindowAttributes(){
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Gravity also decides which edges offsetX and offsetY are measured from.
        attributes.gravity = gravity;
        attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        // Full mode ignores offsets because the window fills the screen.
        if (fullScreen){
            // full mode
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        } else {
            // window mode
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.x = this.offsetX;
            attributes.y = this.offsetY;
            window.setAttributes(attributes);
            window.setDimAmount(.5f);
        }

        // A background id of 0 falls back to transparent, so only the inflated frame is visible.
        int backgroundResId = this.backgroundResId != 0? this.backgroundResId : android.R.color.transparent;
        window.setBackgroundDrawableResource(backgroundResId);
    }

    public PopupDialogFragment() {
        super();
    }

    public String getPopupTag() {
        return tag;
    }

    protected View inflateLayout(LayoutInflater inflater, ViewGroup container, int layoutId, int fullLayoutId)   {
        // Large screens get fullLayoutId and all others layoutId; newCallout, for example, uses
        // popup_frame_full_info on large screens.
        return inflater.inflate((IsoTodayApp.getInstance().isLargeScreen() ? fullLayoutId : layoutId),
                                        container, false);

    }

    public void setFullLayoutId(int layoutId) {
        this.fullLayoutId = layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = this.inflateLayout(inflater, container, this.layoutId, this.fullLayoutId);
        // The controller is embedded only when the frame has a calloutContent container; the tag
        // used here is the one onCreate looks up after recreation.
        if (this.view.findViewById(R.id.calloutContent) != null) {
            FragmentTransaction trans =  getChildFragmentManager().beginTransaction();
            trans.replace(R.id.calloutContent, this.controller, this.tag);
            trans.commit();
        }

        View titleControl = this.view.findViewById(R.id.titleControl);
        if (titleControl != null && titleControl instanceof TextView){
            // A null or empty title hides the title view; otherwise the title is rendered as HTML.
            if (this.title == null || this.title.isEmpty()){
                titleControl.setVisibility(View.GONE);
            } else {
                ((TextView)titleControl).setText(Html.fromHtml(this.title));
            }
        }

        // Modal controllers close the dialog through their own handlers; only for other
        // controllers do the frame's cancel and close icons dismiss directly.
        if (!(this.controller instanceof Modal)) {
            //handle btnCancel
            View btnCancel = this.view.findViewById(R.id.btnCancel);
            if (btnCancel != null) {
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }

            View closeIcon = this.view.findViewById(R.id.closeIcon);
            if (closeIcon != null) {
                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        return this.view;
    }

    @Override
    public void onResume() {
        // The window attributes are applied again on every resume, so changes to gravity or
        // offsets take effect the next time the dialog resumes.
        super.onResume();

        applyWindowAttributes();
    }

    /**
     * A dialog recreated by the framework comes back through the no-argument constructor, so the
     * values the factory set are saved here and read back in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The index order here must match the reads in onCreate; fullScreen is stored as 1 or 0.
        outState.putIntArray("popup_values", new int[]{layoutId, fullLayoutId, gravity, offsetX, offsetY, backgroundResId, fullScreen ? 1 : 0});
        outState.putString("popup_tag", tag);
        outState.putString("popup_title", title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring here, before onCreateView, lets the saved layout ids drive inflation of
            // the recreated dialog.
            int[] values = savedInstanceState.getIntArray("popup_values");
            layoutId = values[0];
            fullLayoutId = values[1];
            gravity = values[2];
            offsetX = values[3];
            offsetY = values[4];
            backgroundResId = values[5];
            fullScreen = values[6] == 1;
            tag = savedInstanceState.getString("popup_tag");
            title = savedInstanceState.getString("popup_title");
            // The controller is restored by the child fragment manager under the tag it was added with.
            controller = (BaseMarketFragment) getChildFragmentManager().findFragmentByTag(tag);
            // The restored controller gets this new dialog instance, so its buttons dismiss the
            // dialog now on screen.
            controller.setPopup(this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Adds nothing to the superclass dialog; window settings come later in onResume.
        return super.onCreateDialog(savedInstanceState);
    }
}
