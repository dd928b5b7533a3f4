/*
 * Controller built for type 1 in ControllerView.create; it inflates its own layout and ignores
 * setLoading and setSoundIcon, leaving loading and sound display unchanged.
 */
package tv.fenvavex.xdtv.library.player.controller;

import android.content.Context;
import android.view.LayoutInflater;

import tv.fenvavex.xdtv.R;

public class SimpleController extends ControllerView {
    public SimpleController(Context context, int type) {
        super(context, type);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gf, this, true);
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void setSoundIcon(boolean isOpen) {
    }
}
