package unnamed;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

/**
 * Exposes the activity's back-press dispatcher alongside the LifecycleOwner contract.
 */
public interface ActivityBackPressHost extends LifecycleOwner {
    /**
     * obtain onBackPressedDispatcher
     *
     * @return onBackPressedDispatcher
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
