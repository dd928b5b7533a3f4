/*
 * Gets called when a queued draft save finishes, whether or not it succeeded.
 */
package tv.fenvavex.xdtv.library.draft;

public interface DraftCallback {
    void complete();
}
