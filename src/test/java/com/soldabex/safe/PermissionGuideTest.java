package com.soldabex.safe;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.api.guide.model.PermissionType;
import com.soldabex.safe.module.guard.notification.NotificationListener;
import com.soldabex.safe.module.guide.presenter.PermissionGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.GuideApiHolder;
import unnamed.HuaweiPermissionGuide;
import unnamed.OppoPermissionGuide;
import unnamed.PermissionDetailInfo;
import unnamed.PermissionGuide;
import unnamed.PermissionStateHelper;
import unnamed.VivoPermissionGuide;
import unnamed.XiaomiPadPermissionGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission guide job: the guide lists the permissions this device needs, each open or
 * closed; a row opens its detail page or the system setting; "done" checks them all; a permission
 * the system cannot report is recorded when the user says it is set.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest extends AppTestBase {

    @Before
    public void setUp() {
        // usage access and the overlay are granted, the rest is not
        ShadowSettings.setCanDrawOverlays(true);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        PermissionStateHelper.setPermission(PermissionType.AUTO_BOOT.getName(), false);
        PermissionStateHelper.setPermission(PermissionType.MULTI_TASK.getName(), false);
    }

    @Test
    public void guideListsPermissionsAndRecordsWhatTheUserSets() {
        assertFalse(GuideApiHolder.get().hasDisciplinePermission());
        GuideApiHolder.get().startPermissionGuideActivity();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PermissionGuideActivity> controller = Robolectric.buildActivity(PermissionGuideActivity.class, intent).setup();
        PermissionGuideActivity activity = controller.get();

        // one row per permission the default checker supports, in the enum's order
        assertEquals(rows("通知使用权 去开启", "使用情况访问权限 已开启", "自启动 去开启", "悬浮窗 已开启", "锁定多任务 去开启"), rows(activity));

        // "done" with closed rows: a dialog, the screen stays
        activity.findViewById(R.id.btn_guide_finish).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        // a row with a detail guide opens it; "done" before going to the settings only reminds
        clickRow(activity, 4);
        assertEquals("锁定多任务", ((TextView) activity.findViewById(R.id.tv_permission_title)).getText().toString());
        activity.findViewById(R.id.btn_setting_finish).performClick();
        assertEquals("您还没有去设置哦！", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_go_setting).performClick();
        activity.findViewById(R.id.btn_setting_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recorded as set (the system cannot report it), back on the list
        assertTrue(PermissionStateHelper.isGranted(PermissionType.MULTI_TASK));
        assertEquals("锁定多任务 已开启", rows(activity).get(4));

        // auto boot: the detail page's "go to settings" opens the app's settings page
        clickRow(activity, 2);
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(R.id.btn_go_setting).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        activity.findViewById(R.id.btn_setting_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // a row without a detail guide goes straight to the system setting
        clickRow(activity, 0);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // the user turns the listener on and comes back: the row is open
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("通知使用权 已开启", rows(activity).get(0));

        // all open: "done" closes the guide
        assertTrue(GuideApiHolder.get().hasDisciplinePermission());
        activity.findViewById(R.id.btn_guide_finish).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vendorCheckersGiveTheirOwnGuides() {
        PermissionGuide generic = new PermissionGuide();
        assertFalse(generic.isSupported(PermissionType.ACCESSIBILITY_SERVICE));
        assertFalse(generic.isSupported(PermissionType.OPPO_APP_FROZEN));
        assertTrue(generic.isSupported(PermissionType.MULTI_TASK));

        PermissionDetailInfo huawei = new HuaweiPermissionGuide().getDetailInfo(PermissionType.AUTO_BOOT);
        assertEquals(R.drawable.guide_permission_auto_boot_huawei, huawei.getSimpleDetailPicId());
        assertEquals(R.string.chain_guide_auto_boot_message_huawei, huawei.getSimpleDetailMessageId());
        assertEquals(R.drawable.guide_permission_multi_vivo_task,
                new VivoPermissionGuide().getDetailInfo(PermissionType.MULTI_TASK).getSimpleDetailPicId());
        // the float window keeps the default picture on vivo
        assertEquals(R.drawable.guide_permission_float_window,
                new VivoPermissionGuide().getDetailInfo(PermissionType.FLOAT_WINDOW).getSimpleDetailPicId());

        // the Oppo-only entries need an Oppo device with ColorOS 3 or 5+
        assertFalse(new OppoPermissionGuide().isSupported(PermissionType.OPPO_BATTERY_OPTIMIZE));

        // Xiaomi pads open MIUI's permission editor for this package
        new XiaomiPadPermissionGuide().showGuide(app, PermissionType.FLOAT_WINDOW);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertNotNull(editor);
        assertEquals("com.android.settings", editor.getComponent().getPackageName());
        assertEquals(app.getPackageName(), editor.getStringExtra("extra_pkgname"));
    }

    private static List<String> rows(String... rows) {
        List<String> list = new ArrayList<>();
        for (String row : rows) {
            list.add(row);
        }
        return list;
    }

    private static List<String> rows(PermissionGuideActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_permission_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_permission_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_item_open)).getText());
        }
        return rows;
    }

    private static void clickRow(PermissionGuideActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_permission_list);
        rows(activity);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
