/*
 * Turns stored regular lock items, each with start and end clock times, into lock records for
 * today and hands them to the DisciplineManager. A record's uuid is the item id plus today's date,
 * so each item maps to one uuid per day. Adding or modifying an item saves it. If the item is
 * active and today is in its cycle, a record is built from its times; otherwise today's record is
 * removed. checkAndLoadRegularTask does this for every stored item and is skipped while
 * LockSettings reports the items as loaded.
 */
package unnamed

import android.text.TextUtils
import com.soldabex.safe.api.locktask.model.RegularLockItemInfo
import com.soldabex.safe.utils.DateFormatUtil
import java.util.UUID
import java.util.concurrent.TimeUnit

internal class RegularLockManager constructor(private val controller: DisciplineManager) : RegularLockApi {

    override fun addRegularLock(regularLockInfo: RegularLockItemInfo) {
        // Stored and, like a modified item, scheduled for today at once.
        modifyRegularLock(regularLockInfo)
    }

    override fun deleteRegularLock(regularLockInfo: RegularLockItemInfo) {
        //删除计划条目，同时移除对应的锁屏任务
        RegularLockDao.get().delete(regularLockInfo)
        // Only today's uuid is removed; a record built on another day has a different date part.
        val uuid = buildRegularLockId(regularLockInfo.regularLockId)
        controller.removeDiscipline(uuid)
    }

    override fun modifyRegularLock(regularLockInfo: RegularLockItemInfo) {
        //如果是修改记录的话需要检查是否包含结束锁屏的计划，如果已经结束的，则删掉，同时生成新的ID
        RegularLockDao.get().replace(regularLockInfo)
        Logger.info("LockTaskApi",
                "modify regular lock start::", regularLockInfo.startTime, "==end::", regularLockInfo.endTime)
        var uuid = buildRegularLockId(regularLockInfo.regularLockId)
        if (regularLockInfo.isTodayInRecycle && regularLockInfo.isIfActivate) {
            //当修改时间到当前选中的时间范围内时则执行修改,如果计划已经结束还需要更改开始结束事件，则生成新的ID来添加
            // 如果计划已经结束还需要更改开始结束事件，则生成新的ID来添加
            var taskRecord = LockTaskDao.instance.find(uuid)
            // A finished record for today blocks reuse of its uuid. The item is deleted, given a
            // random id and saved again, and today's record is built under the new uuid.
            if (taskRecord != null && taskRecord.isFinished) {
                Logger.debug("LockTaskApi", "regular lock end time changed to after current  ====")
                RegularLockDao.get().delete(regularLockInfo)
                regularLockInfo.regularLockId = UUID.randomUUID().toString()
                uuid = buildRegularLockId(regularLockInfo.regularLockId)
                RegularLockDao.get().replace(regularLockInfo)
            }
            addRegularDiscipline(regularLockInfo, uuid)
        } else {
            //清除掉冲突的锁屏计划
            Logger.info("LockTaskApi", "item not in cycle or not active remove regular lock  uuid=", uuid)
            controller.removeDiscipline(uuid)
        }
    }

    private fun addRegularDiscipline(info: RegularLockItemInfo, uuid: String) {
        val task = LockRecord()
        val startTimeCompat = parseTimeToMillis(info.startTime)
        //如果开始时的比当前时间还小，那么开始时间则计算为当前时间
        task.start = if (startTimeCompat < LockTaskApiImpl.currentSecondMillis()) LockTaskApiImpl.currentSecondMillis() else startTimeCompat
        if (info.isIfCrossDay) {
            //如果是跨天的则需要在加上一天的时间作为结束时间
            // Cross-day items end at the given time tomorrow: 22:00 to 07:00 ends at 07:00 the
            // next day.
            task.end = parseTimeToMillis(info.endTime) + TimeUnit.HOURS.toMillis(24)
        } else {
            task.end = parseTimeToMillis(info.endTime)
        }
        // An item whose end has already passed today, such as 08:00 to 09:00 checked at 10:00,
        // adds nothing.
        if (task.end < LockTaskApiImpl.currentSecondMillis()) {
            Logger.info("LockTaskApi", "  regular lock  item end time is before current, will add at next day \nuuid==", uuid)
            return
        }
        task.uuid = uuid
        task.actualEndTime = task.end
        task.name = "auto_lock"
        task.hasWhiteAppList = LockSettings.isLockThemeEnabled()
        Logger.info("LockTaskApi", "add  regular lock  item \nuuid==", task.uuid,
                " \nstart==", DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd_HH_mm_ss2, task.start),
                "\nend ==", DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd_HH_mm_ss2, task.end))
        // addDiscipline repeats the time checks and then stores and schedules the record.
        controller.addDiscipline(task)
    }

    private fun buildRegularLockId(itemId: String): String {
        // The date part comes from the yyyy_MM_dd format of the current second; stopRegularLock
        // later cuts it off at the first "#".
        return itemId + "#" + DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd, LockTaskApiImpl.currentSecondMillis())
    }

    private fun parseTimeToMillis(timeText: String): Long {
        // Empty text or text without ":" means now. "07:30" gives today's midnight plus 7 h plus
        // 30 min, and parts after the second are ignored.
        if (TextUtils.isEmpty(timeText)) {
            return LockTaskApiImpl.currentSecondMillis()
        }
        val items = timeText.split(":")
        if (items.isEmpty() || items.size < 2) {
            return LockTaskApiImpl.currentSecondMillis()
        }
        val hour = TimeUnit.HOURS.toMillis(items[0].toLong())
        val minute = TimeUnit.MINUTES.toMillis(items[1].toLong())
        return DateFormatUtil.todayStartMillis() + hour + minute
    }

    override fun getAllRegularLock(): List<RegularLockItemInfo> {
        return RegularLockDao.get().all
    }

    override fun checkAndLoadRegularTask() {
        // Returns at once while the loaded flag is set; the flag is set at the end even when no
        // items exist.
        if (LockSettings.isRegularLockLoaded()) {
            return
        }
        Logger.debug("LockTaskApi", "load today active regular lock task ==")
        val taskList = getAllRegularLock()
        if (!taskList.isEmpty()) {
            Logger.debug("LockTaskApi", "add today active regular lock task ==")
            for (info in taskList) {
                if (info.isTodayInRecycle && info.isIfActivate) {
                    addRegularDiscipline(info, buildRegularLockId(info.regularLockId))
                }
            }
            // Reloaded once after all of today's items are added, so the earliest record is chosen
            // afresh.
            controller.reloadTaskQueue()
        } else {
            Logger.debug("LockTaskApi", "today no  active regular lock task to add==")
        }
        LockSettings.markRegularLockLoaded()
    }
}
