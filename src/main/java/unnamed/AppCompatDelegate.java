/*
 * Declares the abstract delegate base whose two static factories each build a new
 * AppCompatDelegateImpl, one for an Activity and one for a Dialog. It also keeps a process-wide
 * registry of weakly held delegates. Registering through a(AppCompatDelegate) first removes any
 * entry for the same delegate and then adds one fresh weak reference, while b(AppCompatDelegate)
 * only removes. Both paths run through c, so each change also prunes entries whose delegate has
 * been collected.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class AppCompatDelegate {

    /**
     * Delegates are held weakly so that being registered never keeps one alive. Every access is
     * guarded by sActivityDelegatesLock.
     */
    private static final ArraySet<WeakReference<AppCompatDelegate>> sActivityDelegates = new ArraySet<>();
    private static final Object sActivityDelegatesLock = new Object();

    /**
     * Private and assigned only here, so k() always returns -100, the same value the base j()
     * returns.
     */
    private static int sDefaultNightMode = -100;

    AppCompatDelegate() {

    }

    public abstract ActionBar a();

    public abstract ActionMode a(ActionMode.Callback callback);

    /**
     * No-op in the base class; only an overriding subclass gives it behaviour.
     */
    public void a(int resId) {

    }

    /**
     * Base implementation ignores any state and returns the constant -100.
     */
    public int j() {
        return -100;
    }

    /**
     * Constructs a new AppCompatDelegateImpl on every call; nothing is cached, so two calls for
     * the same Activity give two distinct delegates.
     */
    public static AppCompatDelegate a(Activity activity, AppCompatCallback listener) {
            return new AppCompatDelegateImpl(
                    activity, listener);
    }

    /**
     * Same as the Activity factory, but the delegate is built around a Dialog.
     */
    public static AppCompatDelegate a(Dialog dialog, AppCompatCallback listener) {
        return new AppCompatDelegateImpl(dialog, listener);
    }

    public static int k() {
        return sDefaultNightMode;
    }

    public abstract void a(Configuration newConfig);

    /**
     * Removing first keeps at most one entry per delegate: WeakReference keeps Object's identity
     * equals, so the set alone would accept a second reference to the same delegate.
     */
    static void a(AppCompatDelegate delegate) {
        synchronized (sActivityDelegatesLock) {
            c(delegate);

            sActivityDelegates.add(new WeakReference<>(delegate));
        }
    }

    /**
     * Takes the same lock as c, so removal cannot interleave with a concurrent registration.
     */
    static void b(AppCompatDelegate delegate) {
        synchronized (sActivityDelegatesLock) {
            c(delegate);
        }
    }

    /**
     * Also drops entries whose referent has been collected, so every add or remove prunes dead
     * references. Re-locking sActivityDelegatesLock here is allowed because Java monitors are reentrant.
     */
    private static void c(AppCompatDelegate delegateToRemove) {
        synchronized (sActivityDelegatesLock) {
            final Iterator<WeakReference<AppCompatDelegate>> i = sActivityDelegates.iterator();
            while (i.hasNext()) {
                // get() yields null once the delegate has been garbage collected, which the next
                // check treats as stale.
                final AppCompatDelegate delegate = i.next().get();
                // Compares by identity, so only this exact instance is removed, never an
                // equal-looking one.
                if (delegate == delegateToRemove || delegate == null) {
                    // Remove entries that are stale or match the delegate to be removed.
                    i.remove();
                }
            }
        }
    }

    /**
     * No-op in the base class, taking a Context.
     */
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

    public abstract ActionBarDrawerToggle.Delegate h();

    public abstract void i();
}
