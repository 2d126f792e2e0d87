/*
 * Declares a notification listener service with no overridden callbacks.
 */
package com.soldabex.safe.module.guard.notification;

import android.service.notification.NotificationListenerService;

public class NotificationListener extends NotificationListenerService {

}
