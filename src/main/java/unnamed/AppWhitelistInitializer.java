package unnamed;

/**
 * Registers the whitelist API at startup. Nothing needs undoing on stop.
 */
public class AppWhitelistInitializer extends StartupTask {
    @Override
    public void start2() {
        //api注册
        ApiRegistrar.register(new AppWhitelistApi());
    }

    @Override
    public void stop() {

    }
}
