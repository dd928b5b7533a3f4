/*
 * Drives a bottom sheet that offers share targets and extra actions for one video, identified by
 * vid. A share choice stores its type and requests a ShareModel through the use case. It then
 * downloads the thumbnail at 600 pixels wide on an IO thread, copies it into the app's external
 * cache and, on the main thread, hands the title, link, description and file to the fragment's
 * share methods. An extra action either shows tags or runs a use case whose result comes back
 * through the shared action listener. handleArguments must run first, because it creates the share
 * use case and sets the fields that the later steps read.
 */
package tv.fenvavex.xdtv.presentation.module.common.more;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.data.net.model.ShareModel;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.usecase.channel.ChannelCardUseCase;
import tv.fenvavex.xdtv.domain.usecase.channel.ChannelInfoUseCase;
import tv.fenvavex.xdtv.domain.topic.FetchShare;
import tv.fenvavex.xdtv.domain.channel.FetchTags;
import tv.fenvavex.xdtv.domain.video.VideoSeriesUseCase;
import tv.fenvavex.xdtv.library.file.FileOps;
import tv.fenvavex.xdtv.library.file.FileUtil;
import tv.fenvavex.xdtv.library.share.content.ShareContent;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.stat.ShareItems;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.QiniuUploader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.bottomview.BasePresenter;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.common.more.model.MoreItem;
import tv.fenvavex.xdtv.presentation.module.common.share.model.ShareItem;
import tv.fenvavex.xdtv.presentation.module.viewvideo.event.CommentEvent;
import tv.fenvavex.xdtv.presentation.module.viewvideo.presenter.VideoStatsReporter;

/**
 * As an ItemBinder it receives share-row taps through bind, which forwards them to
 * onShareItemSelected.
 */
public class MorePresenter extends BasePresenter<MoreView> implements ItemBinder {

    /**
     * Chooses which set of extra actions buildMoreItems offers; it is read with getInt, so it is 0
     * when the argument is absent, and 0 falls to the default set.
     */
    private int mType;
    private String mVid;
    /**
     * Thumbnail URL, used both as the share image and as the source for the downloaded and cropped
     * copy.
     */
    private String thumb;
    /**
     * Width divided by height of the thumbnail; it defaults to 1 and sets the cropped height in
     * downloadThumbnailAndShare.
     */
    private float ratio;
    // 是否在播放中
    private boolean inViewVideo;

    /**
     * Cached tags; when this is empty or null, loadTagsAndShow fetches them before showing
     * anything.
     */
    private List<Tag> tags;
    /**
     * Null until handleArguments creates it, so requestShareModel can only run after
     * handleArguments.
     */
    private UseCase useCase;

    public MorePresenter(MoreView view) {
        super(view);
    }

    @Override
    public void bind(View v, int position, Object o) {
        onShareItemSelected(v, position, (ShareItem) o);
    }

    @Override
    public void handleArguments(Bundle bundle) {
        super.handleArguments(bundle);
        mVid = bundle.getString("vid");
        thumb = bundle.getString("thumb");
        mType = bundle.getInt("type");
        ratio = bundle.getFloat("ratio", 1.f);
        inViewVideo = bundle.getBoolean("isInViewVideo", false);
        // Created after the fields are set, so an override of createUseCase can already read vid,
        // thumb and type.
        useCase = createUseCase();
    }

    /**
     * Replaces the fragment's share row list with ShareItems.getShareItems() and redraws it; the
     * tags field is not touched here.
     */
    public void refreshTags() {
        fragment.shareItems().clear();
        fragment.shareItems().addAll(ShareItems.getShareItems());
        fragment.refreshShareItems();
    }

    /**
     * Subclasses can override this to supply a different share use case; the default one fetches
     * the share model.
     */
    protected UseCase createUseCase() {
        return new FetchShare();
    }

    /**
     * 请求分享信息，复制链接(6)按 100 类型请求
     */
    public void requestShareModel() {
        // Only the request uses 100 for copy-link, while shareType itself stays 6. Example: a tap
        // on type 6 sends "100" to the server, and shareToPlatform later still reaches case 6 and
        // copies the link.
        String shareTypeStr = String.valueOf(shareType);
        if (shareType == 6) {
            shareTypeStr = String.valueOf(100);
        }
        // ShareModelCallback captures shareType when it is constructed here, before the
        // asynchronous request starts.
        useCase.execute(new ShareModelCallback(), new FetchShare.ShareParams(mVid, shareTypeStr));
    }

