package unnamed

import android.os.Process
import java.util.concurrent.TimeUnit

class HomeViewModel : BaseViewModel() {

    private var countdownSubscription: auk? = null
    private var statisticSubscription: auk? = null
    private var regularLockSubscription: auk? = null
    private var tomatoLockSubscription: auk? = null
    private var appListSubscription: auk? = null
    private var currentLockModel: LockRecord? = null

    val todayStatisticLiveData by lazy {
        ll<DailyLockStats>()
    }

    val regularLockLiveData by lazy {
        ll<LockRecord>()
    }

    val durationLockLiveData by lazy {
        ll<DurationLockInfo>()
    }

    val countdownLiveData by lazy {
        ll<Long>()
    }


    fun loadTomatoLock(view: HomeFragment) {
        tomatoLockSubscription?.dispose()
        // Dispose any earlier load first, so repeated calls never leave two streams feeding the
        // same callbacks.
        tomatoLockSubscription = atu.a(atw<LockRecord> {
            val tomatoLockModel = LockTaskApiProvider.get().getNextTomatoLockModel()
            if (tomatoLockModel != null) {
                it.onNext(tomatoLockModel)
            } else {
                // No next tomato task completes without a value, so the "none" handler below
                // resets the lock instead of onTomato.
                it.onComplete()
            }
        }).b(axq.b())
                .a(auh.a())
                .a(auv<LockRecord> {
                    onTomato(view, it)
                }, auv<Throwable> {
                    onTomatoError(it)
                }, aup {
                    resetLock()
                    Logger.d(TAG, "getNextTomatoLockInfo none ==\n")
                })
    }

