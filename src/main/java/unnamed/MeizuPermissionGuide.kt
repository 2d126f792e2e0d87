/*
 * Adds a long tip toast after the base guide opens accessibility settings; every other type goes
 * to PermissionGuide.showGuide unchanged.
 */
package unnamed

import android.content.Context
import android.widget.Toast

import com.soldabex.safe.R
import com.soldabex.safe.api.guide.model.PermissionType

class MeizuPermissionGuide : PermissionGuide() {
    override fun showGuide(context: Context, type: PermissionType) : Boolean{
        var handled = false
        when (type) {
            PermissionType.ACCESSIBILITY_SERVICE -> {
                // The base call opens accessibility settings, and its boolean result is not used
                // here.
                super.showGuide(context, type)
                ToastUtil.show(R.string.meizu_accessibility_guide_tips, Toast.LENGTH_LONG)
                handled = true
            }

            else -> handled = super.showGuide(context, type)
        }

        return handled
    }
}
