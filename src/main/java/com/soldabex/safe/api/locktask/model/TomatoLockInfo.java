/*
 * Holds one tomato-lock setting and can turn itself into JSON through JsonCreator. equals and
 * hashCode cover all five fields, including id and title, so two settings with the same timings
 * but different titles are unequal. Because QuickLockInfo.equals compares its tomatoLockInfo with
 * Objects.equals, this also decides whether two quick locks match.
 */
package com.soldabex.safe.api.locktask.model;

import java.io.Serializable;
import java.util.Objects;

import unnamed.JsonCreator;

/**
 * 番茄锁设置: 每个番茄的锁屏时长与休息时长(毫秒), 番茄个数和标题。
 */
public class TomatoLockInfo implements Serializable {
    private String id;
    private long duration;
    private long restDuration;
    private int repeatTimes;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getRestDuration() {
        return restDuration;
    }

    public void setRestDuration(long restDuration) {
        this.restDuration = restDuration;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String toJson() {
        // Serialization goes through whatever JsonCreator.get() returns, so the output follows
        // that serializer's settings.
        return JsonCreator.get().toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TomatoLockInfo that = (TomatoLockInfo) o;
        // Compares the same five fields that hashCode hashes. A null id or title on both sides
        // counts as equal.
        return duration == that.duration
                && restDuration == that.restDuration
                && repeatTimes == that.repeatTimes
                && Objects.equals(id, that.id)
                && Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, duration, restDuration, repeatTimes, title);
    }
}
