/*
 * Shows the available filters as a horizontal list and previews them on the current shot's clip.
 * Picking an item writes the filter into the clip and sends a matching GL filter to the player
 * view at once, so the clip already carries the choice. hasChanges compares the selected id with
 * the id the clip had on show; onSave reapplies that original filter, and onHide clears the
 * thumbnail cache and seeks back to the position saved on show.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.videocore.filter.BitmapVideoFilter;
import tv.fenvavex.videocore.filter.GlFilter;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.util.BitmapUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.provider.FilterItemProvider;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.shoot.model.FilterItem;


public class FilterPanel extends BasePanel implements View.OnClickListener, ItemBinder {
    private RecyclerView mRv;

    private ClipWrapper currentClip;
    /**
     * Filter id the clip had when the panel opened; if it is empty or unknown to the assets,
     * onSave clears the filter.
     */
    private String originalFilterId;

    private Shot currentShot;
    /**
     * Player position saved in onShow and restored in onHide.
     */
    private long playerPosition;
    private String selectedFilterId;
    private List<FilterItem> filterItems;

    private Items items;
    private MultiTypeAdapter adapter;

    /**
     * Offset from the left edge that centres an item of the qw dimension: a 1080 px screen with a
     * 120 px dimension gives (1080 - 120) / 2 = 480 px.
     */
    private static final int centerOffset = (DeviceInfo.getScreenWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.qw)) / 2;
    private static final int halfItemWidth = ResourceUtils.getDimensionPixelSize(R.dimen.cg) / 2;

    /**
     * Adapter callback; the item is cast to FilterItem, the only type registered on the adapter.
     */
    @Override
    public void bind(View view, int position, Object item) {
        onFilterClick(view, position, (FilterItem) item);
    }

    public FilterPanel(Context context) {
        this(context, null);
    }

    public FilterPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.h3;
    }

    @Override
    public void init() {
        mRv = (RecyclerView) contentView.findViewById(R.id.q2);
        mRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        items = new Items();
        adapter = new MultiTypeAdapter(items);
        mRv.setAdapter(adapter);
        adapter.register(FilterItem.class, new FilterItemProvider(this));

        mHandleBar.setTitle(R.string.li);

        // Loaded once per panel instance; later shows refresh only the selection and frames, not
        // the list itself.
        loadFilters();
    }

    private void loadFilters() {
        filterItems = new ArrayList<>();
        List<AssetModel> assetModels = AssetManager2.getInstance().getFilters();
        for (AssetModel model : assetModels) {
            FilterItem item = new FilterItem(model.assetId(), model.getName(), model.localUrl);
            item.setThumbUrl(model.getIconUrl());
            filterItems.add(item);
        }

        items.addAll(filterItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean hasChanges() {
        // TextUtils.equals treats two nulls as equal, so a clip without a filter that stays
        // unfiltered counts as unchanged.
        return !TextUtils.equals(originalFilterId, selectedFilterId);
    }

    @Override
    protected void onDiscard() {
    }

    @Override
    protected void onFinish() {
    }

    @Override
    protected void onSave() {
        // Runs later from the view's message queue; an original id that is empty or no longer
        // among the assets resets to no filter.
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(originalFilterId) || AssetManager2.getInstance().findAssetModel(originalFilterId) == null) {
                    applyFilterFile(null, null);
                } else {
                    applyFilterFile(
                            originalFilterId,
                            AssetManager2.getInstance().findAssetModel(originalFilterId).localUrl
                    );
                }
            }
        });
    }

    @Override
    protected void onShow() {
        previewController.pause();
        previewActivity.setToolbarVisible(false);

        Shot shot = previewController.getCurrentShot();
        if (shot == null || shot.getClip() == null) {
            close();
            return;
        }

        currentShot = shot;
        currentClip = shot.getClip();
        playerPosition = previewActivity.getPlayerPosition();

        originalFilterId = currentClip.getFilterId();
        selectedFilterId = originalFilterId;
        List<VideoWrapper> internalClipList = currentClip.getInternalClipList();
        // Only this clip's videos are loaded into the player while filters are compared.
        previewActivity.loadSources(
                internalClipList.toArray(new VideoWrapper[internalClipList.size()]),
                null, null, false
        );

        try {
            refreshFilterFrames();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHide(boolean animate) {
        // Thumbnails rendered for this session are dropped, and playback returns to where it was
        // before the panel showed.
        FilterItemProvider.bitmapCache.evictAll();
        previewActivity.setToolbarVisible(true);
        previewController.seekTo(playerPosition);
    }

    public void onFilterClick(View v, int position, FilterItem newItem) {
        // Re-tapping the selected filter does nothing; otherwise the filter is applied and every
        // item's selected flag is recomputed.
        if (!TextUtils.equals(selectedFilterId, newItem.getId())) {
            selectedFilterId = newItem.getId();
            applyFilterFile(newItem.getId(), newItem.getFilePath());

            for(FilterItem item : filterItems) {
                item.setSelected(TextUtils.equals(item.getId(), newItem.getId()));
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshFilterFrames() throws IOException {
        // Every item gets the same current frame as its thumbnail source; selectedIndex stays 0
        // when no item matches the original id.
        Bitmap srcFrame = previewController.getCurrentFrame();
        int selectedIndex = 0;

        for(int i = 0,len=filterItems.size();i<len;i++) {
            FilterItem entry = filterItems.get(i);
            entry.setSelected(TextUtils.equals(entry.getId(), originalFilterId));
            entry.setFrame(srcFrame);

            if (TextUtils.equals(entry.getId(), originalFilterId)) {
                selectedIndex = i;
            }
        }
        adapter.notifyDataSetChanged();

        final int targetIndex = selectedIndex;

        // Posted so the scroll runs after the current pass, once the refreshed items can be laid
        // out.
        post(new Runnable() {
            @Override
            public void run() {
                ((LinearLayoutManager)mRv.getLayoutManager()).scrollToPositionWithOffset(targetIndex, centerOffset);
            }
        });
    }

    private void applyFilterFile(String filterId, String filterFile) {
        Bitmap filterBitmap = null;

        // Both id and file are needed to decode a bitmap; otherwise the null bitmap makes
        // applyFilter fall back to a plain GlFilter.
        if (!TextUtils.isEmpty(filterId) && !TextUtils.isEmpty(filterFile)) {
            filterBitmap = BitmapUtils.decodeBitmapAuto(filterFile);
        }

        applyFilter(filterId, filterBitmap);
    }

    public void applyFilter(String filterId, Bitmap filterBitmap) {
        // The clip stores the choice first, then the player view is given a new filter instance to
        // render with.
        currentClip.updateFilter(filterId, filterBitmap);
        GlFilter filter;
        if (filterBitmap == null) {
            filter = new GlFilter();
        } else {
            filter = new BitmapVideoFilter(filterBitmap);
        }
        previewActivity.getPlayerView().onPlaybackEvent(filter);
    }
}
