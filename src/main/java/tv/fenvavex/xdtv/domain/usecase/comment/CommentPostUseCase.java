/*
 * Posts a comment through ApiManager.addComment and emits the CommentModel it returns. The five
 * strings travel together in one CommentPostQuery.
 */
package tv.fenvavex.xdtv.domain.usecase.comment;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.CommentModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class CommentPostUseCase extends UseCase<CommentModel, CommentPostUseCase.CommentPostQuery> {
    @Override
    public Observable<CommentModel> buildUseCaseObservable(CommentPostQuery params) {
        // The five arguments are positional Strings, so keep vid, text, offset, replyToUid,
        // replyToCommentId in this order.
        return ApiManager.getInstance().addComment(params.vid, params.text, params.offset, params.replyToUid, params.replyToCommentId);
    }

    /**
     * Holds the post arguments as public mutable strings. The constructor uses the same order as
     * addComment, and since all five are Strings, two swapped arguments at a call site still
     * compile.
     */
    public static class CommentPostQuery {
        public String vid;
        public String text;
        public String offset;
        /**
         * replyToUid and replyToCommentId are passed on as given; nothing here checks that both
         * are set together.
         */
        public String replyToUid;
        public String replyToCommentId;

        public CommentPostQuery(String vid, String text, String offset, String replyToUid, String replyToCommentId) {
            this.vid = vid;
            this.text = text;
            this.offset = offset;
            this.replyToUid = replyToUid;
            this.replyToCommentId = replyToCommentId;
        }
    }
}
