/*
 * Routes each event to the subscribers whose name equals the event's name, on the main thread,
 * highest priority first. A single shared instance keeps its subscribers in a copy-on-write list,
 * so register and unregister may run on any thread while a delivery iterates a snapshot. post and
 * dispatch behave the same; off the main thread the delivery is queued to the main Looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件总线：按事件名匹配订阅者，按优先级从高到低在主线程中投递
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private final List<EventBase> subscribers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * A subscriber registered twice is kept once.
     */
    public void register(EventBase subscriber) {
        // contains relies on EventBase.equals; a null subscriber is ignored.
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(EventBase subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Event event) {
        dispatch(event);
    }

    /**
     * Delivers at once when called on the main thread, otherwise posts the delivery to it.
     */
    public void dispatch(final Event event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(() -> deliver(event));
        }
    }

    private void deliver(Event event) {
        List<EventBase> matched = new ArrayList<>();
        for (EventBase subscriber : subscribers) {
            // An event with a null name reaches nobody.
            if (event.getName() != null && event.getName().equals(subscriber.getName())) {
                matched.add(subscriber);
            }
        }
        // 优先级高的先收到
        matched.sort((a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
        // Subscribers with equal priority keep their registration order, because List.sort is
        // stable.
        for (EventBase subscriber : matched) {
            subscriber.onEvent(event);
        }
    }
}
