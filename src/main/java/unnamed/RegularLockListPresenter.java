/*
 * Loads, deletes and updates regular locks through the regular-lock API. It pushes the full stored
 * list into TimeLockMainView after each change.
 */
package unnamed;

import com.soldabex.safe.api.locktask.model.RegularLockItemInfo;

public class RegularLockListPresenter extends BaseViewModel {

    public void loadRegularLocks(TimeLockMainView view) {
        view.setLockItems(LockTaskApiProvider.get().getRegularLock().getAllRegularLock());
    }

    /**
     * After deleting, reloads the full list so the view shows what is stored.
     */
    public void deleteRegularLock(RegularLockItemInfo lockItem, TimeLockMainView view) {
        LockTaskApiProvider.get().getRegularLock().deleteRegularLock(lockItem);
        loadRegularLocks(view);
    }

    /**
     * Saves the given item as a modification, then reloads the list so the view matches what is
     * stored.
     */
    public void updateRegularLock(RegularLockItemInfo lockItem, TimeLockMainView view) {
        LockTaskApiProvider.get().getRegularLock().modifyRegularLock(lockItem);
        loadRegularLocks(view);
    }
}
