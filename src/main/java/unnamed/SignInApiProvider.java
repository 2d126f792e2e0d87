/*
 * Gives static access to the SignInService found under a fixed API name.
 */
package unnamed;

public class SignInApiProvider {
    private static final ApiProvider<SignInService> PROVIDER = ApiProvider.of("sign_in_api");

    public static SignInService get() {
        return PROVIDER.get();
    }

}
