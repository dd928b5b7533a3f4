/*
 * Runs the publish screen. It builds the clip strip and the playback list from the shared
 * EditSession. It turns the strip's scroll offset into the cover time. It starts export and upload
 * and reacts to every control the screen wires to it. Its state is shared across calls: title, the
 * picked tags, coverTime, loopTimer (non-null while the cover loop plays), and publishing, which
 * blocks a second start and gates the ChannelEvent/IndexEvent progress updates. The constructor
 * registers on the default EventBus; onDestroy unregisters, stops the loop and disposes the
 * running publish chain, so it must be called when the screen is destroyed.
 */
package tv.fenvavex.xdtv.presentation.module.publish.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import tv.fenvavex.videocore.AssetExporter;
import tv.fenvavex.videocore.model.Size;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.data.net.model.PublishVideoParam;
import tv.fenvavex.xdtv.data.repository.PublishRepository;
import tv.fenvavex.xdtv.domain.channel.FetchTags;
import tv.fenvavex.xdtv.domain.channel.PublishVideo;
import tv.fenvavex.xdtv.domain.exception.CancelPublishException;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.library.draft.DraftCallback;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.draft.DraftSavedEvent;
import tv.fenvavex.xdtv.library.event.RefreshProfileEvent;
import tv.fenvavex.xdtv.library.permission.SharedPrefsUtil;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextConfigCustomData;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.main.model.TabType;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.preview.PreviewConfig;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewClip;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransAction;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransition;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.publish.PublishConstants;
import tv.fenvavex.xdtv.presentation.module.publish.PublishDataUtils;
import tv.fenvavex.xdtv.presentation.module.publish.PublishExporter;
import tv.fenvavex.xdtv.presentation.module.publish.event.ChannelEvent;
import tv.fenvavex.xdtv.presentation.module.publish.event.IndexEvent;
import tv.fenvavex.xdtv.presentation.module.publish.event.RefreshEvent;
import tv.fenvavex.xdtv.presentation.module.publish.moderation.PublishChecker;
import tv.fenvavex.xdtv.presentation.module.publish.timer.LoopTimer;
import tv.fenvavex.xdtv.presentation.module.publish.view.ConfirmDialog;
import tv.fenvavex.xdtv.presentation.module.publish.view.PublishActivity;
import tv.fenvavex.xdtv.presentation.module.publish.view.PublishTitleEditActivity;
import tv.fenvavex.xdtv.presentation.module.publish.view.RecommendToChannelActivity;
import tv.fenvavex.xdtv.presentation.module.publish.view.SelectTagFragment;

/**
 * Publish screen logic: the title (request 3), channel (request 1) and tag screens, the cover chosen
 * by scrolling the clip strip (a short looped range when publishing to Yoo), then moderation of the
 * texts, export through PublishExporter and upload through PublishVideo, with progress from
 * ChannelEvent/IndexEvent. Also the click listener of every control of PublishActivity.
 */
public class PublishPresenter extends BasePresenter<PublishActivity> implements View.OnClickListener {

    /**
     * Preferences file and key that remember the publish-to-Yoo choice between publishes.
     */
    private static final String PREFS_PUBLISH_YOO = "sp_publish_yoo";
    private static final String KEY_PUBLISH_YOO_SELECTED = "publishi_yoo_had_seleted";

    /**
     * A shared singleton: exitToMain destroys it, and after that this presenter must not build
     * data from it.
     */
    private final EditSession editSession = EditSession.getInstance();
    private final PublishRepository repository = new PublishRepository();
    /**
     * Never null: onTitleChanged maps a null title to "".
     */
    private String title = "";
    /**
     * Stays null until FetchTags delivers, and the tag picker does nothing until then.
     */
    private List<Tag> tags;
    /**
     * Replaced by a fresh copy each time the picker is confirmed, and read by buildParam for the
     * upload.
     */
    private List<Tag> selectedTags = new ArrayList<>();
    /** Cover position on the timeline in microseconds, from the strip's scroll offset. */
    private long coverTime;
    /**
     * Sum of horizontal scroll deltas since the listener was attached, so it assumes the strip
     * starts at offset 0.
     */
    private int scrollOffset;
    private LoopTimer loopTimer;
    /**
     * Limits the channel screen to one appearance per presenter, so returning from it and
     * publishing again does not reopen it.
     */
    private boolean channelAsked;
    /**
     * Set before any async work starts and cleared on completion, error or cancel. While it is
     * true, another publish() call returns at once.
     */
    private boolean publishing;
    /**
     * Held so that cancel and onDestroy can stop a running export or upload.
     */
    private Disposable publishDisposable;

