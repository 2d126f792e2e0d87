/*
 * Checks the guard job through Robolectric shadows: starting and stopping GuardService on login
 * and logout, its foreground notification and channel, and how PermissionStateHelper reads the
 * accessibility and notification-listener switches from secure settings. Robolectric only queues
 * service intents and does not run the services, so each test builds the service itself from the
 * queued intent and drives its lifecycle, checking the shared GuardStatus flag along the way.
 */
package com.soldabex.safe;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.soldabex.safe.api.guide.model.PermissionType;
import com.soldabex.safe.module.guard.GuardService;
import com.soldabex.safe.module.guard.accessibility.GuardAccessibilityService;
import com.soldabex.safe.module.guard.notification.NotificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.GuardStatus;
import unnamed.PermissionStateHelper;
import unnamed.UserApiImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guard job: logged in, the guard service runs in the foreground with its notification and
 * stops on logout; the accessibility and notification-listener services count as enabled in the
 * guide once the user turns them on.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardTest extends AppTestBase {

    @Test
    public void guardRunsWhileLoggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        login("13800000061");

        // Login only queues the start intent on the shadow application; getNextStartedService
        // takes the oldest one.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("guard not started on login", start);
        assertEquals(GuardService.class.getName(), start.getComponent().getClassName());

        // The service is built from the same intent and taken through onCreate and onStartCommand
        // with flags 0 and start id 1.
        ServiceController<GuardService> controller = Robolectric.buildService(GuardService.class, start).create().startCommand(0, 1);
        GuardService service = controller.get();
        assertTrue(GuardStatus.isGuarding());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull("no foreground notification", notification);
        // The notification names a channel, and that channel must also be registered with the
        // NotificationManager.
        assertEquals("com.soldabex.discipline", notification.getChannelId());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("com.soldabex.discipline"));
        assertTrue(shadowOf(notification.contentIntent).isImmutable());

        UserApiImpl.getInstance().logout();
        // Logout only queues the stop intent, so destroy is called by hand to run onDestroy.
        Intent stop = shadowOf(app).getNextStoppedService();
        assertNotNull("guard not stopped on logout", stop);
        assertEquals(GuardService.class.getName(), stop.getComponent().getClassName());
        controller.destroy();
        // The flag clears only once onDestroy has run, not when the stop is requested.
        assertFalse(GuardStatus.isGuarding());
    }

    @Test
    public void accessibilityAndNotificationListenerCountAsEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        // The listener list is cleared first, so both switches start out reading as off.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        assertFalse(PermissionStateHelper.isGranted(PermissionType.ACCESSIBILITY_SERVICE));
        assertFalse(PermissionStateHelper.isGranted(PermissionType.NOTIFICATION_SERVICE));

        // Accessibility needs both the global switch and the component in the enabled list;
        // flattenToString gives the package/class form the list uses.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, GuardAccessibilityService.class).flattenToString());
        // The listener list takes the same flattened component form.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        assertTrue(PermissionStateHelper.isGranted(PermissionType.ACCESSIBILITY_SERVICE));
        assertTrue(PermissionStateHelper.isGranted(PermissionType.NOTIFICATION_SERVICE));

        // the running accessibility service opens the recent tasks for the multi-task guide
        assertFalse(GuardAccessibilityService.performRecentsAction());
        // Without a created service the static call returns false; once one is created it performs
        // the action and returns true.
        ServiceController<GuardAccessibilityService> accessibility = Robolectric.buildService(GuardAccessibilityService.class).create();
        // The shadow records each global action, so the check looks for GLOBAL_ACTION_RECENTS in
        // that record.
        assertTrue(GuardAccessibilityService.performRecentsAction());
        assertTrue(shadowOf(accessibility.get()).getGlobalActionsPerformed().contains(
                android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS));
        accessibility.destroy();
        // After destroy no service is available to act, so the call returns false again.
        assertFalse(GuardAccessibilityService.performRecentsAction());
    }
}
