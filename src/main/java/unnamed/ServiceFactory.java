/*
 * Creates Retrofit services on the default client, which RetrofitManager.init must have set.
 */
package unnamed;

public final class ServiceFactory {

    public static <T> T createService(Class<T> serviceClass) {
        return RetrofitManager.getDefaultClient().create(serviceClass);
    }
}
