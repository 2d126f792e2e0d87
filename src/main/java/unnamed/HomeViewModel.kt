/*
 * Backs the home screen. Each load method queries LockTaskApiProvider off the main thread, on an
 * RxJava io thread or the worker handler, and posts the result to a LiveData or a
 * HomeViewDelegate. Every load disposes its previous subscription first, so only the latest
 * request delivers. The tomato path also drives a per-second countdown into countdownLiveData up
 * to the next tomato lock's start, then calls resetLock, which clears the countdown and re-checks
 * lock state through the API. onCleared disposes all the subscriptions.
 */
package unnamed

import android.os.Process
import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class HomeViewModel : BaseViewModel() {

    /**
     * Per-second timer toward the next tomato lock. resetLock, stopCurrentLock, cancelCountdown
     * and onCleared dispose it.
     */
    private var countdownSubscription: Disposable? = null
    private var statisticSubscription: Disposable? = null
    private var regularLockSubscription: Disposable? = null
    private var tomatoLockSubscription: Disposable? = null
    private var appListSubscription: Disposable? = null
    private var currentLockModel: LockRecord? = null

    val todayStatisticLiveData by lazy {
        MutableLiveData<DailyLockStats>()
    }

    val regularLockLiveData by lazy {
        MutableLiveData<LockRecord>()
    }

    val durationLockLiveData by lazy {
        MutableLiveData<DurationLockInfo>()
    }

    val countdownLiveData by lazy {
        MutableLiveData<Long>()
    }


    /**
     * There are three outcomes, all delivered on the main thread: a next lock goes to onTomato, an
     * error to onTomatoError, and no lock (onComplete) to resetLock.
     */
    fun loadTomatoLock(view: HomeViewDelegate) {
        tomatoLockSubscription?.dispose()
        tomatoLockSubscription = Observable.create(ObservableOnSubscribe<LockRecord> {
            val tomatoLockModel = LockTaskApiProvider.get().getNextTomatoLockModel()
            if (tomatoLockModel != null) {
                it.onNext(tomatoLockModel)
            } else {
                it.onComplete()
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<LockRecord> {
                    onTomato(view, it)
                }, Consumer<Throwable> {
                    onTomatoError(it)
                }, Action {
                    resetLock()
                    Logger.d(TAG, "getNextTomatoLockInfo none ==\n")
                })
    }

    private fun onTomato(view: HomeViewDelegate, it: LockRecord) {
        Logger.d(TAG, "getNextTomatoLockInfo success ==\n", it.toJson())
        val taskStart = it.start
        // A start time already in the past is not treated as upcoming.
        if (taskStart < System.currentTimeMillis()) {
            resetLock()
        } else {
            val uuid = it.uuid
            // The uuid is split on '#' and trailing empty pieces are dropped. When at least four
            // pieces remain, the tomato count is the third minus the fourth plus one. Example:
            // "a#b#5#2" gives 5 - 2 + 1 = 4.
            val array = uuid.split(Regex("#")).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (array.size >= 4) {
                view.setTomatoCount(array[2].toInt() - array[3].toInt() + 1)
            }
            view.refreshTomatoTitle()
            view.showTomatoState(true)
            // Whole seconds, truncated. Example: a start 90,500 ms ahead gives 90.
            val countdown = TimeUnit.MILLISECONDS.toSeconds(taskStart - System.currentTimeMillis())
            if (countdown > 0) {
                countdownSubscription?.dispose()
                countdownSubscription = null
                // intervalRange emits 0 through countdown, one value per second, starting
                // immediately. The posted value therefore falls from countdown to 0. Example:
                // countdown 3 posts 3, 2, 1, 0. Interval operators run on RxJava's computation
                // scheduler by default, so postValue is used.
                countdownSubscription = Observable.intervalRange(0L, 1 + countdown, 0L, 1L, TimeUnit.SECONDS)
                        .subscribe(
                                Consumer<Long> { it ->
                                    countdownLiveData.postValue(countdown - it)
                                },
                                Consumer<Throwable> {
                                    resetLock()
                                },
                                Action {
                                    // Because countdown was truncated, the last tick can land up
                                    // to a second before the real start. The one-second delay
                                    // moves the reset past it.
                                    countdownLiveData.postValue(0L)
                                    AppContext.getMainHandler().postDelayed({
                                        resetLock()
                                    }, 1 * 1000)
                                })
            } else {
                resetLock()
            }

        }
    }

    private fun onTomatoError(e: Throwable) {
        resetLock()
        Logger.d(TAG, "getNextTomatoLockInfo failed ==\n", e.message)
    }

    /**
     * Clears the countdown, then stops whatever lock the API reports as current, marked as a
     * forced exit. Nothing is stopped when no lock is running.
     */
    fun stopCurrentLock() {
        // The same value resetLock posts when the countdown is cleared.
        countdownLiveData.postValue(-10000L)
        countdownSubscription?.dispose()
        countdownSubscription = null
        currentLockModel = LockTaskApiProvider.get().getCurrentModel()
        currentLockModel?.let {
            it.isForceExit = true
            LockTaskApiProvider.get().stop(it)
        }
    }

    /**
     * After clearing the countdown, checkLockTaskState may end an expired lock or schedule a
     * recheck for an active one.
     */
    fun resetLock() {
        countdownLiveData.postValue(-10000L)
        countdownSubscription?.dispose()
        countdownSubscription = null
        LockTaskApiProvider.get().checkLockTaskState()
    }

    /**
     * 加载今日统计数据
     */
    fun loadTodayStatistic() {
        // There is no observeOn here, so results are posted from the io thread, and an error posts
        // null.
        statisticSubscription?.dispose()
        statisticSubscription = Observable.create(ObservableOnSubscribe<DailyLockStats> {
            it.onNext(LockTaskApiProvider.get().getTodayDisciplineStatisticInfo())
        }).subscribeOn(Schedulers.io())
                .subscribe(Consumer<DailyLockStats> {
                    onStatistic(it)
                }, Consumer<Throwable> {
                    onStatisticError(it)
                })
    }

    private fun onStatistic(it: DailyLockStats) {
        todayStatisticLiveData.postValue(it)
        Logger.d(TAG, "getTodayDisciplineStatisticInfo success ==\n", it.toJson())
    }

    private fun onStatisticError(e: Throwable) {
        todayStatisticLiveData.postValue(null)
        Logger.d(TAG, "getTodayDisciplineStatisticInfo failed ==\n", e.message)
    }

    fun loadRegularLock() {

        // Both the error and the no-lock cases post null, so observers clear any earlier value.
        regularLockSubscription?.dispose()
        regularLockSubscription = Observable.create(ObservableOnSubscribe<LockRecord> {
            val regularLockModel = LockTaskApiProvider.get().getNextRegularLockModel()
            if (regularLockModel != null) {
                it.onNext(regularLockModel)
            } else {
                it.onComplete()
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(Consumer<LockRecord> {
                    onRegular(it)
                }, Consumer<Throwable> {
                    regularLockLiveData.postValue(null)
                    Logger.d(TAG, "getNextRegularLockInfo failed ==\n", it.message)
                }, Action {
                    regularLockLiveData.postValue(null)
                    Logger.d(TAG, "getNextRegularLockInfo none ==\n")
                })

    }

    private fun onRegular(it: LockRecord) {
        regularLockLiveData.postValue(it)
        Logger.d(TAG, "getNextRegularLockInfo success ==\n", it.toJson())
    }

    fun loadDurationLock() {

        // Runs on the worker handler's thread, hence postValue.
        AppContext.getWorkerHandler().post {
            durationLockLiveData.postValue(LockTaskApiProvider.get().getDurationLock().getDurationLockInfo())
        }

    }

    /**
     * Lists launcher activities for the current user and skips this app's own package, packages
     * AppFilter excludes and packages missing from the white-list API. The contains check relies
     * on AppInfo equality to drop apps that have several launcher activities.
     */
    fun loadAppList(view: HomeViewDelegate) {
        appListSubscription?.dispose()
        appListSubscription = Observable.create(object : ObservableOnSubscribe<List<AppInfo>> {
            override fun subscribe(emitter: ObservableEmitter<List<AppInfo>>) {
                val context = AppContext.getContext()
                val mResults = ArrayList<AppInfo>()
                val manager = LauncherAppsAdapter.getInstance()
                val activities = manager.getActivityList(null, Process.myUserHandle())
                for (app in activities) {
                    if (context.packageName == app.applicationInfo.packageName) {
                        continue
                    }
                    if (AppFilter.isExcluded(app.applicationInfo.packageName)) {
                        continue
                    }
                    if (!AppWhitelistApiProvider.get().existsApp(app.applicationInfo.packageName)) {
                        continue
                    }
                    val appInfo = AppInfo()
                    appInfo.pkg = app.applicationInfo.packageName
                    appInfo.name = AppInfoCache.getAppLabel(appInfo.pkg)
                    appInfo.icon = AppInfoCache.getAppIcon(appInfo.pkg)
                    if (!mResults.contains(appInfo)) {
                        mResults.add(appInfo)
                    }
                }

                // Emits a single list and never calls onComplete.
                emitter.onNext(mResults)
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AppListConsumer(view), ErrorPrinter)
    }

    /**
     * Receives the list on the main thread and passes it to the delegate unchanged.
     */
    private class AppListConsumer(private val view: HomeViewDelegate) : Consumer<List<AppInfo>> {
        override fun accept(it: List<AppInfo>) {
            showApps(it)
        }

        fun showApps(list: List<AppInfo>) {
            view.updateWhiteList(list)
        }
    }

    /**
     * Errors from the app-list load are only printed.
     */
    private object ErrorPrinter : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            logError(it)
        }

        fun logError(e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Stops the timer without posting the cleared value or re-checking lock state, unlike
     * resetLock.
     */
    fun cancelCountdown() {
        countdownSubscription?.dispose()
        countdownSubscription = null
    }

    /**
     * Disposes every Rx subscription held by this model.
     */
    override fun onCleared() {
        countdownSubscription?.dispose()
        statisticSubscription?.dispose()
        regularLockSubscription?.dispose()
        tomatoLockSubscription?.dispose()
        appListSubscription?.dispose()
    }

    companion object {
        private const val TAG = "HomeViewModel"
    }

}
