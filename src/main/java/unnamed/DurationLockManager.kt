/*
 * Enforces a daily phone-use limit. It stores a limit and two white-list flags in the
 * "setting_duration_lock" preferences, receives usage totals from the stats API listener, and
 * after each save of settings or usage compares total use against the limit. When the limit is
 * reached and the last lock it created is gone or finished, it builds a lock lasting until the end
 * of the current day and hands it to the shared LockTaskManager. Stored usage only changes after
 * registerAppUsage has attached the listener; until then it reads as the last saved values, or
 * zero.
 */
package unnamed

import android.text.TextUtils
import com.soldabex.safe.utils.DateFormatUtil
import java.util.UUID
import java.util.concurrent.TimeUnit

internal class DurationLockManager constructor(private val controller: LockTaskManager) : DurationLockApi {
    companion object {
        private const val SETTING_DURATION_LOCK_TASK_API = "setting_duration_lock"
        private const val SETTING_DURATION = "setting_duration"
        /**
         * Preference key for the uuid of the most recent lock created here. checkLockThreshold
         * uses it so that no second lock is started while that one is still unfinished.
         */
        private const val PREF_NAME_LAST_DURATION_LOCK_ID = "_last_duration_lock_id"

        private const val KEY_EXCLUDE_WHITE_LIST_USE_DURATION = "exclude_white_list_use_duration"
        private const val KEY_WHITE_LIST_USE_DURATION = "white_list_use_duration"

        private const val KEY_COLLECT_WHITE_LIST_USE = "is_collect_white_list"
        private const val KEY_USE_WHITE_LIST = "is_use_white_list"
    }

    private val settings: Preferences = Preferences.getInstance(
            SETTING_DURATION_LOCK_TASK_API)
    private var listener: DurationLockApi.UsageChangeListener? = null

    override fun registerAppUsage() {
        StatsApiHolder.get().setPhoneUseTimeListener(object : StatsApi.PhoneUseTimeListener {
            override fun used(excludeListUse: Long, whiteListUse: Long) {
                saveUsageDurations(excludeListUse, whiteListUse)
                // The listener runs after the save and threshold check, so the info it gets
                // includes the new totals.
                listener?.onUsageChange(getDurationLockInfo())
            }
        })
    }

    override fun getDurationLockInfo(): DurationLockInfo {
        val info = DurationLockInfo()
        info.duration = settings.getLong(SETTING_DURATION, 0)
        info.isCollectWhiteListUsage = isCollectWhiteList()
        info.isUseWhiteList = isUseWhiteList()
        info.use = getTotalUsage()
        // White-list use is reported as 0 when collection is off, matching getTotalUsage, which
        // leaves it out in that case.
        info.setWhiteListUse(if (info.isCollectWhiteListUsage) getWhiteListUsage() else 0)
        return info
    }

    private fun getTotalUsage(): Long {
        val whiteListUse = getWhiteListUsage()
        val excludeListUse = settings.getLong(KEY_EXCLUDE_WHITE_LIST_USE_DURATION, 0)
        // Example: 3,600,000 ms outside the white list plus 600,000 ms inside gives 4,200,000 when
        // collection is on (the default), and 3,600,000 when it is off.
        return if (isCollectWhiteList()) excludeListUse + whiteListUse else excludeListUse
    }

    private fun getWhiteListUsage(): Long {
        return settings.getLong(KEY_WHITE_LIST_USE_DURATION, 0)
    }

    override fun saveDurationSetting(duration: Long, collectWhiteListUse: Boolean, useWhiteList: Boolean) {
        settings.putLong(SETTING_DURATION, duration)
        settings.putBoolean(KEY_COLLECT_WHITE_LIST_USE, collectWhiteListUse)
        settings.putBoolean(KEY_USE_WHITE_LIST, useWhiteList)

        // The check runs right away, so lowering the limit below current use starts a lock
        // immediately.
        checkLockThreshold()
    }

    /**
     * Only the limit and flags are removed. Stored usage and the last lock id stay. The limit then
     * reads 0, which disables locking, and both flags fall back to true.
     */
    override fun reset() {
        settings.remove(SETTING_DURATION)
        settings.remove(KEY_COLLECT_WHITE_LIST_USE)
        settings.remove(KEY_USE_WHITE_LIST)
        Logger.d("DurationLockTaskApi", "reset duration lock setting==")
    }

    override fun setOnUsageChangeListener(listener: DurationLockApi.UsageChangeListener?) {
        this.listener = listener
    }

    private fun saveUsageDurations(excludeListUse: Long, whiteListUse: Long) {
        settings.putLong(KEY_EXCLUDE_WHITE_LIST_USE_DURATION, excludeListUse)
        settings.putLong(KEY_WHITE_LIST_USE_DURATION, whiteListUse)

        checkLockThreshold()
    }

    private fun isUseWhiteList(): Boolean {
        return settings.getBoolean(KEY_USE_WHITE_LIST, true)
    }

    private fun checkLockThreshold() {
        val duration = settings.getLong(SETTING_DURATION, 0)
        val used = getTotalUsage()
        // A limit of 0 means no limit. Example: with a limit of 7,200,000 ms, use of exactly
        // 7,200,000 ms already triggers a lock.
        if (duration != 0L && used >= duration) {
            val lastId = settings.getString(PREF_NAME_LAST_DURATION_LOCK_ID, "")
            if (!TextUtils.isEmpty(lastId)) {
                val lockModel = LockTaskDao.getInstance().find(lastId)
                // A lock that can no longer be found in LockTaskDao counts as ended, so a new one
                // is created.
                if (lockModel != null && !lockModel.isFinished) {
                    return
                }
            }
            createDurationLock()
        }
    }

    private fun createDurationLock() {
        val uuid = UUID.randomUUID().toString()
        val task = LockRecord()
        task.name = "duration_lock"
        // Start is rounded down to a whole second.
        task.start = LockTaskApiImpl.currentSecondMillis()
        // lock until the end of the current day
        task.end = DateFormatUtil.todayStartMillis() + TimeUnit.DAYS.toMillis(1)
        task.actualEndTime = task.end
        task.hasWhiteAppList = isUseWhiteList()
        task.uuid = uuid
        // The id is saved before the controller gets the task, so later checks see it.
        settings.putString(PREF_NAME_LAST_DURATION_LOCK_ID, uuid)
        controller.addDiscipline(task)
    }

    private fun isCollectWhiteList(): Boolean {
        return settings.getBoolean(KEY_COLLECT_WHITE_LIST_USE, true)
    }
}
