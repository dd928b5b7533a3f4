// Stand-in for the player SDK's live-info client (LiveGetInfo_V5), which asks the remote live
// video-info server for a live stream's play info. That server can't be had: plain stand-in,
// called members only; a preload asks nothing and keeps nothing.
package com.tencent.qqlive.mediaplayer.live;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

public class LiveGetInfo_V5 {

    public static LiveGetInfo_V5 create(Context context) {
        return new LiveGetInfo_V5();
    }

    public void preloadLiveInfo(TVK_UserInfo userInfo, String progId, String definition, int format, boolean isDrm, Object listener) {
    }
}
