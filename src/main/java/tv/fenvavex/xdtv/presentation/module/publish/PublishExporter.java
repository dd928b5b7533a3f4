/*
 * Renders the edit session's shots, transitions, stickers and audio tracks into up to two MP4
 * files. One is a high-definition copy written to the camera file path; the other is a
 * lower-definition copy in the video cache. Afterwards it starts an upload. init must run first,
 * because it fills the static sticker lists, their renderers and the total duration that every
 * frame and progress report reads. exportVideo flattens the shots into a timeline of clips,
 * transition shots and transition actions, and works out per-clip speed factors that shorten clips
 * to make room for transition actions. It then builds encoder settings and a Composition for each
 * output and hands each one to AssetExporter. While encoding, the animation layer calls drawFrame
 * with each timestamp; drawFrame finds the current shot and sets every visible sticker's progress
 * on a shared PAGSurface. Progress is posted on EventBus, and a cancel flag checked before each
 * post aborts the export with CancelPublishException.
 */
package tv.fenvavex.xdtv.presentation.module.publish;

import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.libpag.PAGSurface;

import tv.fenvavex.videocore.AnimationLayer;
import tv.fenvavex.videocore.AssetExporter;
import tv.fenvavex.videocore.ClipGroupItem;
import tv.fenvavex.videocore.Composition;
import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.edit.AssetWriter;
import tv.fenvavex.videocore.model.Size;
import tv.fenvavex.xdtv.domain.exception.CancelPublishException;
import tv.fenvavex.xdtv.library.file.FileUtil;
import tv.fenvavex.xdtv.library.file.PathManager;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.MediaStoreUtil;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.view.stickerview.StickerRenderer;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewClip;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransAction;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransition;
import tv.fenvavex.xdtv.presentation.module.preview.model.TransAction;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.publish.event.IndexEvent;
import tv.fenvavex.xdtv.presentation.module.publish.presenter.PublishParams;

/**
 * Publish exporter.
 */
public class PublishExporter {
    /**
     * PAG surface that wraps the encoder's input surface. Both compositions' animation layers
     * assign this one field when their surface is created and set it to null when it is destroyed;
     * drawFrame clears it at the start of every frame.
     */
    private static PAGSurface pagSurface;
    /**
     * Every sticker that drawFrame considers, in order: transition-shot models first, then the
     * session's free stickers. It stays null until prepareStickers finds a first video shot, and
     * drawFrame iterates it on every frame.
     */
    private static List<ScreenComponentModel> stickerModels;
    /**
     * One renderer per sticker model. Transition models get a renderer with the shot's text and no
     * matrix; every other model gets a renderer with a matrix that places it over the video frame.
     */
    private static Map<ScreenComponentModel, StickerRenderer> stickerViewMap;
    /**
     * Sum, in microseconds, of each shot's length: the sticker duration for a transition shot,
     * otherwise the clip's play duration. It is the divisor for progress percentages and the
     * length stored in EditSession after export.
     */
    private static long totalDurationUs;
    /**
     * Watermark renderer. It is built at most once while it is null, reused by later init calls,
     * and dropped by destroy.
     */
    private static StickerRenderer watermarkView;

    /**
     * Must be called before exportVideo, because drawFrame, renderStickers and the progress maths
     * read the static state that prepareStickers fills.
     */
    public static void init() {
        prepareStickers();
    }

    /**
     * Allowed short-side lengths in ascending order. closedPowerOf2Window depends on this order
     * when it looks for the pair of entries that brackets a size.
     */
    private static final int[] hdSizes = {540, 600, 640, 720, 800, 960, 1080};
    private static final int[] sdSizes = {720, 800, 960, 1080};

    /**
     * Builds the sticker renderers and totalDurationUs from the current EditSession. When there is
     * no first video shot it does nothing, so any lists and duration from an earlier call stay as
     * they were. Every position is computed against the final video size of the first video shot's
     * first internal clip.
     */
    private static void prepareStickers() {
        Shot firstVideoShot = EditSession.getInstance().getFirstVideoShot();
        if (firstVideoShot != null) {
            stickerModels = new ArrayList<>();
            stickerViewMap = new HashMap<>();
            // 转场
            Size videoSize = firstVideoShot.getClip().getInternalClipList().get(0).getFinalVideoSize();
            boolean isTransition;
            // Reset before summing, so calling init again recounts the duration instead of adding
            // to the old total.
            totalDurationUs = 0;
            for (Shot shot : EditSession.getInstance().getShotList()) {
                isTransition = false;
                // A transition shot contributes its sticker duration in place of a clip duration.
                // Example: a 2,000,000 µs transition between two 3,000,000 µs clips gives a
                // totalDurationUs of 8,000,000.
                if (shot.isTransition()) {
                    isTransition = true;
                    StickerRenderer renderer = new StickerRenderer(shot.getTransitionModel());
                    renderer.updateText(shot.getTextList());
                    stickerViewMap.put(shot.getTransitionModel(), renderer);
                    stickerModels.add(shot.getTransitionModel());
                    totalDurationUs += shot.getTransitionModel().getSticker().duration;
                }
                if (!isTransition) {
                    totalDurationUs += shot.getClip().getPlayDuration();
                }
            }
            // Session stickers are appended after the transition models. The map lookup below
            // skips the transition models, which already have renderers.
            stickerModels.addAll(EditSession.getInstance().getStickerModels());
            // 文字
            if (!CollectionUtils.isEmpty(stickerModels)) {
                for (ScreenComponentModel model : stickerModels) {
                    if (stickerViewMap.get(model) == null) {
                        StickerRenderer renderer = new StickerRenderer(model);
                        // Maps the sticker file onto the frame. First its centre is moved to the
                        // origin, then it is scaled so its width equals getWidth percent of the
                        // video width, with the height taken from aspectRatio, then it is rotated
                        // and moved to a centre given in percent. Example: a 1080x1920 video, a
                        // 400x200 file, width 50 and aspect 2 give 540x270, a scale of 1.35, and a
                        // centre of 50,50 places it at (540, 960).
                        Matrix matrix = new Matrix();
                        int width = renderer.getRenderer().getFile().width();
                        int height = renderer.getRenderer().getFile().height();
                        float translateX = -width * 0.5F;
                        float translateY = -height * 0.5F;
                        matrix.setTranslate(translateX, translateY);
                        // 按照视频变换比例
                        int curW = (int) ((videoSize.width) / 100.0F * renderer.getData().getWidth());
                        int curH = (int) (curW / renderer.getData().getSticker().aspectRatio);
                        float scaleX = curW * 1.0F / width;
                        float scaleY = curH * 1.0F / height;
                        matrix.postScale(scaleX, scaleY);
                        matrix.postRotate(renderer.getData().getRotation());
                        matrix.postTranslate(videoSize.width * renderer.getData().getCenterX() / 100.0F,
                                videoSize.height * renderer.getData().getCenterY() / 100.0F);
                        renderer.setMatrix(matrix);
                        stickerViewMap.put(model, renderer);
                    }
                }
            }
            // The watermark is only built while watermarks are switched on, a mark path is
            // available and no watermark exists yet.
            if (UserSession.isWatermarkOn() && watermarkView == null) {
                String markPath = PathManager.getInstance().getMarkPagPath();
                if (!TextUtils.isEmpty(markPath)) {
                    Sticker sticker = new Sticker();
                    sticker.localUrl = markPath;
                    watermarkView = new StickerRenderer(sticker);
                    float scaledWidth;
                    float scaledHeight;
                    Matrix matrix = new Matrix();
                    int width = watermarkView.getRenderer().getFile().width();
                    int height = watermarkView.getRenderer().getFile().height();
                    // This ratio test picks the sizing rule. When it is true, the mark is 15% of
                    // the video width; otherwise it is 4.2% of the video height. In both cases the
                    // other side follows the file's own aspect ratio.
                    boolean vertical = videoSize.width * 1.0F / height >= 0.75;
                    if (vertical) {
                        scaledWidth = videoSize.width * (150 / 1000.0F);
                        scaledHeight = scaledWidth * (height * 1.0F / width);
                    } else {
                        scaledHeight = videoSize.height * (42 / 1000.0F);
                        scaledWidth = scaledHeight * (width * 1.0F / height);
                    }
                    matrix.postScale(scaledWidth * 1.0F / width, scaledHeight * 1.0F / height);
                    // Anchors the mark 16 px in from the top-right corner. Example: a 1080-wide
                    // video and a 300x100 file give 162x54 placed at x = 902, y = 16.
                    matrix.postTranslate(videoSize.width - scaledWidth - 16, 16);
                    watermarkView.setMatrix(matrix);
                }
            }
        }
    }

