/*
 * Holds the app's current user as a single shared instance, caching the UserInfo in memory and
 * backing it with UserSettings. Saving a logged-in user refreshes the request headers, registers
 * the device and tells every observer about the login. Logout clears the cache and several stores,
 * then tells observers. Device registration records the app version code only on a 200 reply, and
 * RegisterDeviceTask compares that code to skip repeat registrations.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class UserApiImpl implements UserService {

    private UserInfo userInfo;

    private static final UserService INSTANCE = new UserApiImpl();

    public static UserService getInstance() {
        return INSTANCE;
    }

    /**
     * Guards writes of the cached user. Reads in getUserInfo take a fast path without it when a
     * user is cached.
     */
    final private Object userLock = new Object();
    final private ArrayList<UserObserver> userObservers = new ArrayList<>();

    @Override
    public void saveUser(UserInfo user) {
        synchronized (userLock) {
            userInfo = user;
        }
        // The user is persisted even when not logged in. Only a logged-in user triggers the header
        // update, registration and observer calls.
        UserSettings.saveUserInfo(user);
        if (isLogin()) {
            ApiConfig.updateProtocolHeader();
            registerDevice();
            // Observers are called while the list's lock is held, so addUserObserver waits until
            // notification finishes.
            synchronized (userObservers) {
                for (int i = 0; i < userObservers.size(); i++) {
                    userObservers.get(i).onLogin();
                }
            }
        }
    }

    @Override
    public UserInfo getUserInfo() {
        UserInfo user = userInfo;
        if (user != null) {
            return user;
        }
        // With no cached user, the stored copy is loaded. When nothing is stored, UserSettings
        // returns a new UserInfo.
        synchronized (userLock) {
            userInfo = UserSettings.loadUserInfo();
        }
        return userInfo;
    }

    @Override
    public boolean isLogin() {
        // Logged in means the id is anything other than -1.
        return getUserInfo().getId() != -1;
    }

    @Override
    public String getAvatarId() {
        return getUserInfo().getPortrait();
    }

    @Override
    public String getNickName() {
        return getUserInfo().getNickName();
    }


    @Override
    public int getSex() {
        return getUserInfo().getSex();
    }


    @Override
    public String getRemark() {
        return getUserInfo().getRemark();
    }

    @Override
    public void logout() {
        // Clears the cache, the stored user data and version code (so the next login registers
        // again), the request headers, lock data and sign-in prefs, then notifies observers.
        userInfo = null;
        UserSettings.clearUserData();
        ApiConfig.updateProtocolHeader();
        LockTaskDao.getInstance().clear();
        LockSettings.clearSettings();
        SignInPrefs.clearSignInPrefs();
        synchronized (userObservers) {
            for (int i = 0; i < userObservers.size(); i++) {
                userObservers.get(i).onLogout();
            }
        }
    }

    @Override
    public void registerDevice() {
        // The request runs on the io scheduler. Its reply is mapped to an observable that saves
        // the version code when the code is 200 and then completes.
        ServiceFactory.createService(FeedbackService.class)
                .deviceRegister(DeviceIdProvider.getDeviceId(),
                        "Android " + Build.VERSION.RELEASE, Build.MODEL, "", AppVersion.getAppVersionName())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ApiResponse<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(ApiResponse<Object> response) throws Exception {
                        return toRegisterResult(response);
                    }
                }).subscribe();
    }

    private static ObservableSource<?> toRegisterResult(final ApiResponse response) throws Exception {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                handleRegisterResult(response, emitter);
            }
        });
    }

    private static void handleRegisterResult(ApiResponse response, ObservableEmitter<Object> emitter) throws Exception {
        // Any other code leaves the stored version code unchanged, so RegisterDeviceTask tries
        // again on the next start.
        if (200 == response.getCode()) {
            UserSettings.saveVersionCode();
        }
        emitter.onComplete();
    }

    @Override
    public void modifyUser(UserInfo user) {
        if (user == null) {
            return;
        }
        // Merges five fields onto the stored copy. All other fields keep their stored values. A
        // null user is ignored.
        synchronized (userLock) {
            // Starts from the stored copy rather than the cache, then saves it back. Observers and
            // request headers are not touched here.
            userInfo = UserSettings.loadUserInfo();
            userInfo.setNickName(user.getNickName());
            userInfo.setPortrait(user.getPortrait());
            userInfo.setRemark(user.getRemark());
            userInfo.setWechatOpenid(user.getWechatOpenid());
            userInfo.setId(user.getId());
            UserSettings.saveUserInfo(userInfo);
        }
    }

    @Override
    public void addUserObserver(UserObserver observer) {
        synchronized (userObservers) {
            // The same observer is added only once.
            if (!userObservers.contains(observer)) {
                userObservers.add(observer);
            }
        }
    }

    @Override
    public String getName() {
        return "user_api";
    }
}
