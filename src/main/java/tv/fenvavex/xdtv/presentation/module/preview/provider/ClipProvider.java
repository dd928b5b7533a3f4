/*
 * Lays out a strip of clip thumbnails, each row as wide as its clip's share of totalDuration
 * scaled by PreviewConfig.previewSpacing. When a clip has no stored thumbnail, bind shows a
 * placeholder and starts an ExecutorHolder task. That task takes a frame at the clip start, scales
 * it by thumbSize and stores the result on the ClipWrapper. On success the adapter redraws that
 * item, and the rebind then finds the stored thumbnail.
 */
package tv.fenvavex.xdtv.presentation.module.preview.provider;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.PreviewConfig;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewClip;

public class ClipProvider extends ItemViewBinder {
    /**
     * Declared inner rather than static, so bind can read the provider's totalDuration and
     * adapter.
     */
    class ViewHolder extends BaseViewHolder {
        @BindView(R.id.k1)
        ImageView ivThumb;

        @BindView(R.id.k2)
        View vMask;

        private PreviewClip clip;

        @Override
        protected Object getItem() {
            return getClip();
        }

        public ViewHolder(View itemView, ItemBinder<PreviewClip> binder) {
            super(itemView, binder);
        }

        public void bind(PreviewClip previewClip){
            clip = previewClip;
            // Declared final so the anonymous subscriber below can capture it. The width set below
            // uses its play duration: a play duration of 2000 out of a total of 8000, with
            // previewSpacing 1000, gives 250.
            final ClipWrapper clipWrapper = previewClip.clipWrapper;

            // Captured by the async success callback below, which looks up its current position.
            final PreviewClip boundClip = previewClip;

            // item width is proportional to the clip's share of the total duration
            itemView.getLayoutParams().width = (int) (PreviewConfig.previewSpacing * (clipWrapper.getPlayDuration() * 1.0f / totalDuration));

            // A thumbnail already on the wrapper is drawn with the clip's preview rotation, and no
            // background task is started.
            if (clipWrapper.getThumb() != null) {
                ivThumb.setImageBitmap(clipWrapper.getThumb());
                ivThumb.setRotation(clipWrapper.getPreviewRotateAngle());

            } else {
                ivThumb.setImageResource(R.drawable.i1);

                // extract the thumb of this view
                ExecutorHolder.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                        Bitmap frame = ClipFactory.getThumbnail(clipWrapper.getVideoFilePath(), clipWrapper.getStart());

                        Bitmap thumb = ImageLoader.extractThumbnail(frame, thumbSize, thumbSize);
                        // The thumbnail is stored on the shared ClipWrapper, so the next bind of
                        // this clip takes the stored-thumbnail branch above.
                        clipWrapper.setThumb(thumb);
                        // The frame is emitted only when it is non-null; with a null frame the
                        // task just completes and no redraw is requested.
                        if(frame!=null) e.onNext(frame);

                        e.onComplete();
                    }
                }).subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onThumbLoaded((Bitmap) o);
                    }

                    // The bitmap argument is not drawn here; the item is redrawn instead, and that
                    // rebind reads the thumbnail from the wrapper.
                    public void onThumbLoaded(Bitmap bitmap) throws Exception {
                        // refresh this thumb
                        int position = ClipProvider.this.getAdapter().getItems().indexOf(boundClip);
                        if (position >= 0) ClipProvider.this.getAdapter().notifyItemChanged(position);
                    }
                }, new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onThumbError((Throwable) o);
                    }

                    public void onThumbError(Throwable error) throws Exception {

                    }
                });
            }

            // The mask alpha is set on both branches, so the mask follows the current PreviewClip
            // even while the thumbnail is still loading.
            vMask.setAlpha(previewClip.maskAlpha);
        }

        protected PreviewClip getClip() {
            return clip;
        }
    }

    private ItemBinder<PreviewClip> callback;

    public ClipProvider(ItemBinder<PreviewClip> binder, long totalDuration) {
        this.callback = binder;
        this.totalDuration = totalDuration;
    }

    private long totalDuration;

    /**
     * Resolved once, when the class loads, as a pixel size from a dimension resource.
     */
    private final static int thumbSize = ResourceUtils.getDimensionPixelSize(R.dimen.qg);

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bindClip((ViewHolder) holder, (PreviewClip) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createClipHolder(inflater, parent);
    }



    protected ViewHolder createClipHolder(LayoutInflater inflater, ViewGroup parent){
        View itemview = inflater.inflate(R.layout.dx, parent, false);
        return new ViewHolder(itemview, callback);
    }

    protected void bindClip(ViewHolder holder, PreviewClip item, int position){
        holder.bind(item);
    }
}
