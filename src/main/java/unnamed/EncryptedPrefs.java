/*
 * Stores values in a private SharedPreferences file. String and Set<String> values pass through a
 * shared cipher that applies AES and then Base64; numbers and booleans are stored as they are. put
 * picks the editor method by runtime type and removes the key on null. get reads the raw map and
 * decrypts strings and string sets on the way out. contains and getAll work on the stored form, so
 * getAll returns encrypted text.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class EncryptedPrefs implements PrefsStore {
    private SharedPreferences prefs;
    /**
     * One cipher instance serves every EncryptedPrefs object; encrypt and decrypt lock on it
     * around each use.
     */
    private static final Base64Cipher crypto = new Base64Cipher(new AesCipher());

    EncryptedPrefs(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String encrypt(String text) {
        if (text != null && text.length() != 0) {
            synchronized (crypto) {
                byte[] buffer = crypto.encrypt(text.getBytes());
                // Base64 output is ASCII, so building the String with the default charset keeps
                // the stored text exact.
                return buffer != null ? new String(buffer) : null;
            }
        }
        // Null and empty strings are stored and returned unchanged; an empty value is saved as an
        // empty string, not encrypted.
        return text;
    }

    public String decrypt(String text) {
        if (text != null && text.length() != 0) {
            synchronized (crypto) {
                byte[] buffer = crypto.decrypt(text.getBytes());
                return buffer != null ? new String(buffer) : null;
            }
        }
        return text;
    }

    private Set<String> encryptSet(Set<String> set) {
        if (set != null && set.size() != 0) {
            Set<String> newSet = new HashSet<>(set.size());
            for (String s : set) {
                // Each element is encrypted on its own, so the stored set holds one ciphertext per
                // element.
                newSet.add(encrypt(s));
            }
            return newSet;
        }
        return set;
    }

    private Set<String> decryptSet(Set<String> set) {
        if (set != null && set.size() != 0) {
            Set<String> newSet = new HashSet<>(set.size());
            for (String s : set) {
                newSet.add(decrypt(s));
            }
            return newSet;
        }
        return set;
    }

    @Override
    public <T> T get(String key, T defValue) {
        Map<String, ?> source = prefs.getAll();
        // Reading from the full map lets the stored type, not defValue's type, decide how the
        // value is decoded.
        Object value = source.get(key);
        if (value == null) {
            return defValue;
        }
        if (value instanceof String) {
            return (T) decrypt((String) value);
        }
        if (value instanceof Set) {
            return (T) decryptSet((Set<String>) value);
        }
        // Numbers and booleans come back without decryption. The unchecked cast to T fails only
        // where the caller uses the result as another type.
        return (T) value;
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
            editor.putStringSet(key, encryptSet((Set<String>) value));
        } else if (value instanceof String) {
            // A value of any other type matches no branch, and apply then commits an empty edit.
            editor.putString(key, encrypt((String) value));
        }
        editor.apply();
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    @Override
    public void clear() {
        // commit writes synchronously, unlike the apply used by put and remove.
        prefs.edit().clear().commit();
    }

    @Override
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }
}
