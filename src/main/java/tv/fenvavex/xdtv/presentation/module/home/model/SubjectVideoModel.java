package tv.fenvavex.xdtv.presentation.module.home.model;

import java.util.List;

import tv.fenvavex.xdtv.data.net.model.Channel;
import tv.fenvavex.xdtv.data.net.model.SimpleVideo;

/**
 * A home row showing a subject (topic) of a channel with up to three of its videos.
 */
public class SubjectVideoModel {
    private String tid;
    private String topicTitle;
    private String desc;
    private Channel channel;
    private List<SimpleVideo> videoList;

    public String getTid() {
        return tid;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getDesc() {
        return desc;
    }

    public Channel getChannel() {
        return channel;
    }

    public List<SimpleVideo> getVideoList() {
        return videoList;
    }
}
