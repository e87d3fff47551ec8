/*
 * Covers IntroductionActivity both on first run and on later launches. On first run a splash
 * dialog closes after about two seconds, four pager pages follow, and a dot image per page shows
 * which one is current. Skip hides on the last page and, when pressed, stores
 * HasShownIntroductionScreens, starts MainActivity and finishes the intro. Once that flag is
 * stored, the launcher forwards at once to MainActivity without building its pager.
 */
package com.calvaren.IsoToday.Intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The first-run splash and intro pages, and the later launches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class IntroTest {
    /**
     * Returns the resource id the dot's drawable was created from, which tells the active dot from
     * a plain one.
     */
    static int dot(IntroductionActivity intro, int id) {
        return shadowOf(((ImageView) intro.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * False until the intro has been skipped or completed, since nothing writes the key before
     * then.
     */
    static boolean shown() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("HasShownIntroductionScreens", false);
    }

    @Test
    public void firstRunShowsTheSplashThenFourPagesWithDotsAndSkipOpensMain() throws Exception {
        // The first steps of startThroughIntro are done by hand, so the splash and pages can be
        // checked before anything is tapped.
        AppRunner.freshProcess();
        AppRunner.startServer();
        ActivityController<IntroductionActivity> c = Robolectric.buildActivity(IntroductionActivity.class).setup();
        IntroductionActivity intro = c.get();
        // The splash is the latest dialog shown during setup; 2100 ms of looper time is enough for
        // it to close.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        AppRunner.idle(2100);
        assertFalse(splash.isShowing());

        ViewPager pager = intro.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(R.drawable.ico_dot_active, dot(intro, R.id.imageView0));
        // Jumping to page 2 moves the active dot from imageView0 to imageView2.
        pager.setCurrentItem(2, false);
        AppRunner.settle();
        assertEquals(R.drawable.ico_dot, dot(intro, R.id.imageView0));
        assertEquals(R.drawable.ico_dot_active, dot(intro, R.id.imageView2));
        assertEquals(View.VISIBLE, intro.findViewById(R.id.skipButton).getVisibility());
        // On the last page (index 3 of 4) Skip becomes INVISIBLE, still holding its layout space,
        // and that page's Alerts text is shown.
        pager.setCurrentItem(3, false);
        AppRunner.settle();
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.skipButton).getVisibility());
        assertTrue(AppRunner.texts(pager).contains("Alerts"));

        assertFalse(shown());
        // Pressing Skip starts MainActivity, finishes the intro and stores the flag, all within
        // the click.
        intro.findViewById(R.id.skipButton).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertTrue(shown());
    }

    @Test
    public void getStartedIsRememberedAndALaterLaunchGoesStraightToMain() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        assertTrue(shown());
        main.finish();
        // freshProcess clears only static fields, so the stored flag survives and this launch
        // finishes the intro without a pager.
        AppRunner.freshProcess();
        IntroductionActivity again = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(null, again.findViewById(R.id.pager));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
