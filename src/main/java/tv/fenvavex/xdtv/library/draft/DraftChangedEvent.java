package tv.fenvavex.xdtv.library.draft;

/**
 * Posted by DraftManager whenever the list of unpublished drafts changes. It carries no data: subscribers re-read the drafts.
 */
public class DraftChangedEvent {
}
