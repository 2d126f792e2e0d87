/*
 * Compresses a picked image, uploads it and makes it the user's avatar, with RxJava doing the work
 * off the main thread. compressAvatar shows a loading dialog and writes the compressed file to
 * outputPath. On success, uploadAvatar copies that file, sends the copy as a multipart upload, and
 * passes the returned file id to editChildrenInfo together with the current nickname. The two
 * Disposable fields and the dialog are shared state that cancelUpload tears down.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.soldabex.safe.utils.ImageCompressUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AvatarUploadPresenter extends BaseViewModel {

    private Disposable compressDisposable;
    private Disposable uploadDisposable;
    private CommonDialog loadingDialog;

    public void compressAvatar(final String originPath, final String outputPath, final Context context) {
        // doOnSubscribe sits below subscribeOn, so the dialog is shown on the thread that calls
        // compressAvatar while compression runs on the io scheduler; any exception thrown while
        // compressing reaches onCompressError.
        compressDisposable = Observable.create((ObservableEmitter<String> emitter) ->
                AvatarUploadPresenter.compressImageTo(originPath, outputPath, emitter))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showUploadLoading(context, disposable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(compressedPath -> onCompressed(outputPath, compressedPath),
                        e -> onCompressError(e));
    }

    private static void compressImageTo(String originPath, String outputPath, ObservableEmitter<String> emitter) throws Exception {
        ImageCompressUtils.compressFile(new File(originPath), new File(outputPath), 256 * 1024);
        emitter.onNext(outputPath);
    }

    private void showUploadLoading(Context context, Disposable disposable) throws Exception {
        loadingDialog = DialogUtil.showLoading(context);
    }

    private void onCompressed(final String outputPath, String compressedPath) throws Exception {
        Logger.info("&&compressed", "成功");
        DialogUtil.dismiss(loadingDialog);
        uploadAvatar(outputPath);
        compressDisposable = null;
    }

    private void onCompressError(Throwable e) throws Exception {
        Logger.info("&&compressed", "失败");
        DialogUtil.dismiss(loadingDialog);
        compressDisposable = null;
    }

    private void uploadAvatar(String outputPath) {
        // A running upload is disposed first, so only the newest one can reach onUploadSuccess or
        // onUploadError.
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
            uploadDisposable = null;
        }
        final File file = new File(outputPath);
        if (file.exists()) {
            // The copy is named after the current time in milliseconds with a .png suffix, so
            // uploads started in different milliseconds do not share a file.
            final File multipartFile = new File(AppPaths.getPicDir(), System.currentTimeMillis() + ".png");
            // Each flatMap step runs only after the previous one succeeds: copy and build the
            // part, upload it, check the result with handleResult, send the new file id, then
            // check again; a failure at any step goes straight to onUploadError.
            uploadDisposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> AvatarUploadPresenter.prepareMultipart(file, multipartFile, emitter))
                    .subscribeOn(Schedulers.io())
                    .flatMap((Function) ((Function<MultipartBody.Part, ObservableSource>) part -> AvatarUploadPresenter.uploadPart(part)))
                    .flatMap(RxTransformers.handleResult())
                    .flatMap((Function) ((Function<ApiResponse, ObservableSource>) response -> AvatarUploadPresenter.saveAvatarId(response)))
                    .flatMap(RxTransformers.handleResult())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<ApiResponse>) response -> onUploadSuccess(multipartFile, response),
                            (Consumer<Throwable>) e -> onUploadError(e));
        } else {
            ToastUtil.show("头像上传失败！");
        }
    }

    private static void prepareMultipart(File origin, File multipartFile, ObservableEmitter emitter) throws Exception {
        // Both streams are closed when the block ends, so the copy is fully written before
        // RequestBody reads it.
        try (
                InputStream is = new FileInputStream(origin);
                OutputStream os = new FileOutputStream(multipartFile)
        ) {
            int length;
            byte buffer[] = new byte[1024];
            // read returns -1 at end of file, which ends the loop; each chunk of up to 1024 bytes
            // is written and flushed.
            while((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
                os.flush();
            }
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), multipartFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", multipartFile.getName(), requestBody);
        emitter.onNext(part);
    }

    private static ObservableSource uploadPart(MultipartBody.Part part) throws Exception {
        return ServiceFactory.createService(FileUploadApi.class).uploadFile("SUN_DEAMON_DESKTOP", part);
    }

    private static ObservableSource saveAvatarId(ApiResponse response) throws Exception {
        // The upload response body is taken as a FileUploadResult, and its numeric id becomes the
        // new avatar id, sent as a string.
        FileUploadResult uploadResult = (FileUploadResult) response.getBody();
        long avatarId = uploadResult.getId();
        Logger.debug("DevTag", "111--"+avatarId);
        return ServiceFactory.createService(FeedbackService.class)
                .editChildrenInfo(UserApi.get().getNickName(), String.valueOf(avatarId), null);
    }

    private void onUploadSuccess(File multipartFile, ApiResponse response) throws Exception {
        uploadDisposable = null;
        FileDeleter.delete(multipartFile);
        // The old avatar id is read before modifyUser replaces the stored user, so the comparison
        // below sees the previous value.
        String oldAvatarId = UserApi.get().getAvatarId();
        UserInfo current = (UserInfo) response.getBody();
        // A null body leaves the stored user unchanged and shows no toast.
        if (current != null) {
            UserApi.get().modifyUser(current);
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

    /**
     * Disposes whichever of the two chains is still held and closes the dialog, so neither chain
     * delivers further results.
     */
    public void cancelUpload() {
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
            uploadDisposable = null;
        }
        if (compressDisposable != null) {
            compressDisposable.dispose();
            compressDisposable = null;
        }
        DialogUtil.dismiss(loadingDialog);
    }
}
