/*
 * Multitype list binder that inflates the divider row placed after each tutorial step.
 * onCreateViewHolder builds a DividerViewHolder through inflateViewHolder. onBindViewHolder casts
 * the holder back to that type and forwards it, with the adapter position, to bind. bind leaves
 * the row as inflated, so the item's fields do not change what is drawn.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailInfo;

public class DividerViewBinder extends ItemViewBinder<TutorialDetailInfo.DividerHolder,RecyclerView.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull TutorialDetailInfo.DividerHolder item) {
        int position = getPosition(holder);
        // The cast holds because this binder's inflateViewHolder returns a DividerViewHolder.
        bind((DividerViewHolder) holder, item, position);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected DividerViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.et, parent, false);
        return new DividerViewHolder(view);
    }

    /**
     * Hook for subclasses; the base binder does nothing per item.
     */
    protected void bind(DividerViewHolder holder, TutorialDetailInfo.DividerHolder item, int position) {

    }

    static class DividerViewHolder extends SimpleViewHolder {
        private View dividerView;

        public DividerViewHolder(View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.g2);
        }
    }
}
