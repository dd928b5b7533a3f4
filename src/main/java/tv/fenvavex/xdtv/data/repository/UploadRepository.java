/*
 * Sends user uploads through a two-step flow: fetch an upload token of a given type from the app
 * server, upload the local file with QiniuUploader under the given key, then call the matching
 * server API with that key. Profile updates skip the upload when either avatar argument is null.
 * The token request is subscribed on, and the upload result observed on, the shared executor from
 * ExecutorHolder.
 */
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
    public Observable<ApiResponse> updateUserInfo(final String name, final String gender, final String avatarKey,
            final String avatarPath) {
        if(avatarKey != null && avatarPath != null) {
            // With both avatarKey and avatarPath set, a type "3" token upload runs first and
            // changeUserInfo follows it. Otherwise changeUserInfo runs alone. The token string
            // from the upload is not passed on.
            return fetchQiniuToken("3", avatarKey, avatarPath).flatMap(new Function<String, ObservableSource<ApiResponse>>() {
                @Override
                public ObservableSource<ApiResponse> apply(String s) throws
                        Exception {
                    return ApiManager.getInstance().changeUserInfo(name, gender, avatarKey);
                }
            });
        }

        // Without a full avatar pair, avatarKey is still passed to changeUserInfo as given, even
        // when it is null.
        return ApiManager.getInstance().changeUserInfo(name, gender, avatarKey)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(ExecutorHolder.getExecutor()));
    }

    public Observable<FeedbackModel> submitFeedback(final String pictureKey, final String picturePath) {
        // Feedback uses token type "4". The upload's token string is ignored, and the feedback
        // request gets only pictureKey.
        return fetchQiniuToken("4", pictureKey, picturePath).flatMap(new Function<String, ObservableSource<FeedbackModel>>() {
            @Override
            public ObservableSource<FeedbackModel> apply(String s) throws
                    Exception {
                return ApiManager.getInstance().sendFeedback(null, pictureKey);
            }
        });
    }

    public Observable<LetterModel> fetchLetter(final String toUserId, final String pictureKey, final String picturePath) {
        // Letters use token type "5". toUserId reaches only sendLetter, not the upload.
        return fetchQiniuToken("5", pictureKey, picturePath).flatMap(new Function<String, ObservableSource<LetterModel>>() {
            @Override
            public ObservableSource<LetterModel> apply(String s) throws
                    Exception {
                return ApiManager.getInstance().sendLetter(toUserId, null, pictureKey);
            }
        });

    }

    /**
     * Fetches a token of uploadType, then uploads with it. The value passed on is the token
     * string, not a file key. filePath becomes QiniuUploader's first argument and fileKey its
     * second.
     */
    public Observable<String> fetchQiniuToken(String uploadType, final String fileKey, final String filePath) {
        // Subscribing on the shared executor means the token request and the flatMap into the
        // upload both start there.
        return ApiManager.getInstance().getTokenModel(uploadType).subscribeOn(io.reactivex.schedulers.Schedulers.from(ExecutorHolder.getExecutor()))
                .flatMap(new Function<TokenModel, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(TokenModel tokenModel) throws Exception {
                        return uploadToQiniu(tokenModel, fileKey, filePath);
                    }
                });
    }

    private ObservableSource<String> uploadToQiniu(final TokenModel tokenModel, final String fileKey, final String filePath) {
        // Upload results are observed on the shared executor, so the flatMaps in the public
        // methods run there and not on the uploader's callback thread.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                // The upload is asynchronous, so the emitter is driven from the completion
                // callback rather than from subscribe itself.
                QiniuUploader.upload(filePath, fileKey, tokenModel.getToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Success emits the token and completes. A failed ResponseInfo becomes a
                        // RuntimeException carrying info.toString(), and the onComplete call after
                        // onError has no effect on an RxJava emitter.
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
