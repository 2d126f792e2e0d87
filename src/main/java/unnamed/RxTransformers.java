/*
 * Supplies RxJava helpers: io2main subscribes upstream on the IO scheduler and delivers results on
 * the Android main thread, and handleResult, a flatMap function, passes an ApiResponse on only
 * when its code is 200.
 */
package unnamed;

import com.soldabex.safe.serviceapi.HttpException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxTransformers {

    public static <T> ObservableTransformer<T, T> io2main() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Function<ApiResponse<T>, Observable<ApiResponse<T>>> handleResult() {
        return response -> Observable.create(emitter -> {
            if (200 == response.getCode()) {
                emitter.onNext(response);
                emitter.onComplete();
            } else {
                // Any other code, such as 404, becomes an HttpException carrying the response
                // message and that code.
                emitter.onError(new HttpException(response.getMessage(), response.getCode()));
            }
        });
    }
}
