/*
 * Starts crash reporting and usage statistics at app startup through the static init method. The
 * current process name is read first, so crash upload can be limited to one process. The
 * statistics service is then given a periodic send strategy, the install channel and activity
 * lifecycle callbacks before it is started. Any exception in these steps is printed and swallowed,
 * so startup goes on without them.
 */
package unnamed

import android.app.Application
import android.os.Process
import android.text.TextUtils
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.stat.StatConfig
import com.tencent.stat.StatReportStrategy
import com.tencent.stat.StatService

class CrashAndStatInit {

    companion object {
        private val instance = CrashAndStatInit()

        /**
         * 初始化崩溃上报及统计组件
         */
        @JvmStatic
        fun init() {
            try {
                val name = ProcessNameUtil.getProcessName(AppContext.getContext(), Process.myPid())
                val strategy = CrashReport.UserStrategy(AppContext.getContext())
                // Crash upload is enabled only in the process named "com.soldabex.discipline";
                // other processes initialize without uploading.
                strategy.setUploadProcess(TextUtils.equals(name, "com.soldabex.discipline"))
                // The false argument is the library's debug flag; the strategy built above carries
                // the upload-process choice.
                CrashReport.initCrashReport(AppContext.getContext(), "BUGLY_APP_ID", false, strategy)
                StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD)
                StatConfig.setInstallChannel(AppVersion.getChannel())
                StatService.registerActivityLifecycleCallbacks(AppContext.getContext() as Application)
                StatService.startStatService(AppContext.getContext(), "MTA_APP_KEY", "3.4.7")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
