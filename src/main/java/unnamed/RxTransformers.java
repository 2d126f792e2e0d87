package unnamed;

import com.soldabex.safe.serviceapi.HttpException;

public class RxTransformers {

    /**
     * Applies the same two scheduler calls used in AppWhitelistViewModel.loadApps.
     */
    public static <T> aty<T, T> io2main() {
        return upstream -> upstream.b(axq.b())
                .a(auh.a());
    }

    /**
     * Only code 200 passes through. Any other code becomes an HttpException carrying the response
     * message and code.
     */
    public static <T> auw<ApiResponse<T>, atu<ApiResponse<T>>> handleResult() {
        return response -> atu.a((atw<ApiResponse<T>>) emitter -> {
            if (200 == response.getCode()) {
                emitter.onNext(response);
            } else {
                emitter.onError(new HttpException(response.getMessage(), response.getCode()));
            }
        });
    }
}
