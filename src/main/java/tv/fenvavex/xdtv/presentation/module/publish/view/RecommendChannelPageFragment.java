/*
 * Shows ChannelPageItem rows in the base class's single RecyclerView, drawn by
 * RecommendChannelPageItemProvider. setupRecyclerView starts loading through the presenter, so
 * initData must already have created it. Loaded rows go to showItems, which replaces the whole
 * list and redraws.
 */
package tv.fenvavex.xdtv.presentation.module.publish.view;

import android.os.Bundle;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.ChannelPageItem;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseSingleRecyclerViewFragment;
import tv.fenvavex.xdtv.presentation.module.publish.presenter.RecommendChannelPagePresenter;
import tv.fenvavex.xdtv.presentation.module.publish.provider.RecommendChannelPageItemProvider;

public class RecommendChannelPageFragment extends BaseSingleRecyclerViewFragment<RecommendChannelPagePresenter> {
    /**
     * Read once, when the class loads.
     */
    private static final int contentPadding = ResourceUtils.getDimensionPixelSize(R.dimen.ck);

    @Override
    protected void initData() {
        presenter = new RecommendChannelPagePresenter(this);
    }

    @Override
    protected void initContent() {
        adapter.register(ChannelPageItem.class, new RecommendChannelPageItemProvider());
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // Padding on the left, right and bottom only, none on top.
        mRecyclerView.setPadding(contentPadding, 0, contentPadding, contentPadding);

        presenter.load();
    }

    /**
     * The tag id is stored in the arguments under "channel_list_id"; this class itself never reads
     * it.
     */
    public static RecommendChannelPageFragment newInstance(String tagId) {
        RecommendChannelPageFragment fragment = new RecommendChannelPageFragment();
        Bundle args = new Bundle();
        args.putString("channel_list_id", tagId);
        fragment.setArguments(args);
        return fragment;
    }

    public void showItems(List<ChannelPageItem> list) {
        // Clearing first makes each call a full replacement rather than an append.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
