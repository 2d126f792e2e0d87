/*
 * Builds the screen for editing one quick lock. It reads the lock from the activity's intent and
 * picks the tomato or duration editing fragment. It adds that fragment to the frame layout, then
 * sets up a toolbar titled for editing that closes the screen. With no lock in the intent, the
 * duration fragment is chosen and receives null.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.soldabex.safe.R;
import com.soldabex.safe.api.locktask.model.QuickLockInfo;
import com.soldabex.safe.module.locktask.ui.ConvenientLockEditActivity;

/**
 *
 * 快捷锁 编辑
 * 时长，番茄
 */
public class ConvenientLockEditView extends FramedView {

    boolean isTomato = false;

    public void initActivity(ConvenientLockEditActivity activity) {
        Intent intent = activity.getIntent();

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft;

        QuickLockInfo info = (QuickLockInfo) intent.getSerializableExtra("convenient_lock_bean");

        if (info != null){
            // Only an exact match of this type name selects the tomato editor. Any other name, or
            // a missing lock, leaves isTomato false.
            isTomato = info.getTypename().equals("番茄锁");
        }

        // One fragment is added to the frame with no tag, so the frame holds exactly one editor
        // per call.
        if (isTomato) {//番茄锁
            TomatoLockFragment tomatoLockFragment = TomatoLockFragment.newInstance(info);
            ft = fm.beginTransaction();
            ft.add(R.id.convenientlock_edit_framelayout, tomatoLockFragment);
            ft.commit();

        } else {//时长锁
            DurationLockFragment durationLockFragment = DurationLockFragment.newInstance(info);
            ft = fm.beginTransaction();
            ft.add(R.id.convenientlock_edit_framelayout, durationLockFragment);
            ft.commit();
        }
        setupToolbar(activity);
    }

    private void setupToolbar(BaseActivity activity) {
        Toolbar toolbar = findView(R.id.toolbar);
        toolbar.setTitle("编辑");
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.common_ic_back);
        // The back icon only finishes the activity; nothing is saved here.
        toolbar.setNavigationOnClickListener((view) -> closeActivity(activity,view));
    }

    private static void closeActivity(BaseActivity activity, View view) {
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.locktask_convenientlock_edit_layout;
    }
}
