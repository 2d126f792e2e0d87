/*
 * Builds local storage paths and server URLs. Directory getters are recomputed on every access and
 * only build strings; they never create the directory. Except themeDir, they append a fixed child
 * name to baseDir, so they need the application context to be ready. URL getters prefix the
 * "discipline.server" system property, which defaults to one host for file endpoints and another
 * for page endpoints.
 */
package unnamed

import android.content.Context
import java.io.File

/**
 * 应用配置的存储位置
 */
object AppPaths {
    @JvmStatic
    val DISCIPLINE_STORE: DatabaseConfig =
        DatabaseSpec.NamedSpec("discipline", 4)

    /**
     * Prefers the external cache dir and falls back to the private "SoldaBex" dir when that
     * returns null. It is re-evaluated on every access.
     */
    private val baseDir: String
        get() {
            val dirCache = AppContextHelper.application.externalCacheDir
            if (dirCache != null) {
                return dirCache.absolutePath
            }
            return AppContextHelper.application.getDir(
                "SoldaBex", Context.MODE_PRIVATE
            ).absolutePath
        }

    /**
     * For example, with an external cache dir of <cache> the result is <cache>/download, and the
     * same pattern gives crash, trace and pic.
     */
    @JvmStatic
    val downloadDir: String
        /**
         * 下载目录
         */
        get() = baseDir + File.separator + "download"

    @JvmStatic
    val crashDir: String
        /**
         * crash 存储目录
         */
        get() = baseDir + File.separator + "crash"

    @JvmStatic
    val traceDir: String
        /**
         * 运行跟踪目录
         */
        get() = baseDir + File.separator + "trace"

    @JvmStatic
    val picDir: String
        /**
         * 保存图片目录
         */
        get() = baseDir + File.separator + "pic"

    @JvmStatic
    val themeDir: String
        /**
         * 主题存放地址
         */
        get() {
            // Uses the app-private "theme" directory instead of baseDir; getDir creates it when it
            // is missing.
            val cacheDir: File = AppContextHelper.application.getDir("theme", Context.MODE_PRIVATE)
            if (cacheDir != null) {
                return cacheDir.getAbsolutePath()
            }
            return AppContextHelper.application.getDir(
                "SoldaBex", Context.MODE_PRIVATE
            ).absolutePath
        }

    /**
     * 文件下载
     *
     * @param fileId
     */
    @JvmStatic
    fun getDownloadUrl(fileId: Long): String {
        return System.getProperty("discipline.server", "https://files.example/") + "fileserver/file/download/$fileId"
    }

    /**
     * 浏览图片
     */
    @JvmStatic
    fun getBrowseUrl(fileId: String?): String {
        // A null fileId yields an empty string instead of a URL.
        return if (fileId != null) System.getProperty("discipline.server", "https://files.example/") + "fileserver/file/browse/" + fileId else ""
    }

    /**
     * 隐私策略
     */
    @JvmStatic
    fun getPrivacyAgreementUrl(): String {
        // Once the property is set, page URLs and file URLs share the same base.
        return System.getProperty("discipline.server", "https://pages.example/") + "download/self/self-privacy-agree.html"
    }

    /**
     * 用户协议
     */
    @JvmStatic
    fun getUserAgreementUrl(): String {
        return System.getProperty("discipline.server", "https://pages.example/") + "download/self/self-use-agree.html"
    }

    /**
     * 使用帮助
     */
    @JvmStatic
    fun getHelpUrl(): String {
        return System.getProperty("discipline.server", "https://pages.example/") + "download/self/self-help.html"
    }
}
