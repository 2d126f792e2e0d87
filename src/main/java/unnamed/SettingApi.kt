package unnamed

/**
 * 设置相关
 */
interface SettingApi : NamedApi {

    //服务协议
    fun showServiceProtocol()

    //隐私政策
    fun showPrivacyPolicy()

    //反馈
    fun showFeedback()

    /**
     * Same style as the protocol, privacy and feedback entries above.
     */
    fun showAboutUs()

}