    /**
     * Runs the export and returns the low-definition cache path. It returns that path even when
     * needLdFile is false or nothing was exported. It throws CancelPublishException as soon as the
     * cancel flag is seen, which includes inside any frame callback.
     */
    public static String exportVideo(String readyFilePath, String readyFileName, boolean needHdFile, boolean needLdFile) throws
            Exception {
        LogWrapper.error("export", "export start saveToLocal = " + needHdFile + " saveToLocal = " + needHdFile);
        checkCancelled();
        // The HD file goes to the camera path under readyFileName. The LD file goes to the video
        // cache under readyFilePath plus ".mp4".
        String destHdFile = PathManager.getInstance().getCameraFilePath(readyFileName);
        String destLdFile = FileUtil.getVideoCachePath(readyFilePath + ".mp4");
        ArrayList<VideoWrapper> videoClipList = new ArrayList<>();
        ArrayList<VideoWrapper> totalClipList = new ArrayList<>();
        List<Shot> shotList = EditSession.getInstance().getShotList();
        // Fills videoClipList with real clips only, and totalClipList with those clips plus
        // placeholder clips for transition shots. It also returns the ordered timeline that
        // drawFrame and computeSpeedFactors walk.
        List<Object> timeline = collectTimeline(shotList, videoClipList, totalClipList);
        SparseArray<Float> speedMap = computeSpeedFactors(timeline);
        AudioWrapper[] audioWrapperArray = EditSession.getInstance().getRecordClips();
        AudioWrapper[] musicWrapperArray = EditSession.getInstance().getBgmClips();
        Shot firstVideoShot = EditSession.getInstance().getFirstVideoShot();
        List<VideoWrapper> internalClipList = null;
        // Export only proceeds when the first video shot has a non-empty internal clip list whose
        // first entry is present. Otherwise nothing is written, the duration is not stored and no
        // upload starts.
        if (firstVideoShot != null && firstVideoShot.getClip() != null && firstVideoShot.getClip().getInternalClipList() != null && firstVideoShot.getClip()
                .getInternalClipList().size() > 0 && firstVideoShot.getClip().getInternalClipList().get(0) != null) {
            internalClipList = firstVideoShot.getClip().getInternalClipList();
        }
        if (internalClipList != null) {
            Size videoSize = internalClipList.get(0).getFinalVideoSize();
            if (videoSize != null) {
                // 提前调用
                LogWrapper.info("export", "export init videoSize");
                checkCancelled();
                // 导出高清
                if (needHdFile) {
                    // HD encoder settings are sized from totalClipList, so placeholder clips for
                    // transitions are also checked when the largest short side is chosen.
                    AssetWriter.WriterConfig highConfig = buildEncodeParams(shotList, totalClipList, destHdFile, true);
                    // The HD composition is built from videoClipList, which holds real clips only.
                    // needLdFile is passed so the HD pass reports only the first half of the
                    // progress range when an LD pass follows.
                    Composition assetHD = createHdRender(needLdFile, musicWrapperArray, audioWrapperArray, videoClipList, timeline, speedMap,
                            videoSize);
                    if (assetHD != null) {
                        LogWrapper.info("export", "export high definition video start: width = " + highConfig.width + " height = " + highConfig.height);
                        AssetExporter.exportAsset(assetHD, highConfig);
                        LogWrapper.error("export", "export high definition video complete");

                        File file = new File(destHdFile);
                        if (file.exists()) {
                            // Hands the finished file to MediaStoreUtil.scanFile, but only when
                            // the encoder actually left a file on disk.
                            MediaStoreUtil.scanFile(file, true);
                        }
                    }
                }
                // 导出标清
                if (needLdFile) {
                    // The LD pass works on freshly cloned wrappers, including transition
                    // placeholders, each given its own extractors. It does not reuse the wrappers
                    // the HD composition consumed.
                    List<VideoWrapper> totalWrapperClips = cloneClipsWithExtractors(shotList);
                    List<ClipGroupItem> musicClips = toAudioListCopy(musicWrapperArray);
                    List<ClipGroupItem> audioClips = toAudioList(audioWrapperArray);
                    AssetWriter.WriterConfig config = buildEncodeParams(shotList, totalClipList, destLdFile, false);
                    checkCancelled();
                    LogWrapper.info("export", "export low definition video start: width = " + config.width + " height = " + config.height);
                    Composition assetLD = createLdRender(needHdFile, audioClips, musicClips, totalWrapperClips, timeline, speedMap, videoSize);
                    AssetExporter.exportAsset(assetLD, config);
                    LogWrapper.error("export", "export low definition video complete");
                    checkCancelled();
                }
                // Stores the duration counted by init, not a length measured from the written
                // files.
                EditSession.getInstance().setVideoLength(totalDurationUs);
                LogWrapper.error("export", "export  complete total duration = " + totalDurationUs);
                // 自动上传
                PublishParams.getInstance().setUploadType("2");
                PublishParams.getInstance().upload();
            }
        }
        return destLdFile;
    }

