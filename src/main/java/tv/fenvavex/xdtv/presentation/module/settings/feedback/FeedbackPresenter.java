/*
 * Loads and sends feedback messages for FeedbackFragment. onCreate creates the list use case and
 * the send use case, then requests user info. Only when that request completes is the first list
 * page loaded. Text goes through FetchFeedbackWrapped. An image is decoded, written to a new file,
 * uploaded through UploadRepository and wrapped into a one-item list. Every result lands in
 * FeedbackListSubscriber, which turns each FeedbackModel into a right-side model when its uid
 * matches the session uid and a left-side model otherwise. A page is appended with a new cursor,
 * while a sent message is prepended.
 */
package tv.fenvavex.xdtv.presentation.module.settings.feedback;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.net.model.FeedbackModel;
import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.data.repository.UploadRepository;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.feedback.FetchFeedbackList;
import tv.fenvavex.xdtv.domain.feedback.FetchFeedbackWrapped;
import tv.fenvavex.xdtv.domain.user.UserDetailUseCase;
import tv.fenvavex.xdtv.library.file.FileOps;
import tv.fenvavex.xdtv.library.file.StoragePaths;
import tv.fenvavex.xdtv.library.util.AppUtils;
import tv.fenvavex.xdtv.library.util.BitmapUtils;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.common.viewimg.ViewPicActivity;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.model.FeedbackModelLeft;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.model.FeedbackModelRight;

public class FeedbackPresenter<T extends FeedbackModel> extends RvPresenter {
    private FetchFeedbackWrapped sendFeedbackUseCase;


    @Override
    public void bind(View v, int position, Object o) {
        // The unchecked cast assumes every bound item is a FeedbackModel subtype.
        onModelClicked(v, position, (T) o);
    }

