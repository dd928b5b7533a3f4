/*
 * Plays a CardItemModel in the shared container. startPlay stops current playback, installs a new
 * plain cover showing the item's thumbnail and records the item's vid. It then plays either
 * through the tx vid or through the item's url, seeking to seekSeconds either way. Looping and the
 * inner controller are turned on for both routes.
 */
package tv.fenvavex.xdtv.library.player.container;

import android.content.Context;
import android.text.TextUtils;

import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.library.p.cover.PlainCoverView;
import tv.fenvavex.xdtv.library.util.LogWrapper;

public class CardItemContainer extends VideoContainer<CardItemModel> {
    public CardItemContainer(Context context, int mode) {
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
        PlainCoverView plainCoverView = new PlainCoverView(mContext);

        this.maoBinVid = mItem.getVid();

        videoPlayManager.getController().setCover(plainCoverView);
        videoPlayManager.getController().setCoverContent(thumb);
        LogWrapper.debug("BaseTvkContainer", "startPlay play by vid = " + hasTxVid());


        // With a tx vid the player is opened with the item and play gets an empty url, so the url
        // is not used. Otherwise the report session is set from the item before its url is played.
        if (hasTxVid()) {
            videoPlayManager.openVideo(mItem.getTxVid(), mItem);
            videoPlayManager.getController().play("", seekSeconds);
        } else {
            videoPlayManager.setReportSession(mItem);
            videoPlayManager.getController().play(url, seekSeconds);
        }
        videoPlayManager.setLoopBack(true); // 循环播放
        videoPlayManager.getController().showInnerController();
        // Only mode 0 changes the axis here, to 2.
        if (mode == 0) {
            videoPlayManager.getController().setXYaxis(2);
        }
    }

    @Override
    protected boolean hasTxVid() {
        return mItem != null && !TextUtils.isEmpty(mItem.getTxVid());
    }
}
