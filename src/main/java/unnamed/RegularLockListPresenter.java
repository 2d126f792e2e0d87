package unnamed;

import com.soldabex.safe.api.locktask.model.RegularLockItemInfo;

public class RegularLockListPresenter extends BaseViewModel {

    public void loadRegularLocks(TimeLockMainFragment fragment) {
        fragment.setLockItems(LockTaskApiProvider.get().getRegularLock().getAllRegularLock());
    }

    /**
     * After deleting, reloads the full list so the fragment shows what is stored.
     */
    public void deleteRegularLock(RegularLockItemInfo lockItem, TimeLockMainFragment fragment) {
        LockTaskApiProvider.get().getRegularLock().deleteRegularLock(lockItem);
        loadRegularLocks(fragment);
    }

    /**
     * Same reload after an update, so the check state and colors follow the stored item.
     */
    public void updateRegularLock(RegularLockItemInfo lockItem, TimeLockMainFragment fragment) {
        LockTaskApiProvider.get().getRegularLock().modifyRegularLock(lockItem);
        loadRegularLocks(fragment);
    }
}
