package unnamed;

public interface SignInApi {

    /**
     * Both calls share one path. The fields go out under the names startTime, endTime and remark.
     */
    @bvm
    @bvx(a = "eversunshine-discipline/clock/record")
    atu<ApiResponse<Object>> uploadSignInContent(
            @bvk(a = "startTime") String startTime,
            @bvk(a = "endTime") String endTime,
            @bvk(a = "remark") String content);

    /**
     * Pages by startPosition and maxResult for the given user id.
     */
    @bvn(a = "eversunshine-discipline/clock/record")
    atu<ApiResponse<SignInPage>> obtainSignInList(
            @bwb(a = "startPosition") long startPosition,
            @bwb(a = "maxResult") int maxResult,
            @bwb(a = "id") long currentUserId);
}
