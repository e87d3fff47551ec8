/*
 * Runs AppRunner's full launch path (static singletons cleared, the loopback data server, the
 * splash and intro, then MainActivity) and reads Home's visible text to find a stub event and the
 * area listed under it.
 */
package com.calvaren.IsoToday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.home.HomeFragment;

/** The app starts as the start command starts it and Home shows the stub data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStartTest {
    @Test
    public void startsThroughTheIntroOnHomeWithTheStubEvents() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        assertTrue(main.getActiveFragment() instanceof HomeFragment);
        View home = main.getActiveFragment().getView();
        // Home's data arrives after start, so the main looper is pumped until the event title
        // shows or ten seconds pass.
        assertTrue(AppRunner.waitFor(() -> AppRunner.texts(home).contains("Restricted Maintenance Operations")));
        List<String> texts = AppRunner.texts(home.findViewById(R.id.statusCards));
        // texts lists the shown TextViews in layout order, so the entry right after the event
        // title is the line laid out below it.
        assertEquals("CAISO Balancing Area", texts.get(texts.indexOf("Restricted Maintenance Operations") + 1));
    }
}
