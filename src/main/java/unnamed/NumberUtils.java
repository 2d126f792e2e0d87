package unnamed;

import android.text.TextUtils;

public class NumberUtils {
    /**
     * True when the text is one or more decimal digits, e.g. a file id.
     */
    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
