/*
 * Loads the launchable apps of the current user on an IO thread and hands the list to a view on
 * the main thread. Each new load disposes any running one first, so only the latest request
 * delivers. An error delivers null instead of a list. cancelLoad stops a pending load without
 * delivering anything.
 */
package unnamed;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class InstalledAppLoader extends BaseViewModel {
    private Disposable disposable;

    public InstalledAppLoader() {
    }

    public void loadApps(final AppOpenRelatedViewDelegate view) {
        if (this.disposable != null) {
            this.disposable.dispose();
        }

        // Work runs on Schedulers.io and results are observed on the Android main thread, so
        // updateList is called on the UI thread.
        this.disposable = Observable.<List<AppInfo>>create((e) -> {
            fetchInstalledApps(e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((r)-> {
            this.deliverApps(view, r);
        }, (ee) -> {
            this.deliverError(view, ee);
        });
    }

    private static void fetchInstalledApps(Emitter<List<AppInfo>> emitter) throws Exception {
        List<AppInfo> result = new ArrayList();
        Context context = AppContext.getContext();
        // A null component asks for every launcher activity of this user, so an app with several
        // launcher activities appears several times here.
        List<LauncherActivityInfo> activityList = LauncherAppsAdapter.getInstance().getActivityList(null, android.os.Process.myUserHandle());
        for (LauncherActivityInfo info : activityList) {
            // Skip this app itself and excluded packages
            if (context.getPackageName().equals(info.getApplicationInfo().packageName)
                    || AppFilter.isExcluded(info.getApplicationInfo().packageName)) {
                continue;
            }

            AppInfo appInfo = new AppInfo();
            appInfo.pkg = info.getApplicationInfo().packageName;
            appInfo.name = AppInfoCache.getAppLabel(appInfo.pkg);
            appInfo.icon = AppInfoCache.getAppIcon(appInfo.pkg);
            // Whether these repeats are dropped depends on how AppInfo defines equals; the first
            // one found is kept.
            if (!result.contains(appInfo)) {
                result.add(appInfo);
            }
        }
        // Only onNext is called, so the stream emits one list.
        emitter.onNext(result);
    }

    private void deliverApps(AppOpenRelatedViewDelegate view, List<AppInfo> r) throws Exception {
        // Clearing the handle marks no load as running, so cancelLoad then does nothing.
        this.disposable = null;
        view.updateList(r);
    }

    private void deliverError(AppOpenRelatedViewDelegate view, Throwable e) throws Exception {
        this.disposable = null;
        view.updateList(null);
    }

    public void cancelLoad() {
        if (this.disposable != null) {
            this.disposable.dispose();
            this.disposable = null;
        }

    }
}
