/*
 * Declares the Retrofit calls for clock records: a form-encoded PUT that sends a start time, an
 * end time and a remark, and a GET that pages records. Both wrap the payload in ApiResponse.
 */
package unnamed;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface SignInApi {

    /**
     * The content argument goes out as the remark field.
     */
    @FormUrlEncoded
    @PUT("eversunshine-discipline/clock/record")
    Observable<ApiResponse<Object>> uploadSignInContent(
            @Field("startTime") String startTime,
            @Field("endTime") String endTime,
            @Field("remark") String content);

    /**
     * Pages by startPosition and maxResult after the record with the given id.
     */
    @GET("eversunshine-discipline/clock/record")
    Observable<ApiResponse<SignInPage>> obtainSignInList(
            @Query("startPosition") long startPosition,
            @Query("maxResult") int maxResult,
            @Query("id") long lastId);
}
