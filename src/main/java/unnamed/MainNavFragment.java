/*
 * View wrapper for the main screen that connects the bottom tab bar to the NavController of the
 * home nav host fragment. initNavigation needs that host fragment already in the given
 * FragmentManager, since it casts and uses it directly. After that, each tab tap navigates to the
 * destination whose id equals the menu item id.
 */
package unnamed;

import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.soldabex.safe.R;

/**
 * 主页面的View代理：导航容器（TabNavHostFragment）和底部的Tab栏
 */
public class MainNavFragment extends FramedView {

    @Override
    protected int getLayoutId() {
        return R.layout.home_main_nav_layout;
    }

    /**
     * 把底部Tab栏和导航容器关联起来。菜单项的id就是导航图中目的地的id
     */
    public void initNavigation(FragmentManager fragmentManager) {
        NavHostFragment hostFragment =
                (NavHostFragment) fragmentManager.findFragmentById(R.id.home_nav_host_fragment);
        NavController navController = hostFragment.getNavController();
        BottomNavigationView tabBar = findView(R.id.home_bottom_tab_bar);
        tabBar.setOnNavigationItemSelectedListener(item -> onTabSelected(navController, item));
    }

    /**
     * Single top, so choosing the current tab again pushes nothing.
     */
    private static boolean onTabSelected(NavController navController, MenuItem item) {
        // Tapping the tab already shown returns true without navigating, so the tab stays
        // selected.
        if (navController.getCurrentDestination() != null
                && navController.getCurrentDestination().getId() == item.getItemId()) {
            return true;
        }
        NavOptions options = new NavOptions.Builder().setLaunchSingleTop(true).build();
        navController.navigate(item.getItemId(), null, options);
        // Returning true tells the bar to show the item as selected.
        return true;
    }
}
