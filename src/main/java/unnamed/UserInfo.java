package unnamed;

/**
 * The signed-in user, parsed by Gson and stored as JSON in UserSettings. A new instance has id -1,
 * which means logged out.
 */
public class UserInfo {

    private long id = -1;
    private String token;
    private String nickName;
    private String portrait;
    /**
     * 0 is female, any other value male.
     */
    private int sex;
    private String remark;
    private String wechatOpenid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getSex() {
        return sex;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWechatOpenid() {
        return wechatOpenid;
    }

    public void setWechatOpenid(String wechatOpenid) {
        this.wechatOpenid = wechatOpenid;
    }
}