    /**
     * 视频合成高清
     *
     * @param musicWrapperArray 音乐轨道
     * @param audioWrapperArray 录音轨道
     * @param internalClipList  片段集合
     * @param timeline          时间线
     * @param speedMap          变速比例
     * @param videoSize         视频尺寸
     */
    private static Composition createHdRender(final boolean saveToLocal,
                                              final AudioWrapper[] musicWrapperArray,
                                              final AudioWrapper[] audioWrapperArray,
                                              List<VideoWrapper> internalClipList,
                                              final List<Object> timeline,
                                              final SparseArray<Float> speedMap,
                                              Size videoSize) {
        // Share of the progress bar this pass covers. With an LD pass to follow, HD moves from 5
        // to about 50; alone, it moves from 5 to 100.
        final float hdGrap = saveToLocal ? 0.45f : 0.95f;
        // Composition over the given clip wrappers at the first clip's final size. Music is added
        // as a clip group before the recorded audio, and null arrays are skipped.
        Composition assetHD = new Composition(internalClipList.toArray(new VideoWrapper[internalClipList.size()]),
                videoSize, "maobing_publish");
        if (musicWrapperArray != null) {
            assetHD.addClipGroup(musicWrapperArray);
        }
        if (audioWrapperArray != null) {
            assetHD.addClipGroup(audioWrapperArray);
        }
        assetHD.setAnimationLayer(new AnimationLayer() {
            @Override
            public void onSurfaceCreated(Surface surface, int width, int height) {
                // Attaches every sticker and the watermark to the new surface, then clears it so
                // the first frame starts blank.
                pagSurface = PAGSurface.FromSurface(surface);
                renderStickers(pagSurface);
                pagSurface.clear();
            }

            @Override
            public void onSurfaceDestroyed(Surface surface) {
                // Detaches the renderers by passing a null surface, then drops the shared field so
                // later frames do not draw into a released surface.
                if (pagSurface != null) {
                    renderStickers(null);
                    pagSurface = null;
                }
            }

            @Override
            public boolean onDrawFrame(Surface surface, long timestampUs) {
                drawFrame(timeline, speedMap, surface, timestampUs, true);
                // Example: at 4,000,000 µs of 8,000,000, progress is 50. That posts 5 + (int) 22.5
                // = 27 with an LD pass to follow, or 5 + 47 = 52 without one.
                float progress = timestampUs * 100.0f / totalDurationUs;
                postProgress(5 + (int) (progress * hdGrap));
                // The frame's result is whatever PAGSurface.present returns.
                return pagSurface.present();
            }
        });
        return assetHD;
    }

    /**
     * Same layer as the HD one except for progress. This pass receives lists instead of arrays and
     * skips empty ones, and it calls drawFrame with false, so the watermark progress is not set.
     */
    private static Composition createLdRender(final boolean saveToLocal,
                                              List<ClipGroupItem> audioWrapperArray,
                                              List<ClipGroupItem> musicWrapperArray,
                                              List<VideoWrapper> internalClipList,
                                              final List<Object> timeline,
                                              final SparseArray<Float> speedMap,
                                              Size videoSize) {
        Composition assetLD = new Composition(internalClipList.toArray(new VideoWrapper[internalClipList.size()]),
                videoSize, "maobing_publish");
        if (!CollectionUtils.isEmpty(musicWrapperArray)) {
            assetLD.addClipGroup(musicWrapperArray.toArray(new ClipGroupItem[musicWrapperArray.size()]));
        }
        if (!CollectionUtils.isEmpty(audioWrapperArray)) {
            assetLD.addClipGroup(audioWrapperArray.toArray(new ClipGroupItem[audioWrapperArray.size()]));
        }
        assetLD.setAnimationLayer(new AnimationLayer() {
            @Override
            public void onSurfaceCreated(Surface surface, int width, int height) {
                pagSurface = PAGSurface.FromSurface(surface);
                renderStickers(pagSurface);
                pagSurface.clear();
            }

            @Override
            public void onSurfaceDestroyed(Surface surface) {
                if (pagSurface != null) {
                    renderStickers(null);
                    pagSurface = null;
                }
            }

            @Override
            public boolean onDrawFrame(Surface surface, long timestampUs) {
                drawFrame(timeline, speedMap, surface, timestampUs, false);
                float progress = timestampUs * 100.0f / totalDurationUs;
                // When an HD file was also produced, this pass covers 50 to 100; otherwise it
                // covers 5 to 100. Example: progress 50 posts 75 or 52.
                postProgress((int) (saveToLocal ? 50.0 + progress * 0.5 : 5.0 + progress * 0.95));
                return pagSurface.present();
            }
        });
        return assetLD;
    }

    /**
     * Copies the non-null wrappers into a new list; a null array gives an empty list.
     */
    private static List<ClipGroupItem> toAudioList(AudioWrapper[] trackWrappers) {
        List<ClipGroupItem> clipGroupItemList = new ArrayList<>();
        if (trackWrappers != null) {
            for (AudioWrapper item : trackWrappers) {
                if (item != null) {
                    clipGroupItemList.add(item);
                }
            }
        }
        return clipGroupItemList;
    }

