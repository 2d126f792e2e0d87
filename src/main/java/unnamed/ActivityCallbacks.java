/*
 * Listener contract for activity resume and pause events forwarded by ActivityStackManager.
 */
package unnamed;

import android.app.Activity;

public interface ActivityCallbacks {
    void onActivityResumed(Activity activity);
    void onActivityPaused(Activity activity);
}
