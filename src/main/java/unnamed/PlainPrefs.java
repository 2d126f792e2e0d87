/*
 * Stores values unchanged in a private SharedPreferences file. put chooses the editor method from
 * the value's runtime type and treats null as removal. get looks the key up in the full map and
 * returns defValue when the key is absent. PrefsProxy uses this store for every mode except 2.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

class PlainPrefs implements PrefsStore {
    private SharedPreferences prefs;

    PlainPrefs(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    @Override
    public <T> T get(String key, T defValue) {
        // Looking the key up in the full map avoids picking a typed getter, so whatever type is
        // stored is returned. The cast to T is unchecked and fails only at the caller.
        Map<String, ?> source = prefs.getAll();
        Object value = source.get(key);
        if (value == null) {
            return defValue;
        }
        return (T)value;
    }

    @Override
    public <T> void put(String key, T value) {
        if (value == null) {
            remove(key);
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else if (value instanceof String) {
            // A value of any other type, such as a Double, matches no branch and nothing is
            // stored.
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    @Override
    public void clear() {
        // commit writes before returning, while put and remove use apply, which writes in the
        // background.
        prefs.edit().clear().commit();
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }
}
