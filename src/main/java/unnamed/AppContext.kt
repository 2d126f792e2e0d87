/*
 * Holds process-wide singletons: the Application, a main-thread Handler and a Handler on its own
 * worker thread, all reached through companion accessors. initialize must run before getContext,
 * because application is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException. init is separate and drives the LoaderHolder dispatchers
 * once.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

class AppContext private constructor() {
    private var initialized = false

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * The HandlerThread is started before its looper is read, since HandlerThread.getLooper
     * returns null for a thread that was never started and the Handler needs a live looper.
     */
    private val workerHandler: Handler = HandlerThread("app_worker_thread").also {
        it.start()
    }.let {
        Handler(it.looper)
    }

    private lateinit var application: Application

    /**
     * The four dispatches run once, in this order; later calls do nothing, whatever level is.
     */
    fun init(level: Int) {
        if (!initialized) {
            LoaderHolder.LevelDispatcher.dispatchLevelChanged(level)
            LoaderHolder.InitDispatcher.dispatchInit()
            LoaderHolder.StartDispatcher.dispatchStart()
            LoaderHolder.DetachDispatcher.dispatchDetach()
            initialized = true
        }
    }

    companion object {
        private val instance: AppContext = AppContext()

        fun getInstance(): AppContext {
            return instance
        }

        fun initialize(cxt: Context) {
            // Activity tracking starts once application is set.
            with(cxt.applicationContext) {
                // The cast throws ClassCastException if the application context is not an
                // Application.
                getInstance().application = this as Application
                ActivityStackManager.getInstance().init(this)
            }
        }

        @JvmStatic
        fun getContext(): Context {
            return getInstance().application
        }

        @JvmStatic
        fun getMainHandler(): Handler {
            return getInstance().mainHandler
        }

        @JvmStatic
        fun getWorkerHandler(): Handler {
            return getInstance().workerHandler
        }
    }
}
