/*
 * Gives static access to the UserService found under a fixed API name.
 */
package unnamed;

public class UserApi {

    private static final ApiProvider<UserService> PROVIDER = ApiProvider.of("user_api");

    public static UserService get() {
        return PROVIDER.get();
    }
}
