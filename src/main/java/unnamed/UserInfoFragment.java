/*
 * Shows the user's profile screen. bindViews looks up the views, sets up the back toolbar and
 * fills in the views. refreshUserInfo rereads the avatar, nickname, sex and remark from UserApi,
 * so it can be called again after edits. A bottom sheet for picking the sex is built on first use
 * and reused afterwards.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.bumptech.glide.Glide;
import com.soldabex.safe.R;
import com.soldabex.safe.ui.RoundImageView;

public class UserInfoFragment extends FramedView {
    private RoundImageView portraitView;
    private TextView nickNameView;
    private BottomSheetDialog sexDialog;
    private TextView sexView;

    private TextView remarkView;

    @Override
    protected int getLayoutId() {
        return R.layout.user_info_layout;
    }

    public void bindViews(BaseActivity baseActivity) {
        portraitView = findView(R.id.user_info_portrait_iv);
        nickNameView = findView(R.id.user_nickname);
        sexView = findView(R.id.user_sex);
        remarkView = findView(R.id.user_remark);
        // The views must be assigned before refreshUserInfo runs, since it writes to them.
        setupToolbar(baseActivity);
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        String portrait = UserApi.get().getAvatarId();
        if (TextUtils.isEmpty(portrait)) {
            portraitView.setImageResource(R.drawable.common_default_avatar);
        } else {
            // A numeric value is an id and is turned into a browse URL; other values are loaded as
            // URLs.
            if (NumberUtils.isNumeric(portrait)) {
                portrait = AppPaths.INSTANCE.getBrowseUrl(portrait);
            }
            // The 0.3 thumbnail shows a copy at 30% size while the full image loads. The default
            // avatar covers both loading and errors.
            Glide.with(AppContext.getContext())
                    .load(portrait)
                    .placeholder(R.drawable.common_default_avatar)
                    .error(R.drawable.common_default_avatar)
                    .circleCrop()
                    .thumbnail(0.3f)
                    .into(portraitView);
        }
        //需要判空
        String nickName = UserApi.get().getNickName();
        nickNameView.setText(TextUtils.isEmpty(nickName) ? "" : nickName);

        int sex = UserApi.get().getSex();
        // Sex 0 gets one label and every other value gets the other.
        sexView.setText(sex == 0 ? "\u5973" : "\u7537");

        String remark = UserApi.get().getRemark();
        remarkView.setText(remark);
    }

    private void setupToolbar(BaseActivity baseActivity) {
        Toolbar tb = findView(R.id.toolbar);
        baseActivity.setSupportActionBar(tb);
        tb.setNavigationIcon(R.drawable.common_ic_back);
        tb.setNavigationOnClickListener(v -> finishActivity(baseActivity, v));
    }

    private static void finishActivity(BaseActivity baseActivity, View v) {
        baseActivity.finish();
    }

    public void showSexDialog(View.OnClickListener onClickListener) {
        // The dialog is built once, so the listener from the first call stays wired to all three
        // items and later listeners are ignored.
        if (sexDialog == null) {
            sexDialog = new BottomSheetDialog(getContext());
            View root = View.inflate(getContext(), R.layout.user_info_bottom_choose_sex_dialog, null);
            View sexMale = root.findViewById(R.id.dialog_item_sex_male);
            sexMale.setOnClickListener(onClickListener);
            View sexFemale = root.findViewById(R.id.dialog_item_sex_female);
            sexFemale.setOnClickListener(onClickListener);
            View sexCancel = root.findViewById(R.id.dialog_item_cancel);
            sexCancel.setOnClickListener(onClickListener);
            sexDialog.setContentView(root);
        }
        sexDialog.show();
    }

    public void dismissSexDialog() {
        // Does nothing if the dialog was never built or is already hidden.
        if (sexDialog != null && sexDialog.isShowing()) {
            sexDialog.dismiss();
        }
    }
}
