/*
 * Callback through which the lock view reports clicks and app launch requests.
 */
package unnamed;

import android.view.View;

public interface LockViewCallback {

    void onViewClick(View view);

    void onAppStart(AppInfo info);
}
