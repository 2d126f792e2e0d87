/*
 * Gives static access to the LockScreenService found under a fixed API name.
 */
package unnamed;

public class LockScreenApi {

    private static final ApiProvider<LockScreenService> PROVIDER = ApiProvider.of("lock_screen_api");

    public static LockScreenService get() {
        return PROVIDER.get();
    }

}
