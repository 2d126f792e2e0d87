/*
 * View for the phone login screen: it finds the phone, code and obtain-code views, shows and hides
 * a loading dialog, reads the typed text and moves on to the main screen. ThirdPartyLoginPresenter
 * drives it through getPhone, getVerifyCode, getObtainCodeView and navigateToMain.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldabex.safe.R;
import com.soldabex.safe.module.home.ui.NavigationMainActivity;
import com.soldabex.safe.module.user.ui.UserLoginActivity;

public class LoginPage extends FramedView {

    private EditText phoneEt;
    private EditText verifyCodeEt;
    private TextView obtainCodeTv;
    private CommonDialog loadingDialog;

    public void initViews() {
        PrivacyDialogHelper.showPrivacyDialogIfNeeded(getContext());
        phoneEt = findView(R.id.login_phone_et);
        verifyCodeEt = findView(R.id.login_verifycode_et);
        obtainCodeTv = findView(R.id.login_obtainverifycode_tv);
    }

    public void showLoading() {
        // An earlier dialog is dismissed first, so at most one loading dialog is on screen.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.showLoading(getContext(), getContext().getString(R.string.oauth_permitting));
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void resetObtainCodeButton() {
        obtainCodeTv.setText(getContext().getResources().getString(R.string.login_obtain_verifycode));
        obtainCodeTv.setClickable(true);
    }

    public View getObtainCodeView() {
        return obtainCodeTv;
    }

    public void updateCountdown(long countdownTime) {
        // Shows the seconds left with an s suffix; for example, 42 is shown as 42s.
        obtainCodeTv.setText(countdownTime + "s");
    }

    public String getPhone() {
        // String.valueOf turns a null editable text into the string null instead of throwing.
        return String.valueOf(phoneEt.getEditableText());
    }

    public String getVerifyCode() {
        return String.valueOf(verifyCodeEt.getEditableText());
    }

    public boolean isVerifyCodeValid() {
        // Passes the typed code and 3 to PhoneUtils.isLengthMatch, and that result is the whole
        // check.
        return PhoneUtils.isLengthMatch(String.valueOf(verifyCodeEt.getEditableText()), 3);
    }

    public void navigateToMain() {
        Intent intent = new Intent(AppContext.getContext(), NavigationMainActivity.class);
        // The activity is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK; the login activities are finished only after the start call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
        ActivityStackManager.getInstance().finishActivitiesOf(UserLoginActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_login_main_layout;
    }

}
