/*
 * Minimal controller that only inflates its layout. setLoading and setSoundIcon are empty, so
 * loading and sound icon calls routed here change nothing on screen.
 */
package tv.fenvavex.xdtv.library.player.controller;

import android.content.Context;
import android.view.LayoutInflater;

import tv.fenvavex.xdtv.R;

public class MiniController extends ControllerView {
    public MiniController(Context context, int type) {
        super(context, type);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fn, this, true);
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void setSoundIcon(boolean isOpen) {

    }
}
