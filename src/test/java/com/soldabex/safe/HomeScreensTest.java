/*
 * Drives the app's main screens with a user logged in before every test. Each test builds
 * activities with Robolectric and idles the paused main looper so posted fragment transactions,
 * navigation and delayed routes run before its assertions. It also checks the tab fragments kept
 * in the nav host, the daily-limit dialog, the lock-theme tabs opened from an intent extra and the
 * background picker. Saved results are read back through the provider singletons, so each
 * assertion checks what was stored and not only what the screen shows.
 */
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
import com.soldabex.safe.module.theme.ui.ScreenLockThemeActivity;
import com.soldabex.safe.module.theme.ui.ThemeMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import unnamed.AppOpenRelatedFragment;
import unnamed.ScreenLockThemeFragment;
import unnamed.ThemeApiProvider;
import unnamed.UserApi;
import unnamed.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as a logged-in user reaches it: the launcher routes to it after 2 s, it opens on the
 * Home tab, the tab bar switches tabs keeping each one, and back twice within 2 s closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends AppTestBase {

    /**
     * Runs before each test. The nickname is saved back through UserApi so the home header shows
     * it.
     */
    @Before
    public void logIn() {
        UserInfo user = login("13800000062");
        user.setNickName("小明");
        UserApi.get().saveUser(user);
    }

    @Test
    public void splashRoutesLoggedInUserToMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The looper clock is paused, so this runs every task posted up to 2000 ms ahead, the
        // delayed route included.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NavigationMainActivity.class.getName(), next.getComponent().getClassName());
        // After routing, the splash screen finishes itself instead of staying on the back stack.
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void tabsSwitchAndKeepTheirFragments() {
        NavigationMainActivity activity = Robolectric.buildActivity(NavigationMainActivity.class).setup().get();
        // Idling lets the nav host commit its first fragment before the fragment managers are
        // queried.
        ShadowLooper.idleMainLooper();
        // Tab fragments live in the NavHostFragment's child manager, tagged by class name.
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
        // The tab switch hides the Home fragment rather than removing it.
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
        // onKeyDown is called directly. The first back press only shows the toast and leaves the
        // activity open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.back_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // No clock time passes between the two presses, so the second one falls inside the 2 s
        // window.
        assertTrue(activity.isFinishing());
    }



    @Test
    public void dailyLimitDialogSavesTheDuration() throws Exception {
        NavigationMainActivity activity = Robolectric.buildActivity(NavigationMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The row opens the duration dialog. Its pickers are then set to 2 hours and 30 minutes,
        // and the white-list box is unchecked.
        click(activity, R.id.layout_duration_lock);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.widget.NumberPicker) dialog.findViewById(R.id.duration_lock_hour_np)).setValue(2);
        ((android.widget.NumberPicker) dialog.findViewById(R.id.duration_lock_minute_np)).setValue(30);
        ((android.widget.CheckBox) dialog.findViewById(R.id.duration_lock_use_white_cb)).setChecked(false);
        // The positive button saves the values and closes the dialog.
        dialog.findViewById(R.id.btn_p).performClick();
        assertFalse(dialog.isShowing());
        unnamed.DurationLockInfo info = unnamed.LockTaskApiProvider.get().getDurationLock().getDurationLockInfo();
        // 2 hours and 30 minutes is 150 minutes, stored as milliseconds (9,000,000).
        assertEquals(TimeUnit.MINUTES.toMillis(150), info.getDuration());
        assertFalse(info.isUseWhiteList());
        TextView state = activity.findViewById(R.id.home_duration_lock_state_tv);
        // Only the end of the state text is checked; any prefix before the duration is ignored.
        assertTrue(state.getText().toString(), state.getText().toString().endsWith("2小时30分钟"));
    }

    @Test
    public void lockSettingsOpenOnEitherTab() {
        // With no extra, the theme screen opens on the lock-word tab.
        ThemeMainActivity first = Robolectric.buildActivity(ThemeMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment word = first.getSupportFragmentManager().findFragmentByTag(ScreenLockThemeFragment.class.getName());
        assertNotNull(word);
        assertTrue(word.isVisible());
        first.findViewById(R.id.fragment_screen_lock_app_enable_ll).performClick();
        ShadowLooper.idleMainLooper();
        Fragment apps = first.getSupportFragmentManager().findFragmentByTag(AppOpenRelatedFragment.class.getName());
        assertNotNull(apps);
        assertTrue(apps.isVisible());
        // Switching to the app tab hides the word fragment and does not remove it.
        assertTrue(word.isHidden());

        // With the extra set, the screen opens straight on the app tab, and the word fragment is
        // never added, so lookup by tag finds nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeMainActivity.class)
                .putExtra("com.soldabex.disciplinelock_screen_theme_enable_app", true);
        ThemeMainActivity second = Robolectric.buildActivity(ThemeMainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(second.getSupportFragmentManager().findFragmentByTag(AppOpenRelatedFragment.class.getName()).isVisible());
        assertNull(second.getSupportFragmentManager().findFragmentByTag(ScreenLockThemeFragment.class.getName()));
    }

    @Test
    public void backgroundPickerSavesTheChosenTileAndKeepsTheStoredOne() throws Exception {
        // A background is stored beforehand so the first activity has one to keep.
        ThemeApiProvider.get().saveScreenLockBg("-16776961");
        ScreenLockThemeActivity keep = Robolectric.buildActivity(ScreenLockThemeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView grid = keep.findViewById(R.id.theme_recycler);
        // The grid shows two tiles.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Saving without a tap keeps the stored background.
        keep.findViewById(R.id.screen_lock_save_iv).performClick();
        // Saving closes the picker even when no tile was tapped.
        assertTrue(keep.isFinishing());
        assertEquals("-16776961", ThemeApiProvider.get().getScreenLockBg());

        ScreenLockThemeActivity pick = Robolectric.buildActivity(ScreenLockThemeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        grid = pick.findViewById(R.id.theme_recycler);
        // The RecyclerView creates view holders only after measure and layout; without them
        // findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.screen_lock_bg_iv).performClick();
        click(pick, R.id.screen_lock_save_iv);
        assertTrue(pick.isFinishing());
        // The saved value is the tapped first tile's, and the stored collection still holds two
        // entries.
        assertEquals("-16777216", ThemeApiProvider.get().getScreenLockBg());
        assertEquals(2, ThemeApiProvider.get().getScreenLockBgCollection().size());
    }

    /**
     * Finds the nav host by its container id in the activity's own fragment manager and casts it.
     */
    private static NavHostFragment host(NavigationMainActivity activity) {
        return (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_nav_host_fragment);
    }
}
