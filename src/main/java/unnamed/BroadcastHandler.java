/*
 * Base for a broadcast handler: its actions, a priority and the receive callback. The dispatcher
 * calls register for an action's first handler; the action is added before configureFilter, so
 * subclasses extend that same filter.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 广播的处理者
 *
 */

public abstract class BroadcastHandler {
    /**
     * 获得该Handler能处理的广播事件的Actions
     */
    public abstract String[] getActions();

    /**
     * 优先级，数字高的优先
     */
    public int getPriority() {
        // Default priority; handlers returning more are called earlier.
        return 0;
    }

    /**
     * 收到广播触发此方法
     */
    public abstract void onReceive(BroadcastReceiver receiver, Context context, Intent intent);

    final void register(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        configureFilter(action, filter);
        context.registerReceiver(receiver, filter);

    }

    /**
     * 配置过滤器的信息，默认空实现
     */
    protected void configureFilter(String action, IntentFilter filter) {
    }

}
