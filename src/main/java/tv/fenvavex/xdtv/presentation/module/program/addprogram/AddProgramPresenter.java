/*
 * Turns a topic's scripts into a program of shots and hands the result to the shared EditSession
 * for preview. downloadAssets prefetches every asset and the background music the topic names.
 * EventBus events from the script list then choose the current script and shot, open the shoot,
 * shot edit and text edit screens, and attach the script's subtitles and stickers to the first
 * real shot added. The fields topic, currentScript and selectedShot are set by those handlers and
 * read by later calls such as setShotText and updateScriptState, so those calls need an earlier
 * event. A preview asked for while downloads run is held back by pendingPreview and started once
 * the downloads report success.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;


import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.data.net.model.Bgm;
import tv.fenvavex.xdtv.data.net.model.SubjectScript;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.data.net.model.script.Sub;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.AssetStickerUtils;
import tv.fenvavex.xdtv.library.asset.model.Asset;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.util.VideoAspectUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.edit.EditConstants;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextConfigCustomData;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextCustomData;
import tv.fenvavex.xdtv.presentation.module.edit.view.ShotEditActivity;
import tv.fenvavex.xdtv.presentation.module.edit.view.ShotTextEditActivity;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;
import tv.fenvavex.xdtv.presentation.module.program.model.ShotScript;
import tv.fenvavex.xdtv.presentation.module.program.shotscript.ProgramEvent;
import tv.fenvavex.xdtv.presentation.module.program.shotscript.ShotScriptEvent;
import tv.fenvavex.xdtv.presentation.module.program.shotscript.ShotScriptMoreEvent;
import tv.fenvavex.xdtv.presentation.module.program.shotscript.ShotListEvent;
import tv.fenvavex.xdtv.presentation.module.program.shotscript.ShotAndScriptEvent;
import tv.fenvavex.xdtv.presentation.module.program.shotscript.ShotAndScriptChangeEvent;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootActivity;
import tv.fenvavex.xdtv.presentation.module.subject.SubjectConstants;
import tv.fenvavex.xdtv.presentation.module.subject.stock.GetStockFragment;

public class AddProgramPresenter extends BasePresenter<AddProgramActivity>
        implements View.OnClickListener {
    /**
     * Both menu labels are read from resources once, when the class is first loaded, and are
     * shared by every instance; they are the two entries of the script menu dialog.
     */
    private static String menuFirstLabel = ResourceUtils.getString(R.string.bh);
    private static String menuSecondLabel = ResourceUtils.getString(R.string.bg);
    /**
     * The topic being built, set from the launching Intent in the constructor; most handlers
     * assume it is set.
     */
    private Topic topic;
    /**
     * The shot from the latest ShotAndScriptChangeEvent or ShotAndScriptEvent; setShotText writes
     * returned text into it.
     */
    private Shot selectedShot;
    /**
     * The script the latest event came from; onShotAdd appends to it and updateScriptState
     * recalculates its remaining time.
     */
    private ShotScript currentScript;
    /**
     * Numbers the copies of the default script; it only grows, so successive copies are numbered
     * 1, 2, 3 across calls.
     */
    private int scriptCounter = 0;
    /**
     * Passed to every ShotScript created in addScriptsByTitle.
     */
    private boolean secondaryCamera;

    /**
     * Progress of downloadAssets; exportAndPreview looks only for downloading to decide whether to
     * wait.
     */
    private enum DownloadState {
        none,
        downloading,
        success,
        fail
    }

    private DownloadState downloadState = DownloadState.none;
    /**
     * Set when a preview is requested during downloading; the download callbacks clear it before
     * starting the preview, so the preview starts once.
     */
    private boolean pendingPreview = false;

    /**
     * Total play time handed to onPlayTimeReady, compared there with EditConstants.fullCircle.
     */
    private long mTotalPlayTime = 0;

    public AddProgramPresenter(AddProgramActivity activity) {
        super(activity);
        EventBus.getDefault().register(this);
        initData();
    }

    /**
     * Returns false, so setTopic and each setEnable(defaultEnable()) call turn off the preview
     * button's action until setEnable(true) is called.
     */
    public boolean defaultEnable() {
        return false;
    }

    /**
     * Resets topic.enable on every new topic, so preview stays off for it until enabled.
     */
    public void setTopic(Topic topic) {
        this.topic = topic;
        topic.enable = defaultEnable();
    }

    /**
     * Ignored while no topic is set.
     */
    public void setEnable(boolean topicEnable) {
        if (topic != null) {
            topic.enable = topicEnable;
        }
    }

    /**
     * Only an Intent extra named "topic" is read; without it topic stays null.
     */
    private void initData() {
        Intent intent = view.getIntent();
        if (intent != null && intent.hasExtra("topic")) {
            setTopic((Topic) intent.getParcelableExtra("topic"));
        }
    }

    /**
     * Queues one fetch for each asset id the topic needs that is not yet stored locally, zips
     * them, then waits for the background music, and marks downloadState success once all are
     * done. Ids come from each script's interlude sub, subs and stickers; invalid ids, ids already
     * queued and models that already have a localUrl are skipped, so three scripts sharing one
     * sticker id queue a single fetch. Does nothing while topic is null.
     */
    public void downloadAssets() {
        if (topic != null) {
            downloadState = DownloadState.downloading;
            List<Observable<AssetModel>> requestList = new ArrayList<>();
            Set<String> queuedIds = new HashSet<>();
            DebugLog.d("program", "start download assets");
            for (SubjectScript script : topic.getScripts()) {
                if (script != null) {
                    Sub mainSub = script.getInterludeSub();
                    if (mainSub != null) {
                        AssetModel assetModel = AssetManager2.getInstance().findAssetModel(mainSub.getId());
                        if (assetModel == null || assetModel.localUrl == null) {
                            String id = mainSub.getId();
                            if (!AssetManager2.isInvalidId(id) && !queuedIds.contains(id)) {
                                queuedIds.add(id);
                                // A failed fetch yields an empty AssetModel instead of an error,
                                // so one failure does not stop the zip and the state still reaches
                                // success.
                                Observable<AssetModel> assetModelObservable = AssetManager2.getInstance().fetchAssetModel(id, true).onErrorReturnItem
                                        (new AssetModel(new Asset()));
                                DebugLog.d("program", "add request, id: " + id);
                                requestList.add(assetModelObservable);
                            }
                        }
                    }
                    List<Sub> mainSubs = script.getSubs();
                    if (!CollectionUtils.isEmpty(mainSubs)) {
                        for (Sub sub : mainSubs) {
                            if (sub != null) {
                                AssetModel assetModel = AssetManager2.getInstance().findAssetModel(sub.getId());
                                // An asset already present locally is skipped before its id is
                                // checked, so it is neither fetched nor added to queuedIds.
                                if (assetModel != null && assetModel.localUrl != null) {
                                    continue;
                                }
                                String id = sub.getId();
                                if (!AssetManager2.isInvalidId(id) && !queuedIds.contains(id)) {
                                    queuedIds.add(id);
                                    Observable<AssetModel> assetModelObservable = AssetManager2.getInstance().fetchAssetModel(id,
                                            true).onErrorReturnItem(new AssetModel(new Asset()));
                                    DebugLog.d("program", "add request, id: " + id);
                                    requestList.add(assetModelObservable);
                                }
                            }
                        }
                    }
                    // Sticker subs follow the same skip and dedup rules as the subs above.
                    List<Sub> subtitles = script.getStickers();
                    if (!CollectionUtils.isEmpty(subtitles)) {
                        for (Sub sub : subtitles) {
                            if (sub != null) {
                                AssetModel assetModel = AssetManager2.getInstance().findAssetModel(sub.getId());
                                if (assetModel != null && assetModel.localUrl != null) {
                                    continue;
                                }
                                String id = sub.getId();
                                if (!AssetManager2.isInvalidId(id) && !queuedIds.contains(id)) {
                                    queuedIds.add(id);
                                    Observable<AssetModel> assetModelObservable = AssetManager2.getInstance().fetchAssetModel(id,
                                            true).onErrorReturnItem(new AssetModel(new Asset()));
                                    DebugLog.d("program", "add request, id: " + id);
                                    requestList.add(assetModelObservable);
                                }
                            }
                        }
                    }
                }
            }
            // The filter is fetched with false as the second argument and is not put in queuedIds,
            // so the request log below does not list it.
            String filterId = topic.getFilter();
            // Invalid filter ids are not looked up at all, and a filter already stored locally is
            // not fetched again.
            if (!AssetManager2.isInvalidId(filterId)) {
                AssetModel assetModel = AssetManager2.getInstance().findAssetModel(filterId);
                if (assetModel == null || assetModel.localUrl == null) {
                    Observable<AssetModel> filterObservable = AssetManager2.getInstance().fetchAssetModel(filterId, false).onErrorReturnItem(new AssetModel
                            (new Asset()));
                    DebugLog.d("program", "add request, id: " + filterId);
                    requestList.add(filterObservable);
                }
            }
            // Stays null when the music is already on the device, the topic has none, or it has no
            // file; the chain then emits without waiting for it.
            Observable<String> bgmRequest = null;
            Bgm bgm = topic.getBgm();
            if (bgm != null && TextUtils.isEmpty(AssetManager2.getInstance().getBgmLocalUrl(bgm)) &&
                    !TextUtils.isEmpty(bgm.getFile())) {
                // A failed music download maps to an empty string, so it also counts as done.
                bgmRequest = AssetManager2.getInstance().downloadBgmFile(bgm).onErrorReturnItem("");
                DebugLog.d("program", "program request");
            }
            DebugLog.d("program", "requests: " + CollectionUtils.join(queuedIds, " "));
            final Observable<String> finalBgmRequest = bgmRequest;
            // wait for the asset requests, then for the bgm request if there is one
            Observable.zip(requestList, new Function<Object[], Integer>() {
                @Override
                public Integer apply(Object[] objects) throws Exception {
                    return 1;
                }
            }).flatMap(new Function<Integer, ObservableSource<Integer>>() {
                @Override
                public ObservableSource<Integer> apply(Integer integer) throws Exception {
                    if (finalBgmRequest != null) {
                        return finalBgmRequest.map(new Function<String, Integer>() {
                            @Override
                            public Integer apply(String s) throws Exception {
                                return 1;
                            }
                        });
                    } else {
                        // Without a music request a single 1 is emitted so onNext below still runs
                        // once.
                        return Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                                e.onNext(1);
                            }
                        });
                    }
                }
            }).subscribe(new ErrorToastSubscriber<Integer>() {
                // Runs once assets and music are in: it marks success, refreshes the list and
                // starts any preview that exportAndPreview held back.
                @Override
                public void onNext(Integer integer) {
                    super.onNext(integer);
                    onAssetsReady();
                    downloadState = DownloadState.success;
                    if (view != null) {
                        view.notifyDataSetChanged();
                    }
                    if (pendingPreview) {
                        pendingPreview = false;
                        exportAndPreview();
                    }
                    DebugLog.d("program", "init success");
                }

                // Also reached after onNext when every source completes; pendingPreview was
                // already cleared by then, so the preview does not start a second time.
                @Override
                public void onComplete() {
                    super.onComplete();
                    downloadState = DownloadState.success;
                    if (view != null) {
                        view.notifyDataSetChanged();
                    }
                    if (pendingPreview) {
                        pendingPreview = false;
                        exportAndPreview();
                    }
                    DebugLog.d("program", "init success");
                }

                // Marks fail; a later exportAndPreview then runs at once, because only the
                // downloading state defers it.
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    downloadState = DownloadState.fail;
                    DebugLog.d("program", "init fail: " + e.getMessage());
                }
            });
        }
    }

    private void onAssetsReady() {
    }

    /**
     * Appends a transition shot to the script's shot list, built from the interlude sub's sticker
     * id and its two texts with 0 for both numeric arguments. Scripts without an interlude sub, or
     * whose interlude id is empty, are left unchanged. The two texts may be null and are stored as
     * given.
     */
    private void addInterludeShot(ShotScript script) {
        if (script != null && script.getInterludeSub() != null && !TextUtils.isEmpty(script.getInterludeSub().getId())) {
            Sub mainSub = script.getInterludeSub();
            List<Shot> shots = script.getShotList();
            Sticker sticker = new Sticker();
            sticker.id = mainSub.getId();
            List<String> texts = new ArrayList<>();
            texts.add(mainSub.getText1());
            texts.add(mainSub.getText2());
            Shot interludeShot = new Shot(ScreenComponentModel.newInstance(sticker), texts, 0, 0);
            // An empty but existing list is also replaced by a new one; setShotList then stores
            // whichever list was used.
            if (CollectionUtils.isEmpty(shots)) {
                shots = new ArrayList<>();
            }
            shots.add(interludeShot);
            script.setShotList(shots);
        }
    }

    @Subscribe
    public void onRefreshAllScript(ProgramEvent event) {
        if (view != null) {
            view.notifyDataSetChanged();
        }
    }

    /**
     * Stores the shot and script from every event, even for a non-transition shot, so setShotText
     * later targets this shot. For a transition it gathers up to two texts and the max lengths of
     * the sticker's first two text layers; with one text the second is passed as null, and a
     * missing second layer gives a max length of 0.
     */
    @Subscribe
    public void onTransitinClicked(ShotAndScriptChangeEvent event) {
        selectedShot = event.shot;
        currentScript = event.shotScript;
        if (view != null && selectedShot != null && selectedShot.isTransition()) {
            List<String> textList = selectedShot.getTextList();
            Sticker sticker = selectedShot.getTransitionModel().getSticker();
            String text1 = null, text2 = null;
            int maxLength1 = 0, maxLength2 = 0;
            if (!CollectionUtils.isEmpty(textList)) {
                text1 = textList.get(0);
                if (textList.size() > 1) {
                    text2 = textList.get(1);
                }
            }
            if (!CollectionUtils.isEmpty(sticker.textCustomDatas) && sticker.textCustomDatas.get(0) != null) {
                maxLength1 = sticker.textCustomDatas.get(0).maxLength;
                if (sticker.textCustomDatas.size() > 1 && sticker.textCustomDatas.get(1) != null) {
                    maxLength2 = sticker.textCustomDatas.get(1).maxLength;
                }
            }
            // No editor opens unless the first text layer gives a positive max length; a
            // maxLength1 of 0 leaves the texts unchanged.
            if (maxLength1 > 0) {
                ShotTextEditActivity.startWithText(view, text1, maxLength1, text2, maxLength2, 2);
            }
        }
    }

    /**
     * Decides whether a script's add action may open the camera. The remaining time is
     * EditConstants.fullCircle minus the play duration of every shot with a clip; when it falls
     * below SubjectConstants.timeout the add entry is hidden instead. Otherwise the EditSession is
     * given the topic's filter, default tab, camera choice and the full length before
     * ShootActivity starts.
     */
    @Subscribe
    public void onScriptAddClicked(ShotScriptEvent event) {
        if (view != null) {
            currentScript = event.shotScript;
            long allTime = EditConstants.fullCircle;
            if (!CollectionUtils.isEmpty(currentScript.getShotList())) {
                for (Shot s : currentScript.getShotList()) {
                    if (s != null && s.getClip() != null) {
                        allTime -= s.getClip().getPlayDuration();
                    }
                }
            }
            if (allTime < SubjectConstants.timeout) {
                currentScript.setHideAdd(true);
                setEnable(defaultEnable());
                view.notifyDataSetChanged();
            } else {
                EditSession.getInstance().setMaxVideoLength(EditConstants.fullCircle);
                EditSession.getInstance().setFilterId(topic.getFilter());
                EditSession.getInstance().setDefaultTab(topic.getDefaultTab());
                EditSession.getInstance().setShowFrontCamera(currentScript.getCameraType() == ShotScript.FRONT_CAMERA_TYPE);
                // setHasChanges receives true only when the topic's ratio index is 3.
                EditSession.getInstance().setHasChanges(topic.getRatio() == 3);
                ShootActivity.startWithTidContext(view, topic.getTid());
            }
        }
    }

    /**
     * Appends the returned shots to currentScript and does nothing until an earlier event has set
     * it. For each shot the topic's ratio index picks a ShotRatio that is set on the shot and its
     * clip; an index giving null leaves the shot's ratio untouched. The remaining time is then the
     * script length converted from seconds to milliseconds minus the clip durations: a 15 s script
     * with clips of 6000 and 5000 leaves 4000, and the add entry is hidden when that is below
     * SubjectConstants.timeout. The draft is saved after every addition.
     */
    @Subscribe
    public void onShotAdd(ShotListEvent event) {
        float ratio;
        if (view != null && currentScript != null) {
            if (currentScript.getShotList() == null) {
                currentScript.setShotList(new ArrayList<Shot>());
            }
            for (Shot shot : event.shots) {
                // True only for the script's first real shot: an empty list, or a list holding
                // just the interlude transition. Once that shot is added the list grows, so later
                // shots of the same event get no script subtitles or stickers.
                if (currentScript.getShotList().size() == 0 ||
                        (currentScript.getShotList().size() == 1 && currentScript.getShotList().get(
                                0).isTransition())) {
                    addShotAssets(shot, currentScript.getSubs(), currentScript.getStickers());
                    // The first clip of the first real shot fixes the topic's global ratio, and
                    // only while none is set.
                    if (topic.getGlobalRatio() == null) {
                        ratio = VideoAspectUtils.getAspectRatio(shot.getClip().getInternalClipList().get(0));
                        topic.setGlobalRatio(ShotRatio.valueOf(ratio));
                    }
                }
                ShotRatio shotRatio = ShotRatio.createFromIndex(topic.getRatio());
                if (shotRatio != null) {
                    shot.setShotRatio(shotRatio);
                    ClipWrapper clip = shot.getClip();
                    if (clip != null) {
                        clip.updateRatio(shotRatio.getRatio());
                    }
                }
                currentScript.getShotList().add(shot);
            }
            long allTime = TimeUtils.secondsToMillis(currentScript.getLength());
            if (!CollectionUtils.isEmpty(currentScript.getShotList())) {
                for (Shot s : currentScript.getShotList()) {
                    if (s != null && s.getClip() != null) {
                        allTime -= s.getClip().getPlayDuration();
                    }
                }
            }
            // Here the add entry can only be hidden; updateScriptState sets it either way.
            if (allTime < SubjectConstants.timeout) {
                currentScript.setHideAdd(true);
            }
            setEnable(defaultEnable());
            view.notifyDataSetChanged();
            DraftManager.getInstance().saveDraft();
        }
    }

    /**
     * Subs become subtitle components and stickers become sticker components on the shot, in list
     * order, subs first.
     */
    private void addShotAssets(Shot shot, List<Sub> subs, List<Sub> stickers) {
        if (!CollectionUtils.isEmpty(subs)) {
            for (Sub sub : subs) {
                addAssetSticker(shot, sub, true);
            }
        }
        if (!CollectionUtils.isEmpty(stickers)) {
            for (Sub sticker : stickers) {
                addAssetSticker(shot, sticker, false);
            }
        }
    }

    /**
     * Turns one script Sub into a ScreenComponentModel that starts at 0 and adds it to the shot's
     * components. A model already cached with its detail is built at once; otherwise the asset is
     * loaded and the same steps run in onComplete, so the component may be added after the caller
     * has returned. managed picks the subtitle type over the sticker type, and errors while
     * building are logged with no component added.
     */
    private void addAssetSticker(final Shot shot, final Sub sub, final boolean managed) {
        AssetModel assetModel = AssetManager2.getInstance().findAssetModel(sub.getId());
        if (assetModel != null && assetModel.assetDetail != null) {
            try {
                Sticker sticker = AssetStickerUtils.buildSticker(assetModel, managed ? Sticker.Type.subtitle : Sticker.Type.sticker,
                        AssetModel.Ratio.CreateFromIndex(topic.getRatio()));
                if (sticker != null) {
                    ScreenComponentModel scm = ScreenComponentModel.newInstance(sticker);
                    scm.setShowing(true);
                    scm.setStart(0);
                    long duration = 0;
                    // A full-length sub spans the whole clip; otherwise the sticker's own duration
                    // is capped at the clip's, so a 3000 sticker on a 2000 clip gets 2000.
                    if (sub.isAllLength()) {
                        duration = shot.getClip().getPlayDuration();
                    } else {
                        duration = sticker.duration + 0;
                        if (duration > shot.getClip().getPlayDuration()) {
                            duration = shot.getClip().getPlayDuration();
                        }
                    }
                    scm.setDuration(duration - 0);
                    // Copies the width, color, font and size of each non-null text layer; text1
                    // then fills the first layer, text2 fills the second only when at least two
                    // layers exist, and empty texts are not written.
                    if (!CollectionUtils.isEmpty(sticker.textCustomDatas)) {
                        List<TextConfigCustomData> dataList = new ArrayList<>(sticker.textCustomDatas.size());
                        for (TextCustomData tdd : sticker.textCustomDatas) {
                            if (tdd != null) {
                                TextConfigCustomData td = new TextConfigCustomData(tdd.layerID);
                                td.maxWidth = tdd.maxWidth;
                                td.color = tdd.color;
                                td.fontId = tdd.fontId;
                                td.size = tdd.size;
                                dataList.add(td);
                            }
                        }
                        if (!TextUtils.isEmpty(sub.getText1())) {
                            dataList.get(0).text = sub.getText1();
                        }
                        if (!TextUtils.isEmpty(sub.getText2()) && dataList.size() > 1) {
                            dataList.get(1).text = sub.getText2();
                        }
                        scm.setContentList(dataList);
                    }
                    if (shot.getScreenComponentModels() == null) {
                        shot.setScreenComponentModels(new ArrayList<ScreenComponentModel>());
                    }
                    shot.getScreenComponentModels().add(scm);
                }
            } catch (Exception e) {
                DebugLog.e(e.getMessage());
            }
        } else {
            // onNext and onError ignore their input; the component is built in onComplete.
            AssetManager2.getInstance().loadStickerAsset(sub.getId(), new io.reactivex.observers.DisposableObserver<AssetModel>() {
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(AssetModel assetModel) {
                    onAssetLoaded(assetModel);
                }

                void onAssetLoaded(AssetModel assetModel) {

                }

                @Override
                public void onComplete() {
                    try {
                        // The model is looked up again by sub id rather than taken from onNext,
                        // and only FileNotFoundException is caught here.
                        Sticker sticker = AssetStickerUtils.buildSticker(AssetManager2.getInstance().findAssetModel(sub.getId()),
                                managed ? Sticker.Type.subtitle :
                                Sticker.Type.sticker, AssetModel.Ratio.CreateFromIndex(topic.getRatio()));
                        if (sticker != null) {
                            ScreenComponentModel scm = ScreenComponentModel.newInstance(sticker);
                            scm.setShowing(true);
                            scm.setStart(0);
                            long duration = 0;
                            if (sub.isAllLength()) {
                                duration = shot.getClip().getPlayDuration();
                            } else {
                                duration = sticker.duration + 0;
                                if (duration > shot.getClip().getPlayDuration()) {
                                    duration = shot.getClip().getPlayDuration();
                                }
                            }
                            scm.setDuration(duration - 0);
                            if (!CollectionUtils.isEmpty(sticker.textCustomDatas)) {

                                List<TextConfigCustomData> dataList = new ArrayList<>(sticker.textCustomDatas.size());
                                for (TextCustomData tdd : sticker.textCustomDatas) {
                                    if (tdd != null) {
                                        TextConfigCustomData td = new TextConfigCustomData(tdd.layerID);
                                        td.maxWidth = tdd.maxWidth;
                                        td.color = tdd.color;
                                        td.fontId = tdd.fontId;
                                        td.size = tdd.size;
                                        dataList.add(td);
                                    }
                                }
                                if (!TextUtils.isEmpty(sub.getText1())) {
                                    dataList.get(0).text = sub.getText1();
                                }
                                if (!TextUtils.isEmpty(sub.getText2()) && dataList.size() > 1) {
                                    dataList.get(1).text = sub.getText2();
                                }
                                scm.setContentList(dataList);
                            }
                            if (shot.getScreenComponentModels() == null) {
                                shot.setScreenComponentModels(new ArrayList<ScreenComponentModel>());
                            }
                            shot.getScreenComponentModels().add(scm);
                        }
                    } catch (FileNotFoundException e) {
                        DebugLog.e(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Hands one clicked shot to the editor: the EditSession is emptied and given only this shot
     * and the topic's global ratio, then ShotEditActivity opens for the shot's id. currentScript
     * and selectedShot are stored for the later updateScriptState and setShotText calls.
     */
    @Subscribe
    public void onShotClicked(ShotAndScriptEvent event) {
        if (view != null && event.shot != null) {
            currentScript = event.shotScript;
            selectedShot = event.shot;
            // limiting the shot to the script's remaining duration is switched off
            if (false) {
                long otherPlayDuration = 0;
                for (Shot s : currentScript.getShotList()) {
                    if (s != null && !s.isTransition() && !TextUtils.equals(s.getId(), selectedShot.getId())) {
                        otherPlayDuration += s.getClip().getPlayDuration();
                    }
                }
                long availablePlayDuration = EditConstants.fullCircle - otherPlayDuration;
                selectedShot.setMaxDuration(availablePlayDuration);
                EditSession.getInstance().setMaxVideoLength(availablePlayDuration);
            }
            EditSession editSession = EditSession.getInstance();
            editSession.clearShots();
            editSession.addShot(event.shot);
            editSession.setCurrentShotRatio(topic.getGlobalRatio());
            ShotEditActivity.start(view, 3, event.shot.getId());
            view.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onScriptMenuClicked(ShotScriptMoreEvent event) {
        showScriptMenu(event.shotScript);
    }

    /**
     * Only the first entry does something; any other choice is ignored.
     */
    private void showScriptMenu(ShotScript shotScript) {
        DialogUtils.showListDialog(view, new String[]{menuFirstLabel, menuSecondLabel}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        onFirstMenuItemSelected();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void onFirstMenuItemSelected() {
    }

    /**
     * Replaces the texts of the shot stored by the last click event; null or empty lists, and
     * calls with no stored shot, are ignored.
     */
    public void setShotText(List<String> textList) {
        if (selectedShot != null && !CollectionUtils.isEmpty(textList)) {
            selectedShot.setTextList(textList);
            view.notifyDataSetChanged();
        }
    }

    /**
     * Brings the topic and current script back in line with the EditSession. With no shots left in
     * the session the global ratio is cleared, so the next first shot in onShotAdd sets it again;
     * otherwise it takes the session's current ratio. The remaining script time is recomputed as
     * in onShotAdd, but the add entry is also shown again once enough time is free. Needs
     * currentScript and topic set, and saves the draft.
     */
    public void updateScriptState() {
        if (CollectionUtils.isEmpty(EditSession.getInstance().getShotList())) {
            topic.setGlobalRatio(null);
        } else {
            topic.setGlobalRatio(EditSession.getInstance().getCurrentShotRatio());
        }
        long allTime = TimeUtils.secondsToMillis(currentScript.getLength());
        if (!CollectionUtils.isEmpty(currentScript.getShotList())) {
            for (Shot s : currentScript.getShotList()) {
                if (s != null && s.getClip() != null) {
                    allTime -= s.getClip().getPlayDuration();
                }
            }
        }
        currentScript.setHideAdd(allTime < SubjectConstants.timeout);
        setEnable(defaultEnable());
        view.notifyDataSetChanged();
        DraftManager.getInstance().saveDraft();
    }

    /**
     * Adds script rows to the view's list: each topic script whose title is in titles, in the
     * topic's order, and then, when dividerEnabled, one copy of the default script numbered with
     * the next scriptCounter value. Each new ShotScript gets its interlude shot first. Nothing is
     * added, even with dividerEnabled, when the topic has no scripts.
     */
    public void addScriptsByTitle(boolean createNew, List<String> titles, boolean dividerEnabled) {
        if (!CollectionUtils.isEmpty(titles) || dividerEnabled) {
            if (!CollectionUtils.isEmpty(topic.getScripts())) {
                if (!CollectionUtils.isEmpty(titles)) {
                    for (SubjectScript script : topic.getScripts()) {
                        if (script != null && titles.contains(script.getTitle())) {
                            ShotScript shotScript = new ShotScript(script, secondaryCamera);
                            addInterludeShot(shotScript);
                            view.items.add(shotScript);
                        }
                    }
                }
                if (dividerEnabled) {
                    if (topic.getDefaultScript() != null) {
                        try {
                            ShotScript divider = new ShotScript(topic.getDefaultScript().clone(), secondaryCamera);
                            // The counter is incremented before formatting, so the first copy gets
                            // 1.
                            scriptCounter++;
                            divider.setTitle(StringUtils.format(ResourceUtils.getString(R.string.bb), scriptCounter));
                            addInterludeShot(divider);
                            view.items.add(divider);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                view.notifyDataSetChanged();
            }
        }
    }

    public void validateTextList(List<String> textList) {
        if (CollectionUtils.isEmpty(textList)) {
        }
    }

    /**
     * Handles the three buttons by view id; the preview button acts only while topic.enable is
     * true, and other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.o7:
                closeActivity();
                break;
            case R.id.oa:
                if (topic != null && topic.enable) {
                    exportAndPreview();
                }
                break;
            case R.id.uj:
                // Opens the stock fragment for the topic id and needs topic to be set.
                GetStockFragment.launch(view, topic.getTid());
                break;
        }
    }

    /**
     * Also called by ClearAndFinishClickListener; the draft is closed before the shared
     * EditSession is destroyed.
     */
    final void clear() {
        DraftManager.getInstance().closeDraft();
        EditSession.getInstance().destroy();
    }

    public void closeActivity() {
        clear();
        view.finish();
    }

    /**
     * Starts the preview, or defers it while downloads run, in which case the download callbacks
     * call this again. Otherwise the session's shots are cleared and a play time is produced on
     * the ExecutorHolder executor and handed to onPlayTimeReady on the main thread.
     */
    private void exportAndPreview() {
        setLoadingDelayed(false, 0);
        if (downloadState == DownloadState.downloading) {
            pendingPreview = true; // 用户点击新建按钮后还未成功下载资源
        } else {
            EditSession.getInstance().clearShots();
            mTotalPlayTime = 0;
            // The source emits a play time of 0 and then completes.
            Observable.create(new ObservableOnSubscribe<Long>() {
                @Override
                public void subscribe(ObservableEmitter<Long> e) throws Exception {
                    long playTime = 0;
                    e.onNext(playTime);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.from(ExecutorHolder.getExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            onPlayTimeReady(aLong);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Rejects a total beyond EditConstants.fullCircle with a toast and clears the session's shots.
     * Otherwise, for fixed (non-random) background music already on the device, it builds the
     * music track, then sets the global ratio and the full length on the session and opens
     * PreviewActivity at time 0.
     */
    void onPlayTimeReady(Long playDuration) {
        mTotalPlayTime = playDuration;
        if (mTotalPlayTime > EditConstants.fullCircle) {
            dismissLoading();
            ToastUtils.showText(ResourceUtils.getString(R.string.np));
            EditSession.getInstance().clearShots();
        } else {
            if (!topic.isRandomBgm() && topic.getBgm() != null) {
                Bgm bgm = topic.getBgm();
                String localPath = AssetManager2.getInstance().getBgmLocalUrl(bgm);
                if (!TextUtils.isEmpty(localPath)) {
                    bgm.getName();
                    AssetExtractor extractor = new AssetExtractor();
                    try {
                        // A failing data source is only printed; the wrapper is still built from
                        // the extractor.
                        extractor.setDataSource(localPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    List<AudioWrapper> wrapperList = new ArrayList<>();

                    AudioWrapper wrapper = new AudioWrapper(extractor, 0);
                    wrapper.isEmpty = false;
                    long originalDuration = wrapper.playDuration();

                    // loop the bgm until it covers the total play time
                    int loopCount = (int) (mTotalPlayTime / originalDuration);
                    for (int i = 0; i < loopCount; i++) {
                        wrapperList.add(wrapper.clone());
                    }
                    wrapper.updateClipRange(loopCount * originalDuration, mTotalPlayTime);
                    wrapper.mLocalPath = localPath;

                    wrapperList.add(wrapper);
                    AudioWrapper[] wrappers = wrapperList.toArray(new AudioWrapper[wrapperList.size()]);
                    // The clones come first in the array and the trimmed original last.
                    EditSession.getInstance().setBgmClips(wrappers);
                }
            }
            EditSession.getInstance().setCurrentShotRatio(topic.getGlobalRatio());
            EditSession.getInstance().setMaxVideoLength(EditConstants.fullCircle);
            dismissLoading();
            PreviewActivity.launchAtTime(view, 0);
        }
    }


    /**
     * Ends the EventBus registration made in the constructor, so events no longer reach this
     * presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
