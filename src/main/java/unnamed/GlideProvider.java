package unnamed;

import android.content.Context;

public final class GlideProvider {
    public static ImageRequestManager getRequestManager(Context context) {
        // The result is cast to ImageRequestManager; any other returned type throws
        // ClassCastException here.
        return (ImageRequestManager) ImageLoader.requestManagerFor(context);
    }
}
