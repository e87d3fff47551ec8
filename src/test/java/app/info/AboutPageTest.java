/*
 * Opens the ABOUT_ISO_TODAY page and checks its toolbar title and the lines of its build details
 * text against the Robolectric device values. The checks run once under the class's phone-sized
 * configuration and once under an xlarge landscape one.
 */
package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.calvaren.IsoToday.AppRunner;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The About ISO Today page (application details). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AboutPageTest {

    @Test
    public void showsDeviceBuildVersionAndPermissions() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        View page = AppRunner.openPage(main, "ABOUT_ISO_TODAY").getView();
        assertEquals("Application details", ((TextView) main.findViewById(R.id.toolbarText)).getText().toString());
        String details = ((TextView) page.findViewById(R.id.buildNumberText)).getText().toString();
        // Each row is matched as a substring, so line order and any other lines do not matter.
        // Hardware Accelerated is checked only up to its label, which leaves its value open.
        for (String row : new String[]{"Display: " + Build.DISPLAY, "Brand: " + Build.BRAND, "Model: " + Build.MODEL,
                "Display Size: normal", "Hardware Accelerated: ", "java.version: " + System.getProperty("java.version"),
                "Version: 1.0", "Permissions: \n", "   android.permission.INTERNET: requested",
                "   android.permission.POST_NOTIFICATIONS: requested"}) {
            // The row itself is the failure message, so a failure names the missing line.
            assertTrue(row, details.contains(row));
        }
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aTabletShowsItsSizeClass() throws Exception {
        MainActivity main = AppRunner.startThroughIntro();
        View page = AppRunner.openPage(main, "ABOUT_ISO_TODAY").getView();
        String details = ((TextView) page.findViewById(R.id.buildNumberText)).getText().toString();
        assertTrue(details, details.contains("Display Size: xlarge"));
    }
}
