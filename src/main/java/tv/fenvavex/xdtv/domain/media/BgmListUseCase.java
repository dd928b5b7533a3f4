/*
 * Fetches the background music list: the String parameter goes unchanged to getBgms on the
 * ApiManager singleton, whose Observable is returned as is.
 */
package tv.fenvavex.xdtv.domain.media;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.Bgm;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class BgmListUseCase extends UseCase<List<Bgm>, String> {
    @Override
    public Observable<List<Bgm>> buildUseCaseObservable(String params) {
        return ApiManager.getInstance().getBgms(params);
    }
}
