/*
 * Drives the account screens under Robolectric against the stub backend, reading sent SMS codes,
 * stored users, files and registered devices back from the backend's `server` to check what each
 * screen did. Each test opens screens through open, which records their controllers so
 * destroyScreens can take them down after the test, and resetClickWindow clears the static click
 * timestamp before each test. Tests that need a session log in through logInOnScreen, which uses
 * the real login screen rather than an API call. The tests that log in also log out before they
 * end.
 */
package com.soldabex.safe.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.soldabex.safe.AppTestBase;
import com.soldabex.safe.R;
import com.soldabex.safe.module.commonpage.CommonLoadUrlActivity;
import com.soldabex.safe.module.home.activity.MineActivity;
import com.soldabex.safe.module.home.ui.NavigationMainActivity;
import com.soldabex.safe.module.user.ui.UserBindPhoneNoActivity;
import com.soldabex.safe.module.user.ui.UserEditActivity;
import com.soldabex.safe.module.user.ui.UserInfoActivity;
import com.soldabex.safe.module.user.ui.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppVersion;
import unnamed.ModuleManager;
import unnamed.UserApi;
import unnamed.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens (login, bind phone, profile, edit, the older "mine" screen's logout) run
 * against the stub backend on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserScreensTest extends AppTestBase {

    /**
     * Runs before each test and sets the stored timestamp to 0, so a test's first click is not
     * dropped as a repeat of the previous test's last click.
     */
    @Before
    public void resetClickWindow() throws Exception {
        // the click window is static and the clock starts again in every test
        java.lang.reflect.Field f = unnamed.DebouncedClickListener.class.getDeclaredField("lastClickTime");
        // getDeclaredField plus setAccessible lets reflection write the field whatever its access
        // modifier.
        f.setAccessible(true);
        // The target is null because the field is static.
        f.setLong(null, 0L);
        // Sends the app's android.util.Log output to the console, which helps when a waitFor times
        // out.
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /** Screens started by a test; destroyed after it, so no countdown of theirs reaches the next test. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * setup() takes the screen through create, start and resume. The controller goes into started
     * so destroyScreens can finish it. A null intent starts the screen with no extras.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Runs after each test and walks every recorded screen through pause, stop and destroy in
     * lifecycle order.
     */
    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // The list is static, so without clearing it the next test would try to destroy these
        // controllers a second time.
        started.clear();
    }

    /**
     * Marks the privacy terms as agreed so no consent dialog covers the form. It then requests a
     * code, reads it from the backend's SMS outbox and submits it. It returns once UserApi reports
     * a login and the main screen has been started.
     */
    private void logInOnScreen(String phone) throws Exception {
        UserSettings.savePrivacyAgreed(true);
        UserLoginActivity a = open(UserLoginActivity.class, null);
        ((EditText) a.findViewById(R.id.login_phone_et)).setText(phone);
        click(a, R.id.login_obtainverifycode_tv);
        waitFor("code", () -> server.lastCode(phone) != null);
        // Waits for the code button's label to end in "s", the countdown, before typing the code,
        // so the login is sent only after the code request's response has been handled.
        waitFor("countdown", () -> ((TextView) a.findViewById(R.id.login_obtainverifycode_tv)).getText().toString().endsWith("s"));
        ((EditText) a.findViewById(R.id.login_verifycode_et)).setText(server.lastCode(phone));
        click(a, R.id.login_phonelogin_btn);
        waitFor("login", () -> UserApi.get().isLogin());
        waitForStarted(NavigationMainActivity.class);
    }

    @Test
    public void phoneLoginStoresUser() throws Exception {
        logInOnScreen("13800000001");
        // The id stored on the device must match the id the backend gave this phone number.
        assertEquals(server.user("13800000001").id, UserApi.get().getUserInfo().getId());
        UserApi.get().logout();
        assertFalse(UserApi.get().isLogin());
    }

    @Test
    public void wrongCodeStaysLoggedOut() throws Exception {
        UserSettings.savePrivacyAgreed(true);
        UserLoginActivity a = open(UserLoginActivity.class, null);
        ((EditText) a.findViewById(R.id.login_phone_et)).setText("13800000002");
        click(a, R.id.login_obtainverifycode_tv);
        waitFor("code", () -> server.lastCode("13800000002") != null);
        ((EditText) a.findViewById(R.id.login_verifycode_et)).setText("0000000".equals(server.lastCode("13800000002")) ? "1111111" : "0000000");
        click(a, R.id.login_phonelogin_btn);
        waitFor("failure toast", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        assertFalse(UserApi.get().isLogin());
    }

    @Test
    public void wechatAndQqWithoutClients() throws Exception {
        UserSettings.savePrivacyAgreed(true);
        UserLoginActivity a = open(UserLoginActivity.class, null);
        click(a, R.id.login_weixin);
        // No WeChat client is installed under Robolectric, so the button only shows this toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // a QQ result with no data, and one with a token, must not crash
        a.onActivityResult(11101, Activity.RESULT_CANCELED, null);
        Intent data = new Intent().putExtra("key_response", "{\"openid\":\"o1\",\"access_token\":\"t1\",\"expires_in\":\"7776000\"}");
        a.onActivityResult(11101, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileEditAndBind() throws Exception {
        logInOnScreen("13800000003");
        UserInfoActivity info = open(UserInfoActivity.class, null);
        // The sex row is clicked only to check the click does not crash; the edit screen below is
        // opened directly.
        click(info, R.id.user_info_sex_layout);
        // edit_user_key 1 edits the nickname, as the checks below show; key 2 edits the remark.
        Intent edit = new Intent(info, UserEditActivity.class).putExtra("edit_user_key", 1);
        UserEditActivity e = open(UserEditActivity.class, edit);
        ((EditText) e.findViewById(R.id.user_edit_et)).setText("小明");
        click(e, R.id.edit_confirm_btn);
        waitFor("nickname", () -> "小明".equals(UserApi.get().getNickName()));
        // The edit screen finishes itself once the save succeeds.
        waitFor("edit closed", e::isFinishing);
        assertEquals("小明", server.user("13800000003").nickName);
        // Lets the profile screen process the change so its nickname view shows the new value.
        ShadowLooper.idleMainLooper();
        assertEquals("小明", ((TextView) info.findViewById(R.id.user_nickname)).getText().toString());
        // the remark is saved the same way, and the nickname stays
        e = open(UserEditActivity.class, new Intent(info, UserEditActivity.class).putExtra("edit_user_key", 2));
        ((EditText) e.findViewById(R.id.user_edit_et)).setText("早睡早起");
        click(e, R.id.edit_confirm_btn);
        waitFor("remark", () -> "早睡早起".equals(UserApi.get().getRemark()));
        assertEquals("早睡早起", server.user("13800000003").remark);
        // Saving the remark must leave the nickname on the server unchanged.
        assertEquals("小明", server.user("13800000003").nickName);
        ShadowLooper.idleMainLooper();
        assertEquals("早睡早起", ((TextView) info.findViewById(R.id.user_remark)).getText().toString());

        UserBindPhoneNoActivity b = open(UserBindPhoneNoActivity.class, null);
        // The bind screen shows the nickname saved above.
        assertEquals("小明", ((TextView) b.findViewById(R.id.bind_name_tv)).getText().toString());
        ((EditText) b.findViewById(R.id.bind_phone_et)).setText("13800000004");
        click(b, R.id.bind_obtainverifycode_tv);
        waitFor("code", () -> server.lastCode("13800000004") != null);
        ((EditText) b.findViewById(R.id.bind_verifycode_et)).setText(server.lastCode("13800000004"));
        click(b, R.id.bind_phonelogin_btn);
        waitFor("bound", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        UserApi.get().logout();
    }

    @Test
    public void privacyConsentOnFirstRun() throws Exception {
        UserSettings.savePrivacyAgreed(false);
        UserLoginActivity a = open(UserLoginActivity.class, null);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // the two links open the privacy and the user-agreement pages in the app's web screen
        TextView links = d.findViewById(R.id.privacy_link_tv);
        Spanned text = (Spanned) links.getText();
        String[] urls = {unnamed.AppPaths.INSTANCE.getPrivacyAgreementUrl(), unnamed.AppPaths.INSTANCE.getUserAgreementUrl()};
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two clickable spans are expected, privacy first and the user agreement second,
        // in the same order as urls.
        assertEquals(2, spans.length);
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(CommonLoadUrlActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("load_url"));
        }
        // disagree closes the app
        d.findViewById(R.id.btn_n).performClick();
        assertTrue(a.isFinishing());
        assertFalse(UserSettings.isPrivacyAgreed());
        // agree on the next start; the login screen after that asks no more
        open(UserLoginActivity.class, null);
        // The new login screen shows the consent dialog again because the flag is still false.
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_p).performClick();
        open(UserLoginActivity.class, null);
        // After agreeing, the next login screen adds no dialog, so the latest dialog is still the
        // one just dismissed.
        assertSame(d, ShadowDialog.getLatestDialog());
        assertFalse(d.isShowing());
    }

    @Test
    public void deviceRegisteredAtStartOncePerVersion() throws Exception {
        logInOnScreen("13800000008");
        // the login registers the device and stores the version code; an update brings a new one
        waitFor("version code", () -> UserSettings.loadVersionCode() == AppVersion.getAppVersionCode());
        // Stores a version code one below the current one, so the next start sees an update and
        // must register the device again.
        unnamed.Preferences.getInstance("setting_user").putInt("version_code", AppVersion.getAppVersionCode() - 1);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = cm.getActiveNetworkInfo();
        List<com.soldabex.stub.server.BackendState.Device> before = server.devices();
        // With no active network, starting the modules must add no device within 500 ms.
        shadowOf(cm).setActiveNetworkInfo(null);
        ModuleManager.Companion.getInstance().startModules();
        Thread.sleep(500);
        assertEquals(before, server.devices());
        shadowOf(cm).setActiveNetworkInfo(active);
        ModuleManager.Companion.getInstance().startModules();
        // With the network restored, a new device record must appear and the current version code
        // must be stored.
        waitFor("registered", () -> !before.equals(server.devices()) && UserSettings.loadVersionCode() == AppVersion.getAppVersionCode());
        // The newest record is the last in the list; it must carry this user's id and the app's
        // version name.
        com.soldabex.stub.server.BackendState.Device device = server.devices().get(server.devices().size() - 1);
        assertEquals(server.user("13800000008").id, device.userId);
        assertEquals(AppVersion.getAppVersionName(), device.versionName);
        // the next start registers nothing
        List<com.soldabex.stub.server.BackendState.Device> registered = server.devices();
        // The stored code now matches the current version, so this start registers nothing.
        ModuleManager.Companion.getInstance().startModules();
        Thread.sleep(500);
        assertEquals(registered, server.devices());
        UserApi.get().logout();
    }

    @Test
    public void getCodeInvalidPhoneOfflineAndServerError() throws Exception {
        UserSettings.savePrivacyAgreed(true);
        UserLoginActivity a = open(UserLoginActivity.class, null);
        // an invalid phone: the app's own message, the button stays, no code is sent
        ((EditText) a.findViewById(R.id.login_phone_et)).setText("1380000");
        click(a, R.id.login_obtainverifycode_tv);
        assertEquals("请输入合法的电话号码！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.login_obtainverifycode_tv).isClickable());
        ((EditText) a.findViewById(R.id.login_phone_et)).setText("13800000005");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = cm.getActiveNetworkInfo();
        // Removing the active network makes the screen show its offline message instead of sending
        // the request.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(a, R.id.login_obtainverifycode_tv);
        assertEquals("请检查网络连接是否可用！", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(active);
        // Makes the backend answer the next request to this path with status 500 and this message,
        // which the screen appends to its failure toast.
        server.failNext("/eversunshine-discipline/user/verifyCode", 500, "短信服务繁忙");
        click(a, R.id.login_obtainverifycode_tv);
        waitFor("failure toast", () -> "验证码发送失败：短信服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.findViewById(R.id.login_obtainverifycode_tv).isClickable());
        // Neither failed attempt leaves a code in the outbox for this number.
        assertEquals(null, server.lastCode("13800000005"));
    }

    @Test
    public void avatarUploadAndLogout() throws Exception {
        logInOnScreen("13800000006");
        UserInfoActivity info = open(UserInfoActivity.class, null);
        // the avatar row opens the picture selector
        click(info, R.id.user_info_portrait_layout);
        Intent picker = shadowOf(info).getNextStartedActivity();
        assertNotNull(picker);
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", picker.getComponent().getClassName());
        // as if a cropped picture came back: compress, upload, save the file id as the portrait
        java.io.File src = new java.io.File(info.getCacheDir(), "cut.png");
        // Builds a 400x400 single-colour picture and saves it as a PNG in the cache, standing in
        // for the cropper's output file.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF2E7DF6);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(src)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setCutPath(src.getPath());
        java.util.ArrayList<com.luck.picture.lib.entity.LocalMedia> list = new java.util.ArrayList<>();
        list.add(media);
        Intent result = com.luck.picture.lib.PictureSelector.putIntentResult(list);
        // Feeds the packed result to the profile screen as if the selector had returned with
        // request code 188.
        info.onActivityResult(188, Activity.RESULT_OK, result);
        waitFor("upload toast", () -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        String portrait = UserApi.get().getAvatarId();
        assertEquals(portrait, server.user("13800000006").portrait);
        // the stored file is the picture itself, compressed to a JPEG
        byte[] stored = server.file(Long.parseLong(portrait)).data;
        // The stored picture keeps its 400-pixel width, so compression did not scale it down.
        assertEquals(400, javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(stored)).getWidth());
        // The first two bytes form 0xFFD8, the JPEG start-of-image marker, so the PNG was
        // re-encoded as a JPEG.
        assertEquals(0xFFD8, (stored[0] & 0xFF) << 8 | stored[1] & 0xFF);

        // logout from the older "mine" screen's controller
        MineActivity mine = open(MineActivity.class, null);
        // a second logout while the first runs replaces its request and its progress dialog
        ((unnamed.LogoutController) mine.viewModel).logout((unnamed.MineFragment) mine.view, mine);
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        ((unnamed.LogoutController) mine.viewModel).logout((unnamed.MineFragment) mine.view, mine);
        assertFalse(first.isShowing());
        waitFor("logout", () -> !UserApi.get().isLogin());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After logout the shared API headers must no longer carry a token, and the login screen
        // must be started.
        assertFalse(unnamed.ApiConfig.Companion.get().getHeaders().containsKey("token"));
        waitForStarted(UserLoginActivity.class);
    }
}
