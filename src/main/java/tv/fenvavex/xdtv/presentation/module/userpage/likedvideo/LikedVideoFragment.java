/*
 * Shows the videos a user has liked in a two-column staggered grid under a toolbar with a back
 * button. Loading and paging are handled by LikedVideoPresenter, created in initData.
 * registerProviders draws each HomeContent item with a HomeVideoProvider that holds that same
 * presenter, so taps on a card reach the presenter's bind method.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.likedvideo;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.HomeContent;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.recyclerview.GridSpacingItemDecoration;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.home.provider.HomeVideoProvider;

/**
 * 点赞过的视频
 */

public class LikedVideoFragment extends BaseRvFragment<LikedVideoPresenter> {

    @BindView(R.id.h2)
    CustomToolbar mToolbar;

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two vertical spans; this count must match the 2 given to GridSpacingItemDecoration in
        // createItemDecoration, or the spacing is computed for the wrong number of columns.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected void initData() {
        // registerProviders passes this field to HomeVideoProvider, so it has to be assigned
        // before providers are registered.
        presenter = new LikedVideoPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bz;
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // The back button finishes with a cancel result and no data intent.
        mToolbar.setLeftBackImage(R.drawable.pi);
        mToolbar.setLeftButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.finishCancel(LikedVideoFragment.this, null);
            }
        });
        // The list gets R.dimen.rt on the left and right, R.dimen.cm on top and none at the
        // bottom. The side padding uses the same dimension as the decoration's first spacing
        // value.
        int headPadding = ResourceUtils.getDimensionPixelSize(R.dimen.cm);
        mRecyclerView.setPadding(ResourceUtils.getDimensionPixelSize(R.dimen.rt),
                headPadding,
                ResourceUtils.getDimensionPixelSize(R.dimen.rt),
                0);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new GridSpacingItemDecoration(2, ResourceUtils.getDimensionPixelSize(R.dimen.rt),
                ResourceUtils.getDimensionPixelSize(R.dimen.tj),
                ResourceUtils.getDimensionPixelSize(R.dimen.tj));
    }

    @Override
    protected void registerProviders() {
        // Only HomeContent is registered, which is why the presenter wraps each SimpleVideo in a
        // HomeContent before handing pages to the list.
        adapter.register(HomeContent.class, new HomeVideoProvider(presenter));
    }

}
