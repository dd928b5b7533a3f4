package tv.fenvavex.xdtv.library.draft;

/**
 * Posted by DraftManager after the draft being edited was marked published.
 */
public class DraftPublishEvent {
}