    public void buildMoreItems() {
        List<MoreItem> moreItems = new ArrayList<>();
        // Example: mType 3 yields rows of types 1, 3 and 4 in that order, and any value other than
        // 2 or 3 yields only the type 2 row.
        switch (mType) {
            case 2:
                moreItems.add(new MoreItem(1, R.drawable.he, ResourceUtils.getString(R.string.h_)));
                moreItems.add(new MoreItem(4, R.drawable.lb, ResourceUtils.getString(R.string.ha)));
                break;
            case 3:
                moreItems.add(new MoreItem(1, R.drawable.he, ResourceUtils.getString(R.string.h_)));
                moreItems.add(new MoreItem(3, R.drawable.ld, ResourceUtils.getString(R.string.hb)));
                moreItems.add(new MoreItem(4, R.drawable.lb, ResourceUtils.getString(R.string.ha)));
                break;
            default:
                moreItems.add(new MoreItem(2, R.drawable.le, ResourceUtils.getString(R.string.hc)));
                break;
        }
        // The list is filled in place, so the fragment keeps the same list object.
        fragment.moreItems().clear();
        fragment.moreItems().addAll(moreItems);
        fragment.refreshMoreItems();
    }

    /**
     * Share target currently in progress; a tap sets it, and the asynchronous callbacks restore it
     * before use because a newer tap may change it in the meantime.
     */
    private int shareType;

    public void onShareItemSelected(View v, int position, ShareItem item) {
        shareType = item.type;
        requestShareModel();
    }

    public void onMoreItemClick(MoreItem item) {
        // Unknown types do nothing. Types 3 and 4 send their results to actionListener through
        // ShareActionCallback, which labels each result with the same code.
        switch (item.type) {
            case 1:
                // Uses the fragment's current tags, so a non-empty list skips the network fetch.
                tags = fragment.getTags();
                loadTagsAndShow();
                break;
            case 2:
                ToastUtils.show(R.string.jt);
                fragment.dismissAllowingStateLoss();
                break;
            case 3:
                new ChannelCardUseCase().execute(new ShareActionCallback(3, actionListener), mVid);
                break;
            case 4:
                // Special users get the channel-info call instead of the video-series call; both
                // results report as action 4.
                if (!UserSession.isSpecialUser()) {
                    new VideoSeriesUseCase().execute(new ShareActionCallback(4, actionListener), mVid);
                }
                else {
                    new ChannelInfoUseCase().execute(new ShareActionCallback(4, actionListener), mVid);
                }
                break;
        }
    }

    private void shareToPlatform(ShareModel sm, File sdcardFile) {
        // With no fragment attached, the share is dropped without any message.
        if (fragment != null) {
            ShareContent sc = new ShareContent(
                sm.getTitle(),
                sm.getLink(),
                sm.getDesc(),
                thumb,
                sdcardFile
            );
            // Types 1 and 2, and likewise 4 and 5, call the same method with the boolean flipped;
            // unmatched types do nothing.
            switch (shareType) {
                case 1:
                    fragment.shareLink(sc, false);
                    break;
                case 2:
                    fragment.shareLink(sc, true);
                    break;
                case 3:
                    fragment.shareFile(sc, sdcardFile);
                    break;
                case 4:
                    fragment.shareMedia(sc, false);
                    break;
                case 5:
                    fragment.shareMedia(sc, true);
                    break;
                case 6:
                    copyToClipboard(sm.getLink());
                    break;
                case 100:
                    fragment.shareVideoFile(sc, sdcardFile);
                    break;
                default:
                    break;
            }
        }
    }

    private void copyToClipboard(String link) {
        // Reads the clipboard service through the fragment's context, so the fragment must be
        // attached.
        ClipboardManager mClipboardManager = (ClipboardManager)fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("text", link);
        mClipboardManager.setPrimaryClip(myClip);
        ToastUtils.show(R.string.dn);
        // Logs the copy as a user action with type 6, the same code as the copy-link share type.
        UserActionReporter.reportUserAction(
            ActionBuilder.create()
                .setArea("1")
                .setBigPosition("6")// 复制链接
                .setActionId(100697)
                .setType(6)
        );
    }

    /**
     * Any error text is ignored; every call shows the same toast and then closes the fragment.
     */
    private void onShareError(String error) {
        ToastUtils.show(R.string.n8);
        if (fragment != null) {
            fragment.finish();
        }
    }

    private void downloadThumbnailAndShare() {
        // Captures the current type and model so that the share uses the values that started this
        // download, even if the fields change while it runs.
        final int type = shareType;
        final ShareModel model = shareModel;
        // The download and copy run on an IO thread, and the result is delivered on the main
        // thread, where the fragment calls happen.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                try {
                    if (FileUtil.isExternalStorageMounted()) {
                        int croppedWidth = 600;
                        // The height follows the aspect ratio, and the cast truncates: a ratio of
                        // 1.5 gives 600 by 400, and the default 1 gives 600 by 600.
                        int croppedHeight = (int) (croppedWidth / ratio);
                        String sourceUrl = QiniuUploader.buildThumbnailUrl(thumb, croppedWidth, croppedHeight);
                        File glidFile = Glide
                                        .with(fragment.getActivity())
                            .load(sourceUrl)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)// 原始尺寸
                            .get();
                        // The target path in the external cache reuses Glide's file name, so the
                        // same cached image always maps to the same target file.
                        File targetFile = new File(
                            UserSession.getApplication().getExternalCacheDir().getPath() + File.separator + glidFile.getName()
                        );
                        if(!targetFile.exists()) targetFile.createNewFile();
                        DebugLog.logKeyValues("toSdcardPath", "toSdcardPath", targetFile.isFile(), "glidePath", glidFile.isFile());
                        FileOps.copyRecursively(glidFile, targetFile, true);// 拷贝到sd卡
                        emitter.onNext(targetFile);
                    }
                    else {
                        emitter.onError(new Exception("SD卡未挂载"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a failed download, is reported with the same message
                    // as an unmounted card.
                    emitter.onError(new Exception("SD卡未挂载"));
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<File>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(File t) {
                // Restores the captured values before sharing, because shareToPlatform reads
                // shareType and receives the shareModel field rather than local copies.
                shareType = type;
                shareModel = model;
                onThumbnailReady(t);
            }

            @Override
            public void onError(Throwable e) {
                onShareError(e.getMessage());
            }

            @Override
            public void onComplete() {
                // ignore
            }
        });
    }

