/*
 * Shows a channel's videos in a two-column staggered grid. It registers a VideoProvider that sends
 * thumbnail clicks to ChannelVideoPagePresenter. registerProviders hands over the presenter field,
 * so initData must set that field first; otherwise the provider holds null.
 */
package tv.fenvavex.xdtv.presentation.module.channel.pagevideo;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.SimpleVideo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.recyclerview.GridSpacingDecoration;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;

public class ChannelDetailVideoPageFragment
        extends BaseRvFragment<ChannelVideoPagePresenter> {

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        int margin = ResourceUtils.getDimensionPixelSize(R.dimen.cm);
        // Padding goes on the left, top and right only, so the bottom padding is 0.
        mRecyclerView.setPadding(margin, margin, margin, 0);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two spans, matching the span count given to GridSpacingDecoration; change both together.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new GridSpacingDecoration(2);
    }

    @Override
    protected void registerProviders() {
        adapter.register(SimpleVideo.class, new VideoProvider(presenter));
    }

    @Override
    protected void initData() {
        presenter = new ChannelVideoPagePresenter(this);
    }

}
