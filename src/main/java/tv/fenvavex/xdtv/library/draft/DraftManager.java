/*
 * Keeps one Realm store of draft records and writes the edit session's model as JSON into each
 * draft's folder. Saves go through a queue: enqueueSave snapshots the session model into a
 * DraftOperation, and currentOperation lets only one run at a time. A run updates or creates the
 * current record in a transaction, stores a PNG cover, writes the JSON in a temp folder and copies
 * it into the draft folder, then starts the next. currentDraft is the shared state: openDraft or
 * the first save sets it, closeDraft clears it, and publishDraft marks it published and trims old
 * published drafts. A one-minute timer queues auto-saves between startAutoSave and saveDraft or
 * closeDraft.
 */
package tv.fenvavex.xdtv.library.draft;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.realm.exceptions.RealmError;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.data.net.model.ScriptGroup;
import tv.fenvavex.xdtv.library.draft.model.DraftBrief;
import tv.fenvavex.xdtv.library.draft.model.VideoEditModel;
import tv.fenvavex.xdtv.library.file.FileOps;
import tv.fenvavex.xdtv.library.file.FileUtil;
import tv.fenvavex.xdtv.library.file.PathManager;
import tv.fenvavex.xdtv.library.permission.AppPreferences;
import tv.fenvavex.xdtv.library.rx.transform.SchedulerTransformer;
import tv.fenvavex.xdtv.library.util.BitmapUtils;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.AudioRecordModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.BgmEditModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextCustomData;
import tv.fenvavex.xdtv.presentation.module.userpage.draft.AudioRecordModelAdapter;
import tv.fenvavex.xdtv.presentation.module.userpage.draft.BgmEditModelAdapter;
import tv.fenvavex.xdtv.presentation.module.userpage.draft.ClipWrapperAdapter;

public class DraftManager {

    private static final String TAG = DraftManager.class.getSimpleName();

    /**
     * Opened in the constructor; if opening throws RealmError it stays null, and so do the
     * queries, listener and gson set after it.
     */
    private Realm         realm;
    /**
     * Live query of unpublished drafts, newest modifyDate first; its listener posts
     * DraftChangedEvent whenever the results change.
     */
    private RealmResults<DraftBrief> unpublishedDrafts;
    /**
     * Live query of records flagged editing; clearEditingFlags walks it to reset them.
     */
    private RealmResults<DraftBrief> editingDrafts;
    private RealmChangeListener<RealmResults<DraftBrief>> changeListener;
    /**
     * Synchronized because gson is also read off the main thread, in saveModelToFile on the
     * executor and in readModel on the AsyncTask thread.
     */
    private synchronized com.google.gson.Gson getGson() {
        return gson;
    }

    /**
     * Uses custom adapters for ClipWrapper, BgmEditModel and AudioRecordModel and accepts NaN and
     * infinite floats, so readModel parses drafts with the same settings saveModelToFile wrote
     * them with.
     */
    private com.google.gson.Gson gson;

    /**
     * The record being edited. When a save runs with no valid currentDraft it creates a new record
     * and stores it here.
     */
    private DraftBrief currentDraft;
    /**
     * Saves waiting to run, oldest first; runs are taken from index 0.
     */
    private List<DraftOperation> pendingOperations = new ArrayList<>();
    /**
     * The save being run, or null when idle; while it is non-null startNextOperation starts
     * nothing, so saves never overlap.
     */
    private DraftOperation       currentOperation;
    /**
     * Non-null only while auto-save is scheduled.
     */
    private Timer                autoSaveTimer;

