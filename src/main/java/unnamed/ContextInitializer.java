package unnamed;

import android.app.Application;

/**
 * Keeps the application from attachBaseContext on, before onCreate runs (getApplicationContext()
 * is still null there).
 */
public class ContextInitializer {
    private static Application application;

    public static void attach(Application app) {
        application = app;
    }
}
