package unnamed;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneUtils {
    /**
     * 中国大陆手机号：1开头的11位数字
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * True when the text has more than minLength characters, e.g. a verification code longer than 3.
     */
    public static boolean isLengthMatch(String text, int minLength) {
        return text != null && text.trim().length() > minLength;
    }
}
