/*
 * Holds an app's label, component, package name and icon, identified by package alone.
 */
package unnamed;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.text.TextUtils;

public class AppInfo {

    public String name;
    public ComponentName cn;
    public String pkg;

    public Bitmap icon;

    @Override
    public boolean equals(Object obj) {
        // Only pkg is compared, so entries with different labels or icons but the same package are
        // equal, as are two entries with null pkg.
        return obj instanceof AppInfo && TextUtils.equals(pkg, ((AppInfo) obj).pkg);
    }

    @Override
    public int hashCode() {
        return pkg == null ? 0 : pkg.hashCode();
    }
}
