/*
 * Supplies a RecyclerView strip of clip and transition items with one spacer at each end, so
 * position 0 and the last position are spacers and every other position p shows items.get(p - 1).
 * Each content item's width comes from its own getLength. Clips show a thumbnail that is loaded in
 * the background and kept in an LRU cache keyed by file path and start time. Spacers are half the
 * screen wide unless setItemWidth overrides that. The item count is computed only in setData, so
 * the count stays 0 until setData runs, even when the constructor received items.
 */
package tv.fenvavex.xdtv.library.view.timepicker.audio;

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
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewClip;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransition;

public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int halfScreenWidth = DeviceInfo.getScreenWidth() / 2;
    private List<Object> items;
    private LruCache<Integer, Bitmap> bitmapCache;
    /**
     * items.size() + 2 for the two spacers, or 0 when items is null; recomputed only in setData.
     */
    private int itemCount = 0;
    private AudioTimePicker timePicker;
    /**
     * Spacer width set by setItemWidth; 0 means halfScreenWidth is used.
     */
    private int overrideWidth;

    public TimelineAdapter(List<Object> items)
    {
        // The limit is in bytes because sizeOf returns each bitmap's byte count: 4 * 1024 * 1024 =
        // 4,194,304 bytes.
        bitmapCache = new LruCache<Integer, Bitmap>(4 * 1024 * 1024)
        {
            @Override
            protected int sizeOf(Integer key, Bitmap value)
            {
                return value.getByteCount();
            }
        };
        this.items = items;
    }

    public LruCache<Integer, Bitmap> getBitmapCache()
    {
        return bitmapCache;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Type 0 is a content item and anything else is a spacer, matching getItemViewType.
        switch (viewType)
        {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cr, parent, false);
                return new ClipViewHolder(view, this);
            default:
                //spacer
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dv, parent, false);
                return new SpacerViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof ClipViewHolder)
        {
            ClipViewHolder clipViewHolder = (ClipViewHolder) holder;
            // Shifted by one because position 0 is the leading spacer, e.g. position 3 binds
            // items.get(2).
            clipViewHolder.bind(items.get(position - 1));
        }
        else
        {
            if (holder instanceof SpacerViewHolder)
            {
                ((SpacerViewHolder) holder).updateWidth();
            }
        }
    }

    public void setData(AudioTimePicker timePicker, List<Object> items)
    {
        this.timePicker = timePicker;
        this.items = items;
        updateItemCount();
    }

    private void updateItemCount()
    {
        itemCount = (items == null) ? 0 : items.size() + 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // With 3 items itemCount is 5, so positions 0 and 4 are spacers and positions 1 to 3 are
        // content.
        if (position == 0 || position == itemCount - 1)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    @Override
    public long getItemId(int position)
    {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount()
    {
        return itemCount;
    }

    public int getItemWidth()
    {
        return overrideWidth == 0 ? halfScreenWidth : overrideWidth;
    }

    public void setItemWidth(int width)
    {
        // The width is kept only when at least one content item sits between the spacers;
        // otherwise the old width stays. notifyItemChanged then runs for both spacer positions.
        if (getItemCount() > 2)
        {
            this.overrideWidth = width;
            notifyItemChanged(0);
            notifyItemChanged(getItemCount() - 1);
        }
    }

    final class SpacerViewHolder extends RecyclerView.ViewHolder
    {
        public SpacerViewHolder(View itemView)
        {
            super(itemView);
            // The width is applied at creation only when the inflated root is a Space;
            // onBindViewHolder applies it again on every bind.
            if (itemView instanceof Space)
            {
                updateWidth();
            }
        }

        /**
         * Writes the current spacer width into the existing layout params, which must not be null.
         */
        public void updateWidth()
        {
            int width = getItemWidth();
            itemView.getLayoutParams().width = width;
        }
    }

    static final class ClipViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView ivThumb;
        /**
         * Weak, so a holder or a pending thumbnail load does not keep the adapter reachable. bind
         * and the load result both stop once the reference is cleared.
         */
        private WeakReference<TimelineAdapter> timelineRef;
        private View vTransitionContainer;
        private TextView tvContent;
        private ImageView colorView;

        public ClipViewHolder(View itemView, TimelineAdapter timeline)
        {
            super(itemView);
            this.ivThumb = (ImageView) itemView.findViewById(R.id.jx);
            timelineRef = new WeakReference<>(timeline);
            vTransitionContainer = itemView.findViewById(R.id.jy);
            colorView = (ImageView) itemView.findViewById(R.id.k3);
            tvContent = (TextView) itemView.findViewById(R.id.k0);
        }

        /**
         * An item that is neither a PreviewClip nor a PreviewTransition leaves the holder as it
         * was last bound.
         */
        public void bind(Object item)
        {
            if (timelineRef == null || timelineRef.get() == null)
            {
                return;
            }

            if (item instanceof PreviewClip)
            {
                ivThumb.setVisibility(View.VISIBLE);
                vTransitionContainer.setVisibility(View.GONE);
                bindClip((PreviewClip) item);
            }
            else
            {
                if (item instanceof PreviewTransition)
                {
                    ivThumb.setVisibility(View.GONE);
                    vTransitionContainer.setVisibility(View.VISIBLE);
                    bindTransition((PreviewTransition) item);
                }
            }
        }

        private void bindTransition(PreviewTransition transition)
        {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = (int) transition.getLength();

            // Joins the non-empty strings with single spaces and skips null or empty entries, e.g.
            // ["A", "", "B"] gives "A B".
            String text = "";
            if (!CollectionUtils.isEmpty(transition.textList))
            {
                for (String item : transition.textList)
                {
                    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(item))
                    {
                        text += " ";
                    }
                    if (!TextUtils.isEmpty(item))
                    {
                        text += item;
                    }
                }
            }
            tvContent.setText(text);
            tvContent.setTextColor(transition.fontColor);
            colorView.setBackgroundColor(transition.bgColor);
        }

        private void bindClip(PreviewClip item)
        {
            final ClipWrapper clipWrapper = item.clipWrapper;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = (int) item.getLength();

            // Equal path and start time always give the same key, so the same frame of the same
            // file is shared across holders.
            final int key = cacheKey(clipWrapper.getVideoFilePath(), clipWrapper.getStart());

            // The position is captured at bind time and used for notifyItemChanged when the load
            // finishes, so the refresh targets the slot this holder had then.
            final int position = getAdapterPosition();
            Bitmap bitmap = timelineRef.get().getBitmapCache().get(key);
            // A cached bitmap that has been recycled counts as missing and is loaded again.
            if (bitmap == null || bitmap.isRecycled())
            {
                ivThumb.setImageResource(R.drawable.i1);
                // load the thumbnail in the background, cache it and refresh this item
                ExecutorHolder.create(new ObservableOnSubscribe<Bitmap>()
                {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception
                    {
                        // A null thumbnail becomes an error and goes to onError instead of
                        // reaching the cache.
                        Bitmap bitmap = ClipFactory.getThumbnail(clipWrapper.getVideoFilePath(), clipWrapper.getStart());
                        if (bitmap != null)
                        {
                            emitter.onNext(bitmap);
                            emitter.onComplete();
                        }
                        else
                        {
                            emitter.onError(new Exception("result is null"));
                        }
                    }
                }).subscribe(new ErrorToastSubscriber()
                {
                    @Override
                    public void onNext(Object o)
                    {
                        onBitmapLoaded((Bitmap) o);
                    }

                    public void onBitmapLoaded(Bitmap bitmap)
                    {
                        super.onNext(bitmap);
                        TimelineAdapter adapter = timelineRef.get();
                        if (adapter == null)
                        {
                            return;
                        }
                        // Caching first and then rebinding the same position lets the next bind
                        // find the bitmap and show it.
                        adapter.getBitmapCache().put(key, bitmap);
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                    }
                });
            }
            else
            {
                ivThumb.setImageBitmap(bitmap);
                // The preview rotation is applied only on this cached path, after the bitmap is
                // set.
                ivThumb.setRotation(clipWrapper.getPreviewRotateAngle());
            }
        }

        /**
         * Mixes the path's hashCode with the long's hashCode, e.g. the path hash times 31 plus the
         * start-time hash.
         */
        private int cacheKey(String videoFilePath, long startTime)
        {
            return videoFilePath.hashCode() * 31 + Long.valueOf(startTime).hashCode();
        }
    }
}
