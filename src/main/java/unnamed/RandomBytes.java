package unnamed;

import java.security.SecureRandom;

public class RandomBytes {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random string of letters and digits of the given length.
     */
    public static String nextString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Same as nextString; used where a random password is needed.
     */
    public static String generate(int length) {
        return nextString(length);
    }
}
