/*
 * Robolectric test that starts the app through the intro, opens two registry pages by name and
 * checks each one's fragment class, toolbar title and the url its web view loaded.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.host.TwitterFragment;

/** The Twitter page and the about pages of the page registry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AboutPagesTest {

    /** Opens the page; returns "class | toolbar title | url loaded by its web view". */
    private static String open(MainActivity main, String page) {
        Fragment f = AppRunner.openPage(main, page);
        WebView web = f.getView().findViewById(R.id.infoWebView);
        String title = ((TextView) main.findViewById(R.id.toolbarText)).getText().toString();
        // The server prefix from the isotoday.server system property is cut out, so the expected
        // paths do not depend on the test host.
        return f.getClass().getSimpleName() + " | " + title + " | "
                + shadowOf(web).getLastLoadedUrl().replace(System.getProperty("isotoday.server"), "");
    }

    @Test
    public void registeredPagesOpen() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        assertEquals(TwitterFragment.class.getSimpleName() + " | Twitter | /web/twitter.html", open(main, "TWITTER_INDEX"));
        // The page named MAIN_ACTIVITY_LAYOUT_INDEX is expected to be AboutFragment, with the app
        // name as title, loading the California ISO page.
        assertEquals("AboutFragment | ISO Today | /web/california_iso.html", open(main, "MAIN_ACTIVITY_LAYOUT_INDEX"));
    }
}
