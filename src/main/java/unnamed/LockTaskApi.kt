package unnamed

import com.soldabex.safe.api.locktask.model.QuickLockInfo

/**
 * 锁屏相关
 */
interface LockTaskApi : NamedApi {

    /**
     * save record
     * today add discipline if discipline  record
     * else stop record and discipline
     */
    fun stop(record: LockRecord)

    /**
     * before start lock check permission
     */
    fun doLockNeedPermission(runnable: Runnable?)

    /**
     * get current discipline detail
     */
    fun getCurrentModel(): LockRecord?

    /**
     * check current state is in discipline
     * @return true in discipline
     */
    fun inDiscipline(): Boolean

    /**
     * Both next-lock lookups may return null, so callers must check before using the record.
     */
    fun getNextRegularLockModel(): LockRecord?

    fun getNextTomatoLockModel(): LockRecord?

    /**
     * get today stats info
     */
    fun getTodayDisciplineStatisticInfo(): DailyLockStats

    /**
     * start disciplineModel
     */
    fun startQuickDiscipline(info: QuickLockInfo)

    /**
     * 保存快速锁的model数据
     */
    fun saveQuickDisciplineList(list: List<QuickLockInfo>)

    /**
     * return all quick lock info list
     */
    /**
     * 获取全部的快速锁
     */
    fun getAllQuickDiscipline(): MutableList<QuickLockInfo>

    /**
     * 最近一个番茄锁
     */
    fun saveRecentlyTomatoLock(lockInfo: QuickLockInfo?)

    /**
     * The tomato and manual lock lookups return null-able info; check before use.
     */
    fun getCurrentTomatoLockInfo(): QuickLockInfo?

    fun startManualLock(duration: Long)

    fun saveRecentlyManualLock(info: QuickLockInfo?)

    fun getRecentlyManualLock(): QuickLockInfo?

    /**
     * check discipline state
     */
    fun checkLockTaskState(): Boolean

    /**
     * 定时锁问题
     */
    fun getRegularLock(): RegularLockApi

    /**
     * 时长锁
     */
    fun getDurationLock(): DurationLockApi
}
