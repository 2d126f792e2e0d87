/*
 * An event with a name and a payload. post stores the payload, resets the mode to MainThread and
 * hands this same object to EventBus for dispatch. cancelled and sticky start false, and nothing
 * here changes them.
 */
package unnamed;

import com.soldabex.safe.common.event.EventMode;

public class Event<Data> {
    private Data data;
    private EventMode mode = EventMode.MainThread;
    private boolean cancelled;
    private boolean sticky;
    private final String name;

    public Event(String eventName) {
        this.name = eventName;
    }

    public String getName() {
        return name;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public EventMode getMode() {
        return mode;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void post(Data value) {
        data = value;
        mode = EventMode.MainThread;
        // Each post overwrites data on this one object before dispatch.
        EventBus.getInstance().dispatch(this);
    }

    public Data getData() {
        return data;
    }
}
