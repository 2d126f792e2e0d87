/*
 * Public entry point that forwards to DatabaseManager.getDatabase, which caches one instance per
 * config.
 */
package unnamed;

public class DatabaseProvider {
    public static DatabaseAccess getDatabase(DatabaseConfig info) {
        return DatabaseManager.getDatabase(info);
    }
}
