/*
 * Main screen after login. On creation it asks for phone state and storage permissions. It starts
 * a manual lock for the chosen duration, opens the settings dialog, links to MineActivity from the
 * menu, and needs two back presses to exit. The exit state is a static flag that a worker handler
 * clears after two seconds.
 */
package com.soldabex.safe.module.home.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.soldabex.safe.R;

import java.util.concurrent.TimeUnit;

import unnamed.ActivityStackManager;
import unnamed.AppContext;
import unnamed.BaseActivity;
import unnamed.HomePresenter;
import unnamed.HomeViewModel;
import unnamed.LockTaskApiProvider;
import unnamed.Logger;
import unnamed.PermissionResult;

public class HomeActivity extends BaseActivity<HomePresenter, HomeViewModel> {

    /**
     * Static, so the pending exit outlives this instance until resetExitFlag runs.
     */
    private static boolean exitPending = false;

    @Override
    protected HomeViewModel createViewModel() {
        return new ViewModelProvider(this).get(HomeViewModel.class);
    }

    @Override
    protected HomePresenter createView() {
        return new HomePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the granted and denied callbacks are empty, so the screen works the same whatever
        // the user answers.
        requestPermissionsWithCallback("程序运行需申请“读取本机识别码权限”和“存储权限”,请您授权？",
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResult() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }
        });
        view.setClickListeners(this::onClick, new int[]{R.id.bt_start, R.id.home_setting_detail_ll});
    }

    private void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.bt_start:
                // The duration in minutes is cut toward zero before converting. For example, 25.9
                // minutes becomes 25, which is 1,500,000 milliseconds.
                float duration = this.view.getDisciplineDuration();
                long durationMillis = TimeUnit.MINUTES.toMillis((long) duration);
                LockTaskApiProvider.get().startManualLock(durationMillis);
                break;
            case R.id.home_setting_detail_ll:
                this.view.showSettingDialog(HomeActivity::onCancelClick);
                break;
            default:
                break;
        }
    }

    private static void onCancelClick() {
        Logger.log("BottomDialog", "quxiao dialog");
    }


    @Override
    public void onStop() {
        super.onStop();
        // The view is released on every onStop, not only when the activity is destroyed.
        view.release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the mine menu item is handled. Any other item returns false.
        if (itemId == R.id.selfdiscipline_mine) {
            startActivity(new Intent(HomeActivity.this , MineActivity.class));
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        return false;
    }

    private void  handleBackPress(){
        // First press: set the flag, show the hint, and schedule the reset two seconds later. A
        // second press inside that window finishes this activity and every activity tracked by
        // ActivityStackManager.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, R.string.back_exit, Toast.LENGTH_SHORT).show();
            //在2秒后通知handler重置退出状态
            AppContext.getWorkerHandler().postDelayed(() -> resetExitFlag(), 2000);
        } else {
            finish();
            ActivityStackManager.getInstance().finishAll();
        }
    }

    private static void resetExitFlag(){
        exitPending = false;
    }
}
