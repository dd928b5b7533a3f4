/*
 * Runs a share sheet for one video. The bundle supplies the video id, the thumbnail and its aspect
 * ratio. Tapping an entry stores its type code and fetches a ShareModel through the FetchShare use
 * case. The thumbnail is then downloaded on an io thread, copied into the external cache and
 * handed, with the model, to the matching channel on the view. handleArguments must run before any
 * request because it builds the use case, and the shareType, shareModel and thumb fields are
 * written by earlier steps and read by later ones.
 */
package tv.fenvavex.xdtv.presentation.module.common.share;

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

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.data.net.model.ShareModel;
import tv.fenvavex.xdtv.domain.topic.FetchShare;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.file.FileOps;
import tv.fenvavex.xdtv.library.file.FileUtil;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.report.params.ReportParamsBuilder;
import tv.fenvavex.xdtv.library.share.content.ShareContent;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.stat.ShareItems;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.QiniuUploader;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.bottomview.BasePresenter;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.common.share.model.ShareItem;

public class SharePresenter extends BasePresenter<ShareView> implements ItemBinder {

    /**
     * Thumbnail address from the card model or the "thumb" argument; used both to build the
     * download address and as the ShareContent image.
     */
    private String thumb;
    /**
     * Width divided by height; sets the height of the 600-pixel-wide thumbnail request in
     * downloadAndShare.
     */
    private float thumbRatio;
    private String type;
    /**
     * Type code of the last tapped entry; written before the fetch and read again at dispatch and
     * report time, so the channel is whatever the latest tap chose when the result arrives.
     */
    private int shareType;
    /**
     * Latest fetched model; ShareModelSubscriber stores it before starting the download, and the
     * download observer reads it from here.
     */
    private ShareModel shareModel;
    private String mVid;
    private UseCase useCase;
    /**
     * Null when the caller passed loose vid, thumb and ratio arguments instead of a "model"
     * parcelable; also feeds the card report parameters.
     */
    private CardItemModel cardItem;
    /**
     * When it equals "10001001", reports go through reportShareWithCard instead of the default
     * report.
     */
    public String pageId;

    /**
     * Adapter callback; item must be a ShareItem or the cast throws ClassCastException.
     */
    @Override public void bind(View view, int position, Object item) {
        onShareItemSelected(view, position, (ShareItem) item);
    }

    public SharePresenter(ShareView shareView) {
        super(shareView);
    }

