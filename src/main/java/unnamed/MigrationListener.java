/*
 * Receives upgrade calls from MigrationManager for the database whose config equals getConfig.
 */
package unnamed;

public interface MigrationListener {
    DatabaseConfig getConfig();

    void onUpgrade(DatabaseAccess instance, int oldVersion, int newVersion);
}
