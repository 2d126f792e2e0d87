/*
 * Builds the list of launchable apps allowed during a lock on a background thread and hands it to
 * LockScreenView.updateAppList on the main thread. The loadSubscription field marks a load in
 * progress. The success and error callbacks both clear it, so calls that overlap a running load
 * are dropped rather than queued.
 */
package unnamed;

import android.content.pm.LauncherActivityInfo;
import android.os.Process;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AppListLoader {
    /**
     * Non-null while a load is running. Only onAppsLoaded and onLoadError set it back to null.
     */
    private Disposable
            loadSubscription;


    /**
     * Returns at once if a load is already running, so the view passed on that call is never
     * updated. The work runs on the io scheduler and the result is delivered on the main thread,
     * where the view may be touched.
     */
    public void loadApps(LockScreenView view, boolean useWhitelist) {
        if (loadSubscription == null) {
            loadSubscription = Observable.create((ObservableOnSubscribe<List>) (emitter) -> {
                fetchWhitelistedApps(useWhitelist, emitter);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<List>) (apps) -> {
                        onAppsLoaded(view, apps);
                    }, (Consumer<Throwable>) (error) -> {
                        onLoadError(error);
                    });
        }
    }

    /**
     * Only the whitelist path builds a list; otherwise an empty list is emitted. Empty package
     * names are skipped.
     */
    private static void fetchWhitelistedApps(boolean useWhitelist, ObservableEmitter<List> emitter) throws Exception {
        List<AppInfo> appList = null;
        if (useWhitelist) {
            List<String> whitelist = AppWhitelistApiProvider.get().getAllApps();
            appList = new ArrayList<AppInfo>();
            // An empty whitelist still emits the freshly made empty list.
            if (whitelist.size() != 0) {
                for (String pkg : whitelist) {
                    if (TextUtils.isEmpty(pkg)) {
                        continue;
                    }
                    // Activities are looked up for the current user only. Each launcher activity
                    // becomes its own entry, so a package with two launcher activities yields two
                    // items with the same pkg and icon.
                    List<LauncherActivityInfo> activities = LauncherAppsAdapter.getInstance().getActivityList(pkg, Process.myUserHandle());
                    if (activities == null) {
                        continue;
                    }
                    for (LauncherActivityInfo info : activities) {
                        AppInfo app = new AppInfo();
                        app.pkg = pkg;
                        // String.valueOf turns a null label into the text "null" instead of
                        // throwing.
                        app.name = String.valueOf(info.getLabel());
                        app.icon = AppInfoCache.getAppIcon(app.pkg);
                        app.cn = info.getComponentName();
                        appList.add(app);
                    }
                }
            }
            emitter.onNext(appList);
        } else {
            emitter.onNext(new ArrayList<AppInfo>());
        }
    }


    /**
     * A null view still clears the guard, so later loads are not blocked.
     */
    private void onAppsLoaded(LockScreenView view, List<AppInfo> apps) throws Exception {
        if (view != null) {
            view.updateAppList(apps);
        }
        loadSubscription = null;
    }

    /**
     * The error is dropped. Clearing the guard lets the next loadApps call start a fresh load.
     */
    private void onLoadError(Throwable error) throws Exception {
        loadSubscription = null;
    }
}
