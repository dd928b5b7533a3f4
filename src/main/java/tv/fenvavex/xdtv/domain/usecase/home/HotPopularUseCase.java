/*
 * Forwards its string to getHomePopular and emits the HomePopularModel as is; HotFeedUseCase makes
 * the same call with null and maps the result.
 */
package tv.fenvavex.xdtv.domain.usecase.home;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.HomePopularModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class HotPopularUseCase extends UseCase<HomePopularModel, String> {

    @Override
    public Observable<HomePopularModel> buildUseCaseObservable(String s) {
        return ApiManager.getInstance().getHomePopular(s);
    }

}
