package unnamed;

import com.soldabex.safe.api.locktask.model.RegularLockItemInfo;

import java.util.UUID;

public class RegularLockEditor extends BaseViewModel {

    /**
     * A new lock gets a random UUID id and the current time as modify time. Its activation flag
     * keeps the model's default.
     */
    public void addRegularLock(TimeLockEditFragment fragment) {
        RegularLockItemInfo itemInfo = new RegularLockItemInfo();
        itemInfo.setRegularLockId(UUID.randomUUID().toString());
        itemInfo.setStartTime(fragment.getStartTime());
        itemInfo.setEndTime(fragment.getEndTime());
        itemInfo.setRecycleDayOfWeek(fragment.getRepeatDays());
        // End before start means the lock runs past midnight into the next day.
        itemInfo.setIfCrossDay(fragment.isEndBeforeStart());
        itemInfo.setModifyTime(System.currentTimeMillis());

        LockTaskApiProvider.get().getRegularLock().addRegularLock(itemInfo);
    }

    /**
     * Builds a fresh item that keeps the fragment's existing id. The modify time comes from the
     * caller, not the clock.
     */
    public void modifyRegularLock(TimeLockEditFragment fragment, long modifyTime) {
        RegularLockItemInfo itemInfo = new RegularLockItemInfo();
        itemInfo.setRegularLockId(fragment.getRegularLockId());
        itemInfo.setStartTime(fragment.getStartTime());
        itemInfo.setEndTime(fragment.getEndTime());
        itemInfo.setRecycleDayOfWeek(fragment.getRepeatDays());
        itemInfo.setIfCrossDay(fragment.isEndBeforeStart());
        itemInfo.setIfActivate(fragment.isActivated());
        itemInfo.setModifyTime(modifyTime);

        LockTaskApiProvider.get().getRegularLock().modifyRegularLock(itemInfo);
    }
}
