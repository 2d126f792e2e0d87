package unnamed

/**
 * 统计相关 注意访问权限
 *
 * [StatisticsApiProvider]
 */
interface StatisticsApi : NamedApi {
    /**
     * 用户使用后台统计
     * 不是用户主动行为的不要调用
     */
    fun onAppUse()
}
