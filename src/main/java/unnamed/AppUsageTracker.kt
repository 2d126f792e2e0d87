package unnamed

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.util.Pair
import com.soldabex.safe.utils.DateFormatUtil
import java.util.concurrent.TimeUnit

/**
 * Foreground app and today's use times, read from the usage-stats service.
 */
object AppUsageTracker {

    // 最近一次查询事件的时间
    private var lastQueryTime = 0L

    // 当前前台应用及其进入前台的时间
    private var foregroundPackage = ""
    private var foregroundClass = ""
    private var foregroundTime = 0L

    /**
     * 读取上次查询之后的使用事件，更新前台应用
     */
    @JvmStatic
    @Synchronized
    fun refresh() {
        readEvents(AppContext.getContext())
    }

    /**
     * 前台应用的包名和类名；还没有任何记录时为 null
     */
    @JvmStatic
    @Synchronized
    fun getForegroundApp(context: Context): Pair<String, String>? {
        if (foregroundPackage.isEmpty()) {
            readEvents(context)
        }
        if (foregroundPackage.isEmpty()) {
            return null
        }
        return Pair(foregroundPackage, foregroundClass)
    }

    /**
     * Home key: the launcher is now in front; usage events older than this moment no longer
     * replace it.
     */
    @JvmStatic
    @Synchronized
    fun onHomeKey() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val home = AppContext.getContext().packageManager
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo ?: return
        foregroundPackage = home.packageName
        foregroundClass = home.name
        foregroundTime = System.currentTimeMillis()
    }

    @JvmStatic
    @Synchronized
    fun reset() {
        lastQueryTime = 0L
        foregroundPackage = ""
        foregroundClass = ""
        foregroundTime = 0L
    }

    /**
     * Today's foreground time in ms: [0] apps outside the whitelist, [1] whitelisted apps. This
     * app, excluded packages and launchers are not counted.
     */
    @JvmStatic
    fun getUsageDurations(): LongArray {
        val durations = longArrayOf(0L, 0L)
        val context = AppContext.getContext()
        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
                ?: return durations
        val now = System.currentTimeMillis()
        val stats = manager.queryAndAggregateUsageStats(DateFormatUtil.todayStartMillis(), now) ?: return durations
        for ((pkg, usage) in stats) {
            if (pkg == context.packageName || AppFilter.isExcluded(pkg) || LauncherUtils.isLauncher(pkg)) {
                continue
            }
            if (AppWhitelistApiProvider.get().existsApp(pkg)) {
                durations[1] += usage.totalTimeInForeground
            } else {
                durations[0] += usage.totalTimeInForeground
            }
        }
        return durations
    }

    /**
     * The newest "moved to foreground" event since the last query wins. The first query looks one
     * day back.
     */
    private fun readEvents(context: Context) {
        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager? ?: return
        val now = System.currentTimeMillis()
        // 与上次查询重叠两秒，晚写入的事件也能读到
        val from = if (lastQueryTime == 0L) now - TimeUnit.DAYS.toMillis(1) else lastQueryTime - 2000
        val events = manager.queryEvents(from, now) ?: return
        lastQueryTime = now
        val event = UsageEvents.Event()
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND && event.timeStamp >= foregroundTime) {
                foregroundPackage = event.packageName ?: continue
                foregroundClass = event.className ?: ""
                foregroundTime = event.timeStamp
            }
        }
    }
}
