/*
 * Lists the script groups of one script detail model, lets the user attach a recorded clip to each
 * script, and assembles all recorded scripts into one preview timeline. The model arrives from
 * FetchScriptDetail or, after recreation, from EditSession, and bindScriptModel makes it current
 * and starts poster downloads. EventBus handlers react to item clicks, added videos and deletions
 * by rebuilding shots with buildShotsFromClip and saving the draft. preview gathers poster, scene
 * and transition shots, per-script bgm clips and cross-screen subtitle components into
 * EditSession, then opens PreviewActivity. previewState and previewPending hold a preview back
 * until downloadScriptAssets finishes and replay it afterwards.
 */
package tv.fenvavex.xdtv.presentation.module.subject.visiblescript;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.data.net.model.Bgm;
import tv.fenvavex.xdtv.data.net.model.ScriptGroup;
import tv.fenvavex.xdtv.data.net.model.VisibleScene;
import tv.fenvavex.xdtv.data.net.model.VisibleScript;
import tv.fenvavex.xdtv.data.net.model.VisibleScriptDetailModel;
import tv.fenvavex.xdtv.data.net.model.script.Sub;
import tv.fenvavex.xdtv.domain.topic.FetchScriptDetail;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.AssetStickerUtils;
import tv.fenvavex.xdtv.library.asset.model.Asset;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.model.ScreenOffset;
import tv.fenvavex.xdtv.library.util.BitmapUtils;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.util.UpdateChecker;
import tv.fenvavex.xdtv.library.rx.transform.SchedulerTransformer;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;
import tv.fenvavex.xdtv.presentation.module.edit.EditConstants;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;
import tv.fenvavex.xdtv.presentation.module.edit.model.SmartStringWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextConfigCustomData;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextCustomData;
import tv.fenvavex.xdtv.presentation.module.program.addprogram.AddProgramPresenter;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootActivity;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.event.PreviewEnableEvent;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.event.ScriptPreviewEvent;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.event.ShotSelectEvent;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.event.VisibleScriptClickEvent;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.event.VisibleScriptDeleteEvent;

/**
 * State is shared between the EventBus handlers, the download subscribers and the preview build,
 * so the fields below are read and written from all three paths.
 */
public class EditVisibleScriptPresenter extends RvPresenter {

    /**
     * Current detail model, set by bindScriptModel or restored in onCreate; the click, video and
     * preview paths dereference it without null checks, so it must be bound before those events
     * arrive.
     */
    private VisibleScriptDetailModel scriptDetailModel;
    /**
     * Progress of the asset downloads the preview depends on: downloadScriptAssets sets
     * downloading and its subscriber sets success or fail; preview returns early only while this
     * is downloading.
     */
    private EditVisibleScriptPresenter.PreviewState previewState = PreviewState.none;
    /**
     * Set when preview is asked for during a download; the download subscriber then calls
     * preview(null), so a deferred request replays for the whole timeline rather than for its
     * original target.
     */
    private boolean previewPending = false;
    /**
     * Script last clicked, deleted or sent to shooting; onVideoAdded writes the new shots and clip
     * into it.
     */
    private VisibleScript currentScript;
    /**
     * Id passed to FetchScriptDetail by loadData; restored from the model or from the vsid bundle
     * key in onCreate.
     */
    private String visibleScriptId;
    /**
     * Start and end poster shots are built once, on first need, by buildShotsFromClip or preview,
     * and the same Shot objects are reused by every later preview.
     */
    private Shot startPosterShot;
    private Shot endPosterShot;
    /**
     * Height handed to the empty-list placeholder in createEmptyItem.
     */
    private int height;

    /**
     * Summed duration of the recorded script sections from the last preview build; poster shots
     * are not counted in it.
     */
    private long mTotalPlayTime = 0;
    /**
     * Start time of the preview target within that sum; PreviewActivity is launched at this time,
     * and it stays 0 when the target is null or has no clip.
     */
    private long selectedScriptOffset = 0;

    /**
     * Subtitle components keyed by the id of the shot they start on, filled by
     * addSubtitleComponent; the same map object is set on scriptDetailModel, and bindScriptModel
     * swaps in a fresh map.
     */
    private HashMap<String, ScreenComponentModel> crossScreenComponentMap = new HashMap<>();
    /**
     * Components laid out over the full timeline by preview and handed to EditSession as sticker
     * models; after onCreate it may be the very list EditSession holds.
     */
    private List<ScreenComponentModel> crossScreenComponents = new ArrayList<>();

    /********* override methods ************/
    @Override
    public void bind(View view, int pos, Object item) {
        // Items of this list are VisibleScript objects; any other item type would throw
        // ClassCastException at this cast.
        bindItem(view, pos, (VisibleScript) item);
    }

    /**
     * The fetch use case is created eagerly so loadData can run straight away; createDisposable
     * returns a fresh instance of the same type.
     */
    public EditVisibleScriptPresenter(EditVisibleScriptFragment view) {
        super(view);
        disposable = new FetchScriptDetail();
    }

    @Override
    protected UseCase createDisposable() {
        return new FetchScriptDetail();
    }

    @Override
    public void loadData() {
        setLoading(false);
        // Fetches the detail for visibleScriptId, which must already be set; the result flows into
        // ScriptDetailObserver, which binds the model.
        disposable.execute(new ScriptDetailObserver(), visibleScriptId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only recreation is handled here, and a null bundle does nothing. The model kept in
        // EditSession is preferred because it still holds the shots and clips attached since the
        // last bind; without it the script is fetched again by the id saved under vsid.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            scriptDetailModel = EditSession.getInstance().mVisibleScriptModel;
            if (scriptDetailModel != null) {
                // An existing map on the model is reused; a missing one is created and set on the
                // model so presenter and model refer to the same object.
                if (scriptDetailModel.getCrossScreenComponentMap() == null) {
                    crossScreenComponentMap = new HashMap<>();
                    scriptDetailModel.setCrossScreenComponentMap(crossScreenComponentMap);
                } else {
                    crossScreenComponentMap = scriptDetailModel.getCrossScreenComponentMap();
                }

                // When EditSession has no sticker list, this presenter's list becomes the session
                // list, so later clear and add calls in preview change the session directly;
                // otherwise the session entries are copied into the field list.
                if (EditSession.getInstance().getStickerModels() == null) {
                    crossScreenComponents = new ArrayList<>();
                    EditSession.getInstance().setStickerModels(crossScreenComponents);
                } else {
                    crossScreenComponents.addAll(EditSession.getInstance().getStickerModels());
                }

                visibleScriptId = scriptDetailModel.getVsId();

                // Preview is re-enabled right away after restoration, without the
                // hasPlayableShots() check the other handlers use.
                postScriptStateEvent(true);

                // Hands the restored model to the fragment and checks the poster downloads again.
                bindScriptModel(scriptDetailModel);
            } else {
                if (savedInstanceState.containsKey("vsid")) {
                    visibleScriptId = savedInstanceState.getString("vsid");
                    // No cached model survived, so the script is reloaded from the saved id and
                    // bound when the fetch returns.
                    loadData();
                }
            }
        }
    }

    /**
     * Receives the fetched model and binds it; the ErrorToastSubscriber base gets every callback
     * first, and loading is dismissed on both completion and error.
     */
    private final class ScriptDetailObserver extends ErrorToastSubscriber<VisibleScriptDetailModel> {
        @Override
        public void onNext(VisibleScriptDetailModel scriptDetailModel) {
            super.onNext(scriptDetailModel);
            bindScriptModel(scriptDetailModel);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            dismissLoading();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            dismissLoading();
        }
    }

