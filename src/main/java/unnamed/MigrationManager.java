/*
 * Keeps a process-wide list of MigrationListeners. On a version upgrade it calls onUpgrade on each
 * listener whose config equals the upgraded database's config, in registration order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class MigrationManager {
    private static MigrationManager instance = new MigrationManager();
    private List<MigrationListener> listeners;

    private MigrationManager() {
        listeners = new ArrayList<>();
    }

    public static MigrationManager getInstance() {
        return instance;
    }

    /**
     * There is no duplicate check, so a listener added twice runs twice.
     */
    public void addListener(MigrationListener listener) {
        listeners.add(listener);
    }

    public void dispatchUpgrade(DatabaseAccess database, DatabaseConfig config, int oldVersion, int newVersion) {
        int size = listeners.size();
        // The loop runs over a snapshot array, so listeners added during dispatch are not called
        // in this pass.
        MigrationListener[] result = new MigrationListener[size];
        listeners.toArray(result);
        for (MigrationListener listener : result) {
            // Matching uses the upgraded config's equals, so a NamedSpec listener matches any spec
            // with the same name.
            if (config.equals(listener.getConfig()))
                listener.onUpgrade(database, oldVersion, newVersion);
        }

    }
}
