/*
 * Binds SpaceHeader items as blank spacers. Each holder's view is fixed at half the screen width
 * when it is created, and binding does nothing, so every spacer looks the same.
 */
package tv.fenvavex.xdtv.presentation.module.preview.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.preview.model.SpaceHeader;

public class SpaceProvider2 extends ItemViewBinder {
    /**
     * Computed once, when the class is initialised, so a later change in screen width is not
     * picked up. A 1080-pixel-wide screen gives 540.
     */
    private static final int SPACE = DeviceInfo.getScreenWidth() / 2;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bindHolder((SpaceHolder) holder, (SpaceHeader) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected SpaceHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.dv, parent, false);
        return new SpaceHolder(view);
    }

    /**
     * There is nothing per item to bind, because the spacer's only property is its width, which
     * the holder sets.
     */
    protected void bindHolder(SpaceHolder holder, SpaceHeader spaceHeader, int position) {

    }

    class SpaceHolder extends SimpleViewHolder {
        public SpaceHolder(View view) {
            super(view);
            // The width is set at creation rather than on bind because it never varies. This
            // relies on inflate with a parent having given the view layout params.
            view.getLayoutParams().width =  SPACE;
        }
    }
}
