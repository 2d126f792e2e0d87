// Stand-in for the QQ Connect SDK's result listener (com.tencent.tauth.IUiListener): only the members the app uses.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
