/*
 * Android service that forwards each start command to the IntentDispatcher singleton. Handlers are
 * attached in onCreate, which runs before any onStartCommand, and detached in onDestroy before the
 * base teardown, so dispatch only runs while they are attached.
 */
package com.soldabex.safe.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.IntentDispatcher;

/**
 * 公共服务：把收到的Intent交给IntentDispatcher中注册的处理器
 */
public class CommonService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        IntentDispatcher.getInstance().attachAll(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service may get a null intent, which has nothing to dispatch.
        if (intent != null) {
            IntentDispatcher.getInstance().dispatch(intent, flags, startId);
        }
        // The return value is Service's default, so restart behavior follows the platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        IntentDispatcher.getInstance().detachAll();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives bind requests no interface.
        return null;
    }
}
