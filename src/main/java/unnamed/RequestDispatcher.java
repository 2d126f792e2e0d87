package unnamed;

import io.reactivex.plugins.RxJavaPlugins;

public class RequestDispatcher {

    /**
     * Registers the client first. It then hands RxJavaPlugins.setErrorHandler a handler that passes each error's message
     * to the config callback, if one is set.
     */
    public static void start(RequestConfig config) {
        RetrofitManager.init(config);


        RxJavaPlugins.setErrorHandler(throwable -> notifyError(config, throwable));
    }

    private static void notifyError(RequestConfig config, Throwable throwable) throws Exception {
        RequestConfig.ErrorCallback callback = config.getCallback();
        if (callback != null) {
            callback.onError(throwable.getMessage());
        }
    }
}
