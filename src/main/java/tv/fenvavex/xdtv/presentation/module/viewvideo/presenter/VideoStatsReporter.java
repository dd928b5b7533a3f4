package tv.fenvavex.xdtv.presentation.module.viewvideo.presenter;

import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.video.VideoCommentUseCase;

/**
 * Records the visits of the video screen on the server (video/visit), as the card lists do after
 * 5 s of play.
 */
public class VideoStatsReporter {

    /**
     * Result of an action on a video (MorePresenter): 2 reported, 3 removed from the home feed,
     * 4 deleted; finishActivity tells whether the video screen is to close.
     */
    public interface ActionListener {
        void onAction(int action, boolean finishActivity);

        void onError(int action);
    }

    /**
     * Sends a visit of the video when visit is true.
     */
    public void report(VideoDetail detail, boolean visit) {
        if (visit && detail != null) {
            new VideoCommentUseCase().execute(new ErrorToastSubscriber<>(), detail.getVid());
        }
    }
}
