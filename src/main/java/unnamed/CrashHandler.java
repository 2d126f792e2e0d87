/*
 * Receives uncaught exceptions. It starts a toast on a separate thread. When save mode is on, it
 * writes the crash text to a file and records it. It then finishes all activities, pauses, chains
 * to the earlier handler and exits. A crash within 30 seconds of the last recorded crash time is
 * neither logged nor saved. A crash whose message already has a marker in CrashPrefs is logged,
 * but no file or record is written for it.
 */
package unnamed;

import android.os.Looper;
import android.widget.Toast;

import com.soldabex.safe.utils.DateFormatUtil;

import java.util.concurrent.TimeUnit;

/**
 * Saves a crash report, closes all activities, then passes the crash to the previously installed
 * handler and exits.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    private CrashConfig config;
    private CrashReportWriter store;
    /**
     * This is captured when the handler is constructed, so it holds whichever default handler was
     * installed at that moment.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    CrashHandler(CrashConfig config, CrashReportWriter store) {
        this.config = config;
        this.store = store;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The toast runs on its own thread, which prepares a Looper itself in showCrashToast, so
        // it does not depend on the crashing thread.
        new Thread(this::showCrashToast).start();
        if (config.isSaveEnabled()) {
            long crashTime = System.currentTimeMillis();
            // Example: last crash at 100000 ms and this one at 120000 ms give 20000. That is not
            // over 30000, so nothing is logged or saved and the stored time stays at 100000.
            if (Math.abs(crashTime - CrashPrefs.getLastCrashTime()) > TimeUnit.SECONDS.toMillis(30)) {
                // The exception message is the key for skipping repeats. A null or empty message
                // never counts as recorded, so such crashes are always saved.
                String eventTag = e.getLocalizedMessage();
                String crashDetail = CrashLogs.buildCrashText(config.buildReportInfo(), e);
                Logger.error("crash", crashDetail);

                if (!CrashPrefs.hasRecord(eventTag)) {
                    String formatDate = DateFormatUtil.format(DateFormatUtil.Format.yyyyMMddHHmmss, crashTime);
                    String filePath = CrashLogs.writeLogFile(config.getCrashDir(), formatDate + ".txt", crashDetail);
                    // writeLogFile returns an empty string when storage is unmounted or writing
                    // fails, so a record is added only for a file that was written.
                    if (!ObjectUtils.isEmpty(filePath)) {
                        store.addRecord(crashTime, eventTag, filePath);
                    }
                }
                // This is stored even when the message was already recorded, so a repeat crash
                // still restarts the 30-second window.
                CrashPrefs.setLastCrashTime(crashTime);
            }
        } else {
            e.printStackTrace();
        }

        try {
            ActivityStackManager.getInstance().finishAll();
            // The 1.5-second pause gives the toast thread time to run before the earlier handler
            // and System.exit end the process.
            Thread.sleep(1500);
            // Chained last: the platform handler ends the process.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
            System.exit(0);
        } catch (InterruptedException interruptedException) {
        }
    }

    private void showCrashToast() {
        Looper.prepare();
        Toast.makeText(AppContext.getContext(), config.getCrashMessage(), Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
