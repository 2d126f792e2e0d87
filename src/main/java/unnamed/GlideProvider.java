package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideProvider {
    public static GlideRequests getRequestManager(Context context) {
        // The result is cast to GlideRequests; any other returned type throws
        // ClassCastException here.
        return (GlideRequests) Glide.with(context);
    }
}
