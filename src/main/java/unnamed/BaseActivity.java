/*
 * Base activity that builds an optional view delegate and view model from overridable factories,
 * attaches and inflates the delegate, sets it as content, and releases it on destroy. After
 * content is set it applies a status bar drawable looked up by name. Permission requests go
 * through PermissionHelper with this activity as host and listener. A caller's PermissionResult is
 * kept in one field and answered from the listener methods, so only the most recent request's
 * callback is ever notified.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity<V extends ViewDelegate, VM extends BaseViewModel> extends AppCompatActivity implements PermissionCallbacks {


    public V view;
    public VM viewModel;

    /**
     * Returns null by default; subclasses override it to supply a delegate, and without one
     * onCreate sets no content view.
     */
    protected V createView() {
        return null;
    }

    protected VM createViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.view = createView();
        this.viewModel = createViewModel();

        if (this.view != null) {
            // The delegate is attached before inflation, and its view is taken only after inflate
            // has run.
            view.attach(this);
            view.inflate(getLayoutInflater());
            setContentView(view.getView());
        }
        // Runs whether or not a delegate exists; FixedSizeActivity replaces this step with window
        // sizing.
        initStatusBar();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            // Any exception from restoring saved state is printed and swallowed, so the activity
            // carries on with whatever state was restored.
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.view != null) {
            this.view.release();
        }
    }

    protected void initStatusBar() {
        try {
            // getIdentifier returns 0 when the named drawable is absent, getDrawable then throws,
            // and the empty catch leaves the status bar unchanged.
            setStatusBarDrawable(getResources().getDrawable(getResources().getIdentifier("common_status_bar_drawable", "drawable", "com.soldabex.safe")));
        } catch (Exception ignored) {
        }


    }

    protected void setStatusBarDrawable(Drawable drawable) {
        StatusBarUtils.setStatusBar(getWindow(), drawable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults,
                this,
                this
        );
    }

    private PermissionResult permissionCallback;

    /**
     * When every permission is already held, the callback fires at once and is not stored.
     * Otherwise only the missing ones are requested under code 0x1000; for example, asking for
     * camera and storage with camera already granted requests storage alone.
     */
    public void requestPermissionsWithCallback(String rationale, String[] permissions, PermissionResult callback) {
        if (PermissionHelper.hasPermissions(this, permissions)) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            // Replaces any earlier stored callback, so an earlier pending request is never
            // answered.
            this.permissionCallback = callback;
            List<String> p = new ArrayList<>(permissions.length);

            for (String permission : permissions) {
                if (!PermissionHelper.hasPermissions(this, permission)) {
                    p.add(permission);
                }
            }

            String[] requestPermissions = new String[p.size()];
            p.toArray(requestPermissions);

            PermissionHelper.requestPermissions(
                    this,
                    this,
                    rationale,
                    0x1000,
                    requestPermissions
            );
        }
    }

    @Override
    public void onAllPermissionsGranted() {
        if (permissionCallback != null) {
            permissionCallback.onGranted();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (permissionCallback != null) {
            permissionCallback.onDenied();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // This default never returns null, but an override that returns null means neither
        // callback method is called from here; when the dialog call returns true, onDenied is also
        // skipped.
        String rationale = getPermissionRationale();

        if (rationale != null
                && !PermissionHelper.showRationaleDialog(
                this,
                rationale,
                android.R.string.ok,
                android.R.string.cancel,
                null,
                perms)) {
            if (permissionCallback != null) {
                permissionCallback.onDenied();
            }
        }
    }

    /**
     * Formats the app's label into a fixed message telling the user to open the needed permissions
     * in settings.
     */
    public String getPermissionRationale() {
        return String.format(
                "%s缺少必要权限。\n请点击\"设置\"-\"权限\"-打开所需权限。",
                getPackageManager().getApplicationLabel(getApplicationInfo()));
    }

}
