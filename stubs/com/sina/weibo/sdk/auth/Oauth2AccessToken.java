// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), a sign-in/share SDK that talks to the Weibo app: the
// access token a sign-in answers with.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String token;
    private final String uid;

    public Oauth2AccessToken(String token, String uid) {
        this.token = token;
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public boolean isSessionValid() {
        return token != null && token.length() > 0;
    }
}
