/*
 * Builds the data behind the publish screen and runs the publish flow. extractClipFrame and
 * buildClipResult work on a clip list passed in by the caller: the first finds the frame at a time
 * position, and the second regroups clips into fixed-length groups. generateVideo wraps the
 * exporter. publishVideo reads a title from the param and counts from the EditSession singleton,
 * uploads the cached video file with its cover, then submits the video record using the ids the
 * upload returns. Upload stage and percent are posted on the default EventBus as ChannelEvent and
 * IndexEvent.
 */
package tv.fenvavex.xdtv.data.repository;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import tv.fenvavex.videocore.model.Size;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.data.model.ChannelPageItem;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.data.net.model.PublishVideoParam;
import tv.fenvavex.xdtv.data.net.model.UploadToYooModel;
import tv.fenvavex.xdtv.data.net.model.UploadVideoResponseModel;
import tv.fenvavex.xdtv.data.net.upload.UploadProgressListener;
import tv.fenvavex.xdtv.domain.usecase.ResultChecker;
import tv.fenvavex.xdtv.library.file.FileUtil;
import tv.fenvavex.xdtv.library.util.BitmapUtils;
import tv.fenvavex.xdtv.library.util.DeviceIdUtil;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipResultModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.publish.PublishExporter;
import tv.fenvavex.xdtv.presentation.module.publish.event.ChannelEvent;
import tv.fenvavex.xdtv.presentation.module.publish.event.IndexEvent;
import tv.fenvavex.xdtv.presentation.module.publish.presenter.PublishParams;
import tv.fenvavex.xdtv.presentation.module.publish.view.PublishActivity;

public class PublishRepository {
    /**
     * Walks the clips in order and picks the first internal video whose range from startTime to
     * startTime plus duration contains the time, with both ends inclusive, so a time on a shared
     * boundary goes to the earlier video. The frame is taken at the offset inside that video: with
     * a start of 4000 and a time of 5500, the offset is 1500. If no video matches, the stream
     * completes with no item, and a null list gives an IllegalStateException.
     */
    public Observable<Bitmap> extractClipFrame(final List<ClipWrapper> thumbList, final long duration) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                if(thumbList == null) {
                    e.onError(new IllegalStateException());
                    return;
                }

