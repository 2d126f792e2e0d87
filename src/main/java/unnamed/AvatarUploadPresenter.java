package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.soldabex.safe.utils.ImageCompressUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Compresses a picked avatar, uploads it, then saves the returned file id as the portrait.
 */
public class AvatarUploadPresenter extends BaseViewModel {

    private auk compressDisposable;
    private auk uploadDisposable;
    private CommonDialog loadingDialog;

    public void compressAvatar(final String originPath, final String outputPath, final Context context) {
        final AvatarUploadPresenter self = this;
        // The loading dialog is kept in a field so either compress callback can dismiss it.
        compressDisposable = atu.a((atv<String> emitter) ->
                AvatarUploadPresenter.compressImageTo(originPath, outputPath, emitter))
                .b(axq.b())
                .a(disposable -> self.showUploadLoading(context, disposable))
                .a(auh.a())
                .a(compressedPath -> self.onCompressed(outputPath, compressedPath),
                        e -> self.onCompressError(e));
    }

    private static void compressImageTo(String originPath, String outputPath, atv<String> emitter) throws Exception {
        // The size argument is 256 * 1024 = 262144.
        ImageCompressUtils.compressFile(new File(originPath), new File(outputPath), 256 * 1024);
        // Emits the output path, which the upload step reads back.
        emitter.onNext(outputPath);
    }

    private void showUploadLoading(Context context, auk disposable) throws Exception {
        loadingDialog = DialogUtil.showLoadingDialog(context);
    }

    private void onCompressed(final String outputPath, String compressedPath) throws Exception {
        Logger.info("&&compressed", "成功");
        // Dismissed before the upload starts, because the upload shows no dialog of its own.
        DialogUtil.dismissDialog(loadingDialog);
        uploadAvatar(outputPath);
        compressDisposable = null;
    }

    private void onCompressError(Throwable e) throws Exception {
        Logger.info("&&compressed", "失败");
        DialogUtil.dismissDialog(loadingDialog);
        compressDisposable = null;
    }

    private void uploadAvatar(String outputPath) {
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
            uploadDisposable = null;
        }
        // A missing compressed file only shows the failure toast. No request is made.
        final File file = new File(outputPath);
        if (file.exists()) {
            // The name is the current time in milliseconds plus ".png", so repeated uploads get
            // different files.
            final File multipartFile = new File(AppPaths.getPicDir(), System.currentTimeMillis() + ".png");
            final AvatarUploadPresenter self = this;
            // Two calls in sequence: upload the part, then save the returned id with
            // editChildrenInfo. The success handler receives the second call's response.
            uploadDisposable = atu.a((atw<Object>) emitter -> AvatarUploadPresenter.prepareMultipart(file, multipartFile, emitter))
                    .b(axq.b())
                    .a((auw) ((auw<bqm.c, atx>) part -> AvatarUploadPresenter.uploadPart(part)))
                    .a(RxTransformers.handleResult())
                    .a((auw) ((auw<ApiResponse, atx>) response -> AvatarUploadPresenter.saveAvatarId(response)))
                    .a(RxTransformers.handleResult())
                    .a(auh.a())
                    .a((auv<ApiResponse>) response -> self.onUploadSuccess(multipartFile, response),
                            (auv<Throwable>) e -> self.onUploadError(e));
        } else {
            ToastUtil.show("头像上传失败！");
        }
    }

    /**
     * Copies the image into the multipart file in 1024-byte chunks. The loop stops when read
     * returns 0 or -1.
     */
    private static void prepareMultipart(File origin, File multipartFile, atv emitter) throws Exception {
        try (
                InputStream is = new FileInputStream(origin);
                OutputStream os = new FileOutputStream(multipartFile)
        ) {
            int length;
            byte buffer[] = new byte[1024];
            while((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
                os.flush();
            }
        }
        bqq requestBody = bqq.a(bql.b("multipart/form-data"), multipartFile);
        // The form field name is "file", and the file name is the timestamped one.
        bqm.c part = bqm.c.a("file", multipartFile.getName(), requestBody);
        emitter.onNext(part);
    }

    private static atx uploadPart(bqm.c part) throws Exception {
        return ServiceFactory.create(FileUploadApi.class).uploadFile("SUN_DEAMON_DESKTOP", part);
    }

    /**
     * The current nickname is sent again, so only the avatar changes.
     */
    private static atx saveAvatarId(ApiResponse response) throws Exception {
        FileUploadResult uploadResult = (FileUploadResult) response.getBody();
        long avatarId = uploadResult.getId();
        Logger.debug("DevTag", "111--"+avatarId);
        return ServiceFactory.create(FeedbackService.class)
                .editChildrenInfo(UserManager.get().getNickName(), String.valueOf(avatarId));
    }

    private void onUploadSuccess(File multipartFile, ApiResponse response) throws Exception {
        uploadDisposable = null;
        // The temporary multipart copy is deleted only here, after success.
        FileDeleter.delete(multipartFile);
        String oldAvatarId = UserManager.get().getAvatarId();
        UserInfo current = (UserInfo) response.getBody();
        if (current != null) {
            UserManager.get().modifyUser(current);
            // Compared with the avatar id read before modifyUser. The change event is posted only
            // when it differs.
            if (!TextUtils.equals(current.getPortrait(), oldAvatarId)) {
                EventBus.getInstance().post(new Event("user_info_state_change"));
            }
            ToastUtil.show("头像上传成功！");
        }
    }

    private void onUploadError(Throwable e) throws Exception {
        uploadDisposable = null;
        ToastUtil.show("头像上传失败！");
    }

    public void cancelUpload() {
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
            uploadDisposable = null;
        }
        if (compressDisposable != null) {
            compressDisposable.dispose();
            compressDisposable = null;
        }
    }
}
