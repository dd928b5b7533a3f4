/*
 * Wraps a PublishActivity.ProgressStage value in a public field named channel and has no behavior
 * of its own.
 */
package tv.fenvavex.xdtv.presentation.module.publish.event;

import tv.fenvavex.xdtv.presentation.module.publish.view.PublishActivity;

public class ChannelEvent {
    public PublishActivity.ProgressStage channel;

    public ChannelEvent(PublishActivity.ProgressStage channel) {
        this.channel = channel;
    }
}