    /**
     * Same result as toAudioList: the same AudioWrapper objects in a new list with nulls skipped.
     * The entries themselves are not copied.
     */
    private static List<ClipGroupItem> toAudioListCopy(AudioWrapper[] trackWrappers) {
        List<ClipGroupItem> clipGroupItemList = new ArrayList<>();
        if (trackWrappers != null) {
            for (AudioWrapper item : trackWrappers) {
                if (item == null) {
                    continue;
                }
                clipGroupItemList.add(item);
            }
        }
        return clipGroupItemList;
    }

    /**
     * Builds the LD clip list in shot order. Each transition shot becomes the clips of a
     * placeholder ClipWrapper that lasts as long as its sticker. Each real clip is a clone that
     * gets video and audio extractors opened on its shot's video file.
     */
    private static List<VideoWrapper> cloneClipsWithExtractors(List<Shot> shotList) {
        List<VideoWrapper> list = new ArrayList<>();
        HashMap<String, AssetExtractor> assetExtractorMap = new HashMap<>();
        HashMap<String, AssetExtractor> audioAssetExtractorMap = new HashMap<>();
        if (shotList != null) {
            for (Shot item : shotList) {
                if (item == null) {
                    continue;
                }
                // Transition shots with a missing model or sticker are not treated as transitions
                // here. They fall through to the clip branch below.
                if (item.isTransition() && item.getTransitionModel() != null && item.getTransitionModel().getSticker() != null) {
                    ClipWrapper transClip = ClipFactory.createClipWrapper(item.getTransitionModel().getSticker().duration, null);
                    list.addAll(transClip.getInternalClipList());
                    continue;
                }
                ClipWrapper clipWrapper = item.getClip();
                if (clipWrapper == null) {
                    continue;
                }
                List<VideoWrapper> internalClipList = clipWrapper.getInternalClipList();
                if (internalClipList == null) {
                    continue;
                }
                for (VideoWrapper vItem : internalClipList) {
                    if (vItem == null) {
                        continue;
                    }
                    VideoWrapper wrapper = vItem.clone();
                    String path = clipWrapper.getVideoFilePath();
                    // extractors are shared between clips of the same file
                    if (assetExtractorMap.containsKey(path) && assetExtractorMap.get(path) != null) {
                        wrapper._extractor = assetExtractorMap.get(path);
                    } else {
                        try {
                            AssetExtractor extractor = new AssetExtractor();
                            extractor.setDataSource(path);
                            wrapper._extractor = extractor;
                            assetExtractorMap.put(path, extractor);
                        } catch (Exception ex) {
                            throw new RuntimeException(ex);
                        }
                    }
                    if (audioAssetExtractorMap.containsKey(path) && audioAssetExtractorMap.get(path) != null) {
                        wrapper._audioExtractor = audioAssetExtractorMap.get(path);
                    } else {
                        try {
                            AssetExtractor audioExtractor = new AssetExtractor();
                            audioExtractor.setDataSource(path);
                            wrapper._audioExtractor = audioExtractor;
                            audioAssetExtractorMap.put(path, audioExtractor);
                        } catch (Exception ex) {
                            throw new RuntimeException(ex);
                        }
                    }
                    list.add(wrapper);
                }
            }
        }
        return list;
    }

    /**
     * Caps the bitrate at the highest source bitrate and sizes the output from the clip list. The
     * result is written to filePath.
     */
    private static AssetWriter.WriterConfig buildEncodeParams(List<Shot> shotList, List<VideoWrapper> internalClipList, String filePath, boolean hd) {
        int maxVideoBitRate = findMaxBitRate(shotList);
        Size finalVideoSize = computeOutputSize(internalClipList, hd);
        AssetWriter.WriterConfig config = createEncodeConfig(hd, maxVideoBitRate);
        config.outputPath = filePath;
        // When no size can be derived, the encoder falls back to 100x100.
        config.width = finalVideoSize == null ? 100 : finalVideoSize.width;
        config.height = finalVideoSize == null ? 100 : finalVideoSize.height;
        return config;
    }

    /**
     * Walks the shots and returns timeline entries: a PreviewClip or PreviewTransition per shot,
     * with a PreviewTransAction between every two adjacent non-transition shots. Example: shots A,
     * B, transition T, C give [A, action(A,B), B, T, C]. It also changes the session's clips in
     * place: volumes, filters and missing actions.
     */
    private static List<Object> collectTimeline(List<Shot> shotList, List<VideoWrapper> outVideoClipList, List<VideoWrapper> outAllClipList) {
        List<Object> timeline = new ArrayList<>();
        // Session-wide volume factor that each clip's original volume is multiplied by.
        float target = EditSession.getInstance().getTargetVolume();
        Shot lastShot = null;
        for (Shot item : shotList) {
            if (item == null) {
                continue;
            }
            ClipWrapper clipWrapper;
            if (item.isTransition() && item.getTransitionModel() != null && item.getTransitionModel().getSticker() != null) {
                clipWrapper = ClipFactory.createClipWrapper(item.getTransitionModel().getSticker().duration, null);
                outAllClipList.addAll(clipWrapper.getInternalClipList());
            } else if (item.getClip() != null) {
                List<VideoWrapper> internalClipList = item.getClip().getInternalClipList();
                for (VideoWrapper video : internalClipList) {
                    if (video != null) {
                        // While a visible script is in use, clip volumes are left as they are.
                        // Otherwise each volume is recomputed from the original volume, so
                        // repeated exports do not compound the factor.
                        if (!EditSession.getInstance().isUsingVisibleScript()) {
                            video.volume = video.getOriginalVolume() * target;
                        }
                        if (video.filter != null) {
                            // Each clip gets its own filter copy, so rendering does not use the
                            // filter object the clip had before.
                            video.filter = video.filter.copyFilter();
                        }
                    }
                }
                outVideoClipList.addAll(internalClipList);
                outAllClipList.addAll(internalClipList);
            }
            // Null shots are skipped before lastShot is updated, so the shots on either side of a
            // null are still treated as adjacent.
            if (lastShot != null && !lastShot.isTransition() && !item.isTransition()) {
                PreviewTransAction transitionAction = EditSession.getInstance().findTransAction(lastShot.getId(), item.getId());
                if (transitionAction == null) {
                    // insert one transition action
                    transitionAction = new PreviewTransAction(lastShot.getId(), item.getId(), TransAction.NONE);
                    EditSession.getInstance().addTransAction(transitionAction);
                }
                timeline.add(transitionAction);
            }
            // A transition entry carries the shot's text list, or the model's smart strings when
            // that list is empty.
            if (item.isTransition()) {
                timeline.add(new PreviewTransition(item.getId(), item.getTransitionModel(),
                        CollectionUtils.isEmpty(item.getTextList()) ? getTransitionSmartStrings(item) : item.getTextList(), item.getBgColor(),
                        item.getFontColor()));
            } else {
                timeline.add(new PreviewClip(item.getId(), item.getClip()));
            }
            lastShot = item;
        }
        return timeline;
    }

