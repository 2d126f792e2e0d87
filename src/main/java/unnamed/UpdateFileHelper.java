/*
 * Manages the update package: its fixed download path, an MD5 check that the downloaded file is
 * current, handing a file to the system installer, and opening the download screen with the update
 * info.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.soldabex.safe.module.update.ui.DownloadActivity;
import com.soldabex.safe.serviceapi.update.model.UpdateAppInfo;

import java.io.File;

/**
 * 升级安装包：保存位置、是否已下载、安装与启动下载
 */
public class UpdateFileHelper {

    /**
     * Same folder and name that UpdateService gives ApkDownloadTask.
     */
    public static final String apkPath = AppPaths.INSTANCE.getDownloadDir() + File.separator + "sunshine_discipline.apk";

    /**
     * 安装包已存在且MD5与升级信息一致
     */
    public static boolean isDownloaded(UpdateAppInfo info) {
        File file = new File(apkPath);
        // Missing info, an empty expected hash or no file all mean not downloaded, and the hash is
        // computed only for an existing file.
        if (info == null || TextUtils.isEmpty(info.getAppMd5()) || !file.exists()) {
            return false;
        }
        // The comparison ignores case, so the two digests may differ only in letter case.
        return info.getAppMd5().equalsIgnoreCase(HashUtils.md5(file));
    }

    /**
     * 调起系统安装界面，7.0及以上通过FileProvider授权读取
     */
    public static void install(File file) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.soldabex.discipline.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Starting an activity from the application context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开下载进度界面，由其启动下载
     */
    public static void startDownload(Activity activity, UpdateAppInfo info) {
        Intent intent = new Intent(activity, DownloadActivity.class);
        intent.putExtra("extra_update_info", info);
        activity.startActivity(intent);
    }
}
