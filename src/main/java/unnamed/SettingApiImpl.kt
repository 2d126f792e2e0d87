/*
 * Implements SettingApi under the name "setting_api". The about-us and feedback pages open as
 * activities from the application context. The two agreement pages open through BrowserLauncher
 * with a fixed title and a URL from AppPaths.
 */
package unnamed

import android.content.Intent
import com.soldabex.safe.module.commonpage.ui.AboutUsActivity
import com.soldabex.safe.module.commonpage.ui.FeedbackActivity

internal class SettingApiImpl : SettingApi {
    override fun getName(): String = "setting_api"

    override fun showAboutUs() {
        val intent = Intent(AppContextHelper.application, AboutUsActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // startActivitySafely is called as an extension in AppContextHelper's scope, which with()
        // provides for the application.
        with(AppContextHelper) { application.startActivitySafely(intent) }
    }

    override fun showServiceProtocol() {
        // The first argument is the page title; the URL comes from AppPaths.
        BrowserLauncher.openUrl("\u9633\u5149\u81ea\u5f8b\u58f0\u660e\u53ca\u670d\u52a1\u534f\u8bae", AppPaths.getUserAgreementUrl())
    }

    override fun showPrivacyPolicy() {
        BrowserLauncher.openUrl("\u9633\u5149\u81ea\u5f8b\u9690\u79c1\u534f\u8bae", AppPaths.getPrivacyAgreementUrl())
    }

    override fun showFeedback() {
        val intent = Intent(AppContextHelper.application, FeedbackActivity::class.java)
        // Uses the same new-task flag as showAboutUs, for the same reason.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        with(AppContextHelper) { application.startActivitySafely(intent) }
    }
}
