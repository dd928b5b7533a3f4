/*
 * Holds the editing state of one video draft, whose shots live either in the flat mShots list or,
 * when mVisibleScriptModel is set, nested under script groups and scripts. duration, clipCount,
 * checkDataIntegrity and encodeImage each pick the layout by testing mVisibleScriptModel and skip
 * null or empty groups and scripts. checkStickers finds sticker models whose local file is missing
 * and reloads them asynchronously through AssetManager2. mObserverCount tracks pending loads so
 * the listener is told once that count reaches zero. clone returns a model with new list objects
 * that still share their elements and sub-models.
 */
package tv.fenvavex.xdtv.library.draft.model;

import android.text.TextUtils;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.fenvavex.xdtv.data.net.model.ScriptGroup;
import tv.fenvavex.xdtv.data.net.model.VisibleScript;
import tv.fenvavex.xdtv.data.net.model.VisibleScriptDetailModel;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.AssetStickerUtils;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.util.VideoAspectUtils;
import tv.fenvavex.xdtv.library.util.BitmapUtils;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.presentation.module.edit.model.AudioRecordModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.BgmEditModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioSampleModel;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransAction;

public class VideoEditModel {
    /**
     * Only consulted by the shot-walking methods when mVisibleScriptModel is null, but the sticker
     * rebuild in checkStickerInternal reads its first shot in both layouts.
     */
    public List<Shot> mShots = new ArrayList<>();
    public int scriptIndex;
    public List<PreviewTransAction> mTransActions = new ArrayList<>();
    public long mCoverIndicator;
    public String mCid;
    public String mCTitle;
    public String mTid;
    public boolean mIsAlone;
    public long mVideoLength;
    public ScreenComponentModel mTextEditTempModel;
    public long mMaxVideoLength;
    public boolean mShowFrontCamera;
    public String mFilterId;
    public int mDefaultTab = 1;
    public float mTargetVolume = 1.0f;
    public BgmEditModel mBgmModel = null;
    public VisibleScriptDetailModel mVisibleScriptModel;
    public List<ClipWrapper> previewData = new ArrayList<>();
    public AudioRecordModel mRecordModel;
    public List<AudioSampleModel> audioSampleList = new ArrayList<>();
    public List<ScreenComponentModel> mStickerModels = new ArrayList<>();
    /**
     * Reset at the start of checkStickers and set as soon as any sticker needs a reload, so it
     * reports a missing file even when the reload later succeeds.
     */
    private boolean mCheckStickersHasFailed = false;
    /**
     * Number of sticker loads started but not yet ended by onError or onComplete; checkStickers
     * does not reset it.
     */
    private int mObserverCount = 0;

    // ---------------------------------------------------------------------------------------------
    public double duration() {
        // Sums play durations per shot: a clip adds getPlayDuration(), a transition adds its own
        // length. Example: clips of 2.0 and 3.5 with a 0.5 transition give 6.0.
        double duration = 0;

        if (mVisibleScriptModel == null) {
            for (Shot shot : mShots) {
                if (shot.getClip() != null) {
                    duration += shot.getClip().getPlayDuration();
                } else {
                    // In the flat layout a shot without a clip is treated as a transition and read
                    // from getTransitionModel().getDuration().
                    duration += shot.getTransitionModel().getDuration();
                }
            }
        } else {
            if (!CollectionUtils.isEmpty(mVisibleScriptModel.getGroups())) {
                for (ScriptGroup scriptGroup : mVisibleScriptModel.getGroups()) {
                    if (scriptGroup == null || CollectionUtils.isEmpty(scriptGroup.getScripts())) continue;

                    for (VisibleScript scripts : scriptGroup.getScripts()) {
                        if (scripts == null || CollectionUtils.isEmpty(scripts.getShots())) continue;

                        for (Shot shot : scripts.getShots()) {
                            if (shot == null) continue;

                            if (shot.isTransition()) {
                                // In the script layout a transition's length comes from its
                                // transition sticker's duration field, not from getDuration() as
                                // in the flat branch.
                                duration += shot.getTransitionModel().getSticker().duration;
                            } else {
                                duration += shot.getClip().getPlayDuration();
                            }
                        }
                    }
                }
            }
        }

        return duration;
    }

