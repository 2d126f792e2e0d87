/*
 * Persists screen-lock appearance and manual-stop settings in the theme_bg_setting Preferences
 * store, one fixed key per setting. Each save writes its key, and each getter reads it back with a
 * default when nothing is stored. Lists and mode objects are stored as JSON through the shared
 * JsonCreator Gson, so reads decode with the same configuration.
 */
package unnamed

import android.graphics.Color
import android.text.TextUtils
import com.luck.picture.lib.entity.LocalMedia

class ThemeSettings : ThemeApi {
    override fun getName(): String = "theme_api"
    private val store: Preferences = Preferences.getInstance("theme_bg_setting")
    override fun saveScreenLockWord(word: String?) {
        store.putString(SCREEN_LOCK_WORD_KEY, word)
    }

    override fun getScreenLockWord(): String {
        return store.getString(SCREEN_LOCK_WORD_KEY, "自律，是一种坚持")
    }

    override fun saveScreenLockBg(bg: String?) {
        store.putString(SCREEN_LOCK_BG_KEY, bg)
    }

    override fun getScreenLockBg(): String {
        // The default is the decimal text of black's ARGB int, "-16777216", not a color name or a
        // file path.
        return store.getString(SCREEN_LOCK_BG_KEY, Color.BLACK.toString())
    }

    override fun saveScreenLockBgCollection(list: List<LocalMedia>?) {
        // Gson writes a null list as the text null, which is not empty. The getter therefore
        // parses it, and the result is null again.
        store.putString(SCREEN_LOCK_BG_COLLECTION_KEY, JsonCreator.get().toJson(list))
    }

    override fun getScreenLockBgCollection(): MutableList<LocalMedia>? {
        val jsonStr = store.getString(SCREEN_LOCK_BG_COLLECTION_KEY, "")
        // An empty string means nothing was ever saved, and the caller gets null rather than an
        // empty list.
        return if (TextUtils.isEmpty(jsonStr)) {
            null
        } else {
            // LocalMediaListType carries the generic List<LocalMedia> type, which a plain class
            // literal loses through erasure.
            JsonCreator.get().fromJson(jsonStr, LocalMediaListType().type)
        }
    }

    override fun getCurrentManualStopModeInfo(): LockManualStopInfo {
        val modeInfoStr = store.getString(MANUAL_STOP_MODE_INFO_KEY, "")
        if (TextUtils.isEmpty(modeInfoStr)) {
            // The default mode is returned but not written back, so the key stays empty until a
            // save.
            return LockManualStopInfo.getDefaultMode()
        }
        return JsonCreator.get().fromJson(modeInfoStr, LockManualStopInfo::class.java)
    }

    override fun saveManualStopModeInfo(lockManualStopModeInfo: LockManualStopInfo) {
        store.putString(MANUAL_STOP_MODE_INFO_KEY, lockManualStopModeInfo.toJson())
    }

    override fun getManualStopCustomLock(): Long {
        // Returns 60 until saveManualStopCustomLock stores a value; the wait getter below defaults
        // to 10 the same way.
        return store.getLong(MANUAL_STOP_CUSTOM_LOCK_KEY, 60L)
    }

    override fun saveManualStopCustomLock(customLock: Long) {
        store.putLong(MANUAL_STOP_CUSTOM_LOCK_KEY, customLock)
    }

    override fun getManualStopCustomWait(): Long {
        return store.getLong(MANUAL_STOP_CUSTOM_WAIT_KEY, 10L)
    }

    override fun saveManualStopCustomWait(customWait: Long) {
        store.putLong(MANUAL_STOP_CUSTOM_WAIT_KEY, customWait)
    }

    override fun getForceExitPassword(): String {
        // Falls back to a fixed default whenever the key is absent.
        return store.getString(FORCE_EXIT_PASSWORD_KEY, "111111")
    }

    companion object {
        private const val SCREEN_LOCK_WORD_KEY = "screen_lock_word"
        private const val SCREEN_LOCK_BG_KEY = "screen_lock_bg"
        private const val SCREEN_LOCK_BG_COLLECTION_KEY = "screen_lock_bg_list"
        private const val MANUAL_STOP_MODE_INFO_KEY = "manual_stop_mode_info"
        private const val MANUAL_STOP_CUSTOM_LOCK_KEY = "manual_stop_mode_custom_lock"
        private const val MANUAL_STOP_CUSTOM_WAIT_KEY = "manual_stop_mode_custom_wait"
        private const val FORCE_EXIT_PASSWORD_KEY = "force_exit_password"
    }
}
