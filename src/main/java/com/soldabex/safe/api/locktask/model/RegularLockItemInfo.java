/*
 * Describes one scheduled lock rule and reports whether it applies today. The start and end times
 * are kept as text, and the repeat days as an array of Calendar.DAY_OF_WEEK values.
 * isTodayInRecycle reads the device calendar at call time, so its answer can change once the local
 * day rolls over.
 */
package com.soldabex.safe.api.locktask.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 定时锁规则: 开始、结束时间("HH:mm"), 重复的星期(Calendar.DAY_OF_WEEK, 1为周日), 是否跨天, 是否激活。
 * 新规则默认激活。随Intent传给编辑页面。
 */
public class RegularLockItemInfo implements Serializable {
    private String regularLockId;
    private String startTime;
    private String endTime;
    /**
     * May be null, and isTodayInRecycle then treats the rule as repeating on no day. Duplicate
     * values do no harm because the search stops at the first match.
     */
    private int[] recycleDayOfWeek;
    private boolean ifCrossDay;
    private boolean ifActivate = true;
    private long modifyTime;

    public String getRegularLockId() {
        return regularLockId;
    }

    public void setRegularLockId(String regularLockId) {
        this.regularLockId = regularLockId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int[] getRecycleDayOfWeek() {
        return recycleDayOfWeek;
    }

    public void setRecycleDayOfWeek(int[] recycleDayOfWeek) {
        this.recycleDayOfWeek = recycleDayOfWeek;
    }

    public boolean isIfCrossDay() {
        return ifCrossDay;
    }

    public void setIfCrossDay(boolean ifCrossDay) {
        this.ifCrossDay = ifCrossDay;
    }

    public boolean isIfActivate() {
        return ifActivate;
    }

    public void setIfActivate(boolean ifActivate) {
        this.ifActivate = ifActivate;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * 今天是否在重复的星期中
     */
    public boolean isTodayInRecycle() {
        if (recycleDayOfWeek == null) {
            return false;
        }
        // Calendar.getInstance uses the default time zone, so today is the device's local day. For
        // example, on a Monday this is 2 (Calendar.MONDAY), which matches an array such as {2, 4,
        // 6}.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (int day : recycleDayOfWeek) {
            if (day == today) {
                return true;
            }
        }
        return false;
    }
}
