/*
 * Renders SubjectCount items in a multitype RecyclerView list. Each holder shows the video's
 * thumbnail, blurred and sized by the thumb's ratio, with the count as text below it. The click
 * listener passed to the constructor is attached to every holder's item view when the holder is
 * created, so that one listener receives clicks from all rows. Binding is skipped when a holder
 * already shows the same SubjectCount object.
 */
package tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.image.ImageSizeCache;
import tv.fenvavex.xdtv.library.util.QiniuUploader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class SubjectCountProvider extends ItemViewBinder {
    /**
     * Shared by every holder this provider creates; it is set once, in the constructor.
     */
    View.OnClickListener onClickListener;

    public SubjectCountProvider(View.OnClickListener l) {
        this.onClickListener = l;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected ViewHolder inflateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.ek, parent, false);
        return new ViewHolder(itemView, onClickListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, @NonNull Object data) {
        int position = getPosition(vh);
        // Both casts assume the adapter registered this provider only for SubjectCount data; any
        // other item throws ClassCastException here.
        bindViewHolder((ViewHolder) vh, (SubjectCount) data, position);
    }

    protected void bindViewHolder(
            @NonNull ViewHolder vh, @NonNull SubjectCount entity, int position) {
        vh.bindSubject(entity);
    }

    class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.hu)
        ImageView imageView;
        @BindView(R.id.a0c)
        TextView textView;
        /**
         * The last bound item, compared by reference so that rebinding the same object does no
         * work.
         */
        SubjectCount subjectCount;

        public ViewHolder(View itemView, View.OnClickListener l) {
            super(itemView);
            itemView.setOnClickListener(l);
        }

        public void bindSubject(SubjectCount subject) {
            // Only the same instance returns early; a different SubjectCount with equal contents
            // still resizes the image and reloads it.
            if (subjectCount == subject) {
                return;
            }
            subjectCount = subject;
            // calculateSizeByRatio returns {width, height}. The pair drives both the image layout
            // params and the size requested in the thumbnail url.
            int[] size = ImageSizeCache.getInstance().calculateSizeByRatio(
                    subject.video, ResourceUtils.getDimensionPixelSize(R.dimen.bo),
                    subject.video.getThumbWidth(), subject.video.getThumbHeight());
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = size[0];
            lp.height = size[1];
            // The thumbnail is requested at exactly the laid-out width and height computed above.
            String url = QiniuUploader.buildThumbnailUrl(
                    subject.video.getThumb(), lp.width, lp.height);
            ImageLoader.loadBlurredImage(imageView.getContext(), url, imageView);
            // Stores the requested url on the image view under tag R.id.a05.
            imageView.setTag(R.id.a05, url);
            // Concatenating with an empty string turns the int into text, so a count of 0 shows as
            // "0".
            textView.setText(subject.count + "");
        }
    }
}
