package com.soldabex.safe;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.soldabex.safe.module.home.ui.HomeFragment;
import com.soldabex.safe.module.home.ui.HomeMyFragment;
import com.soldabex.safe.module.home.ui.NavigationMainActivity;
import com.soldabex.safe.module.home.ui.SignInListFragment;
import com.soldabex.safe.module.home.ui.SplashActivity;
import com.soldabex.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import unnamed.UserApi;
import unnamed.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as a logged-in user reaches it: the launcher routes to it after 2 s, it opens on the
 * Home tab, the tab bar switches tabs keeping each one, and back twice within 2 s closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        server.start("127.0.0.1", 0);
        System.setProperty(BackendServer.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() {
        UserInfo user = new UserInfo();
        user.setId(7);
        user.setToken("token-7");
        user.setNickName("小明");
        UserApi.get().saveUser(user);
    }

    @Test
    public void splashRoutesLoggedInUserToMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NavigationMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void tabsSwitchAndKeepTheirFragments() {
        NavigationMainActivity activity = Robolectric.buildActivity(NavigationMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        FragmentManager child = host(activity).getChildFragmentManager();
        Fragment home = child.findFragmentByTag(HomeFragment.class.getName());
        assertNotNull(home);
        assertTrue(home.isVisible());
        TextView name = activity.findViewById(R.id.home_user_name_tv);
        assertEquals("小明", name.getText().toString());

        BottomNavigationView tabs = activity.findViewById(R.id.home_bottom_tab_bar);
        tabs.setSelectedItemId(R.id.home_tab_my);
        ShadowLooper.idleMainLooper();
        Fragment my = child.findFragmentByTag(HomeMyFragment.class.getName());
        assertNotNull(my);
        assertTrue(my.isVisible());
        assertTrue(home.isHidden());

        tabs.setSelectedItemId(R.id.home_tab_sign_in);
        ShadowLooper.idleMainLooper();
        assertNotNull(child.findFragmentByTag(SignInListFragment.class.getName()));

        tabs.setSelectedItemId(R.id.home_tab_home);
        ShadowLooper.idleMainLooper();
        // The same Home fragment is shown again.
        assertTrue(home == child.findFragmentByTag(HomeFragment.class.getName()));
        assertTrue(home.isVisible());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        NavigationMainActivity activity = Robolectric.buildActivity(NavigationMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.back_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    private static NavHostFragment host(NavigationMainActivity activity) {
        return (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_nav_host_fragment);
    }

    static View find(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }
}
