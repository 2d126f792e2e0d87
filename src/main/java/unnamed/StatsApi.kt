package unnamed

import androidx.core.util.Pair

/**
 * getName must return app_stats_api, because StatsApiHolder looks up that name and throws when it
 * is absent.
 */
interface StatsApi : NamedApi {
    /**
     * 获取当前activity ClassName
     * @return the activity name
     */
    fun getCurrentClassName(): String

    /**
     * 获取当前activity包名
     * @return the app package
     */
    fun getCurrentPackageName(): String

    /**
     * 开始记录
     */
    fun start()

    /**
     * 停止记录
     */
    fun stop()

    /**
     * 开始统计手机使用时长
     */
    fun startStatPhoneUseTime()

    /**
     * 设置Phone Use Time监听
     * @param l the listener
     */
    fun setPhoneUseTimeListener(l: PhoneUseTimeListener?)

    /**
     * 获取使用列表
     * @param startTime the start time (timestamp)
     * @param endTime the end time (timestamp)
     * @return the list
     */
    fun getUsageList(startTime: Long, endTime: Long): List<Pair<String, Long>>?

    /**
     * 注册观察者以监听activity改变事件
     * @param l the listener
     */
    fun registerObserver(l: ActivityChangeListener?)
    /**
     * Takes a nullable listener, like registerObserver; getUsageList may also return null.
     */
    fun unregisterObserver(l: ActivityChangeListener?)

    /**
     * Activity变更监控器
     */
    interface ActivityChangeListener {
        /**
         * @param packageName 当前activity包名
         * @param className 当前activity ClassName
         */
        fun onActivityChanged(packageName: String, className: String)
    }

    /**
     * phone Use Time监听
     */
    fun interface PhoneUseTimeListener {
        /**
         * 回掉监听
         * @param excludeListUse 白名单外的使用时长
         * @param whiteListUse 白名单内的使用时长
         */
        fun used(excludeListUse: Long, whiteListUse: Long)
    }
}
