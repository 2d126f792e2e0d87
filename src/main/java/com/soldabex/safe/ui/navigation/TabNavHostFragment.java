/*
 * Replaces the navigation host's fragment navigator with one that hides and shows fragments
 * instead of replacing them, so each destination class keeps a single live instance in the child
 * fragment manager. The host builds the navigator with its own child manager and view id as the
 * container. navigate hides the current primary fragment, finds or adds the target by its
 * class-name tag, makes it primary, and records destination ids in a deque. That deque mirrors the
 * fragment back-stack entries, whose names are built as position-dash-id so the single-top path
 * can pop the newest entry by name.
 */
package com.soldabex.safe.ui.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayDeque;
import java.util.Map;

public class TabNavHostFragment extends NavHostFragment {
    @Override
    public Navigator<? extends FragmentNavigator.Destination> createFragmentNavigator() {
        // getId() is this host fragment's own id, so destination fragments are added straight into
        // the host's view.
        return new FragmentTabNavigator(requireContext(), getChildFragmentManager(), getId());
    }

    /**
     * The name "fragment" makes graph fragment destinations route to this navigator in place of
     * the library's default one.
     */
    @Navigator.Name("fragment")
    class FragmentTabNavigator extends FragmentNavigator {

        /**
         * Destination ids in push order, newest last. An empty deque means the next navigate is
         * the first, which gets no fragment back-stack entry.
         */
        private ArrayDeque<Integer> backStack = new ArrayDeque<>();
        private final Context context;
        private final FragmentManager manager;
        private final int containerId;

        FragmentTabNavigator(Context context, FragmentManager manager,
                             int containerId) {
            super(context, manager, containerId);
            this.context = context;
            this.manager = manager;
            this.containerId = containerId;
        }

        @Override
        public NavDestination navigate(FragmentNavigator.Destination destination,
                                       Bundle args, NavOptions navOptions,
                                       Navigator.Extras navigatorExtras) {
            // Committing after the manager has saved its state throws, so navigation is skipped
            // and null reports that nothing was pushed.
            if (manager.isStateSaved()) {
                return null;
            }
            String className = destination.getClassName();
            // A leading dot means the name is relative to the app package, e.g. ".Home" becomes
            // the package name followed by ".Home".
            if (className.charAt(0) == '.') {
                className = context.getPackageName() + className;
            }
            final FragmentTransaction ft = manager.beginTransaction();

            // -1 marks an animation the options did not set. If any one is set, the unset ones
            // become 0 (no animation) so all four can be passed together.
            int enterAnim = navOptions != null ? navOptions.getEnterAnim() : -1;
            int exitAnim = navOptions != null ? navOptions.getExitAnim() : -1;
            int popEnterAnim = navOptions != null ? navOptions.getPopEnterAnim() : -1;
            int popExitAnim = navOptions != null ? navOptions.getPopExitAnim() : -1;
            if (enterAnim != -1 || exitAnim != -1 || popEnterAnim != -1 || popExitAnim != -1) {
                enterAnim = enterAnim != -1 ? enterAnim : 0;
                exitAnim = exitAnim != -1 ? exitAnim : 0;
                popEnterAnim = popEnterAnim != -1 ? popEnterAnim : 0;
                popExitAnim = popExitAnim != -1 ? popExitAnim : 0;
                ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
            }

            final Fragment primaryNavigationFragment =
                    manager.getPrimaryNavigationFragment();
            if (primaryNavigationFragment != null) {
                //不显示原来的fragment
                ft.hide(primaryNavigationFragment);
            }

            Fragment frag;
            // The full class name is the tag, so one fragment per class is found and reused,
            // whatever the arguments.
            final String tag = className;
            frag = manager.findFragmentByTag(tag);
            if (frag == null) {
                frag = instantiateFragment(context, manager, className, args);
                frag.setArguments(args);
                ft.add(containerId, frag, tag);
            } else {
                // An existing fragment is only shown; the args of this call are not given to it.
                ft.show(frag);
            }

            // Recording it as primary is what lets the next navigate find and hide it.
            ft.setPrimaryNavigationFragment(frag);

            int destId = destination.getId();

            // Build first class single top behavior for fragments
            boolean isSingleTopReplacement = navOptions != null && !backStack.isEmpty()
                    && navOptions.shouldLaunchSingleTop()
                    && backStack.peekLast() == destId;

            boolean isAdded;
            // The first destination becomes the base, with no back-stack entry beneath it to pop.
            if (backStack.isEmpty()) {
                isAdded = true;
            } else if (isSingleTopReplacement) {
                // Single Top means we only want one instance on the back stack
                if (backStack.size() > 1) {
                    // 1: inclusive pop
                    manager.popBackStack(buildTag(backStack.size(), backStack.peekLast()),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // The size is unchanged, so the popped and the new entry share an index, e.g.
                    // size 3 with top id 7 pops "3-7" and adds "3-7" again.
                    ft.addToBackStack(buildTag(backStack.size(), destId));
                }
                // The deque stays as it is and null is returned, because the destination already
                // on top was replaced rather than pushed.
                isAdded = false;
            } else {
                // The index is the size after the push, e.g. with 2 ids recorded the entry is "3-"
                // plus destId, the same name the single-top branch rebuilds later.
                ft.addToBackStack(buildTag(backStack.size() + 1, destId));
                isAdded = true;
            }
            if (navigatorExtras instanceof FragmentNavigator.Extras) {
                FragmentNavigator.Extras extras = (FragmentNavigator.Extras) navigatorExtras;
                for (Map.Entry<View, String> sharedElement : extras.getSharedElements().entrySet()) {
                    ft.addSharedElement(sharedElement.getKey(), sharedElement.getValue());
                }
            }
            ft.setReorderingAllowed(true);
            ft.commit();
            // Returning the destination reports a push to the caller; null means no new entry.
            if (isAdded) {
                backStack.add(destId);
                return destination;
            } else {
                return null;
            }
        }

        /**
         * Joins depth and id, e.g. "2-5", so one destination at different depths gets distinct
         * entry names.
         */
        private String buildTag(int backStackIndex, int destId) {
            return backStackIndex + "-" + destId;
        }

    }
}
