/*
 * Hosts the permission list fragment for the permission guide. Closing it also removes its task.
 */
package com.soldabex.safe.module.guard.guide.presenter;

import android.os.Bundle;

import com.soldabex.safe.R;

import unnamed.BaseActivity;
import unnamed.PermissionListFragment;

public class PermissionGuideActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guard_activity_permission_guide_layout);

        // The current guide's permission list fills the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_container, PermissionListFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void finish() {
        finishAndRemoveTask();
    }
}
