/*
 * Selection callback that writes each chosen time, boxed to a Long, into a shared AtomicReference.
 * Code holding the same reference reads the latest value.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stores the selected time in the given reference.
 */
public final class TimeSelectionAdapter implements SelectionListeners.TimeListener {
    private final AtomicReference reference;

    public TimeSelectionAdapter(AtomicReference reference) {
        this.reference = reference;
    }

    @Override
    public final void selectedTime(long time) {
        reference.set(time);
    }
}
