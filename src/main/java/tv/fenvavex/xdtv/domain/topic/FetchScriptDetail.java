/*
 * Fetches the visible script detail for a script id from the ApiManager singleton, forwarding the
 * id unchanged to getVisibleScript.
 */
package tv.fenvavex.xdtv.domain.topic;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.VisibleScriptDetailModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchScriptDetail extends UseCase<VisibleScriptDetailModel, String> {
    @Override
    public Observable<VisibleScriptDetailModel> buildUseCaseObservable(String scriptId) {
        return ApiManager.getInstance().getVisibleScript(scriptId);
    }
}
