package com.soldabex.safe;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.soldabex.safe.module.home.ui.SplashActivity;
import com.soldabex.safe.module.user.ui.UserLoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import unnamed.ApiProvider;
import unnamed.AppContext;
import unnamed.BroadcastDispatcher;
import unnamed.BroadcastHandler;
import unnamed.NamedApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start job: Robolectric creates MainApp from the manifest, AppLoader runs the 13 modules, each
 * module registers its API, and the launcher routes a logged-out user to the login screen after 2 s.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {
    /** Module failures are caught and printed by ModuleManager; what it prints is kept here. */
    private static final ByteArrayOutputStream errors = new ByteArrayOutputStream();
    private static PrintStream originalErr;

    private static final String[] API_NAMES = {
            "app_stats_api", "guard_api", "guide_api", "lock_task_api", "lock_screen_api", "user_api",
            "statistics_api", "app_whitelist_api", "update_api", "theme_api", "setting_api", "sign_in_api"
    };

    /**
     * Runs before Robolectric creates the application for the test, so the start's output is seen.
     */
    @BeforeClass
    public static void watchErrors() {
        originalErr = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                errors.write(b);
                originalErr.write(b);
            }
        }, true));
    }

    @AfterClass
    public static void restoreErrors() {
        System.setErr(originalErr);
    }

    @Test
    public void appStartsModulesRegisterAndSplashRoutesToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);
        // AppLoader.onCreate ran in the main process: AppContext holds the application.
        assertSame(app, AppContext.getContext());

        // No module threw in register() or start().
        String printed = errors.toString();
        assertFalse(printed, printed.contains("unnamed.ModuleManager.registerModules"));
        assertFalse(printed, printed.contains("unnamed.ModuleManager.startModules"));

        for (String name : API_NAMES) {
            NamedApi api = ApiProvider.<NamedApi>of(name).get();
            assertNotNull("no api registered as " + name, api);
            assertEquals(name, api.getName());
        }

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // The login screen opens.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
    }

    @Test
    public void broadcastReachesEachHandlerOnceUntilUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        int[] runs = {0};
        BroadcastHandler handler = new BroadcastHandler() {
            @Override
            public String[] getActions() {
                return new String[]{ConnectivityManager.CONNECTIVITY_ACTION, Intent.ACTION_TIME_TICK};
            }

            @Override
            public void onReceive(BroadcastReceiver receiver, Context context, Intent intent) {
                runs[0]++;
            }
        };
        // NetworkChangeReceiver listens for connectivity too: the handler still runs once
        BroadcastDispatcher.getInstance().register(handler);
        app.sendBroadcast(connectivity);
        ShadowLooper.idleMainLooper();
        assertEquals(1, runs[0]);
        // unregistered, it runs no more, and the time tick's receiver is gone with its last handler
        BroadcastDispatcher.getInstance().unregister(handler);
        app.sendBroadcast(connectivity);
        ShadowLooper.idleMainLooper();
        assertEquals(1, runs[0]);
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
    }
}
