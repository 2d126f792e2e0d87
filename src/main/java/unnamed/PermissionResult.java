/*
 * Callback pair that reports whether a permission request was granted or denied.
 */
package unnamed;

/**
 * 权限申请的结果回调
 */
public interface PermissionResult {
    void onGranted();

    void onDenied();
}
