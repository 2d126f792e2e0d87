/*
 * Builds a RegularLockItemInfo from the values in TimeLockEditView and hands it to the
 * regular-lock API. Adding makes a new random id and stamps the current clock time. Modifying
 * keeps the view's id and uses the caller's time.
 */
package unnamed;

import com.soldabex.safe.api.locktask.model.RegularLockItemInfo;

import java.util.UUID;

public class RegularLockEditor extends BaseViewModel {

    public void addRegularLock(TimeLockEditView view) {
        RegularLockItemInfo itemInfo = new RegularLockItemInfo();
        // A random UUID string gives each new lock its own id.
        itemInfo.setRegularLockId(UUID.randomUUID().toString());
        itemInfo.setStartTime(view.getStartTime());
        itemInfo.setEndTime(view.getEndTime());
        itemInfo.setRecycleDayOfWeek(view.getRepeatDays());
        // The lock counts as crossing midnight when the view reports that the end time is before
        // the start time.
        itemInfo.setIfCrossDay(view.isEndBeforeStart());
        // Unlike modifyRegularLock, the activation flag is not set here, so it keeps the default
        // that RegularLockItemInfo gives it.
        itemInfo.setModifyTime(System.currentTimeMillis());

        LockTaskApiProvider.get().getRegularLock().addRegularLock(itemInfo);
    }

    /**
     * Builds a fresh item that keeps the view's existing id. The modify time comes from the
     * caller, not the clock.
     */
    public void modifyRegularLock(TimeLockEditView view, long modifyTime) {
        RegularLockItemInfo itemInfo = new RegularLockItemInfo();
        itemInfo.setRegularLockId(view.getRegularLockId());
        itemInfo.setStartTime(view.getStartTime());
        itemInfo.setEndTime(view.getEndTime());
        itemInfo.setRecycleDayOfWeek(view.getRepeatDays());
        itemInfo.setIfCrossDay(view.isEndBeforeStart());
        itemInfo.setIfActivate(view.isActivated());
        itemInfo.setModifyTime(modifyTime);

        LockTaskApiProvider.get().getRegularLock().modifyRegularLock(itemInfo);
    }
}
