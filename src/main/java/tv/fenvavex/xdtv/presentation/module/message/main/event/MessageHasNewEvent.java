package tv.fenvavex.xdtv.presentation.module.message.main.event;

import tv.fenvavex.xdtv.data.net.model.MessageHasNew;

/**
 * Posted on the default EventBus with the latest unread counts; an empty MessageHasNew means all
 * read.
 */
public class MessageHasNewEvent {

    public MessageHasNew hasNew;

    public MessageHasNewEvent(MessageHasNew hasNew) {
        this.hasNew = hasNew;
    }
}
