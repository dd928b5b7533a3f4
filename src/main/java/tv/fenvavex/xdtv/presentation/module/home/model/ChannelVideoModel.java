package tv.fenvavex.xdtv.presentation.module.home.model;

import tv.fenvavex.xdtv.data.net.model.Channel;
import tv.fenvavex.xdtv.data.net.model.SimpleVideo;

/**
 * A home row showing one video of a channel, with a description.
 */
public class ChannelVideoModel {
    private String vid;
    private String desc;
    private Channel channel;
    private SimpleVideo video;

    public String getVid() {
        return vid;
    }

    public String getDesc() {
        return desc;
    }

    public Channel getChannel() {
        return channel;
    }

    public SimpleVideo getVideo() {
        return video;
    }
}
