/*
 * Runs the lock-screen task queue. An in-memory set of LockRecord mirrors the DAO's unfinished
 * records, and the record with the earliest start counts as current. addDiscipline stores a
 * record, then either checks it at once or relies on the five-minute polling task from
 * scheduleRecheck. checkCurrentDiscipline locks the screen while now is inside the current window
 * and posts shorter re-checks as its start nears. It also ends the current record once its end has
 * passed. endDiscipline and stopDiscipline save the end time, duration and app usage, mark the
 * record finished and drop it from the set.
 */
package unnamed

import android.text.TextUtils
import com.soldabex.safe.utils.DateFormatUtil
import java.util.Collections
import java.util.concurrent.TimeUnit

internal class LockTaskManager : DisciplineManager {
    /**
     * Becomes true only when the polling task first runs; until then every getCurrentDiscipline
     * call goes through scheduleRecheck again.
     */
    private var initialized = false

    /**
     * Copies are taken with ArrayList(disciplines) before iterating here and in
     * getCurrentDiscipline, because a synchronized set's iterator is not locked on its own.
     */
    private val disciplines: MutableSet<LockRecord> = Collections.synchronizedSet(HashSet<LockRecord>())

    /**
     * 新增锁屏任务
     *
     * @param discipline 锁屏任务记录
     */
    override fun addDiscipline(discipline: LockRecord) {
        // A record needs start >= 0, end > 0 and end >= start; for example, start 100 with end 50
        // is rejected before anything is stored.
        if (discipline.start < 0 || discipline.end <= 0 || discipline.end < discipline.start) {
            Logger.debug(TAG, "discipline time illegal===")
            return
        }
        Logger.info(TAG, "add an ", discipline.name)
        LockTaskDao.instance.replace(discipline)
        // Records are equal by uuid: an edited record replaces the one held.
        disciplines.remove(discipline)
        disciplines.add(discipline)
        // 开始时间比较
        if (discipline.start <= System.currentTimeMillis()) {
            checkCurrentDiscipline()
        } else {
            scheduleRecheck()
        }
    }

