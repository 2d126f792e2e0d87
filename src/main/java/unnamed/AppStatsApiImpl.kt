package unnamed

import android.os.HandlerThread
import android.text.TextUtils
import androidx.core.util.Pair
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * Polls the foreground app every 250 ms on its own scheduler thread and hands changes to
 * ForegroundTracker on the app_stat thread.
 */
class AppStatsApiImpl : StatsApi {

    override fun getName(): String = "app_stats_api"

    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    /**
     * Foreground results from these packages are ignored, so system UI never replaces the current
     * app.
     */
    private val systemPackages = HashSet<String>()

    private var scanFuture: Future<*>? = null
    private val foregroundTracker: ForegroundTracker
    private var phoneUseTimeListener: StatsApi.PhoneUseTimeListener? = null
    private var currentPkg = ""
    private var currentCls = ""
    private val reportTask: Runnable

    init {
        systemPackages.add("com.android.systemui")
        if (DeviceUtils.isHuawei()) {
            systemPackages.add("com.huawei.desktop.systemui")
        }

        // Tracker messages run on this dedicated thread, not on the scheduler thread.
        val handlerThread = HandlerThread("app_stat")
        handlerThread.start()
        foregroundTracker = ForegroundTracker(handlerThread.looper)

        reportTask = object : Runnable {
            override
            fun run() {
                // Reports every 60 s while the screen is on and a user is logged in; once either
                // is false the loop ends until startStatPhoneUseTime() posts it again.
                if (ScreenStateHelper.isScreenOn()) {
                    val user = UserApi.get()
                    if (user.isLogin()) {

                        phoneUseTimeListener?.let {
                            // 放到子线程执行
                            ThreadPoolManager.getDefault().execute {
                                val durations = AppUsageTracker.getUsageDurations()
                                it.used(durations[0], durations[1])
                            }
                        }

                        AppContext.getWorkerHandler().postDelayed(this, 60 * 1000)
                    }
                }
            }
        }

    }

    override fun getCurrentPackageName(): String {
        return this.currentPkg
    }

    override fun getCurrentClassName(): String {
        return this.currentCls
    }

    /**
     * Runs on the scheduler thread; currentPkg and currentCls are updated together under this
     * object's lock.
     */
    @Synchronized
    private fun checkForegroundApp() {
        if (!ScreenStateHelper.isScreenOn()) {
            Logger.d("app_stats", "息屏中")
            return
        }

        val lockTaskApi = LockTaskApiProvider.get()
        if (!lockTaskApi.inDiscipline()) {
            Logger.d("app_stats", "不在自律中")
            return
        }

        AppUsageTracker.refresh()
        val result = AppUsageTracker.getForegroundApp(AppContextHelper.application)

        result?.let {
            val pkg = it.first
            if (TextUtils.isEmpty(pkg)) {
                Logger.d("app_stats", "没有获取到应用")
                return
            }
            if (systemPackages.contains(pkg)) {
                return
            }

            val className = it.second
            // Only a real change is forwarded; at 250 ms polling most ticks return here.
            if (TextUtils.equals(pkg, currentPkg) && TextUtils.equals(className, currentCls)) {
                return
            }

            // The message carries no data; the tracker reads the names back through
            // StatsApiHolder, so they are set before sending.
            this.currentPkg = pkg
            this.currentCls = className
            foregroundTracker.obtainMessage(ForegroundTracker.MSG_ACTIVITY_CHANGED).sendToTarget()
        }
    }

    override fun registerObserver(listener: StatsApi.ActivityChangeListener?) {
        // Routed through the tracker's queue so its list changes on its own thread.
        foregroundTracker.obtainMessage(ForegroundTracker.MSG_ADD_OBSERVER, listener).sendToTarget()
    }

    override fun unregisterObserver(listener: StatsApi.ActivityChangeListener?) {
        foregroundTracker.obtainMessage(ForegroundTracker.MSG_REMOVE_OBSERVER, listener).sendToTarget()
    }

    override fun getUsageList(beginTime: Long, endTime: Long): List<Pair<String, Long>> {
        return AppUsageTable.createTableIfNeeded().getDurationsByPackage(beginTime, endTime)
    }

    override fun setPhoneUseTimeListener(phoneUseTimeListener: StatsApi.PhoneUseTimeListener?) {
        this.phoneUseTimeListener = phoneUseTimeListener
        // 开始上报
        startStatPhoneUseTime()
    }

    override fun start() {
        Logger.d("app_stats", "start step 1")
        // An uncancelled scan means start() already ran, so it returns.
        scanFuture?.let {
            if (!it.isCancelled) {
                return
            }
        }

        Logger.d("app_stats", "start step 2")

        // Without usage access nothing is scheduled; start() must be called again once it is
        // granted.
        if (!PermissionUtils.hasUsageStatsPermission()) {
            return
        }

        Logger.d("app_stats", "start step 3")


        // First check runs immediately, then every 250 ms.
        scanFuture = scheduler.scheduleAtFixedRate(
                object : Runnable {
                    override
                    fun run() {
                        checkForegroundApp()
                    }
                },
                0,
                250,
                TimeUnit.MILLISECONDS
        )
    }

    override fun stop() {
        scanFuture?.let {
            if (!it.isCancelled) {
                // cancel(false) lets a check that is already running finish.
                it.cancel(false)
            }
        }
        scanFuture = null

        // Clearing is delayed 300 ms and runs on the worker handler; the tracker reset also drops
        // any messages still queued.
        AppContext.getWorkerHandler().postDelayed(
                object : Runnable {
                    override
                    fun run() {
                        foregroundTracker.reset()
                        AppUsageTracker.reset()
                        currentPkg = ""
                        currentCls = ""
                    }
                }, 300)
    }

    override fun startStatPhoneUseTime() {
        // Removing first keeps at most one report loop queued when this is called repeatedly.
        AppContext.getWorkerHandler().removeCallbacks(reportTask)
        AppContext.getWorkerHandler().post(reportTask)
    }
}
