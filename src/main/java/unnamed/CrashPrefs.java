/*
 * Keeps crash bookkeeping in one Preferences file: the last crash time, a marker for each crash
 * message under an MD5-based key, and each crash record as JSON under item_ plus its date.
 * getAllItems rebuilds records from every item_ entry. It also deletes entries whose JSON fails to
 * parse or whose log file no longer exists, so reading also prunes storage.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.CrashReportWriter.CrashRecord;

class CrashPrefs {
    /**
     * getInstance with a plain name returns a cached instance, which PrefsProxy backs with the
     * unencrypted store.
     */
    private static final Preferences prefs = Preferences.getInstance("app_crash_preferences");

    public static long getLastCrashTime() {
        return prefs.getLong("app_crash_last_time", 0);
    }

    public static void setLastCrashTime(long timestamp) {
        prefs.putLong("app_crash_last_time", timestamp);
    }

    public static boolean hasRecord(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            // Hashing gives a fixed-length key for a message of any length; hasRecord and
            // markRecord must build the key the same way to agree.
            key = "record_" + HashUtils.md5(key.getBytes());
            return prefs.getBoolean(key, false);
        }
    }

    public static void markRecord(String key) {
        if (!TextUtils.isEmpty(key)) {
            key = "record_" + HashUtils.md5(key.getBytes());
            prefs.putBoolean(key, true);
        }
    }

    public static void saveItem(CrashRecord crash) {
        // The key is the date in milliseconds, so saving an existing record replaces its entry and
        // two records with the same date overwrite each other.
        prefs.putString("item_" + crash.getDate(), crash.toJsonString());
    }

    public static void removeItem(CrashRecord crash) {
        prefs.remove("item_" + crash.getDate());
    }

    public static List<CrashRecord> getAllItems() {
        Map<String, ?> map = prefs.getAll();
        if (map == null || map.size() == 0) {
            // An empty preference file gives an empty, modifiable list, which CrashNotifier can
            // remove entries from.
            return new ArrayList<>();
        } else {
            List<CrashRecord> list = new ArrayList<>();
            for (String key : map.keySet()) {
                if (!key.startsWith("item_")) {
                    continue;
                }

                try {
                    // Any failure while reading or parsing an entry lands in the catch and removes
                    // the entry, so it is discarded rather than retried.
                    CrashRecord record = CrashRecord.fromJson(prefs.getString(key, ""));
                    // A record whose log file is gone is removed from storage as well as left out
                    // of the list.
                    if (new File(record.getFilePath()).exists()) {
                        list.add(record);
                    } else {
                        prefs.remove(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    prefs.remove(key);
                }
            }

            return list;
        }
    }
}
