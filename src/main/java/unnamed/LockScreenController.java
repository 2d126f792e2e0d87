/*
 * Decides from the foreground package and activity whether the lock overlay should be up during a
 * discipline session. lock shows the overlay unless the current package is allowed, and in both
 * cases starts watching activity changes. Each change then unlocks for allowed packages, or
 * relocks and sends the user home. A built-in package set and the user's app whitelist both count
 * as allowed. checkLock applies the same decision for outside callers without touching the
 * observer.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LockScreenController implements LockScreenService {

    /**
     * Built-in allowed packages, filled by initialize; before that, lock decisions see only the
     * user whitelist.
     */
    private final Set<String> whitelistedPackages = Collections.synchronizedSet(new HashSet<String>());

    /**
     * checkLock looks up activity names of this app here; a listed activity keeps the overlay off.
     */
    private final Set<String> unlockedPackages = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The overlay that lock, unlock and checkLock drive.
     */
    private Lockable lockStrategy = new LockOverlayWindow();

    private StatsApi.ActivityChangeListener appChangeListener = (packageName, className) ->
            this.onAppChanged(packageName, className);

    @Override
    public void initialize() {
        // Covers system UI, telephony, messaging, contacts, connectivity and SIM settings,
        // security and installer packages, plus the framework package, so these screens are never
        // covered during a session.
        Set<String> localSet = new HashSet<>();
        localSet.add("com.android.systemui");
        localSet.add("com.android.server.telecom");
        localSet.add("com.android.phone");
        localSet.add("com.android.mms");
        localSet.add("com.android.contacts");
        localSet.add("com.android.dialer");
        localSet.add("com.android.incallui");
        localSet.add("com.samsung.android.incallui");
        localSet.add("com.vivo.upslide");
        localSet.add("com.sonymobile.android.dialer");
        localSet.add("com.sonyericsson.conversations");
        localSet.add("com.google.android.gms");
        localSet.add("cn.nubia.contacts");
        localSet.add("cn.nubia.mms");
        localSet.add("com.lenovo.ideafriend");
        localSet.add("com.coloros.wirelesssettings");
        localSet.add("com.coloros.simsettings");
        localSet.add("com.android.wifisettings");
        localSet.add("com.android.bluetoothsettings");
        localSet.add("com.huawei.android.internal.app");
        localSet.add("com.android.internal");
        localSet.add("com.miui.securitycenter");
        localSet.add("com.lbe.security.miui");
        localSet.add("com.vivo.appfilter");
        localSet.add("cn.nubia.security2");
        localSet.add("com.android.packageinstaller");
        localSet.add("android");
        whitelistedPackages.addAll(localSet);
        localSet.clear();
    }

    @Override
    public void lock() {
        String pkgName = StatsApiHolder.get().getCurrentPackageName();
        // An allowed foreground app stays usable; observation still starts, so leaving that app
        // can trigger a relock.
        if (whitelistedPackages.contains(pkgName) || AppWhitelistApiProvider.get().existsApp(pkgName)) {
            StatsApiHolder.get().start();
            StatsApiHolder.get().registerObserver(appChangeListener);
        } else {
            lockStrategy.lock();
            // The observer is registered 110 ms later on the worker handler, just after the
            // overlay's own 100 ms show delay.
            AppContext.getWorkerHandler().postDelayed(() -> this.registerAppObserver(), 110);
        }
    }

    private void registerAppObserver() {
        StatsApiHolder.get().start();
        StatsApiHolder.get().registerObserver(appChangeListener);
    }

    @Override
    public String getName() {
        return "lock_screen_api";
    }

    public boolean isInDiscipline() {
        return LockTaskApiProvider.get().inDiscipline();
    }

    private void onAppChanged(String pkgName, String activityName) {
        if (whitelistedPackages.contains(pkgName) || AppWhitelistApiProvider.get().existsApp(pkgName)) {
            unlock();
        } else if (isInDiscipline()) {
            lock();
            // When a launcher is already in front, no home intent is sent.
            if (LauncherUtils.isLauncher(pkgName)) {
                return;
            }
            // Send the user back to the home screen
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void unlock() {
        // Observation stops only after the session has ended; during a session it keeps running,
        // so leaving an allowed app relocks the screen.
        if (LockTaskApiProvider.get().inDiscipline() == false) {
            StatsApiHolder.get().unregisterObserver(appChangeListener);
        }
        lockStrategy.unlock();
    }

    @Override
    public ScreenLockCountDownModel getScreenLockCountDownModel() {
        return countDownModel;
    }

    private ScreenLockCountDownModel countDownModel;

    public void setCountDownModel(ScreenLockCountDownModel model) {
        this.countDownModel = model;
    }

    @Override
    public void checkLock(String pkgName, String activityName) {
        if (!isInDiscipline()) {
            return;
        }
        // For the package named in the literal, the decision is made per activity instead of per
        // package.
        if (TextUtils.equals(pkgName, "com.soldabex.discipline")) {
            if (unlockedPackages.contains(activityName)) {
                lockStrategy.unlock();
            } else {
                lockStrategy.lock();
            }
        } else if (whitelistedPackages.contains(pkgName)) {
            lockStrategy.unlock();
        } else {
            if (AppWhitelistApiProvider.get().existsApp(pkgName)) {
                lockStrategy.unlock();
            } else {
                lockStrategy.lock();
            }
        }
    }
}
