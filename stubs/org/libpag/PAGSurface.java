// Stand-in for libpag's PAGSurface (see PAGFile.java): a drawing target that keeps nothing.
package org.libpag;

import android.view.Surface;

public class PAGSurface {

    private final Surface surface;

    private PAGSurface(Surface surface) {
        this.surface = surface;
    }

    public static PAGSurface FromSurface(Surface surface) {
        return surface == null ? null : new PAGSurface(surface);
    }

    public void clear() {
    }

    public boolean present() {
        return true;
    }
}
