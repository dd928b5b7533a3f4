package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.player.self.IPlayerBaseCallBack;
import com.tencent.qqlive.mediaplayer.player.self.SelfNewMediaPlayerAdapter;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * Makes the player cores that play beside the main video (the ad players).
 */
public class PlayerBaseFactory {

    /** The self-developed player core over the native player. */
    public static IPlayerBase CreateSelfDevelopedMediaPlayer(Context context, IPlayerBaseCallBack callBack,
                                                            IVideoViewBase view) throws Exception {
        return new SelfNewMediaPlayerAdapter(context, callBack, view);
    }

    /**
     * The adapter over Android's MediaPlayer is not in the sources; a caller asking for it gets
     * the failure it handles when a player can't be made.
     */
    public static IPlayerBase CreateSystemMediaPlayer(Context context, IPlayerBaseCallBack callBack,
                                                      IVideoViewBase view) throws Exception {
        throw new Exception("system player not available");
    }
}
