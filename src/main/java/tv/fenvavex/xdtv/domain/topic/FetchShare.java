/*
 * Fetches share data for a video from the ApiManager singleton. buildUseCaseObservable delegates
 * to fetchShare, which passes vid, source and type to getShare in that order.
 */
package tv.fenvavex.xdtv.domain.topic;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.ShareModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchShare extends UseCase<ShareModel, FetchShare.ShareParams> {

    public static class ShareParams {
        public ShareParams(String vid, String source, String type) {
            this.vid = vid;
            this.source = source;
            this.type = type;
        }

        /**
         * Two-argument form sets type to null explicitly, and that null is passed to getShare as
         * is.
         */
        public ShareParams(String vid, String source) {
            this.vid = vid;
            this.source = source;
            this.type = null;
        }

        public String vid;
        public String source;
        public String type;
    }

    @Override
    public Observable<ShareModel> buildUseCaseObservable(ShareParams params) {
        return fetchShare(params);
    }

    public Observable<ShareModel> fetchShare(ShareParams params) {
        return ApiManager.getInstance().getShare(params.vid, params.source, params.type);
    }
}
