package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class x {

    /**
     * Delegates are held weakly so that being registered never keeps one alive. Every access is
     * guarded by c_2.
     */
    private static final dr<WeakReference<x>> b = new dr<>();
    private static final Object c_2 = new Object();

    /**
     * k() returns this value. Nothing shown here changes it from -100, which is also what j()
     * returns.
     */
    private static int a_4 = -100;

    x() {

    }

    public abstract s a();

    public abstract ao a(ao.a callback);

    public void a(int resId) {

    }

    public int j() {
        return -100;
    }

    public static x a(Activity activity, w listener) {
            return new y(
                    activity, listener);
    }

    public static x a(Dialog dialog, w listener) {
        return new y(dialog, listener);
    }

    public static int k() {
        return a_4;
    }

    public abstract void a(Configuration newConfig);

    /**
     * Any existing entry for the same delegate is removed first, so a delegate appears in the list
     * at most once.
     */
    static void a(x delegate) {
        synchronized (c_2) {
            c(delegate);

            b.add(new WeakReference<>(delegate));
        }
    }

    /**
     * For a delegate that was never added, this only prunes cleared entries.
     */
    static void b(x delegate) {
        synchronized (c_2) {
            c(delegate);
        }
    }

    /**
     * Also drops entries whose referent has been collected, so every add or remove prunes dead
     * references. Re-locking c_2 here is allowed because Java monitors are reentrant.
     */
    private static void c(x delegateToRemove) {
        synchronized (c_2) {
            final Iterator<WeakReference<x>> i = b.iterator();
            while (i.hasNext()) {
                final x delegate = i.next().get();
                if (delegate == delegateToRemove || delegate == null) {
                    // Remove entries that are stale or match the delegate to be removed.
                    i.remove();
                }
            }
        }
    }

    public void a(Context base) {

    }

    public abstract void a(View view);

    public abstract void a(View view, ViewGroup.LayoutParams params);

    public abstract void a(Bundle savedInstanceState);

    public abstract void a(Toolbar toolbar);

    public abstract MenuInflater b();

    public abstract <T extends View> T b(int id);

    public abstract void b(Bundle savedInstanceState);

    public abstract void b(View view, ViewGroup.LayoutParams params);

    public abstract void a(CharSequence title);

    public abstract void c();

    public abstract void c(int featureId);

    public abstract void c(Bundle outState);

    public abstract void d();

    public abstract boolean d(int featureId);

    public abstract void e();

    public abstract void f();

    public abstract void g();

    public abstract t.a h();

    public abstract void i();
}