    public PublishPresenter(PublishActivity view) {
        super(view);
        // Registration happens in the constructor, and onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Strip items in shot order: clips, transition cards, and the transition action between two
     * video shots when the session has one.
     */
    public List<Object> getData() {
        List<Object> data = new ArrayList<>();
        Shot prevShot = null;
        for (Shot shot : editSession.getShotList()) {
            if (shot == null) {
                continue;
            }
            // Transition actions exist only between two adjacent video shots, and they are looked
            // up by the previous id followed by the current id.
            if (prevShot != null && !prevShot.isTransition() && !shot.isTransition()) {
                PreviewTransAction action = editSession.findTransAction(prevShot.getId(), shot.getId());
                if (action != null) {
                    data.add(action);
                }
            }
            if (shot.isTransition()) {
                // The card shows the shot's own texts. When those are empty and the shot has a
                // model, it shows the model's smart strings instead.
                data.add(new PreviewTransition(shot.getId(), shot.getTransitionModel(),
                        CollectionUtils.isEmpty(shot.getTextList()) && shot.getTransitionModel() != null
                                ? shot.getTransitionModel().getSmartStrings() : shot.getTextList(),
                        shot.getBgColor(), shot.getFontColor()));
            } else {
                data.add(new PreviewClip(shot.getId(), shot.getClip()));
            }
            // prevShot moves on for cards too, so a video shot that follows a card gets no action
            // before it.
            prevShot = shot;
        }
        return data;
    }

    /**
     * The clips to play, in order; a transition card plays as a blank clip of its sticker's length
     * at the size of the video shot before it (or the first one).
     */
    public VideoWrapper[] getVideoWrappers() {
        List<VideoWrapper> list = new ArrayList<>();
        Shot firstVideoShot = editSession.getFirstVideoShot();
        // Size of the first internal clip of the first video shot. It is null when there is no
        // video shot, and then every card is skipped.
        Size size = firstVideoShot != null ? firstVideoShot.getClip().getInternalClipList().get(0).videoSize().copySize() : null;
        for (Shot shot : editSession.getShotList()) {
            if (shot == null) {
                continue;
            }
            if (shot.isTransition()) {
                // A card before any video shot still gets a blank clip, sized like the first video
                // shot.
                if (shot.getTransitionModel() != null && shot.getTransitionModel().getSticker() != null && size != null) {
                    list.addAll(ClipFactory.createClipWrapper(shot.getTransitionModel().getSticker().duration, size).getInternalClipList());
                }
            } else {
                list.addAll(shot.getClip().getInternalClipList());
                // After each video shot the size is updated, so a later card matches the video
                // shot just before it.
                size = shot.getClip().getInternalClipList().get(0).videoSize().copySize();
            }
        }
        return list.toArray(new VideoWrapper[list.size()]);
    }

    public void start() {
        // Shows the tag entry as having no tags until the picker is confirmed.
        view.setTagEnterText(false);
        // Tags are fetched once with no parameter. A failure only shows a toast and leaves tags
        // null.
        new FetchTags().execute(new ErrorToastSubscriber<List<Tag>>() {
            @Override
            public void onNext(List<Tag> result) {
                super.onNext(result);
                tags = result;
            }
        }, null);
    }

    /**
     * Scrolling the strip moves the timeline under the fixed cover frame: the offset in pixels,
     * at previewSpacing pixels per second, is the cover time.
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                scrollOffset += dx;
                // The float division avoids truncation, and Math.max keeps overscroll to the left
                // from giving a negative time. Example: if previewSpacing were 100 and unitSize
                // 1,000,000, an offset of 250 px gives 2.5 × 1,000,000 = 2,500,000 µs.
                coverTime = Math.max(0, (long) (scrollOffset * 1.0f / PreviewConfig.previewSpacing * PublishConstants.unitSize));
                // While the loop plays, the scroll only moves coverTime; the seek happens when the
                // loop restarts at idle.
                if (loopTimer == null && view != null) {
                    view.seekTo(coverTime);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // When scrolling stops in loop mode, the loop is rebuilt around the new cover
                // time.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && loopTimer != null) {
                    startLoopSeek();
                }
            }
        });
    }

    public void bindTitleView(TextView titleView) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Plays the range under the cover frame over and over (the GIF cover of a Yoo publish): the
     * range is as long as the frame is wide, 64dp at previewSpacing pixels per second.
     */
    public void startLoopSeek() {
        // The old timer is stopped first, so only one timer ever seeks the player.
        stopLoopSeek();
        // 64 dp is converted to pixels, then to µs the same way as the scroll offset, and the
        // /1000 turns it into milliseconds to match the timer's units.
        long rangeMs = (long) (DeviceInfo.dipToPx(64) * 1.0f / PreviewConfig.previewSpacing * PublishConstants.unitSize) / 1000;
        // The loop starts at the cover time in ms and ends one frame-width later.
        loopTimer = new LoopTimer(coverTime / 1000, coverTime / 1000 + rangeMs, 100, Integer.MAX_VALUE);
        loopTimer.setListener(new LoopTimer.TimeListener() {
            @Override
            public void onTimeChanged(long timeMs) {
                if (view != null) {
                    // The timer reports milliseconds, and seekTo takes the µs unit used by
                    // coverTime.
                    view.seekTo(timeMs * 1000);
                }
            }
        });
        loopTimer.start();
    }

    public void stopLoopSeek() {
        if (loopTimer != null) {
            loopTimer.stop();
            loopTimer = null;
        }
    }

    public void onChannelSelected(String cid, String channelTitle) {
        editSession.setCid(cid);
        editSession.setCTitle(channelTitle);
        // Publishing resumes after the channel screen; channelAsked is already true, so the screen
        // is not asked for again.
        publish();
    }

    public void onTitleChanged(TextView titleView, String newTitle) {
        title = newTitle == null ? "" : newTitle;
        titleView.setText(title);
        // The shared params get the title as well, so the statistics match what was typed.
        PublishParams.getInstance().setTitle(title);
    }

    /** Back while the progress shows: asks whether to stop publishing. */
    public void handleBack() {
        confirmCancel();
    }

    public void onPause() {
        // The loop is not restarted on resume: with loopTimer null, scrolling seeks directly until
        // startLoopSeek runs again.
        stopLoopSeek();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopLoopSeek();
        // Disposing stops export and upload callbacks from reaching a destroyed view.
        if (publishDisposable != null) {
            publishDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.p7:
                confirmCancel();
                break;
            case R.id.pd:
                toggle(view.getSaveToLocalCheckBox());
                break;
            case R.id.pf:
                toggle(view.getSaveToMbCheckBox());
                break;
            case R.id.pa:
                // toggle returns the new checked state, which becomes the new Yoo choice.
                onPublishToYooChanged(toggle(view.getPublishToYooCheckBox()));
                break;
            case R.id.pi:
                showTagPicker();
                break;
            case R.id.a3y:
                Intent intent = new Intent(view, PublishTitleEditActivity.class);
                // The current title is passed so the edit screen can start from it, and the result
                // comes back with request code 3.
                intent.putExtra("key_title_text", title);
                view.startActivityForResult(intent, 3);
                break;
            case R.id.o7:
                view.finish();
                break;
            case R.id.oa:
                publish();
                break;
            case R.id.uj:
                saveDraftAndExit();
                break;
            default:
                // the snackbar
                view.dismissSnackbar();
                break;
        }
    }

    private boolean toggle(CheckBox checkBox) {
        checkBox.setChecked(!checkBox.isChecked());
        return checkBox.isChecked();
    }

    /** The choice is remembered for the next publish (PublishActivity reads it back). */
    private void onPublishToYooChanged(boolean checked) {
        // The choice is persisted at once, so the next publish screen starts with the same box
        // state.
        SharedPrefsUtil.putBoolean(SharedPrefsUtil.openPrefs(PREFS_PUBLISH_YOO), KEY_PUBLISH_YOO_SELECTED, checked);
        // Cover type "0" goes with a Yoo publish and "1" with the rest, as recorded in the shared
        // params.
        PublishParams.getInstance().setCoverType(checked ? "0" : "1");
        view.updateCoverName(checked);
        // The strip items are rebuilt and the cover switches between a still frame and the looped
        // range.
        view.setItems(getData());
        view.switchCoverAndGif(checked);
    }

    private void showTagPicker() {
        // No picker until tags have loaded; an empty tag list also shows nothing.
        if (CollectionUtils.isEmpty(tags)) {
            return;
        }
        SelectTagFragment.newInstance().setCallback(new SelectTagFragment.TagSelectCallback() {
            @Override
            public void onConfirm(List<Tag> selected) {
                // Copies are kept both ways, so the dialog and the presenter never share one list.
                selectedTags = new ArrayList<>(selected);
                view.setTagEnterText(!selectedTags.isEmpty());
            }

            @Override
            public void onCancel() {
            }
        }).setData(tags, new ArrayList<>(selectedTags)).show(view.getSupportFragmentManager(), "dialog");
    }

    private void saveDraftAndExit() {
        // A delay of 0 shows the loading state at once, before the draft save starts.
        setLoadingDelayed(true, 0);
        DraftManager.getInstance().saveDraft(new DraftCallback() {
            @Override
            public void complete() {
                EventBus.getDefault().post(new DraftSavedEvent());
                dismissLoading();
                // The user page is opened only once the draft is saved, so the saved draft can be
                // listed there.
                exitToMain(TabType.UserPage);
            }
        });
    }

    private void exitToMain(TabType tab) {
        // The edit session and the draft are released before the main screen opens, whether the
        // draft was saved or published.
        editSession.destroy();
        DraftManager.getInstance().closeDraft();
        if (view != null) {
            MainActivity.startWithTab(view, tab);
            view.finish();
        }
    }

    private void confirmCancel() {
        final ConfirmDialog dialog = new ConfirmDialog(view);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirm) {
                dialog.dismiss();
                if (confirm) {
                    cancelPublish();
                }
            }
        });
        dialog.show();
    }

    private void cancelPublish() {
        // A static flag that the exporter reads in order to stop. publish() resets it to false, or
        // every later export would stop too.
        AssetExporter.cancelExport = true;
        if (publishDisposable != null) {
            publishDisposable.dispose();
            publishDisposable = null;
        }
        PublishExporter.destroy();
        publishing = false;
        // Clears the progress display without a result message.
        view.setProgressStage(PublishActivity.ProgressStage.none);
    }

    /**
     * Saving to the album exports the HD file; publishing (to the app or to Yoo) exports the LD
     * file, uploads it and publishes it. A video with neither channel nor topic first goes to the
     * channel screen once.
     */
    private void publish() {
        final boolean saveToLocal = view.getSaveToLocalCheckBox().isChecked();
        final boolean upload = view.getSaveToMbCheckBox().isChecked() || view.getPublishToYooCheckBox().isChecked();
        // Returns silently while a publish runs, or when neither saving nor uploading is checked.
        if (publishing || (!saveToLocal && !upload)) {
            return;
        }
        // Example: with upload checked, a video that is not alone and has no channel id and no
        // topic id goes to the channel screen once. onChannelSelected then calls publish() again,
        // and this time publishing goes ahead.
        if (upload && !channelAsked && !editSession.isAlone()
                && TextUtils.isEmpty(editSession.getCid()) && TextUtils.isEmpty(editSession.getTid())) {
            channelAsked = true;
            view.startActivityForResult(new Intent(view, RecommendToChannelActivity.class), 1);
            return;
        }
        publishing = true;
        // Clears a cancel left over from an earlier attempt.
        AssetExporter.cancelExport = false;
        view.dismissSnackbar();
        // Statistics are filled before export, so they describe the video as it stands when
        // publishing starts.
        fillStatistics(saveToLocal);
        PublishExporter.init();

        // Example: for user 42 at millisecond 1000 the key is "42_1000". The two calls to
        // currentTimeMillis can differ, so the key and the file name need not share one number.
        final String videoKey = UserSession.getUid() + "_" + System.currentTimeMillis();
        final String hdFileName = "VID_" + System.currentTimeMillis() + ".mp4";
        // The cover time is captured now, so scrolling during export does not change the uploaded
        // cover.
        final long cover = coverTime;
        // Moderation runs only for an upload. A save-only publish passes straight on, on the
        // shared executor.
        Observable<Boolean> check = upload
                ? PublishChecker.checkAndPublish(view, title)
                : Observable.just(true).subscribeOn(Schedulers.from(ExecutorHolder.getExecutor()));
        // The steps and stage are set on the main thread, and export then runs on the executor.
        // The HD file is written when saveToLocal is set, and the upload copy when upload is set.
        Observable<String> exported = check
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Boolean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Boolean legal) throws Exception {
                        view.setProgressSteps(upload);
                        view.setProgressStage(PublishActivity.ProgressStage.export);
                        return repository.generateVideo(videoKey, hdFileName, saveToLocal, upload)
                                .subscribeOn(Schedulers.from(ExecutorHolder.getExecutor()));
                    }
                });
        // Save-only ends with the export result. An upload adds the publish request, which builds
        // its parameters when the export emits.
        Observable<String> result = !upload ? exported : exported.flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String ldPath) throws Exception {
                return new PublishVideo(repository).publishVideo(buildParam(videoKey, cover));
            }
        });
        publishDisposable = result
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        // The check refused a word (its message is shown) or the work is done.
                        publishing = false;
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Called for each emitted value: save-only shows the result, and an upload
                        // leaves the screen.
                        onPublished(upload);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Any failure releases the exporter and resets the guard, even when the
                        // view has already gone.
                        publishing = false;
                        PublishExporter.destroy();
                        if (view == null) {
                            return;
                        }
                        view.setProgressStage(PublishActivity.ProgressStage.none);
                        // A cancel is expected, so it shows no failure message; other errors show
                        // the save-failed result.
                        if (!(e instanceof CancelPublishException)) {
                            e.printStackTrace();
                            view.showSaveResult(false);
                        }
                    }
                });
    }

    private void onPublished(boolean uploaded) {
        PublishExporter.destroy();
        if (view == null) {
            return;
        }
        view.setProgressStage(PublishActivity.ProgressStage.none);
        // Save-only stays on the screen so the user can still publish the same video.
        if (!uploaded) {
            view.showSaveResult(true);
            return;
        }
        // The draft is marked as published, and feeds and the profile are told to refresh before
        // returning to the user page.
        DraftManager.getInstance().publishDraft();
        EventBus.getDefault().post(new RefreshEvent());
        EventBus.getDefault().post(new RefreshProfileEvent());
        exitToMain(TabType.UserPage);
    }

    private void fillStatistics(boolean saveToLocal) {
        PublishParams params = PublishParams.getInstance();
        params.setTitle(title);
        params.setIfSaved(saveToLocal ? "1" : "0");
        params.setVideoLength(String.valueOf(PublishDataUtils.getTotalDuration()));
        params.setVideoNum(String.valueOf(PublishDataUtils.getClipCount()));
        params.setFilterCate(PublishDataUtils.getFilterId() == null ? "" : PublishDataUtils.getFilterId());
        params.setSubjectId(editSession.getTid() == null ? "" : editSession.getTid());
        List<Map<String, String>> stickers = new ArrayList<>();
        // collectStickerIds fills the given list with one map per sticker of that type and returns
        // their count, which is sent as text.
        params.setStickerNum(String.valueOf(PublishDataUtils.collectStickerIds(stickers, Sticker.Type.sticker)));
        params.setStickerInfo(stickers);
        List<Map<String, String>> subtitles = new ArrayList<>();
        params.setSubtitleNum(String.valueOf(PublishDataUtils.collectStickerIds(subtitles, Sticker.Type.subtitle)));
        params.setSubtitleInfo(subtitles);
        List<Map<String, String>> interludes = new ArrayList<>();
        params.setInterludeNum(String.valueOf(PublishDataUtils.collectInterludeIds(interludes)));
        params.setInterludeInfo(interludes);
    }

    /**
     * The upload's metadata: title and texts of title subtitles, other subtitles and transition
     * cards, counts, tags and the cover frame at the chosen time.
     */
    private PublishVideoParam buildParam(String videoKey, long cover) {
        PublishVideoParam param = new PublishVideoParam();
        param.videoKey = videoKey;
        param.desc = title;
        param.cid = editSession.getCid();
        param.tid = editSession.getTid();
        param.isAlone = editSession.isAlone();
        if (editSession.getVisibleScriptModel() != null) {
            param.vsId = editSession.getVisibleScriptModel().getVsId();
        }
        param.titleSub = new JSONArray();
        param.sub = new JSONArray();
        for (ScreenComponentModel model : editSession.getStickerModels()) {
            // Models with no sticker or no texts add nothing, so empty rows never reach the
            // upload.
            if (model == null || model.getSticker() == null || CollectionUtils.isEmpty(model.getContentList())) {
                continue;
            }
            JSONArray texts = new JSONArray();
            for (TextConfigCustomData data : model.getContentList()) {
                texts.put(data.text);
            }
            // A title subtitle goes to titleSub whatever its type. Other subtitles go to sub, and
            // all other stickers are dropped.
            if (model.getSticker().isTitleSub) {
                param.titleSub.put(texts);
            } else if (model.getSticker().type == Sticker.Type.subtitle) {
                param.sub.put(texts);
            }
        }
        param.text = new JSONArray();
        for (Shot shot : editSession.getShotList()) {
            if (shot.isTransition()) {
                param.interludeNum++;
                if (!CollectionUtils.isEmpty(shot.getTextList())) {
                    // Each card with texts adds one nested array. interludeNum counts every card,
                    // and sceneNum counts every video shot.
                    param.text.put(new JSONArray(shot.getTextList()));
                }
            } else {
                param.sceneNum++;
            }
        }
        param.tags = new JSONArray();
        for (Tag tag : selectedTags) {
            param.tags.put(tag.getTagId());
        }
        param.extra = new JSONObject();
        Shot shot = findShotAt(cover);
        if (shot != null) {
            ClipWrapper clip = shot.getClip();
            // Frame time is the clip's own start plus the offset into the shot, clamped at 0.
            // Example: for shots A 3000, card 1000 and B, a cover of 5000 picks B (starting at
            // 4000), giving B.start + 1000.
            param.cover = ClipFactory.getThumbnail(clip.getVideoFilePath(), clip.getStart() + Math.max(0, cover - shotStart(shot)));
        }
        // The thumbnail size is sent only when a frame was made, so with no video shot both sizes
        // are left unset.
        if (param.cover != null) {
            param.thumbWidth = param.cover.getWidth();
            param.thumbHeight = param.cover.getHeight();
        }
        return param;
    }

    /** The video shot playing at the given timeline time, or the last one before it. */
    private Shot findShotAt(long time) {
        Shot found = null;
        long start = 0;
        for (Shot shot : editSession.getShotList()) {
            long length = shot.isTransition()
                    ? (shot.getTransitionModel() != null && shot.getTransitionModel().getSticker() != null ? shot.getTransitionModel().getSticker().duration : 0)
                    : shot.getClip().getPlayDuration();
            // The first video shot is always taken, then each later video shot that starts at or
            // before the time. Example: for A 0–3000, a card at 3000–4000 and B from 4000, a time
            // of 3500 returns A, since B starts later.
            if (!shot.isTransition() && (found == null || start <= time)) {
                found = shot;
            }
            // Card length is its sticker's duration, or 0 without one, matching shotStart and
            // getVideoWrappers.
            start += length;
        }
        return found;
    }

    private long shotStart(Shot target) {
        long start = 0;
        for (Shot shot : editSession.getShotList()) {
            // Matches by identity. When the target is not in the list, the result is the total
            // length of all shots.
            if (shot == target) {
                break;
            }
            start += shot.isTransition()
                    ? (shot.getTransitionModel() != null && shot.getTransitionModel().getSticker() != null ? shot.getTransitionModel().getSticker().duration : 0)
                    : shot.getClip().getPlayDuration();
        }
        return start;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStageChanged(ChannelEvent event) {
        // Progress events are ignored once the view is gone or no publish is running, so a late
        // event after a cancel cannot show progress again.
        if (view != null && publishing) {
            view.setProgressStage(event.channel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgress(IndexEvent event) {
        if (view != null && publishing) {
            view.setProgressNum(event.index);
        }
    }
}
