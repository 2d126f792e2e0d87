/*
 * Holds one page of sign-in records plus the total count. Gson fills the @Expose fields, and there
 * are no setters.
 */
package unnamed;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 签到广场的一页数据
 */
public class SignInPage {

    /**
     * 记录总数
     */
    @Expose
    private long totalRecord;

    @Expose
    private List<SignInRecord> resultData;

    public long getTotalRecord() {
        return totalRecord;
    }

    /**
     * Null when the JSON has no resultData.
     */
    public List<SignInRecord> getResultData() {
        return resultData;
    }
}
