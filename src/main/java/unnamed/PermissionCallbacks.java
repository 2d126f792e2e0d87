package unnamed;

import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * 权限请求结果的接口，如果要处理结果，实现此接口
 */
public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * 请求的权限只有部分被授予时，权限结果将通过此方法返回
     *
     * @param requestCode 请求码
     * @param perms   被授予的权限列表
     */
    void onPermissionsGranted(int requestCode, List<String> perms);

    /**
     * 请求的权限全部被拒绝，或用户在权限说明框中点击了否定按钮时，权限结果将通过此方法返回
     *
     * @param requestCode 请求码
     * @param perms   被拒绝的权限列表
     */
    void onPermissionsDenied(int requestCode, List<String> perms);

    /**
     * 所有请求的权限都已被授予时调用，此时不再调用{@link #onPermissionsGranted(int, List)}
     */
    void onAllPermissionsGranted();
}
