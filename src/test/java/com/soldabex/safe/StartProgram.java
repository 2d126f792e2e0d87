package com.soldabex.safe;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.soldabex.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test (run with -Dtest=StartProgram): it starts the stub server on this
 * machine, boots the app in Robolectric through MainApp (from the manifest) and the launcher activity, and
 * goes on as a user would: agrees to the privacy terms, logs in with the phone number -Dphone (the code is
 * read from the server's SMS outbox), and opens each tab of the main screen. It writes a PNG of each screen
 * it shows under target/screens/. The README's command asks for Robolectric's native graphics
 * (-Drobolectric.graphicsMode=NATIVE), which draws the screens on x86-64.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {
    private static BackendServer server;
    private final File dir = new File(System.getProperty("screens.dir", "target/screens"));
    private int shots;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        server.start("127.0.0.1", Integer.getInteger("server.port", 0));
        System.setProperty(BackendServer.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        dir.mkdirs();
        Activity splash = Robolectric.buildActivity(com.soldabex.safe.module.home.ui.SplashActivity.class).setup().get();
        snapshot(splash);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity login = next();
        snapshot(login);
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            snapshot(privacy.getWindow().getDecorView(), "PrivacyDialog");
            click(privacy.findViewById(R.id.btn_p));
        }
        String phone = System.getProperty("phone", "13800138000");
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
        click(login.findViewById(R.id.login_obtainverifycode_tv));
        waitFor(() -> server.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.login_verifycode_et)).setText(server.lastCode(phone));
        snapshot(login);
        click(login.findViewById(R.id.login_phonelogin_btn));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity main = next();
        snapshot(main);
        for (int tab : new int[]{R.id.home_tab_sign_in, R.id.home_tab_my, R.id.home_tab_home}) {
            click(main.findViewById(tab));
            waitFor(() -> false);
            snapshot(main);
        }
        System.out.println("screens written to " + dir.getAbsolutePath());
    }

    private Activity next() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks as a finger would; the app ignores a second click within 500 ms. */
    private static void click(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper and the app's background work run until the condition holds, for at most 10 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    private void snapshot(Activity activity) throws Exception {
        snapshot(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private void snapshot(View root, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, ++shots + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getName());
    }
}
