package com.calvaren.IsoToday;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): mvn -B -ntp test -Dtest=StartApp [-Dpage=PAGE_INDEX_NAME]
 * Starts the app as a user does, prints the page title and the texts on screen and writes
 * target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        Activity shown = main;
        String page = System.getProperty("page");
        if (page != null && page.length() > 0) {
            Fragment fragment = AppRunner.openPage(main, page);
            System.out.println("== Page " + page + " (" + (fragment == null ? "none" : fragment.getClass().getName()) + ")");
        }
        android.widget.TextView title = shown.findViewById(R.id.toolbarText);
        System.out.println("== Title: " + (title == null ? "" : title.getText()));
        System.out.println("== Texts on screen:");
        for (String text : AppRunner.texts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text.replace('\n', ' '));
        }
        for (String url : AppRunner.webUrls(shown.getWindow().getDecorView())) {
            System.out.println("== Web view " + url);
        }
        File png = new File("target/screen.png");
        AppRunner.writePng(shown, png);
        System.out.println("== Window drawn to " + png.getAbsolutePath());
    }
}
