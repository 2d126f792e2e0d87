package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class SystemDialogReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Listens only for ACTION_CLOSE_SYSTEM_DIALOGS; the "reason" extra tells which key closed
         * them.
         */
        fun register(ctx: Context) {
            val receiver = SystemDialogReceiver()
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            ctx.registerReceiver(receiver, filter)
        }
    }

    override
    fun onReceive(context: Context?, intent: Intent?) {

        if (context == null || intent == null) {
            return
        }

        // 未登陆不处理
        val user = UserApi.get()
        if (!user.isLogin()) {
            return
        }

        // Broadcasts without a reason are ignored; "recentapps" is accepted but does nothing.
        val reason = intent.getStringExtra("reason") ?: return
        when (reason) {
            "homekey" -> {
                // Home key: notify AppUsageTracker first, then run the lock check with an empty
                // class name.
                AppUsageTracker.onHomeKey()
                val screenLocker = LockScreenApi.get()
                screenLocker.checkLock("com.soldabex.discipline", "") // 用自己的包名来检查
            }
            "recentapps" -> {

            }
        }

    }

}
