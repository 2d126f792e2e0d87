/*
 * At startup, registers the device with the server on a pool thread. This happens only when the
 * device is online, a user is logged in and the stored version code differs from the running
 * app's, so registration happens once per app version. register() adds the user API implementation
 * to ApiRegistrar.
 */
package unnamed;

import com.soldabex.safe.utils.Network;

public class RegisterDeviceTask extends StartupTask {

    @Override
    public void start() {
        ThreadPoolManager.getDefault().execute(RegisterDeviceTask::registerDeviceIfNeeded);
    }

    private static void registerDeviceIfNeeded() {
        //如果没联网,则跳过
        //如果没登录,则跳过
        if (!Network.isConnected(AppContext.getContext())
                || !UserApi.get().isLogin()
                || UserSettings.loadVersionCode() == AppVersion.getAppVersionCode()) {
            return;
        }
        //注册设备
        UserApi.get().registerDevice();
    }

    @Override
    public void register() {
        ApiRegistrar.register(UserApiImpl.getInstance());
    }

}
