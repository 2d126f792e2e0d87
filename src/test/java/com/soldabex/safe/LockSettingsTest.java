/*
 * Robolectric tests that drive the lock settings screens the way a user taps through them, then
 * read the saved preferences and the next lock overlay to confirm that the lock word, stop mode,
 * background pictures and allowed apps took effect. Each test opens screens through real clicks
 * and captured intents and lets posted work run with the looper helpers. Tests that need an
 * overlay start a manual lock and find its window among the window manager's views. Setup resets
 * the theme preferences and the allowed-app store so each test starts from the default settings.
 */
package com.soldabex.safe;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.soldabex.safe.module.home.ui.NavigationMainActivity;
import com.soldabex.safe.module.theme.ui.ScreenLockThemeActivity;
import com.soldabex.safe.module.theme.ui.ThemeMainActivity;
import com.soldabex.safe.module.theme.ui.ThemeManualWaitHelpActivity;
import com.soldabex.safe.module.whitelist.ui.AppWhitelistActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import unnamed.AppPaths;
import unnamed.AppWhitelistApiProvider;
import unnamed.LockScreenApi;
import unnamed.LockTaskApiProvider;
import unnamed.Preferences;
import unnamed.ThemeApiProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lock settings as a user reaches them (main screen → My → lock settings, Home → more, the
 * whitelist screen): lock word, stop mode, background pictures and allowed apps are saved and
 * show on the next lock overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest extends AppTestBase {

    /** As LockOverlayTest: the lock permissions, a logged-in user; default theme settings. */
    @Before
    public void grantPermissionsAndLogIn() throws Exception {
        grantLockPermissions();
        login("13800000064");
        // Clearing this store restores the defaults that later tests read back, such as the
        // default lock word and the ten-minute wait being checked.
        Preferences.getInstance("theme_bg_setting").clear();
        // the whitelist cache outlives the test's database
        for (String pkg : AppWhitelistApiProvider.get().getAllApps()) {
            AppWhitelistApiProvider.get().deleteApp(pkg);
        }
        // Runs whatever the login and cleanup posted to the main thread before the test touches
        // any screen.
        idle(0);
    }

    @After
    public void endLocks() {
        // The overlay of a started lock stays in the window manager, so each lock is stopped and
        // unlocked, with 300 ms of looper time for the teardown to post its work.
        stopLocks();
        LockScreenApi.get().unlock();
        idle(300);
    }

    @Test
    public void lockWordAndStopModeReachTheNextOverlay() throws Exception {
        ThemeMainActivity settings = openLockSettingsFromMyTab();
        EditText word = settings.findViewById(R.id.screen_lock_word_ed);
        // With the theme store cleared in setup, the field shows the default word and the
        // ten-minute wait is the checked mode.
        assertEquals("自律，是一种坚持", word.getText().toString());
        assertTrue(((CheckBox) settings.findViewById(R.id.lock_setting_manual_wait_ten)).isChecked());
        // The padding spaces are there to show that the word is trimmed both in the preview and in
        // the saved value.
        word.setText(" 今天不玩手机 ");
        click(settings, R.id.lock_setting_manual_wait_custom_layout);
        click(settings, R.id.lock_setting_custom_wait_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.setting_lock_time_et)).setText("0");
        ((EditText) dialog.findViewById(R.id.setting_wait_time_et)).setText("7");
        dialog.findViewById(R.id.btn_p).performClick();
        assertFalse(dialog.isShowing());
        // The summary label is rebuilt from the accepted dialog values, so it reads back 0 and 7.
        assertEquals("锁机0分钟后+等待7分钟", text(settings, R.id.lock_setting_custom_wait_tv));

        // the preview shows the word before it is saved; back closes the preview first
        click(settings, R.id.screen_lock_style_preview_tv);
        View preview = settings.findViewById(R.id.descipline_content_layout);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("今天不玩手机", text(settings, R.id.discipline_slogan));
        // The back key is sent straight to the activity; with the preview open it only hides the
        // preview, so the screen must not be finishing.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, preview.getVisibility());
        assertFalse(settings.isFinishing());

        // the help icon opens the wait-help page; its back arrow returns
        ActivityController<ThemeManualWaitHelpActivity> help = Robolectric.buildActivity(ThemeManualWaitHelpActivity.class,
                clickToStart(settings, R.id.lock_setting_manual_wait_help_iv)).setup();
        assertFalse(text(help.get(), R.id.manual_wait_help).isEmpty());
        Toolbar bar = help.get().findViewById(R.id.toolbar);
        // The toolbar's navigation arrow is an ImageButton child with no id of its own, so every
        // ImageButton child is clicked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(help.get().isFinishing());
        help.pause().stop().destroy();

        click(settings, R.id.screen_lock_style_commit_btn);
        assertTrue(settings.isFinishing());
        Preferences stored = Preferences.getInstance("theme_bg_setting");
        assertEquals("今天不玩手机", stored.getString("screen_lock_word", null));
        // The stop mode is stored as JSON holding the mode name and both durations, and the
        // durations are also kept as separate longs.
        assertEquals("{\"mode\":\"mode_lock_and_await_minutes\",\"lockDuration\":0,\"waitDuration\":7}",
                stored.getString("manual_stop_mode_info", null));
        assertEquals(0, stored.getLong("manual_stop_mode_custom_lock", -1));
        assertEquals(7, stored.getLong("manual_stop_mode_custom_wait", -1));

        // the next overlay: the word, and stopping allowed at once with a 7-minute wait
        View overlay = startLock();
        assertEquals("今天不玩手机", ((TextView) overlay.findViewById(R.id.discipline_slogan)).getText().toString());
        View lockIcon = overlay.findViewById(R.id.lock_imageview);
        assertEquals(View.VISIBLE, lockIcon.getVisibility());
        lockIcon.performClick();
        // Tapping the lock icon opens the stop countdown in a popup window, which is taken from
        // the application shadow.
        PopupWindow countdown = shadowOf(app).getLatestPopupWindow();
        waitReal(1500);
        long left = Long.parseLong(((TextView) countdown.getContentView().findViewById(R.id.countdown_time)).getText().toString());
        // The wait is 7 minutes, or 420 seconds; after about 1.5 s of waiting the countdown must
        // read from 411 to 420, which leaves room for the clock steps.
        assertTrue("countdown " + left, left > 410 && left <= 420);
    }

    @Test
    public void customStopDialogKeepsItsLimitsAndOneModeStaysChecked() throws Exception {
        ThemeMainActivity settings = open(new Intent(app, ThemeMainActivity.class));
        click(settings, R.id.lock_setting_custom_wait_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText lock = dialog.findViewById(R.id.setting_lock_time_et);
        EditText wait = dialog.findViewById(R.id.setting_wait_time_et);
        // A fresh dialog is prefilled with the stored custom values, 60 minutes of locking and 10
        // of waiting.
        assertEquals("60", lock.getText().toString());
        assertEquals("10", wait.getText().toString());
        // Each row holds the lock text, the wait text and the expected toast; a blank wait counts
        // as empty, and 91, 4 and 31 fall outside the ranges.
        String[][] rejected = {
                {"", "10", "最低满足锁机时长不得为空"},
                {"60", " ", "手动停止等待时长不得为空"},
                {"91", "10", "最低满足锁机时长区间为0-90分钟"},
                {"60", "4", "手动停止等待时长区间为5-30分钟"},
                {"60", "31", "手动停止等待时长区间为5-30分钟"},
        };
        for (String[] input : rejected) {
            lock.setText(input[0]);
            wait.setText(input[1]);
            dialog.findViewById(R.id.btn_p).performClick();
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
            // A rejected input leaves the dialog open, so the next row is typed into the same
            // fields.
            assertTrue(dialog.isShowing());
        }
        // The upper bounds, 90 and 30, are accepted and close the dialog.
        lock.setText("90");
        wait.setText("30");
        dialog.findViewById(R.id.btn_p).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("锁机90分钟后+等待30分钟", text(settings, R.id.lock_setting_custom_wait_tv));
        // cancel keeps the accepted values
        click(settings, R.id.lock_setting_custom_wait_layout);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.setting_wait_time_et)).setText("5");
        // The negative button discards the typed 5, and the label keeps 90 and 30.
        dialog.findViewById(R.id.btn_n).performClick();
        assertEquals("锁机90分钟后+等待30分钟", text(settings, R.id.lock_setting_custom_wait_tv));

        // tapping the checked mode again falls back to the ten-minute wait
        CheckBox ten = settings.findViewById(R.id.lock_setting_manual_wait_ten);
        CheckBox custom = settings.findViewById(R.id.lock_setting_manual_wait_custom);
        CheckBox god = settings.findViewById(R.id.lock_setting_manual_god);
        click(settings, R.id.lock_setting_manual_god_layout);
        // The three boxes act as one choice: checking god mode clears the other two.
        assertEquals("[false, false, true]", Arrays.toString(new boolean[]{ten.isChecked(), custom.isChecked(), god.isChecked()}));
        click(settings, R.id.lock_setting_manual_god_layout);
        assertEquals("[true, false, false]", Arrays.toString(new boolean[]{ten.isChecked(), custom.isChecked(), god.isChecked()}));
        // A third tap checks god mode again, so god mode is the choice that gets committed.
        click(settings, R.id.lock_setting_manual_god_layout);

        // god mode is saved; the custom minutes are kept only with the custom mode
        click(settings, R.id.screen_lock_style_commit_btn);
        assertEquals("mode_god", ThemeApiProvider.get().getCurrentManualStopModeInfo().getMode());
        // The 90 and 30 accepted earlier are not stored because the committed mode is not the
        // custom one, so the old 60 and 10 remain.
        assertEquals(60, ThemeApiProvider.get().getManualStopCustomLock());
        assertEquals(10, ThemeApiProvider.get().getManualStopCustomWait());
    }

    @Test
    public void pickedPicturesBecomeTheBackgroundOfTheNextOverlay() throws Exception {
        ThemeMainActivity settings = openLockSettingsFromMyTab();
        ScreenLockThemeActivity picker = open(clickToStart(settings, R.id.word_center_picture_ll));
        RecyclerView grid = picker.findViewById(R.id.theme_recycler);
        // The two tiles present before any upload are the built-in colour tiles.
        assertEquals(2, grid.getAdapter().getItemCount());

        // the storage permission is asked for, then the gallery opens for up to 3 pictures
        click(picker, R.id.upload_picture_btn);
        answerPermissions(picker, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        // The gallery is started for result with request code 188, and its intent is fed back
        // below as the picked result.
        assertEquals(188, gallery.requestCode);
        PictureSelectionConfig config = PictureSelectionConfig.getInstance();
        assertEquals(3, config.maxSelectNum);
        assertTrue(config.isCompress);
        assertEquals(AppPaths.getThemeDir(), config.compressSavePath);
        List<LocalMedia> picked = Arrays.asList(picture("a", 30, 50), picture("b", 40, 20));
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(picked)));
        // The two picked pictures are added after the two colour tiles, giving 4.
        assertEquals(4, grid.getAdapter().getItemCount());

        // with the permission held the gallery opens at once; a picture already in the grid is dropped
        Thread.sleep(800);
        click(picker, R.id.upload_picture_btn);
        gallery = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(picked.get(0), picture("c", 10, 10)))));
        assertEquals("已去除重复图片", ShadowToast.getTextOfLatestToast());
        // Picture a is dropped as a duplicate and c is added, so 4 + 1 = 5.
        assertEquals(5, grid.getAdapter().getItemCount());

        // Positions 0 and 1 are the colour tiles and 2 is picture a, so 3 is picture b, which the
        // saved background confirms.
        tile(grid, 3).performClick();
        click(picker, R.id.screen_lock_save_iv);
        assertTrue(picker.isFinishing());
        assertEquals(picked.get(1).getCompressPath(), ThemeApiProvider.get().getScreenLockBg());
        assertEquals(5, ThemeApiProvider.get().getScreenLockBgCollection().size());

        Bitmap shown = ((BitmapDrawable) ((ImageView) startLock().findViewById(R.id.lockscreen_bg_first_iv)).getDrawable()).getBitmap();
        // Picture b is 40 by 20 and no other picture has that size, so the size shows the overlay
        // loaded b's compressed file.
        assertEquals(40, shown.getWidth());
        assertEquals(20, shown.getHeight());
    }

    @Test
    public void removingPicturesDeletesTheirFilesAndTheCurrentOneFallsBackToBlack() throws Exception {
        LocalMedia kept = picture("k", 10, 10);
        LocalMedia current = picture("c", 12, 12);
        LocalMedia gone = picture("g", 14, 14);
        // Deleting this file before saving it to the collection makes a stored entry whose picture
        // no longer exists.
        assertTrue(new File(gone.getCompressPath()).delete());
        ThemeApiProvider.get().saveScreenLockBgCollection(Arrays.asList(kept, current, gone));
        ThemeApiProvider.get().saveScreenLockBg(current.getCompressPath());

        ScreenLockThemeActivity picker = open(new Intent(app, ScreenLockThemeActivity.class));
        RecyclerView grid = picker.findViewById(R.id.theme_recycler);
        // a stored picture whose file is gone is left out, and the list is saved without it
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(4, ThemeApiProvider.get().getScreenLockBgCollection().size());

        // the storage permission refused: a toast, no gallery
        click(picker, R.id.upload_picture_btn);
        answerPermissions(picker, PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.locktask_lock_screen_permission_sd_card_refuse), ShadowToast.getTextOfLatestToast());
        // With the permission refused, no gallery was started for result.
        assertNull(shadowOf(picker).getNextStartedActivityForResult());

        // the colour tiles cannot be removed; cancel keeps a picture
        tile(grid, 1).performLongClick();
        // Position 1 is a colour tile, and a long press there opens no confirm dialog.
        assertNull(ShadowDialog.getLatestDialog());
        tile(grid, 3).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_n).performClick();
        assertEquals(4, grid.getAdapter().getItemCount());
        // removing the current picture and another one; their files go only when saved
        tile(grid, 3).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
        tile(grid, 2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        // Removal in the grid alone leaves the file on disk; the files are deleted only on save.
        assertTrue(new File(current.getCompressPath()).exists());
        click(picker, R.id.screen_lock_save_iv);
        assertFalse(new File(current.getCompressPath()).exists());
        assertFalse(new File(kept.getCompressPath()).exists());
        // With the current picture removed, the background falls back to black, stored as the ARGB
        // int of opaque black.
        assertEquals("-16777216", ThemeApiProvider.get().getScreenLockBg());
        assertEquals(2, ThemeApiProvider.get().getScreenLockBgCollection().size());
    }

    @Test
    public void allowedAppsChosenOnTheTabAreTheOverlaysSecondPage() throws Exception {
        install("com.example.notes", "笔记");
        install("com.example.maps", "地图");
        install("com.example.game", "游戏");
        // The app's own launcher entry is registered as well; the grid still expects 3 items, so
        // the app never lists itself.
        addLauncherActivity(app.getPackageName(), "com.soldabex.safe.module.home.ui.SplashActivity", "阳光自律");
        // Maps starts as allowed, so it must be the only item that shows the selected mark.
        AppWhitelistApiProvider.get().addApp("com.example.maps");

        NavigationMainActivity main = Robolectric.buildActivity(NavigationMainActivity.class).setup().get();
        idle(0);
        ThemeMainActivity settings = open(clickToStart(main, R.id.home_main_enable_app_more_iv));
        // Under the default build brand, the vendor start-up tip stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.app_open_related_tip_rl).getVisibility());
        RecyclerView grid = settings.findViewById(R.id.theme_app_rv);
        // The app list loads off the main thread, so the test polls until all three installed apps
        // are present.
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        layout(grid);
        View notes = null;
        View maps = null;
        for (int i = 0; i < 3; i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            String name = ((TextView) item.findViewById(R.id.lock_screen_enable_app_name_tv)).getText().toString();
            // The row name is used as the assertion message; the mark must be visible exactly when
            // the row is maps.
            assertEquals(name, "地图".equals(name), item.findViewById(R.id.iv_app_selected).getVisibility() == View.VISIBLE);
            if ("笔记".equals(name)) {
                notes = item;
            } else if ("地图".equals(name)) {
                maps = item;
            }
        }
        notes.performClick();
        maps.performClick();
        // Tapping a selected app clears its mark and removes it from the store at once, with no
        // save step.
        assertEquals(View.GONE, maps.findViewById(R.id.iv_app_selected).getVisibility());
        assertFalse(AppWhitelistApiProvider.get().existsApp("com.example.maps"));
        // a second tap adds it back
        maps.performClick();
        assertEquals(View.VISIBLE, maps.findViewById(R.id.iv_app_selected).getVisibility());
        List<String> allowed = AppWhitelistApiProvider.get().getAllApps();
        Collections.sort(allowed);
        assertEquals("[com.example.maps, com.example.notes]", allowed.toString());

        // the overlay's second page lists exactly these apps (by their launcher labels, which
        // Robolectric's glyph-less Paint turns into the package names)
        RecyclerView page = startLock().findViewById(R.id.appfree_recycler);
        waitUntil(() -> page.getAdapter().getItemCount() == 2);
        assertEquals("[com.example.maps, com.example.notes]", names(page, R.id.whitelist_app_tv).toString());
        // The lock is ended here so the god-mode lock below starts a fresh overlay.
        endLocks();

        // in god mode the second page stays empty
        ThemeApiProvider.get().saveManualStopModeInfo(new unnamed.LockManualStopInfo("mode_god"));
        View overlay = startLock();
        waitReal(500);
        // The overlay's allowed-app list is filled off the main thread, so a real wait runs before
        // its emptiness is checked.
        assertEquals(0, ((RecyclerView) overlay.findViewById(R.id.appfree_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void vendorTipShowsOnVivoUntilDismissed() throws Exception {
        ShadowBuild.setBrand("vivo");
        // The boolean extra opens the settings screen on its allowed-app part, where the vendor
        // tip lives.
        Intent intent = new Intent(app, ThemeMainActivity.class).putExtra("com.soldabex.disciplinelock_screen_theme_enable_app", true);
        ThemeMainActivity first = open(intent);
        View tip = first.findViewById(R.id.app_open_related_tip_rl);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // the help dialog opens vivo's start-up manager
        click(first, R.id.app_open_related_help_iv);
        // Queued starts are cleared so the next started activity is the one launched by the
        // dialog's positive button.
        shadowOf(app).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
        assertEquals("com.vivo.appfilter", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        click(first, R.id.app_open_related_cancel_iv);
        assertEquals(View.GONE, tip.getVisibility());
        ThemeMainActivity second = open(intent);
        // A second screen opened with the same intent keeps the tip hidden, so the dismissal is
        // stored and not just held by the first screen.
        assertEquals(View.GONE, second.findViewById(R.id.app_open_related_tip_rl).getVisibility());
    }

    @Test
    public void whitelistScreenChecksLauncherAppsIntoTheSameStore() throws Exception {
        install("com.example.music", "音乐");
        install("com.example.mail", "邮件");
        // a launcher entry whose package the package manager does not know: no label, no icon
        addLauncherActivity("com.example.removed", "com.example.removed.Main", null);
        AppWhitelistApiProvider.get().addApp("com.example.mail");

        AppWhitelistActivity screen = Robolectric.buildActivity(AppWhitelistActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        // The list is built in the background behind a progress dialog; its closing marks the end
        // of loading.
        waitUntil(() -> !loading.isShowing());
        RecyclerView list = screen.findViewById(R.id.rv_app_list);
        layout(list);
        assertEquals(3, list.getAdapter().getItemCount());
        View music = null;
        View mail = null;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            String name = ((TextView) row.findViewById(R.id.white_app_name)).getText().toString();
            names.add(name);
            // Only mail starts checked, because it alone was added to the store.
            assertEquals(name, "邮件".equals(name), ((CheckBox) row.findViewById(R.id.white_app_state)).isChecked());
            if ("音乐".equals(name)) {
                music = row;
            } else if ("邮件".equals(name)) {
                mail = row;
            }
        }
        Collections.sort(names);
        // Sorted, the names must be the fallback name plus the two installed labels, whatever
        // order the adapter uses.
        assertEquals("[未知, 邮件, 音乐]", names.toString());
        music.performClick();
        mail.performClick();
        assertTrue(((CheckBox) music.findViewById(R.id.white_app_state)).isChecked());
        assertFalse(((CheckBox) mail.findViewById(R.id.white_app_state)).isChecked());
        // Tapping a row toggles its box and the store together: music is added, mail removed.
        assertEquals("[com.example.music]", AppWhitelistApiProvider.get().getAllApps().toString());
    }

    /** The system's permission screen (started for result) answers for both storage permissions. */
    private void answerPermissions(Activity activity, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Started-for-result screens are consumed in order until the one carrying the permission
        // request code is reached, so a later read of the next started activity does not return
        // the permission screen.
        while (shadowOf(activity).getNextStartedActivityForResult().requestCode != asked.requestCode) {
            // screens started before
        }
        for (String permission : asked.requestedPermissions) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                shadowOf(app).grantPermissions(permission);
            } else {
                // refused once (not for ever): the app may ask again
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
            }
        }
        // Every requested permission gets the same answer, so one result fills the whole array.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle(0);
    }

    /**
     * Opens the main screen, selects the My tab, then taps the lock settings row and opens the
     * screen that the tap started.
     */
    private ThemeMainActivity openLockSettingsFromMyTab() throws Exception {
        NavigationMainActivity main = Robolectric.buildActivity(NavigationMainActivity.class).setup().get();
        idle(0);
        ((BottomNavigationView) main.findViewById(R.id.home_bottom_tab_bar)).setSelectedItemId(R.id.home_tab_my);
        idle(0);
        return open(clickToStart(main, R.id.layout_lock_setting));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        assertNotNull("nothing started", intent);
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(0);
        return activity;
    }

    /**
     * Returns the intent started by the click, or null when the click starts nothing; clearing the
     * queue first keeps an earlier start from being returned.
     */
    private Intent clickToStart(Activity activity, int id) throws InterruptedException {
        shadowOf(app).clearNextStartedActivities();
        click(activity, id);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A RecyclerView that has not been measured binds no rows, and
     * findViewHolderForAdapterPosition returns null until layout; a fixed 1080 by 4000 area lets
     * every row these tests use be laid out.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /**
     * Lays the grid out again before each lookup, since items added or removed since the last
     * layout have no view holder yet.
     */
    private static View tile(RecyclerView grid, int position) {
        layout(grid);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.screen_lock_bg_iv);
    }

    /**
     * Reads one text per adapter position and sorts the list, so comparisons do not depend on the
     * order the adapter uses.
     */
    private static List<String> names(RecyclerView list, int textId) {
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        Collections.sort(names);
        return names;
    }

    /**
     * A picture taken on the device and the copy PictureSelector compresses into the theme folder,
     * as the LocalMedia it hands back.
     */
    private static LocalMedia picture(String name, int width, int height) throws Exception {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertTrue(camera.isDirectory() || camera.mkdirs());
        File original = new File(camera, name + ".png");
        File compressed = new File(AppPaths.getThemeDir(), "CMP_" + name + ".png");
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D paint = image.createGraphics();
        paint.setColor(new Color(0xE0A030));
        paint.fillRect(0, 0, width, height);
        ImageIO.write(image, "png", original);
        ImageIO.write(image, "png", compressed);
        LocalMedia media = new LocalMedia();
        media.setPath(original.getAbsolutePath());
        media.setRealPath(original.getAbsolutePath());
        media.setCompressPath(compressed.getAbsolutePath());
        media.setCompressed(true);
        media.setMimeType("image/png");
        media.setWidth(width);
        media.setHeight(height);
        return media;
    }

    /** An installed app with one launcher activity. */
    private void install(String pkg, String label) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        appInfo.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = appInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        addLauncherActivity(pkg, main.getClassName(), label);
    }

    /** Robolectric's LauncherApps lists only the activities it is given. */
    private void addLauncherActivity(String pkg, String cls, String label) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = cls;
        activity.nonLocalizedLabel = label;
        try {
            // A known package lends the package manager's ApplicationInfo to the entry; an unknown
            // one throws and falls back to a bare info.
            activity.applicationInfo = app.getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            activity.applicationInfo = new ApplicationInfo();
            activity.applicationInfo.packageName = pkg;
        }
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activity,
                new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle());
        // The LauncherActivityInfo constructor is called by reflection with the app context and
        // the internal record, and the result is added for the current user.
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app), ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), info);
    }

    /**
     * Starts a 30-minute manual lock and returns the window view that contains the lock screen's
     * parent view, failing when no such window exists.
     */
    private View startLock() throws Exception {
        LockTaskApiProvider.get().startManualLock(TimeUnit.MINUTES.toMillis(30));
        idle(200);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.screenlock_parentview) != null) {
                return v;
            }
        }
        throw new AssertionError("no overlay window");
    }

    /**
     * Polls up to 100 times, each with a 50 ms real wait, which gives about 5 s, then fails with
     * "timed out" if the condition still does not hold.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            waitReal(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets real background threads run, then runs what they posted to the main thread. */
    private static void waitReal(long ms) throws InterruptedException {
        // The end is read from SystemClock, which advances with the looper steps below;
        // waitReal(1500) therefore runs 30 rounds of a 50 ms real sleep and 50 ms of looper time.
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            Thread.sleep(50);
            idle(50);
        }
        idle(0);
    }

    /**
     * Moves the main looper clock forward by the given time, running the tasks that come due, then
     * runs everything pending at the new time; with zero it only runs what is already due.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
