package unnamed;

/**
 * Adds nothing to BaseViewModel.
 */
public class RegularLockPresenter extends BaseViewModel {
}
