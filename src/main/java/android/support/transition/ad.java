package android.support.transition;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

/**
 * Forwards every call to the group's ViewGroupOverlay, fetched once in the constructor. getOverlay
 * needs API 18 or higher.
 */
class ad implements ae {

    private final ViewGroupOverlay rY;

    ad(ViewGroup group) {
        rY = group.getOverlay();
    }

    @Override
    public void add(Drawable drawable) {
        rY.add(drawable);
    }

    @Override
    public void remove(Drawable drawable) {
        rY.remove(drawable);
    }

    @Override
    public void add(View view) {
        rY.add(view);
    }

    @Override
    public void remove(View view) {
        rY.remove(view);
    }

}
