package unnamed

/**
 * getName must return app_stats_api, because StatsApiHolder looks up that name and throws when it
 * is absent.
 */
interface StatsApi : NamedApi {
    /**
     * 获取当前activity ClassName
     * @return the activity name
     */
    val currentClassName: String

    /**
     * 获取当前activity包名
     * @return the app package
     */
    val currentPackageName: String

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
    fun getUsageList(startTime: Long, endTime: Long): List<hm<String, Long>>?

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
         * @param className 当前activity ClassName
         * @param packageName 当前activity包名
         */
        fun onActivityChanged(className: String, packageName: String)
    }

    /**
     * phone Use Time监听
     */
    interface PhoneUseTimeListener {
        /**
         * 回掉监听
         * @param startTime 开始时间戳
         * @param endTime 结束时间戳
         */
        fun used(startTime: Long, endTime: Long)
    }
}
