/*
 * Duration lock contract: reset usage, read DurationLockInfo, save the limit and white-list flags,
 * and report usage changes to one listener.
 */
package unnamed

/**
 * 时长锁接口
 */
interface DurationLockApi {
    /**
     * 重置使用时间
     */
    fun reset()

    /**
     * 获取时长信息
     */
    fun getDurationLockInfo(): DurationLockInfo?

    /**
     * 保存时长锁设置
     */
    fun saveDurationSetting(duration: Long, collectWhiteListUse: Boolean, useWhiteList: Boolean)

    /**
     * A null argument is allowed by the signature.
     */
    fun setOnUsageChangeListener(l: UsageChangeListener?)

    interface UsageChangeListener {
        /**
         * 时长变化
         */
        fun onUsageChange(info: DurationLockInfo?)
    }

    /**
     * 通知注册到时长锁
     */
    fun registerAppUsage()
}
