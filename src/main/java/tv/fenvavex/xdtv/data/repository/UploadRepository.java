package tv.fenvavex.xdtv.data.repository;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import org.json.JSONObject;

import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.data.net.model.FeedbackModel;
import tv.fenvavex.xdtv.data.net.model.LetterModel;
import tv.fenvavex.xdtv.data.net.model.TokenModel;
import tv.fenvavex.xdtv.library.util.QiniuUploader;

public class UploadRepository {
    public Observable<ApiResponse> fetchUploadResult(final String fileKey, final String uploadType, final String videoId,
            final String letterKey) {
        if(videoId != null && letterKey != null) {
            // With both videoId and letterKey set, a type "3" token upload runs first and
            // changeUserInfo follows it. Otherwise changeUserInfo runs alone. The token string
            // from the upload is not passed on.
            return fetchQiniuToken("3", videoId, letterKey).flatMap(new Function<String, ObservableSource<ApiResponse>>() {
                @Override
                public ObservableSource<ApiResponse> apply(String s) throws
                        Exception {
                    return ApiManager.getInstance().changeUserInfo(fileKey, uploadType, videoId);
                }
            });
        }

        return ApiManager.getInstance().changeUserInfo(fileKey, uploadType, videoId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(ExecutorHolder.getExecutor()));
    }

    public Observable<FeedbackModel> submitFeedback(final String letterType, final String content) {
        // Feedback uses token type "4". The upload's token string is ignored, and the detail
        // request gets only letterType.
        return fetchQiniuToken("4", letterType, content).flatMap(new Function<String, ObservableSource<FeedbackModel>>() {
            @Override
            public ObservableSource<FeedbackModel> apply(String s) throws
                    Exception {
                return ApiManager.getInstance().getFeedbackDetail(null, letterType);
            }
        });
    }

    public Observable<LetterModel> fetchLetter(final String feedbackId, final String type, final String content) {
        // Letters use token type "5". feedbackId reaches only getLetterDetail, not the upload.
        return fetchQiniuToken("5", type, content).flatMap(new Function<String, ObservableSource<LetterModel>>() {
            @Override
            public ObservableSource<LetterModel> apply(String s) throws
                    Exception {
                return ApiManager.getInstance().getLetterDetail(feedbackId, null, type);
            }
        });

    }

    /**
     * Fetches a token of uploadType, then uploads with it. The value passed on is the token
     * string, not a file key. fileKey becomes QiniuUploader's first argument and wwwcontent its
     * second.
     */
    public Observable<String> fetchQiniuToken(String uploadType, final String wwwcontent, final String fileKey) {
        return ApiManager.getInstance().getTokenModel(uploadType).subscribeOn(io.reactivex.schedulers.Schedulers.from(ExecutorHolder.getExecutor()))
                .flatMap(new Function<TokenModel, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(TokenModel tokenModel) throws Exception {
                        return uploadToQiniu(tokenModel, wwwcontent, fileKey);
                    }
                });
    }

    private ObservableSource<String> uploadToQiniu(final TokenModel tokenModel, final String facebookContent, final String fileKey) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                QiniuUploader.upload(fileKey, facebookContent, tokenModel.getToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A non-OK response turns the ResponseInfo text into a RuntimeException
                        // message.
                        if(info.isOK()) {
                            e.onNext(tokenModel.getToken());
                        } else {
                            String msg = info.toString();
                            e.onError(new RuntimeException(msg));
                        }
                        e.onComplete();
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {

                    }
                }, null));
            }
        }).observeOn(io.reactivex.schedulers.Schedulers.from(ExecutorHolder.getExecutor()));
    }
}
