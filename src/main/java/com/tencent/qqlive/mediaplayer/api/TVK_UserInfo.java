package com.tencent.qqlive.mediaplayer.api;

import java.util.Map;

/**
 * The viewer as the player SDK sees it: login cookie, uin and the HTTP headers for the CDN.
 */
public class TVK_UserInfo {

    public enum LOGINTYPE {
        LOGIN_QQ, LOGIN_WX
    }

    private String uin = "";
    private String loginCookie = "";
    private boolean vip;
    private Map<String, String> cdnHttpHeader;
    private String vuserId = "";
    private String wxOpenId = "";
    private LOGINTYPE loginType;
    private String openId = "";
    private String accessToken = "";
    private String oauthConsumeKey = "";
    private String pf = "";

    public String getUin() {
        return uin;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public boolean isVip() {
        return vip;
    }

    public Map<String, String> getCdnHttpHeader() {
        return cdnHttpHeader;
    }

    public void setCdnHttpHeader(Map<String, String> cdnHttpHeader) {
        this.cdnHttpHeader = cdnHttpHeader;
    }

    public String getVuserId() {
        return vuserId;
    }

    public String getWx_openID() {
        return wxOpenId;
    }

    /**
     * How the viewer signed in; null when not signed in.
     */
    public LOGINTYPE getLogintype() {
        return loginType;
    }

    /** The open-platform sign-in (openid, access token, consumer key, pf); empty without one. */
    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOauthConsumeKey() {
        return oauthConsumeKey;
    }

    public String getPf() {
        return pf;
    }
}
