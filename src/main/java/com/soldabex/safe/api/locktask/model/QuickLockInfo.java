/*
 * Value object for one quick-lock entry; apart from equals and hashCode, its members only
 * construct, get or set fields. Two entries match only when name, duration, trigger time and
 * tomato settings all match, and the tomato settings are checked through TomatoLockInfo's own
 * equals.
 */
package com.soldabex.safe.api.locktask.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 快捷锁: 类型名称与锁屏时长(毫秒), 番茄锁另带番茄设置。以Gson保存在设置中, 编辑时按值比较找回列表中的条目,
 * 所以equals/hashCode比较各个保存的字段(selected只是列表中的选中状态, 不参与比较)。
 */
public class QuickLockInfo implements Serializable {
    private String typename;
    //锁屏时长
    private long hourset;
    /**
     * Has a setter but no getter here, yet it takes part in equals and hashCode, so two entries
     * with the same name and duration but different trigger times are unequal.
     */
    private long triggerTimestamp;
    private TomatoLockInfo tomatoLockInfo;
    private boolean selected;

    /**
     * With this constructor hourset stays 0 until setHourset is called.
     */
    public QuickLockInfo(String typename) {
        this.typename = typename;
    }

    public QuickLockInfo(String typename, long hourset) {
        this.typename = typename;
        this.hourset = hourset;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public long getHourset() {
        return hourset;
    }

    public void setHourset(long hourset) {
        this.hourset = hourset;
    }

    public void setTriggerTimestamp(long triggerTimestamp) {
        this.triggerTimestamp = triggerTimestamp;
    }

    public TomatoLockInfo getTomatoLockInfo() {
        return tomatoLockInfo;
    }

    public void setTomatoLockInfo(TomatoLockInfo tomatoLockInfo) {
        this.tomatoLockInfo = tomatoLockInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QuickLockInfo that = (QuickLockInfo) o;
        // The longs are compared with == and the references with Objects.equals, so a null
        // typename or tomatoLockInfo on both sides counts as equal.
        return hourset == that.hourset
                && triggerTimestamp == that.triggerTimestamp
                && Objects.equals(typename, that.typename)
                && Objects.equals(tomatoLockInfo, that.tomatoLockInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares. Changing any of them while the object
        // is a HashSet member or HashMap key would make it unreachable there.
        return Objects.hash(typename, hourset, triggerTimestamp, tomatoLockInfo);
    }
}
