/*
 * Declares the three sticker states, normal, active and edit, and the callback a listener receives
 * with a StickerView and its old and new states.
 */
package tv.fenvavex.xdtv.library.view.stickerview;

public interface StickerStates {
    enum StickerState {
        normal,
        active,
        edit
    }

    interface StateChangeListener {
        void onStateChanged(StickerView sticker, StickerState oldState, StickerState newState, boolean changedState);
    }
}
