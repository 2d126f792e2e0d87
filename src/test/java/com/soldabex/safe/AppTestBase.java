package com.soldabex.safe;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.soldabex.stub.server.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.ActivityStackManager;
import unnamed.ApiResponse;
import unnamed.AppUsageTable;
import unnamed.AppWhitelistDao;
import unnamed.BroadcastDispatcher;
import unnamed.EntityDao;
import unnamed.FeedbackService;
import unnamed.LockRecord;
import unnamed.LockTaskApiProvider;
import unnamed.LockTaskDao;
import unnamed.PermissionStateHelper;
import unnamed.ServiceFactory;
import unnamed.UserApi;
import unnamed.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the test classes share: the stub backend on the loopback address for the class, the app's
 * singletons reset for each test, a login through the server's SMS code, and taps and waits.
 */
public abstract class AppTestBase {
    protected static BackendServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer().start("127.0.0.1", 0);
        System.setProperty(BackendServer.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The app's process-wide singletons outlive one test's Application in Robolectric's reused
     * sandbox: the activity stack is emptied and watches this test's Application, and the DAOs open
     * (and make) their tables again in this test's database.
     */
    @Before
    public void resetSingletons() {
        app = RuntimeEnvironment.getApplication();
        ActivityStackManager stack = ActivityStackManager.getInstance();
        ReflectionHelpers.setField(stack, "monitor", null);
        ReflectionHelpers.<List<?>>getField(stack, "activityStack").clear();
        stack.init(app);
        for (EntityDao<?> dao : new EntityDao<?>[]{LockTaskDao.getInstance(), AppWhitelistDao.getInstance(), AppUsageTable.createTableIfNeeded()}) {
            ReflectionHelpers.setField(EntityDao.class, dao, "opened", false);
        }
    }

    /**
     * The dispatcher registers an action's receiver with its first handler, on that test's
     * Application; the next test's handlers start again with none.
     */
    @After
    public void forgetBroadcastHandlers() {
        ReflectionHelpers.<Map<?, ?>>getField(BroadcastDispatcher.getInstance(), "handlersByAction").clear();
    }

    /** Logs in through the app's own API with the code the server sent; the user is stored. */
    public static UserInfo login(String phone) {
        FeedbackService api = ServiceFactory.createService(FeedbackService.class);
        api.getVerifyCode(phone, "discipline").blockingFirst();
        ApiResponse<UserInfo> r = api.phoneNumLogin(phone, server.lastCode(phone), "discipline").blockingFirst();
        assertEquals(200, r.getCode());
        UserApi.get().saveUser(r.getBody());
        return UserApi.get().getUserInfo();
    }

    /** The lock permissions: overlay, usage access and auto boot (told by the user). */
    public void grantLockPermissions() {
        ShadowSettings.setCanDrawOverlays(true);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        PermissionStateHelper.setPermission("AUTO_BOOT", true);
    }

    /** Locks still running are ended: the app keeps its state between tests. */
    public static void stopLocks() {
        for (int i = 0; i < 50 && LockTaskApiProvider.get().getCurrentModel() != null; i++) {
            LockRecord record = LockTaskApiProvider.get().getCurrentModel();
            record.isForceExit = true;
            LockTaskApiProvider.get().stop(record);
        }
    }

    /** Runs the main looper until the condition holds (Rx answers come from io threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** The screen's start, passing over the screens started before it. */
    public Intent waitForStarted(Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A tap; the app's click listeners drop a second click within 500 ms of wall time. */
    public static void click(View v) {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
