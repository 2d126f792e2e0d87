package unnamed;

/**
 * Registers the sign-in share service at startup. stop does nothing.
 */
public class SignInModule extends StartupTask {
    @Override
    public void start2() {
        ApiRegistrar.register(new SignInShareApiImpl());
    }

    @Override
    public void stop() {

    }
}
