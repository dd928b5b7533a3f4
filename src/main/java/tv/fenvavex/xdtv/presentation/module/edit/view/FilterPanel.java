/*
 * Shows the available filters in a horizontal list, each with a thumbnail of the current frame,
 * and applies a tapped filter live through the presenter. init builds the list and loads items
 * from AssetManager2 once. onShow reads the presenter's current filter, marks it, renders
 * thumbnails and scrolls to it. Taps reach onFilterClick through bind, which applies the filter
 * and sets filterChanged. onSave does nothing because every tap is already applied, while
 * onDiscard reapplies the filter that was active when the panel opened.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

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

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.util.BitmapUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.EditPanel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.provider.FilterItemProvider;
import tv.fenvavex.xdtv.presentation.module.shoot.model.FilterItem;

public class FilterPanel extends EditPanel implements View.OnClickListener, ItemBinder {

    private MultiTypeAdapter adapter;
    private Items items;
    private RecyclerView mRv;
    private List<FilterItem> filterItems;
    /**
     * Filter active when the panel was shown, reapplied by onDiscard.
     */
    private String selectedFilterId;
    /**
     * Filter currently applied; a tap on the same filter is ignored.
     */
    private String lastFilterId;
    private boolean filterChanged;

    /**
     * Offset for scrollToPositionWithOffset: half the screen width left after R.dimen.qw, for
     * example (1080 - 200) / 2 = 440 px.
     */
    private static final int itemOffset =  (DeviceInfo.getScreenWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.qw)) / 2;
    private static final int itemHalfWidth = ResourceUtils.getDimensionPixelSize(R.dimen.cg) / 2;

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
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRv.setLayoutManager(layoutManager);
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        mRv.setAdapter(adapter);
        adapter.register(FilterItem.class, new FilterItemProvider(this));
        mHandleBar.setTitle(R.string.li);
        // Filters are loaded once per panel, so assets added later are not listed until a new
        // panel is created.
        loadFilters();
    }

    /**
     * 数据初始化
     */
    private void loadFilters() {
        filterItems = new ArrayList<>();
        for (AssetModel model : AssetManager2.getInstance().getFilters()) {
            // One FilterItem per asset model, built from its id, name and localUrl, with its icon
            // URL as the thumbnail.
            FilterItem item = new FilterItem(model.assetId(), model.getName(), model.localUrl);
            item.setThumbUrl(model.getIconUrl());
            filterItems.add(item);
        }
        items.addAll(filterItems);
        adapter.notifyDataSetChanged();
    }

    @Override protected boolean hasUnsavedChanges() {
        return filterChanged;
    }

    @Override protected void onSave() {
    }

    @Override protected void onFinish() {
    }

    @Override protected void onDiscard() {
        // Posted to the view's queue; falls back to no filter when the id is empty or the asset
        // can no longer be found.
        post(new Runnable() {
            @Override public void run() {
                if (TextUtils.isEmpty(selectedFilterId)
                        || AssetManager2.getInstance().findAssetModel(selectedFilterId) == null) {
                    applyFilter(null, null);
                } else {
                    applyFilter(selectedFilterId,
                                AssetManager2.getInstance().findAssetModel(selectedFilterId).localUrl);
                }
            }
        });
    }

    @Override protected void onShow() {
        filterChanged = false;
        // Both ids start at the presenter's filter, so a tap counts as a change only if it picks a
        // different filter.
        lastFilterId = selectedFilterId = presenter.getFilterId();
        try {
            // An IOException from the thumbnail is only logged; items keep whatever frame they had
            // before.
            refreshFilterFrames();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override protected void onHide(boolean isCommit) {
        // Provider thumbnails are dropped on every hide; onShow renders new frames.
        FilterItemProvider.bitmapCache.evictAll();
    }


    @Override
    public void bind(View itemView, int position, Object item) {
        // Forwards to onFilterClick; the cast holds because FilterItem is the only type registered
        // with the adapter.
        onFilterClick(itemView,position, (FilterItem) item);
    }

    public void onFilterClick(View v,int position,FilterItem item) {
        // Marks exactly one item selected, the tapped one, then redraws the whole list.
        if (!TextUtils.equals(lastFilterId, item.getId())) {
            filterChanged = true;
            lastFilterId = item.getId();
            applyFilter(item.getId(), item.getFilePath());
            for (FilterItem item1 : filterItems) {
                item1.setSelected(TextUtils.equals(item1.getId(), item.getId()));
            }
            adapter.notifyDataSetChanged();
        }
    }
    private void refreshFilterFrames() throws IOException {
        int selectedIndex = 0;
        ClipWrapper clipWrapper = presenter.getClip();
        // One frame is taken at the presenter's current time plus the clip start, and every item
        // shares it.
        Bitmap bitmap = ClipFactory.getThumbnail(presenter.getClip().getVideoFilePath(),
                                                 presenter.getCurrentTime() + clipWrapper.getStart());
        for (int i=0; i<filterItems.size(); i++) {
            FilterItem filter = filterItems.get(i);
            filter.setSelected(TextUtils.equals(filter.getId(), selectedFilterId));
            filter.setFrame(bitmap);
            if (TextUtils.equals(filter.getId(), selectedFilterId)) {
                selectedIndex = i;
            }
        }
        adapter.notifyDataSetChanged();
        final int scrollIndex = selectedIndex;
        // Scrolling is posted so it runs after the adapter update rather than during it.
        post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRv.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(scrollIndex, itemOffset);
            }
        });
    }

    private void applyFilter(String filterId, String filterPath) {
        Bitmap bitmap = null;
        // A bitmap is decoded only when both id and path are non-empty; otherwise the presenter
        // receives a null bitmap.
        if (!TextUtils.isEmpty(filterId) && !TextUtils.isEmpty(filterPath)) {
            bitmap = BitmapUtils.decodeBitmapAuto(filterPath);
        }
        presenter.applyFilter(filterId, bitmap);
    }
}
