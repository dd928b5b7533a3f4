// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk): the sign-in answer listener.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
