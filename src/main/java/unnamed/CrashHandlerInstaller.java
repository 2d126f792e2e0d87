/*
 * Installs a crash handler process-wide: a report writer and a handler share one config, and the
 * handler becomes the default for uncaught exceptions on every thread. A notifier built on the
 * same writer then runs uploadIfOnline.
 */
package unnamed;

import android.content.Context;

/**
 * 崩溃处理类
 */
public class CrashHandlerInstaller {

    /**
     * 创建崩溃处理器并设置为默认的UncaughtExceptionHandler，返回该处理器
     */
    public static Thread.UncaughtExceptionHandler install(Context context, CrashConfig crashConfig) {
        CrashReportWriter crashStore = new CrashReportWriter(crashConfig);
        CrashHandler crashHandler = new CrashHandler(crashConfig,crashStore);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        new CrashNotifier(crashConfig, crashStore).uploadIfOnline(context);
        return crashHandler;
    }

}
