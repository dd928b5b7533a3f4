/*
 * Declares the callback a clip editor uses to report clip list changes, seeks and play state
 * changes.
 */
package tv.fenvavex.xdtv.presentation.module.edit;

import java.util.List;

import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;

public interface ClipEditListener {
    public interface ClipEditCallback {

        void onClipsChanged(List<ClipWrapper> list, ClipWrapper clip, boolean z);

        void onSeek(long time);

        void onPlayStateChanged(boolean isPlaying);
    }

}
