package tv.fenvavex.xdtv.domain.usecase.comment;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.CommentModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class CommentPostUseCase extends UseCase<CommentModel, CommentPostUseCase.CommentPostQuery> {
    @Override
    public Observable<CommentModel> buildUseCaseObservable(CommentPostQuery params) {
        // Despite its name, getCommentDetail receives the post fields. The five arguments are
        // positional Strings, so keep vid, text, parentId, replyToId, replyToUid in this order.
        return ApiManager.getInstance().getCommentDetail(params.vid, params.text, params.parentId, params.replyToId, params.replyToUid);
    }

    public static class CommentPostQuery {
        public String vid;
        public String text;
        public String parentId;
        public String replyToId;
        public String replyToUid;

        public CommentPostQuery(String vid, String text, String parentId, String replyToId, String replyToUid) {
            this.vid = vid;
            this.text = text;
            this.parentId = parentId;
            this.replyToId = replyToId;
            this.replyToUid = replyToUid;
        }
    }
}
