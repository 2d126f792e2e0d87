/*
 * Describes which database DatabaseManager opens and how: name, version, location and read-only
 * mode.
 */
package unnamed;

public interface DatabaseConfig {
    String getName();

    int getVersion();

    boolean isPathBased();

    String getKey();

    String getAlias();

    boolean isReadOnly();

    boolean hasDirectory();

    String getDirectory();
}
