/*
 * Declares a view model that adds no members of its own to BaseViewModel.
 */
package unnamed;

public class DurationLockViewModel extends BaseViewModel {
}