    public int clipCount() {
        // The flat layout counts every entry of mShots, transitions and null entries included; the
        // script layout sums the sizes of all non-empty shot lists, so scripts holding 3 and 4
        // shots give 7.
        int clipCount = 0;
        if (mVisibleScriptModel == null) {
            clipCount += mShots.size();
        } else {
            if (!CollectionUtils.isEmpty(mVisibleScriptModel.getGroups())) {
                for (ScriptGroup scriptGroup : mVisibleScriptModel.getGroups()) {
                    if (scriptGroup == null || CollectionUtils.isEmpty(scriptGroup.getScripts())) continue;

                    for (VisibleScript scripts : scriptGroup.getScripts()) {
                        if (scripts == null || CollectionUtils.isEmpty(scripts.getShots())) continue;

                        clipCount += scripts.getShots().size();
                    }
                }
            }
        }
        return clipCount;
    }

    public void checkDataIntegrity(DataIntegrityListener listener) {
        // Removes unreachable shots in place from whichever layout is active and then calls the
        // listener exactly once, synchronously; a null listener throws at that call.
        boolean hasFailed = false;
        if (mVisibleScriptModel == null) {
            if (!CollectionUtils.isEmpty(mShots)) {
                hasFailed = checkShots(mShots);
            }
        } else {
            if (!CollectionUtils.isEmpty(mVisibleScriptModel.getGroups())) {
                for (ScriptGroup scriptGroup : mVisibleScriptModel.getGroups()) {
                    if (scriptGroup == null || CollectionUtils.isEmpty(scriptGroup.getScripts())) continue;

                    for (VisibleScript scripts : scriptGroup.getScripts()) {
                        if (scripts == null || CollectionUtils.isEmpty(scripts.getShots())) continue;

                        // 每个片段列表都要检查，以移除所有失效的片段
                        boolean check = checkShots(scripts.getShots());
                        hasFailed = hasFailed || check;
                    }
                }
            }
        }
        listener.complete(hasFailed);
    }

    private boolean checkShots(List<Shot> shots) {
        // Walks with an explicit Iterator so iterator.remove() can drop entries during traversal
        // without a ConcurrentModificationException.
        boolean hasFailed = false;
        Iterator<Shot> iterator = shots.iterator();
        while (iterator.hasNext()) {
            Shot shot = iterator.next();
            if (shot == null) {
                iterator.remove();
                hasFailed = true;
                continue;
            }

            // Transitions are kept without any check; only clip shots are tested for reachability.
            if (shot.isTransition()) {
                continue;
            }

            // A clip shot fails when it has no clip or its video file is absent. Example: [clip A
            // present, null, transition, clip B missing] becomes [A, transition] and returns true.
            boolean fail2Reach = shot.getClip() == null;
            if (!fail2Reach) {
                File clipFile = new File(shot.getClip().getVideoFilePath());
                fail2Reach = !clipFile.exists();
            }

            if (fail2Reach) {
                iterator.remove();
                hasFailed = true;
            }
        }

        return hasFailed;
    }

