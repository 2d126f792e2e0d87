package unnamed;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * The backend's account, device and feedback calls. Paths are relative to the client's base URL;
 * fields go out form-encoded under the names given here.
 */
public interface FeedbackService {

    /**
     * Sends a verification code to the phone by SMS.
     */
    @FormUrlEncoded
    @POST("eversunshine-discipline/user/verifyCode")
    Observable<ApiResponse<VerifyCodeResult>> getVerifyCode(
            @Field("phone") String phone,
            @Field("app") String app);

    @FormUrlEncoded
    @POST("eversunshine-discipline/user/login")
    Observable<ApiResponse<UserInfo>> phoneNumLogin(
            @Field("phone") String phone,
            @Field("code") String code,
            @Field("app") String app);

    @FormUrlEncoded
    @POST("eversunshine-discipline/user/bind")
    Observable<ApiResponse<UserInfo>> phoneBind(
            @Field("phone") String phone,
            @Field("nickName") String nickName,
            @Field("portrait") String portrait,
            @Field("code") String code,
            @Field("wechatOpenid") String wechatOpenid,
            @Field("app") String app);

    /**
     * Changes the signed-in user's nickname, portrait (a file id) and remark and returns the stored
     * user; a null field is not sent and keeps its value.
     */
    @FormUrlEncoded
    @PUT("eversunshine-discipline/user/info")
    Observable<ApiResponse<UserInfo>> editChildrenInfo(
            @Field("nickName") String nickName,
            @Field("portrait") String portrait,
            @Field("remark") String remark);

    @FormUrlEncoded
    @POST("eversunshine-discipline/device/register")
    Observable<ApiResponse<Object>> deviceRegister(
            @Field("deviceId") String deviceId,
            @Field("os") String os,
            @Field("model") String model,
            @Field("pushToken") String pushToken,
            @Field("versionName") String versionName);

    @FormUrlEncoded
    @POST("eversunshine-discipline/feedback")
    Observable<ApiResponse<Object>> feedback(
            @Field("question") String question,
            @Field("contact") String contact);

    /**
     * Records one app use by the signed-in user.
     */
    @POST("eversunshine-discipline/statistics/use")
    Observable<ApiResponse<Object>> use();

    /**
     * Ends the signed-in user's session on the server.
     */
    @POST("eversunshine-discipline/user/logout")
    Observable<ApiResponse<Object>> logout();
}
