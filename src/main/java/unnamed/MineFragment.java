/*
 * View wrapper for the "mine" page. It shows the stored user's avatar and nickname and builds the
 * confirmation dialogs for joining a QQ group and for logging out. initViews must run before
 * refreshUserInfo, because it looks up the two views that showUser fills. The logout dialog passes
 * the actual logout, with this view, to the caller's LogoutController.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.soldabex.safe.R;

/**
 * “我的”页面的View代理：头像、昵称和各个设置项
 */
public class MineFragment extends FramedView {
    private ImageView avatarView;
    private TextView nickNameView;

    @Override
    protected int getLayoutId() {
        return R.layout.home_my_layout;
    }

    /**
     * Also called after logout, so the page then shows no user.
     */
    public void initViews() {
        avatarView = findView(R.id.iv_user_avatar);
        nickNameView = findView(R.id.home_my_name_tv);
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        showUser(avatarView, nickNameView);
    }

    /**
     * The stored user's avatar and nickname; the Home tab shows them the same way.
     */
    static void showUser(ImageView avatarView, TextView nickNameView) {
        String portrait = UserApi.get().getAvatarId();
        // An empty avatar id shows the default image and loads nothing.
        if (TextUtils.isEmpty(portrait)) {
            avatarView.setImageResource(R.drawable.common_default_avatar);
        } else {
            // A numeric portrait is a file id on the server.
            if (NumberUtils.isNumeric(portrait)) {
                // For example, "12345" becomes the server's browse URL for that id. Any other
                // non-empty value is passed to Glide unchanged.
                portrait = AppPaths.INSTANCE.getBrowseUrl(portrait);
            }
            // Glide gets the application context, so the load is tied to the application lifecycle
            // rather than this page. The default avatar covers both loading and failure, and
            // circleCrop makes the image round.
            Glide.with(AppContext.getContext())
                    .load(portrait)
                    .placeholder(R.drawable.common_default_avatar)
                    .error(R.drawable.common_default_avatar)
                    .circleCrop()
                    .into(avatarView);
        }
        String nickName = UserApi.get().getNickName();
        // A missing nickname sets empty text, which clears any name shown before.
        nickNameView.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
    }

    public void showJoinQqDialog(Fragment fragment) {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(R.string.home_my_join_qq);
        dialog.setMessage(R.string.home_my_join_qq_message);
        dialog.setNegativeButton(R.string.common_dialog_cancel, v -> dialog.dismiss());
        dialog.setPositiveButton(R.string.home_my_join_qq_open, v -> {
            dialog.dismiss();
            joinQqGroup(fragment);
        });
        dialog.show();
    }

    /**
     * Opens the group in the QQ app; without QQ a toast is shown.
     */
    private void joinQqGroup(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getContext().getString(R.string.home_my_join_qq_url)));
        try {
            fragment.startActivity(intent);
        } catch (Exception e) {
            // Any exception from startActivity, such as no app handling the URL, ends in the
            // no-app toast.
            ToastUtil.show(R.string.home_my_join_qq_no_app);
        }
    }

    public void showLogoutDialog(LogoutController controller) {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage(R.string.home_my_logout_message);
        dialog.setNegativeButton(R.string.common_dialog_cancel, v -> dialog.dismiss());
        dialog.setPositiveButton(R.string.home_my_logout, v -> {
            dialog.dismiss();
            // Logout runs only after the user confirms; cancel just closes the dialog.
            controller.logout(this, getContext());
        });
        dialog.show();
    }
}
