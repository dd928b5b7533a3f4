/*
 * Binds SpaceTailHeader entries to a view that shows no data. Each holder forces its view width to
 * SpaceTailHeader.TAIL_ITEM, so the drawn width matches the length the header reports.
 */
package tv.fenvavex.xdtv.presentation.module.publish.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class SpaceTailProvider extends ItemViewBinder<SpaceTailHeader, SpaceTailProvider.SpaceTailViewHolder> {

    @Override
    protected SpaceTailProvider.SpaceTailViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.dv, parent, false);
        return new SpaceTailViewHolder(itemView);
    }

    /**
     * Nothing is set per item, so the spacer looks the same at every position.
     */
    @Override
    protected void onBindViewHolder(SpaceTailProvider.SpaceTailViewHolder holder, SpaceTailHeader header) {
        int index = getPosition(holder);

    }

    static class SpaceTailViewHolder extends SimpleViewHolder {

        public SpaceTailViewHolder(View view) {
            super(view);

            // This overrides the width from the layout file on the freshly inflated params, before
            // the view is attached, so every spacer holder gets the same width.
            view.getLayoutParams().width = SpaceTailHeader.TAIL_ITEM;

        }
    }
}
