/*
 * Works as a use case: it passes the cid string to getChannelDetail and emits the ChannelDetail it
 * returns.
 */
package tv.fenvavex.xdtv.domain.usecase.topic;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.ChannelDetail;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class ChannelDetailQuery extends UseCase<ChannelDetail, String> {
  @Override
  public Observable<ChannelDetail> buildUseCaseObservable(String cid) {
    return ApiManager.getInstance().getChannelDetail(cid);
  }
}
