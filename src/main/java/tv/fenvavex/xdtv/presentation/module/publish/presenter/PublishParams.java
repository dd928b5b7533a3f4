/*
 * Collects the parameters of a video_upload analytics event in one process-wide instance. Setters
 * fill the fields, upload() copies every field into a ParamMap and hands it to ReportDispatcher,
 * and clear() restores the defaults. Text fields default to an empty string and counts to the
 * string "0", so every key is sent even if it was never set. upload() resets nothing, so values
 * carry into the next event until clear() is called. No access is synchronized.
 */
package tv.fenvavex.xdtv.presentation.module.publish.presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.fenvavex.xdtv.library.stat.ParamMap;
import tv.fenvavex.xdtv.library.report.api.ReportDispatcher;

public class PublishParams {
    //上传类型
    private String uploadType = "";
    //视频ID
    private String videoId = "";
    //视频长度
    private String videoLength = "";
    //封面类型
    private String coverType = "";
    //视频标题
    private String title = "";
    //是否保存
    private String ifSaved = "";
    /**
     * Like the other text fields, these start empty and are sent as empty strings unless a setter
     * has run.
     */
    private String filterCate = "";
    private String frameCate = "";
    private String modeId = "";
    private String subjectId = "";
    //音乐ID
    private String musicId = "";
    //贴纸数量
    private String stickerNum = "0";
    //贴纸信息
    private List<Map<String, String>> stickerInfo = new ArrayList<>();
    //字幕数量
    private String subtitleNum = "0";
    // 字幕信息
    private List<Map<String, String>> subtitleInfo = new ArrayList<>();
    //interlude num
    private String interludeNum = "0";
    private List<Map<String, String>> interludeInfo = new ArrayList<>();
    //video num
    private String videoNum = "0";

    public static PublishParams getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM initializes Holder once, on the first getInstance call, so exactly one instance is
     * created lazily without explicit locking.
     */
    private static final class Holder {
        private static final PublishParams INSTANCE = new PublishParams();
    }

    /**
     * Private, so getInstance is the way to obtain the instance.
     */
    private PublishParams() {

    }

    public void clear() {
        uploadType = "";
        videoId = "";
        videoLength = "";
        coverType = "";
        title = "";
        ifSaved = "";
        filterCate = "";
        frameCate = "";
        modeId = "";
        subjectId = "";
        musicId = "";
        stickerNum = "0";
        // The lists are replaced, not emptied, so a list handed to an earlier setter keeps its
        // contents after clear().
        stickerInfo = new ArrayList<>();
        subtitleNum = "0";
        subtitleInfo = new ArrayList<>();
        interludeNum = "0";
        interludeInfo = new ArrayList<>();
        videoNum = "0";
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public void setCoverType(String coverType) {
        this.coverType = coverType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIfSaved(String ifSaved) {
        this.ifSaved = ifSaved;
    }

    public void setFilterCate(String filterCate) {
        this.filterCate = filterCate;
    }

    public void setFrameCate(String frameCate) {
        this.frameCate = frameCate;
    }

    public void setModeId(String modeId) {
        this.modeId = modeId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setStickerNum(String stickerNum) {
        this.stickerNum = stickerNum;
    }

    /**
     * Stores the caller's list itself rather than a copy, so changes the caller makes later appear
     * in the next upload; the other list setters behave the same way.
     */
    public void setStickerInfo(List<Map<String, String>> stickerInfo) {
        this.stickerInfo = stickerInfo;
    }

    public void setSubtitleNum(String subtitleNum) {
        this.subtitleNum = subtitleNum;
    }

    public void setSubtitleInfo(List<Map<String, String>> subtitleInfo) {
        this.subtitleInfo = subtitleInfo;
    }

    public void setInterludeNum(String interludeNum) {
        this.interludeNum = interludeNum;
    }

    public void setInterludeInfo(List<Map<String, String>> interludeInfo) {
        this.interludeInfo = interludeInfo;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public void upload() {
        ParamMap paramMap = new ParamMap();
        // Keys are the snake_case names the event uses, and each field, including the three map
        // lists, is passed to ParamMap as is.
        paramMap.put("upload_type", uploadType);
        paramMap.put("video_id", videoId);
        paramMap.put("video_length", videoLength);
        paramMap.put("cover_type", coverType);
        paramMap.put("title", title);
        paramMap.put("if_saved", ifSaved);
        paramMap.put("filter_cate", filterCate);
        paramMap.put("frame_cate", frameCate);
        paramMap.put("mode_id", modeId);
        paramMap.put("subject_id", subjectId);
        paramMap.put("music_id", musicId);
        paramMap.put("sticker_info", stickerInfo);
        paramMap.put("sticker_num", stickerNum);
        paramMap.put("subtitle_num", subtitleNum);
        paramMap.put("subtitle_info", subtitleInfo);
        paramMap.put("interlude_num", interludeNum);
        paramMap.put("interlude_info", interludeInfo);
        paramMap.put("video_num", videoNum);

        ReportDispatcher.getInstance().trackEvent("video_upload", paramMap);
    }
}
