/*
 * Implements LockTaskApi on top of one LockTaskManager shared by the tomato, duration and regular
 * lock managers, so every kind of lock is added and ended through the same controller. Manual and
 * quick locks are built here as LockRecord values with second-aligned start times, while tomato
 * quick locks go to TomatoLockManager. checkLockTaskState loads regular tasks first, then ends an
 * expired current lock or schedules a recheck for an active one. Quick-lock lists and recent
 * choices are stored through LockSettings, and statistics come from LockTaskDao.
 */
package unnamed

import android.content.Intent
import android.text.TextUtils
import com.soldabex.safe.api.locktask.model.QuickLockInfo
import com.soldabex.safe.module.home.ui.NavigationMainActivity
import java.util.UUID
import java.util.concurrent.TimeUnit

class LockTaskApiImpl : LockTaskApi {
    private val controller: LockTaskManager = LockTaskManager()
    private val tomatoLock = TomatoLockManager(controller)
    private val durationLock = DurationLockManager(controller)
    private val regularLock = RegularLockManager(controller)

    companion object {
        // Truncates the current time to a whole second. Example: 12,345 ms becomes 12,000.
        fun currentSecondMillis(): Long {
            val second = TimeUnit.SECONDS.toMillis(1)
            return System.currentTimeMillis() / second * second
        }
    }

    override fun getDurationLock(): DurationLockApi {
        return durationLock
    }

    override fun getRegularLock(): RegularLockApi {
        return regularLock
    }

    /**
     * Whether a new manual lock keeps its white list follows LockSettings.isLockThemeEnabled.
     */
    fun isWhiteListEnabled(): Boolean {
        return LockSettings.isLockThemeEnabled()
    }


    /**
     * Without permission the runnable is dropped and only the guide dialog is shown.
     */
    override fun doLockNeedPermission(runnable: Runnable?) {
        if (GuideApiHolder.get().hasDisciplinePermission()) {
            runnable?.run()
        } else {
            Logger.d(
                "LockTaskApi",
                "permission not setting completed ,start permission guide!"
            )
            GuideApiHolder.get().startPermissionGuideWithDialog()
        }
    }

    /**
     * A matching type name is saved as the recent tomato lock and passed on to TomatoLockManager.
     * Any other type becomes a manual lock, with hourset passed unchanged as the duration that
     * startManualLock adds to the start in milliseconds.
     */
    override fun startQuickDiscipline(quickLockInfo: QuickLockInfo) {
        // type name of the tomato lock
        if (TextUtils.equals("\u756a\u8304\u9501", quickLockInfo.typename)) {
            saveRecentlyTomatoLock(quickLockInfo)
            tomatoLock.setTomatoLockInfo(quickLockInfo.tomatoLockInfo)
        } else {
            startManualLock(quickLockInfo.hourset)
        }
    }

    override fun startManualLock(duration: Long) {
        // Only negative values are rejected. A zero duration produces a lock whose end equals its
        // start.
        if (duration <0){
            Logger.d(
                "LockTaskApi",
                "discipline duration illegal==="
            )
            return
        }

        if (!GuideApiHolder.get().hasDisciplinePermission()) {
            Logger.d(
                "LockTaskApi",
                "permission not setting completed ,start permission guide!"
            )
            GuideApiHolder.get().startPermissionGuideWithDialog()
            return
        }

        // Example: a start of 10,000 ms with a duration of 1,800,000 ms ends at 1,810,000.
        val task = LockRecord()
        task.start = currentSecondMillis()
        task.end = task.start + duration
        task.actualEndTime = task.end
        task.name = "manual_lock"
        task.hasWhiteAppList = isWhiteListEnabled()
        task.uuid = UUID.randomUUID().toString()
        controller.addDiscipline(task)
    }

    override fun saveQuickDisciplineList(quickDisciplineList: List<QuickLockInfo>) {
        LockSettings.saveConvenientList(quickDisciplineList)
    }

    override fun getAllQuickDiscipline(): MutableList<QuickLockInfo> {
        return LockSettings.loadConvenientList()
    }

    /**
     * Returns true only for a current lock that is not expired and that isRecordInDiscipline
     * accepts. An expired lock is ended as a normal, non-forced exit.
     */
    override fun checkLockTaskState(): Boolean {
        regularLock.checkAndLoadRegularTask()
        val discipline = controller.getCurrentDiscipline()
        if (discipline != null) {
            if (controller.isDisciplineExpired(discipline)) {
                discipline.isForceExit = false
                controller.endDiscipline(discipline)
            } else {
                if (controller.isRecordInDiscipline(discipline)) {
                    controller.scheduleRecheck()
                    return true
                }
            }
        }

        return false
    }

    override fun stop(discipline: LockRecord) {
        // Stats tracking stops before the end attempt, whether or not the end succeeds.
        StatsApiHolder.get().stop()
        if (controller.endDiscipline(discipline)) {
            // Navigation happens only when endDiscipline reports a stop. FLAG_ACTIVITY_NEW_TASK
            // is required when starting from a non-activity context.
            AppContext.getContext().startActivity(
                Intent(
                    AppContext.getContext(),
                    NavigationMainActivity::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /**
     * False when there is no current lock.
     */
    override fun inDiscipline(): Boolean {
        getCurrentModel()?.let {
            return controller.isRecordInDiscipline(it)
        }

        return false
    }

    override fun getCurrentModel(): LockRecord? {
        return controller.getCurrentDiscipline()
    }

    override fun getName(): String {
        return "lock_task_api"
    }

    override fun getTodayDisciplineStatisticInfo(): DailyLockStats {
        // Day totals come from the DAO, and the force-exit count is replaced with the LockSettings
        // counter, converted to Int.
        val stat = LockTaskDao.getInstance().getTodayStats()
        stat.todayForceExitTimes = LockSettings.getTodayCount().toInt()
        return stat
    }

    /**
     * For regular lock
     */
    override fun getNextRegularLockModel(): LockRecord? {
        // Regular locks are stored under the name "auto_lock".
        return LockTaskDao.getInstance().getNextTaskByName("auto_lock")
    }

    override fun getNextTomatoLockModel(): LockRecord? {
        return tomatoLock.getTomatoTask()
    }

    override fun saveRecentlyManualLock(info: QuickLockInfo?) {
        LockSettings.saveManualRecent(info)
    }

    override fun getRecentlyManualLock(): QuickLockInfo? {
        return LockSettings.loadManualRecent()
    }

    override fun getCurrentTomatoLockInfo(): QuickLockInfo? {
        return LockSettings.loadTomatoRecent()
    }

    override fun saveRecentlyTomatoLock(info: QuickLockInfo?) {
        LockSettings.saveTomatoRecent(info)
    }
}
