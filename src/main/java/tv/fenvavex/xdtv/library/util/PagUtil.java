package tv.fenvavex.xdtv.library.util;

import android.animation.Animator;

import org.libpag.PAGFile;
import org.libpag.PAGView;

import tv.fenvavex.xdtv.presentation.UserSession;

/**
 * Loads PAG animations and plays them in a PAGView.
 */
public final class PagUtil {

    private PagUtil() {
    }

    /**
     * Loads a PAG file, from the app's assets when fromAssets is set, else from that file path.
     * Gives null when the file cannot be read.
     */
    public static PAGFile loadPag(String name, boolean fromAssets) {
        return fromAssets ? PAGFile.Load(UserSession.getApplication().getAssets(), name) : PAGFile.Load(name);
    }

    /** Plays the file; the listener, when given, hears its start and end. */
    public static void playAnimation(PAGView view, PAGFile file, boolean loop, Animator.AnimatorListener listener) {
        view.setFile(file);
        view.setLoop(loop);
        if (listener != null) {
            view.addListener(listener);
        }
        view.play();
    }

    public static void stopAnimation(PAGView view) {
        view.stop();
    }
}
