package com.tencent.ad.landing;

public interface LandingViewListener {
    /**
     * Landing View已添加到当前Activity
     */
    void onLandingViewPresented();

    /**
     * Landing View开始关闭
     */
    void onLandingViewClosing();
    
    /**
     * Landing View被用户关闭
     */
    void onLandingViewClosed();
}
