/*
 * Drives a RecyclerView strip that shows one thumbnail cell per clip, with a spacer cell at each
 * end. Positions 0 and itemCount - 1 are spacers whose width comes from getThumbWidth, and every
 * position in between binds clips.get(position - 1). Clip cells take their width from the clip's
 * play duration and the TimePicker given to setData. They load thumbnails through an LRU cache
 * keyed by file path and start time; a missing thumbnail is fetched in the background and the cell
 * is rebound when it arrives. setData has to run before cells are bound, since both the item count
 * and the TimePicker come from it.
 */
package tv.fenvavex.xdtv.library.view.timepicker;

import android.graphics.Bitmap;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;

public class ClipThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ClipWrapper> clips;
    /**
     * sizeOf counts each entry by its bitmap's byte count, so this limit is in bytes.
     */
    private LruCache<Integer, Bitmap> thumbnailCache = new LruCache<Integer, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Set to clips.size() + 2 by updateItemCount; it stays 0 until setData runs, even when the
     * constructor was given clips.
     */
    private int itemCount = 0;
    /**
     * TimePicker passed to setData; clip cells read its time per item to turn a duration into a
     * width.
     */
    private TimePicker mTp;
    /**
     * Default spacer width, half the screen width, read once when the class is loaded.
     */
    private static final int screenHalfWidth = DeviceInfo.getScreenWidth() / 2;

    public ClipThumbnailAdapter(List<ClipWrapper> clips) {
        super();
        this.clips = clips;
    }

    public LruCache<Integer, Bitmap> getThumbnailCache() {
        return thumbnailCache;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Type 0 is a clip cell; any other type, which getItemViewType gives as 1, is a spacer.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dw, parent, false);
            holder = new ClipViewHolder(view, this);
        } else {
            holder = new SpaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dv, parent, false));
        }
        return holder;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the leading spacer, so clip cells index clips with position - 1; for
        // example, position 1 binds clips.get(0).
        if (holder instanceof ClipViewHolder) {
            ((ClipViewHolder) holder).bind(clips.get(position - 1));
        } else if (holder instanceof SpaceViewHolder) {
            ((SpaceViewHolder) holder).bindSpace();
        }
    }

    public void setData(TimePicker tp, List<ClipWrapper> clips) {
        this.mTp = tp;
        this.clips = clips;
        updateItemCount();
    }

    private void updateItemCount() {
        //clips count +2 占位
        itemCount = clips == null ? 0 : clips.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 clips itemCount is 5, so positions 0 and 4 are spacers (type 1) and positions 1
        // to 3 are clips (type 0).
        return (position == 0 || position == itemCount - 1) ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Zero means unset, and getThumbWidth then falls back to half the screen width, so
     * setThumbWidth(0) restores that default.
     */
    private int thumbWidth;

    public int getThumbWidth() {
        return thumbWidth == 0 ? screenHalfWidth : thumbWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        // Applies only when there is at least one clip cell besides the two spacers; otherwise the
        // stored width is left unchanged. Both spacer positions are rebound so that bindSpace
        // picks up the new width.
        if (getItemCount() > 2) {
            this.thumbWidth = thumbWidth;
            notifyItemChanged(0);
            notifyItemChanged(getItemCount() - 1);
        }
    }


    final class SpaceViewHolder extends RecyclerView.ViewHolder {

        public SpaceViewHolder(View itemView) {
            super(itemView);
            // A Space root gets its width at once; any other root waits for onBindViewHolder to
            // call bindSpace.
            if (itemView instanceof Space) {
                bindSpace();
            }
        }

        public void bindSpace() {
            int width = getThumbWidth();
            itemView.getLayoutParams().width = width;
        }
    }

    static final class ClipViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivThumb;
        /**
         * Held weakly so that neither a cell nor the background callback it starts keeps the
         * adapter reachable on its own.
         */
        private WeakReference<ClipThumbnailAdapter> adapterRef;

        public ClipViewHolder(View itemView, ClipThumbnailAdapter adapter) {
            super(itemView);
            ivThumb = (ImageView) itemView.findViewById(R.id.jx);
            adapterRef = new WeakReference<>(adapter);
        }

        public void bind(final ClipWrapper clipWrapper) {
            // Once the adapter has been collected, binding does nothing.
            if (adapterRef != null && adapterRef.get() != null) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                float hWidth = TimePickerConstants.DEFAULT_HANDLE_WIDTH;
                // Width is playDuration / timePerItem * DEFAULT_HANDLE_WIDTH, so each timePerItem
                // of play time gets one handle width. For example, duration 3000 with timePerItem
                // 1000 gives three handle widths. The 1f makes the division floating-point, so a
                // short clip does not round to zero before it is scaled.
                layoutParams.width = (int) (1f * clipWrapper.getPlayDuration() / adapterRef.get().mTp.getTimePerItem() * hWidth);
                final int cacheKey = computeCacheKey(clipWrapper.getVideoFilePath(), clipWrapper.getStart());
                // Captured now because the callback runs later; it rebinds this position, whatever
                // the holder happens to show by then.
                final int itemPosition = getAdapterPosition();
                Bitmap thumb = adapterRef.get().getThumbnailCache().get(cacheKey);
                // A recycled bitmap found in the cache counts as missing and is loaded again.
                if (thumb == null || thumb.isRecycled()) {
                    ivThumb.setImageResource(R.drawable.i1);
                    ExecutorHolder.create(new ObservableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                            // A null thumbnail is signalled as an error, so nothing is cached for
                            // it.
                            Bitmap result = ClipFactory.getThumbnail(clipWrapper.getVideoFilePath(), clipWrapper.getStart());
                            if (result != null) {
                                e.onNext(result);
                                e.onComplete();
                            } else {
                                e.onError(new Exception("result is null"));
                            }
                        }
                    }).subscribe(new ErrorToastSubscriber() {
                        @Override
                        public void onNext(Object t) {
                            onBitmapLoaded((Bitmap) t);
                        }

                        public void onBitmapLoaded(Bitmap t) {
                            super.onNext(t);
                            ClipThumbnailAdapter adapter = adapterRef.get();
                            if (adapter == null) {
                                return;
                            }
                            // Caching comes before notifyItemChanged so that the rebind finds the
                            // bitmap and takes the cached branch.
                            adapter.getThumbnailCache().put(cacheKey, t);
                            adapter.notifyItemChanged(itemPosition);

                        }

                        @Override
                        public void onError(Throwable t) {
                            // Errors are passed to the ErrorToastSubscriber base class unchanged;
                            // nothing is cached, so the placeholder stays until a later bind tries
                            // again.
                            super.onError(t);
                        }
                    });
                } else {
                    ivThumb.setImageBitmap(thumb);
                    // Rotation is set to the clip's angle, so a recycled cell drops the previous clip's.
                    ivThumb.setRotation(clipWrapper.getPreviewRotateAngle());
                }
            }
        }

        private int computeCacheKey(String path, long fixTime) {
            // Mixes the path's hash with the start time's Long hash, so thumbnails of one video at
            // different start times are keyed by both values.
            return path.hashCode() * 31 + ((Long) fixTime).hashCode();
        }
    }


}
