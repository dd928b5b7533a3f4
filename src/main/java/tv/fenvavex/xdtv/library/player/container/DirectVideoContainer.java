/*
 * Plays a VideoDetail by handing its url straight to the controller, without the stop, cover or
 * report session steps. hasTxVid returns false, so no tx vid route exists. In mode 2 it also sets
 * axis 2, mutes and loops.
 */
package tv.fenvavex.xdtv.library.player.container;

import android.content.Context;

import tv.fenvavex.xdtv.data.net.model.VideoDetail;

/**
 * 单一播放视频起来
 */

public class DirectVideoContainer extends VideoContainer<VideoDetail> {
    public DirectVideoContainer(Context context, int mode) {
        super(context, mode);
    }

    @Override
    public void startPlay(long seconds) {
        if (videoPlayManager == null || mItem == null || videoPlayManager.getController() == null || videoPlayManager == null) {
            return;
        }

        String url = mItem.getUrl();
        videoPlayManager.getController().playWithUrl(url);
        if (mode == 2) {
            videoPlayManager.getController().setXYaxis(2);
            videoPlayManager.setMuted(true);
            videoPlayManager.setLoopBack(true);
        }
    }

    @Override
    protected boolean hasTxVid() {
        return false;
    }
}
