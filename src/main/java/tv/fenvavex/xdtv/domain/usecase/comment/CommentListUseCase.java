/*
 * Loads one page of comments for a target: commentTarget and page are read from the query and
 * handed to getComments, and its CommentModel list is emitted as is.
 */
package tv.fenvavex.xdtv.domain.usecase.comment;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.CommentModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class CommentListUseCase extends UseCase<List<CommentModel>, CommentListUseCase.CommentListQuery> {

    @Override
    public Observable<List<CommentModel>> buildUseCaseObservable(CommentListQuery commentListQuery) {
        return ApiManager.getInstance().getComments(commentListQuery.commentTarget, commentListQuery.page);
    }

    /**
     * Plain public holder. Its fields are read only when buildUseCaseObservable runs, so changes
     * made after construction but before that call take effect.
     */
    public static class CommentListQuery {
        public String commentTarget;
        public String page;

        public CommentListQuery(String commentTarget, String page) {
            this.commentTarget = commentTarget;
            this.page = page;
        }
    }
}
