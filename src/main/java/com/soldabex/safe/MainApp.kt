/*
 * Installs an AppLoader into LoaderHolder when the class is first initialized. It then routes
 * lifecycle callbacks: context attachment goes to ContextInitializer, creation goes to the loader
 * only in the main process, and low-memory events go to LowMemoryDispatcher.
 */
package com.soldabex.safe

import android.app.Application
import android.content.Context
import android.os.Process
import unnamed.AppLoader
import unnamed.ContextInitializer
import unnamed.LoaderHolder
import unnamed.LowMemoryDispatcher
import unnamed.ProcessNameUtil

class MainApp : Application() {

    override fun onCreate() {
        super.onCreate()
        val processName = ProcessNameUtil.getProcessName(this, Process.myPid())

        // The name matches the package only in the main process, so other processes of the app
        // skip loader setup.
        if (packageName == processName) {
            // The !! throws if no loader is set; the companion init sets one when the class
            // initializes, before onCreate.
            LoaderHolder.getLoader()!!.onCreate(this)
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        ContextInitializer.attach(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        LowMemoryDispatcher.getInstance().notifyLowMemory()
    }

    companion object {
        init {
            //设置需要自定义的loader
            LoaderHolder.setLoader(AppLoader())
        }
    }
}
