/*
 * Loads the detail data of one operation by id through the ApiManager singleton.
 * buildUseCaseObservable only delegates to fetchOperationDetail.
 */
package tv.fenvavex.xdtv.domain.operation;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.OperationDetailData;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchOperationDetail extends UseCase<OperationDetailData, Integer> {
    @Override
    public Observable<OperationDetailData> buildUseCaseObservable(Integer operationId) {
        return fetchOperationDetail(operationId);
    }

    /**
     * The id is a boxed Integer, so a null value is forwarded to getOperationDetail as is.
     */
    public Observable<OperationDetailData> fetchOperationDetail(Integer operationId) {
        return ApiManager.getInstance().getOperationDetail(operationId);
    }
}
