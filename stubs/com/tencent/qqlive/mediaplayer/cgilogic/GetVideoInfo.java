// Stand-in for the player SDK's video-info client (GetVideoInfo), which asks the remote
// video-info server (vinfo CGI, through the P2P download proxy and its signed ckey) for the play
// URL of a vid. That server can't be had: this stand-in answers every request with "no video
// info" (10006, the code GetVideoInfoWrapper gives for an empty answer), on the main looper, as
// the server's answer would arrive.
package com.tencent.qqlive.mediaplayer.cgilogic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

public class GetVideoInfo {

    private IGetVideoInfoListener mListener;

    public void setOnGetUrlListener(IGetVideoInfoListener listener) {
        mListener = listener;
    }

    public void getPlayUrl(Context context, TVK_UserInfo userInfo, final TVK_PlayerVideoInfo videoInfo, String definition, int format) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetUrlFailed(10006, 0, 0, videoInfo.getVid());
                }
            }
        });
    }
}
