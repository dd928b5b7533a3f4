/*
 * Plays a VideoDetail behind a bordered cover. startPlay stops current playback, shows the item's
 * thumbnail and records its vid. It then opens the tx vid or plays the url, seeking to seekSeconds
 * in both cases, and turns on looping and the inner controller.
 */
package tv.fenvavex.xdtv.library.player.container;

import android.content.Context;
import android.text.TextUtils;

import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.library.p.cover.BorderedCoverView;
import tv.fenvavex.xdtv.library.util.LogWrapper;

public class VideoDetailContainer extends VideoContainer<VideoDetail> {
    public VideoDetailContainer(Context context, int mode) {
        super(context, mode);
    }

    @Override
    public void startPlay(long seekSeconds) {
        if (videoPlayManager == null || mItem == null || videoPlayManager.getController() == null || videoPlayManager == null) {
            return;
        }

        videoPlayManager.stop();

        String url = mItem.getUrl();
        String thumb = mItem.getThumb();
        BorderedCoverView plainCoverView = new BorderedCoverView(mContext);

        this.maoBinVid = mItem.getVid();

        videoPlayManager.getController().setCover(plainCoverView);
        videoPlayManager.getController().setCoverContent(thumb);
        LogWrapper.debug("BaseTvkContainer", "startPlay play by vid = " + hasTxVid());

        // With a tx vid the player is opened with the item and play gets an empty url. Otherwise
        // the report session is set from the item before play gets its url.
        if (hasTxVid()) {
            videoPlayManager.openVideo(mItem.getTxVid(), mItem);
            videoPlayManager.getController().play("", seekSeconds);
        } else {
            videoPlayManager.setReportSession(mItem);
            videoPlayManager.getController().play(url, seekSeconds);
        }
        videoPlayManager.setLoopBack(true); // 循环播放
        videoPlayManager.getController().showInnerController();
        // Mode 1 sets axis 0 here, whereas the card container checks mode 0 and sets axis 2.
        if (mode == 1) {
            videoPlayManager.getController().setXYaxis(0);
        }
    }

    @Override
    protected boolean hasTxVid() {
        return mItem != null && !TextUtils.isEmpty(mItem.getTxVid());
    }
}
