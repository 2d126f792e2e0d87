/*
 * Tracks whether the device is connected across connectivity broadcasts, keeping the previous
 * state so that a change from offline to online can be detected.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.soldabex.safe.utils.Network

/**
 * 监听网络变化
 */
class NetworkChangeReceiver : BroadcastHandler() {
    /**
     * Starts false, so the first broadcast that reports a connection counts as newly connected.
     */
    private var connected = false
    private val actions = arrayOf(
        ConnectivityManager.CONNECTIVITY_ACTION
    )

    override fun getActions(): Array<String> {
        return actions
    }

    override fun onReceive(receiver: BroadcastReceiver, context: Context, intent: Intent) {
        val now = Network.isConnected(context)
        // 刚刚才连上网络
        if (now && !connected) {
        }
        // Stored after the check, so the next broadcast is compared against this one.
        connected = now
    }
}
