/*
 * A Serializable model of the version record returned by the update endpoint. Every field carries
 * @Expose, so a Gson built to require that annotation still maps all of them. A field missing from
 * the JSON keeps its default of 0, false or null.
 */
package com.soldabex.safe.serviceapi.update.model

import com.google.gson.annotations.Expose
import java.io.Serializable

class UpdateAppInfo : Serializable {
    @Expose
    var id = 0

    /**
     * 最新app版本名称
     */
    @Expose
    var latestAppVersionName: String? = null

    /**
     * 最新app版本code
     */
    @Expose
    var latestAppVersionCode = 0

    /**
     * 是否需要最新版本更新
     */
    @Expose
    var isNeedUpdate = false

    /**
     * 插入时间
     */
    @Expose
    var insertTime: Long = 0

    /**
     * 包大小
     */
    @Expose
    var appSize: Long = 0

    /**
     * 是否强制升级
     */
    @Expose
    var isForceUpdate = false

    /**
     * 更新优化点
     */
    @Expose
    var updateMessage: String? = null

    /**
     * 更新问题标题
     */
    @Expose
    var updateMessageTitle: String? = null

    /**
     * 文件id
     */
    @Expose
    var fileId: Long = 0

    /**
     * app包的md5值
     */
    @Expose
    var appMd5: String? = null

    /**
     * 用户id
     */
    @Expose
    var userId: Long = 0

    /**
     * 用户名
     */
    @Expose
    var userName: String? = null

    /**
     * A null string prints as 'null' inside the quotes. The keys needUpdate and forceUpdate drop
     * the is prefix of the property names, so this text differs from the JSON field names.
     */
    override fun toString(): String {
        return "UpdateAppInfo{" +
                "id=" + id +
                ", latestAppVersionName='" + latestAppVersionName + '\'' +
                ", latestAppVersionCode=" + latestAppVersionCode +
                ", needUpdate=" + isNeedUpdate +
                ", insertTime=" + insertTime +
                ", appSize=" + appSize +
                ", forceUpdate=" + isForceUpdate +
                ", updateMessage='" + updateMessage + '\'' +
                ", updateMessageTitle='" + updateMessageTitle + '\'' +
                ", fileId=" + fileId +
                ", appMd5='" + appMd5 + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                '}'
    }
}
