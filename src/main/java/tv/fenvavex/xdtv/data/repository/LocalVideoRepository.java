/*
 * Supplies local media to the editor as RxJava observables: videos read from the device media
 * store and kept in a static cache, local songs, and font registration. loadLocalVideos reuses the
 * cache when it is non-empty and resets each cached item's selection, playback and filter state.
 * It then fills in missing durations by probing the file and marks each video whose path matches a
 * clip in the current EditSession. The cache is shared by all instances and by clearLocalVideos,
 * so after a clear the next load queries the media store again.
 */
package tv.fenvavex.xdtv.data.repository;

import android.content.res.AssetManager;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.edit.EditUtils;
import tv.fenvavex.xdtv.data.model.LocalVideo;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.FontRegistry;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.file.FileUtil;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.MediaStoreUtil;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;

public class LocalVideoRepository {
    //静态缓存，跨实例复用扫描结果
    private static List<LocalVideo> localVideos = new ArrayList<>();

    public Observable<List<LocalVideo>> loadLocalVideos() {
        return Observable.create(new ObservableOnSubscribe<List<LocalVideo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalVideo>> e) throws Exception {
                // The reset runs only when the cache will be returned again, so flags left from an
                // earlier screen do not leak into the new one.
                if(!CollectionUtils.isEmpty(localVideos)) {
                    for(LocalVideo entity : localVideos) {
                        if(entity != null) {
                            entity.setSelected(false);
                            entity.setPlaying(false);
                            entity.setSelect(false);
                            entity.setSelectedId(0);
                            entity.setmFilterPosition(-1);
                        }
                    }
                }
                // A non-empty cache wins over a new query, so videos added to the device after the
                // first scan appear only after clearLocalVideos empties the cache.
                List<LocalVideo> datas = !CollectionUtils.isEmpty(localVideos) ?
                        localVideos : MediaStoreUtil.queryLocalVideos();
                List<ClipWrapper> wrappers = EditSession.getInstance().getClips();

                // When nothing is found, an empty list goes to onNext and the cache is left
                // unchanged.
                if(CollectionUtils.isEmpty(datas)) {
                    e.onNext(new ArrayList<>());
                    e.onComplete();
                    return;
                }

                for(LocalVideo video : datas) {
                    if(video == null) {
                        continue;
                    }

                    // Only entries with zero or negative duration are probed. If reading one file
                    // fails, the error is logged and that entry keeps its old duration, so one bad
                    // file does not stop the rest of the list.
                    if(video.getDuration() <= 0) {
                        try {
                            AssetExtractor retriever = new AssetExtractor();
                            retriever.setDataSource(video.getPath());
                            long duration = EditUtils.getDuration(retriever);

                            // The extractor's value passes through TimeUtils.millisToSeconds
                            // before it is stored on the entry.
                            video.setDuration(TimeUtils.millisToSeconds(duration));
                        } catch(Exception ex) {
                            LogWrapper.errorWithThrowable("LocalRepository", ex);
                        }
                    }
                }

                // A video is marked selected when any clip in the edit session has exactly the
                // same non-empty file path. The inner loop stops at the first match, and videos
                // with an empty path are never marked.
                if(!CollectionUtils.isEmpty(wrappers)) {
                    for(LocalVideo video : datas) {
                        if(video == null) {
                            continue;
                        }

                        if(!TextUtils.isEmpty(video.getPath())) {
                            for(ClipWrapper wrapper : wrappers) {
                                if(wrapper == null) {
                                    continue;
                                }

                                if(!TextUtils.isEmpty(wrapper.getVideoFilePath()) && TextUtils.equals(video.getPath(),
                                        wrapper.getVideoFilePath())) {
                                    video.setSelected(true);
                                    break;
                                }
                            }
                        }
                    }
                }

                // The list just processed becomes the cache, so the next load returns this same
                // object with its flags reset.
                localVideos = datas;
                e.onNext(datas);
            }
        });
    }

    /**
     * The cache is the same list object that was passed to onNext, so clearing it also empties a
     * list a caller still holds.
     */
    public static void clearLocalVideos() {
        localVideos.clear();
    }

    /**
     * Emits the map returned by MediaStoreUtil.queryLocalSongs as one item. Its keys and values
     * are defined there.
     */
    public Observable<HashMap<String, Object>> loadLocalSongs() {
        return Observable.create(new ObservableOnSubscribe<HashMap<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap<String, Object>> e) throws Exception {
                e.onNext(MediaStoreUtil.queryLocalSongs());
            }
        });
    }

    /**
     * Registers every font asset from AssetManager2 with FontRegistry. The flag passed along is
     * whether the local file lies in the external files directory. True is passed to onNext only
     * after every font is registered.
     */
    public Observable<Boolean> registerFonts() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                List<AssetModel> assets = AssetManager2.getInstance().getFonts();

                // An empty font list still ends with true, with nothing registered.
                for(AssetModel model : assets) {
                    boolean inExternalFilesDir = FileUtil
                            .isInExternalFilesDir(model.localUrl);
                    // The application's AssetManager is fetched for each font and handed to
                    // FontRegistry together with that font's id and local path.
                    AssetManager manager = UserSession.getApplication().getAssets();
                    FontRegistry.getInstance()
                            .registerFont(model.assetId(), model.localUrl, inExternalFilesDir, manager);
                }

                e.onNext(true);
            }
        });
    }
}
