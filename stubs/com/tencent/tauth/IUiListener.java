// Stand-in for the QQ Connect SDK (com.tencent.tauth), a sign-in/share SDK that talks to the QQ app: the answer listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
