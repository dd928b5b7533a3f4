package tv.fenvavex.xdtv.presentation.module.channel.list.event;

/**
 * 标志-频道列表状态
 */

public class ChannelListMarker {
}
