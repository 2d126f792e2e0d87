/*
 * Tests and combines integer bit flags with AND and OR.
 */
package unnamed;

public class BitFlags {

    public static boolean hasFlag(int mask, int flag) {
        return (mask & flag) == flag;
    }

    public static int to(int a, int b) {
        return a | b;
    }
}
