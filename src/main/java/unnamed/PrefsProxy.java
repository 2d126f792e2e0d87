/*
 * Chooses a backing store once, at construction, from the mode and passes every call through to it
 * unchanged. Any mode other than 2 gets PlainPrefs, including the 1 that Preferences always
 * passes.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

class PrefsProxy implements PrefsStore {
    private final PrefsStore store;

    PrefsProxy(Context context, String fileName, int mode) {
        // mode 2 selects the encrypted store
        if (2 == mode) {
            store = new EncryptedPrefs(context, fileName);
        } else {
            store = new PlainPrefs(context, fileName);
        }
    }

    @Override
    public <T> T get(String key, T defValue) {
        return store.get(key, defValue);
    }

    @Override
    public <T> void put(String key, T value) {
        store.put(key, value);
    }

    @Override
    public boolean contains(String key) {
        return store.contains(key);
    }

    @Override
    public void remove(String key) {
        store.remove(key);
    }

    @Override
    public void clear() {
        store.clear();
    }

    @Override
    public Map<String, ?> getAll() {
        return store.getAll();
    }
}
