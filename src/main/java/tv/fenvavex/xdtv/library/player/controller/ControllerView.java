/*
 * Base for the player's control overlays. create maps types 0, 1 and 2 to the full, simple and
 * mini controllers, and each one inflates its own layout in initView, reached from the constructor
 * through init. Subclasses implement how loading and the sound icon are shown, and setHost links
 * the overlay back to a VideoPlayManager.
 */
package tv.fenvavex.xdtv.library.player.controller;

import android.content.Context;
import android.widget.FrameLayout;

import tv.fenvavex.xdtv.library.player.VideoPlayManager;

public abstract class ControllerView extends FrameLayout {
    protected Context mContext;
    protected int mType;
    protected boolean ready = false;
    protected VideoPlayManager host;

    public ControllerView(Context context, int type) {
        super(context);
        this.mType = type;
        // init runs inside this constructor, so a subclass's initView executes before that
        // subclass's own field initialisers and constructor body.
        init(context);
    }

    /**
     * Any other type returns null, so callers must check the result. Each subclass constructor
     * receives mode as its type, so mode is what ends up in mType.
     */
    public static ControllerView create(int type, Context context, int mode) {
        ControllerView controller = null;
        if (type == 0) {
            controller = new FullController(context, mode);
        } else if (type == 1) {
            controller = new SimpleController(context, mode);
        } else if (type == 2) {
            controller = new MiniController(context, mode);
        }
        return controller;
    }

    protected void init(Context context) {
        this.mContext = context;
        initView(context);
    }

    protected abstract void initView(Context context);

    public abstract void setLoading(boolean loading);

    public abstract void setSoundIcon(boolean isOpen);

    public void setHost(VideoPlayManager host) {
        this.host = host;
    }
}