    /**
     * Arguments are read before the use case is created; requestShare relies on useCase being set
     * here.
     */
    @Override public void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        loadArguments(arguments);
        useCase = createUseCase();
    }

    private void loadArguments(Bundle arguments) {
        cardItem = arguments.getParcelable("model");
        if (cardItem != null) {
            mVid = cardItem.getVid();
            thumb = cardItem.getThumb();
            // Falls back to 1.0 when either dimension is 0, which also avoids dividing by a zero
            // height; e.g. 1280x720 gives 1.777…, and 0x720 gives 1.0.
            thumbRatio = (cardItem.getThumbWidth() != 0 && cardItem.getThumbHeight() != 0) ? cardItem.getThumbWidth() * 1f / cardItem.getThumbHeight() : 1.0f;
        } else {
            mVid = arguments.getString("vid");
            thumb = arguments.getString("thumb");
            thumbRatio = arguments.getFloat("ratio");
        }
        type = arguments.getString("type");
        pageId = arguments.getString("page_id");
    }

    /**
     * Replaces the view's list with the fixed set from ShareItems and redraws; the clear keeps
     * repeated calls from duplicating entries.
     */
    public void loadShareItems() {
        fragment.getItems().clear();
        fragment.getItems().addAll(ShareItems.getShareItems());
        fragment.refreshAdapter();
    }

    protected UseCase createUseCase() {
        return new FetchShare();
    }

    public void requestShare() {
        // The type code is sent as a string, e.g. 3 becomes "3"; the result arrives in
        // ShareModelSubscriber.
        String materialType = String.valueOf(shareType);
        // copying the link requests the same material as the "more" entry
        if (shareType == 6) {
            materialType = String.valueOf(100);
        }
        useCase.execute(new ShareModelSubscriber(), new FetchShare.ShareParams(mVid, materialType, type));
    }

    /**
     * Records the tapped channel and starts the fetch; nothing is shown until both the model and
     * the thumbnail file are ready.
     */
    public void onShareItemSelected(View view, int position, ShareItem item) {
        shareType = item.type;

        requestShare();
    }

    private void dispatchShare(ShareModel shareModel, File originFile) {
        // The local thumbnail file goes both inside ShareContent and as a separate argument for
        // the Weibo and system channels.
        ShareContent shareContent = new ShareContent(shareModel.getTitle(), shareModel.getLink(), shareModel.getDesc(), thumb, originFile);

        // fragment is null once the view has gone; then neither the share nor the report happens.
        if (fragment != null) {
            // Types 1 and 2 differ only in the boolean passed to WeChat, likewise 4 and 5 for QQ;
            // 6 copies the link. Any other code matches no case here or in the reports.
            switch (shareType) {
                case 1:
                    fragment.shareImageToWeChat(shareContent, false);
                    break;
                case 2:
                    fragment.shareImageToWeChat(shareContent, true);
                    break;
                case 3:
                    fragment.shareToWeibo(shareContent, originFile);
                    break;
                case 4:
                    fragment.shareImageToQQ(shareContent, false);
                    break;
                case 5:
                    fragment.shareImageToQQ(shareContent, true);
                    break;
                case 100:
                    fragment.shareToSystem(shareContent, originFile);
                    break;
                case 6:
                    copyLink(shareModel.getLink());
                    break;

            }
            // Runs right after the channel call returns, so it records that a share was started,
            // not that it finished.
            reportShare(shareType);
        }
    }

    /**
     * Only the page id "10001001" gets the card variant; a null pageId takes the default path.
     */
    private void reportShare(int shareType) {
        if (pageId != null && pageId.equals("10001001")) {
            reportShareWithCard(shareType);
        } else {
            reportDefaultShare(shareType);
        }
    }

    /**
     * Area "1" with no extra parameters; big positions 1 to 6 follow the type code, and type 100
     * maps to position 7.
     */
    private void reportDefaultShare(int shareType) {
        switch (shareType) {
            case 1:
                UserActionReporter.reportUserAction(ActionBuilder.create().setArea("1").setBigPosition("1").setActionId(100601).setType(6));
                break;
            case 2:
                UserActionReporter.reportUserAction(ActionBuilder.create().setArea("1").setBigPosition("2").setActionId(100602).setType(6));
                break;
            case 3:
                UserActionReporter.reportUserAction(ActionBuilder.create().setArea("1").setBigPosition("3").setActionId(100605).setType(6));
                break;
            case 4:
                UserActionReporter.reportUserAction(ActionBuilder.create().setArea("1").setBigPosition("4").setActionId(100603).setType(6));
                break;
            case 5:
                UserActionReporter.reportUserAction(ActionBuilder.create().setArea("1").setBigPosition("5").setActionId(100604).setType(6));
                break;
            case 6:
                UserActionReporter.reportUserAction(ActionBuilder.create().setArea("1").setBigPosition("6").setActionId(100697).setType(6));
                break;
            case 100:
                UserActionReporter.reportUserAction(ActionBuilder.create().setArea("1").setBigPosition("7").setActionId(100606).setType(6));
                break;

        }
    }

    /**
     * Same action ids and positions as reportDefaultShare, but with area "99", card parameters
     * built from cardItem and a readable label for each entry.
     */
    private void reportShareWithCard(int shareType) {
        switch (shareType) {
            case 1:
                UserActionReporter.reportUserAction(ActionBuilder.create().setArea("99").setBigPosition("1").setActionId(100601).setType(6)
                        .putParams(ReportParamsBuilder.buildCardParams(6, cardItem)), "分享弹窗：微信好友");
                break;
            case 2:
                UserActionReporter.reportUserAction(ActionBuilder.create().setArea("99").setBigPosition("2").setActionId(100602).setType(6)
                        .putParams(ReportParamsBuilder.buildCardParams(6, cardItem)), "分享弹窗：微信朋友圈");
                break;
            case 3:
                UserActionReporter.reportUserAction(ActionBuilder.create().setArea("99").setBigPosition("3").setActionId(100605).setType(6)
                        .putParams(ReportParamsBuilder.buildCardParams(6, cardItem)), "分享弹窗：新浪微博");
                break;
            case 4:
                UserActionReporter.reportUserAction(ActionBuilder.create().setArea("99").setBigPosition("4").setActionId(100603).setType(6)
                        .putParams(ReportParamsBuilder.buildCardParams(6, cardItem)), "分享弹窗：QQ");
                break;
            case 5:
                UserActionReporter.reportUserAction(ActionBuilder.create().setArea("99").setBigPosition("5").setActionId(100604).setType(6)
                        .putParams(ReportParamsBuilder.buildCardParams(6, cardItem)), "分享弹窗：QQ空间");
                break;
            case 6:
                UserActionReporter.reportUserAction(ActionBuilder.create().setArea("99").setBigPosition("6").setActionId(100697).setType(6)
                        .putParams(ReportParamsBuilder.buildCardParams(6, cardItem)), "分享弹窗：复制链接");
                break;
            case 100:
                UserActionReporter.reportUserAction(ActionBuilder.create().setArea("99").setBigPosition("7").setActionId(100606).setType(6)
                        .putParams(ReportParamsBuilder.buildCardParams(6, cardItem)), "分享弹窗：更多");
                break;

        }
    }

    /**
     * Needs the fragment's context to reach the clipboard service, hence the null check; the clip
     * is labelled "text" and a toast confirms the copy.
     */
    private void copyLink(String link) {
        if (fragment != null) {
            ClipboardManager cmb = (ClipboardManager) fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("text", link));
            ToastUtils.show(R.string.dn);
        }
    }

    /**
     * Shared by fetch and download failures: it shows one fixed toast and closes the sheet.
     */
    private void showShareFailure(String msg) {
        if (fragment != null) {
            ToastUtils.show(R.string.n8);
            fragment.finish();
        }
    }

    private void downloadAndShare() {
        // Each subscription emits at most one file and never calls onComplete; every failure path
        // ends in onError, which the observer turns into showShareFailure.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                try {

                    // Checked first because the copy goes into the external cache directory.
                    if (FileUtil.isExternalStorageMounted()) {

                        // Keeps the aspect ratio at a 600-pixel width: a ratio of 1.5 gives
                        // (int)(600 / 1.5) = 400, and the 1.0 fallback gives 600.
                        int height = (int) (600 / thumbRatio);

                        // QiniuUploader builds the sized address from thumb and these dimensions.
                        String url = QiniuUploader.buildThumbnailUrl(thumb, 600, height);

                        // get() blocks this io thread until Glide has the file on disk;
                        // Integer.MIN_VALUE for both sizes is Glide's value for the original size.
                        File glidePath = Glide.with(fragment.getActivity())
                                .load(url)
                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        // The copy keeps Glide's cache file name inside the app's external cache
                        // directory, so sharing the same image again targets the same path.
                        File toSdcardPath = new File(UserSession.getApplication().getExternalCacheDir().getPath() + File.separator + glidePath.getName());

                        // A file left by an earlier share is kept, and the copy below writes into
                        // that path.
                        if (!toSdcardPath.exists()) {
                            toSdcardPath.createNewFile();
                        }

                        DebugLog.logKeyValues("toSdcardPath","toSdcardPath", toSdcardPath.isFile(), "glidePath", glidePath.isFile());

                        FileOps.copyRecursively(glidePath, toSdcardPath, true);
                        emitter.onNext(toSdcardPath);

                    } else emitter.onError(new Exception("SD卡未挂载"));
                } catch (Exception e) {

                    // Any exception, including a failed download or copy, is reported with the
                    // same message as an unmounted card.
                    e.printStackTrace();

                    emitter.onError(new Exception("SD卡未挂载"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
            @Override public void onSubscribe(Disposable d) {
            }

            // Runs on the main thread because of observeOn, so the view calls in dispatchShare
            // happen there.
            @Override public void onNext(File originFile) {
                dispatchShare(shareModel, originFile);
            }

            @Override public void onError(Throwable e) {
                showShareFailure(e.getMessage());
            }

            @Override public void onComplete() {
            }
        });
    }

    /**
     * Receives the FetchShare result; the superclass handling runs first, then the download
     * begins.
     */
    private final class ShareModelSubscriber extends ErrorToastSubscriber {
        @Override public void onNext(Object o) {
            onShareModelLoaded((ShareModel) o);
        }

        public void onShareModelLoaded(ShareModel shareModel) {

            super.onNext(shareModel);

            // Must be stored before downloadAndShare, because its observer reads this field rather
            // than a parameter.
            SharePresenter.this.shareModel = shareModel;

            //download thumb
            downloadAndShare();
        }

        @Override public void onComplete() {
            super.onComplete();
        }

        /**
         * After the superclass has handled the error, showShareFailure closes the sheet.
         */
        @Override public void onError(Throwable e) {
            super.onError(e);
            showShareFailure(null);
        }
    }
}
