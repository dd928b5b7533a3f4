/*
 * Keeps one process-wide set of video-editing state: shots, transitions between shots, stickers,
 * background and recorded audio, preview data and script metadata. Shots carry a shared aspect
 * ratio, which is taken from the first video shot added to an empty list; applyRatioToAllShots
 * then pushes it onto each shot and rebuilds the stickers tied to that shot. loadFrom adopts a
 * draft's lists by reference, toVideoEditModel builds a draft with shallow list copies, and
 * destroy resets most fields, clearing the adopted lists in place. Only setStickerModels is
 * synchronized, so other calls rely on the caller for thread safety.
 */
package tv.fenvavex.xdtv.presentation.module.edit;

import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.net.model.VisibleScriptDetailModel;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.AssetStickerUtils;
import tv.fenvavex.xdtv.library.asset.FontRegistry;
import tv.fenvavex.xdtv.library.draft.model.VideoEditModel;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.VideoAspectUtils;
import tv.fenvavex.xdtv.presentation.module.edit.model.AudioRecordModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.BgmEditModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioSampleModel;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransAction;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;


/**
 * Singleton reached through getInstance; the private constructor and the holder class make the JVM
 * create it lazily, on first use, under class-initialization locking.
 */
public class EditSession {

    /**
     * Transitions keyed by the ids of the shots before and after them; findTransAction returns the
     * earliest matching entry.
     */
    private List<PreviewTransAction> mTransActions = new ArrayList<>();

    public  VisibleScriptDetailModel mVisibleScriptModel;

    private List<ScreenComponentModel> mStickerModels = new ArrayList<>();

    private String mCid;
    private String mCTitle;

    private String mTid;

    private boolean mIsAlone;

    private long mVideoLength;

    /**
     * Upper bound for the total of all shot durations; getRemainingDuration subtracts from it.
     */
    private long mMaxVideoLength = EditConstants.fullCircle;

    private boolean mShowFrontCamera;

    private String mFilterId;

    /**
     * -1 means no default tab; hasDefaultTab tests for -1 and isSecondTabDefault tests for 2.
     */
    private int mDefaultTab = -1;

    private float mTargetVolume = 1.0f;

    private boolean mHasChanges;

    public List<ClipWrapper> mPreviewData = new ArrayList<>();

    public List<Object> mExtraData = new ArrayList<>();

    public List<AudioSampleModel> audioSampleList = new ArrayList<>();

    private long mCurrentPosition = 0;
    private boolean mIsPaused;

    private int scriptIndex;
    private ScreenComponentModel mTextEditTempModel;

    private BgmEditModel mBgmModel = null;

    //audio record
    private AudioRecordModel mRecordModel;
    /**
     * Only carried between the session and drafts by loadFrom and toVideoEditModel; destroy leaves
     * it as it is.
     */
    private long mCoverIndicator;

    private EditSession() {

    }

    public static EditSession getInstance() {
        return EditSession.InstanceHolder.INSTANCE;
    }

    /**
     * Copies the elements into the session's own list. If the argument is the very list returned
     * by getStickerModels, clear empties it before addAll runs, so the result is an empty list.
     */
    public synchronized void setStickerModels(List<ScreenComponentModel> stickerModels) {
        mStickerModels.clear();
        mStickerModels.addAll(stickerModels);
    }

    /**
     * Returns the live list, so callers' changes affect applyShotRatio and toVideoEditModel
     * directly.
     */
    public List<ScreenComponentModel> getStickerModels() {
        return mStickerModels;
    }

    /**
     * 拍摄分镜部分
     */
    private List<Shot> mShots = new ArrayList<>();
    /**
     * Null means no ratio has been fixed yet; getCurrentShotRatio derives one lazily, and
     * applyShotRatio does nothing while it is null.
     */
    private ShotRatio mCurrentShotRatio = null;

    /**
     * Clears the list in place, so after loadFrom the draft's shot list is emptied as well.
     */
    public void clearShots() {
        mShots.clear();
        mCurrentShotRatio = null;
    }

    /**
     * The ratio is decided before the add, while the list may still be empty: with no shots yet,
     * the ratio is reset and taken from this shot. After the add, every shot whose ratio differs
     * takes the current one.
     */
    public void addShot(Shot shot) {
        if (shot == null) {
            return;
        }
        updateShotRatio(shot);
        mShots.add(shot);
        applyRatioToAllShots();
    }

