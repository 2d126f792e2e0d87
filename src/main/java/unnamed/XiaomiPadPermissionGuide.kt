/*
 * Changes how the FLOAT_WINDOW and AUTO_BOOT guides open, sending each to an explicit settings
 * component and falling back to PermissionUtils.openAppDetailsSettings if the launch throws. Other
 * types go to XiaomiPermissionGuide, which inherits showGuide from PermissionGuide, and detail
 * info comes from XiaomiPermissionGuide.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.soldabex.safe.R
import com.soldabex.safe.api.guide.model.PermissionType

class XiaomiPadPermissionGuide : XiaomiPermissionGuide() {
    override fun showGuide(context: Context, type: PermissionType): Boolean {
        var handled = false
        when (type) {
            PermissionType.FLOAT_WINDOW -> {
                // FloatWindowUtils.requestFloatWindow is called before the editor opens; both
                // branches report true whichever screen ends up shown.
                FloatWindowUtils.requestFloatWindow()
                openPermissionEditor(context)
                handled = true
            }

            PermissionType.AUTO_BOOT -> {
                ToastUtil.show(R.string.chain_guide_auto_boot_mi_pad_tips, Toast.LENGTH_LONG)
                openMiuiSettings(context)
                handled = true
            }

            else ->
                handled = super.showGuide(context, type)
        }

        return handled
    }

    private fun openPermissionEditor(context: Context) {
        try {
            val intent = Intent()
            // The leading dot in the class part expands against the package name, and
            // extra_pkgname passes this app's package to the editor.
            val comp = ComponentName.unflattenFromString("com.android.settings/.permcenter.permissions.PermissonAppEditorTopActivity")
            intent.component = comp
            intent.putExtra("extra_pkgname", context.packageName)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            PermissionUtils.openAppDetailsSettings(context)
        }
    }


    private fun openMiuiSettings(context: Context) {
        try {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = ComponentName.unflattenFromString("com.android.settings/.MiuiSettings")
            context.startActivity(intent)
        } catch (e: Exception) {
            PermissionUtils.openAppDetailsSettings(context)
        }
    }
}
