/*
 * Gives static access to the UpdateServiceApi found under a fixed API name.
 */
package unnamed;

public class UpdateApi {

    private static final ApiProvider<UpdateServiceApi> PROVIDER = ApiProvider.of("update_api");

    public static UpdateServiceApi get() {
        return PROVIDER.get();
    }
}