    /**
     * 检查当前任务: 处于锁屏时间内则执行锁屏, 即将开始则延时再次检查
     */
    fun checkCurrentDiscipline() {
        // Only the earliest-starting record is examined; later ones are reached once it is stopped
        // and leaves the set.
        val current = getCurrentDiscipline() ?: return
        if (isRecordInDiscipline(current)) {
            lockScreen(current)
        } else {
            val interval = current.start - System.currentTimeMillis()
            if (interval > 0L) {
                Logger.info(TAG, "An lock will execute  at ",
                        DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd_HH_mm_ss2, current.start))
                // Short re-checks are posted only in the last five minutes before start: 4 min
                // away waits 30 s, 2 min waits 20 s, 45 s waits 10 s and 15 s waits 2 s. Starts
                // farther off are left to the polling task.
                if (interval < TimeUnit.MINUTES.toMillis(5)) {
                    val delayTime: Long = when {
                        interval > TimeUnit.MINUTES.toMillis(3) -> TimeUnit.SECONDS.toMillis(30)
                        interval > TimeUnit.MINUTES.toMillis(1) -> TimeUnit.SECONDS.toMillis(20)
                        interval > TimeUnit.SECONDS.toMillis(20) -> TimeUnit.SECONDS.toMillis(10)
                        else -> TimeUnit.SECONDS.toMillis(2)
                    }
                    AppContext.getWorkerHandler().postDelayed({
                        checkCurrentDiscipline()
                    }, delayTime)
                }
            } else if (current.end < System.currentTimeMillis()) {
                current.isForceExit = false
                endDiscipline(current)
            }
        }
    }

    /**
     * 移除锁屏任务
     *
     * @param disciplineId 锁屏任务id
     */
    override fun removeDiscipline(disciplineId: String) {
        Logger.info(TAG, "delete discipline uuid==", disciplineId)
        val record = LockTaskDao.instance.find(disciplineId)
        // A missing or finished record stays in the DAO as it is; either way the in-memory set is
        // rebuilt from the DAO.
        if (record == null || record.isFinished) {
            reloadTaskQueue()
            Logger.debug(TAG, " discipline not found or has finished and reload task queue==")
            return
        }
        LockTaskDao.instance.delete(record)
        reloadTaskQueue()
        Logger.debug(TAG, "delete discipline success and reload task queue==")
    }

    /**
     * 循环校验任务
     */
    fun scheduleRecheck() {
        if (initialized) {
            return
        }
        // 每隔五分钟对任务队列进行一次校验
        PollingManager.getInstance().addTask(TAG, 1, TimeUnit.MINUTES.toSeconds(5),
                Runnable {
                    // Set inside the task, so getCurrentDiscipline keeps calling scheduleRecheck
                    // until the first run.
                    initialized = true
                    LockTaskApiProvider.get().getRegularLock().checkAndLoadRegularTask()
                    checkCurrentDiscipline()
                })
    }

    /**
     * 执行锁屏
     *
     * @param current 当前任务
     */
    private fun lockScreen(current: LockRecord) {
        // Locking needs a logged-in user and the discipline permission. Without the permission the
        // guide dialog opens and isExecute stays false, so verifyDiscipline later treats the
        // record as never executed and deletes it.
        val userApi = UserApi.get()
        if (!userApi.isLogin) {
            Logger.debug(TAG, "lock not  execute user not login! ")
            return
        }
        if (GuideApiHolder.get().hasDisciplinePermission()) {
            // isExecute is the flag verifyDiscipline requires before an unlock is recorded as an
            // ended task.
            current.isExecute = true
            LockTaskDao.instance.replace(getCurrentDiscipline())
            LockScreenApi.get().lock()
            Logger.debug(TAG, "execute screen lock ==")
        } else {
            GuideApiHolder.get().startPermissionGuideWithDialog()
            Logger.debug(TAG, "permission not setting completed ,start permission guide!")
        }
    }

    /**
     * 解锁会停止所有当前正在生效的计划项
     */
    fun endDiscipline(discipline: LockRecord): Boolean {
        // A record that is missing from the DAO, already finished or never executed is not ended,
        // and false is returned. A forced exit of a tomato round still deletes the later rounds.
        if (!verifyDiscipline(discipline)) {
            if (discipline.isForceExit && discipline.name == "tomato_lock") {
                stopTomatoLock(discipline)
            }
            return false
        }
        val actualEndTime = System.currentTimeMillis()
        // Forced exit: this record is stopped with now as its actual end. Then, on a pool thread,
        // every other record whose window contains now is stopped with the same time.
        if (discipline.isForceExit) {
            LockSettings.countTodayAndPrune()
            discipline.actualEndTime = actualEndTime
            stopDiscipline(discipline, true)
            if (discipline.name == "tomato_lock") {
                stopTomatoLock(discipline)
            }
            ThreadPoolManager.getDefault().execute {
                // 遍历副本, stopDiscipline 会从任务队列中移除任务
                for (record in ArrayList(disciplines)) {
                    if (isRecordInDiscipline(record)) {
                        record.actualEndTime = actualEndTime
                        stopDiscipline(record, true)
                    }
                }
            }
        } else {
            // Normal end: the planned end becomes the actual end, then the next earliest record is
            // examined. A live one is checked again; an expired one is ended recursively as a
            // non-forced exit.
            discipline.actualEndTime = discipline.end
            stopDiscipline(discipline, false)
            val currentLockDiscipline = getCurrentDiscipline()
            if (currentLockDiscipline != null) {
                if (!isDisciplineExpired(currentLockDiscipline)) {
                    checkCurrentDiscipline()
                    // Returns false when the next record's window already contains now, so the
                    // screen stays locked.
                    return !isRecordInDiscipline(currentLockDiscipline)
                } else {
                    currentLockDiscipline.isForceExit = false
                    endDiscipline(currentLockDiscipline)
                }
            }
        }
        return true
    }

    /**
     * 任务停止后更新锁屏任务主动退出时间，状态，并记录锁屏期间日志，以供统计
     *
     * @param discipline 锁屏任务
     * @param isForceExit 是否强制退出锁屏任务
     */
    fun stopDiscipline(discipline: LockRecord, isForceExit: Boolean) {
        Logger.info(TAG, "stop ", discipline.name, " uuid ", discipline.uuid,
                " and save to db isForceExit:: ", isForceExit)
        // A record that has not started yet is deleted rather than finished; removeDiscipline also
        // reloads the queue.
        if (discipline.start >= System.currentTimeMillis()) {
            removeDiscipline(discipline.uuid)
            Logger.info("discipline un start ,remove it")
            return
        }
        // Only a forced exit resets the duration lock or deactivates the regular item behind an
        // auto_lock record.
        if (isForceExit) {
            when (discipline.name) {
                "duration_lock" -> LockTaskApiProvider.get().getDurationLock().reset()
                "auto_lock" -> stopRegularLock(discipline.uuid)
            }
        }
        discipline.isForceExit = isForceExit
        discipline.isFinished = true
        // Duration is actualEndTime minus start, floored at 0: start 1000 and actual end 4000 give
        // 3000, and an actual end before start gives 0.
        discipline.duration = if (discipline.actualEndTime > discipline.start) discipline.actualEndTime - discipline.start else 0
        // App usage is collected for the span from start to the actual end and saved with the
        // record.
        discipline.usageList = StatsApiHolder.get().getUsageList(discipline.start, discipline.actualEndTime)
        LockTaskDao.instance.replace(discipline)
        disciplines.remove(discipline)
    }

    /**
     * 强制退出番茄锁时删除其后续的番茄锁任务
     */
    private fun stopTomatoLock(discipline: LockRecord) {
        // Tomato uuids are id#baseTime#total#index; any other shape is ignored. prefixId keeps
        // everything up to the last "#", so "a#100#12#1" gives "a#100#12#", and the later rounds
        // become "a#100#12#2" .. "a#100#12#12".
        val idList = discipline.uuid.split("#")
        val prefixId = discipline.uuid.substring(0, discipline.uuid.lastIndexOf("#") + 1)
        if (idList.size == 4) {
            val tomatoTotal = idList[2].toInt()
            val tomatoIndex = idList[3].toInt()
            for (item in tomatoIndex + 1..tomatoTotal) {
                // A bare record holding only uuid and name identifies each later round to the set
                // and the DAO.
                val record = LockRecord()
                record.uuid = prefixId + item
                record.name = "tomato_lock"
                Logger.info(TAG, "delete tomato lock task  uuid==", record.uuid)
                disciplines.remove(record)
                LockTaskDao.instance.delete(record)
            }
            // Reloaded once after all later rounds are deleted, so the current record is chosen
            // again from the DAO.
            reloadTaskQueue()
            Logger.debug(TAG, "force stop  tomato lock  success and reload task queue==")
        }
    }

    /**
     * 校验锁屏任务是否可执行
     *
     * @param discipline 锁屏任务
     * @return 是否可执行结果
     */
    private fun verifyDiscipline(discipline: LockRecord): Boolean {
        // The stored copy is checked, not the passed object, so its flags come from the DAO.
        val item = LockTaskDao.instance.find(discipline.uuid)
        if (item == null) {
            Logger.debug(TAG, "verify discipline , db not exist")
            return false
        }
        if (item.isFinished) {
            Logger.debug(TAG, "verify discipline , state finish")
            return false
        }
        // A record that never reached lockScreen is dropped from memory and deleted from the DAO.
        if (!item.isExecute) {
            disciplines.remove(item)
            LockTaskDao.instance.delete(item)
            Logger.debug(TAG, "verify discipline , item not execute  remove it")
            return false
        }
        return true
    }

    /**
     * The regular item id is the part of the task uuid before the first "#": "item#day" gives
     * "item". A uuid with no "#", or nothing before it, deactivates nothing.
     */
    fun stopRegularLock(taskId: String) {
        val i = taskId.indexOf("#")
        if (i == -1) {
            return
        }
        val itemId = taskId.substring(0, i)
        Logger.info(TAG, "handle regular lock force exit active state  itemId==", itemId)
        if (!TextUtils.isEmpty(itemId)) {
            RegularLockDao.get().deactivateById(itemId)
        }
    }

    /**
     * 重新加载任务队列
     *
     */
    override fun reloadTaskQueue() {
        // Clearing the set makes getCurrentDiscipline refill it from the DAO's unfinished tasks
        // before the check runs.
        disciplines.clear()
        getCurrentDiscipline()
        checkCurrentDiscipline()
    }

    /**
     * 从锁屏任务队列中获取当前任务
     *
     * @return 当前锁屏任务
     */
    override fun getCurrentDiscipline(): LockRecord? {
        if (!initialized) {
            scheduleRecheck()
        }
        val tasks: List<LockRecord>?
        if (disciplines.isEmpty()) {
            tasks = LockTaskDao.instance.unfinishedTasks
            if (tasks != null && !tasks.isEmpty()) {
                disciplines.addAll(tasks)
            }
        }
        if (disciplines.isEmpty()) {
            return null
        }
        // The copy is sorted by start ascending: starts 300, 100 and 200 yield the record starting
        // at 100.
        val temp = ArrayList<LockRecord>(disciplines)
        if (temp.size > 1) {
            // 按开始时间排序
            temp.sortWith(TaskStartComparator())
        }
        return temp[0]
    }

    /**
     * Null counts as expired. Otherwise a record is expired only when now is past its end and it
     * is not finished, so a finished record is never expired.
     */
    fun isDisciplineExpired(lockRecord: LockRecord?): Boolean {
        return if (lockRecord == null) {
            true
        } else !(System.currentTimeMillis() <= lockRecord.end || lockRecord.isFinished)
    }

    /**
     * 判断当前时间是否在锁屏时间内
     */
    override fun isRecordInDiscipline(record: LockRecord?): Boolean {
        if (record == null) {
            return false
        }
        val current = System.currentTimeMillis()
        // The bounds are strict: at exactly start or exactly end, the record is not in force.
        return current > record.start && current < record.end
    }


    private class TaskStartComparator : Comparator<LockRecord> {
        override fun compare(lhs: LockRecord, rhs: LockRecord): Int {
            return compareValues(lhs.start, rhs.start)
        }
    }

    companion object {
        private const val TAG = "LockTaskApi"
    }
}