    /**
     * Makes sure the start and end poster assets are cached before preview. A poster already found
     * with a localUrl, an id rejected by isInvalidId, or an id already queued is skipped. Every
     * fetch replaces its error with an empty AssetModel, so one failed poster does not end the zip
     * below.
     */
    private void downloadPosters() {
        List<Observable<AssetModel>> netList = new ArrayList<>();
        Sub startPoster = scriptDetailModel.getStartPoster();
        Sub endPoster = scriptDetailModel.getEndPoster();
        // Ids already queued; when start and end poster share one id, only one fetch is made.
        Set<String> requests = new HashSet<>();
        if (startPoster != null) {
            AssetModel model = AssetManager2.getInstance().findAssetModel(startPoster.getId());
            if (model == null || model.localUrl == null) {
                String assetId = startPoster.getId();
                if (!AssetManager2.isInvalidId(assetId)) {
                    if (!requests.contains(assetId)) {
                        requests.add(assetId);
                        // onErrorReturnItem turns a failed fetch into one empty AssetModel value,
                        // so zip still receives a value from this source and does not error.
                        netList.add(AssetManager2.getInstance().fetchAssetModel(assetId, true)
                                .onErrorReturnItem(new AssetModel(new Asset())));
                    }
                }
            }
        }

        if (endPoster != null) {
            AssetModel model = AssetManager2.getInstance().findAssetModel(endPoster.getId());
            if (model == null || model.localUrl == null) {
                String assetId = endPoster.getId();
                if (!AssetManager2.isInvalidId(assetId)) {
                    if (!requests.contains(assetId)) {
                        requests.add(assetId);
                        netList.add(AssetManager2.getInstance().fetchAssetModel(assetId, true)
                                .onErrorReturnItem(new AssetModel(new Asset())));
                    }
                }
            }
        }

        // zip waits until every fetch has emitted once and then emits a single 1. When nothing
        // needs fetching the list is empty, zip completes without any onNext, and only onComplete
        // marks success.
        Observable.zip(netList, new Function<Object[], Integer>() {
            @Override
            public Integer apply(Object[] objects) throws Exception {
                return 1;
            }
        })
                .subscribe(new ErrorToastSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        super.onNext(integer);
                        // A script asset download started in the meantime owns previewState;
                        // poster completion must not mark it success early and let a pending
                        // preview run before the scene assets are cached.
                        if (previewState != PreviewState.downloading) {
                            previewState = PreviewState.success;
                            if (previewPending) {
                                // Replays a preview requested while downloads were running, for
                                // the whole timeline.
                                preview(null);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (previewState != PreviewState.downloading) {
                            previewState = PreviewState.success;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any error marks fail; preview only waits on downloading, so a later
                        // preview still runs with whatever is cached.
                        previewState = PreviewState.fail;
                    }
                });
    }

    /**
     * Fetches every sticker, interlude and filter asset used by the script's scenes, plus its bgm
     * file, before shooting. Cached assets are skipped. A null script or one without scenes leaves
     * previewState untouched.
     */
    private void downloadScriptAssets(final VisibleScript script) {
        // A null script or one without scenes returns before previewState is touched, so an
        // earlier state stays in place.
        if (script == null || CollectionUtils.isEmpty(script.getScenes())) {
            return;
        }

        // Set before any fetch so that preview calls from now on are deferred through
        // previewPending until the subscriber below finishes.
        previewState = PreviewState.downloading;

        List<Observable<AssetModel>> netList = new ArrayList<>();
        Set<String> requests = new HashSet<>();
        // Each scene may need an interlude sticker, a subtitle sticker and a filter; for each, the
        // cache is checked with findAssetModel and only assets missing or lacking a localUrl are
        // fetched, with null scenes skipped.
        for (VisibleScene scene : script.getScenes()) {
            if (scene != null) {
                Sub inter = scene.getInterludeSub();
                if (inter != null) {
                    AssetModel model = AssetManager2.getInstance().findAssetModel(inter.getId());
                    if (model == null || model.localUrl == null) {
                        String assetId = inter.getId();
                        if (!AssetManager2.isInvalidId(assetId)) {
                            if (!requests.contains(assetId)) {
                                requests.add(assetId);
                                netList.add(AssetManager2.getInstance().fetchAssetModel(assetId, true)
                                        .onErrorReturnItem(new AssetModel(new Asset())));
                            }
                        }
                    }
                }

                Sub sub = scene.getSub();
                if (sub != null) {
                    AssetModel model = AssetManager2.getInstance().findAssetModel(sub.getId());
                    if (model == null || model.localUrl == null) {
                        String assetId = sub.getId();
                        if (!AssetManager2.isInvalidId(assetId)) {
                            if (!requests.contains(assetId)) {
                                requests.add(assetId);
                                netList.add(AssetManager2.getInstance().fetchAssetModel(assetId, true)
                                        .onErrorReturnItem(new AssetModel(new Asset())));
                            }
                        }
                    }
                }

                // Filter ids are fetched with false as the second argument, where the sticker
                // fetches above pass true.
                String filter = scene.getFilter();
                if (!AssetManager2.isInvalidId(filter)) {
                    AssetModel model = AssetManager2.getInstance().findAssetModel(filter);
                    if (model == null || model.localUrl == null) {
                        netList.add(
                                AssetManager2.getInstance().fetchAssetModel(filter, false)
                                        .onErrorReturnItem(new AssetModel(new Asset())));
                    }
                }
            }
        }

        final Observable<String> bgmObservable;
        final Bgm bgm = script.getBgm();
        // The bgm file is downloaded only when the bgm has a file name and no local url yet;
        // otherwise bgmObservable stays null and the next stage substitutes a single value.
        if (bgm != null && TextUtils.isEmpty(AssetManager2.getInstance().getBgmLocalUrl(bgm)) &&
                !TextUtils.isEmpty(bgm.getFile())) {
            bgmObservable = AssetManager2.getInstance().downloadBgmFile(bgm);
        } else {
            bgmObservable = null;
        }
        DebugLog.debugTagged("program", "requests: " + CollectionUtils.join(requests, " "));

        // With fetches queued, zip emits one 1 after all of them have emitted. With none, the
        // ExecutorHolder source emits 1 and completes instead, because zip over an empty list
        // emits nothing and the bgm stage would then never be reached.
        final Observable<Integer> sceneAssets = !CollectionUtils.isEmpty(netList) ? Observable
                .zip(netList, new Function<Object[], Integer>() {
                    @Override
                    public Integer apply(Object[] objects) throws Exception {
                        DebugLog.debugTagged("program", "zip apply");
                        return 1;
                    }
                })
                : ExecutorHolder.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                e.onNext(1);
                e.onComplete();
            }
        });

        // The bgm download starts only after the scene assets: each value from sceneAssets maps to
        // the bgm stream reduced to 1s, or to a source that emits a single 1 when no bgm download
        // is needed.
        sceneAssets
                .flatMap(new Function<Integer, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Integer o) throws Exception {
                        DebugLog.debugTagged("program", "otherObservable: " + bgmObservable);
                        return bgmObservable != null ? bgmObservable.map(new Function<String, Integer>() {
                            @Override
                            public Integer apply(String s) throws Exception {
                                DebugLog.debugTagged("program", "other apply");
                                return 1;
                            }
                        }) : Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                                e.onNext(1);
                            }
                        });
                    }
                })
                .subscribe(new ErrorToastSubscriber<Integer>() {
            @Override
            public void onNext(Integer obj) {
                super.onNext(obj);
                // Each value marks success and replays any preview that was deferred while
                // downloading.
                previewState = PreviewState.success;
                if (previewPending) {
                    preview(null);
                }
                DebugLog.debugTagged("program", "onNext");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                previewState = PreviewState.success;
                DebugLog.debugTagged("program", "onComplete");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Marks fail so preview stops waiting; a later preview proceeds with whatever
                // assets are already cached.
                previewState = PreviewState.fail;
                DebugLog.debugTagged("program", "fail: " + e.getMessage());
            }
        });
    }

    @Override
    public EmptyModel createEmptyItem() {
        // Placeholder row for an empty list, with no text and the height field as its height.
        return new EmptyModel("", height);
    }

    @Subscribe
    public void appBarLayoutHeightEvent(ScreenOffset event) {
    }

    @Subscribe
    public void onScriptItemClick(VisibleScriptClickEvent event) {
        // Three outcomes: a script that already has video goes straight to preview at its
        // position; in isGuichu mode, when some script already has shots, a notice dialog with a
        // dismiss-only button is shown; otherwise the add-video dialog leads to shooting.
        currentScript = event.script;
        if (currentScript.hasVideo()) {
            previewCurrentScript();
        } else if (scriptDetailModel.isGuichu() && hasPlayableShots()) {
            DialogUtils.showDialog(((EditVisibleScriptFragment) view).getActivity(), ResourceUtils.getString(R.string.ov),
                    R.string.ow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, 0);
        } else {
            showAddVideoDialog();
        }
    }

    @Subscribe
    public void onVideoAdded(ShotSelectEvent event) {
        // Ignored when no script was selected. Shots are rebuilt first, so the refreshed list, the
        // preview-enable event and the saved draft all reflect the new clip.
        if (currentScript != null) {
            buildShotsFromClip(event.shot.getClip());
            ((EditVisibleScriptFragment) view).notifyDataSetChanged();
            boolean hasPlayable = hasPlayableShots();
            postScriptStateEvent(hasPlayable);
            DraftManager.getInstance().saveDraft();
            // In isGuichu mode a newly added clip goes straight to preview, positioned at this
            // script.
            if (hasPlayable && scriptDetailModel.isGuichu()) {
                preview(currentScript);
            }
        }
    }

    @Subscribe
    public void onScriptDeleteClick(VisibleScriptDeleteEvent event) {
        // Dropping both the shots and the clip wrapper matters: hasPlayableShots looks at shots,
        // while preview skips any script whose clip wrapper is null.
        if (event.script != null) {
            currentScript = event.script;
            currentScript.setShots(null);
            currentScript.setClipWrapper(null);
            ((EditVisibleScriptFragment) view).notifyDataSetChanged();
            postScriptStateEvent(hasPlayableShots());
            DraftManager.getInstance().saveDraft();
        }
    }

    /**
     * Turns one recorded clip into the current script's shot list, one shot per scene in order.
     * Scenes with a valid interlude become sticker transition shots; the others become cuts of the
     * clip with the scene's range, speed, rotation, mirror, mute, filter, scale and optional
     * subtitle. Missing start and end poster shots are built at the end. A null script, null clip
     * or script without scenes returns before anything changes.
     */
    private void buildShotsFromClip(ClipWrapper clip) {
        if (currentScript == null || clip == null) return;
        if (CollectionUtils.isEmpty(currentScript.getScenes())) return;
        // The clip is attached before any shot is built, so preview treats the script as recorded
        // even if every scene is skipped.
        currentScript.setClipWrapper(clip);
        List<Shot> shots = new ArrayList<>();
        long calculateScriptTime = 0;
        for (VisibleScene scene : currentScript.getScenes()) {
            if (scene == null) continue;

            Sub inter = scene.getInterludeSub();
            // A valid interlude id makes this scene a transition shot; a missing or invalid one
            // falls through to the video-cut branch.
            if (inter != null && !AssetManager2.isInvalidId(inter.getId())) {
                Shot shot = createPosterShot(inter);
                Sticker s = shot.getTransitionModel().getSticker();
                // createPosterShot gives a sticker holding only its id, so an empty localUrl means
                // the full sticker must be built from the cached AssetModel at the script's ratio.
                // If buildSticker throws, s keeps the bare sticker; if it returns null, the whole
                // scene is skipped.
                if (TextUtils.isEmpty(shot.getTransitionModel().getSticker().localUrl)) {
                    AssetModel m = AssetManager2.getInstance().findAssetModel(s.id);
                    try {
                        s = AssetStickerUtils
                                .buildSticker(m, Sticker.Type.subtitle,
                                        AssetModel.Ratio.CreateFromIndex(scriptDetailModel.getRatio()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (s == null) continue;
                    bindSmartStrings(s, shot.getTransitionModel());
                    shot.getTransitionModel().setSticker(s);
                }
                // Both colors still 0 means none were set, so the sticker's thumb background and
                // foreground strings are parsed; a missing or malformed value makes parsing throw,
                // which is only logged and leaves the colors at 0.
                if (shot.getBgColor() == 0 && shot.getFontColor() == 0) {
                    s = shot.getTransitionModel().getSticker();
                    try {
                        shot.setBgColor(Color.parseColor(s.config.getThumbBg()));
                        shot.setFontColor(Color.parseColor(s.config.getThumbFg()));
                    } catch (Exception e) {
                        DebugLog.errorTagged(AddProgramPresenter.TAG, e.getMessage());
                    }
                }

                // Empty first or second text lines are filled from the sticker's default layer
                // texts, index by index, and the second only when both lists have at least two
                // entries. Example: texts ["", "B"] with defaults ["Title", "Sub"] become
                // ["Title", "B"].
                if (!CollectionUtils.isEmpty(shot.getTextList())) {
                    List<String> textList = shot.getTextList();
                    List<TextConfigCustomData> textConfigList = s.textCustomDatas;
                    if (!CollectionUtils.isEmpty(textConfigList)) {
                        if (TextUtils.isEmpty(textList.get(0))) {
                            if (textConfigList.get(0) != null && !TextUtils.isEmpty(textConfigList.get(0).text)) {
                                shot.getTextList().set(0, textConfigList.get(0).text);
                            }
                        }

                        if (textList.size() > 1 && textConfigList.size() > 1) {
                            if (TextUtils.isEmpty(textList.get(1))) {
                                if (textConfigList.get(1) != null && !TextUtils.isEmpty(textConfigList.get(1).text)) {
                                    shot.getTextList().set(1, textConfigList.get(1).text);
                                }
                            }
                        }
                    }
                }
                calculateScriptTime += shot.getDuration();
                shots.add(shot);
            } else {
                // Only the first internal video of the clip is used; it and the wrapper are
                // cloned, edited for this scene, and the clone list is replaced below by that
                // single video.
                ClipWrapper sceneClip = clip.clone();
                VideoWrapper sceneVideo = clip.internalClipList.get(0).clone();

                long realDuration = 0;
                // Example: scene start 2 s and end 5 s give a 3 s span; with a 10 s video the cut
                // runs 3 s starting 2 s after the clip start. A zero or negative span, or one not
                // shorter than the video, uses the whole video duration, still starting at the
                // scene start.
                long sceneDuration = TimeUtils.secondsToMillis(scene.getEnd() - scene.getStart());
                if (sceneDuration > 0 && sceneDuration < sceneVideo.duration()) {
                    realDuration = TimeUtils.secondsToMillis(scene.getEnd() - scene.getStart());
                } else {
                    realDuration = sceneVideo.duration();
                }
                sceneVideo.updateClipRange(sceneClip.getStart() + TimeUtils.secondsToMillis(scene.getStart()), realDuration);

                sceneVideo.speed = scene.getShift();
                // Rotation is kept in quarter turns: the scene's rotate degrees are reduced mod
                // 360, divided by 90 and subtracted. Example: rotation 1 with rotate 450 gives 450
                // % 360 = 90, then 90 / 90 = 1, so rotation becomes 0 and the preview angle below
                // is 0 * 90 = 0.
                sceneVideo.rotation = sceneVideo.rotation - scene.getRotate() % 360 / 90;
                sceneVideo.mirror = scene.getMirror();
                // A muted scene gets volume 0; otherwise the cloned video keeps its own volume.
                sceneVideo.volume = scene.isMute() ? 0 : sceneVideo.volume;

                sceneClip.updatePreviewRotateAngle(sceneVideo.rotation * 90);
                // The edited video becomes the clone's only internal video.
                sceneClip.setInternalClipList(new ArrayList<VideoWrapper>() {{
                    add(sceneVideo);
                }});

                // Takes effect only if the filter asset is already cached locally;
                // downloadScriptAssets fetches it before shooting.
                applyFilter(sceneClip, scene);

                Shot shot = new Shot(sceneClip);
                shot.setScale(scene.getResize());
                // The subtitle starts at 0 within this shot and is registered under the shot's id
                // in crossScreenComponentMap, where preview lays it out on the timeline.
                if (scene.getSub() != null) {
                    addSubtitleComponent(shot, scene.getSub(), true, 0);
                }
                // Every video shot carries the script's ratio, derived from the model's ratio
                // index.
                shot.setShotRatio(ShotRatio.createFromIndex(scriptDetailModel.getRatio()));
                calculateScriptTime += shot.getDuration();
                shots.add(shot);
            }
        }
        // The script's shot list is replaced as a whole; shots from an earlier clip are discarded.
        currentScript.setShots(shots);

        // The start poster shot is built only once and cached for later calls and preview. A null
        // sticker here leaves it unbuilt, so a later call or preview tries again.
        if (startPosterShot == null && scriptDetailModel.getStartPoster() != null) {
            Sub poster = scriptDetailModel.getStartPoster();
            if (poster != null && !AssetManager2.isInvalidId(poster.getId())) {
                Shot shot = createPosterShot(poster);
                Sticker s = shot.getTransitionModel().getSticker();
                if (TextUtils.isEmpty(shot.getTransitionModel().getSticker().localUrl)) {
                    AssetModel m = AssetManager2.getInstance().findAssetModel(s.id);
                    try {
                        s = AssetStickerUtils
                                .buildSticker(m, Sticker.Type.subtitle,
                                        AssetModel.Ratio.CreateFromIndex(scriptDetailModel.getRatio()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The sticker is set on the model before smart strings are bound, so the
                // asynchronous result lands on the model that holds this sticker.
                if (s != null) {
                    shot.getTransitionModel().setSticker(s);
                    bindSmartStrings(s, shot.getTransitionModel());
                    if (shot.getBgColor() == 0 && shot.getFontColor() == 0) {
                        s = shot.getTransitionModel().getSticker();
                        try {
                            shot.setBgColor(Color.parseColor(s.config.getThumbBg()));
                            shot.setFontColor(Color.parseColor(s.config.getThumbFg()));
                        } catch (Exception e) {
                            DebugLog.errorTagged(AddProgramPresenter.TAG, e.getMessage());
                        }
                    }

                    if (!CollectionUtils.isEmpty(shot.getTextList())) {
                        List<String> textList = shot.getTextList();
                        List<TextConfigCustomData> textConfigList = s.textCustomDatas;
                        if (!CollectionUtils.isEmpty(textConfigList)) {
                            if (TextUtils.isEmpty(textList.get(0))) {
                                if (textConfigList.get(0) != null && !TextUtils.isEmpty(textConfigList.get(0).text)) {
                                    shot.getTextList().set(0, textConfigList.get(0).text);
                                }
                            }

                            if (textList.size() > 1 && textConfigList.size() > 1) {
                                if (TextUtils.isEmpty(textList.get(1))) {
                                    if (textConfigList.get(1) != null && !TextUtils.isEmpty(textConfigList.get(1).text)) {
                                        shot.getTextList().set(1, textConfigList.get(1).text);
                                    }
                                }
                            }
                        }
                    }

                    startPosterShot = shot;
                }
            }
        }

        // Same build rules as the start poster; the result is cached in endPosterShot and appended
        // last by preview.
        if (endPosterShot == null && scriptDetailModel.getEndPoster() != null) {
            Sub poster = scriptDetailModel.getEndPoster();
            if (poster != null && !AssetManager2.isInvalidId(poster.getId())) {
                Shot shot = createPosterShot(poster);
                Sticker s = shot.getTransitionModel().getSticker();
                if (TextUtils.isEmpty(shot.getTransitionModel().getSticker().localUrl)) {
                    AssetModel m = AssetManager2.getInstance().findAssetModel(s.id);
                    try {
                        s = AssetStickerUtils
                                .buildSticker(m, Sticker.Type.subtitle,
                                        AssetModel.Ratio.CreateFromIndex(scriptDetailModel.getRatio()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (s != null) {
                    shot.getTransitionModel().setSticker(s);
                    bindSmartStrings(s, shot.getTransitionModel());
                    if (shot.getBgColor() == 0 && shot.getFontColor() == 0) {
                        s = shot.getTransitionModel().getSticker();
                        try {
                            shot.setBgColor(Color.parseColor(s.config.getThumbBg()));
                            shot.setFontColor(Color.parseColor(s.config.getThumbFg()));
                        } catch (Exception e) {
                            DebugLog.errorTagged(AddProgramPresenter.TAG, e.getMessage());
                        }
                    }

                    if (!CollectionUtils.isEmpty(shot.getTextList())) {
                        List<String> textList = shot.getTextList();
                        List<TextConfigCustomData> textConfigList = s.textCustomDatas;
                        if (!CollectionUtils.isEmpty(textConfigList)) {
                            if (TextUtils.isEmpty(textList.get(0))) {
                                if (textConfigList.get(0) != null && !TextUtils.isEmpty(textConfigList.get(0).text)) {
                                    shot.getTextList().set(0, textConfigList.get(0).text);
                                }
                            }

                            if (textList.size() > 1 && textConfigList.size() > 1) {
                                if (TextUtils.isEmpty(textList.get(1))) {
                                    if (textConfigList.get(1) != null && !TextUtils.isEmpty(textConfigList.get(1).text)) {
                                        shot.getTextList().set(1, textConfigList.get(1).text);
                                    }
                                }
                            }
                        }
                    }

                    endPosterShot = shot;
                }
            }
        }
    }

    /**
     * Resolves the sticker's smart configs asynchronously and stores the resulting strings on the
     * model only when no config has more than one candidate. Example: results [["A"], [], ["B"]]
     * store ["A", "B"], with null and empty results skipped; a result with two candidates leaves
     * the model unchanged. Errors reach an empty consumer and change nothing.
     */
    private void bindSmartStrings(final Sticker sticker, final ScreenComponentModel model) {
        if (sticker == null || model == null) return;
        if (CollectionUtils.isEmpty(sticker.getSmartConfigs())) return;
        AssetManager2.getInstance().buildSmartStrings(sticker.getSmartConfigs(), null)
                .compose(new SchedulerTransformer())
                .subscribe(new Consumer<List<SmartStringWrapper>>() {
                    @Override
                    public void accept(List<SmartStringWrapper> list) throws Exception {
                        ArrayList directStrings = new ArrayList<>();
                        boolean shouldAskString = false;
                        for (int i = 0; i < list.size(); i++) {
                            SmartStringWrapper smartStringWrapper = list.get(i);
                            if (smartStringWrapper == null) continue;
                            if (CollectionUtils.isEmpty(smartStringWrapper.contents)) continue;
                            // Several candidates mean no automatic choice can be made; the flag
                            // blocks the write below, though the loop still runs to the end.
                            if (smartStringWrapper.contents.size() > 1) {
                                shouldAskString = true;
                                continue;
                            }

                            directStrings.add(smartStringWrapper.contents.get(0));
                        }

                        if (!shouldAskString) {
                            model.setSmartStrings(directStrings);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Applies the scene's filter only when its asset is cached with a local file, decoding that
     * file to a Bitmap and passing it with the id; a missing asset or a failed decode leaves the
     * clip unfiltered.
     */
    private void applyFilter(ClipWrapper clip, VisibleScene scene) {
        String filterId = scene.getFilter();
        AssetModel model = AssetManager2.getInstance().findAssetModel(filterId);
        if (model != null && !TextUtils.isEmpty(model.localUrl)) {
            Bitmap bitmap = BitmapUtils.decodeBitmapAuto(model.localUrl);
            if (bitmap != null) clip.updateFilter(filterId, bitmap);
        }
    }

    /**
     * Tells listeners whether preview should be enabled; nothing is posted once the view is gone.
     */
    private void postScriptStateEvent(boolean hasPlayable) {
        if (view != null) {
            EventBus.getDefault().post(new PreviewEnableEvent(hasPlayable));
        }
    }

    /**
     * True as soon as any script in any group has a non-empty shot list, skipping null groups and
     * scripts; it gates the preview event, the preview-enable event and the isGuichu dialog.
     */
    private boolean hasPlayableShots() {
        if (scriptDetailModel == null || CollectionUtils.isEmpty(scriptDetailModel.getGroups())) {
            return false;
        }
        List<ScriptGroup> groups = scriptDetailModel.getGroups();
        for (ScriptGroup group : groups) {
            if (group == null || CollectionUtils.isEmpty(group.getScripts())) continue;
            List<VisibleScript> scripts = group.getScripts();
            for (VisibleScript script : scripts) {
                if (script == null || CollectionUtils.isEmpty(script.getShots())) continue;
                return true;
            }
        }

        return false;
    }

    private void previewCurrentScript() {
        preview(currentScript);
    }

    /**
     * Starts the asset downloads for the script, so a preview requested meanwhile waits on
     * previewState, then prepares EditSession and opens the shoot screen. Max length and position
     * are reset to 0 before the script's length is applied, so values from an earlier script do
     * not carry over.
     */
    private void startShooting() {
        if (currentScript != null) {
            downloadScriptAssets(currentScript);
            EditSession.getInstance().setMaxVideoLength(0);
            EditSession.getInstance().setCurrentPosition(0);

            long length = currentScript.getLength();
            // A positive length, in seconds, is applied one of two ways. Example with 15: a locked
            // script sets the current position to 15 s in millis and leaves max length 0; an
            // unlocked one sets max length to 15 s and the position stays 0. Zero or less leaves
            // both at 0.
            if (length > 0) {
                if (currentScript.isLockLength()) {
                    EditSession.getInstance().setCurrentPosition(TimeUtils.secondsToMillis(currentScript.getLength()));
                } else {
                    EditSession.getInstance().setMaxVideoLength(TimeUtils.secondsToMillis(currentScript.getLength()));
                }
            }

            // hasChanges is true only when the ratio index equals 3.
            EditSession.getInstance().setHasChanges(scriptDetailModel.getRatio() == 3);
            EditSession.getInstance().setPaused(true);

            // Opens the shoot screen from the fragment's activity with true as the flag.
            ShootActivity.start(((EditVisibleScriptFragment) view).getActivity(), true);
        }
    }

    private void showAddVideoDialog() {
        // The dialog carries the current script; choosing to add video dismisses it and continues
        // to showGuideThenShoot.
        final AddVideoDialogFragment addVideoDialog = AddVideoDialogFragment.newInstance();
        addVideoDialog.setVisibleScript(currentScript);
        addVideoDialog.setListener(new AddVideoDialogFragment.OnAddVideoListener() {
            @Override
            public void onAddVideo() {
                addVideoDialog.dismiss();
                showGuideThenShoot();
            }
        });

        addVideoDialog.show(((EditVisibleScriptFragment) view).getFragmentManager(),
                AddVideoDialogFragment.class.getSimpleName());
    }

    public void showGuideThenShoot() {
        // The update checker is created with request code 1001 and prompting enabled before it is
        // consulted.
        final UpdateChecker updateChecker = UpdateChecker
                .create((AppCompatActivity) ((EditVisibleScriptFragment) view).getActivity())
                .setRequestCode(1001).setPromptEnabled(true);

        // The update prompt is shown only when a version config exists, its popTime is 2 and
        // shouldUpdate() is true; it is posted through ThreadUtils and shooting starts once the
        // prompt is dismissed. Every other case starts shooting immediately.
        if (UpdateChecker.getVersionConfig() != null &&
                UpdateChecker.getVersionConfig().getPopTime() == 2) {
            if (updateChecker.shouldUpdate()) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        updateChecker.setDismissListener(new UpdateChecker.DismissListener() {
                            @Override
                            public void onDismiss() {
                                startShooting();
                            }
                        }).update(2);
                    }
                });
            } else {
                startShooting();
            }
        } else {
            startShooting();
        }
    }

    /**
     * Lifecycle of the preview asset downloads: none before any script download, downloading while
     * downloadScriptAssets runs, then success or fail; only downloading holds a preview back.
     */
    private enum PreviewState {
        none,
        downloading,
        success,
        fail
    }

    /**
     * Builds a transition shot from a poster or interlude sub: a sticker holding only the id, the
     * sub's non-empty texts in order, and 0 for the last two constructor arguments, which callers
     * treat as unset colors. Example: text1 "Hi" with an empty text2 gives the list ["Hi"].
     */
    private Shot createPosterShot(Sub inter) {
        Sticker sticker = new Sticker();
        sticker.id = inter.getId();
        List<String> textList = new ArrayList<>();
        if (!TextUtils.isEmpty(inter.getText1()))
            textList.add(inter.getText1());

        if (!TextUtils.isEmpty(inter.getText2()))
            textList.add(inter.getText2());

        Shot shot = new Shot(ScreenComponentModel.newInstance(sticker), textList, 0, 0);
        return shot;
    }

    /*******************************************实时预览场景文件******************************************/

    @Subscribe
    public void OnGoToPreview(ScriptPreviewEvent event) {
        // Previews the whole timeline from its start, and only when some script has shots.
        if (hasPlayableShots()) {
            preview(null);
        }
    }

    /**
     * Builds the full preview timeline and opens PreviewActivity. While assets are downloading the
     * request is only recorded in previewPending and replayed later. Otherwise EditSession shots
     * are cleared and, inside an Observable, the start poster, each recorded script's shots and
     * the end poster are collected in order, with bgm clips placed at each script's offset and
     * cross-screen components laid over the final shots. The total script time is checked against
     * EditConstants.fullCircle before launching at the target's offset.
     */
    private void preview(final VisibleScript target) {
        setLoading(false);
        if (previewState == PreviewState.downloading) {
            previewPending = true;
            return;
        }
        previewPending = false;

        final List<AudioWrapper> bgmClips = new ArrayList<>();
        // Cleared before the build so the addShots call at the end starts from an empty session
        // list; the offsets are reset for the same reason.
        EditSession.getInstance().clearShots();
        final List<Shot> shots = new ArrayList<>();
        mTotalPlayTime = 0;
        selectedScriptOffset = 0;

        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                // Extractor caches keyed by video file path and local to one build; they let shots
                // cut from the same file share one video and one audio extractor.
                final HashMap<String, AssetExtractor> cacheExtractor = new HashMap<String, AssetExtractor>();
                final HashMap<String, AssetExtractor> cacheAudioExtractor = new HashMap<String, AssetExtractor>();

                // The start poster is built here only when buildShotsFromClip has not done so;
                // either way it heads the timeline, and a null sticker means the timeline has no
                // start poster.
                if (scriptDetailModel.getStartPoster() != null) {
                    if (startPosterShot == null) {
                        Sub poster = scriptDetailModel.getStartPoster();
                        if (poster != null && !AssetManager2.isInvalidId(poster.getId())) {
                            Shot shot = createPosterShot(poster);
                            Sticker s = shot.getTransitionModel().getSticker();
                            if (TextUtils.isEmpty(shot.getTransitionModel().getSticker().localUrl)) {
                                AssetModel m = AssetManager2.getInstance().findAssetModel(s.id);
                                try {
                                    s = AssetStickerUtils
                                            .buildSticker(m, Sticker.Type.subtitle,
                                                    AssetModel.Ratio.CreateFromIndex(scriptDetailModel.getRatio()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (s != null) {
                                shot.getTransitionModel().setSticker(s);
                                bindSmartStrings(s, shot.getTransitionModel());
                                if (shot.getBgColor() == 0 && shot.getFontColor() == 0) {
                                    s = shot.getTransitionModel().getSticker();
                                    try {
                                        shot.setBgColor(Color.parseColor(s.config.getThumbBg()));
                                        shot.setFontColor(Color.parseColor(s.config.getThumbFg()));
                                    } catch (Exception e) {
                                        DebugLog.errorTagged(AddProgramPresenter.TAG, e.getMessage());
                                    }
                                }

                                if (!CollectionUtils.isEmpty(shot.getTextList())) {
                                    List<String> textList = shot.getTextList();
                                    List<TextConfigCustomData> textConfigList = s.textCustomDatas;
                                    if (!CollectionUtils.isEmpty(textConfigList)) {
                                        if (TextUtils.isEmpty(textList.get(0))) {
                                            if (textConfigList.get(0) != null && !TextUtils.isEmpty(textConfigList.get(0).text)) {
                                                shot.getTextList().set(0, textConfigList.get(0).text);
                                            }
                                        }

                                        if (textList.size() > 1 && textConfigList.size() > 1) {
                                            if (TextUtils.isEmpty(textList.get(1))) {
                                                if (textConfigList.get(1) != null && !TextUtils.isEmpty(textConfigList.get(1).text)) {
                                                    shot.getTextList().set(1, textConfigList.get(1).text);
                                                }
                                            }
                                        }
                                    }
                                }

                                startPosterShot = shot;
                                shots.add(startPosterShot);
                            }
                        }
                    } else {
                        shots.add(startPosterShot);
                    }
                }

                // Running start time of each recorded script within the script sections; poster
                // shots are never added to it, so the start poster is not part of the offsets or
                // the emitted total.
                long offset = 0;
                for (ScriptGroup group : scriptDetailModel.getGroups()) {
                    if (group == null || CollectionUtils.isEmpty(group.getScripts())) continue;

                    for (VisibleScript script : group.getScripts()) {
                        if (script == null || CollectionUtils.isEmpty(script.getScenes())) continue;
                        // Only scripts with an attached clip contribute shots, bgm and offset;
                        // scenes without a recording are skipped entirely.
                        if (script.getClipWrapper() != null) {
                            // Identity comparison: only the exact object passed as target records
                            // its start; preview(null) leaves the offset at 0.
                            if (target == script) {
                                selectedScriptOffset = offset;
                            }

                            boolean controlledBgm = false;
                            long duration = 0;
                            for (Shot shot : script.getShots()) {
                                if (shot == null) continue;
                                if (!shot.isTransition()) {
                                    ClipWrapper clip = shot.getClip();
                                    // The first clip seen for a path supplies the extractors;
                                    // later clips with the same path are pointed at those, so each
                                    // file is read through one extractor pair during preview.
                                    String path = clip.getVideoFilePath();
                                    AssetExtractor extractor = clip.getInternalClipList().get(0)._extractor;
                                    AssetExtractor audioExtractor = clip.getInternalClipList().get(0)._audioExtractor;

                                    // Cache extractors
                                    if (!cacheExtractor.containsKey(path)) {
                                        cacheExtractor.put(path, extractor);
                                    } else if (cacheExtractor.get(path) != extractor) {
                                        clip.getInternalClipList().get(0)._extractor = cacheExtractor.get(path);
                                    }

                                    if (!cacheAudioExtractor.containsKey(path)) {
                                        cacheAudioExtractor.put(path, audioExtractor);
                                    } else if (cacheAudioExtractor.get(path) != audioExtractor) {
                                        clip.getInternalClipList().get(0)._audioExtractor = cacheAudioExtractor.get(path);
                                    }

                                    // Video shots add their play duration to the script's length;
                                    // transition shots add their sticker duration.
                                    duration += clip.getPlayDuration();
                                } else {
                                    // A transition sticker that is still bare is built here at
                                    // AssetModel.Ratio.fang, not at the script's ratio; only
                                    // FileNotFoundException is caught, leaving s as the bare
                                    // sticker.
                                    Sticker s = shot.getTransitionModel().getSticker();
                                    if (TextUtils.isEmpty(shot.getTransitionModel().getSticker().localUrl)) {
                                        AssetModel m = AssetManager2.getInstance().findAssetModel(s.id);
                                        try {
                                            s = AssetStickerUtils
                                                    .buildSticker(m, Sticker.Type.subtitle, AssetModel.Ratio.fang);
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        shot.getTransitionModel().setSticker(s);
                                    }

                                    if (shot.getBgColor() == 0 && shot.getFontColor() == 0) {
                                        s = shot.getTransitionModel().getSticker();
                                        try {
                                            shot.setBgColor(Color.parseColor(s.config.getThumbBg()));
                                            shot.setFontColor(Color.parseColor(s.config.getThumbFg()));
                                        } catch (Exception e) {
                                            DebugLog.errorTagged(AddProgramPresenter.TAG, e.getMessage());
                                        }
                                    }

                                    if (!CollectionUtils.isEmpty(shot.getTextList())) {
                                        List<String> textList = shot.getTextList();
                                        List<TextConfigCustomData> textConfigList = s.textCustomDatas;
                                        if (!CollectionUtils.isEmpty(textConfigList)) {
                                            if (TextUtils.isEmpty(textList.get(0))) {
                                                if (textConfigList.get(0) != null && !TextUtils.isEmpty(textConfigList.get(0).text)) {
                                                    shot.getTextList().set(0, textConfigList.get(0).text);
                                                }
                                            }

                                            if (textList.size() > 1 && textConfigList.size() > 1) {
                                                if (TextUtils.isEmpty(textList.get(1))) {
                                                    if (textConfigList.get(1) != null && !TextUtils.isEmpty(textConfigList.get(1).text)) {
                                                        shot.getTextList().set(1, textConfigList.get(1).text);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    duration += s.duration;
                                }

                                shots.add(shot);
                            }

                            // A script whose bgm is available locally gets a real audio clip
                            // starting at the script's offset; the id joins the path and the
                            // current time, so repeated builds produce distinct ids. A failed
                            // setDataSource is swallowed and falls through to the clip below.
                            if (script.getBgm() != null) {
                                String bgmPath = AssetManager2.getInstance().getBgmLocalUrl(script.getBgm());
                                if (!TextUtils.isEmpty(bgmPath)) {
                                    AssetExtractor extractor = new AssetExtractor();
                                    try {
                                        extractor.setDataSource(bgmPath);
                                        AudioWrapper audio = new AudioWrapper(extractor, offset);
                                        audio.id = bgmPath + System.currentTimeMillis();
                                        audio.mLocalPath = bgmPath;
                                        bgmClips.add(audio);
                                        controlledBgm = true;
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            // Otherwise an AudioWrapper is built from the script's duration and
                            // offset, so each script has one bgm entry. Example: scripts of 4000
                            // and 6000 ms get entries at offsets 0 and 4000, and the total becomes
                            // 10000.
                            if (!controlledBgm) {
                                AudioWrapper audio = new AudioWrapper(duration, offset);
                                bgmClips.add(audio);
                            }

                            offset += duration;
                        }
                    }
                }

                // The end poster follows the same rules as the start poster and is appended after
                // every script section.
                if (scriptDetailModel.getEndPoster() != null) {
                    if (endPosterShot == null) {
                        Sub poster = scriptDetailModel.getEndPoster();
                        if (poster != null && !AssetManager2.isInvalidId(poster.getId())) {
                            Shot shot = createPosterShot(poster);
                            Sticker s = shot.getTransitionModel().getSticker();
                            if (TextUtils.isEmpty(shot.getTransitionModel().getSticker().localUrl)) {
                                AssetModel m = AssetManager2.getInstance().findAssetModel(s.id);
                                try {
                                    s = AssetStickerUtils
                                            .buildSticker(m, Sticker.Type.subtitle,
                                                    AssetModel.Ratio.CreateFromIndex(scriptDetailModel.getRatio()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (s != null) {
                                shot.getTransitionModel().setSticker(s);
                                bindSmartStrings(s, shot.getTransitionModel());
                                if (shot.getBgColor() == 0 && shot.getFontColor() == 0) {
                                    s = shot.getTransitionModel().getSticker();
                                    try {
                                        shot.setBgColor(Color.parseColor(s.config.getThumbBg()));
                                        shot.setFontColor(Color.parseColor(s.config.getThumbFg()));
                                    } catch (Exception e) {
                                        DebugLog.errorTagged(AddProgramPresenter.TAG, e.getMessage());
                                    }
                                }

                                if (!CollectionUtils.isEmpty(shot.getTextList())) {
                                    List<String> textList = shot.getTextList();
                                    List<TextConfigCustomData> textConfigList = s.textCustomDatas;
                                    if (!CollectionUtils.isEmpty(textConfigList)) {
                                        if (TextUtils.isEmpty(textList.get(0))) {
                                            if (textConfigList.get(0) != null && !TextUtils.isEmpty(textConfigList.get(0).text)) {
                                                shot.getTextList().set(0, textConfigList.get(0).text);
                                            }
                                        }

                                        if (textList.size() > 1 && textConfigList.size() > 1) {
                                            if (TextUtils.isEmpty(textList.get(1))) {
                                                if (textConfigList.get(1) != null && !TextUtils.isEmpty(textConfigList.get(1).text)) {
                                                    shot.getTextList().set(1, textConfigList.get(1).text);
                                                }
                                            }
                                        }
                                    }
                                }

                                endPosterShot = shot;
                                shots.add(endPosterShot);
                            }
                        }
                    } else {
                        shots.add(endPosterShot);
                    }
                }

                // The component list is rebuilt from the map on every preview; when the map is
                // empty the previous list is kept unchanged.
                if (!crossScreenComponentMap.isEmpty()) {
                    crossScreenComponents.clear();
                }
                // Start time of each shot on the full timeline, posters included, unlike the
                // offset used for scripts above.
                long screenComponentStart = 0;
                for (int i = 0; i < shots.size(); i++) {
                    Shot shot = shots.get(i);
                    // A component starting on this shot either fits inside it or spans the
                    // following shots. Example: a 5000 ms component with shots of 2000, 2000 and
                    // 3000 from here: the first two are fully covered (remaining 3000, then 1000,
                    // ids added), and the third takes the rest as endOffset 1000, which ends the
                    // loop.
                    if (shot != null && crossScreenComponentMap.containsKey(shot.getId())) {
                        ScreenComponentModel model = crossScreenComponentMap.get(shot.getId());
                        if (model != null) {
                            List<String> shotIdList = new ArrayList<>();
                            // When the component fits, its start is this shot's timeline start and
                            // only this shot's id is listed.
                            if (shot.getDuration() >= model.getDuration()) {
                                model.setStart(screenComponentStart);
                                shotIdList.add(shot.getId());
                                model.setShotIdList(shotIdList);
                            } else {
                                long crossDuration = model.getDuration();
                                model.setStart(screenComponentStart);
                                model.setStartOffset(0);
                                for (int j = i; j < shots.size() && crossDuration > 0; j++) {
                                    Shot nextShot = shots.get(j);
                                    if (crossDuration > nextShot.getDuration()) {
                                        crossDuration -= nextShot.getDuration();
                                        shotIdList.add(nextShot.getId());
                                    } else {
                                        model.setEndOffset(crossDuration);
                                        crossDuration -= crossDuration;
                                    }
                                }
                                model.setShotIdList(shotIdList);
                            }
                            crossScreenComponents.add(model);
                        }
                    }
                    if (shot != null) {
                        screenComponentStart += shot.getDuration();
                    }
                }

                // The session receives the shots and components here; bgm, ratio and max length
                // are only set in onNext, after the length check passes.
                EditSession.getInstance().addShots(shots);
                EditSession.getInstance().setStickerModels(crossScreenComponents);

                // Emits the summed script time, which onNext stores in mTotalPlayTime.
                emitter.onNext(offset);
                emitter.onComplete();
            }
        })
                .compose(new SchedulerTransformer())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final Long totalPlayTime) {
                        // The screen may be gone by the time the build finishes; then nothing is
                        // launched and loading is not dismissed here.
                        if (view == null || ((EditVisibleScriptFragment) view).getActivity() == null) {
                            return;
                        }
                        dismissLoading();

                        mTotalPlayTime = totalPlayTime;
                        // A timeline longer than EditConstants.fullCircle is refused with a toast
                        // and the session shots are cleared again, so no partial timeline stays in
                        // the session.
                        if (mTotalPlayTime > EditConstants.fullCircle) {
                            dismissLoading();
                            ToastUtils.showText(ResourceUtils.getString(R.string.np));
                            EditSession.getInstance().clearShots();
                            return;
                        }

                        // Bgm is set only when at least one clip is non-null and not marked
                        // isEmpty; otherwise the session's bgm is left as it was.
                        boolean hasBgm = false;
                        if (!CollectionUtils.isEmpty(bgmClips)) {
                            for (AudioWrapper clip : bgmClips) {
                                if (clip == null || clip.isEmpty) continue;
                                hasBgm = true;
                                break;
                            }
                        }
                        if (hasBgm) {
                            EditSession.getInstance().setBgmClips(
                                    bgmClips.toArray(new AudioWrapper[bgmClips.size()]));
                        }

                        ShotRatio ratio = ShotRatio.createFromIndex(scriptDetailModel.getRatio());
                        if (ratio != null) EditSession.getInstance().setCurrentShotRatio(ratio);
                        // Max length is set to fullCircle for preview, replacing the per-script
                        // limit applied before shooting.
                        EditSession.getInstance().setMaxVideoLength(EditConstants.fullCircle);
                        // Opens preview at the target script's offset, which is 0 for a
                        // whole-timeline preview.
                        PreviewActivity.launchAtTime(((EditVisibleScriptFragment) view).getActivity(), selectedScriptOffset);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        DebugLog.debug("e: " + e);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Builds a subtitle or sticker component for a shot from its Sub and stores it in
     * crossScreenComponentMap under the shot id, where preview later lays it out. A cached asset
     * with detail is built right away; otherwise the asset is loaded and the component is built on
     * completion. Build failures are logged and store nothing. The only call in this file passes
     * subtitle true and startTime 0.
     */
    private void addSubtitleComponent(final Shot shot, final Sub sub, final boolean subtitle, final long startTime) {
        AssetModel model = AssetManager2.getInstance().findAssetModel(sub.getId());
        if (model != null && model.assetDetail != null) {
            try {
                Sticker sticker = AssetStickerUtils
                        .buildSticker(model, subtitle ? Sticker.Type.subtitle : Sticker.Type.sticker,
                                AssetModel.Ratio.CreateFromIndex(scriptDetailModel.getRatio()));
                if (sticker != null) {
                    ScreenComponentModel componentModel = ScreenComponentModel.newInstance(sticker);
                    componentModel.setShowing(true);
                    if (!CollectionUtils.isEmpty(sticker.textCustomDatas)) {
                        // One text config per non-null layer, copying width, color, font and size.
                        // text1 goes to the first layer and text2 to the second when there is one;
                        // if every layer entry is null the list is empty, setting text1 throws,
                        // and the outer catch logs it and stores nothing.
                        List<TextConfigCustomData> contentList = new ArrayList<>(sticker.textCustomDatas.size());
                        for (TextCustomData data : sticker.textCustomDatas) {
                            if (data != null) {
                                TextConfigCustomData config = new TextConfigCustomData(data.layerID);
                                config.maxWidth = data.maxWidth;
                                config.color = data.color;
                                config.fontId = data.fontId;
                                config.size = data.size;
                                contentList.add(config);
                            }
                        }

                        boolean changes = false;
                        if (!TextUtils.isEmpty(sub.getText1())) {
                            contentList.get(0).text = sub.getText1();
                            changes = true;
                        }

                        if (!TextUtils.isEmpty(sub.getText2())) {
                            if (contentList.size() > 1) {
                                contentList.get(1).text = sub.getText2();
                                changes = true;
                            }
                        }

                        // Without custom text the component keeps the sticker's default contents.
                        if (changes) {
                            componentModel.setContentList(contentList);
                        }
                    }

                    // 这里只获取到了元件的最低时长，因此还需要进一步处理
                    componentModel.setStart(startTime);
                    // Starts from the sticker's own duration; the branch below may stretch it to
                    // the whole shot.
                    componentModel.setDuration(sticker.duration);
                    bindSmartStrings(sticker, componentModel);
                    long stickerDuration = sticker.duration;
                    long shotDuration = shot.getClip().getPlayDuration();

                    // Three timing cases, for a 6000 ms shot: isAllLength stretches the component
                    // to 6000 with offsets 0 to 6000; a 2000 ms sticker ends at endOffset 2000
                    // within the shot; an 8000 ms sticker keeps its duration and gets no shot
                    // list, so preview spreads it over the following shots.
                    if (sub.isAllLength()) {
                        long clipDuration = shot.getClip().getPlayDuration();
                        componentModel.setDuration(clipDuration);
                        componentModel.setStartOffset(0);
                        componentModel.setEndOffset(clipDuration);
                        List<String> shotIdList = new ArrayList<>();
                        shotIdList.add(shot.getId());
                        componentModel.setShotIdList(shotIdList);
                        crossScreenComponentMap.put(shot.getId(), componentModel);
                    } else if (stickerDuration < shotDuration) {
                        componentModel.setStartOffset(0);
                        componentModel.setEndOffset(stickerDuration);
                        List<String> shotIdList = new ArrayList<>();
                        shotIdList.add(shot.getId());
                        componentModel.setShotIdList(shotIdList);
                        crossScreenComponentMap.put(shot.getId(), componentModel);
                    } else {
                        crossScreenComponentMap.put(shot.getId(), componentModel);
                    }
                }
            } catch (Exception e) {
                DebugLog.error(e.getMessage());
            }
        } else {
            // Per-item values and errors are ignored; only completion triggers the build, which
            // looks the asset up again in the cache.
            AssetManager2.getInstance()
                    .loadStickerAsset(sub.getId(), new DisposableObserver<AssetModel>() {
                        @Override
                        public void onNext(AssetModel model) {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            try {
                                Sticker sticker = AssetStickerUtils.buildSticker(
                                        AssetManager2.getInstance().findAssetModel(sub.getId()),
                                        subtitle ? Sticker.Type.subtitle : Sticker.Type.sticker,
                                        AssetModel.Ratio.CreateFromIndex(scriptDetailModel.getRatio()));
                                if (sticker != null) {
                                    ScreenComponentModel componentModel = ScreenComponentModel.newInstance(sticker);
                                    componentModel.setShowing(true);
                                    boolean changes = false;
                                    if (!CollectionUtils.isEmpty(sticker.textCustomDatas)) {
                                        List<TextConfigCustomData> contentList = new ArrayList<>(sticker.textCustomDatas.size());
                                        for (TextCustomData data : sticker.textCustomDatas) {
                                            if (data != null) {
                                                TextConfigCustomData config = new TextConfigCustomData(data.layerID);
                                                config.maxWidth = data.maxWidth;
                                                config.color = data.color;
                                                config.fontId = data.fontId;
                                                config.size = data.size;
                                                contentList.add(config);
                                            }
                                        }

                                        if (!TextUtils.isEmpty(sub.getText1())) {
                                            contentList.get(0).text = sub.getText1();
                                            changes = true;
                                        }

                                        if (!TextUtils.isEmpty(sub.getText2())) {
                                            if (contentList.size() > 1) {
                                                contentList.get(1).text = sub.getText2();
                                                changes = true;
                                            }
                                        }

                                        if (changes) {
                                            componentModel.setContentList(contentList);
                                        }
                                    }

                                    componentModel.setStart(startTime);
                                    componentModel.setDuration(sticker.duration);
                                    bindSmartStrings(sticker, componentModel);
                                    long stickerDuration = sticker.duration;
                                    long shotDuration = shot.getClip().getPlayDuration();
                                    // Same three timing cases as the cached branch above.
                                    if (sub.isAllLength()) {
                                        long clipDuration = shot.getClip().getPlayDuration();
                                        componentModel.setDuration(clipDuration);
                                        componentModel.setStartOffset(0);
                                        componentModel.setEndOffset(clipDuration);
                                        List<String> shotIdList = new ArrayList<>();
                                        shotIdList.add(shot.getId());
                                        componentModel.setShotIdList(shotIdList);
                                        crossScreenComponentMap.put(shot.getId(), componentModel);
                                    } else if (stickerDuration < shotDuration) {
                                        componentModel.setStartOffset(startTime);
                                        componentModel.setEndOffset(stickerDuration);
                                        List<String> shotIdList = new ArrayList<>();
                                        shotIdList.add(shot.getId());
                                        componentModel.setShotIdList(shotIdList);
                                        crossScreenComponentMap.put(shot.getId(), componentModel);
                                    } else {
                                        crossScreenComponentMap.put(shot.getId(), componentModel);
                                    }
                                }
                            } catch (Exception e) {
                                DebugLog.error(e.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Makes the given model current: a fresh crossScreenComponentMap is created and set on it, so
     * components from an earlier model are dropped with the old map; the model is stored in
     * EditSession, handed to the fragment, and poster downloads start.
     */
    private void bindScriptModel(VisibleScriptDetailModel scriptDetailModel) {
        this.scriptDetailModel = scriptDetailModel;

        crossScreenComponentMap = new HashMap<>();
        this.scriptDetailModel.setCrossScreenComponentMap(crossScreenComponentMap);

        // Stored so that a recreated presenter reads it back in onCreate instead of fetching it
        // again.
        EditSession.getInstance().mVisibleScriptModel = this.scriptDetailModel;

        if (this.scriptDetailModel != null) {
            ((EditVisibleScriptFragment) view).setModel(scriptDetailModel);

            downloadPosters();
        }
    }

    public void bindItem(View view, int pos, VisibleScript script) {
    }

}