    /**
     * The ratio comes from the first non-null, non-transition shot in the incoming list. A list of
     * only transitions leaves the ratio untouched, and nulls are still added.
     */
    public void addShots(List<Shot> shotList) {
        if (CollectionUtils.isEmpty(shotList)) {
            return;
        }
        Shot s = null;

        for (Shot shot: shotList) {
            if (shot != null && !shot.isTransition()) {
                s = shot; break;
            }
        }
        if (s != null) {
            updateShotRatio(s);
        }
        mShots.addAll(shotList);
        applyRatioToAllShots();

    }

    public boolean isPaused() {
        return mIsPaused;
    }

    public void setPaused(boolean mIsPaused) {
        this.mIsPaused = mIsPaused;
    }

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(long mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }

    /**
     * Three cases: an empty shot list resets the ratio and recomputes it; a non-empty list with a
     * ratio keeps that ratio; a non-empty list without one computes it. A shot's own ratio wins;
     * otherwise the first internal clip's aspect ratio is used.
     */
    private void updateShotRatio(Shot shot) {
        if (CollectionUtils.isEmpty(mShots)) {
            mCurrentShotRatio = null;
        } else if (mCurrentShotRatio != null) {
            // no need
            return;
        }

        if (shot == null || shot.getClip() == null || shot.isTransition()){
            return;
        }

        // 根据shot计算currentshotRatio
        if (shot.getShotRatio() != null) {
            mCurrentShotRatio = shot.getShotRatio();

        } else {
            // Assumes the first internal clip exists.
            VideoWrapper wrapper = shot.getClip().getInternalClipList().get(0);

            // A computed aspect ratio is stored back on the wrapper, so later calls skip
            // VideoAspectUtils for this clip.
            if (wrapper.aspectRatio <= 0){
                wrapper.aspectRatio = VideoAspectUtils.getAspectRatio(wrapper);
            }
            mCurrentShotRatio = ShotRatio.valueOf(wrapper.aspectRatio);
        }
    }

    /**
     * Passing null clears the ratio; applyShotRatio then returns at once, so shots keep their
     * current ratios.
     */
    public void setCurrentShotRatio(ShotRatio shotRatio){
        mCurrentShotRatio = shotRatio;
        applyRatioToAllShots();
    }

    /**
     * Unlike updateShotRatio, this derives the ratio from the last non-transition shot and ignores
     * that shot's own ratio. The result is cached in mCurrentShotRatio but not pushed to the
     * shots.
     */
    public ShotRatio getCurrentShotRatio() {
        ShotRatio shotRatio = null;
        if (mCurrentShotRatio == null) {
            if (CollectionUtils.isEmpty(mShots)) {
                return shotRatio;
            }

            // last non-transition shot
            Shot s = null;
            for (Shot shot: mShots ){
                if (shot != null && !shot.isTransition()) {
                    s = shot;
                }
            }

            if (s == null || s.getClip() == null || s.isTransition()){
                return shotRatio;
            }

            // 根据shot计算currentshotRatio
            VideoWrapper wrapper = s.getClip().getInternalClipList().get(0);

            if (wrapper.aspectRatio <= 0){
                wrapper.aspectRatio = VideoAspectUtils.getAspectRatio(wrapper);
            }
            mCurrentShotRatio = ShotRatio.valueOf(wrapper.aspectRatio);

        }
        return mCurrentShotRatio;
    }

    /**
     * Linear scan returning the first match. TextUtils.equals treats two nulls as equal, so a null
     * id matches a shot whose id is null.
     */
    public Shot getShotById(String id){
        for (Shot shot :mShots){
            if (TextUtils.equals(shot.getId(), id)) {
                return shot;
            }
        }
        return null;
    }

