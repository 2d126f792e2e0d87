package unnamed;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时长的显示与解析
 */
public class TimeFormatUtil {
    private static final Pattern HOURS = Pattern.compile("(\\d+)小时");
    private static final Pattern MINUTES = Pattern.compile("(\\d+)分钟");

    /**
     * A countdown as HH:mm:ss; a negative time shows as 00:00:00.
     */
    public static String format(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A duration in whole minutes, e.g. 5400000 gives "1小时30分钟", 1500000 gives "25分钟".
     */
    public static String formatDuration(long millis) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(Math.max(0, millis));
        long hours = minutes / 60;
        if (hours > 0) {
            return minutes % 60 > 0 ? hours + "小时" + minutes % 60 + "分钟" : hours + "小时";
        }
        return minutes + "分钟";
    }

    /**
     * The milliseconds of a text made by formatDuration.
     */
    public static long parseDuration(String text) {
        int[] parts = toWheelIndices(text);
        return TimeUnit.HOURS.toMillis(parts[0]) + TimeUnit.MINUTES.toMillis(parts[1]);
    }

    /**
     * The hour and the minute of a text made by formatDuration, as wheel positions.
     */
    public static int[] toWheelIndices(String text) {
        return new int[]{find(HOURS, text), find(MINUTES, text)};
    }

    private static int find(Pattern pattern, String text) {
        Matcher m = pattern.matcher(text == null ? "" : text);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }
}
