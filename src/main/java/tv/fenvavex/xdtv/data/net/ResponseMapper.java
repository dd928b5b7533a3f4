/*
 * Rx map step that runs ResultChecker.check on an ApiResponse and then returns its data; apply
 * delegates to extractData, which a subclass can override.
 */
package tv.fenvavex.xdtv.data.net;

import io.reactivex.functions.Function;

import tv.fenvavex.xdtv.domain.usecase.ResultChecker;

/**
 * 校验返回结果并取出 data
 */
public class ResponseMapper<T> implements Function<ApiResponse<T>, T> {
    @Override
    public T apply(ApiResponse<T> apiResponse) throws Exception {
        return extractData(apiResponse);
    }

    public T extractData(ApiResponse<T> apiResponse) throws Exception {
        ResultChecker.check(apiResponse);
        return apiResponse.getData();
    }
}
