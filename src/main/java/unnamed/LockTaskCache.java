package unnamed;

import android.util.SparseArray;

public class LockTaskCache {

    private static final Object lock = new Object();
    private static SparseArray<String> cache;

    public static void clearCache() {
        CrashAndStatInit.init();
    }
}