    /**
     * The holder class is loaded on the first call, so the constructor runs once, then.
     */
    public static DraftManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final DraftManager INSTANCE = new DraftManager();
    }

    private DraftManager() {
        File localFilePath = new File(PathManager.getInstance().getDraftDir());
        // Uses "default.realm" in the draft directory at schema version 3; EmptyRealmMigration
        // does nothing when a file with an older version is opened.
        RealmConfiguration config = new RealmConfiguration.Builder().directory(localFilePath).name("default.realm").schemaVersion(3L).migration(new EmptyRealmMigration()).build();
        try {
            realm = Realm.getInstance(config);
        } catch (RealmError e) {
            e.printStackTrace();
            // Leaves every later field null, so later calls that use the realm or the queries
            // fail.
            return;
        }
        // Runs before the live queries are built, so they start from the wiped store.
        clearOldDatabase();
        unpublishedDrafts = realm.where(DraftBrief.class).equalTo("published", false).findAll().sort("modifyDate", Sort.DESCENDING);
        editingDrafts = realm.where(DraftBrief.class).equalTo("editing", true).findAll();
        // Posts a DraftChangedEvent on every change to the unpublished list. It carries no data,
        // so subscribers must re-read the list.
        changeListener = new RealmChangeListener<RealmResults<DraftBrief>>() {
            @Override
            public void onChange(RealmResults<DraftBrief> t) {
                onDraftsChanged(t);
            }

            public void onDraftsChanged(RealmResults<DraftBrief> draftBriefs) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new DraftChangedEvent());
            }
        };
        // Only the unpublished list is observed; edits that touch only published drafts fire no
        // event.
        unpublishedDrafts.addChangeListener(changeListener);
        gson = new com.google.gson.GsonBuilder().serializeSpecialFloatingPointValues().registerTypeAdapter(ClipWrapper.class, new ClipWrapperAdapter()).registerTypeAdapter(BgmEditModel.class, new BgmEditModelAdapter()).registerTypeAdapter(AudioRecordModel.class, new AudioRecordModelAdapter()).create();
    }

    /**
     * 清除老版本数据库
     */
    public void clearOldDatabase() {
        // Returns early when the app version code is below 40, so the wipe never happens on those
        // versions.
        if (DeviceInfo.getVersionCode() < 40) {
            return;
        }
        // 清空过不再清空
        if (AppPreferences.getInstance().isDraftClear()) {
            return;
        }
        // Deletes every record, published ones too, then sets the preference so the next launch
        // skips the wipe.
        try {
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();

            AppPreferences.getInstance().setDraftClear(true);
            DebugLog.debug("clearDatabase");
        } catch (Exception e) {
            e.printStackTrace();
            // Rolls back the open transaction; the preference stays unset, so the wipe is tried
            // again on the next launch.
            realm.cancelTransaction();
        }
    }

    /**
     * Skips the query when currentDraft is still valid and has the same id; otherwise returns the
     * first match, or null if none.
     */
    private DraftBrief findDraftById(String draftId) {
        if (currentDraft != null && currentDraft.isValid() && currentDraft.realmGet$draftId().equals(draftId)) {
            return currentDraft;
        }
        return realm.where(DraftBrief.class).equalTo("draftId", draftId).findFirst();
    }

    public RealmResults<DraftBrief> getUnpublishedDrafts() {
        return unpublishedDrafts;
    }

    public RealmResults<DraftBrief> getEditingDrafts() {
        return editingDrafts;
    }

    /**
     * Runs a new query on each call, newest first; trimPublishedDrafts relies on that order to
     * treat last() as the oldest.
     */
    public RealmResults<DraftBrief> getPublishedDrafts() {
        return realm.where(DraftBrief.class).equalTo("published", true).findAll().sort("modifyDate", Sort.DESCENDING);
    }

    /**
     * In one transaction clears editing on each editing record and createAuto on each record that
     * has it; the createAuto query runs before the transaction opens.
     */
    public void clearEditingFlags() {
        final RealmResults<DraftBrief> createAutoDrafts = realm.where(DraftBrief.class).equalTo("createAuto", true).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (DraftBrief draftBrief : editingDrafts) {
                    // Records deleted since the query are skipped, since changing an invalid
                    // object would throw.
                    if (draftBrief.isValid()) {
                        draftBrief.realmSet$editing(false);
                    }
                }
                for (DraftBrief draftBrief : createAutoDrafts) {
                    if (draftBrief.isValid()) {
                        draftBrief.realmSet$createAuto(false);
                    }
                }
            }
        });
    }

    public void openDraft(final DraftBrief draft, final OpenCallback callback) {
        DraftBrief draftBrief = draft;
        // A published draft is never edited in place: a copy with a new id and copied files is
        // opened in its stead.
        if (draftBrief.realmGet$published()) {
            draftBrief = duplicateDraft(draftBrief);
        }
        // Set before the file is read, so a failed load still leaves this record current and
        // flagged editing.
        currentDraft = draftBrief;
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                currentDraft.realmSet$editing(true);
            }
        });
        // Read on this thread, because a Realm object may only be read on the thread whose realm
        // loaded it.
        final String videoPath = draftBrief.videoEditModelPath();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Reads the file named "draft" in the draft folder, the same name
                // runCurrentOperation writes.
                final VideoEditModel loadedModel = readModel(videoPath + File.separator + "draft");
                // A missing, empty or unparseable file reports a null model with both flags false.
                if (loadedModel == null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDraftOpened(null, false, false);
                        }
                    });
                } else {
                    // Runs the clip check, then the sticker check, then hops to the UI thread, so
                    // the callback always gets both results on the UI thread.
                    loadedModel.checkDataIntegrity(new VideoEditModel.DataIntegrityListener() {
                        @Override
                        public void complete(final boolean isClipsCorrupted) {
                            // 检查贴图
                            loadedModel.checkStickers(new VideoEditModel.StickerCheckListener() {
                                @Override
                                public void complete(final boolean is_stickers_missing) {
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // remove empty Shots.
                                            Iterator<Shot> iterator = loadedModel.mShots.iterator();
                                            while (iterator.hasNext()) {
                                                Shot shot = iterator.next();
                                                // Removes null shots and non-transition shots that
                                                // have no clip; transitions are kept even without a
                                                // clip.
                                                if (shot == null || !shot.isTransition() && shot.getClip() == null) {
                                                    iterator.remove();
                                                }
                                            }
                                            callback.onDraftOpened(loadedModel, isClipsCorrupted, is_stickers_missing);
                                            if (loadedModel == null) {
                                                closeDraft();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Close current draft and all stuff
     */
    public void closeDraft() {
        // Stops the timer first so no auto-save is queued after closing. Saves already queued are
        // left in the queue.
        stopTimer();
        // close draft
        if (currentDraft != null && currentDraft.isValid()) {
            // A record still marked createAuto was never saved by hand, so it is deleted rather
            // than kept.
            if (currentDraft.realmGet$createAuto()) {
                // remove auto created draft
                deleteDraft(currentDraft);
            } else {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        currentDraft.realmSet$editing(false);
                    }
                });
            }
            currentDraft = null;
        }
    }

    public void publishDraft() {
        // Does nothing without a valid current draft.
        if (currentDraft != null && currentDraft.isValid()) {
            final DraftBrief draftBrief = currentDraft;

            VideoEditModel modelClone = null;
            try {
                // Titles come from a clone of the session model; if cloning throws, clonedModel is
                // null and updateTitleFromStickers leaves the title unchanged.
                modelClone = EditSession.getInstance().toVideoEditModel().clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            final VideoEditModel clonedModel = modelClone;
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    draftBrief.realmSet$published(true);
                    Date publishDate = new Date();
                    draftBrief.realmSet$modifyDate(publishDate);
                    // Only type 1 drafts (made without a script model, as runCurrentOperation
                    // sets) get a title here; an empty title becomes the publish date as
                    // yyyy.MM.dd with a fixed suffix.
                    if (draftBrief.realmGet$type() == 1) {
                        updateTitleFromStickers(draftBrief, clonedModel);
                        if (TextUtils.isEmpty(draftBrief.realmGet$title())) {
                            SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd");
                            String title = fmt.format(publishDate);
                            draftBrief.realmSet$title(title + "发布");
                        }
                    }
                }
            });

            // Runs after the transaction commits, so the new publish counts toward the limit.
            trimPublishedDrafts();
            org.greenrobot.eventbus.EventBus.getDefault().post(new DraftPublishEvent());
        }
    }

    /**
     * Remove draft when there are too many published drafts (>3)
     */
    private void trimPublishedDrafts() {
        // Deletes at most one draft per call: with four published, the oldest goes and three
        // remain; with five, four remain.
        RealmResults<DraftBrief> published = getPublishedDrafts();
        if (published.size() > 3) {
            DraftBrief oldest = published.last();
            if (oldest != null) {
                deleteDraft(oldest);
            }
        }
    }

    public void deleteDraft(final DraftBrief draft) {
        // Called before deleteFromRealm, because after that the record is invalid and its fields
        // can no longer be read.
        draft.delete();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                draft.deleteFromRealm();
            }
        });
    }

    private DraftBrief duplicateDraft(DraftBrief draft) {
        Date createDate = new Date();
        // The copy gets an id from the current milliseconds, both dates set to now and published
        // cleared; type 1 copies are retitled with today's date plus a string resource.
        final DraftBrief copy = draft.clone();
        copy.realmSet$draftId("" + System.currentTimeMillis());
        copy.realmSet$createDate(createDate);
        copy.realmSet$modifyDate(createDate);
        copy.realmSet$published(false);
        if (draft.realmGet$type() == 1) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd");
            String title = fmt.format(createDate);
            copy.realmSet$title(title + ResourceUtils.getString(R.string.e1));
        }
        // 复制文件
        String fromDir = draft.videoEditModelPath();
        String targetDir = copy.videoEditModelPath();
        try {
            // Failures here and in the insert below are only printed, so a copy may exist with
            // missing files.
            FileOps.copyPath(fromDir, targetDir, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealm(copy);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Looked up again to return the managed record, which later transactions can change; the
        // clone itself is not tied to the realm. Returns null if the insert failed.
        return findDraftById(copy.realmGet$draftId());
    }

    /**
     * Queues a save at once and then every minute; startTimer does nothing if a timer already
     * runs.
     */
    public void startAutoSave() {
        startTimer();
        enqueueSave(true, null);
    }

    public void saveDraft() {
        saveDraft(null);
    }

    /**
     * Stops auto-save and queues a save with createAuto false, which clears createAuto on the
     * current record so closeDraft keeps it. Auto-save stays off until startAutoSave is called
     * again. The callback runs on the main thread after the save ends, even on failure.
     */
    public void saveDraft(DraftCallback callback) {
        stopTimer();
        enqueueSave(false, callback);
    }

    private void enqueueSave(boolean createAuto, DraftCallback callback) {
        // The model is taken now, so later edits are not part of this save.
        VideoEditModel model = EditSession.getInstance().toVideoEditModel();
        DraftOperation operation = new DraftOperation(createAuto, model, callback);
        enqueueOperation(operation);
    }

    private void startTimer() {
        if (autoSaveTimer == null) {
            autoSaveTimer = new Timer();
            // Delay and period are both 60 * 1000 = 60000 ms, so the first auto-save fires one
            // minute after start.
            autoSaveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs enqueueSave on the UI thread, where the save completion handlers also
                    // touch the queue, not on the Timer's thread.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            enqueueSave(true, null);
                        }
                    });
                }
            }, 60 * 1000, 60 * 1000);
        }
    }

    private void stopTimer() {
        if (autoSaveTimer != null) {
            // Nulled because a cancelled Timer cannot be scheduled again; startTimer then builds a
            // new one.
            autoSaveTimer.cancel();
            autoSaveTimer = null;
        }
    }

    private void enqueueOperation(DraftOperation operation) {
        DebugLog.debugTagged(TAG, "addOperation: " + pendingOperations.size() + ", running: " + (currentOperation != null));
        // Older operations are dropped unless a caller waits on their callback
        Iterator<DraftOperation> pendingIterator = pendingOperations.iterator();
        // Example: pending [auto A, manual B with callback], new auto C gives [B, C]. The running
        // save is not touched.
        while (pendingIterator.hasNext()) {
            if (pendingIterator.next().callback == null) {
                pendingIterator.remove();
            }
        }
        pendingOperations.add(operation);
        startNextOperation();
    }

    private void startNextOperation() {
        DebugLog.debugTagged(TAG, "tryNextOperation");
        // Starts only when idle; otherwise the completion handler starts the next one.
        if (pendingOperations.size() > 0 && currentOperation == null) {
            currentOperation = pendingOperations.remove(0);
            runCurrentOperation();
        }
    }

    private void runCurrentOperation() {
        DebugLog.debugTagged(TAG, "runOperation");

        // Guard for a null current operation: moves on to the next pending one instead.
        if (currentOperation == null) {
            startNextOperation();
            return;
        }

        // Computed on the calling thread before the transaction; getThumbnail may decode a video
        // frame and caches it on the clip.
        final Bitmap thumbnail = currentOperation.getThumbnail();
        // The snapshot time, not the run time, becomes modifyDate and feeds date titles.
        final Date createTime = currentOperation.createTime;

        DebugLog.debugTagged(TAG, "start write realm");
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (currentDraft != null && currentDraft.isValid()) {
                    // Refreshes the title of type 1 records from stickers; an empty result falls
                    // back to the date plus a string resource.
                    if (currentDraft.realmGet$type() == 1) {
                        updateTitleFromStickers(currentDraft, currentOperation.model);
                        if (TextUtils.isEmpty(currentDraft.realmGet$title())) {
                            SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd");
                            String title = fmt.format(createTime);
                            currentDraft.realmSet$title(title + ResourceUtils.getString(R.string.e1));
                        }
                    }
                    // An auto-save never sets createAuto on an existing record; only the manual
                    // case below changes it.
                    currentDraft.realmSet$modifyDate(createTime);
                    // 手动保存草稿, 将自动保存标识去掉
                    if (currentDraft.realmGet$createAuto() && !currentOperation.createAuto) {
                        currentDraft.realmSet$createAuto(false);
                    }
                } else {
                    // A new record gets a millisecond id, the user's uid, both dates, editing true
                    // and type 2 if the model has a script model, else type 1. The title tries
                    // stickers, then the script title, then the date plus a string resource.
                    DraftBrief find = realm.createObject(DraftBrief.class);
                    find.realmSet$draftId("" + System.currentTimeMillis());
                    find.realmSet$uid(UserSession.getUid());
                    find.realmSet$createDate(createTime);
                    find.realmSet$modifyDate(createTime);
                    find.realmSet$editing(true);
                    updateTitleFromStickers(find, currentOperation.model);
                    if (currentOperation.model.mVisibleScriptModel != null) {
                        find.realmSet$type(2);
                        if (TextUtils.isEmpty(find.realmGet$title())) {
                            find.realmSet$title(currentOperation.model.mVisibleScriptModel.getTitle());
                        }
                    } else {
                        find.realmSet$type(1);
                    }
                    if (TextUtils.isEmpty(find.realmGet$title())) {
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd");
                        String title = fmt.format(createTime);
                        find.realmSet$title(title + ResourceUtils.getString(R.string.dy));
                    }
                    // A record first made by an auto-save keeps createAuto until a manual save, so
                    // closeDraft deletes it if none comes.
                    find.realmSet$createAuto(currentOperation.createAuto);
                    currentDraft = find;
                }
                // Both branches leave currentDraft valid, so these fields are always set.
                currentDraft.realmSet$clipsCount(currentOperation.model.clipCount());
                currentDraft.realmSet$duration(currentOperation.model.duration());
            }
        });
        // The PNG bytes are made inside the stream so the encoding runs on the scheduler
        // SchedulerTransformer chooses; a null thumbnail gives null bytes.
        Observable.create(new ObservableOnSubscribe<DraftImage>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<DraftImage> emitter) throws Exception {
                DraftImage imageHolder = new DraftImage();
                imageHolder.imageBytes = thumbnail != null ? BitmapUtils.toPngBytes(thumbnail) : null;
                emitter.onNext(imageHolder);
                emitter.onComplete();
            }
        })
               .compose(new SchedulerTransformer())
               .map(new io.reactivex.functions.Function<DraftImage, String>() {
                   @Override
                   public String apply(final DraftImage imageHolder) throws Exception {
                       // With no thumbnail the stored image is left as it was.
                       if (thumbnail != null) {
                           realm.executeTransaction(new Realm.Transaction() {
                               @Override
                               public void execute(Realm realm) {
                                   currentDraft.realmSet$image(imageHolder.imageBytes);
                               }
                           });
                       }
                       // A null folder path becomes "" for the steps below.
                       String imagePath = currentDraft.videoEditModelPath();
                       if (imagePath == null) {
                           imagePath = "";
                       }
                       return imagePath;
                   }
               })
               .observeOn(io.reactivex.schedulers.Schedulers.from(ExecutorHolder.getExecutor()))
               .map(new io.reactivex.functions.Function<String, String>() {
                   @Override
                   public String apply(String imagePath) throws Exception {
                       // Files are written in full in a folder named by the current milliseconds
                       // under the cache path, then copied into the draft folder.
                       String timePath = PathManager.getInstance().getCachePath() + File.separator + System.currentTimeMillis();
                       new File(timePath).mkdirs();
                       String draftPath = timePath + File.separator + "draft";
                       currentOperation.model.encodeImage(timePath, imagePath);
                       VideoEditModel modelClone = currentOperation.model.clone();
                       // Saves a clone of the model as "draft" in the temp folder, the file
                       // openDraft reads.
                       saveModelToFile(modelClone, draftPath);
                       // move file to local path
                       try{
                           // If the copy throws, the error is only printed and the temp folder is
                           // not deleted.
                           FileOps.copyPath(timePath, imagePath, true);
                           FileOps.deleteFile(timePath);
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                       return imagePath;
                   }
               })
               .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
               .subscribe(new io.reactivex.functions.Consumer<String>() {
                   @Override
                   public void accept(String imagePath) throws Exception {
                       // Runs on the main thread, then frees the slot and starts the next pending
                       // save.
                       if (currentOperation.callback != null) {
                           currentOperation.callback.complete();
                       }
                       currentOperation = null;
                       startNextOperation();
                   }
               }, new io.reactivex.functions.Consumer<Throwable>() {
                   @Override
                   public void accept(Throwable throwable) throws Exception {
                       // Errors end the same way as success, so the callback still fires and the
                       // queue never stalls.
                       if (currentOperation.callback != null) {
                           currentOperation.callback.complete();
                       }
                       currentOperation = null;
                       startNextOperation();
                   }
               });
    }

    /**
     * If there is a title sticker with text, update the draft's title from it.
     */
    private void updateTitleFromStickers(DraftBrief brief, VideoEditModel model) {
        // No model means no change. The first title-sub sticker with content, by start time, sets
        // the title; if none is found the title stays as it was.
        if (model == null) return;

        if (model.mVisibleScriptModel != null) {
            List<ScriptGroup> groups = model.mVisibleScriptModel.getGroups();
            // With a script model this runs for each group with scripts; break only ends the
            // sticker loop, so every such group sets the same title.
            for (ScriptGroup group : groups) {
                if (group == null || CollectionUtils.isEmpty(group.getScripts())) continue;
                List<ScreenComponentModel> stickers = model.mStickerModels;
                if (!CollectionUtils.isEmpty(stickers)) {
                    // Sorts the model's own sticker list in place, by start ascending. Equal
                    // starts compare as 0, and Collections.sort is stable, so ties keep their
                    // order.
                    Collections.sort(stickers, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareStart((ScreenComponentModel) o1, (ScreenComponentModel) o2);
                        }

                        public int compareStart(ScreenComponentModel lhs, ScreenComponentModel rhs) {
                            return lhs.getStart() == rhs.getStart() ? 0 : lhs.getStart() > rhs.getStart() ? 1 : -1;
                        }
                    });
                    for (ScreenComponentModel sticker : stickers) {
                        // Only the first matching sticker is used.
                        if (sticker.getSticker().isTitleSub && !CollectionUtils.isEmpty(sticker.getContentList())) {
                            StringBuilder sb = new StringBuilder();
                            for (TextCustomData textData : sticker.getContentList()) {
                                if (textData != null && !TextUtils.isEmpty(textData.text)) {
                                    // skip text that is one of the sticker's smart strings
                                    if (CollectionUtils.isEmpty(sticker.getSmartStrings())
                                            || !CollectionUtils.isEmpty(sticker.getSmartStrings())
                                            && !sticker.getSmartStrings().contains(textData.text)) {
                                        // A text is kept when the sticker has no smart strings or
                                        // they do not contain it. Example: contents "Hello",
                                        // "World" with smart string "World" give "Hello ".
                                        sb.append(textData.text);
                                        sb.append(" ");
                                    }
                                }
                            }
                            // Each kept text adds a trailing space; if all are skipped the title
                            // becomes "" and the callers' date fallback applies.
                            brief.realmSet$title(sb.toString());
                            break;
                        }
                    }
                }
            }
        } else if (!CollectionUtils.isEmpty(model.mShots)){
            // Used when there is no script model but there are shots; it matches the script case
            // with no per-group loop.
            List<ScreenComponentModel> stickers = model.mStickerModels;
            if (!CollectionUtils.isEmpty(stickers)) {
                Collections.sort(stickers, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareStart((ScreenComponentModel) o1, (ScreenComponentModel) o2);
                    }

                    public int compareStart(ScreenComponentModel lhs, ScreenComponentModel rhs) {
                        return lhs.getStart() == rhs.getStart() ? 0 : lhs.getStart() > rhs.getStart() ? 1 : -1;
                    }
                });
                for (ScreenComponentModel sticker : stickers) {
                    if (sticker.getSticker().isTitleSub && !CollectionUtils.isEmpty(sticker.getContentList())) {
                        StringBuilder sb = new StringBuilder();
                        for (TextCustomData textData : sticker.getContentList()) {
                            if (textData != null && !TextUtils.isEmpty(textData.text)) {
                                // skip text that is one of the sticker's smart strings
                                if (CollectionUtils.isEmpty(sticker.getSmartStrings())
                                        || !CollectionUtils.isEmpty(sticker.getSmartStrings())
                                        && !sticker.getSmartStrings().contains(textData.text)) {
                                    sb.append(textData.text);
                                    sb.append(" ");
                                }
                            }
                        }
                        brief.realmSet$title(sb.toString());
                        break;
                    }
                }
            }
        }
    }

    public static String getDraftPath(String draftId){
        // Draft directory plus separator plus the id.
        return PathManager.getInstance().getDraftDir() + File.separator + draftId;
    }

    @Override
    protected void finalize() throws Throwable {
        // Detaches the listeners from the unpublished list when the object is reclaimed.
        unpublishedDrafts.removeAllChangeListeners();
        super.finalize();
    }

    private void saveModelToFile(VideoEditModel model, String dstFilePath){
        // Serialized with the shared Gson and written as text to dstFilePath.
        String content = getGson().toJson(model);
        FileUtil.writeStringToFile(content, dstFilePath);
    }

    /**
     * Returns null for a missing or empty file or one Gson cannot parse; parse errors are logged
     * with the file's content.
     */
    private VideoEditModel readModel(String path) {
        VideoEditModel readModel = null;
        String content = FileUtil.readTextFile(path);
        if(!TextUtils.isEmpty(content)) {
            try {
                readModel = getGson().fromJson(content, VideoEditModel.class);
                if(readModel != null){// drop bgm and record models that have no clips
                    if(readModel.mBgmModel != null && readModel.mBgmModel.bgmClips == null){
                        readModel.mBgmModel = null;
                    }
                    if(readModel.mRecordModel != null && readModel.mRecordModel.recordClips == null){
                        readModel.mRecordModel = null;
                    }
                }
            } catch (Exception e) {
                LogWrapper.error("DraftManager", "decode json = " + content + " error: " + Log.getStackTraceString(e));
            }
        }
        return readModel;
    }

    /**
     * Carries PNG bytes through the save stream; the bytes are null when there is no thumbnail.
     */
    private class DraftImage {
        byte[] imageBytes;
    }

    /**
     * Takes no action, so older schema versions are opened without any data changes.
     */
    private class EmptyRealmMigration implements RealmMigration {
        @Override
        public void migrate(io.realm.DynamicRealm realm, long oldVersion, long newVersion) {
        }
    }

    /**
     * Called on the UI thread; model is null when the file could not be read, and the flags come
     * from the clip and sticker checks.
     */
    public interface OpenCallback {
        void onDraftOpened(VideoEditModel model, boolean isClipsCorrupted, boolean is_stickers_missing);
    }

}
