/*
 * Drives one tag's background music list. It loads the tag's tracks, marks the ones already
 * downloaded, and turns item taps into downloads or play requests. Tapping a track that is not
 * downloaded starts a download, and once a local path arrives it posts a play request.
 * MusicChoosePresenter handles these requests and answers with MusicPlayEvent. onMusicPlayEvent
 * then rewrites the status of each track in the list kept by resolveLocalPaths and refreshes the
 * view.
 */
package tv.fenvavex.xdtv.presentation.module.preview.music;

import android.text.TextUtils;
import android.view.View;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.disposables.CompositeDisposable;

import tv.fenvavex.xdtv.data.net.model.Bgm;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.media.BgmListUseCase;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.preview.event.MusicPlayEvent;
import tv.fenvavex.xdtv.presentation.module.preview.event.RequestPlayEvent;
import tv.fenvavex.xdtv.presentation.module.preview.view.BgmListFragment;

public class BgmListPresenter extends RvPresenter {
    /**
     * Holds the pending download observers so that cancelRequest can dispose them all at once. It
     * is set to null after disposal.
     */
    private CompositeDisposable mDisposables;
    private String tagId;
    private List<Bgm> bgmList;

    @Override
    public void bind(View view, int position, Object object) {
        Bgm bgm = (Bgm) object;
        applyBgmAction(view, position, bgm);
    }

    public BgmListPresenter(BgmListFragment fragment) {
        super(fragment);

        // The guard is needed because EventBus throws if the same subscriber registers twice.
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        disposable = new BgmListUseCase();

        tagId = fragment.getArguments().getString("tagId");
    }

    public void applyBgmAction(View view, final int position, final Bgm bgm) {
        if (bgm != null) {
            // Status 1 (downloading) and any unlisted code reach default, so taps during a
            // download are ignored.
            switch (bgm.status) {
                // 未下载
                case 0:
                    // A new composite is needed after cancelRequest, because a disposed
                    // CompositeDisposable immediately disposes anything added to it.
                    if (mDisposables == null || mDisposables.isDisposed()) {
                        mDisposables = new CompositeDisposable();
                    }

                    io.reactivex.observers.DisposableObserver subscriber = new io.reactivex.observers.DisposableObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleLocalPath((String) o);
                        }

                        public void handleLocalPath(String localPath) {
                            // An empty path means no usable file came back, so the item returns to
                            // not downloaded and is redrawn. Otherwise it becomes downloaded and
                            // playback is requested at once.
                            if (!TextUtils.isEmpty(localPath)) {
                                bgm.status = 2;
                                bgm.localPath = localPath;
                                EventBus.getDefault().post(new RequestPlayEvent(bgm, true));
                            } else {
                                bgm.status = 0;
                                ((BgmListFragment) BgmListPresenter.this.view).updateItem(position);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            DebugLog.error(t.toString());
                            // A failed download resets the item to not downloaded, so it can be
                            // tapped again.
                            bgm.status = 0;
                            ((BgmListFragment) BgmListPresenter.this.view).updateItem(position);
                        }

                        @Override
                        public void onComplete() {
                        }
                    };

                    // The observer is added before loadBgm starts, so cancelRequest can stop it.
                    // The item is then marked 1 and redrawn to show the download.
                    mDisposables.add(subscriber);

                    // begin taskload
                    AssetManager2.getInstance().loadBgm(bgm, subscriber);

                    // 下载中
                    bgm.status = 1;
                    ((BgmListFragment) BgmListPresenter.this.view).updateItem(position);
                    break;

                // 已下载，未播放
                case 2:
                    EventBus.getDefault().post(new RequestPlayEvent(bgm, true));
                    break;

                // 播放中
                case 3:
                    // This only asks for a pause. The status change to 4 arrives later through
                    // onMusicPlayEvent, not here.
                    EventBus.getDefault().post(new RequestPlayEvent(bgm, false));
                    break;

                // 暂停
                case 4:
                    EventBus.getDefault().post(new RequestPlayEvent(bgm, true));
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe
    public void onMusicPlayEvent(MusicPlayEvent event) {
        // Statuses follow the player's reported state, not the tap. Example: A is 3 and B is 2; an
        // event for B's path with playing true sets B to 3 and demotes A to 2.
        if (!CollectionUtils.isEmpty(bgmList)) {
            for (Bgm bgm : bgmList) {
                if (TextUtils.equals(bgm.localPath, event.path)) {
                    bgm.status = event.playing ? 3 : 4;
                } else if (bgm.status == 4 || bgm.status == 3) {
                    bgm.status = 2;
                }
            }

            ((BgmListFragment) view).refreshList();
        }
    }

    /**
     * Disposes every pending download observer. A later tap on an undownloaded track creates a
     * fresh composite.
     */
    public void cancelRequest() {
        if (mDisposables != null) {
            mDisposables.dispose();
            mDisposables = null;
        }
    }

    @Override
    protected UseCase createDisposable() {
        return disposable;
    }

    @Override
    public void loadData() {
        ((BgmListFragment) view).setLoadMoreEnabled(false);
        disposable.execute(new BgmListSubscriber(), tagId);
    }

    private final class BgmListSubscriber extends ErrorToastSubscriber {
        @Override
        public void onNext(Object value) {
            onBgmsLoaded((List<Bgm>) value);
        }

        public void onBgmsLoaded(List<Bgm> bgms) {
            super.onNext(bgms);

            // Tracks pass through resolveLocalPaths before the view sees them, so downloaded ones
            // already show status 2.
            handleResult(true, resolveLocalPaths(bgms), defaultState.cursor);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            loadMore();
            dismissLoading();
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            onLoadError(t);
            dismissLoading();
        }
    }

    /**
     * For each non-null track, looks up its local file. A non-empty path marks the track 2, while
     * an empty one keeps its incoming status. The list is stored for onMusicPlayEvent.
     */
    private List<Bgm> resolveLocalPaths(List<Bgm> bgms) {
        for (Bgm bgm : bgms) {
            if (bgm != null) {
                bgm.localPath = AssetManager2.getInstance().getBgmLocalUrl(bgm);

                if (!TextUtils.isEmpty(bgm.localPath)) {
                    bgm.status = 2;
                }
            }
        }

        this.bgmList = bgms;

        return bgms;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in the constructor, so no play events reach this presenter
        // after destroy.
        EventBus.getDefault().unregister(this);
    }
}
