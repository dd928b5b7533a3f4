/*
 * Base class that holds its target only weakly, so subclasses can act on it through runIfAlive
 * without keeping it from being garbage collected; the action is skipped once the target is gone.
 */
package tv.fenvavex.xdtv.library.util;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import tv.fenvavex.xdtv.library.util.function.Consumer;

public abstract class WeakRefHolder<T> {
    private WeakReference<T> ref;

    protected WeakRefHolder(@NonNull T ref) {
        this.ref = new WeakReference<T>(ref);
    }

    protected void runIfAlive(Consumer<T> action) {
        T target = ref != null ? ref.get() : null;
        if (target != null) {
            action.accept(target);
        }
    }
}
