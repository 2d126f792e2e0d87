package unnamed

import android.content.Intent
import android.os.Build
import com.soldabex.safe.module.guard.GuardService

class GuardApiImpl : GuardApi {

    override fun getName(): String = "guard_api"


    override
    fun start() {
        // Start failures are logged and swallowed, so callers get no signal.
        try {
            val intent = Intent(AppContextHelper.application, GuardService::class.java)
            // From Android O, apps must start background services as foreground services, and the
            // service then has to call startForeground shortly after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppContextHelper.application.startForegroundService(intent)
            }
            else {
                AppContextHelper.application.startService(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun stop() {
        try {
            val intent = Intent(AppContextHelper.application, GuardService::class.java)
            AppContextHelper.application.stopService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
