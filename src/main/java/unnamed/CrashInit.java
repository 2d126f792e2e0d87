/*
 * Keeps debug and trace switches and a log directory in static fields, shared by the whole
 * process.
 */
package unnamed;

/**
 * 日志与跟踪的开关，以及跟踪日志的目录
 */
public class CrashInit {
    private static boolean debug;
    private static boolean trace;
    private static String traceDir;

    public static void configure(boolean debugEnabled, boolean traceEnabled) {
        debug = debugEnabled;
        trace = traceEnabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setTraceDir(String dir) {
        traceDir = dir;
    }

    /**
     * Returns null until setTraceDir is called.
     */
    public static String getLogDir() {
        return traceDir;
    }
}
