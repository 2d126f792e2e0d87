/*
 * Startup task for the lock screen: start runs lock-screen API initialization on the default
 * thread pool, and register installs a controller that already has its countdown model.
 */
package unnamed;

public class LockScreenInitializer extends StartupTask {
	@Override
	public void start() {
		ThreadPoolManager.getDefault().execute(LockScreenInitializer::initLockScreen);
	}

	private static void initLockScreen() {
		LockScreenApi.get().initialize();
	}

	@Override
	public void register() {
		LockScreenController lockScreenController = new LockScreenController();
		// The countdown model is attached before the controller is registered.
		lockScreenController.setCountDownModel(new ScreenLockCountDownModel());

		ApiRegistrar.register(lockScreenController);
	}
}
