/*
 * Holds one sign-in record, which is read-only once Gson fills its @Expose fields. Its id is also
 * passed back as the last id when loading the next page.
 */
package unnamed;

import com.google.gson.annotations.Expose;

/**
 * 签到广场的一条打卡记录
 */
public class SignInRecord {

    /**
     * 记录id，加载更多时作为最后一条的id
     */
    @Expose
    private long id;

    /**
     * 头像：文件id或者地址
     */
    @Expose
    private String portrait;

    /**
     * Taken as sent. Like every String field here, it stays null when the JSON omits it.
     */
    @Expose
    private String nickName;

    /**
     * 打卡感言
     */
    @Expose
    private String remark;

    /**
     * 打卡时间
     */
    @Expose
    private long insertTime;

    /**
     * 锁屏次数
     */
    @Expose
    private long recordNumber;

    /**
     * 锁屏时长，毫秒
     */
    @Expose
    private long duration;

    public long getId() {
        return id;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }

    public long getInsertTime() {
        // Like every numeric field here, it stays 0 when the JSON omits it.
        return insertTime;
    }

    public long getRecordNumber() {
        return recordNumber;
    }

    public long getDuration() {
        return duration;
    }
}
