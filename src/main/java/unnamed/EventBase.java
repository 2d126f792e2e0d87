/*
 * Base for event handlers: subclasses name the event they take and handle it; priority defaults to
 * 0.
 */
package unnamed;

public abstract class EventBase<Data> {
    public abstract String getName();
    public int getPriority() {
        return 0;
    }

    public abstract void onEvent(Event<Data> event);
}
