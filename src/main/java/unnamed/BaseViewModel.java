package unnamed;

/**
 * Common view model base bound by the BaseActivity and BaseFragment generics.
 */
public class BaseViewModel extends ViewModelBase {
}
