package unnamed;

/**
 * Runs an asset copy when the callback says one is needed; copies of the same asset (by name hash)
 * never run at once.
 */
public class AssetLoader {

    public interface AssetLoaderCallback {
        String getNameHash();

        boolean needsCopy();

        boolean copy();

        void onCopied();
    }

    public static void load(AssetLoaderCallback callback) {
        synchronized (callback.getNameHash().intern()) {
            if (callback.needsCopy() && callback.copy()) {
                callback.onCopied();
            }
        }
    }
}
