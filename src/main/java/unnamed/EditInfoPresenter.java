package unnamed;

import android.text.TextUtils;

import com.soldabex.safe.module.user.ui.UserEditActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Updates the user's nickname or remark on the server, keeping the current avatar.
 */
public class EditInfoPresenter extends BaseViewModel {

    private Disposable editDisposable;

    /**
     * An unfinished edit is dropped so only the newest edit is applied. A null nickname or remark
     * is left as it is.
     */
    public void updateInfo(final String nickName, final String remark, final UserEditActivity page) {
        if (editDisposable != null && !editDisposable.isDisposed()) {
            editDisposable.dispose();
            editDisposable = null;
        }
        editDisposable = ServiceFactory.createService(FeedbackService.class)
                .editChildrenInfo(nickName, UserApi.get().getAvatarId(), remark)
                .subscribeOn(Schedulers.io())
                .flatMap(RxTransformers.handleResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleEditSuccess(page, response),
                        e -> handleEditError(e));
    }

    private void handleEditSuccess(UserEditActivity page, ApiResponse response) throws Exception {
        editDisposable = null;
        // Read before modifyUser so the comparison uses the previous nickname and remark.
        String oldNickName = UserApi.get().getNickName();
        String oldRemark = UserApi.get().getRemark();
        UserInfo current = (UserInfo) response.getBody();
        if (current != null) {
            UserApi.get().modifyUser(current);
            if (!TextUtils.equals(current.getNickName(), oldNickName)
                    || !TextUtils.equals(current.getRemark(), oldRemark)) {
                // The change event is posted only when the nickname or remark really changed.
                EventBus.getInstance().post(new Event("user_info_state_change"));
            }
            ToastUtil.show("修改成功！");
            // The page may be null, and then only the stored user is updated.
            if (page != null) {
                page.finish();
            }
        }
    }

    private void handleEditError(Throwable e) throws Exception {
        editDisposable = null;
        ToastUtil.show("修改失败！");
    }

    public void cancelEdit() {
        if (editDisposable != null) {
            editDisposable.dispose();
            editDisposable = null;
        }
    }
}
