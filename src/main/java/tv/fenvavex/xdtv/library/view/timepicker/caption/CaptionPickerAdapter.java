/*
 * Feeds a picker strip in which each entry of clips becomes one item whose width is the entry's
 * length in pixels, with a blank spacer item at each end, so adapter position p shows clips[p -
 * 1]. Clip items show a video thumbnail from a shared LruCache bounded in bytes. On a cache miss a
 * placeholder is shown, the thumbnail is requested through ExecutorHolder, stored in the cache,
 * and the item is rebound. Transition items show their joined text on a colored background.
 * setData must run before any item appears, because it alone computes the item count.
 */
package tv.fenvavex.xdtv.library.view.timepicker.caption;

import android.graphics.Bitmap;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.library.util.AppUtils;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewClip;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransition;

public class CaptionPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Default spacer width, computed once when the class loads.
     */
    private static final int halfScreenWidth = DeviceInfo.getScreenWidth() / 2;
    /**
     * Width of the blank first and last items; 0 falls back to half the screen width
     */
    private int customThumbWidth;
    private CaptionTimePicker timePicker;
    /**
     * sizeOf counts each entry by its bitmap's byte count, so the limit of 1024 * 4 * 1024 =
     * 4,194,304 is in bytes. Keys come from cacheKey, the source path plus the start time.
     */
    private LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(1024 * 4 * 1024) {
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private List<Object> clips;
    /**
     * 第一个和最后一个是空白
     */
    private int itemCount = 0;

    public CaptionPickerAdapter(List<Object> clips) {
        this.clips = clips;
    }

    public LruCache<Integer, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 is a clip or transition item and any other type is a spacer; getItemViewType
        // gives 1 only for the first and last positions.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cr, parent, false);
            holder = new ClipViewHolder(view, this);
        } else {
            holder = new SpaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dv, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacers are the first and last positions, and every other position binds clips[position
        // - 1]; with three clips, position 1 binds clips[0] and position 3 binds clips[2].
        if (holder instanceof ClipViewHolder) {
            //Note!减1
            if (CollectionUtils.inRange(clips, position - 1)) {
                ((ClipViewHolder) holder).bind(clips.get(position - 1));
            } else {
                // Reached when position - 1 falls outside clips; the holder is then left unbound.
                AppUtils.handleError("错误的index", false);
            }
        } else if (holder instanceof SpaceViewHolder) {
            ((SpaceViewHolder) holder).applyThumbWidth();
        }
    }

    /**
     * Replaces the list and recomputes the count, but calls no notify method itself.
     */
    public void setData(CaptionTimePicker timePicker, List<Object> clips) {
        this.timePicker = timePicker;
        this.clips = clips;
        updateItemCount();
    }

    private void updateItemCount() {
        itemCount = clips == null ? 0 : clips.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With itemCount 5, positions 0 and 4 are spacers (type 1) and positions 1 to 3 are
        // content (type 0).
        return (position == 0 || position == (itemCount - 1)) ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public int getThumbWidth() {
        // A custom width of 0, the default, means half the screen width.
        return this.customThumbWidth == 0 ? halfScreenWidth : customThumbWidth;
    }

    public void setCustomThumbWidth(int customThumbWidth) {
        // Only applied when at least one clip exists; otherwise the value is dropped, not stored.
        // Both spacer positions are then rebound so applyThumbWidth picks up the new width.
        if (getItemCount() > 2) {
            this.customThumbWidth = customThumbWidth;
            notifyItemChanged(0);
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Inner, not static, so it reads the adapter's current thumb width.
     */
    final class SpaceViewHolder extends RecyclerView.ViewHolder {
        public SpaceViewHolder(View itemView) {
            super(itemView);
            // Only a Space root gets its width here; onBindViewHolder applies the width again on
            // every bind.
            if (itemView instanceof Space) {
                applyThumbWidth();
            }
        }

        public void applyThumbWidth() {
            int width = getThumbWidth();
            itemView.getLayoutParams().width = width;
        }
    }

    /**
     * Static and holding the adapter weakly, so a pending thumbnail callback does not keep the
     * adapter reachable; bind and the load callback both return early once the reference is
     * cleared.
     */
    static final class ClipViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivThumb;
        private View vTransitionContainer;
        private ImageView transitionBackground;
        private TextView tvContent;
        private WeakReference<CaptionPickerAdapter> adapterRef;

        public ClipViewHolder(View itemView, CaptionPickerAdapter adapter) {
            super(itemView);
            ivThumb = (ImageView) itemView.findViewById(R.id.jx);
            adapterRef = new WeakReference<>(adapter);
            vTransitionContainer = itemView.findViewById(R.id.jy);
            transitionBackground = (ImageView) itemView.findViewById(R.id.k3);
            tvContent = (TextView) itemView.findViewById(R.id.k0);
        }

        public void bind(Object clip) {
            if (adapterRef == null || adapterRef.get() == null) {
                return;
            }
            // Entries of any other type leave the views as they were last bound.
            if (clip instanceof PreviewClip) {
                ivThumb.setVisibility(View.VISIBLE);
                vTransitionContainer.setVisibility(View.GONE);
                bindClip((PreviewClip) clip);
            } else if (clip instanceof PreviewTransition) {
                ivThumb.setVisibility(View.GONE);
                vTransitionContainer.setVisibility(View.VISIBLE);
                bindTransition((PreviewTransition) clip);
            }
        }

        private void bindTransition(PreviewTransition transition) {
            // The item width in pixels is the transition length truncated to int.
            itemView.getLayoutParams().width = (int) transition.getLength();
            // Non-empty tags are joined by single spaces; empty tags add nothing. ["a", "", "b"]
            // gives "a b".
            String str = "";
            if (!CollectionUtils.isEmpty(transition.textList)) {
                for (String tag : transition.textList) {
                    if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(tag)) {
                        str += " ";
                    }
                    if (!TextUtils.isEmpty(tag)) {
                        str += tag;
                    }
                }
            }
            tvContent.setText(str);
            tvContent.setTextColor(transition.fontColor);
            transitionBackground.setBackgroundColor(transition.bgColor);
        }

        private void bindClip(PreviewClip clip) {
            final ClipWrapper clipWrapper = clip.clipWrapper;
            itemView.getLayoutParams().width = (int) clip.getLength();
            // Same path and start always give the same key, so a clip reused at the same start
            // time shares one cached thumbnail.
            final int key = cacheKey(clipWrapper.getVideoFilePath(), clipWrapper.getStart());
            // Captured now, so the load callback refreshes this position even if the holder is
            // rebound to another item in the meantime.
            final int position = getAdapterPosition();
            Bitmap bitmap = adapterRef.get().getBitmapCache().get(key);
            // A recycled bitmap counts as a miss and is requested again; rotation is applied only
            // on a hit.
            if (bitmap != null && !bitmap.isRecycled()) {
                ivThumb.setImageBitmap(bitmap);
                ivThumb.setRotation(clipWrapper.getPreviewRotateAngle());
            } else {
                // Placeholder while loading; the rebind that follows a successful load hits the
                // cache and applies the rotation.
                ivThumb.setImageResource(R.drawable.i1);
                ExecutorHolder.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Bitmap> subscriber) throws Exception {
                        Bitmap result = ClipFactory.getThumbnail(clipWrapper.getVideoFilePath(), clipWrapper.getStart());
                        // A null thumbnail is reported as an error, so nothing is cached and the
                        // placeholder stays.
                        if (result != null) {
                            subscriber.onNext(result);
                            subscriber.onComplete();
                        } else {
                            subscriber.onError(new Exception("result is null"));
                        }
                    }
                }).subscribe(new ErrorToastSubscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        super.onNext(bitmap);
                        CaptionPickerAdapter adapter = adapterRef.get();
                        if (adapter == null) {
                            return;
                        }
                        // Caching before notifyItemChanged makes the rebind take the cache-hit
                        // branch.
                        adapter.getBitmapCache().put(key, bitmap);
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
            }
        }

        /**
         * Mixes the path hash with the start time's Long hash in int arithmetic, which wraps on
         * overflow. For a start of 1000, Long.hashCode gives 1000, so the key is path.hashCode() *
         * 31 + 1000.
         */
        private int cacheKey(String path, long startTime) {
            return path.hashCode() * 31 + Long.valueOf(startTime).hashCode();
        }
    }
}