                for (ClipWrapper clipWrapper : thumbList) {
                    List<VideoWrapper> videos = clipWrapper.getInternalClipList();

                    for(VideoWrapper video : videos) {
                        //找到其属于的VideoWrapper
                        if(duration >= video.startTime() && duration <= video.startTime() + video.duration()) {
                            Bitmap result = ClipFactory.extractFrame(video, duration - video.startTime());

                            e.onNext(result);
                            e.onComplete();
                            return;
                        }
                    }
                }
                e.onComplete();
            }
        });
    }

    /**
     * Regroups all internal clips into new ClipWrappers of STEP_3 each (the last may be shorter),
     * splitting a video where a boundary falls inside it. Example: step 10 with videos of 6 and 7
     * gives a first group of 6 plus 4 of the second video; 3 carries into the next group.
     */
    public Observable<ClipResultModel> buildClipResult(final List<ClipWrapper> theFiles) {
        return Observable.create(new ObservableOnSubscribe<ClipResultModel>() {
            @Override
            public void subscribe(ObservableEmitter<ClipResultModel> e) throws Exception {
                //按固定时长切割各个分镜
                final long step = TimePickerConstants.STEP_3;

                ResourceUtils.getDimensionPixelSize(R.dimen.q9);

                List<VideoWrapper> temp = new ArrayList<VideoWrapper>();
                final List<ClipWrapper> newClipWrapper = new ArrayList<ClipWrapper>();

                //step1 收集所有的片段
                List<VideoWrapper> allClips = new ArrayList<VideoWrapper>();

                for (ClipWrapper wrapper : theFiles) {
                    allClips.addAll(wrapper.getInternalClipList());
                }

                long currentStart = 0;
                long splitDuration = 0;

                //step2 构建相关的数据结构
                for(VideoWrapper wrapper : allClips) {
                    // The loop changes clones, not the VideoWrapper objects taken from theFiles.
                    VideoWrapper theFileTemp = wrapper.clone();
                    VideoWrapper theFile = wrapper.clone();

                    // currentStart is how much of the open group is already filled. While this
                    // video would overflow the group, a piece of length step minus currentStart
                    // closes the group, and the remainder becomes the video for the next pass.
                    // Example: step 10, currentStart 6 and duration 7 give a closing piece of 4
                    // and a remainder of 3.
                    while (theFile.duration() + currentStart > step) {
                        theFileTemp = theFile.clone();
                        //剩余的
                        long remain = theFile.duration() - (step - currentStart);

                        theFileTemp.updateClipRange(currentStart, step - currentStart);
                        temp.add(theFileTemp);

                        ClipWrapper group = new ClipWrapper(temp);
                        // Each group's start is its index times step, so groups sit back to back
                        // at 0, step, 2 times step and so on.
                        group.setStart(newClipWrapper.size() * step);
                        newClipWrapper.add(group);

                        splitDuration += step;

                        theFile.updateClipRange(0, remain);

                        temp = new ArrayList<VideoWrapper>();
                        currentStart = 0;
                    }

                    // An exact fit closes the group and carries nothing into the next one.
                    if(theFile.duration() + currentStart == step) {
                        //刚好切割完毕
                        theFile.updateClipRange(currentStart, theFile.duration());
                        temp.add(theFile);
                        ClipWrapper item = new ClipWrapper(temp);
                        item.setStart(newClipWrapper.size() * step);
                        newClipWrapper.add(item);

                        splitDuration += step;
                        temp = new ArrayList<VideoWrapper>();
                        currentStart = 0;
                    } else {
                        //不足一个切割
                        theFile.updateClipRange(currentStart, theFile.duration());
                        temp.add(theFile);

                        currentStart += theFile.duration();
                    }
                }

                // Any leftover pieces form a final group shorter than step, which starts at the
                // next multiple of step.
                if(!temp.isEmpty()) {
                    ClipWrapper last = new ClipWrapper(temp);
                    last.setStart(newClipWrapper.size() * step);
                    newClipWrapper.add(last);
                }

                ClipResultModel result = new ClipResultModel();
                // The output width and height come from the first internal video of the first
                // input wrapper. The sizes of the other clips are not compared.
                Size s = theFiles.get(0).getInternalClipList().get(0).getFinalVideoSize();

                result.clipWrapperList = newClipWrapper;
                result.width = s.width;
                result.height = s.height;

                e.onNext(result);
                e.onComplete();
            }
        });
    }

    /**
     * Produces the same ClipResultModel type as buildClipResult, but ClipFactory builds it from
     * easyId, and it is emitted as a single item.
     */
    public Observable<ClipResultModel> loadClipResult(final String easyId) {
        return Observable.create(new ObservableOnSubscribe<ClipResultModel>() {
            @Override
            public void subscribe(ObservableEmitter<ClipResultModel> e) throws Exception {
                e.onNext(ClipFactory.buildClipResult(easyId));
            }
        });
    }


    /**
     * The exported path is checked for a non-empty value and an existing file only when hasBlack
     * is true. Otherwise whatever exportVideo returns is emitted unchanged.
     */
    public Observable<String> generateVideo(final String clipPath, final String savePath, final boolean hasHeader,
            final boolean hasBlack) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String path = PublishExporter.exportVideo(clipPath, savePath, hasHeader, hasBlack);
                if(hasBlack) {
                    if(TextUtils.isEmpty(path) || !new File(path).exists()) {
                        e.onError(new Throwable("生成视频为空"));
                        return;
                    }
                }

                e.onNext(path);
                e.onComplete();
            }
        });
    }

    public Observable<List<ChannelPageItem>> fetchChannelPages(final String tagId, final String time) {
        return ApiManager.getInstance().getChannelsForPublish(tagId, time);
    }

    public Observable<String> publishVideo(PublishVideoParam param) {
        final PublishVideoParam publishParam = param;

        // The session's video length is divided by 1000 before it is logged and stored in
        // param.length.
        long totalDurationMs = EditSession.getInstance().getVideoLength() / 1000;
        // The upload reads the cached file named after videoKey with an .mp4 suffix, and the thumb
        // key is derived from the same videoKey.
        final String videoPath = FileUtil.getVideoCachePath(publishParam.videoKey + ".mp4");
        final String thumbKey = publishParam.videoKey + "-thumb";
        final Bitmap cover = publishParam.cover;

        String title = "";
        int shotCount = 0;
        int transitionCount = 0;
        int captionCount = 0;
        int subtitleCount = 0;

        // param and publishParam are the same object, so these writes are visible to
        // submitVideoInfo later.
        param.thumbKey = thumbKey;
        param.length = totalDurationMs;

        //统计分镜以及字幕数量
        {
            // A shot counts either as a transition or as a shot, and a sticker either as a caption
            // or otherwise as a subtitle. Null entries count as neither.
            List<Shot> shots = EditSession.getInstance().getShotList();

            for(Shot shot : shots) {
                if(shot != null) {
                    if(shot.isTransition()) {
                        transitionCount ++;
                    } else {
                        shotCount ++;
                    }
                }
            }

            List<ScreenComponentModel> components = EditSession.getInstance().getStickerModels();
            for(ScreenComponentModel component : components) {
                if(component != null) {
                    if(component.isCaption()) {
                        captionCount ++;
                    } else {
                        subtitleCount ++;
                    }
                }
            }
        }

        // The title is the first string of the first array in titleSub. Any JSON failure leaves it
        // empty, and it is then used only in the log line and as the upload description.
        try {
            JSONArray array;
            if(publishParam.titleSub != null && publishParam.titleSub.length() > 0) {
                array = publishParam.titleSub.getJSONArray(0);

                if(array != null && array.length() > 0 && !TextUtils.isEmpty(array.getString(0))) {
                    title = array.getString(0);
                }
            }
        }catch (Exception e) {}


        String messageContent = "start upload video " + title + " totalDurationMs = "
                + totalDurationMs + " imei = " + DeviceIdUtil.getImei();
        LogWrapper.info("publish", messageContent);

        File videoFile = new File(videoPath);
        // The cover is sent as PNG bytes and extra as its string form. Handling of the upload
        // response moves onto the shared executor before the submit request is built.
        return uploadVideoFile(title, videoFile, BitmapUtils.toPngBytes(cover), publishParam.extra.toString())
                .observeOn(io.reactivex.schedulers.Schedulers.from(ExecutorHolder.getExecutor()))
                .flatMap(new Function<ApiResponse<UploadVideoResponseModel>, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ApiResponse<UploadVideoResponseModel> response)
                    throws Exception {
                String vid = "";
                String videoKey = "";
                if(response.getData() != null) {
                    UploadToYooModel model = response.getData().getRetYooData();

                    // A non-zero ret in the nested upload result is logged and shown as a toast,
                    // but the flow still goes on to submit the video.
                    if(model != null && model.getRet() != 0) {
                        String tips = "upload video error " + model.getRet() + " " + model
                                .getMsg();
                        LogWrapper.info("publish", tips);
                        Toast.makeText(UserSession.getApplication(), model.getMsg() + " " +
                                model
                                .getRet(), Toast.LENGTH_SHORT).show();
                    }

                    // When getData is null, vid and videoKey stay empty strings and the submit
                    // still runs with them.
                    vid = response.getData().getTxVid();
                    videoKey = response.getData().getVideoKey();

                    // The shared PublishParams instance gets the new video id and upload type "3"
                    // before upload() is called.
                    PublishParams params = PublishParams.getInstance();
                    params.setVideoId(vid);
                    params.setUploadType("3");
                    params.upload();

                    LogWrapper.info("publish", "upload video sucess vid = " + vid
                            + " videokey = " + videoKey);
                }

                // The final value of publishVideo is vid, emitted by submitVideoInfo once the
                // server response passes ResultChecker.
                return submitVideoInfo(publishParam, vid, videoKey);
            }
        });
    }

    /**
     * Posts the upload stage and a 1 percent progress event when this method is called, before
     * anything subscribes. Later progress is percent times 100 cast to int, so 0.457 becomes 45.
     */
    public static Observable<ApiResponse<UploadVideoResponseModel>> uploadVideoFile(String desc, File file, byte[] pngData,
            String exifStr) {
        postUploadStartEvent(PublishActivity.ProgressStage.upload);
        postUploadProgressEvent(1);

        return ApiManager.getInstance().uploadFile(desc, file, pngData, exifStr, new UploadProgressListener() {
            @Override
            public void onProgress(float percent) {
                postUploadProgressEvent((int)(percent * 100));
            }
        });
    }

    private static Observable<String> submitVideoInfo(PublishVideoParam params, final String vid, final String videoKey) {
        // A video with neither tid nor cid is sent with isAlone set to true, and the flag is
        // written to the param object itself.
        if(TextUtils.isEmpty(params.tid) && TextUtils.isEmpty(params.cid)) {
            if(!params.isAlone) {
                params.isAlone = true;
            }
        }

        LogWrapper.info("publish", "pubish start");

        return ApiManager.getInstance().publishVideo(vid, videoKey, params.thumbKey, params.thumbWidth, params.thumbHeight,
                params.desc, params.length, params.isAlone, params.tid, params.cid, params.vsId, params.sub,
                params.text, params.titleSub, params.sceneNum, params.interludeNum, params.extra, params.tags)
                .map(new Function<ApiResponse, String>() {
                    @Override
                    public String apply(ApiResponse apiResponse) throws Exception {
                        // ResultChecker.check decides whether the response counts as success. The
                        // response body is dropped and only vid goes downstream.
                        ResultChecker.check(apiResponse);
                        return vid;
                    }
                });
    }

    private static void postUploadStartEvent(PublishActivity.ProgressStage step) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ChannelEvent(step));
    }

    private static void postUploadProgressEvent(int progress) {
        IndexEvent event = new IndexEvent(progress);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