    /**
     * Returns null when the shot or its transition model is missing.
     */
    private static ArrayList<String> getTransitionSmartStrings(Shot transitionShot) {
        return transitionShot == null || transitionShot.getTransitionModel() == null ? null : transitionShot.getTransitionModel().getSmartStrings();
    }

    /**
     * Highest METADATA_KEY_BITRATE among the real clips' video files, in bits per second. Returns
     * 0 when there are no shots or no readable value.
     */
    private static int findMaxBitRate(List<Shot> shotList) {
        int result = 0;
        if (!CollectionUtils.isEmpty(shotList)) {
            for (Shot item : shotList) {
                if (item == null || item.getClip() == null) {
                    continue;
                }
                if (item.isTransition()) {
                    continue;
                }
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    String videoPath = item.getClip().getVideoFilePath();
                    mediaMetadataRetriever.setDataSource(videoPath);
                    String bitRateText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    // A missing bitrate makes parseInt throw; that shot is then ignored rather
                    // than failing the export.
                    int bitRate = Integer.parseInt(bitRateText);
                    result = Math.max(bitRate, result);
                } catch (Exception ignored) {
                } finally {
                    try {
                        // The retriever is released even when reading fails, and any error from
                        // release is ignored.
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * Replaces every shot's internal clip list with clones of its non-null clips, so later changes
     * hit the copies rather than the wrappers held before. Shots with no clips are left alone.
     */
    public static void cloneShotClips() {
        List<Shot> shotList = EditSession.getInstance().getShotList();
        if (!CollectionUtils.isEmpty(shotList)) {
            for (Shot shot : shotList) {
                if (shot != null) {
                    ClipWrapper wrapper = shot.getClip();
                    if (wrapper != null) {
                        List<VideoWrapper> internalClipList = wrapper.getInternalClipList();
                        if (!CollectionUtils.isEmpty(internalClipList)) {
                            List<VideoWrapper> clonedClips = new ArrayList<>(internalClipList.size());
                            for (VideoWrapper clip : internalClipList) {
                                if (clip != null) {
                                    clonedClips.add(clip.clone());
                                }
                            }
                            // replace with the cloned clips
                            wrapper.setInternalClipList(clonedClips);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starting settings: HD uses 12,000,000 bps at 60 fps, the other output 3,000,000 bps at 24
     * fps.
     */
    private static AssetWriter.WriterConfig createEncodeConfig(boolean hd, int maxVideoBitRate) {
        AssetWriter.WriterConfig config = new AssetWriter.WriterConfig();
        if (hd) {
            config.bitRate = 12000000;
            config.frameRate = 60;
        } else {
            config.bitRate = 3000000;
            config.frameRate = 24;
        }

        // A positive source bitrate lower than the preset replaces it. Example: sources peaking at
        // 8,000,000 lower HD to 8,000,000, while the other output stays at 3,000,000.
        if (maxVideoBitRate > 0 && maxVideoBitRate < config.bitRate) {
            config.bitRate = maxVideoBitRate;
        }
        return config;
    }

    /**
     * Output size: takes the largest short side among the clips, snaps it to the HD or SD table,
     * and scales the first clip's size so its short side matches. It writes into the Size object
     * returned by the first clip and returns that same object. Returns null when the list is empty
     * or the first clip has no size.
     */
    private static Size computeOutputSize(List<VideoWrapper> videoClipList, boolean hd) {
        if (videoClipList == null || videoClipList.size() <= 0
                || videoClipList.get(0).getFinalVideoSize() == null) {
            return null;
        }
        Size finalVideoSize = videoClipList.get(0).getFinalVideoSize();
        int min = Math.min(finalVideoSize.width, finalVideoSize.height);

        for (VideoWrapper clip : videoClipList) {
            if (clip == null || clip.getFinalVideoSize() == null) {
                continue;
            }
            Size clipSize = clip.getFinalVideoSize();
            // Despite its name, min ends up as the largest short side. Clips without a size are
            // skipped.
            min = Math.max(min, Math.min(clipSize.width, clipSize.height));
        }

        // Example: short sides 720 and 1080 give 1080 for both tables. A single 544 short side
        // gives 544 for HD and 720 for SD.
        min = hd ? closedPowerOf2Window(min, hdSizes) : closedPowerOf2Window(min, sdSizes);

        // The short side is set to the snapped value and the long side scales by the same ratio,
        // truncated. Example: 544x960 snapped to 720 gives a ratio of 1.3235 and 720x1270.
        if (finalVideoSize.width < finalVideoSize.height) {
            float ratio = min * 1.0f / finalVideoSize.width;
            finalVideoSize.width = min;
            finalVideoSize.height = (int) (ratio * finalVideoSize.height);
        } else {
            float ratio = min * 1.0f / finalVideoSize.height;
            finalVideoSize.height = min;
            finalVideoSize.width = (int) (ratio * finalVideoSize.width);
        }
        return finalVideoSize;
    }

    /**
     * Rounds size down to the nearest table entry, clamped to the table's ends. Examples with
     * hdSizes: 500 gives 540, 700 gives 640 and 1200 gives 1080.
     */
    private static int closedPowerOf2Window(int size, int[] reference) {
        if (size <= reference[0]) {
            size = reference[0];
        } else if (size < reference[reference.length - 1]) {
            for (int i = 0; i < reference.length; i++) {
                if ((i + 1) >= reference.length) {
                    size = reference[reference.length - 1];
                    break;
                }
                if (size >= reference[i] && size < reference[i + 1]) {
                    size = reference[i];
                    break;
                }
            }
        } else {
            size = reference[reference.length - 1];
        }
        return size;
    }

    /**
     * Per-frame sticker update. It first turns the global timestamp into the current shot id and
     * an offset within that shot, then sets each sticker's animation progress for that moment. It
     * reads the static lists prepared by init. The last argument only controls whether the
     * watermark progress is set.
     */
    public static void drawFrame(List<Object> timeline,
                                 SparseArray<Float> speedMap,
                                 Surface surface,
                                 long timestampUs,
                                 boolean saveToLocal) {
        long accumulateUs = 0;
        long clipAccumUs = 0;
        String curShotId = null;
        // Clears the shared surface before any sticker draws, so nothing from the previous frame
        // is left on it.
        if (pagSurface != null) {
            DebugLog.debugTagged("flush", "pagSurface.clear()");
            pagSurface.clear();
        }
        long start = System.nanoTime();
        // Accumulates each timeline entry's on-screen length until the entry containing
        // timestampUs is found. curShotId and clipAccumUs are left describing that entry.
        for (int i = 0; i < timeline.size(); i++) {
            Object object = timeline.get(i);
            if (object instanceof PreviewClip) {
                PreviewClip previewClip = (PreviewClip) object;
                if (previewClip.clipWrapper == null) {
                    continue;
                }
                // Clips that are not followed by a transition action have no speed entry and play
                // at 1.0.
                float speedRate = speedMap.get(i, 1.0f);
                // Entering a new shot restarts its local clock. Transition actions do not carry a
                // shot id, so their time is added to the preceding shot.
                if (!TextUtils.equals(previewClip.shotId, curShotId)) {
                    curShotId = previewClip.shotId;
                    clipAccumUs = 0;
                }
                long clipDuration = 0;
                List<VideoWrapper> clips = previewClip.clipWrapper.getInternalClipList();
                for (VideoWrapper clip : clips) {
                    if (clip == null) {
                        continue;
                    }
                    clipDuration += clip.playDuration();
                }
                // Example: a 4,000,000 µs clip before a 500,000 µs action has a speed of 4/3.5 and
                // takes 3,500,000 µs. The action then adds 500,000 µs, so the total still matches
                // the clip's own length.
                long adjDuration = (long) (clipDuration / speedRate);
                // Both ends are inclusive, so a timestamp exactly on a boundary belongs to the
                // earlier entry.
                if (timestampUs >= accumulateUs && timestampUs <= (accumulateUs + adjDuration)) {
                    clipAccumUs += timestampUs - accumulateUs;
                    break;
                }
                clipAccumUs += adjDuration;
                accumulateUs += adjDuration;
            } else if (object instanceof PreviewTransition) {
                PreviewTransition previewTransition = (PreviewTransition) object;
                if (!TextUtils.equals(previewTransition.shotId, curShotId)) {
                    curShotId = previewTransition.shotId;
                    clipAccumUs = 0;
                }
                if (previewTransition.componentModel == null || previewTransition.componentModel.getSticker() == null) {
                    continue;
                }
                if (timestampUs >= accumulateUs && timestampUs <= accumulateUs + previewTransition.componentModel.getSticker().duration) {
                    clipAccumUs += timestampUs - accumulateUs;
                    break;
                }
                clipAccumUs += previewTransition.componentModel.getSticker().duration;
                accumulateUs += previewTransition.componentModel.getSticker().duration;
            } else if (object instanceof PreviewTransAction) {
                long transitionUs = getTransitionDuration(timeline, i);
                if (timestampUs >= accumulateUs && timestampUs <= (accumulateUs + transitionUs)) {
                    clipAccumUs += timestampUs - accumulateUs;
                    break;
                }
                clipAccumUs += transitionUs;
                accumulateUs += transitionUs;
            }
        }

        // Sticker pass. Only stickers linked to the current shot id and active at the relevant
        // time get a surface and a new progress value. Models without a sticker or config are
        // skipped.
        for (ScreenComponentModel item : stickerModels) {
            if (item == null || item.getSticker() == null || item.getSticker().config == null) {
                continue;
            }
            // Transition stickers measure time from the start of their shot, using clipAccumUs.
            // Their start and duration are therefore shot-relative.
            if (item.isTransition() && item.getShotIdList().contains(curShotId)) {
                long stickerStart = item.getStart();
                long duration = item.getDuration();
                if (stickerStart <= clipAccumUs && (stickerStart + duration) >= clipAccumUs) {
                    StickerRenderer sticker = stickerViewMap.get(item);
                    if (sticker != null) {
                        // In and out animation lengths are converted with secondsToMillis. They
                        // are then compared directly with the microsecond values below.
                        long inDuration = TimeUtils.secondsToMillis(item.getSticker().config.getStartAnimationLength());
                        long outDuration = TimeUtils.secondsToMillis(item.getSticker().config.getEndAnimationLength());
                        long pagDurationUs = sticker.getDurationUs();
                        long minDuration = TimeUtils.secondsToMicros(1f);
                        long resultDuration = pagDurationUs - inDuration - outDuration;
                        boolean forever = item.getSticker().loop;
                        double progressSum;
                        // The first branch runs when there are no in and out lengths, or when the
                        // sticker is shown no longer than the animation file. The else branch
                        // splits longer stickers into in, middle and out phases.
                        if (resultDuration == pagDurationUs || item.getDuration() <= pagDurationUs) {
                            // When less than one second is left between the in and out lengths,
                            // the animation starts from its in length and advances linearly.
                            // Looping wraps the advance within the middle part; otherwise it holds
                            // at the end of the middle part.
                            if (item.getDuration() - inDuration - outDuration < minDuration) {
                                if (forever) {
                                    long residual = clipAccumUs - item.getStart() - inDuration;
                                    double inProgress = inDuration * 1.0 / pagDurationUs;
                                    // A residual of zero or less, or an empty middle part, counts
                                    // as 1 µs before dividing by the file length.
                                    double residueProgress = residual > 0 && resultDuration > 0 ? residual % resultDuration : 1;
                                    progressSum = residueProgress * 1.0 / pagDurationUs + inProgress;
                                } else if (clipAccumUs - item.getStart() < resultDuration) {
                                    progressSum = inDuration * 1.0 / pagDurationUs + (clipAccumUs - item.getStart()) * 1.0 / pagDurationUs;
                                } else {
                                    progressSum = inDuration * 1.0 / pagDurationUs + resultDuration * 1.0 / pagDurationUs;
                                }
                            } else {
                                // Plain linear playback of the file; looping stickers wrap back to
                                // the start each time the file length passes.
                                progressSum = (clipAccumUs - item.getStart()) * 1.0 / pagDurationUs;
                                if (forever) {
                                    progressSum = progressSum % 1f;
                                }
                            }
                        } else {
                            // Example with a 3,000,000 µs file, in and out values of 500,000 and a
                            // 6,000,000 µs sticker: elapsed 300,000 gives 0.1, elapsed 1,500,000
                            // gives 0.5, and elapsed 4,000,000 holds at 0.8333.
                            if (clipAccumUs - item.getStart() <= inDuration) {
                                progressSum = (clipAccumUs - item.getStart()) * 1.0 / pagDurationUs;
                            } else if (clipAccumUs - item.getStart() - inDuration <= item.getDuration() - inDuration - outDuration) {
                                if (forever) {
                                    long residual = clipAccumUs - item.getStart() - inDuration;
                                    double inProgress = inDuration * 1.0 / pagDurationUs;
                                    double residueProgress = residual > 0 && resultDuration > 0 ? residual % resultDuration : 1;
                                    // Looping example with the same numbers: elapsed 3,000,000
                                    // leaves a residual of 2,500,000, which wraps to 500,000 in
                                    // the 2,000,000 middle part, so progress is 0.3333.
                                    progressSum = residueProgress * 1.0 / pagDurationUs + inProgress;
                                } else if (clipAccumUs - item.getStart() - inDuration < resultDuration) {
                                    progressSum = inDuration * 1.0 / pagDurationUs + (clipAccumUs - item.getStart() - inDuration) * 1.0 / pagDurationUs;
                                } else {
                                    progressSum = inDuration * 1.0 / pagDurationUs + resultDuration * 1.0 / pagDurationUs;
                                }
                            } else {
                                // Out phase: the time since the out animation began, added after
                                // the in and middle parts. Example: elapsed 5,750,000 gives 0.0833
                                // + 0.8333 = 0.9167.
                                progressSum = ((clipAccumUs - item.getStart() - (item.getDuration() - outDuration)) * 1.0 / pagDurationUs) + (inDuration + resultDuration) * 1.0 / pagDurationUs;
                            }
                        }
                        // Keeps progress at or below the end of the file.
                        if (progressSum > 1) {
                            progressSum = 1;
                        }
                        if (pagSurface != null) {
                            // Reattaches the shared surface before setting progress, because
                            // earlier frames or passes may have changed it.
                            sticker.setSurface(pagSurface);
                        }
                        sticker.setProgress(progressSum);
                        DebugLog.debugTagged("flush", "draw at: " + timestampUs + "；" + " current sticker id: " + sticker.getData().getSticker().id + "; all size: " +
                                stickerModels.size());
                    }
                }
            } else {
                // Free stickers are only drawn while the current shot is in their shot id list. An
                // empty list means the sticker is never drawn.
                if (!CollectionUtils.isEmpty(item.getShotIdList()) && item.getShotIdList().contains(curShotId)) {
                    long stickerStart = item.getStart();
                    long duration = item.getDuration();
                    // Free stickers use the global timestamp, so their start and duration are on
                    // the whole-video timeline.
                    if (stickerStart <= timestampUs && (stickerStart + duration) >= timestampUs) {
                        StickerRenderer sticker = stickerViewMap.get(item);
                        if (sticker != null) {
                            long inDuration = TimeUtils.secondsToMillis(item.getSticker().config.getStartAnimationLength());
                            long outDuration = TimeUtils.secondsToMillis(item.getSticker().config.getEndAnimationLength());
                            long pagDurationUs = sticker.getDurationUs();
                            long minDuration = TimeUtils.secondsToMicros(1f);
                            long resultDuration = pagDurationUs - inDuration - outDuration;
                            boolean forever = item.getSticker().loop;
                            double progressSum;
                            // Same progress rules as the transition branch above, with elapsed
                            // time measured from the global timestamp.
                            if (resultDuration == pagDurationUs || item.getDuration() <= pagDurationUs) {
                                if (item.getDuration() - inDuration - outDuration < minDuration) {
                                    if (forever) {
                                        long residual = timestampUs - item.getStart() - inDuration;
                                        double inProgress = inDuration * 1.0 / pagDurationUs;
                                        double residueProgress = residual > 0 && resultDuration > 0 ? residual % resultDuration : 1;
                                        progressSum = residueProgress * 1.0 / pagDurationUs + inProgress;
                                    } else if (timestampUs - item.getStart() < resultDuration) {
                                        progressSum = inDuration * 1.0 / pagDurationUs + (timestampUs - item.getStart()) * 1.0 / pagDurationUs;
                                    } else {
                                        progressSum = inDuration * 1.0 / pagDurationUs + resultDuration * 1.0 / pagDurationUs;
                                    }
                                } else {
                                    progressSum = (timestampUs - item.getStart()) * 1.0 / pagDurationUs;
                                    if (forever) {
                                        progressSum = progressSum % 1f;
                                    }
                                }
                            } else {
                                if (timestampUs - item.getStart() <= inDuration) {
                                    progressSum = (timestampUs - item.getStart()) * 1.0 / pagDurationUs;
                                } else if (timestampUs - item.getStart() - inDuration <= item.getDuration() - inDuration - outDuration) {
                                    if (forever) {
                                        long residual = timestampUs - item.getStart() - inDuration;
                                        double inProgress = inDuration * 1.0 / pagDurationUs;
                                        double residueProgress = residual > 0 && resultDuration > 0 ? residual % resultDuration : 1;
                                        progressSum = residueProgress * 1.0 / pagDurationUs + inProgress;
                                    } else if (timestampUs - item.getStart() - inDuration < resultDuration) {
                                        progressSum = inDuration * 1.0 / pagDurationUs + (timestampUs - item.getStart() - inDuration) * 1.0 / pagDurationUs;
                                    } else {
                                        progressSum = inDuration * 1.0 / pagDurationUs + resultDuration * 1.0 / pagDurationUs;
                                    }
                                } else {
                                    progressSum = ((timestampUs - item.getStart() - (item.getDuration() - outDuration)) * 1.0 / pagDurationUs) + (inDuration + resultDuration) * 1.0 / pagDurationUs;
                                }
                            }
                            if (progressSum > 1) {
                                progressSum = 1;
                            }
                            if (pagSurface != null) {
                                sticker.setSurface(pagSurface);
                            }
                            sticker.setProgress(progressSum);
                            DebugLog.debugTagged("flush", "draw at: " + timestampUs + "；" + " current sticker id: " + sticker.getData().getSticker().id + "; all size: " +
                                    stickerModels.size());
                        }
                    }
                }
            }
        }
        // The watermark progress is set only when the caller passes true, and only once a
        // watermark exists. It is fixed at the middle of its file.
        if (saveToLocal && watermarkView != null) {
            watermarkView.setProgress(0.5);
        }
        DebugLog.debugTagged("draw", "use time: " + (System.nanoTime() - start));
    }

    /**
     * Points every sticker renderer and the watermark at the given surface. Passing null detaches
     * them all.
     */
    private static void renderStickers(PAGSurface surface) {
        for (Map.Entry<ScreenComponentModel, StickerRenderer> entry : stickerViewMap.entrySet()) {
            if (entry != null) {
                StickerRenderer sticker = entry.getValue();
                if (sticker != null) {
                    sticker.setSurface(surface);
                }
            }
        }
        if (watermarkView != null) {
            watermarkView.setSurface(surface);
        }
    }

    /**
     * Gives each clip before a transition action a speed factor, so its shortened length plus the
     * action's length equals its original length. Example: [A, action1, B, action2, C] with B at
     * 4,000,000 µs and both actions at 500,000 µs gives B a factor of 4/3. C, after the last
     * action, gets no entry.
     */
    private static SparseArray<Float> computeSpeedFactors(List<Object> timeline) {
        long originTotal;
        long transitionTotal;
        SparseArray<Float> speedMap = new SparseArray<>(timeline.size());
        for (int transIndex = 0; transIndex < timeline.size(); ++transIndex) {
            Object object = timeline.get(transIndex);
            if (!(object instanceof PreviewTransAction)) {
                continue;
            }
            for (int clipIndex = transIndex - 1; clipIndex >= 0; --clipIndex) {
                // find clip in front
                object = timeline.get(clipIndex);
                int startIndex = clipIndex;
                // Scans back past clips to the previous transition action, the previous transition
                // shot or index 0. That position marks where the clips for this action begin.
                if (object instanceof PreviewClip && clipIndex != 0) {
                    continue;
                }
                // With an earlier action in between, the clips must also give time to that action.
                // Both durations are therefore subtracted from their total.
                if (object instanceof PreviewTransAction) {
                    // found transition
                    startIndex = clipIndex + 1;
                    transitionTotal = getTransitionDuration(timeline, clipIndex) + getTransitionDuration(timeline, transIndex);
                } else {
                    transitionTotal = getTransitionDuration(timeline, transIndex);
                }

                originTotal = 0;
                for (int clipCpy = startIndex; clipCpy < transIndex; ++clipCpy) {
                    object = timeline.get(clipCpy);
                    if (object instanceof PreviewClip) {
                        PreviewClip previewClip = (PreviewClip) (object);
                        if (previewClip != null && previewClip.clipWrapper != null) {
                            List<VideoWrapper> clips = previewClip.clipWrapper.getInternalClipList();
                            for (VideoWrapper clip : clips) {
                                originTotal += clip.playDuration();
                            }
                        }
                    }
                }
                // Factor = original length over original length minus transition time. drawFrame
                // divides clip lengths by it.
                float speedRate = (originTotal * 1.0f) / (originTotal - transitionTotal);
                for (int dist = startIndex; dist < transIndex; ++dist) {
                    speedMap.put(dist, speedRate);
                }
                break;
            }
        }
        return speedMap;
    }

    /**
     * On-screen length of the transition action at this index. It is 0 unless the entry is a
     * non-NONE action with clips on both sides. Otherwise it is the smaller of DEFAULT_DURATION
     * and half the shorter of the two neighbouring clips.
     */
    private static long getTransitionDuration(List<Object> timeline, int transitionActionIndex) {
        if (CollectionUtils.isEmpty(timeline) || timeline.size() - 1 < transitionActionIndex + 1 || !(timeline.get(transitionActionIndex) instanceof PreviewTransAction) ||
                !(timeline.get(transitionActionIndex - 1) instanceof PreviewClip)
                || !(timeline.get(transitionActionIndex + 1) instanceof PreviewClip)) {
            return 0;
        }
        PreviewTransAction transAction = (PreviewTransAction) timeline.get(transitionActionIndex);
        if (transAction.action == TransAction.NONE) {
            return 0;
        }
        PreviewClip clip = (PreviewClip) timeline.get(transitionActionIndex - 1);
        // Both neighbours are measured by the last wrapper in their internal clip lists.
        VideoWrapper wrapper = clip.clipWrapper.getInternalClipList().get(clip.clipWrapper.getInternalClipList().size() - 1);
        long clipDuration = wrapper.playDuration();
        PreviewClip nextClip = (PreviewClip) timeline.get(transitionActionIndex + 1);
        VideoWrapper nextWrapper = nextClip.clipWrapper.getInternalClipList().get(nextClip.clipWrapper.getInternalClipList().size() - 1);
        long nextClipDuration = nextWrapper.playDuration();
        // Example: neighbours of 3,000,000 and 1,000,000 µs give a halfMin of 500,000, capped by
        // DEFAULT_DURATION.
        long halfMin = Math.min(clipDuration / 2, nextClipDuration / 2);
        return (long) Math.min(TransAction.DEFAULT_DURATION, halfMin);
    }

    /**
     * Checks the cancel flag before posting, so a cancel request stops the export at the next
     * frame.
     */
    private static void postProgress(int progress) {
        checkCancelled();
        EventBus.getDefault().post(new IndexEvent(progress));
    }

    /**
     * Reads the static cancel flag in AssetExporter and throws CancelPublishException when it is
     * set.
     */
    private static void checkCancelled() {
        if (AssetExporter.cancelExport) {
            throw new CancelPublishException();
        }
    }

    /**
     * Drops the static sticker state and the watermark, so the next init rebuilds them from the
     * session.
     */
    public static void destroy() {
        // An empty sticker list is left in place instead of being nulled.
        if (!CollectionUtils.isEmpty(stickerModels)) {
            stickerModels.clear();
            stickerModels = null;
        }
        if (stickerViewMap != null) {
            stickerViewMap.clear();
            stickerViewMap = null;
        }
        if (watermarkView != null) {
            watermarkView = null;
        }
    }
}
