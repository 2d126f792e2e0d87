/*
 * Supplies crash-handling settings for CrashConfig: a report mode built from bit flags, the crash
 * directory taken from AppPaths, and a report header of key=value lines giving the time, the app
 * version and the device maker, model and OS release.
 */
package unnamed

import android.os.Build
import com.soldabex.safe.utils.DateFormatUtil
import java.util.Locale

internal class AppCrashConfig : CrashConfig() {
    override fun getReportMode(): Int {
        return reportType
    }

    override fun getCrashDir(): String {
        return AppPaths.crashDir
    }

    override fun buildReportInfo(): String? {
        val time = DateFormatUtil.format(
            DateFormatUtil.Format.yyyyMMddHHmmss,
            System.currentTimeMillis()
        )
        // One key=value per line. Locale.getDefault() governs how %d renders VersionCode.
        return String.format(
            Locale.getDefault(),
            "Time=%s\nPkgName=%s\nVersionName=%s\nVersionCode=%d\nSvnNumber=%s\nManufacturer=%s\nModel=%s\nVersionOS=%s\n",
            time, "com.soldabex.discipline",
            AppVersion.appVersionName,
            AppVersion.appVersionCode, "139151",
            Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE
        )
    }

    override fun reportCrash(
        time: Long,
        extra: String,
        filePath: String?,
        callback: CrashConfig.CrashCallback
    ) {
    }

    companion object {
        /**
         * BitFlags.to(0, 1) ORs the two values, so the mode is 1, and getReportMode returns that
         * same value on every call.
         */
        private val reportType: Int = BitFlags.to(0, 1)
    }
}
