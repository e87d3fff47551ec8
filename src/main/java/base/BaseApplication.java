package base;

import android.app.Application;

/**
 * Common base of the app's Application class. IsoTodayApp adds the app-wide state on top of it.
 */
public class BaseApplication extends Application {

    public BaseApplication() {
        super();
    }
}
