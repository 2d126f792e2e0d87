/*
 * View model that adds nothing to BaseViewModel.
 */
package unnamed;

public class PlaceholderPresenter extends BaseViewModel {
}
