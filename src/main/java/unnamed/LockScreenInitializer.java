package unnamed;

public class AppInitializer extends StartupTask {
	@Override
	public void start() {
		// Runs the LockScreenApi initialization on the default pool, off the calling thread.
		ThreadPoolManager.getDefault().execute(AppInitializer::initFramework);
	}

	private static void initFramework() {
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
