package com.tencent.qqlive.mediaplayer.cgilogic;

import android.content.Context;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.utils.ErrorCodeUtil;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.logic.GetVideoInfoWrapper;
import com.tencent.qqlive.mediaplayer.logic.IGetVideoVinfo;
import com.tencent.qqlive.mediaplayer.logic.PlayerUtils;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import java.util.HashMap;

/**
 * The SDK's video-info request for one vid: it starts the vid's play on the download proxy's play
 * manager (which asks the video-info server) with a GetVideoInfoWrapper as the play's listener; the
 * VideoInfo the wrapper makes of the answer gives the play URL (onGetUrl), an error the failure
 * (onGetUrlFailed); stop ends the play on the proxy. A play the proxy does not start (it throws, e.g. when playing is not
 * authorised, or gives no play id) fails with the error code of what it threw, or 10006 (no
 * video info).
 */
public class GetVideoInfo implements IGetVideoVinfo {

    private static final String TAG = "MediaPlayerMgr";

    private IGetVideoInfoListener mListener;
    private int mPlayId = -1;

    public void setOnGetUrlListener(IGetVideoInfoListener listener) {
        mListener = listener;
    }

    public void getPlayUrl(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition, int format) {
        PlayerUtils.dealHevcLv(videoInfo, definition, false);
        PlayerUtils.dealRequestParams(videoInfo, 1);
        int playId = -1;
        int errCode = 10006;
        try {
            IPlayManager playManager = FactoryManager.getPlayManager();
            if (userInfo != null && userInfo.getLoginCookie() != null) {
                playManager.setCookie(userInfo.getLoginCookie());
            }
            playId = playManager.startOnlineOrOfflinePlay(context, format, videoInfo.getVid(), videoInfo.getVid(), definition,
                    videoInfo.isNeedCharge(), false, 0, new GetVideoInfoWrapper(this), new HashMap<String, String>(),
                    videoInfo.getExtraRequestParamsMap());
        } catch (Throwable e) {
            QLogUtil.printTag("GetVideoInfo.java", 0, 10, TAG, "startPlay failed, vid: " + videoInfo.getVid() + ", " + e);
            errCode = ErrorCodeUtil.getErrCodeByThrowable(e);
        }
        if (playId < 0) {
            onPlayInfoErrorPlayer(playId, errCode, videoInfo.getVid());
        } else {
            mPlayId = playId;
        }
    }

    /**
     * Stops the play this request started on the proxy, if any.
     */
    public void stop() {
        if (mPlayId >= 0) {
            try {
                FactoryManager.getPlayManager().stopPlay(mPlayId);
            } catch (Throwable e) {
                QLogUtil.e(TAG, e);
            }
            mPlayId = -1;
        }
    }

    @Override
    public void onPlayInfoDataPlayer(int playId, VideoInfo videoInfo) {
        if (mListener != null) {
            mListener.onGetUrl(0, videoInfo.getPlayUrl(), videoInfo);
        }
    }

    @Override
    public void onPlayInfoErrorPlayer(int playId, int errCode, Object info) {
        if (mListener != null) {
            mListener.onGetUrlFailed(errCode, 0, 0, info);
        }
    }

    @Override
    public void onPlayProgress(long currentPosition, long totalPosition) {
    }

    @Override
    public long getPlayerBufferLength() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public int getCurrentPlayClipNo() {
        return 0;
    }

    @Override
    public long getAdvRemainTime() {
        return 0;
    }

    @Override
    public void onCurrentPlayClipDownLoadFinish(int playId, int clipNo) {
    }

    @Override
    public void onCurrentPlayClipConnectFailed(int playId) {
    }

    @Override
    public void onCurrentPlayClipConnectSuccess(int playId) {
    }

    @Override
    public void onPlayError(int playId, int errCode, String extraInfo) {
        onPlayInfoErrorPlayer(playId, errCode, extraInfo);
    }

    @Override
    public void onCurrentVideoAllDownloadFinish(int errorCode) {
    }

    @Override
    public void onLoopVideoStartPlay(String playFormat) {
    }

    @Override
    public void onLoopAdvStartPlay(String playFormat) {
    }

    @Override
    public void onPlayByUrlError(String errorCode, String errorMessage) {
    }

    @Override
    public void onPlayRequestError(String vid, int errCode) {
        onPlayInfoErrorPlayer(-1, errCode, vid);
    }

    @Override
    public String getPlayInfo(int playId) {
        return null;
    }

    @Override
    public Object onPlayCallback(int eventId, Object param1, Object param2, Object param3) {
        return null;
    }
}
