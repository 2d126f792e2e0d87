/*
 * Thin wrapper over android.util.Log that joins varargs messages. log, d, debug and dump write
 * only when CrashInit.isDebug is true; info and error always write.
 */
package unnamed;

import android.util.Log;

/**
 * 日志输出；调试级别的日志只在 CrashInit 打开调试开关时输出
 */
public class Logger {

    public static void log(String tag, Object... msg) {
        debug(tag, msg);
    }

    public static void d(String tag, Object... msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        if (CrashInit.isDebug()) {
            Log.d(tag, join(msg));
        }
    }

    public static void info(String tag, Object... msg) {
        Log.i(tag, join(msg));
    }

    public static void error(String tag, Object... msg) {
        Log.e(tag, join(msg));
    }

    public static void dump(String tag, Object obj) {
        debug(tag, obj);
    }

    /**
     * Pieces are appended with no separator. For example, join("a", 1, null) gives "a1null", and a
     * null array gives "null".
     */
    private static String join(Object... msg) {
        if (msg == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            sb.append(o);
        }
        return sb.toString();
    }
}
