/*
 * Plays a StockVideo behind a bordered cover. startPlay stops current playback, shows the item's
 * thumbnail and records its vid. It then plays either by tx vid or by url, using playWithUrl,
 * which is given only a url. Looping and the inner controller are enabled for both routes.
 */
package tv.fenvavex.xdtv.library.player.container;

import android.content.Context;
import android.text.TextUtils;

import tv.fenvavex.xdtv.data.net.model.StockVideo;
import tv.fenvavex.xdtv.library.p.cover.BorderedCoverView;
import tv.fenvavex.xdtv.library.util.LogWrapper;

public class StockVideoContainer extends VideoContainer<StockVideo> {
    public StockVideoContainer(Context context, int mode) {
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


        // The tx vid route opens the player with the item and passes an empty url. The url route
        // first sets the report session from the item.
        if (hasTxVid()) {
            videoPlayManager.openVideo(mItem.getTxVid(), mItem);
            videoPlayManager.getController().playWithUrl("");
        } else {
            videoPlayManager.setReportSession(mItem);
            videoPlayManager.getController().playWithUrl(url);
        }
        videoPlayManager.setLoopBack(true); // 循环播放
        videoPlayManager.getController().showInnerController();
        // Mode 1 sets axis 0; other modes leave the axis untouched here.
        if (mode == 1) {
            videoPlayManager.getController().setXYaxis(0);
        }
    }

    @Override
    protected boolean hasTxVid() {
        return mItem != null && !TextUtils.isEmpty(mItem.getTxVid());
    }
}
