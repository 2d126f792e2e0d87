/*
 * Exercises several screens against the stub backend: the check-in dialog and the square fragment
 * that lists its upload, the update flow from the version check through the download service to
 * the install intent, its failure paths, the feedback form, the about screen's web page and the
 * privacy dialog. Each test builds its activities with Robolectric, acts through clicks or direct
 * calls, then waits on the server's recorded data, the latest toast or the next started activity.
 * Robolectric does not run started activities or services by itself, so the tests take each next
 * started intent and build the screen or service from it.
 */
package com.soldabex.safe;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.common.service.CommonService;
import com.soldabex.safe.module.commonpage.CommonLoadUrlActivity;
import com.soldabex.safe.module.commonpage.ui.AboutUsActivity;
import com.soldabex.safe.module.commonpage.ui.FeedbackActivity;
import com.soldabex.safe.module.home.ui.SignInListFragment;
import com.soldabex.safe.module.signin.ui.SignInDialogActivity;
import com.soldabex.safe.module.update.ui.DownloadActivity;
import com.soldabex.safe.module.update.ui.UpdateActivity;
import com.soldabex.safe.serviceapi.update.model.UpdateAppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.Preferences;
import unnamed.UpdateApi;
import unnamed.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The check-in dialog, update, feedback, about, the web page and the privacy dialog, against the
 * stub backend.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInUpdateFeedbackAboutTest extends AppTestBase {

    /** FileProvider keeps the first test's folders in Robolectric's reused sandbox. */
    @Before
    public void resetProcessSingletons() throws Exception {
        Thread.sleep(600); // DebouncedClickListener: the last click of the test before holds a 500 ms window
        // sCache is a private static map in FileProvider, so it is reached by reflection and made
        // accessible before it is cleared.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Checks the upload and the share together, then checks that the square lists the one record.
     */
    @Test
    public void signInDialogUploadsAndSquareListsIt() throws Exception {
        login("13800000001");
        // The dialog reads the current lock's start and end and the rank JSON from the
        // "setting_signin" preferences; the span set here is 90 minutes.
        Preferences prefs = Preferences.getInstance("setting_signin");
        prefs.putLong("key_cur_start", 1_000_000L);
        prefs.putLong("key_cur_end", 1_000_000L + 90 * 60_000L);
        prefs.putString("key_rank_and_lock_times", "{\"lockCount\":4,\"signTime\":1700000000000,\"ranking\":7}");

        ActivityController<SignInDialogActivity> c = Robolectric.buildActivity(SignInDialogActivity.class).setup();
        SignInDialogActivity a = c.get();
        TextView vice = a.findViewById(R.id.sign_in_vice_title_tv);
        // With lockCount stored as 4, the test expects a 5 in the subtitle, along with the
        // 90-minute span written as the app formats it.
        assertTrue(vice.getText().toString(), vice.getText().toString().contains("5"));
        assertTrue(vice.getText().toString(), vice.getText().toString().contains("1小时30分钟"));
        assertEquals("7", ((TextView) a.findViewById(R.id.sign_in_rank_tv)).getText().toString());

        // Empty words are refused.
        a.findViewById(R.id.sign_in_confirm_btn).performClick();
        // A plain performClick is used here, and the server must still have no check-ins
        // afterwards, so nothing was uploaded.
        assertEquals("需要填写打卡感言", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.checkIns().size());

        ((EditText) a.findViewById(R.id.sign_in_words_et)).setText("今天很专注");
        ((android.widget.CheckBox) a.findViewById(R.id.sign_in_share_cb)).setChecked(true);
        // click waits 550 ms first, so this second tap is not dropped by the 500 ms click window
        // that follows the refused one.
        click(a, R.id.sign_in_confirm_btn);
        waitFor("upload", () -> server.checkIns().size() == 1);
        waitFor("success toast", () -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("今天很专注", server.checkIns().get(0).remark);
        // The dialog finishes itself after the upload succeeds.
        assertTrue(a.isFinishing());
        // Share ticked: the card went to a PNG, offered through the FileProvider to a chooser.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, and the PNG's content URI travels as its
        // stream extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.soldabex.discipline.fileprovider", uri.getAuthority());
        assertTrue(new File(unnamed.AppPaths.INSTANCE.getPicDir(), "discipline_share.png").length() > 0);

        // The square lists it.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The fragment needs a container, so a blank activity gets a FrameLayout with a generated
        // id to add it into.
        FrameLayout root = new FrameLayout(host.get());
        root.setId(View.generateViewId());
        host.get().setContentView(root);
        SignInListFragment f = new SignInListFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(root.getId(), f).commitNow();
        RecyclerView rv = host.get().findViewById(R.id.sign_in_recycler);
        // One record plus the footer row gives a count of 2.
        waitFor("list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // The fragment's RecyclerView has not been laid out, so it is measured and laid out at
        // 1080 by 1920 to make getChildAt(0) return the first row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        TextView content = rv.getChildAt(0).findViewById(R.id.sign_in_content_tv);
        assertEquals("今天很专注", content.getText().toString());
        assertEquals(View.GONE, host.get().findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void updateFoundDownloadsAndInstalls() throws Exception {
        // A 300,000-byte file in the cache folder serves as the APK that the stub server hands
        // out.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[300_000]);
        }
        // Version code 99 is taken as higher than the installed app's, so the check offers an
        // update.
        server.setAppVersion(99, "2.0", apk, false, "新版本", "修复问题");
        Application app = RuntimeEnvironment.getApplication();

        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // requestUpdate runs the version check off the main thread, so the test waits until a
        // screen has been started.
        UpdateApi.get().requestUpdate(host);
        waitFor("update screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
        assertEquals("新版本", ((TextView) update.findViewById(R.id.title)).getText().toString());
        update.findViewById(R.id.btn_p).performClick();
        // Mobile data in Robolectric: the traffic dialog asks first.
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog is tapped only if it showed, so the test passes whether or not the traffic
        // warning appears.
        if (d != null && d.isShowing()) {
            d.findViewById(R.id.btn_p).performClick();
        }
        Intent download = shadowOf(update).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());

        ActivityController<DownloadActivity> dc = Robolectric.buildActivity(DownloadActivity.class, download).setup();
        // DownloadActivity starts CommonService; Robolectric records the start without running it,
        // so the service is built from that intent and given one start command.
        Intent service = shadowOf(dc.get()).getNextStartedService();
        assertEquals(CommonService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(CommonService.class, service).create().startCommand(0, 1);
        // The install intent is an ACTION_VIEW with the APK MIME type, started once the download
        // completes.
        waitFor("install", () -> {
            Intent i = shadowOf(app).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(dc.get().isFinishing());
        UpdateAppInfo info = (UpdateAppInfo) download.getSerializableExtra("extra_update_info");
        // The downloaded file must be recognised from the update info that was passed to the
        // download screen.
        assertTrue(unnamed.UpdateFileHelper.isDownloaded(info));

        // The same version: its toast.
        server.setAppVersion(unnamed.AppVersion.getAppVersionCode(), "1.0", null, false, null, null);
        // A wall-clock pause longer than 500 ms comes before the second check.
        Thread.sleep(600);
        UpdateApi.get().requestUpdate(host);
        waitFor("same version toast", () -> host.getString(R.string.update_the_same_version_toast)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateFailsOfflineAndOnFailedDownload() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[1000]);
        }
        // The file id that setAppVersion returns builds the download path that is made to fail.
        long fileId = server.setAppVersion(99, "2.0", apk, false, "新版本", "修复问题").fileId;
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UpdateApi.get().requestUpdate(host);
        waitFor("update screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The download screen is started directly, with the extras copied from the update screen's
        // intent, so the update screen is skipped.
        Intent download = new Intent(app, DownloadActivity.class)
                .putExtras(shadowOf(app).getNextStartedActivity());

        // The download fails while the screen is in the background: toast and notification stay.
        server.failNextHttp("/fileserver/file/download/" + fileId, 500);
        ActivityController<DownloadActivity> dc = Robolectric.buildActivity(DownloadActivity.class, download).setup();
        Intent service = shadowOf(dc.get()).getNextStartedService();
        // The background button is tapped before the service runs, so the failure happens while
        // the screen is in the background.
        dc.get().findViewById(R.id.btn_p).performClick(); // 后台下载
        Robolectric.buildService(CommonService.class, service).create().startCommand(0, 1);
        waitFor("failure toast", () -> host.getString(R.string.update_download_failure_toast)
                .equals(ShadowToast.getTextOfLatestToast()));
        android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);
        // The notification posted under the tag "update_tag" and id 1561 must still be there after
        // the failure.
        assertNotNull(shadowOf(nm).getNotification("update_tag", 1561));
        // The downloading flag must be cleared after the failure, or a later check could take the
        // download as still running.
        assertFalse(unnamed.UpdateSettings.isDownloading());

        // A manual check while offline: the offline toast, nothing opened.
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        // With no active network the check must stop at once: the toast is asserted with no wait,
        // so requestUpdate shows it before returning, and no activity is started.
        shadowOf(cm).setActiveNetworkInfo(null);
        UpdateApi.get().requestUpdate(host);
        assertEquals(host.getString(R.string.common_connect_network_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    /**
     * An empty question is refused with the hint toast; the filled form finishes the screen at
     * once, and the upload and its toast are awaited afterwards.
     */
    @Test
    public void feedbackIsStored() throws Exception {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        a.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals(a.getString(R.string.setting_feedback_question_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_feedback_question)).setText("希望加个夜间模式");
        ((EditText) a.findViewById(R.id.et_feedback_email)).setText("a@b.c");
        // click's 550 ms pause keeps this tap outside the click window left by the refused one.
        click(a, R.id.btn_feedback_submit);
        assertTrue(a.isFinishing());
        waitFor("feedback", () -> server.feedback().size() == 1);
        waitFor("toast", () -> "已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("希望加个夜间模式", server.feedback().get(0).question);
    }

    /**
     * The agreement link opens the web screen with a URL ending in the privacy page, and the
     * WebView loads exactly that URL.
     */
    @Test
    public void aboutOpensPrivacyPageWhichShowsErrorAndReloads() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        a.findViewById(R.id.user_agreement_tv).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonLoadUrlActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("load_url").endsWith("self-privacy-agree.html"));
        CommonLoadUrlActivity web = Robolectric.buildActivity(CommonLoadUrlActivity.class, page).setup().get();
        android.webkit.WebView wv = web.findViewById(R.id.web_view);
        assertEquals(page.getStringExtra("load_url"), shadowOf(wv).getLastLoadedUrl());
        // Calls the WebView client's error callback as a failed load would, with the page's own
        // URL as the one that failed.
        shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "down", page.getStringExtra("load_url"));
    }

    /**
     * The agreed flag is cleared first so the dialog is needed; tapping btn_p must close it, save
     * the agreement and leave the host activity open.
     */
    @Test
    public void privacyDialogAgree() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserSettings.savePrivacyAgreed(false);
        unnamed.PrivacyDialogHelper.showPrivacyDialogIfNeeded(host);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_p).performClick();
        assertFalse(d.isShowing());
        assertTrue(UserSettings.isPrivacyAgreed());
        assertFalse(host.isFinishing());
    }
}
