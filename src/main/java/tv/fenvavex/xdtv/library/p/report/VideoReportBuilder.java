/*
 * Fluent holder for the fields of a video start or finish event, turned into a nested parameter
 * map by toEventParams. Each setter stores one value and returns the same builder, so calls can
 * chain. obtain always creates a new instance, so no builder is shared between events. String
 * fields that are never set stay null and numbers stay zero, and both are passed to the map as
 * they are.
 */
package tv.fenvavex.xdtv.library.p.report;

import tv.fenvavex.xdtv.library.stat.ParamMap;

public class VideoReportBuilder {

    private String videoId;
    private String mvideoId;
    private String ownerId;
    private String topicId;
    private String tagId;
    private String searchId;
    private long duration;
    private long videoLength;
    private long auto;

    public static VideoReportBuilder obtain() {
        return new VideoReportBuilder();
    }


    public VideoReportBuilder setVideoId(String vid) {
        this.videoId = vid;
        return this;
    }

    public VideoReportBuilder setMvideoId(String id) {
        this.mvideoId = id;
        return this;
    }

    public VideoReportBuilder setOwnerId(String id) {
        this.ownerId = id;
        return this;
    }

    public VideoReportBuilder setTopicId(String id) {
        this.topicId = id;
        return this;
    }

    public VideoReportBuilder setTagId(String id) {
        this.tagId = id;
        return this;
    }

    public VideoReportBuilder setSearchId(String id) {
        this.searchId = id;
        return this;
    }

    public VideoReportBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public VideoReportBuilder setVideoLength(long len) {
        this.videoLength = len;
        return this;
    }

    public VideoReportBuilder setAuto(long a) {
        this.auto = a;
        return this;
    }

    /**
     * The ids and the auto flag go into every event, while duration and video_length are added
     * only when isStart is false. The result nests that map under a single client_data key, e.g.
     * {client_data: {video_id: ..., topic_id: ...}}.
     */
    public ParamMap toEventParams(boolean isStart) {
        ParamMap in_type = new ParamMap();

        in_type.put("video_id", videoId);
        in_type.put("mvideo_id", mvideoId);
        in_type.put("is_auto", auto);
        in_type.put("owner_id", ownerId);

        in_type.put("topic_id", topicId);
        in_type.put("tag_id", tagId);
        in_type.put("search_id", searchId);

        // 播放时长和视频长度只在结束时上报
        if (!isStart) {
            in_type.put("duration", duration);
            in_type.put("video_length", videoLength);
        }

        ParamMap client_data = new ParamMap();
        client_data.put("client_data", in_type);
        return client_data;

    }


}
