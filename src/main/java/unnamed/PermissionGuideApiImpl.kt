package unnamed

import android.content.Intent
import android.view.View
import com.soldabex.safe.R
import com.soldabex.safe.api.guide.model.PermissionType
import com.soldabex.safe.module.guide.presenter.PermissionGuideActivity

class PermissionGuideApiImpl : PermissionGuideApi {

    override fun getName(): String = "guide_api"

    override
    fun hasDisciplinePermission(): Boolean {
        // Discipline needs all three: auto boot, floating window and app usage access.
        return (PermissionStateHelper.isGranted(PermissionType.AUTO_BOOT)
                && PermissionStateHelper.isGranted(PermissionType.FLOAT_WINDOW)
                && PermissionStateHelper.isGranted(PermissionType.APP_USAGE))
    }

    override
    fun checkPermission(permissionType: PermissionType): Boolean {
        return PermissionStateHelper.isGranted(permissionType)
    }

    override
    fun startPermissionGuideWithDialog() {
        // With a current activity, the user confirms in a dialog first; without one the guide
        // opens directly.
        val activity = ActivityStackManager.getInstance().currentActivity()
        if (activity != null) {
            val dialog = CommonDialog(activity)
            dialog.setTitle(R.string.app_name)
            dialog.setMessage(R.string.permission_guide_message)
            dialog.setPositiveButton("去设置",
                    object : View.OnClickListener {
                        override
                        fun onClick(v: View) {
                            startPermissionGuideActivity()
                            dialog.dismiss()
                        }
                    })
            dialog.show()
        } else {
            startPermissionGuideActivity()
        }
    }

    override
    fun startPermissionGuideActivity() {
        val activity = ActivityStackManager.getInstance().currentActivity()
        val intent = Intent(AppContext.getContext(), PermissionGuideActivity::class.java)
        // NEW_TASK is needed because the intent may be started from the application context rather
        // than an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (activity != null) {
            activity.startActivity(intent)
        } else {
            AppContext.getContext().startActivity(intent)
        }
    }
}
