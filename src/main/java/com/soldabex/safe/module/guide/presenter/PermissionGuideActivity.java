package com.soldabex.safe.module.guide.presenter;

import android.os.Bundle;

import com.soldabex.safe.R;

import unnamed.BaseActivity;
import unnamed.PermissionListFragment;

/**
 * Hosts the permission list fragment inside layout_container.
 */
public class PermissionGuideActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first so that layout_container exists when the fragment is
        // placed in it.
        setContentView(R.layout.guide_permission_guide_layout);

        // show the permission list fragment in the container (a recreated activity already has it)
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_container, PermissionListFragment.newInstance()).commit();
        }
    }
}
