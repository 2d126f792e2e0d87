package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.text.TextUtils
import com.soldabex.safe.utils.DateFormatUtil

/**
 * Observer changes and activity checks arrive as messages, so they run in order on the given
 * looper.
 */
class ForegroundTracker(looper: Looper) : Handler(looper) {

    companion object {
        const val MSG_ACTIVITY_CHANGED = 2
        private const val MSG_CHECK_APP = 3
        const val MSG_ADD_OBSERVER = 6
        const val MSG_REMOVE_OBSERVER = 7
    }

    // 上次最前台的应用包名和类名
    private var lastPackageName = ""
    private var lastClassName: String? = null

    // 所有的监听者
    private val observers = ArrayList<StatsApi.ActivityChangeListener>()

    // 当前使用统计的记录
    private val usageRecord = UsageRecord()

    // 缓存一些应用信息
    private val prefs = Preferences.getInstance("setting_stats")

    fun reset() {
        // Drops every queued message, including pending observer add/remove requests, before the
        // saved state is cleared.
        removeCallbacksAndMessages(null)
        lastPackageName = ""
        lastClassName = ""
        with(usageRecord) {
            packageName = ""
            beginTime = 0
            endTime = 0
        }
    }

    override fun handleMessage(message: Message) {
        super.handleMessage(message)
        // Any failure, including a wrong obj type, is logged so the handler thread keeps running.
        try {
            when (message.what) {
                MSG_CHECK_APP, MSG_ACTIVITY_CHANGED -> {
                    checkCurrentActivity()
                }
                MSG_ADD_OBSERVER -> {
                    addObserver(message.obj as StatsApi.ActivityChangeListener)
                }
                MSG_REMOVE_OBSERVER -> {
                    removeObserver(message.obj as StatsApi.ActivityChangeListener)
                }
                else -> {

                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun checkCurrentActivity() {

        val appPkg = StatsApiHolder.get().getCurrentPackageName()
        val currActivity = StatsApiHolder.get().getCurrentClassName()

        // Same package and class as last time: no notification and no record change.
        if (TextUtils.equals(appPkg, lastPackageName) && TextUtils.equals(currActivity, lastClassName)) {
            return
        }

        notifyObservers(appPkg, currActivity)

        val currTime = System.currentTimeMillis()
        // First activity since start or reset: open a record without saving anything.
        if (TextUtils.isEmpty(usageRecord.packageName)) {
            with(usageRecord) {
                packageName = appPkg
                beginTime = currTime
            }
        } else if (!TextUtils.equals(usageRecord.packageName, appPkg)) {
            // 保存前一个
            val lastPackage = usageRecord.packageName
            if(isTrackable(lastPackage)) {
                // A record that began before todayBeginTime and ends after it is stored as two
                // rows. With todayBeginTime 1000, begin 900 and now 1200: rows 900 to 999 and 1000
                // to 1200.
                val todayBeginTime = DateFormatUtil.todayStartMillis()
                // 处理跨天的时候
                if (usageRecord.beginTime < todayBeginTime && currTime > todayBeginTime) {
                    with(usageRecord) {
                        endTime = todayBeginTime - 1
                    }
                    AppUsageTable.createTableIfNeeded().insert(usageRecord)
                    with(usageRecord) {
                        beginTime = todayBeginTime
                        endTime = currTime
                    }
                } else {
                    with(usageRecord) {
                        endTime = currTime
                    }
                }
                AppUsageTable.createTableIfNeeded().insert(usageRecord)
            }

            // 处理新
            with(usageRecord) {
                // The record is reopened for the new package from this moment, whether or not the
                // previous one was saved.
                packageName = appPkg
                beginTime = currTime
            }
        }
        // Remembered even for untrackable apps, so the next identical poll returns early.
        lastClassName = currActivity
        lastPackageName = appPkg
    }


    /**
     * Empty names, the fixed package below and excluded packages are never recorded. Otherwise the
     * answer is cached in prefs per package, so the launcher lookup runs once per package.
     */
    private fun isTrackable(pkg: String): Boolean {
        if (TextUtils.isEmpty(pkg)
                || TextUtils.equals(pkg, "com.soldabex.discipline")
                || AppFilter.isExcluded(pkg)) {
            return false
        }

        if (prefs.contains(pkg)) {
            return prefs.getBoolean(pkg, true)
        }

        val activities = LauncherAppsAdapter.getInstance().getActivityList(pkg, Process.myUserHandle())
        // A null activity list is cached the same as an empty one.
        return if (activities == null) {
            prefs.putBoolean(pkg, false)
            false
        } else {
            prefs.putBoolean(pkg, activities.size > 0)
            activities.size > 0
        }
    }

    private fun notifyObservers(packageName: String, className: String) {

        if (observers.isEmpty()) {
            return
        }

        for (listener in observers) {
            // A failing listener is logged and the rest are still notified.
            try {
                listener.onActivityChanged(packageName, className)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun addObserver(listener: StatsApi.ActivityChangeListener) {
        // Adding the same listener twice keeps one entry.
        if (!observers.contains(listener)) {
            observers.add(listener)
        }
    }

    private fun removeObserver(listener: StatsApi.ActivityChangeListener) {
        observers.remove(listener)
    }
}