    private fun onTomato(view: HomeFragment, it: LockRecord) {
        Logger.c(TAG, "getNextTomatoLockInfo success ==\n", it.toJson())
        // The countdown runs to the record's start time, not its end. A start already in the past
        // just resets.
        val taskEnd = it.start
        if (taskEnd < System.currentTimeMillis()) {
            resetLock()
        } else {
            val uuid = it.uuid
            // The uuid is read as "#"-separated fields. Trailing empty parts are dropped, so
            // "a#b#5#3#" still gives four fields. With fields 2 and 3 as 5 and 3, the count shown
            // is 5 - 3 + 1 = 3.
            val array = uuid.split(Regex("#")).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (array.size >= 4) {
                view.setTomatoCount(array[2].toInt() - array[3].toInt() + 1)
            }
            view.refreshTomatoTitle()
            view.showTomatoState(true)
            // Whole seconds, truncated. 2500 ms left gives 2, and under 1000 ms gives 0, which
            // goes to resetLock.
            val countdown = TimeUnit.MILLISECONDS.toSeconds(taskEnd - System.currentTimeMillis())
            if (countdown > 0) {
                // Only one timer may drive countdownLiveData, so the old one is disposed before a
                // new one starts.
                countdownSubscription?.dispose()
                countdownSubscription = null
                countdownSubscription = atu.a(0L, 1 + countdown, 0L, 1L, TimeUnit.SECONDS)
                        .a(
                                auv<Long> { it ->
                                    countdownLiveData.a(countdown - it)
                                },
                                auv<Throwable> {
                                    resetLock()
                                },
                                aup {
                                    // Publish 0 first and reset a second later, so observers see
                                    // zero before the -10000 value that resetLock pushes.
                                    countdownLiveData.a(0L)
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
        Logger.c(TAG, "getNextTomatoLockInfo failed ==\n", e.message)
    }

    fun stopCurrentLock() {
        // -10000 can never be a remaining-seconds value, since published countdowns are never
        // negative.
        countdownLiveData.a(-10000L)
        countdownSubscription?.dispose()
        countdownSubscription = null
        currentLockModel = LockTaskApiProvider.get().getCurrentModel()
        currentLockModel?.let {
            // Marked as a forced exit, unlike the expiry path in checkLockTaskState, which sets
            // false.
            it.isForceExit = true
            LockTaskApiProvider.get().stop(it)
        }
    }

    fun resetLock() {
        countdownLiveData.a(-10000L)
        countdownSubscription?.dispose()
        countdownSubscription = null
        // Re-checking lets an expired lock be stopped and an active one rescheduled.
        LockTaskApiProvider.get().checkLockTaskState()
    }

    /**
     * 加载今日统计数据
     */
    fun loadTodayStatistic() {
        statisticSubscription?.dispose()
        statisticSubscription = atu.a(atw<DailyLockStats> {
            // Whatever the API returns is emitted as is. Failures go to onStatisticError.
            it.onNext(LockTaskApiProvider.get().getTodayDisciplineStatisticInfo())
        }).b(axq.b())
                .a(auv<DailyLockStats> {
                    onStatistic(it)
                }, auv<Throwable> {
                    onStatisticError(it)
                })
    }

    private fun onStatistic(it: DailyLockStats) {
        todayStatisticLiveData.a(it)
        Logger.c(TAG, "getTodayDisciplineStatisticInfo success ==\n", it.toJson())
    }

    private fun onStatisticError(e: Throwable) {
        // Null clears stale numbers rather than leaving yesterday's or a previous load's stats
        // visible.
        todayStatisticLiveData.a(null)
        Logger.c(TAG, "getTodayDisciplineStatisticInfo failed ==\n", e.message)
    }

    fun loadRegularLock() {

        regularLockSubscription?.dispose()
        regularLockSubscription = atu.a(atw<LockRecord> {
            val regularLockModel = LockTaskApiProvider.get().getNextRegularLockModel()
            if (regularLockModel != null) {
                it.onNext(regularLockModel)
            } else {
                it.onComplete()
            }
        }).b(axq.b())
                .a(auv<LockRecord> {
                    onRegular(it)
                }, auv<Throwable> {
                    // Both the error and the "none" paths publish null, so observers treat them
                    // alike.
                    regularLockLiveData.a(null)
                    Logger.c(TAG, "getNextRegularLockInfo failed ==\n", it.message)
                }, aup {
                    regularLockLiveData.a(null)
                    Logger.d(TAG, "getNextRegularLockInfo none ==\n")
                })

    }

    private fun onRegular(it: LockRecord) {
        regularLockLiveData.a(it)
        Logger.c(TAG, "getNextRegularLockInfo success ==\n", it.toJson())
    }

    fun loadDurationLock() {

        // The read runs on the work handler, not on the caller's thread.
        AppContext.getWorkHandler().post {
            durationLockLiveData.a(LockTaskApiProvider.get().getDurationLock().getDurationLockInfo())
        }

    }

    fun loadAppList(view: HomeFragment) {
        appListSubscription?.dispose()
        appListSubscription = atu.a(object : atw<List<AppInfo>> {
            override fun subscribe(emitter: atv<List<AppInfo>>) {
                val context = AppContext.getContext()
                val mResults = ArrayList<AppInfo>()
                val manager = LauncherAppsAdapter.getInstance()
                // Several launcher activities can belong to one package. The contains check drops
                // repeats as far as AppInfo equality allows.
                val activities = manager.getActivityList(null, Process.myUserHandle())
                for (app in activities) {
                    // This app, excluded packages and packages missing from the whitelist are all
                    // left out.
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

                emitter.onNext(mResults)
            }

        }).b(axq.b())
                .a(auh.a())
                .a(AppListConsumer(view), ErrorPrinter)
    }

    private class AppListConsumer(private val view: HomeFragment) : auv<List<AppInfo>> {
        override fun accept(it: List<AppInfo>) {
            showApps(it)
        }

        fun showApps(list: List<AppInfo>) {
            view.updateWhiteList(list)
        }
    }

    /**
     * Errors are only printed. The fragment's list is left unchanged.
     */
    private object ErrorPrinter : auv<Throwable> {
        override fun accept(it: Throwable) {
            logError(it)
        }

        fun logError(e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike resetLock, this pushes no -10000 value and does not re-check lock state.
     */
    fun cancelCountdown() {
        countdownSubscription?.dispose()
        countdownSubscription = null
    }

    companion object {
        private const val TAG = "HomeViewModel"
    }

}
