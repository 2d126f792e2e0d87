/*
 * Runtime permission helper for an Activity, an androidx Fragment or a platform Fragment.
 * requestPermissionsWithDialog shows an explanation dialog first when any permission calls for
 * one, and otherwise asks the system directly. onRequestPermissionsResult sorts the system's
 * answer into granted and denied lists and calls one PermissionCallbacks method.
 * showRationaleDialog offers the app's settings page when a permission no longer calls for an
 * explanation.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限辅助类
 */
public class PermissionHelper {

    /**
     * 判断目标权限是否被授予
     *
     * @param context     The context to use, {@code null} returns false.
     * @param permissions 权限名称，参考{@link android.Manifest.permission}
     * @return 被授权返回true，否则返回false
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Android 6.0以前不需要动态获取权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install, so every check passes.
            return true;
        }
        // The version check runs first, so on older platforms a null context still returns true.
        if (context == null) {
            return false;
        }
        // Stops at the first permission not granted; an empty list returns true.
        for (String perm : permissions) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm)
                    == PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }

        return true;
    }

    /**
     * 如有需要先弹出权限说明框，并在用户确认之后，触发系统申请权限页面
     *
     * @param caller       权限请求者，一般可以是当前{@link Activity} 或者{@link android.app.Fragment}
     * @param callbacks    权限申请回调
     * @param rationale    权限申请说明
     * @param requestCode  请求码，在回调时可以根据此请求码来判断是哪一个权限请求的回调
     * @param permissions  权限列表
     */
    public static void requestPermissions(Object caller, PermissionCallbacks callbacks, String rationale, int requestCode, String... permissions) {
        // Uses the platform's OK and Cancel strings for the buttons.
        requestPermissionsWithDialog(caller, callbacks, rationale, android.R.string.ok, android.R.string.cancel, requestCode, permissions);
    }

    /**
     * 如有需要先弹出权限说明框，并在用户确认之后，触发系统申请权限页面
     *
     * @param caller       权限请求者，一般可以是当前{@link Activity} 或者{@link android.app.Fragment}
     * @param callbacks    权限申请回调
     * @param rationale    权限申请说明
     * @param positiveStr  肯定按钮的字符串（一般是：确定）
     * @param negativeStr  否定按钮的字符串（一般是：取消）
     * @param requestCode   请求码，在回调时可以根据此请求码来判断是哪一个权限请求的回调
     * @param permissions   权限列表
     */
    public static void requestPermissionsWithDialog(Object caller, PermissionCallbacks callbacks, String rationale,
                                                    int positiveStr, int negativeStr, final int requestCode, final String... permissions) {
        checkCaller(caller);
        boolean rationaleNeeded = false;
        // Once one permission needs an explanation, the short-circuit skips the check for the
        // rest.
        for (String s : permissions) {
            rationaleNeeded = rationaleNeeded || shouldShowRationale(caller, s);
        }

        Activity activity = getActivity(caller);
        // 如果有某个权限需要向用户说明用途，先弹出说明框
        if (rationaleNeeded) {
            // With no activity, as for a detached fragment, nothing is shown or requested and no
            // callback fires.
            if (activity == null) {
                return;
            }
            final DialogInterface.OnClickListener listener = (dialog, which) -> notifyDenied(callbacks, requestCode, permissions, dialog, which);
            // OK requests every listed permission; Cancel reports them all as denied without
            // asking the system.
            new AlertDialog.Builder(activity).setMessage(rationale)
                    .setPositiveButton(positiveStr, (dialog, which) -> requestAfterRationale(caller, permissions, requestCode, dialog, which))
                    .setNegativeButton(negativeStr, listener).create().show();
        } else {
            // 申请权限
            requestPermission(caller, permissions, requestCode);
        }
    }

    private static void requestAfterRationale(Object caller, String[] permissions, int requestCode, DialogInterface dialog, int which) {
        requestPermission(caller, permissions, requestCode);
    }

    private static void notifyDenied(PermissionCallbacks callbacks, int requestCode, String[] permissions, DialogInterface dialog, int which) {
        if (callbacks != null) {
            callbacks.onPermissionsDenied(requestCode, Arrays.asList(permissions));
        }
    }

