/*
 * Holds one whitelist row: a package name and a type that starts as 1.
 */
package unnamed;

public class AppWhitelistItem {
    public String packageName;
    public int type = 1;
}
