package tv.fenvavex.xdtv.library.draft;

/**
 * Posted after a draft was saved on leaving the editor for the main screen (which then shows the user's drafts).
 */
public class DraftSavedEvent {
}
