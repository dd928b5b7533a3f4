/*
 * Second tab of the visible-script screen: the script's videos as HomeContent items in a
 * two-column vertical staggered grid. Each item is drawn by ScriptVideoProvider, with the
 * presenter acting as its item binder.
 */
package tv.fenvavex.xdtv.presentation.module.subject.visiblescript;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.HomeContent;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.recyclerview.GridSpacingItemDecoration;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.provider.ScriptVideoProvider;

public class VisibleScriptVideoFragment extends BaseRvFragment<VisibleScriptVideoPresenter> {
    @Override
    protected void initData() {
        presenter = new VisibleScriptVideoPresenter(this);
    }

    @Override
    protected void registerProviders() {
        // The presenter is cast to ItemBinder, so VisibleScriptVideoPresenter must implement that
        // interface or registration fails.
        adapter.register(HomeContent.class, new ScriptVideoProvider((ItemBinder) presenter));
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Sets side padding and a top inset, with no bottom padding.
        mRecyclerView.setPadding(ResourceUtils.getDimensionPixelSize(R.dimen.rz), ResourceUtils.getDimensionPixelSize(R.dimen.se), ResourceUtils.getDimensionPixelSize(R.dimen.rz), 0);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // The spacing is laid out for the same two columns as the layout manager.
        return new GridSpacingItemDecoration(2, ResourceUtils.getDimensionPixelSize(R.dimen.ts), ResourceUtils.getDimensionPixelSize(R.dimen.td), ResourceUtils.getDimensionPixelSize(R.dimen.td));
    }
}
