/*
 * Starts statistics by delegating to CrashAndStatInit.init().
 */
package unnamed;

import android.util.SparseArray;

public class StatisticsInit {

    private static final Object lock = new Object();
    private static SparseArray<String> cache;

    public static void init() {
        CrashAndStatInit.init();
    }
}
