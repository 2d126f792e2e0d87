/*
 * Hosts a two-tab screen: ScreenLockThemeFragment on the first tab and AppOpenRelatedFragment on
 * the second, in one shared container. init reads an intent extra to choose the starting tab,
 * highlights it with selectTab and shows its fragment with showFragment. It then binds both tab
 * rows to do the same on tap. hideContent and isContentVisible work on the
 * descipline_content_layout view, an id that ManualStopFragment also toggles through the activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.soldabex.safe.R;
import com.soldabex.safe.module.theme.ui.ThemeMainActivity;

public  class ThemeMainViewDelegate extends FramedView {

    private FragmentManager fragmentManager;
    /**
     * Array index equals tab index: 0 for the first tab row, 1 for the second, as selectTab and
     * onTabClick assume.
     */
    private Class[]                     tabFragmentClasses =
            {ScreenLockThemeFragment.class, AppOpenRelatedFragment.class};

    private TextView tabTextFirst;
    private ImageView tabIconFirst;

    private TextView tabTextSecond;
    private ImageView tabIconSecond;

    @Override
    protected int getLayoutId() {
        return R.layout.theme_main_layout;
    }

    public void init(ThemeMainActivity context ) {
        LinearLayout tabFirst;
        LinearLayout tabSecond;
        // Must be set before showFragment, which uses it for every lookup and transaction.
        this.fragmentManager = context.getSupportFragmentManager();

        Intent intent = context.getIntent();
        boolean showAppEnableTab =
                    intent.getBooleanExtra("com.soldabex.disciplinelock_screen_theme_enable_app", false);
        tabFirst =  findView(R.id.fragment_screen_lock_theme_ll);
        tabTextFirst = findView(R.id.fragment_screen_lock_theme_tv);
        tabIconFirst = findView(R.id.fragment_screen_lock_theme_iv);
        tabSecond = findView(R.id.fragment_screen_lock_app_enable_ll);
        tabTextSecond =findView(R.id.fragment_screen_lock_app_enable_tv);
        tabIconSecond = findView(R.id.fragment_screen_lock_app_enable_iv);
        setupToolbar(context);
        if (showAppEnableTab) {
            selectTab(1);
            showFragment(tabFragmentClasses[1]);
        } else {
            selectTab(0);
            showFragment(tabFragmentClasses[0]);
        }
        // Each row is bound to its own index, so tapping row 0 selects tab 0 and shows
        // tabFragmentClasses[0].
        bindTab(tabFirst, 0);
        bindTab(tabSecond, 1);
    }
    private void bindTab(LinearLayout tab, int tabIndex) {
        tab.setOnClickListener((View v) ->{
            onTabClick(tabIndex, v);
        });
    }
    private void onTabClick(int tabIndex, View v) {
        selectTab(tabIndex);
        showFragment(tabFragmentClasses[tabIndex]);
    }
    /**
     * Each class name doubles as its fragment tag, so a fragment is looked up and reused instead
     * of being added twice. Every other tab fragment that is added is hidden in the same
     * transaction, which is committed once at the end.
     */
    private  void showFragment(Class clazz) {
        Fragment fragment = fragmentManager.findFragmentByTag(clazz.getName());
        if (fragment == null) {
            // Fragment.instantiate creates the fragment by class name through its public
            // no-argument constructor.
            fragment = Fragment.instantiate(getContext(), clazz.getName());
        }
        int containerId = R.id.lock_screen_content_load_fl;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, clazz.getName());
        }
        for (Class theClass : tabFragmentClasses) {
            if (theClass != clazz) {
                Fragment theFragment = fragmentManager.findFragmentByTag(theClass.getName());
                if (theFragment != null && theFragment.isAdded()) {
                    transaction.hide(theFragment);
                }
            }
        }
        // The commit proceeds even after the activity has saved its state; the change may then be
        // lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private void selectTab(int tabIndex) {
        // Highlights the chosen tab's text and shows its icon while greying the other tab. Indexes
        // other than 0 and 1 change nothing.
        switch (tabIndex) {
            case 0 :
                tabTextFirst.setTextColor(AppContext.getContext().getResources().getColor(R.color.lock_screen_setting_choice_tv_color));
                tabIconFirst.setVisibility(View.VISIBLE);
                tabTextSecond.setTextColor(AppContext.getContext().getResources().getColor(R.color.lock_screen_setting_un_choice_tv_color));
                tabIconSecond.setVisibility(View.GONE);
                break;
            case 1 :
                tabTextSecond.setTextColor(AppContext.getContext().getResources().getColor(R.color.lock_screen_setting_choice_tv_color));
                tabIconSecond.setVisibility(View.VISIBLE);
                tabTextFirst.setTextColor(AppContext.getContext().getResources().getColor(R.color.lock_screen_setting_un_choice_tv_color));
                tabIconFirst.setVisibility(View.GONE);
                break;
        }
    }

    private void setupToolbar(final BaseActivity activity) {
        Toolbar toolbar = findView(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.common_ic_back);
        toolbar.setNavigationOnClickListener((View v) -> {
            closeActivity(activity, v);
        });
    }

    private static void closeActivity(BaseActivity context, View v) {
        context.finish();
    }

    public void hideContent() {
        View flContent = findView(R.id.descipline_content_layout);
        flContent.setVisibility(View.GONE);
    }

    public boolean isContentVisible() {
        View flContent = findView(R.id.descipline_content_layout);
        // True only when the view is VISIBLE; both INVISIBLE and GONE count as hidden.
        return flContent.getVisibility() == View.VISIBLE;
    }
}
