/*
 * Reacts to screen off, screen on and user-present broadcasts. On screen off it records the time,
 * refreshes the screen state and stops stats during a discipline. Screen on and unlock are
 * debounced into one delayed ScreenOnTask on the worker handler. That task rechecks the screen,
 * and for a logged-in user it relocks when the lock task state check passes and then restarts
 * phone-use stats.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock

/**
 * 监听开屏/灭屏事件
 */
class ScreenStateReceiver : BroadcastHandler() {
    /**
     * Measured with elapsedRealtime, which counts deep sleep and ignores wall-clock changes.
     */
    private var lastScreenOffTime: Long = 0
    private val actions = arrayOf(
        Intent.ACTION_SCREEN_ON,
        Intent.ACTION_SCREEN_OFF,
        Intent.ACTION_USER_PRESENT
    )
    /**
     * A single shared instance, so removeCallbacks matches the one that was posted.
     */
    private val unlockTask: Runnable = ScreenOnTask

    override fun getActions(): Array<String> {
        return actions
    }

    override fun onReceive(receiver: BroadcastReceiver, context: Context, intent: Intent?) {
        // A null intent is ignored.
        if (intent == null) return
        when (intent.action) {
            Intent.ACTION_SCREEN_OFF -> {
                lastScreenOffTime = SystemClock.elapsedRealtime()
                ScreenStateHelper.refresh()
                if (LockTaskApiProvider.get().inDiscipline()) {
                    StatsApiHolder.get().stop()
                }
            }
            Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT -> {
                // Example: SCREEN_ON, then USER_PRESENT 200 ms later, cancels the first post, so
                // the task runs once, 500 ms after the unlock.
                AppContext.getWorkerHandler().removeCallbacks(unlockTask)
                AppContext.getWorkerHandler().postDelayed(unlockTask, 500)
            }
        }
    }

    /**
     * handler  run start   in  ACTION_SCREEN_ON EVENT   after check user is login  start stats  phone use time
     */
    private object ScreenOnTask : Runnable {
        override fun run() {
            ScreenStateHelper.refresh()
            // The screen may have turned off again during the 500 ms delay.
            if (!ScreenStateHelper.isScreenOn()) {
                return
            }
            if (UserApi.get().isLogin()) {
                if (LockTaskApiProvider.get().checkLockTaskState()) {
                    // The scan stopped on screen off: locking again restarts it.
                    LockScreenApi.get().lock()
                    LockScreenApi.get().getScreenLockCountDownModel().checkCurrentModel()
                }
                // Runs for every logged-in user, whether or not a lock was restored.
                StatsApiHolder.get().startStatPhoneUseTime()
            }
        }
    }
}
