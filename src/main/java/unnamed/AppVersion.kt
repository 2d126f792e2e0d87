/*
 * Keeps version code, version name and channel in companion state. They hold defaults until
 * setVersionInfo overwrites all three at once, and the getters only read whatever was last set.
 */
package unnamed

class AppVersion {
    companion object {
        /**
         * versionCode  : 版本号
         * versionName  : 版本名称
         * channel      : 渠道名称
         */
        private var versionCode: Int = 0

        private var versionName: String = ""

        private var channel: String = ""

        fun getChannel(): String {
            return channel
        }

        @JvmStatic
        val appVersionName: String
            get() = versionName

        @JvmStatic
        val appVersionCode: Int
            get() = versionCode

        fun setVersionInfo(versionName: String, versionCode: Int, channel: String) {
            this.versionCode = versionCode
            this.versionName = versionName
            this.channel = channel
        }
    }
}
