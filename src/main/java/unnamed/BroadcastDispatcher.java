/*
 * Fans one system receiver per action out to any number of BroadcastHandler objects. Registering
 * adds a handler to the list for each of its actions, and an action's first handler registers the
 * cached receiver with the app context. Removing the last handler unregisters it. An arriving
 * broadcast makes dispatch sort a copy of that action's handlers by descending priority and call
 * each in turn, stopping once an ordered broadcast is aborted.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 广播事件分发器
 */
public class BroadcastDispatcher {
    private static class SingletonHolder {
        /**
         * Built on the first getInstance call through the holder class.
         */
        private static final BroadcastDispatcher INSTANCE = new BroadcastDispatcher();
    }

    public static BroadcastDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // Handler的缓存结构
    private final HashMap<String, ArrayList<BroadcastHandler>> handlersByAction = new HashMap<>();
    // Receiver的缓存
    private final HashMap<String, BroadcastReceiver> receivers = new HashMap<>();
    private Comparator<BroadcastHandler> comparator = (h1, h2) -> compareByPriority(h1, h2);

    private BroadcastDispatcher() {}

    /**
     * 获取对应广播的BroadcastReceiver
     * 不存在时，创建并放入缓存
     */
    private BroadcastReceiver getReceiver(String action) {
        // Made on first request and reused, so registering and unregistering an action always use
        // the same receiver object.
        synchronized (receivers) {
            BroadcastReceiver receiver = receivers.get(action);
            if (receiver != null) {
                return receiver;
            }

            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        Logger.log("BroadcastReceiver", "AMS action:" + intent.getAction());
                        // Any exception from a handler is printed and swallowed here, so it never
                        // escapes onReceive.
                        dispatch(this, context, intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            receivers.put(action, receiver);
            return receiver;
        }
    }


    public void register(BroadcastHandler handler) {
        registerHandler(handler, true);
    }

    public void unregister(BroadcastHandler handler) {
        registerHandler(handler, false);
    }

    private void registerHandler(BroadcastHandler handler, boolean register) {
        String[] actions = handler.getActions();
        // A handler with no actions does nothing either way; null or empty action strings are
        // skipped below.
        if (actions == null || actions.length == 0) {
            return;
        }
        synchronized (handlersByAction) {
            for (String action : actions) {

                if (action == null || action.length() == 0) {
                    continue;
                }

                ArrayList<BroadcastHandler> handlers = handlersByAction.get(action);

                if (handlers == null) {
                    handlers = new ArrayList<>();
                    handlersByAction.put(action, handlers);
                }

                // Unregistering removes the handler; the receiver goes with the action's last one.
                if (!register) {
                    if (handlers.remove(handler) && handlers.isEmpty()) {
                        AppContext.getContext().unregisterReceiver(getReceiver(action));
                    }
                    continue;
                }
                // A handler already listed for an action is skipped, and the shared receiver is
                // registered only with the action's first handler, so it is never registered twice.
                if (handlers.contains(handler)) {
                    continue;
                }
                handlers.add(handler);
                if (handlers.size() == 1) {
                    // The filter comes from this first handler, so its configureFilter sets the
                    // extra filter settings that every later handler of the action shares.
                    handler.register(AppContext.getContext(), getReceiver(action), action);
                }
            }
        }
    }

    /**
     * 分发广播
     */
    public void dispatch(BroadcastReceiver br, Context receivedContext, Intent intent) {
        // 对该消息感兴趣的handlers按优先级排序
        synchronized (handlersByAction) {
            ArrayList<BroadcastHandler> handlers = handlersByAction.get(intent.getAction());
            if (handlers == null || handlers.isEmpty()) {
                return;
            }
            // Because the lock is reentrant and the loop runs over this sorted copy, a handler may
            // register or unregister during onReceive.
            BroadcastHandler[] array = new BroadcastHandler[handlers.size()];
            handlers.toArray(array);

            Arrays.sort(array, comparator);
            for (BroadcastHandler handler : array) {
                // Checked before each handler, so one that aborts an ordered broadcast stops every
                // lower-priority handler.
                if (br.isOrderedBroadcast() && br.getAbortBroadcast()) {
                    break;
                }

                if (handler != null) {
                    handler.onReceive(br, receivedContext, intent);
                }
            }
        }
    }

    private static int compareByPriority(BroadcastHandler handler1, BroadcastHandler handler2) {
        if (handler1 == null || handler2 == null) {
            return 0;
        }
        // Higher priority sorts first: priorities 5 and 1 give 1 - 5 = -4, so the handler with 5
        // runs first. Arrays.sort on objects is stable, so equal priorities keep registration
        // order.
        return handler2.getPriority() - handler1.getPriority();
    }
}
