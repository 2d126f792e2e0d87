/*
 * Runs the timers of a discipline session and ends the session. One subscription ticks each second
 * over the remaining session time, posting the end time and whether exit is allowed yet. The other
 * counts down the wait before a requested exit and forces the exit when it runs out. Ticks arrive
 * on RxJava's computation thread and are posted to the worker handler before events go out.
 * finishLock is the shutdown path used when a timer ends or the record is missing.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class ScreenLockCountDownModel {

    private Disposable countdownSubscription;

    private Disposable popSubscription;

    private LockManualStopInfo lockModeInfo;

    private LockRecord currentModel;

    /**
     * Static, and overwritten by each startCountdown with the wait of the current mode.
     */
    private static long defaultWaitSeconds = 600L;

    /**
     * Wall-clock time at which the running exit countdown should end, or 0 when none is running;
     * checkCurrentModel uses it to resume without restarting the full wait.
     */
    private long expectedEndMillis;

    private Event<Long> countdownState = new Event<>("countdown");

    private Event<Long> countdownPopState = new Event<>("countdown_pop");

    private Event<Boolean> showExitState = new Event<>("show_exit");

    private LockWindowShowing windowChecker;

    public void setLockModeInfo(LockManualStopInfo modeInfo) {
        lockModeInfo = modeInfo;
    }

    void setWindowChecker(LockWindowShowing windowChecker) {
        this.windowChecker = windowChecker;
    }

    void setCurrentModel(LockRecord model) {
        this.currentModel = model;
    }

    /**
     * forceExit is true only when called from the exit countdown's completion; a natural end or a
     * missing record passes false.
     */
    private void finishLock(boolean forceExit) {
        // -10000 tells the listeners to close the countdown popup
        countdownPopState.post(-10000L);
        cancelCountdown();
        if (popSubscription != null) {
            popSubscription.dispose();
            popSubscription = null;
        }
        LockScreenApi.get().unlock();
        if (currentModel != null) {
            currentModel.isForceExit = forceExit;
            LockTaskApiProvider.get().stop(currentModel);
        }
    }

    /**
     * Used on the password path: it closes the popup and stops the session ticker, and the caller
     * unlocks and stops the record.
     */
    void forceExit() {
        countdownPopState.post(-10000L);
        if (popSubscription != null) {
            popSubscription.dispose();
            popSubscription = null;
        }
        currentModel.isForceExit = true;
    }

    /**
     * Example: mode_lock_and_await_minutes with a wait duration of 5 gives 300 seconds; every
     * other case, including missing mode info, gives 600.
     */
    private long getWaitSeconds() {
        if (lockModeInfo == null) {
            return 600L;
        }
        if (lockModeInfo.getMode().equals("mode_await_ten_minutes")) {
            return 600L;
        }
        if (lockModeInfo.getMode().equals("mode_lock_and_await_minutes")) {
            return TimeUnit.MINUTES.toSeconds(lockModeInfo.getWaitDuration());
        }
        return 600L;
    }

    void startCountdown(long endMillis) {
        if (countdownSubscription != null) {
            countdownSubscription.dispose();
            countdownSubscription = null;
        }
        // Example: an end 90.7 s away gives 90; with a 600 s mode wait the minimum is 90, and an
        // end already past gives a negative value that is clamped to 0.
        long remainingSeconds = (endMillis - System.currentTimeMillis()) / 1000;
        defaultWaitSeconds = getWaitSeconds();
        long waitSeconds = Math.min(defaultWaitSeconds, remainingSeconds);
        if (waitSeconds <= 0) {
            waitSeconds = 0;
        }

        // The extra 500 ms absorbs truncation: a 600 s wait stores now + 600500, and resuming at
        // once computes 600500 / 1000 = 600 seconds again, not 599.
        expectedEndMillis = System.currentTimeMillis() + waitSeconds * 1000 + 500L;

        final long waitSecondsReference = waitSeconds;
        // intervalRange(0, n) emits 0 to n-1 one second apart, starting at once, so the popup
        // shows n down to 1; with n of 0 it completes at once.
        countdownSubscription = Observable.intervalRange(0L, waitSeconds, 0L, 1L, TimeUnit.SECONDS).subscribe(
                count -> {
                        AppContext.getWorkerHandler().post(() -> countdownPopState.post(waitSecondsReference - count));
                    }, ScreenLockCountDownModel::ignoreErrorQuietly, () -> {
                        AppContext.getWorkerHandler().postDelayed(() -> {
                            finishLock(true);
                        }, 1500);
                    });
    }

    void cancelCountdown() {
        if (countdownSubscription != null) {
            countdownSubscription.dispose();
            countdownSubscription = null;
        }
        // Clearing the expected end makes a later resume start from the full wait, capped by the
        // session end.
        expectedEndMillis = 0L;
    }

    /**
     * Brings the timers in line with the stored record on each show.
     */
    public void checkCurrentModel() {
        LockRecord record = LockTaskApiProvider.get().getCurrentModel();
        if (record == null) {
            // No record means no session, and the shutdown runs after a 1500 ms delay.
            AppContext.getWorkerHandler().postDelayed(() -> {
                finishLock(false);
            }, 1500);
            return;
        }

        long startMillis = record.start;
        long endMillis = record.end;
        // If the end has already passed, the session finishes at once.
        if (endMillis < System.currentTimeMillis()) {
            finishLock(false);
            return;
        }

        long remainingSeconds = (endMillis - System.currentTimeMillis()) / 1000;
        if (remainingSeconds > 0) {
            // Resume the exit countdown if its popup is still visible
            if (windowChecker != null && windowChecker.isShowing()) {
                // If no countdown is running it starts fresh toward the session end; otherwise it
                // continues toward the stored expected end.
                if (expectedEndMillis <= 0) {
                    startCountdown(endMillis);
                } else {
                    startCountdown(expectedEndMillis);
                }
            }

            // The ticker is replaced, not stacked, so repeated shows keep a single ticker.
            if (popSubscription != null) {
                popSubscription.dispose();
                popSubscription = null;
            }
            popSubscription = Observable.intervalRange(0L, remainingSeconds, 0L, 1L, TimeUnit.SECONDS).subscribe(
                    count -> {
                        // Each tick checks the session again; once discipline has ended, the
                        // ticker itself ends the lock.
                        if (LockTaskApiProvider.get().inDiscipline()) {
                            AppContext.getWorkerHandler().post(() -> {
                                countdownState.post(endMillis);
                                // The time elapsed since the session start decides whether the
                                // exit icon is offered.
                                showExitState.post(canExit(System.currentTimeMillis() - startMillis));
                            });
                        } else {
                            finishLock(false);
                        }
                    }, ScreenLockCountDownModel::ignoreError, () -> {
                            AppContext.getWorkerHandler().postDelayed(() -> {
                                finishLock(false);
                            }, 1500);
                        });
        } else {
            // Reached when less than a second remains, because the division truncates: 800 ms left
            // gives 0.
            finishLock(false);
        }
    }

    /**
     * Example: mode_lock_and_await_minutes with a lock duration of 30 returns false at 29 minutes
     * elapsed and true from 30; a duration of 0, an unknown mode or missing info allows exit, and
     * mode_god never does.
     */
    private boolean canExit(long elapsedMillis) {
        if (lockModeInfo == null) {
            return true;
        }
        String lockMode = lockModeInfo.getMode();
        switch (lockMode) {
            case "mode_await_ten_minutes":
                return true;

            case "mode_lock_and_await_minutes":
                if (lockModeInfo.getLockDuration() == 0) {
                    return true;
                }
                return elapsedMillis >= TimeUnit.MINUTES.toMillis(lockModeInfo.getLockDuration());

            case "mode_god":
                return false;
        }
        return true;
    }

    /**
     * Empty error consumers keep stream errors from reaching RxJava's global handler as
     * OnErrorNotImplementedException.
     */
    private static void ignoreError(Throwable throwable) throws Exception {
    }

    private static void ignoreErrorQuietly(Throwable throwable) throws Exception {
    }
}
