/*
 * Tracks the app's activities as a stack of weak references, so destroyed activities can still be
 * garbage-collected. After init registers an application-wide lifecycle callback, created
 * activities are pushed and destroyed ones removed. Pause and resume events are forwarded to the
 * listeners list. Callers can read the top of the stack, or finish one instance, every instance of
 * a class, or everything. Until init succeeds, entries arrive only through direct pushActivity
 * calls.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

public class ActivityStackManager {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way in.
     */
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    private String ignoredActivityName;
    /**
     * The most recently pushed activity is on top; an entry whose activity was collected reads
     * back as null.
     */
    private Stack<WeakReference<Activity>> activityStack = new Stack<>();
    private LifecycleMonitor monitor;
    /**
     * While null, notifyResumed and notifyPaused do nothing.
     */
    private ArrayList<ActivityCallbacks> listeners;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void init(Context application) {
        // Once a monitor is stored, later calls return at once. Below API 14, create returns null
        // and nothing is stored, so each later call tries again. The cast throws
        // ClassCastException if the application context is not an Application.
        if (monitor == null) {
            LifecycleMonitor monitor = LifecycleMonitor.create((android.app.Application) application.getApplicationContext(), this);
            if (monitor != null) {
                monitor.register();
                this.monitor = monitor;
            }
        }
    }

    public void pushActivity(Activity activity) {
        // A null ignoredActivityName never equals a class name, so then only null activities are
        // skipped.
        if (activity == null || activity.getClass().getName().equals(ignoredActivityName)) {
            return;
        }
        activityStack.push(new WeakReference<>(activity));
    }

    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        // Only the first entry holding this exact instance is removed and finished; an activity
        // not in the stack is left running. The break stops iteration right after the stack is
        // modified, where the iterator could throw ConcurrentModificationException.
        for (WeakReference<Activity> ref : activityStack) {
            if (activity == ref.get()) {
                activityStack.remove(ref);
                activity.finish();
                break;
            }
        }
    }


    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        // Null both for an empty stack and when the top activity has been collected.
        WeakReference<Activity> ref = activityStack.peek();
        return ref != null ? ref.get() : null;
    }

    /**
     * 将Activity从Stack中移除
     */
    public void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        // Same search as finishActivity without finishing; the lifecycle callback calls this on
        // destroy.
        for (WeakReference<Activity> ref : activityStack) {
            if (activity == ref.get()) {
                activityStack.remove(ref);
                break;
            }
        }
    }

    public void finishActivitiesOf(Class<?> activityClass) {
        if (activityClass == null) {
            return;
        }

        // Walks from the top down by index, so removing entry i, or a lower one inside
        // finishActivity, never shifts an unvisited entry. Collected entries are pruned on the
        // way, and only the exact class matches, not subclasses.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i).get();
            if (activity == null) {
                activityStack.remove(i);
                continue;
            }

            if (activityClass.equals(activity.getClass())) {
                finishActivity(activity);
            }
        }

    }

    public void finishAll() {
        // Pops from the top, so the newest activity is finished first and the stack ends empty;
        // collected entries are just dropped.
        while (!activityStack.isEmpty()) {
            WeakReference<Activity> ref = activityStack.pop();
            if (ref == null) {
                break;
            }
            Activity activity = ref.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void notifyResumed(Activity activity){
        synchronized (this){
            if (listeners != null) {
                // The array copy lets a listener change the list during its callback without
                // disturbing this loop. The lock keeps resume and pause notifications from running
                // at the same time.
                Object[] arr = listeners.toArray();
                if (arr != null) {
                    for (Object obj : arr) {
                        ((ActivityCallbacks) obj).onActivityResumed(activity);
                    }
                }
            }
        }
    }

    private void notifyPaused(Activity activity){
        synchronized (this){
            if (listeners != null) {
                Object[] arr = listeners.toArray();
                if (arr != null) {
                    for (Object obj : arr) {
                        ((ActivityCallbacks) obj).onActivityPaused(activity);
                    }
                }
            }
        }
    }






    /**
     * Its private constructor limits subclasses to nested ones; create picks the implementation
     * for the running platform.
     */
    static abstract class LifecycleMonitor {

        static LifecycleMonitor create(Application app, ActivityStackManager delegate){
            // ActivityLifecycleCallbacks exists from API 14 on, so older platforms get null and no
            // tracking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return new Api14LifecycleMonitor(app, delegate);
            } else {
                return null;
            }
        }

        static class Api14LifecycleMonitor extends LifecycleMonitor{
            final Application application;
            final ActivityStackManager manager;

            /**
             * Create pushes and destroy removes, keeping the stack in step with the lifecycle;
             * pause and resume go to the manager's listeners; the other events are ignored.
             */
            private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    manager.pushActivity(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    manager.removeActivity(activity);
                }

                @Override
                public void onActivityPaused(Activity a) {
                    manager.notifyPaused(a);
                }

                @Override
                public void onActivityResumed(Activity a) {
                    manager.notifyResumed(a);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }
            };

            Api14LifecycleMonitor(Application application, ActivityStackManager manager){
                this.application = application;
                this.manager = manager;
            }

            @Override
            public void register() {
                // init calls this once, right after create, so each event reaches the manager
                // once.
                this.application.registerActivityLifecycleCallbacks(callbacks);
            }
        }

        private LifecycleMonitor() {
        }


        public abstract void register();
    }
}
