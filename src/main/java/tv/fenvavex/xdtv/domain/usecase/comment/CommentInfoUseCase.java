package tv.fenvavex.xdtv.domain.usecase.comment;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class CommentInfoUseCase extends UseCase<ApiResponse, String> {
    @Override
    public Observable<ApiResponse> buildUseCaseObservable(String s) {
        // The string goes unchanged to deleteComment. The raw ApiResponse is returned without
        // mapping.
        return ApiManager.getInstance().deleteComment(s);
    }
}
