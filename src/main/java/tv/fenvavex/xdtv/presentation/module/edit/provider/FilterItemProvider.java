/*
 * Shows filter choices as RecyclerView rows, each with a name and a preview. The preview is made
 * by running the item's frame through a shared BitmapFilter together with the image decoded from
 * the item's file path. Previews are built on the first bind and kept in a static LruCache keyed
 * by item id, so later binds and other provider instances reuse them. After a new preview is
 * stored, the row posts a full adapter refresh; on that refresh the preview comes from the cache,
 * so no further refresh is posted. Selection switches the mask, the bold name and the text colour.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import java.io.IOException;
import java.lang.ref.WeakReference;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.videocore.BitmapFilter;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.BitmapUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.roundimageview.RoundImageView;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.shoot.model.FilterItem;

public class FilterItemProvider extends ItemViewBinder {

    private ItemBinder<FilterItem> itemClickListener;
    /**
     * Created by the first bind that misses the cache, sized to that item's frame, and then shared
     * by every item and every instance. It stays null if creation throws.
     */
    public static BitmapFilter filterProcessor;

    /**
     * sizeOf is not overridden, so the limit is 30 entries rather than bytes. Beyond that, the
     * least recently used preview is evicted.
     */
    public static final LruCache<String, Bitmap> bitmapCache = new LruCache<>(30);

    public FilterItemProvider(ItemBinder<FilterItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bindViewHolder((ViewHolder) holder, (FilterItem) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    protected ViewHolder createViewHolder(LayoutInflater layoutInflater,
                                          ViewGroup viewGroup) {
        View v = layoutInflater.inflate(R.layout.dg, viewGroup, false);
        return new ViewHolder(v, itemClickListener);
    }

    protected void bindViewHolder(ViewHolder viewHolder, FilterItem item, int position) {
        viewHolder.bind(item);
    }

    /**
     * Not static, because the posted refresh needs the enclosing provider's getAdapter().
     */
    class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.vg)
        RoundImageView ivThumb;
        @BindView(R.id.ve)
        View vChooseMask;
        @BindView(R.id.vf)
        TextView tvName;

        private WeakReference<ItemBinder<FilterItem>> listenerRef;

        FilterItem item;

        public ViewHolder(View itemView, ItemBinder<FilterItem> listener) {
            super(itemView);
            listenerRef = new WeakReference<>(listener);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemBinder<FilterItem> itemClickListener = listenerRef != null ? listenerRef.get() : null;
                    if (itemClickListener != null) {
                        itemClickListener.bind(itemView, getAdapterPosition(), item);
                    }
                }
            });
        }

        public void bind(FilterItem item) {
            this.item = item;
            tvName.setText(item.getName());
            // An item with no frame sets no image, so a recycled row keeps the thumbnail from the
            // row it showed before.
            if (item.getFrame() != null) {
                final Bitmap origin = item.getFrame();
                // The key is the item id, so two items with the same id share one preview.
                Bitmap cached = bitmapCache.get(item.getId());
                if (cached != null) {
                    ivThumb.setImageBitmap(cached);
                } else {
                    if (filterProcessor == null) {
                        try {
                            filterProcessor = new BitmapFilter(origin.getWidth(), origin.getHeight());
                        } catch (IOException e) {
                            DebugLog.error(e.toString());
                        }
                    }
                    // If decoding or filtering throws, including when filterProcessor is still
                    // null, result stays null and the unfiltered frame is shown. An empty file
                    // path skips filtering in the same way.
                    Bitmap result = null;
                    if (!TextUtils.isEmpty(item.getFilePath())) {
                        try {
                            Bitmap lut = BitmapUtils.decodeBitmapAuto(item.getFilePath());
                            result = filterProcessor.applyFilter(origin, lut);
                        } catch (Exception e) {
                            result = null;
                        }
                    }
                    if (result == null) {
                        result = origin;
                    }
                    // The unfiltered fallback is cached as well, so a failed filter is not tried
                    // again for that id until the entry is evicted.
                    bitmapCache.put(item.getId(), result);
                    ivThumb.setImageBitmap(result);
                    // Posted instead of called directly, so the refresh runs after bind returns.
                    // The rebind that follows hits the cache and posts nothing more.
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            FilterItemProvider.this.getAdapter().notifyDataSetChanged();
                        }
                    });
                }
            }

            // Selection styling runs on every bind, whether the preview came from the cache or
            // not, so a recycled row always matches the current item's selection.
            if (item.isSelected()) {
                vChooseMask.setVisibility(View.VISIBLE);
                tvName.setTypeface(null, Typeface.BOLD);
                tvName.setTextColor(ResourceUtils.getColor(R.color.ap));
            } else {
                vChooseMask.setVisibility(View.GONE);
                tvName.setTypeface(null, Typeface.NORMAL);
                tvName.setTextColor(ResourceUtils.getColor(R.color.e2));
            }
        }
    }
}
