/*
 * Fetches card items for a user from a start date: Params carries uid and beginDate, and
 * fetchCardItems hands both, unchanged, to getCardItems on the ApiManager singleton.
 */
package tv.fenvavex.xdtv.domain.user;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class CardItemUseCase extends UseCase<List<CardItemModel>, CardItemUseCase
        .Params> {
    @Override
    public Observable<List<CardItemModel>> buildUseCaseObservable(Params params) {
        return fetchCardItems(params);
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
     * Reads the params fields directly, so a null Params throws NullPointerException before any
     * request is made.
     */
    public Observable<List<CardItemModel>> fetchCardItems(CardItemUseCase.Params params) {
        return ApiManager.getInstance().getCardItems(params.uid, params
                .beginDate);
    }
}
