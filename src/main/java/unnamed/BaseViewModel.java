/*
 * Common ViewModel parent required by the base activity and fragment generics.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
}
