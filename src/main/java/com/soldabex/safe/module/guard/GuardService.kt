/*
 * A service that keeps GuardStatus marked as guarding from onCreate until onDestroy. On each start
 * command on Android 8.0 and above, it posts a low-importance notification and promotes itself to
 * the foreground. onBind returns null, so clients cannot bind and it runs only through start
 * requests.
 */
package com.soldabex.safe.module.guard

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.soldabex.safe.R
import unnamed.AppContextHelper
import unnamed.GuardStatus
import unnamed.Logger

class GuardService : Service() {

    override fun onCreate() {
        super.onCreate()
        GuardStatus.setGuarding(true)
        Logger.d(TAG, "onCreate")
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        GuardStatus.setGuarding(false)
        Logger.d(TAG, "onDestroy")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.d(TAG, "onStartCommand")
        showForegroundNotification()
        // Keeps the restart behavior of the base Service implementation.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 前台通知
     */
    private fun showForegroundNotification() {
        // Below API 26 no channel is created and no foreground promotion happens, so the service
        // stays an ordinary started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            //创建NotificationChannel
            val channel = NotificationChannel(
                "com.soldabex.discipline",
                "阳光自律",
                NotificationManager.IMPORTANCE_LOW
            )
            // Creating a channel whose ID already exists does not duplicate it, so repeating this
            // on every start only refreshes its name.
            notificationManager.createNotificationChannel(channel)
            val notification = Notification.Builder(this, "com.soldabex.discipline")
                .setContentTitle("自律，是一种坚持")
                .setContentText("阳光自律运行中")
                .setSmallIcon(R.mipmap.app_launcher)
                .setContentIntent(PendingIntent.getBroadcast(AppContextHelper.application,
                    100, Intent("com.soldabex.discipline.guard"),
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .build()
            // Uses notification ID 1, so a later start replaces the same notification instead of
            // adding another.
            startForeground(1, notification)
        }
    }

    companion object {
        const val TAG = "GuardService"
    }
}
