/*
 * Hands out named preference stores through getInstance and caches one instance per valid name, so
 * all callers share it. Each instance forwards typed getters and setters to a PrefsProxy created
 * with mode 1, which selects the plain store. A null, empty or path-like name gets a new instance
 * over a fixed fallback file instead. That instance is cleared on every such call and is never
 * cached.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Preferences {
    private static final Map<String, Preferences> instances = new HashMap<>();
    private PrefsProxy delegate;

    public static Preferences getInstance(String key) {
        Context context = AppContext.getContext();
        // A name containing the file separator, such as a/b, is refused here because the platform
        // rejects it as a preferences file name.
        if (key == null ||
                key.length() == 0 ||
                key.contains(File.separator)) {
            Preferences prefs = new Preferences(context, "error_data", 1);
            // The fallback file is cleared on every bad-name request, so data written through it
            // lasts only until the next such request.
            prefs.clear();
            return prefs;
        } else {
            // One lock covers both the lookup and the insert, so two threads asking for the same
            // name get the same instance.
            synchronized (instances) {
                Preferences prefs = instances.get(key);
                if (prefs != null) {
                    return prefs;
                } else {
                    prefs = new Preferences(context, key, 1);
                    instances.put(key, prefs);
                }
                return prefs;
            }
        }
    }

    private Preferences(Context context, String key, int mode) {
        delegate = new PrefsProxy(context, key, mode);
    }

    public String getString(String key, String defValue) {
        return delegate.get(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        // defValue is boxed to Boolean and the result is unboxed on return; a stored value of
        // another type makes that conversion fail.
        return delegate.get(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return delegate.get(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return delegate.get(key, defValue);
    }

    public void putString(String key, String value) {
        delegate.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        delegate.put(key, value);
    }

    /**
     * The primitive boxes to Long, which matches the Long branch of the store's put.
     */
    public void putLong(String key, long value) {
        delegate.put(key, value);
    }

    public void putInt(String key, int value) {
        delegate.put(key, value);
    }

    public void remove(String key) {
        delegate.remove(key);
    }

    public boolean contains(String key) {
        return delegate.contains(key);
    }

    public void clear() {
        delegate.clear();
    }

    public Map<String, ?> getAll() {
        return delegate.getAll();
    }
}
