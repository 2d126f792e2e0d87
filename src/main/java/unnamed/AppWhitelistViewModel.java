/*
 * Loads the launchable apps of the current user off the main thread and hands them to an
 * AppWhitelistViewDelegate. loadApps runs one RxJava task at a time, guarded by loadTask, which
 * both result callbacks clear so that a later call can reload, and dispose cancels a running task.
 * On success the list is shown. On failure an empty list is shown and the error is logged, and in
 * both cases the loading dialog is closed.
 */
package unnamed;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AppWhitelistViewModel extends BaseViewModel {

    private Disposable loadTask;

    public void loadApps(AppWhitelistViewDelegate view) {
        // While a load runs, further calls do nothing, and the view passed to them is not used.
        if (loadTask == null) {

            loadTask = Observable
                    .create((ObservableOnSubscribe<List<AppInfo>>) AppWhitelistViewModel::queryInstalledApps)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(appInfos -> onAppsLoaded(view, appInfos),
                            throwable -> onAppsLoadFailed(view, throwable));
        }
    }

    /**
     * Builds one entry per launchable package, skipping this app itself and packages AppFilter
     * rejects.
     */
    private static void queryInstalledApps(ObservableEmitter<List<AppInfo>> emitter) throws Exception {
        List<AppInfo> allAppsInfo = new ArrayList<>();
        Context context = AppContext.getContext();
        List<LauncherActivityInfo> activityList = LauncherAppsAdapter.getInstance().getActivityList(null, android.os.Process.myUserHandle());
        for (LauncherActivityInfo info : activityList) {
            if (context.getPackageName().equals(info.getApplicationInfo().packageName)) {
                continue;
            }
            if (AppFilter.isExcluded(info.getApplicationInfo().packageName)) {
                continue;
            }

            AppInfo appInfo = new AppInfo();
            appInfo.pkg = info.getApplicationInfo().packageName;
            appInfo.name = AppInfoCache.getAppLabel(appInfo.pkg);
            // An app with several launcher activities comes up once per activity; contains drops
            // the repeats as far as AppInfo.equals treats them as equal.
            if (!allAppsInfo.contains(appInfo)) {
                allAppsInfo.add(appInfo);
            }
        }
        emitter.onNext(allAppsInfo);
    }

    private void onAppsLoaded(AppWhitelistViewDelegate view, List<AppInfo> appInfos) throws Exception {
        // Cleared before the view is touched, so loadApps can start a new query after this one
        // ends.
        loadTask = null;
        if (view != null) {
            view.showApps(appInfos);
            view.hideLoading();
        }
    }

    private void onAppsLoadFailed(AppWhitelistViewDelegate view, Throwable throwable) throws Exception {
        loadTask = null;
        if (view != null) {
            // Null makes the adapter empty and hides the list.
            view.showApps(null);
            view.hideLoading();
        }
        Logger.d("AppWhitelistViewModel", "get allAppsInfo  failed =====:" + throwable.getMessage());
    }

    public void dispose() {
        if (this.loadTask != null) {
            this.loadTask.dispose();
            this.loadTask = null;
        }
    }
}
