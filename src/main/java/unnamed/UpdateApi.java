package unnamed;

public class UpdateApi {

    /**
     * Static access to the service registered as "update_api".
     */
    private static final ApiProvider<UpdateService2> PROVIDER = ApiProvider.of("update_api");

    public static UpdateService2 get() {
        return PROVIDER.get();
    }
}
