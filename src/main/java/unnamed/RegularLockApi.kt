package unnamed

import com.soldabex.safe.api.locktask.model.RegularLockItemInfo

/**
 * 定时锁相关接口
 */
interface RegularLockApi {
    /**
     * 增加定时锁规则
     *
     * @param item
     */
    fun addRegularLock(item: RegularLockItemInfo)

    /**
     * 读取定时锁规则
     */
    fun getAllRegularLock(): List<RegularLockItemInfo>

    /**
     * 更新定时锁规则
     *
     * @param item
     */
    fun modifyRegularLock(item: RegularLockItemInfo)

    /**
     * 删除定时锁规则
     *
     * @param item
     */
    fun deleteRegularLock(item: RegularLockItemInfo)

    /**
     * 检查定时锁规则状态
     */
    fun checkAndLoadRegularTask()
}
