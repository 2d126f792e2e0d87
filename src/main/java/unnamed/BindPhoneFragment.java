/*
 * Drives the phone-binding screen. bindUserInfo looks up the phone, code and countdown views and
 * fills in the avatar and nickname. The other methods read the inputs, drive the code button's
 * countdown text and move on to the home screen. bindUserInfo must run first, because the other
 * view methods use the fields it assigns.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soldabex.safe.R;
import com.soldabex.safe.module.home.ui.NavigationMainActivity;
import com.soldabex.safe.module.user.ui.UserBindPhoneNoActivity;

import java.util.Locale;

public class BindPhoneFragment extends FramedView {
    private EditText codeEdit;
    private TextView obtainCodeView;
    private EditText phoneEdit;


    public void bindUserInfo(UserInfo userInfo) {
        phoneEdit = findView(R.id.bind_phone_et);
        codeEdit = findView(R.id.bind_verifycode_et);
        obtainCodeView = findView(R.id.bind_obtainverifycode_tv);
        TextView nickName = findView(R.id.bind_name_tv);
        ImageView avatarView = findView(R.id.bind_photo_iv);
        String portrait;
        // A numeric portrait is treated as an id and turned into a browse URL. Any other non-empty
        // value is loaded as given. An empty one shows the default avatar without starting a Glide
        // request.
        if (TextUtils.isEmpty(userInfo.getPortrait())) {
            avatarView.setImageResource(R.drawable.common_default_avatar);
        } else {
            if (NumberUtils.isNumeric(userInfo.getPortrait())) {
                portrait = AppPaths.INSTANCE.getBrowseUrl(userInfo.getPortrait());
            } else {
                portrait = userInfo.getPortrait();
            }
            Glide.with(AppContext.getContext())
                    .load(portrait)
                    .placeholder(R.drawable.common_default_avatar)
                    .error(R.drawable.common_default_avatar)
                    .circleCrop()
                    .into(avatarView);
        }
        nickName.setText(userInfo.getNickName());
    }

    /**
     * Undoes the countdown state: restores the button label and makes the view clickable again.
     */
    public void resetObtainCodeButton() {
        obtainCodeView.setText(getContext().getResources().getString(R.string.login_obtain_verifycode));
        obtainCodeView.setClickable(true);
    }

    public View getObtainCodeView() {
        return obtainCodeView;
    }

    /**
     * Shows the remaining seconds with an "s" suffix, so 45 becomes "45s". Clickability is left as
     * it is.
     */
    public void updateCountdown(long seconds) {
        obtainCodeView.setText(String.format(Locale.getDefault(), "%ds", seconds));
    }

    public String getPhoneText() {
        return String.valueOf(phoneEdit.getEditableText());
    }

    public String getCodeText() {
        return String.valueOf(codeEdit.getEditableText());
    }

    public boolean isCodeValid() {
        return PhoneUtils.isLengthMatch(String.valueOf(codeEdit.getEditableText()), 3);
    }

    public void goToHomeAndFinish() {
        Intent intent = new Intent(AppContext.getContext(), NavigationMainActivity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
        // Closes the binding screens once home has been launched.
        ActivityStackManager.getInstance().finishActivitiesOf(UserBindPhoneNoActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_bindphone_layout;
    }
}
