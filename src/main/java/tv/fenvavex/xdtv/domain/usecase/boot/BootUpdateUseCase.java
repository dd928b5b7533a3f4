/*
 * Fetches the boot update record from ApiManager, takes no input, and reports BootUpdateModel as
 * its result type for the typed base class.
 */
package tv.fenvavex.xdtv.domain.usecase.boot;

import io.reactivex.Observable;

import java.lang.reflect.Type;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.BootUpdateModel;
import tv.fenvavex.xdtv.domain.usecase.TypedUseCase;

public class BootUpdateUseCase extends TypedUseCase<BootUpdateModel, Void> {

  @Override
  public Observable<BootUpdateModel> buildUseCaseObservable(Void param) {
    return ApiManager.getInstance().getBootUpdate();
  }

  @Override
  public Type getResultType() {
    return BootUpdateModel.class;
  }
}
