/*
 * Holds one weekday and whether it is selected in the timed lock editor; the day is fixed at
 * construction while the selection can change.
 */
package unnamed;

/**
 * 定时锁编辑页中的一个星期条目: 星期几(Calendar.DAY_OF_WEEK)和是否选中。
 */
public class DayItemView {
    /**
     * 以Calendar.DAY_OF_WEEK - 1为下标, 周日在前
     */
    public static final String[] WeekStr = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Uses Calendar.DAY_OF_WEEK numbering, Sunday being 1, so WeekStr[dayOfWeek - 1] gives its
     * label.
     */
    private final int dayOfWeek;
    private boolean selected;

    public DayItemView(int dayOfWeek, boolean selected) {
        this.dayOfWeek = dayOfWeek;
        this.selected = selected;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
