/*
 * Closes a Closeable and swallows any exception it throws, so cleanup needs no try block.
 */
package unnamed;

import java.io.Closeable;

public class IoUtils {

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
