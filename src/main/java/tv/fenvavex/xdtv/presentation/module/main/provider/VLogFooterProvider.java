/*
 * Draws the footer row for a VLogFooter marker. All behavior is set up when the holder is created:
 * the "more" view gets a click listener that opens the topic screen. Binding does nothing, so
 * every footer row looks and acts the same.
 */
package tv.fenvavex.xdtv.presentation.module.main.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.main.model.VLogFooter;
import tv.fenvavex.xdtv.presentation.module.topic.TopicActivity;

/**
 * vlog的footer
 */

public class VLogFooterProvider extends ItemViewBinder<VLogFooter, VLogFooterProvider.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VLogFooter item) {
        int position = getPosition(holder);
        bind(holder, item, position);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newViewHolder(inflater, parent);
    }

    protected ViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.f6, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    /**
     * Nothing in the row depends on the item, so rows need no per-item update.
     */
    protected void bind(ViewHolder holder, VLogFooter item, int position) {
        // reserved
    }

    public static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.l9)
        View mVMore;

        public ViewHolder(View itemView) {
            super(itemView);
            mVMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the topic screen with the same fixed arguments, "1" and false, for
                    // every footer.
                    TopicActivity.start(view.getContext(), "1", false);
                }
            });
        }
    }
}