    /**
     * 如果有权限不需要再显示说明（例如已被永久拒绝），弹框引导用户打开应用设置页面
     *
     * @param caller       Call back context,maybe activity or fragment
     * @param rationale    Rationale rationale
     * @param positiveStr  the string of dialog's positive button
     * @param negativeStr  the string of dialog's negative button
     * @param listener     {@link android.content.DialogInterface.OnClickListener} listener
     * @param perms        deny permissions
     * @return true: 存在这样的权限（有Activity时弹框）， false：不存在，没有弹框
     */
    public static boolean showRationaleDialog(Object caller, String rationale, int positiveStr, int negativeStr, DialogInterface.OnClickListener listener, List<String> perms) {
        // Only the first permission that no longer calls for an explanation counts: one dialog is
        // shown for it and the method returns. On Android that state follows a permanent denial,
        // and also holds before the first request.
        for (String s : perms) {
            if (!shouldShowRationale(caller, s)) {
                Activity mActivity = getActivity(caller);
                // True is returned here without a dialog, so true does not always mean a dialog
                // appeared.
                if (mActivity == null) {
                    return true;
                }
                final DialogInterface.OnClickListener mPositiveDialogListener =
                        (dialog, which) -> {
                            // startAppSettingsScreen
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Opens this app's details page in system settings; the result returns
                            // to the caller under SETTINGS_REQ_CODE.
                            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startSettingsActivity(caller, intent);
                        };
                AlertDialog mAlertDialog = new AlertDialog.Builder(mActivity).setMessage(rationale)
                        .setPositiveButton(positiveStr, mPositiveDialogListener)
                        .setNegativeButton(negativeStr, listener).create();
                mAlertDialog.show();
                return true;
            }
        }
        // Also the result for an empty list.
        return false;
    }

    private static boolean shouldShowRationale(Object caller, String permission) {
        if (caller instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) caller, permission);
        } else if (caller instanceof Fragment) {
            return ((Fragment) caller).shouldShowRequestPermissionRationale(permission);
        } else if (caller instanceof android.app.Fragment) {
            return ((android.app.Fragment) caller).shouldShowRequestPermissionRationale(permission);
        }
        // Any other caller type never asks for an explanation.
        return false;
    }

    private static void requestPermission(Object caller, String[] permissions, int requestCode) {
        // Checked again because this also runs later, from the dialog's OK button.
        checkCaller(caller);
        if (caller instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) caller, permissions, requestCode);
        } else if (caller instanceof Fragment) {
            ((Fragment) caller).requestPermissions(permissions, requestCode);
        } else if (caller instanceof android.app.Fragment) {
            ((android.app.Fragment) caller).requestPermissions(permissions, requestCode);
        }
    }

    private static Activity getActivity(Object caller) {
        if (caller instanceof Activity) {
            return (Activity) caller;
        } else if (caller instanceof Fragment) {
            // A fragment not attached to an activity returns null.
            return ((Fragment) caller).getActivity();
        } else if (caller instanceof android.app.Fragment) {
            return ((android.app.Fragment) caller).getActivity();
        }
        return null;
    }

    private static void startSettingsActivity(Object caller, Intent intent) {
        if (caller instanceof Activity) {
            ((Activity) caller).startActivityForResult(intent, SETTINGS_REQ_CODE);
        } else if (caller instanceof Fragment) {
            ((Fragment) caller).startActivityForResult(intent, SETTINGS_REQ_CODE);
        } else if (caller instanceof android.app.Fragment) {
            ((android.app.Fragment) caller).startActivityForResult(intent, SETTINGS_REQ_CODE);
        }
    }

    /**
     * Request code use to open app settings.
     */
    private static final int SETTINGS_REQ_CODE = 16061;

    private static void checkCaller(Object caller) {
        boolean isActivity = caller instanceof Activity;
        boolean isFragment = caller instanceof Fragment;
        boolean isMFragment = caller instanceof android.app.Fragment;
        boolean isDirectRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // Activities and androidx Fragments always pass; a platform Fragment passes only on a
        // device running API 23 or later. Anything else, including null, throws
        // IllegalArgumentException.
        if (!(isFragment || isActivity)) {
            if (isMFragment) {
                if (!isDirectRequest) {
                    throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
                }
            } else {
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
        }
    }

    /**
     * 处理权限请求结果，并通过回调通知
     *
     * @param requestCode   请求码
     * @param permissions  请求的权限列表
     * @param grantResults  权限请求结果
     * @param caller        当前{@link Activity}或{@link Fragment}
     * @param callbacks     权限请求结果回调
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Object caller,
                                                  PermissionCallbacks callbacks) {
        checkCaller(caller);

        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        // grantResults is read at the same index as permissions, so it must be at least as long.
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            // Any result other than PERMISSION_GRANTED counts as denied.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        if (callbacks != null) {
            // Exactly one callback is chosen. CAMERA granted and RECORD_AUDIO denied gives
            // onPermissionsGranted with [CAMERA] only, and the denial goes unreported. Both
            // granted gives onAllPermissionsGranted; both denied gives onPermissionsDenied. Empty
            // arrays or null callbacks produce no call.
            if (!granted.isEmpty() && denied.isEmpty()) {
                callbacks.onAllPermissionsGranted();
            } else if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            } else if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }

}
