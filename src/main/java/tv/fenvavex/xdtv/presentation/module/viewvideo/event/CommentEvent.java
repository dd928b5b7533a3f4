package tv.fenvavex.xdtv.presentation.module.viewvideo.event;

/**
 * A change to one video, posted on the EventBus: type 1 liked, 2 unliked, 6 deleted, 7 comment
 * added, 8 comment deleted.
 */
public class CommentEvent {

    public final int type;
    public final String vid;

    public CommentEvent(int type, String vid) {
        this.type = type;
        this.vid = vid;
    }

    @Override
    public String toString() {
        return "CommentEvent{type=" + type + ", vid=" + vid + "}";
    }
}
