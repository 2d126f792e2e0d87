package unnamed;

import androidx.activity.OnBackPressedDispatcher;

/**
 * Exposes the activity's back-press dispatcher alongside the LifecycleHost contract.
 */
public interface ActivityBackPressHost extends LifecycleHost {
    /**
     * obtain onBackPressedDispatcher
     *
     * @return onBackPressedDispatcher
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