    /**
     * After setting the ratio on the shot, each sticker listed for this shot id is rebuilt from
     * its asset at the resolved ratio. A FileNotFoundException is printed and that sticker is left
     * as it was, while the loop goes on.
     */
    public void applyShotRatio(Shot shot){
        // for quick return
        if (shot == null || mCurrentShotRatio == null) {
            return;
        }

        shot.setShotRatio(mCurrentShotRatio);
        if (CollectionUtils.isEmpty(mStickerModels)) {
            return;
        }
        for (ScreenComponentModel model : mStickerModels) {
            if (model == null || model.getSticker() == null
                    || !model.getShotIdList().contains(shot.getId())) {
                continue;
            }
            try {
                model.updateFromNewSticker(
                        AssetStickerUtils.buildSticker(
                                AssetManager2.getInstance().findAssetModel(model.getSticker().id),
                                model.getSticker().type,
                                AssetStickerUtils.resolveRatio(mCurrentShotRatio)
                        )
                );
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ratios are compared by reference, so shots already holding the same ratio object are skipped
     * and their stickers are not rebuilt.
     */
    private void applyRatioToAllShots() {
        for (Shot shot : mShots){
            if (shot != null && shot.getShotRatio() != mCurrentShotRatio) {
                applyShotRatio(shot);
            }
        }
    }

    /**
     * The shot may grow into the unused time plus its own clip's length. For example, with a
     * maximum of 60000, shot durations of 20000 and 25000, and a clip play duration of 25000, the
     * limit is 15000 + 25000 = 40000.
     */
    public void updateMaxDuration(Shot shot) {
        if (shot == null){
            return;
        }
        shot.setMaxDuration(getRemainingDuration() + shot.getClip().getPlayDuration());
    }

    /**
     * The break matters: removing from the list inside a for-each and then continuing would throw
     * ConcurrentModificationException.
     */
    public void removeShotById(String id) {
        for (Shot shot : mShots) {
            if (TextUtils.equals(shot.getId(),id)) {
                mShots.remove(shot);
                break;
            }
        }
        if (mVisibleScriptModel != null) {
        }
    }

    /**
     * Builds a new list, in shot order, of the clips of non-null, non-transition shots.
     */
    public List<ClipWrapper> getClips(){
        List<ClipWrapper> clips = new ArrayList<>();
        for (Shot shot : mShots){
            if (shot == null || shot.isTransition()) {
                continue;
            }
            clips.add(shot.getClip());
        }
        return clips;
    }

    public Shot getFirstVideoShot(){
        for (Shot shot: mShots) {
            if (shot != null && !shot.isTransition()) {
                return shot;
            }
        }
        return null;
    }

    /**
     * Recomputed on each call from the first video shot's first internal clip, without caching it
     * on the wrapper. With no video shot, the square ratio is returned.
     */
    public float getCurrentAspectRatio(){
        if (getFirstVideoShot() != null) {
            return VideoAspectUtils.getAspectRatio( getFirstVideoShot().getClip().getInternalClipList().get(0));
        }
        return ShotRatio.square.getRatio();
    }

    /**
     * Adopts the caller's list by reference; the stored ratio is not recomputed or applied.
     */
    public void setShotList(List<Shot> shots) {
        mShots = shots;
    }

    public List<Shot> getShotList() {
        return mShots;
    }

    public void setTextEditTempModel(ScreenComponentModel textEditTempModel) {
        this.mTextEditTempModel = textEditTempModel;
    }

    public ScreenComponentModel getTextEditTempModel() {
        return mTextEditTempModel;
    }

    /**
     * Creates the BGM model on first use and then replaces its array reference.
     */
    public void setBgmClips(AudioWrapper[] clips) {
        if (mBgmModel == null) {
            mBgmModel = new BgmEditModel();
        }
        mBgmModel.bgmClips = clips;
    }

    public void setRecordClips(AudioWrapper[] clips) {
        if (mRecordModel == null) {
            mRecordModel = new AudioRecordModel();
        }
        mRecordModel.recordClips = clips;
    }

    /**
     * Null when no BGM model exists yet, which is also the state after destroy.
     */
    public AudioWrapper[] getBgmClips() {
        return mBgmModel == null ? null : mBgmModel.bgmClips;
    }

    public AudioWrapper[] getRecordClips() {
        return mRecordModel == null ? null : mRecordModel.recordClips;
    }

    public List<AudioSampleModel> getAudioSampleList() {
        return audioSampleList;
    }

    public void setTargetVolume(float targetVolume) {
        this.mTargetVolume = targetVolume;
    }

    public float getTargetVolume() {
        return mTargetVolume;
    }

    /**
     * Appends without checking for duplicates, so a later entry for the same pair of ids is
     * shadowed by the earlier one in findTransAction.
     */
    public void addTransAction(PreviewTransAction action) {
        mTransActions.add(action);
    }

    public PreviewTransAction findTransAction(String preShotId, String nextShotId) {
        if (!CollectionUtils.isEmpty(mTransActions)) {
            for (PreviewTransAction action : mTransActions) {
                if (TextUtils.equals(action.preShotId, preShotId)
                        && TextUtils.equals(action.nextShotId, nextShotId)) {
                    return action;
                }
            }
        }
        return null;
    }

    public long getMaxVideoLength() {
        return mMaxVideoLength;
    }

    /**
     * Not clamped at zero. For example, a maximum of 60000 with shots of 30000 and 40000 gives
     * -10000.
     */
    public long getRemainingDuration() {
        long duration = getMaxVideoLength();
        if (!CollectionUtils.isEmpty(mShots)) {
            for (Shot shot : mShots) {
                if (shot != null) {
                    duration = duration - shot.getDuration();
                }
            }
        }

        return duration;
    }

    public void setMaxVideoLength(long duration) {
        this.mMaxVideoLength = duration;
    }

    public boolean isShowFrontCamera() {
        return mShowFrontCamera;
    }

    public void setShowFrontCamera(boolean mShowFrontCamera) {
        this.mShowFrontCamera = mShowFrontCamera;
    }

    public String getFilterId() {
        return mFilterId;
    }

    public void setFilterId(String mFilterId) {
        this.mFilterId = mFilterId;
    }

    public void setDefaultTab(int defaultTab) {
        this.mDefaultTab = defaultTab;
    }

    public boolean isSecondTabDefault() {
        return mDefaultTab == 2;
    }

    public boolean isHasChanges() {
        return mHasChanges;
    }

    public void setHasChanges(boolean hasChanges) {
        this.mHasChanges = hasChanges;
    }

    public boolean hasDefaultTab() {
        return mDefaultTab != -1;
    }

    public List<ClipWrapper> getPreviewData() {
        return mPreviewData;
    }

    public void setPreviewData(List<ClipWrapper> previewData) {
        this.mPreviewData = previewData;
    }

    public List<Object> getExtraData() {
        return mExtraData;
    }

    public void setExtraData(List<Object> mExtraData) {
        this.mExtraData = mExtraData;
    }

    /**
     * Clears shared lists in place. After loadFrom these are the draft's own lists, so the
     * VideoEditModel loses them too. mExtraData, mCoverIndicator and scriptIndex are left as
     * they are.
     */
    public void destroy() {

        // Clears font and typeface caches, which hold their own state apart from this object's
        // fields.
        TypefaceCache.getInstance().clear();
        FontRegistry.getInstance().clear();

        mTextEditTempModel = null;
        mShots.clear();
        mCurrentShotRatio = null;
        mTransActions.clear();
        mStickerModels.clear();

        mCid = null;
        mCTitle = null;
        mTid = null;
        mIsAlone = false;
        mVideoLength = 0;

        // The BGM and record models are dropped rather than cleared, so drafts made by
        // toVideoEditModel, which share these objects, keep them.
        mBgmModel = null;
        mTargetVolume = 1.0f;
        mMaxVideoLength = EditConstants.fullCircle;
        mShowFrontCamera = false;
        mHasChanges = false;
        mFilterId = null;

        mDefaultTab = -1;

        mVisibleScriptModel = null;

        // These are cleared in place. Drafts from toVideoEditModel hold their own copies, but
        // lists adopted by loadFrom are emptied.
        mPreviewData.clear();
        audioSampleList.clear();
        mRecordModel = null;

        mIsPaused = false;
        mCurrentPosition = 0;

    }

    public String getCid() {
        return mCid;
    }

    public void setCid(String cid) {
        this.mCid = cid;
    }

    public String getTid() {
        return mTid;
    }

    public void setCTitle(String cTitle) {
        this.mCTitle = cTitle;
    }

    public String getCTitle() {
        return mCTitle;
    }

    public void setTid(String tid) {
        this.mTid = tid;
    }

    public boolean isAlone() {
        return mIsAlone;
    }

    public void setAlone(boolean alone) {
        mIsAlone = alone;
    }

    public long getVideoLength() {
        return mVideoLength;
    }

    public void setVideoLength(long videoLength) {
        mVideoLength = videoLength;
    }

    public VisibleScriptDetailModel getVisibleScriptModel() {
        return mVisibleScriptModel;
    }

    public boolean hasVisibleScript() {
        return mVisibleScriptModel != null;
    }

    /**
     * Every list and model is taken by reference, so later session edits change the draft too.
     * mCurrentShotRatio is not touched, so a ratio cached before the load stays in effect unless
     * clearShots or destroy ran first. mExtraData, scriptIndex, mIsPaused and mCurrentPosition
     * also keep their earlier values.
     */
    public void loadFrom(VideoEditModel videoEditModel){
        mShots = videoEditModel.mShots;
        mTransActions = videoEditModel.mTransActions;
        mCoverIndicator = videoEditModel.mCoverIndicator;
        mCid = videoEditModel.mCid;
        mCTitle = videoEditModel.mCTitle;
        mTid = videoEditModel.mTid;
        mIsAlone = videoEditModel.mIsAlone;
        mVideoLength = videoEditModel.mVideoLength;
        mTextEditTempModel = videoEditModel.mTextEditTempModel;
        mMaxVideoLength = videoEditModel.mMaxVideoLength;
        mShowFrontCamera = videoEditModel.mShowFrontCamera;
        mFilterId = videoEditModel.mFilterId;
        mDefaultTab = videoEditModel.mDefaultTab;
        mTargetVolume = videoEditModel.mTargetVolume;
        mBgmModel = videoEditModel.mBgmModel;
        mRecordModel = videoEditModel.mRecordModel;
        mStickerModels = videoEditModel.mStickerModels;
        mVisibleScriptModel = videoEditModel.mVisibleScriptModel;
        mPreviewData = videoEditModel.previewData;
        audioSampleList = videoEditModel.audioSampleList;
    }

    /**
     * ArrayList.clone copies only the list, so shots, clips and stickers are shared with the
     * session. Bgm and record models are shared outright, the audio sample list is copied, and
     * only the text edit temp model is cloned.
     */
    public VideoEditModel toVideoEditModel(){
        VideoEditModel videoEditModel = new VideoEditModel();
        // When a visible script is set, the script model is written and the shot list is not
        // copied into the draft.
        if (mVisibleScriptModel != null){
            videoEditModel.mVisibleScriptModel = mVisibleScriptModel;
        } else {
            videoEditModel.mShots = (List<Shot>) ((ArrayList)mShots).clone();
        }

        videoEditModel.previewData = (List<ClipWrapper>)((ArrayList)mPreviewData).clone();
        videoEditModel.mTransActions = (List<PreviewTransAction>)((ArrayList)mTransActions).clone();
        videoEditModel.mCoverIndicator = mCoverIndicator;
        videoEditModel.mCid = mCid;
        videoEditModel.mCTitle = mCTitle;
        videoEditModel.mTid = mTid;
        videoEditModel.mIsAlone = mIsAlone;
        videoEditModel.mVideoLength = mVideoLength;
        if (mTextEditTempModel != null){
            videoEditModel.mTextEditTempModel = mTextEditTempModel.clone();
        }
        videoEditModel.mMaxVideoLength = mMaxVideoLength;
        videoEditModel.mShowFrontCamera = mShowFrontCamera;
        videoEditModel.mFilterId = mFilterId;
        videoEditModel.mDefaultTab = mDefaultTab;
        videoEditModel.mTargetVolume = mTargetVolume;
        videoEditModel.mBgmModel = mBgmModel;
        videoEditModel.mRecordModel = mRecordModel;
        // Written to the draft but not read back by loadFrom.
        videoEditModel.scriptIndex = scriptIndex;
        videoEditModel.audioSampleList = new ArrayList<>(audioSampleList);
        videoEditModel.mStickerModels = (List<ScreenComponentModel>) ((ArrayList)mStickerModels).clone();

        return videoEditModel;
    }

    /**
     * A session with a visible script but no shots does not count as empty.
     */
    public boolean isEmpty() {
        return mVisibleScriptModel == null && CollectionUtils.isEmpty(mShots);
    }

    public boolean isUsingVisibleScript() {
        return mVisibleScriptModel != null;
    }

    /**
     * Holds the single instance, so it is created when getInstance first loads this class.
     */
    private static class InstanceHolder {
        private static final EditSession INSTANCE = new EditSession();
    }
}
