package unnamed;

/**
 * Registers the sign-in share service at startup. start does nothing.
 */
public class SignInModule extends StartupTask {
    @Override
    public void register() {
        ApiRegistrar.register(new SignInShareApiImpl());
    }

    @Override
    public void start() {

    }
}
