package com.soldabex.safe;

import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppPaths;
import unnamed.CrashHandlerInstaller;
import unnamed.AppCrashConfig;
import unnamed.HashUtils;
import unnamed.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A crash in the running app: the handler MainApp installs at start (CrashHandlerInstaller) shows the
 * crash toast, writes one report (device header and cause chain) per message into the crash folder,
 * records it in app_crash_preferences, and skips crashes within 30 s of the last saved one.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /** Thrown by the handler installed before the app's one: it ends the chain before exit(0). */
    private static class ChainEnded extends RuntimeException {
    }

    private Thread.UncaughtExceptionHandler handler;

    /**
     * The handler ends with finishAll, a 1.5 s sleep, the previous handler and exit(0); here the previous
     * handler throws, so the chain ends before exit(0) and the JVM lives on.
     */
    private void crash(Throwable e) {
        try {
            handler.uncaughtException(Thread.currentThread(), e);
            fail("the crash handler did not chain to the previous handler");
        } catch (ChainEnded expected) {
        }
    }

    private static List<File> reports() {
        File[] files = new File(AppPaths.getCrashDir()).listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                list.add(f);
            }
        }
        return list;
    }

    @Test
    public void crashLeavesOneReportPerMessageAndSkipsRepeatsWithin30s() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Installed as MainApp installs it (Bugly, set up later, puts itself first and chains to it),
        // with a previous handler that ends the chain instead of the platform's, which ends the process.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            throw new ChainEnded();
        });
        handler = CrashHandlerInstaller.install(RuntimeEnvironment.getApplication(), new AppCrashConfig());
        Preferences prefs = Preferences.getInstance("app_crash_preferences");
        long before = System.currentTimeMillis();
        crash(new IllegalStateException("boom", new IllegalArgumentException("bad minutes")));

        // the toast comes from its own Looper thread
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("程序异常退出了！", ShadowToast.getTextOfLatestToast());
        List<File> reports = reports();
        assertEquals(1, reports.size());
        String text = new String(Files.readAllBytes(reports.get(0).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("PkgName=com.soldabex.discipline\nVersionName=1.0.5.44\nVersionCode=15\nSvnNumber=139151\n"));
        assertTrue(text, text.contains("IllegalArgumentException: bad minutes"));
        long last = prefs.getLong("app_crash_last_time", 0);
        assertTrue(last >= before);
        assertTrue(prefs.getBoolean("record_" + HashUtils.md5("boom".getBytes()), false));
        JSONObject record = new JSONObject(prefs.getString("item_" + last, ""));
        assertEquals(reports.get(0).getAbsolutePath(), record.getString("filepath"));
        assertEquals("boom", record.getString("detail"));

        // another crash within 30 s: nothing saved, the window is not moved
        crash(new RuntimeException("other"));
        assertEquals(1, reports().size());
        assertEquals(last, prefs.getLong("app_crash_last_time", 0));
        assertFalse(prefs.getBoolean("record_" + HashUtils.md5("other".getBytes()), false));

        // the same message after 30 s: no second file, but the window starts again
        long earlier = System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(31);
        prefs.putLong("app_crash_last_time", earlier);
        crash(new IllegalStateException("boom"));
        assertEquals(1, reports().size());
        assertTrue(prefs.getLong("app_crash_last_time", 0) > earlier);

        // a new message after 30 s: its own report (files are named by the second) and record
        Thread.sleep(1000);
        prefs.putLong("app_crash_last_time", earlier - 1000);
        crash(new RuntimeException("other"));
        assertEquals(2, reports().size());
        assertTrue(prefs.getBoolean("record_" + HashUtils.md5("other".getBytes()), false));
    }
}
