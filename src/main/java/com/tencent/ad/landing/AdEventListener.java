package com.tencent.ad.landing;

import com.tencent.ads.data.AdCuePoint;
import com.tencent.ads.data.VideoFile;

import java.util.List;

/**
 * What the ad view and ad fetch report to the player that shows the ads: the ads received or the failure,
 * the user's clicks on the ad overlay, the landing page, playback changes, and what the ad side asks back.
 */
public interface AdEventListener {
    void onReceiveAd(VideoFile[] videoFiles, int errorCode);

    void onFailed(AdError error);

    void onReceiveAdSelector(int blocks);

    void onGetTickerInfoList(List<AdCuePoint> list);

    void onIvbDestoryed();

    void onSkipAdClicked();

    void onReturnClicked();

    void onFullScreenClicked();

    void onWarnerTipClick();

    void onForceSkipAd(boolean istaiping);

    void onLandingViewWillPresent();

    void onLandingViewPresented();

    void onLandingViewClosed();

    void onPauseApplied();

    void onResumeApplied();

    void onSeekAd(int msec);

    void onVolumnChange(float volumnRatio);

    Object onCustomCommand(String strKey, Object strInfo);

    int getDevice();

    int reportPlayPosition();
}
