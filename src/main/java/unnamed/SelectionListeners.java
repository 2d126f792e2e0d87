/*
 * Fills an hour wheel with "00" to "23" and a minute wheel with "00" to "59". Whenever either
 * wheel settles, it reports the value the two positions stand for: a duration for
 * bindDurationWheels, or today's clock time for bindWheels. Both share bind(), and they differ
 * only in the hour label and the callback they pass.
 */
package unnamed;

import android.content.Context;

import com.soldabex.safe.ui.wheelview.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 时、分两个滚轮的绑定: 滚轮下标即小时数(0-23)和分钟数(0-59), 任一滚轮选定后回调所选的值。
 */
public class SelectionListeners {

    /**
     * 选中的时长(毫秒)
     */
    public interface DuringListener {
        void selectedDuring(long duration);
    }

    /**
     * 选中的时间: 今天该时分的时间戳
     */
    public interface TimeListener {
        void selectedTime(long time);
    }

    public static void bindDurationWheels(WheelView hourWheel, WheelView minuteWheel, Context context, DuringListener listener) {
        // Each position equals its number. For example, hour 1 and minute 30 give 3600000 +
        // 1800000 = 5400000 ms.
        bind(hourWheel, minuteWheel, "小时", () -> listener.selectedDuring(
                TimeUnit.HOURS.toMillis(hourWheel.getCurrentItem()) + TimeUnit.MINUTES.toMillis(minuteWheel.getCurrentItem())));
    }

    public static void bindWheels(WheelView hourWheel, WheelView minuteWheel, Context context, TimeListener listener) {
        bind(hourWheel, minuteWheel, "时", () -> {
            // Starts from now so the date stays today, then clears seconds and milliseconds. For
            // example, 07:05 gives today at 07:05:00.000 local time, even if that time has already
            // passed.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
            calendar.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            listener.selectedTime(calendar.getTimeInMillis());
        });
    }

    private static void bind(WheelView hourWheel, WheelView minuteWheel, String hourLabel, Runnable onSelected) {
        hourWheel.setItems(numbers(24));
        hourWheel.setLabel(hourLabel);
        minuteWheel.setItems(numbers(60));
        minuteWheel.setLabel("分");
        // Both listeners ignore the index and read both wheels' current items, so a change on
        // either wheel reports the full pair.
        hourWheel.setOnItemSelectedListener(index -> onSelected.run());
        minuteWheel.setOnItemSelectedListener(index -> onSelected.run());
    }

    private static List<String> numbers(int count) {
        List<String> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Zero-pads to two digits, so index 5 shows "05".
            list.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return list;
    }
}