    public FeedbackPresenter(FeedbackFragment fragment) {
        super(fragment);
    }


    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        disposable = createDisposable();
        sendFeedbackUseCase = new FetchFeedbackWrapped();
        loadAdminInfo();
    }

    private void loadAdminInfo() {
        // Under the RxJava contract, onComplete and onError never both run. When this request
        // fails, a toast is shown and loadData is never called, so the list stays empty.
        new UserDetailUseCase().execute(new io.reactivex.observers.DisposableObserver<UserDetailInfo>() {
            @Override
            public void onNext(UserDetailInfo userDetailInfo) {
                handleAdminInfo(userDetailInfo);

            }

            private void handleAdminInfo(UserDetailInfo userDetailInfo) {
                Log.d("FeedbackPresenter", "onNext: 管理员信息获取成功");
                if (null != view) {
                    ((FeedbackFragment) view).setUserInfo(userDetailInfo);
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showText("获取反馈信息失败！");
            }

            @Override
            public void onComplete() {
                loadData();
            }
        }, new UserDetailUseCase.Params(null, "1"));
    }


    public void onModelClicked(View view, int position, T t) {
        // Type 1 is treated as text and copied to the clipboard. Any other type has its content
        // previewed as a picture path.
        boolean isText = 1 == t.getType();
        if (isText) {
            AppUtils.copyToClipboard(((FeedbackFragment) this.view).getActivity(), t.getContent());
        } else {
            previewImage(t.getContent());
        }
    }

    private void previewImage(String path) {
        ViewPicActivity.start(((FeedbackFragment) view).getActivity(), path);
    }

    @Override
    protected UseCase createDisposable() {
        return new FetchFeedbackList();
    }

    @Override
    public void loadData() {
        if (disposable != null) {
            // state.cursor is logged and also passed to the use case as the paging position; its
            // value is null or the last score kept by handleResult.
            DebugLog.debugTagged("FeedbackPresenter", "lastScore -> " + state.cursor);
            // state.cursor is the paging cursor. Only first-page loads scroll to the bottom
            // when done.
            disposable.execute(new FeedbackListSubscriber(false, state.isFirstPage), state.cursor);
            if (state.isFirstPage) {
                setLoading(false);
            }
        }
    }

    protected void sendImage(String imagePath) {
        uploadImage(imagePath);
    }

    private void uploadImage(final String imagePath) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    // Decodes the image with sampling bounded by 1080×1920 to limit memory use.
                    Bitmap bitmap = BitmapUtils.decodeSampledFile(imagePath, 1080, 1920);
                    // The new file is named after the current time in milliseconds, for example
                    // 1700000000000.jpg.
                    String storePath = StoragePaths.getStoragePath(2, System.currentTimeMillis() + ".jpg", true);
                    byte[] bytes = BitmapUtils.toPngBytes(bitmap);
                    // With a null bitmap this either throws, when isDebugMode is set, or
                    // logs and ends the stream with an error.
                    if (null == bitmap) {
                        if (UserSession.isDebugMode()) {
                            throw new NullPointerException();
                        } else {
                            LogWrapper.error("FeedbackPresenter", "bitmap转为byte时出错");
                            emitter.onError(new NullPointerException("bitmap is null"));
                            return;
                        }
                    } else {
                        FileOps.writeBytesToFile(bytes, new File(storePath), true);
                    }
                    // The stored file path, not the source path, is what gets uploaded.
                    emitter.onNext(storePath);
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).flatMap(new Function<String, ObservableSource<FeedbackModel>>() {
            @Override
            public ObservableSource<FeedbackModel> apply(String s) throws Exception {
                // Each upload passes the current millisecond time as a string, together with the
                // stored file path.
                return new UploadRepository().submitFeedback(String.valueOf(System.currentTimeMillis()), s);
            }
        }).map(new Function<FeedbackModel, List<FeedbackModel>>() {
            @Override
            public List<FeedbackModel> apply(FeedbackModel feedbackModel) throws Exception {
                // Wrapping the single result in a list lets the upload share
                // FeedbackListSubscriber with text sends and page loads.
                List<FeedbackModel> models = new ArrayList<FeedbackModel>(1);
                models.add(feedbackModel);
                return models;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FeedbackListSubscriber(true, false));
    }


    /**
     * isRefresh marks a just-sent message: it is prepended, the cursor is left alone and the input
     * is cleared on completion. scrollOnDone scrolls the list when loading finishes.
     */
    private final class FeedbackListSubscriber extends ErrorToastSubscriber<List<FeedbackModel>> {
        private boolean isRefresh;
        private boolean scrollOnDone;

        public FeedbackListSubscriber(boolean isRefresh, boolean scrollOnDone) {
            this.isRefresh = isRefresh;
            this.scrollOnDone = scrollOnDone;
        }

        @Override
        public void onNext(List<FeedbackModel> data) {
            super.onNext(data);
            if (null == data) {
                if (UserSession.isDebugMode()) {
                    // will cause a crash
                    throw new NullPointerException();
                }
            } else {
                String nextScore;
                String lastScore = null;
                if (CollectionUtils.isEmpty(data)) {
                    lastScore = null;
                } else {
                    // The next cursor is the score of the last item. For example, a page ending in
                    // score "120" with isRefresh false gives nextScore "120". An empty page, or a
                    // refresh, keeps state.cursor.
                    lastScore = data.get(data.size() - 1).getScore();
                }
                nextScore = isRefresh || lastScore == null ? state.cursor : lastScore;
                List items = new ArrayList<>(data.size());
                for (FeedbackModel model1 : data) {
                    // Messages from the current session user become right-side models, and all
                    // others become left-side models.
                    boolean mine = model1.getUid().equals(UserSession.getUid());
                    Log.d("UploadPicRepository", "onNext: uid-->"+UserSession.getUid());
                    items.add(mine ? new FeedbackModelRight(model1) : new FeedbackModelLeft(model1));
                }
                if (isRefresh) {
                    prependItems(items);
                } else {
                    handleResult(false, items, nextScore, false);
                }
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Runs for sends as well as page loads; view work is skipped when the fragment has
            // detached.
            loadMore();
            if (view != null) {
                if (scrollOnDone) {
                    ((FeedbackFragment) view).scrollToBottom();
                }
                if(isRefresh){
                    ((FeedbackFragment) view).clearInput();
                }
            }
            dismissLoading();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Passes the error to the list's error handling and hides the loading state, so a
            // failed send leaves the input text in place.
            onLoadError(e);
            dismissLoading();
            Log.d("UploadPicRepository", "final onError--"+e.getMessage());
        }
    }

    /**
     * The send result is shown the same way as an uploaded image: prepended, with the input
     * cleared on completion.
     */
    public void sendText(String text) {
        sendFeedbackUseCase.execute(new FeedbackListSubscriber(true, false), text);
    }
}
