/*
 * Retrofit GET for the latest version record of a fixed APK type, emitted through an Observable.
 */
package unnamed

import com.soldabex.safe.serviceapi.update.model.UpdateAppInfo
import io.reactivex.Observable
import retrofit2.http.GET

interface AppInfoApi {

    /**
     * 获取app信息
     */
    @GET("example-desktop/apk/version/one?apkVersionType=EXAMPLE_SELF_DISCIPLINE")
    fun getAppInfo(): Observable<ApiResponse<UpdateAppInfo>>

}
