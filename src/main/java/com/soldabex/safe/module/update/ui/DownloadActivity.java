/*
 * Shows download progress for an app update in a dialog 95 percent of the screen wide. The update
 * info arrives as a serializable extra in onCreate or onNewIntent, and the activity finishes
 * without it. Each onStart cancels the update notification and starts CommonService with that info
 * and a Messenger wrapping the shared DownloadStateHandler. It then registers this activity as the
 * handler's listener, and onStop unregisters it. Through the listener calls, progress updates the
 * view, success finishes, and failure shows a failed state and finishes.
 */
package com.soldabex.safe.module.update.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;

import com.soldabex.safe.R;
import com.soldabex.safe.common.service.CommonService;
import com.soldabex.safe.serviceapi.update.model.UpdateAppInfo;

import unnamed.BaseViewModel;
import unnamed.DensityUtil;
import unnamed.DownloadStateHandler;
import unnamed.FixedSizeActivity;
import unnamed.UpdateNotifier;
import unnamed.UpdateProgressFragment;

/**
 * 下载任务
 * 通过CommonService下载，并通过Messenger回传下载状态
 *
 */
public class DownloadActivity extends FixedSizeActivity<UpdateProgressFragment,BaseViewModel>
        implements DownloadStateHandler.DownloadListener {

    /**
     * Set by handleIntent, sent to CommonService in onStart, returned by getAppInfo and cleared in
     * onDestroy.
     */
    private UpdateAppInfo updateAppInfo;

    @Override
    public int getDialogWidth() {
        // For a 1080 px wide screen this gives 1080 * 95 / 100 = 1026 px.
        return DensityUtil.getScreenWidth() * 95 / 100;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public UpdateProgressFragment createView() {
        return newPresenter();
    }

    protected UpdateProgressFragment newPresenter() {
        return new UpdateProgressFragment();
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

        // The same key is used when the info is forwarded to the service in onStart.
        updateAppInfo = (UpdateAppInfo) intent.getSerializableExtra("extra_update_info");
        if (updateAppInfo == null) {
            // 不是规定的参数也只能退出预期页面
            finish();
            return;
        }

        view.initViews();
        // The only wired button clears the handler's listener and finishes, so the activity stops
        // receiving status.
        view.setClickListeners(this::onViewClicked, R.id.btn_p);
    }

    /**
     * The listener is cleared before finishing so the shared handler no longer holds this
     * activity.
     */
    private void onViewClicked(View view) {
        // 清除总监听器
        DownloadStateHandler.getInstance().setListener(null);
        finish();
    }

    /* 以下是针对普通Activity生命周期显示的需要 */

    @Override
    public void onStart() {
        super.onStart();

        // Hide first.
        UpdateNotifier.cancelNotification();

        // 只有界面可见时才显示进度
        // 准备回调信使，将回传注册至自己的消息处理器去
        Messenger messenger = new Messenger(DownloadStateHandler.getInstance());

        // 启动下载任务并告知回调信使
        Intent intent = new Intent(this, CommonService.class);
        intent.setAction("com.soldabex.discipline.action.update");
        intent.putExtra("extra_update_info", updateAppInfo);
        intent.putExtra("extra_messenger", messenger);
        // onStart runs each time the activity becomes visible, so the service is started again
        // with the same info after every stop and start.
        startService(intent);

        // 设置监听器，使得可通过其收到下载状态
        DownloadStateHandler.getInstance().setListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // 清除总监听器，等待被汇报状态时重新赋值
        DownloadStateHandler.getInstance().setListener(null);
    }

    /* 以下是针对CommService下载的回调处理 */

    @Override
    public void onProgress(int progress) {
        // The view is checked before use because status callbacks arrive from the handler rather
        // than from this activity's own flow.
        if (view != null) {
            // 刷新视图或提示进度
            view.updateProgress(progress);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the base teardown so getAppInfo returns null once the activity is gone.
        updateAppInfo = null;
    }

    @Override
    public UpdateAppInfo getAppInfo() {
        return updateAppInfo;
    }

    @Override
    public void onSuccess() {
        // 不需要再提示进度
        finish();
    }

    @Override
    public void onFailure() {
        // The failed state is drawn just before finish is called below.
        if (view != null) {
            // 刷新视图
            view.showDownloadFailed();
        }

        // 失败时因为无法安装进而不操作任何内容可直接退出
        finish();
    }

}
