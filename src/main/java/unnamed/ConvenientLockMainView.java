/*
 * Hosts a two-tab screen that switches between the duration and tomato lock fragments in one
 * container. initActivity reads whether to open on the tomato tab and looks up the tab views. It
 * then sets up the toolbar, shows the starting tab and binds tab clicks. Each switch highlights
 * one tab and shows its fragment while hiding the other. Fragments are found again by their
 * class-name tag, so each is created at most once per fragment manager. The fragmentManager field
 * is set in initActivity and must exist before any switch runs.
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
import com.soldabex.safe.module.locktask.ui.ConvenientLockMainActivity;

/**
 *
 * 快捷锁 主页
 * 时长，番茄
 */
public class ConvenientLockMainView extends FramedView {

    private FragmentManager fragmentManager;
    /**
     * Defaults to false and stays false when the intent lacks the extra.
     */
    private boolean toTomato = false;//是否需要跳到番茄

    private TextView tvConvenient;
    private ImageView ivConvenient;
    private TextView tvTomato;
    private ImageView ivTomato;

    public void initActivity(ConvenientLockMainActivity activity) {
        Intent intent = activity.getIntent();
        if (intent.hasExtra("convenient_lock_to_tomato")) {
            toTomato = intent.getBooleanExtra("convenient_lock_to_tomato", false);
        }
        fragmentManager = activity.getSupportFragmentManager();

        LinearLayout mConvenientLayout = findView(R.id.fragment_lock_task_convenient_ll);
        tvConvenient  = findView(R.id.fragment_lock_task_convenient_tv);
        ivConvenient = findView(R.id.fragment_lock_task_convenient_iv);

        LinearLayout mTomatoLayout = findView(R.id.fragment_lock_task_tomato_ll);
        tvTomato  = findView(R.id.fragment_lock_task_tomato_tv);
        ivTomato = findView(R.id.fragment_lock_task_tomato_iv);

        setupToolbar(activity);

        // Index 0 is duration and 1 is tomato. This matches the order of fragmentClasses and the
        // cases in highlightTab.
        if (toTomato){
            highlightTab(1);
            switchFragment(fragmentClasses[1]);
        } else {
            highlightTab(0);
            switchFragment(fragmentClasses[0]);
        }

        bindTab(mConvenientLayout,0);
        bindTab(mTomatoLayout,1);

    }

    /**
     * Captures the tab index for the click listener: 0 for the duration layout, 1 for the tomato
     * layout.
     */
    private void bindTab(LinearLayout v, int i) {
        v.setOnClickListener(view -> onTabClick(i,view));
    }

    /**
     * The order is relied on by bindTab, onTabClick and highlightTab. This field is set at
     * construction, before initActivity runs.
     */
    private Class[] fragmentClasses = {DurationLockFragment.class,TomatoLockFragment.class};

    private void onTabClick(int i, View view) {
        highlightTab(i);
        switchFragment(fragmentClasses[i]);
    }

    /**
     * Runs as one transaction, committed once. It reuses the fragment tagged with the class name,
     * or creates it. It shows the fragment if already added, else adds it under that tag, and
     * hides every other added tab fragment. Example: start on tab 1, so tomato is added. Clicking
     * tab 0 adds duration and hides tomato. Clicking tab 1 again shows the existing tomato
     * fragment and hides duration.
     */
    private void switchFragment(Class tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment =  fragmentManager.findFragmentByTag(tag.getName());
        if (fragment == null) {
            // Created by class name with no arguments bundle, so these fragments get no
            // "convenient_lock_bean" argument, unlike those built through newInstance.
            fragment = Fragment.instantiate(getContext(), tag.getName());
        }
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(R.id.lock_task_content_load_fl,fragment,tag.getName());
        }
        for (Class aFragment : fragmentClasses) {
            // Reference comparison works because each class has a single Class object, and the
            // array holds the same ones passed in as tag.
            if (tag != aFragment) {
                Fragment hideFrag = fragmentManager.findFragmentByTag(aFragment.getName());
                if (hideFrag != null && hideFrag.isAdded()) {
                    fragmentTransaction.hide(hideFrag);
                }
            }
        }

        fragmentTransaction.commit();
    }

    /**
     * The chosen tab gets the choice colour and a visible icon, the other the unchosen colour and
     * a GONE icon. Any index other than 0 or 1 changes nothing.
     */
    private void highlightTab(int i) {
        switch (i){
            case 0:
                tvConvenient.setTextColor(AppContext.getContext().getResources().getColor(R.color.lock_screen_setting_choice_tv_color));
                ivConvenient.setVisibility(View.VISIBLE);
                tvTomato.setTextColor(AppContext.getContext().getResources().getColor(R.color.lock_screen_setting_un_choice_tv_color));
                ivTomato.setVisibility(View.GONE);
                break;
            case 1:
                tvTomato.setTextColor(AppContext.getContext().getResources().getColor(R.color.lock_screen_setting_choice_tv_color));
                ivTomato.setVisibility(View.VISIBLE);
                tvConvenient.setTextColor(AppContext.getContext().getResources().getColor(R.color.lock_screen_setting_un_choice_tv_color));
                ivConvenient.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Unlike the edit screen, no title is set, so the toolbar keeps its default title.
     */
    private void setupToolbar(BaseActivity activity) {
        Toolbar toolbar = findView(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.common_ic_back);
        toolbar.setNavigationOnClickListener((view) -> closeActivity(activity,view));
    }

    private static void closeActivity(BaseActivity activity, View view) {
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.locktask_convenientlock_main_layout;
    }
}
