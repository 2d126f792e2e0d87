// Stand-in for the QQ Connect SDK's token holder (com.tencent.connect.auth.QQToken): the app id, open id
// and access token that Tencent sets.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;
    private long expireTimeInSecond;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        try {
            this.expireTimeInSecond = System.currentTimeMillis() / 1000 + Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            this.expireTimeInSecond = 0;
        }
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() / 1000 < expireTimeInSecond;
    }
}