    private void onThumbnailReady(File sdcardFile) {
        shareToPlatform(shareModel, sdcardFile);
    }

    private void loadTagsAndShow() {
        // Fetches only when no tags are cached; a non-empty cache is shown at once.
        if (CollectionUtils.isEmpty(tags)) {
            new FetchTags().execute(new ErrorToastSubscriber() {
                @Override
                @SuppressWarnings("unchecked")
                public void onNext(Object obj) {
                    onTagsLoaded((List<Tag>) obj);
                }

                protected void onTagsLoaded(List<Tag> list) {
                    super.onNext(list);
                    // An empty result leaves tags unchanged and shows nothing.
                    if (!CollectionUtils.isEmpty(list)) {
                        tags = list;
                        if (fragment != null) {
                            // Closes this sheet before handing the tags on.
                            fragment.dismissAllowingStateLoss();
                            fragment.dispatchTags(tags);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            }, null);
        }
        else if (fragment != null) {
            fragment.dismissAllowingStateLoss();
            fragment.dispatchTags(tags);
        }
    }

    /**
     * Receives the ShareModel for one share tap and starts the thumbnail download.
     */
    private final class ShareModelCallback extends ErrorToastSubscriber {

        /**
         * This initializer runs when requestShareModel constructs the callback, so it captures the
         * type tapped at that moment.
         */
        private final int requestedType = shareType;

        @Override
        public void onNext(Object obj) {
            onModelLoaded((ShareModel) obj);
        }

        protected void onModelLoaded(ShareModel model) {
            // The base handling runs first; then the captured type and the model are written back
            // so that downloadThumbnailAndShare captures them.
            super.onNext(model);
            shareType = requestedType;
            shareModel = model;
            downloadThumbnailAndShare();
        }

        @Override
        public void onComplete() {
            super.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            // After the base error handling, onShareError shows its toast and closes the fragment.
            super.onError(e);
            onShareError(null);
        }
    }

    private ShareModel shareModel;

    /**
     * Shared by every ShareActionCallback; its action codes are the MoreItem types that started
     * the request.
     */
    private VideoStatsReporter.ActionListener actionListener = new VideoStatsReporter.ActionListener() {
        @Override
        public void onAction(int action, boolean finishActivity) {
            if (fragment != null) {
                // Does nothing once the fragment is gone.
                switch (action) {
                    case 2:
                        ToastUtils.show(R.string.jt);
                        break;
                    case 3:
                        ToastUtils.show(R.string.ao);
                        break;
                    case 4:
                        // Action 4 posts a CommentEvent with code 6 for this vid and then closes
                        // the sheet; finishActivity carries inViewVideo.
                        EventBus.getDefault().post(new CommentEvent(6, mVid));
                        fragment.dismiss();
                        if (finishActivity) {
                            fragment.getActivity().finish();
                        }
                        break;
                }
            }
        }

        @Override
        public void onError(int action) {
            // Only actions 3 and 4 have failure toasts, and this path does not check the fragment.
            switch (action) {
                case 3:
                    ToastUtils.showErrorResource(R.string.an);
                    break;
                case 4:
                    ToastUtils.showErrorResource(R.string.al);
                    break;
            }
        }
    };

    /**
     * Pairs an action code with the listener, so one pair of success and error callbacks serves
     * several use cases.
     */
    private final class ShareActionCallback extends ErrorToastSubscriber {

        int action;
        VideoStatsReporter.ActionListener listener;

        public ShareActionCallback(int action, VideoStatsReporter.ActionListener listener) {
            this.action = action;
            this.listener = listener;
        }

        @Override
        public void onNext(Object obj) {
            onResult((ApiResponse) obj);
        }

        public void onResult(ApiResponse result) {
            super.onNext(result);
            // Passes inViewVideo, so for action 4 a success during playback also finishes the
            // activity.
            listener.onAction(action, inViewVideo);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            listener.onError(action);
        }
    }
}
