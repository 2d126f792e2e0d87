/*
 * Selection callback that writes each chosen duration, boxed to a Long, into a shared
 * AtomicReference. Code holding the same reference reads the latest value.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stores the selected duration in the given reference.
 */
public final class DuringSelectionAdapter implements SelectionListeners.DuringListener {
    private final AtomicReference reference;

    public DuringSelectionAdapter(AtomicReference reference) {
        this.reference = reference;
    }

    @Override
    public final void selectedDuring(long duration) {
        reference.set(duration);
    }
}
