/*
 * Fetches a user's stock video list: Params holds uid and beginDate, and fetchStockVideos forwards
 * both unchanged to getStockVideos on the ApiManager singleton.
 */
package tv.fenvavex.xdtv.domain.user;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.StockVideo;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class StockVideoUseCase extends UseCase<List<StockVideo>, StockVideoUseCase.Params> {
    @Override
    public Observable<List<StockVideo>> buildUseCaseObservable(Params params) {
        return fetchStockVideos(params);
    }

    public static final class Params {
        public String uid;
        public String beginDate;

        public Params(String uid, String beginDate) {
            this.uid = uid;
            this.beginDate = beginDate;
        }
    }

    /**
     * buildUseCaseObservable delegates here; a null Params throws before any request is made,
     * since its fields are read directly.
     */
    public Observable<List<StockVideo>> fetchStockVideos(StockVideoUseCase.Params params) {
        return ApiManager.getInstance().getStockVideos(params.uid, params
                .beginDate);
    }
}
