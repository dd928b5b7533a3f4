/*
 * Loads the home popular data with a null argument and converts each emitted HomePopularModel into
 * a HotFeedContentModel through its constructor. The Void parameter is ignored.
 */
package tv.fenvavex.xdtv.domain.usecase.home;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.HomePopularModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.presentation.module.main.model.HotFeedContentModel;

public class HotFeedUseCase extends UseCase<HotFeedContentModel, Void> {
    @Override
    public Observable<HotFeedContentModel> buildUseCaseObservable(Void aVoid) {
        // Unlike HotPopularUseCase, which forwards its string, this always passes null to
        // getHomePopular. Any error from the request reaches the subscriber unchanged.
        return ApiManager.getInstance().getHomePopular(null).map(new Function<HomePopularModel, HotFeedContentModel>() {
            @Override
            public HotFeedContentModel apply(HomePopularModel homePopularModel) throws Exception {
                return toHotFeed(homePopularModel);
            }

            public HotFeedContentModel toHotFeed(HomePopularModel homePopularModel) throws Exception {
                return new HotFeedContentModel(homePopularModel);
            }
        });
    }
}
