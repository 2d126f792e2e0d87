package com.soldabex.safe.module.guard.guide.presenter;

import android.os.Bundle;

import com.soldabex.safe.R;

import unnamed.BaseActivity;
import unnamed.DisciplineModel;
import unnamed.PermissionGuideFragment;

public class PermissionGuideActivity extends BaseActivity {

    public static String disciplineModelExtra = "disciplineModel";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guard_activity_permission_guide_layout);

        // If the extra is absent this is null, and the fragment is built with null.
        DisciplineModel disciplineModel = getIntent().getParcelableExtra(disciplineModelExtra);
        getSupportFragmentManager().a()
                .a(R.id.layout_container, PermissionGuideFragment.newInstance(disciplineModel))
                .c();
    }

    @Override
    public void finish() {
        // The whole task closes, so the guide does not stay in the recents list.
        finishAndRemoveTask();
    }
}
