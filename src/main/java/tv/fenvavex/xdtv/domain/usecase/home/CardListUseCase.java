/*
 * Fetches one page of cards for a tag through getVideosByTag and emits the CardItemModel list
 * unchanged.
 */
package tv.fenvavex.xdtv.domain.usecase.home;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class CardListUseCase extends UseCase<List<CardItemModel>, CardListUseCase.CardListQuery> {

    @Override
    public Observable<List<CardItemModel>> buildUseCaseObservable(CardListQuery cardListQuery) {
        // Passes tagId then page, matching the parameter order of getVideosByTag.
        return ApiManager.getInstance().getVideosByTag(cardListQuery.tagId, cardListQuery.page);
    }

    /**
     * Declared final, so it cannot be subclassed, but its fields stay public and mutable. Both
     * values are read only when the use case builds its request.
     */
    public static final class CardListQuery {
        public String tagId;
        public String page;

        public CardListQuery(String tagId, String page) {
            this.tagId = tagId;
            this.page = page;
        }
    }
}
