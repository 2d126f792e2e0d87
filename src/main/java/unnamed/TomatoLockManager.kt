/*
 * Turns a tomato lock setting into repeatTimes consecutive lock records, each passed to the
 * DisciplineManager, which stores and schedules it. getTomatoTask reads the next tomato record
 * from the DAO.
 */
package unnamed

import com.soldabex.safe.api.locktask.model.TomatoLockInfo
import com.soldabex.safe.utils.DateFormatUtil

internal class TomatoLockManager(private val lockController: DisciplineManager) {
    private var tomatoLockInfo: TomatoLockInfo? = null

    fun setTomatoLockInfo(tomatoInfo: TomatoLockInfo) {
        this.tomatoLockInfo = tomatoInfo
        addTomatoTasks(tomatoInfo)
    }

    private fun addTomatoTasks(info: TomatoLockInfo) {
        val baseTime = LockTaskApiImpl.currentSecondMillis()
        Logger.info("TomatoLock", "tomato setting info ==\n", info.toJson())
        for (index in 1..info.repeatTimes) {
            val record = LockRecord()
            record.name = "tomato_lock"
            // The uuid shape id#baseTime#total#index is what stopTomatoLock parses to delete later
            // rounds.
            record.uuid = info.id + "#" + baseTime + "#" + info.repeatTimes + "#" + index
            // Round n starts (n-1)*(duration+restDuration) ms after baseTime: with 1500000 and
            // 300000, round 3 starts at base+3600000 and ends 1500000 later.
            record.start = baseTime + (index - 1) * (info.duration + info.restDuration)
            record.end = record.start + info.duration
            record.actualEndTime = record.end
            record.hasWhiteAppList = LockSettings.isLockThemeEnabled()
            Logger.info("TomatoLock", "tomato lock task info ==\n", "uuid:", record.uuid, "\n",
                    "start time:", DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd_HH_mm_ss, record.start), "\n",
                    "end time:", DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd_HH_mm_ss, record.end), "\n")
            lockController.addDiscipline(record)
        }
    }

    fun getTomatoTask(): LockRecord? {
        lockController.isRecordInDiscipline(lockController.getCurrentDiscipline())
        return LockTaskDao.instance.getNextTaskByName("tomato_lock")
    }
}
