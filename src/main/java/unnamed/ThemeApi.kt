/*
 * Contract for lock screen appearance and stop settings: background path and custom image
 * collection, lock prompt text, recite-mode wait and content values, rest-mode stop info and the
 * force exit password. Each setting has a save method paired with a getter. Most values are
 * nullable, but the Long settings and the password are not.
 */
package unnamed

import com.luck.picture.lib.entity.LocalMedia

/**
 * 主题 / 屏幕背景/ 锁屏提示语 / 万能停止
 */
interface ThemeApi : NamedApi {
    /**
     * 锁屏背景
     */
    fun saveScreenLockBg(path: String?)

    /**
     * Nullable counterpart of saveScreenLockBg, which also accepts null.
     */
    fun getScreenLockBg(): String?

    /**
     * 获取自定义锁屏图片
     */
    fun getScreenLockBgCollection(): MutableList<LocalMedia>?

    /**
     * 保存自定义锁屏图片
     */
    fun saveScreenLockBgCollection(localMediaList: List<LocalMedia>?)

    /**
     * 获取锁屏提示语
     */
    fun getScreenLockWord(): String?

    /**
     * 保存锁屏提示语
     */
    fun saveScreenLockWord(lockWord: String?)

    /**
     * 背诵模式：保存停留时间
     */
    fun saveManualStopCustomWait(customWait: Long)

    /**
     * 背诵模式：获取停留时间
     */
    fun getManualStopCustomWait(): Long

    /**
     * 背诵模式：保存背诵内容
     */
    fun saveManualStopCustomLock(customLock: Long)

    /**
     * 背诵模式：获取背诵内容
     */
    fun getManualStopCustomLock(): Long

    /**
     * 获取当前万能停止-休息模式的设置
     */
    fun getCurrentManualStopModeInfo(): LockManualStopInfo?

    /**
     * 保存当前万能停止-休息模式的设置
     */
    fun saveManualStopModeInfo(info: LockManualStopInfo)

    /**
     * 万能停止：强制退出密码
     */
    fun getForceExitPassword(): String
}
