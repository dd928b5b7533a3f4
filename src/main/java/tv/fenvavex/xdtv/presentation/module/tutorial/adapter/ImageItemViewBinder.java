/*
 * Binds tutorial image rows. Each row treats the item's content as an image url and shows it in a
 * RatioImageView whose aspect comes from the item's width and height. onBindViewHolder casts the
 * holder created by inflateViewHolder and passes it, with the adapter position, to bind.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailInfo;
import tv.fenvavex.xdtv.presentation.module.tutorial.view.RatioImageView;

public class ImageItemViewBinder extends ItemViewBinder<TutorialDetailInfo.TutorialItem, RecyclerView.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull TutorialDetailInfo.TutorialItem item) {
        int position = getPosition(holder);
        bind((ImageViewHolder) holder, item, position);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected ImageViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eu, parent, false);
        return new ImageViewHolder(view);
    }

    protected void bind(ImageViewHolder holder, TutorialDetailInfo.TutorialItem item, int position) {
        Context context = holder.imageView.getContext();
        // A ratio is set only when both sizes are non-zero, which avoids dividing by zero;
        // TutorialDetailTask copies sizes only onto IMAGE items. When a size is missing, setRatio
        // is not called, so the view keeps the ratio it already had, including one left from a
        // recycled row.
        if (item.height != 0 && item.width != 0) {
            // Multiplying by 1f forces float division. For 800 by 600 the ratio is about 1.33,
            // where integer division would give 1.
            float ratio = item.width * 1f / item.height;
            holder.imageView.setRatio(ratio);
        }
        ImageLoader.loadImage(context, item.content, holder.imageView);
        // loadImage runs even for empty content. Visibility is set afterwards, so an empty url
        // collapses the row instead of leaving a blank image.
        holder.imageView.setVisibility(TextUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE);
    }

    static class ImageViewHolder extends SimpleViewHolder {
        private RatioImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (RatioImageView) itemView.findViewById(R.id.a1o);
        }
    }
}
