package unnamed;

/**
 * Registers the whitelist API at startup. Nothing needs doing on start.
 */
public class AppWhitelistInitializer extends StartupTask {
    @Override
    public void register() {
        //api注册
        ApiRegistrar.register(new AppWhitelistApi());
    }

    @Override
    public void start() {

    }
}
