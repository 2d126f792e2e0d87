/*
 * Gives one cached DatabaseManager per database config and opens its SQLite file as the config
 * directs. getOrCreate looks the config up under instancesLock. On a miss it acquires the
 * database, dispatches upgrades when the version rises, releases, and only then caches the
 * instance. openDatabase tries a directory, then a file prepared from assets, then the app's
 * private database by name. After an OutOfMemoryError it sends a low-memory notice and retries.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class DatabaseManager extends SqliteDatabaseHelper {
    /**
     * Set by getOrCreate before the first acquire; every open path reads it.
     */
    private DatabaseConfig config;

    private DatabaseManager() {
    }

    @Override
    protected synchronized SQLiteDatabase openDatabase() {
        // One counter is shared by all recursive retries of this open, so the limit counts
        // attempts across them.
        AtomicInteger retryCount = new AtomicInteger(0);
        return openWithRetry(retryCount);
    }

    private SQLiteDatabase openWithRetry(AtomicInteger retryCount) {
        try {
            // A configured directory takes precedence over isPathBased; the app's private database
            // by name is used only when neither applies.
            if (config.hasDirectory()) return openInDirectory();
            if (config.isPathBased()) return openFromPath();
            Context context = AppContext.getContext();
            return context.openOrCreateDatabase(config.getName(), Context.MODE_PRIVATE, null);
        } catch (Throwable e) {
            if (e instanceof OutOfMemoryError) {
                // Counts 1 and 2 each send a low-memory notice and retry, and count 3 returns
                // null, so there are at most three attempts. Any other throwable is printed and
                // yields null at once.
                if (retryCount.addAndGet(1) == 3) return null;
                LowMemoryDispatcher.getInstance().notifyLowMemory();
                return openWithRetry(retryCount);
            }
            e.printStackTrace();
            return null;
        }
    }

    private SQLiteDatabase openFromPath() {
        AssetDatabaseCopier.copyFromAssets(config);
        File dbFile = AssetDatabaseCopier.getDatabaseFile(config);
        // Neither flag asks for creation, so a missing file makes openDatabase throw; the catch
        // above turns that into null.
        int mode = config.isReadOnly() ? SQLiteDatabase.OPEN_READONLY : SQLiteDatabase.OPEN_READWRITE;
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, mode);
    }

    private SQLiteDatabase openInDirectory() {
        File dir = new File(config.getDirectory());
        // Returns null when the directory is absent and mkdirs fails.
        if (!dir.exists() && !dir.mkdirs()) return null;
        File dbFile = new File(dir, config.getName());
        // On corruption the file is deleted, and acquire runs only if the delete
        // succeeded.
        return SQLiteDatabase.openOrCreateDatabase(dbFile.getPath(), null, db -> deleteCorruptFile(dbFile, db));
    }

    private void deleteCorruptFile(File dbFile, SQLiteDatabase db) {
        if (dbFile.delete()) acquire();
    }

    /**
     * Keyed by the config's equals and hashCode, so configs that compare equal share one instance;
     * NamedSpec, for example, compares by name.
     */
    private static final Map<DatabaseConfig, DatabaseManager> instances = new HashMap<>(5);
    private static final Object instancesLock = new Object();

    public static DatabaseAccess getDatabase(DatabaseConfig dbInfo) {
        return getOrCreate(dbInfo);
    }

    private static DatabaseManager getOrCreate(DatabaseConfig dbInfo) {
        synchronized (instancesLock) {
            DatabaseManager instance = instances.get(dbInfo);
            if (instance != null) return instance;
            instance = new DatabaseManager();
            instance.config = dbInfo;
            instance.acquire();
            // 只读数据库不检测版本
            if (!dbInfo.isReadOnly()) {
                int oldVersion = instance.database.getVersion();
                int newVersion = dbInfo.getVersion();
                if (newVersion > oldVersion) {
                    // SQLite stores version 0 for a newly created file, so listeners run only for
                    // real upgrades. For example, stored 2 with config 3 dispatches (2, 3) and
                    // then stamps 3. A config version that is lower or equal changes nothing.
                    if (oldVersion != 0) {
                        MigrationManager.getInstance().dispatchUpgrade(instance, dbInfo, oldVersion, newVersion);
                    }
                    instance.database.setVersion(newVersion);
                }
            }
            instance.release();
            // Cached only after the open and version handling finish, all under instancesLock.
            instances.put(dbInfo, instance);
            return instance;
        }
    }
}
