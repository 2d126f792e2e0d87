/*
 * Asks the user to confirm an app update in a dialog 95 percent of the screen wide. handleIntent
 * reads the update info extra and finishes without it. It then recomputes the info's force flag,
 * binds the info to the confirm view and wires the positive and negative buttons. Confirming
 * installs an already downloaded package, or starts the download on Wi-Fi, or asks through
 * UpdateTrafficDialog on other networks, or shows a connect-network toast when offline. Back is
 * ignored while the update is forced.
 */
package com.soldabex.safe.module.update.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.soldabex.safe.R;
import com.soldabex.safe.serviceapi.update.model.UpdateAppInfo;
import com.soldabex.safe.utils.Network;

import java.io.File;

import unnamed.AppContext;
import unnamed.BaseViewModel;
import unnamed.DensityUtil;
import unnamed.FixedSizeActivity;
import unnamed.ToastUtil;
import unnamed.UpdateApi;
import unnamed.UpdateConfirmFragment;
import unnamed.UpdateFileHelper;
import unnamed.UpdateTrafficDialog;

/**
 * 访问升级检测获取结果后，根据版本信息与重要性或启动下载窗体或退出
 *
 */
public class UpdateActivity extends FixedSizeActivity<UpdateConfirmFragment,BaseViewModel> {

    private UpdateAppInfo updateAppInfo;

    @Override
    public int getDialogWidth() {
        return DensityUtil.getScreenWidth() * 95 / 100;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public UpdateConfirmFragment createView() {
        return newPresenter();
    }

    protected UpdateConfirmFragment newPresenter() {
        return new UpdateConfirmFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            // 不带参数只能退出预期页面
            finish();
            return;
        }

        updateAppInfo = (UpdateAppInfo) intent.getSerializableExtra("extra_update_info");
        if (updateAppInfo == null) {
            // 不是规定的参数也只能退出预期页面
            finish();
            return;
        }

        // Forced only when the model demands it and the update can proceed without mobile data.
        // For example, a forced model with the package already downloaded gives true, while a
        // forced model on mobile data with nothing downloaded gives false, so back still works.
        boolean updateForce = UpdateApi.get().getModel().isForceUpdate()
                && (Network.isWifiConnected(this)                 // Force enter if wifi is active.
                || UpdateFileHelper.isDownloaded(updateAppInfo)); // force enter while downloaded.
        // Overwrites any force flag that arrived in the extra, so onBackPressed sees the
        // recomputed value.
        updateAppInfo.setForceUpdate(updateForce);

        view.bindUpdateInfo(updateAppInfo);
        view.setClickListeners(this::onViewClicked,
                R.id.btn_p,
                R.id.btn_n
        );
    }

    private void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.btn_p) {
            // 同意更新时，安装已下载的安装包或启动下载
            if (UpdateFileHelper.isDownloaded(updateAppInfo)) {   // 不要重复下载，安装即可
                // Installs from the fixed UpdateFileHelper.apkPath, not from a path carried in
                // updateAppInfo.
                UpdateFileHelper.install(new File(UpdateFileHelper.apkPath));
            } else if (Network.isConnected(AppContext.getContext())) {    // 有网络才需要弹窗提示
                if (Network.isWifiConnected(AppContext.getContext())) {   // 如果是连接在WIFI下，直接下载并显示进度窗体
                    UpdateFileHelper.startDownload(this, updateAppInfo);
                } else {    // 如果是未连接WIFI，提示是否需要在继续越过Wifi进行下载
                    UpdateTrafficDialog.show(this, updateAppInfo);
                }
            } else {    // 没有网络，直接提示需要连接网络
                ToastUtil.show(R.string.common_connect_network_tips, Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.btn_n) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog when no info is loaded or the update is not forced. For a forced
        // update the press is swallowed.
        if (updateAppInfo == null || !updateAppInfo.isForceUpdate()) {
            super.onBackPressed();
        }
    }
}
