// Stand-in for the QQ Connect SDK's user-info request (com.tencent.connect.UserInfo). The QQ server
// cannot be reached from here, so a request reports an error to its listener.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(-7, "no valid QQ login", "no valid QQ login"));
            return;
        }
        listener.onError(new UiError(-6, "QQ server not reachable", "QQ server not reachable"));
    }
}
