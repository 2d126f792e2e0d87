package unnamed;

/**
 * Packages kept out of the app lists and of usage records: the system and vendor security
 * packages of SafeAppWhitelist.
 */
public class AppFilter {

    public static boolean isExcluded(String packageName) {
        return SafeAppWhitelist.contains(packageName);
    }
}