    public void checkStickers(StickerCheckListener listener) {
        // The flag is cleared here, while mObserverCount carries over from any earlier call.
        mCheckStickersHasFailed = false;
        if (mVisibleScriptModel == null) {
            if (!CollectionUtils.isEmpty(mShots)) {
                checkStickerInternal(listener);
            }
        } else {
            if (!CollectionUtils.isEmpty(mVisibleScriptModel.getGroups())) {
                for (ScriptGroup scriptGroup : mVisibleScriptModel.getGroups()) {
                    if (scriptGroup == null || CollectionUtils.isEmpty(scriptGroup.getScripts())) continue;

                    // In the script layout the check runs once, as soon as one group has scripts;
                    // the break keeps mStickerModels from being checked once per group.
                    checkStickerInternal(listener);
                    break;
                }
            }
        }


        // Reports here only when no load is pending at this point, for example when every sticker
        // file already exists; otherwise the observer that brings the count to zero reports.
        if (listener != null && mObserverCount <= 0) {
            listener.complete(mCheckStickersHasFailed);
        }
    }

    private void checkStickerInternal(final StickerCheckListener listener) {
        if (!CollectionUtils.isEmpty(mStickerModels)) {
            final List<Integer> failedIndexs = new ArrayList<>();
            for (int i = 0; i < mStickerModels.size(); i++) {
                final ScreenComponentModel model = mStickerModels.get(i);
                // A null model or one without a sticker is recorded in failedIndexs but starts no
                // load and does not set mCheckStickersHasFailed.
                if (model == null || model.getSticker() == null) {
                    failedIndexs.add(i);
                    continue;
                }

                final Sticker sticker = model.getSticker();
                // A sticker is kept as is only when localUrl is non-empty and names an existing
                // file; an empty localUrl or a missing file falls through to a reload.
                if (!TextUtils.isEmpty(sticker.localUrl)) {
                    File file = new File(sticker.localUrl);
                    if (file.exists()) {
                        continue;
                    }
                }

                mCheckStickersHasFailed = true;
                // The count is raised before the load starts, so a callback cannot see zero while
                // this load is still outstanding.
                mObserverCount++;
                // The loop index is copied into a final local so the anonymous observer can
                // capture it.
                final int index = i;

                DisposableObserver observer = new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleAsset((AssetModel) o);
                    }

                    public void handleAsset(AssetModel o) {
                        try {
                            // Rebuilds the sticker as a subtitle, using the first shot's ratio and
                            // the aspect ratio of its clip's first internal clip. An empty mShots
                            // or missing clip makes this throw, and the catch records the index as
                            // failed.
                            Sticker s = AssetStickerUtils.buildSticker(o, Sticker.Type.subtitle,
                                    AssetStickerUtils.resolveRatioWithAspect(mShots.get(0).getShotRatio(),
                                            VideoAspectUtils.getAspectRatio(mShots.get(0).getClip().getInternalClipList().get(0))));
                            if (s != null) {
                                model.setSticker(s);
                            } else {
                                failedIndexs.add(index);
                            }
                        } catch (Exception e) {
                            failedIndexs.add(index);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        failedIndexs.add(index);
                        // onError and onComplete each release one pending load, and whichever brings the count
                        // to zero reports the result. onNext does not change the count.
                        mObserverCount--;

                        if (listener != null && mObserverCount <= 0) {
                            listener.complete(mCheckStickersHasFailed);
                        }
                    }

                    @Override
                    public void onComplete() {
                        mObserverCount--;

                        if (listener != null && mObserverCount <= 0) {
                            listener.complete(mCheckStickersHasFailed);
                        }
                    }
                };

                // Requests the asset by sticker id; the observer callbacks adjust mObserverCount
                // and may report to the listener.
                AssetManager2.getInstance().loadStickerAsset(sticker.id, observer);
            }
        }
    }

    public void encodeImage(String folderPath, String zipPath) {
        // Numbering starts at 0 for each encodeImage call and runs on across every shot list in
        // the script layout. Example: lists with 2 and 3 thumbnails get names 0 and 1, then 2, 3
        // and 4.
        int danceVideoIndex = 0;
        if (mVisibleScriptModel == null) {
            encodeShots(mShots, folderPath, zipPath, danceVideoIndex);
        } else {
            if (!CollectionUtils.isEmpty(mVisibleScriptModel.getGroups())) {
                for (ScriptGroup scriptGroup : mVisibleScriptModel.getGroups()) {
                    if (scriptGroup == null || CollectionUtils.isEmpty(scriptGroup.getScripts())) continue;

                    for (VisibleScript scripts : scriptGroup.getScripts()) {
                        if (scripts == null || CollectionUtils.isEmpty(scripts.getShots())) continue;

                        // 编号在所有片段列表间连续，避免缩略图文件互相覆盖
                        danceVideoIndex = encodeShots(scripts.getShots(), folderPath, zipPath, danceVideoIndex);
                    }
                }
            }
        }
    }

    // 返回下一个可用的编号
    private int encodeShots(List<Shot> shots, String folderPath, String zipPath, int danceVideoIndex) {
        // Iterates a snapshot copy, so changes made to shots while the loop runs do not affect it.
        List<Shot> shotsClone = new ArrayList<>(shots);
        for (Shot shot : shotsClone) {
            // Shots without a clip or thumbnail are skipped and consume no number.
            if (shot.getClip() != null
                    && shot.getClip().getThumb() != null) {
                // The post-increment has already advanced the index, so the stored path uses
                // danceVideoIndex - 1. Example: at 4 the bitmap goes to folderPath/4, the index
                // becomes 5 and thumbPath is zipPath/4.
                if (BitmapUtils.saveBitmapAsPng(folderPath + File.separator + (danceVideoIndex++), shot.getClip().getThumb())) {
                    shot.getClip().thumbPath = zipPath + File.separator + (danceVideoIndex - 1);
                } else {
                    // A failed save still consumes its number; thumbPath is cleared so no path to
                    // a missing image is stored.
                    shot.getClip().thumbPath = null;
                }
            }
        }
        return danceVideoIndex;
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public VideoEditModel clone() throws CloneNotSupportedException {
        // Lists are copied into new ArrayLists over the same elements, and null lists stay null.
        // mVisibleScriptModel and the other sub-models are shared, so checkDataIntegrity on the
        // copy in the script layout also removes shots from the original. mCheckStickersHasFailed
        // and mObserverCount are not copied and start at false and 0.
        VideoEditModel copy = new VideoEditModel();
        copy.mShots = mShots == null ? null : new ArrayList<>(mShots);
        copy.scriptIndex = this.scriptIndex;
        copy.mTransActions = mTransActions == null ? null : new ArrayList<>(mTransActions);
        copy.mCoverIndicator = this.mCoverIndicator;
        copy.mCid = this.mCid;
        copy.mCTitle = this.mCTitle;
        copy.mTid = this.mTid;
        copy.mIsAlone = this.mIsAlone;
        copy.mVideoLength = this.mVideoLength;
        copy.mTextEditTempModel = this.mTextEditTempModel;
        copy.mMaxVideoLength = this.mMaxVideoLength;
        copy.mShowFrontCamera = this.mShowFrontCamera;
        copy.mFilterId = this.mFilterId;
        copy.mDefaultTab = this.mDefaultTab;
        copy.mTargetVolume = this.mTargetVolume;
        copy.mBgmModel = this.mBgmModel;
        copy.mVisibleScriptModel = this.mVisibleScriptModel;
        copy.previewData = previewData == null ? null : new ArrayList<>(previewData);
        copy.mRecordModel = this.mRecordModel;
        copy.audioSampleList = audioSampleList == null ? null : new ArrayList<>(audioSampleList);
        copy.mStickerModels = mStickerModels == null ? null : new ArrayList<>(mStickerModels);
        return copy;
    }

    // 检查片段完整性监听
    public interface DataIntegrityListener {
        /**
         * Receives true when at least one shot was removed.
         */
        void complete(boolean hasFailed);
    }

    // 检查特效数据完整性监听
    public interface StickerCheckListener {
        /**
         * Receives true when any sticker with a model needed a reload because its local file was
         * missing, whatever the reload's outcome.
         */
        void complete(boolean hasFailed);
    }
}
