/*
 * First tab of the visible-script screen: a list of the script's groups, each drawn by
 * VisibleScriptGroupProvider, with pull-to-refresh and load-more both turned off. setModel fills
 * the list and also pushes the title and description to the host activity.
 */
package tv.fenvavex.xdtv.presentation.module.subject.visiblescript;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.ScriptGroup;
import tv.fenvavex.xdtv.data.net.model.VisibleScriptDetailModel;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.provider.VisibleScriptGroupProvider;

public class EditVisibleScriptFragment extends BaseRvFragment<EditVisibleScriptPresenter> {
    @Override
    protected void initData() {
        presenter = new EditVisibleScriptPresenter(this);
    }

    @Override
    protected void registerProviders() {
        adapter.register(ScriptGroup.class, new VisibleScriptGroupProvider());
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        mRecyclerView.setPadding(ResourceUtils.getDimensionPixelSize(R.dimen.s_), 0, ResourceUtils.getDimensionPixelSize(R.dimen.s_), 0);
    }

    public void setModel(VisibleScriptDetailModel model) {
        // A null model, or one without groups, leaves both the list and the header unchanged.
        if (model == null || CollectionUtils.isEmpty(model.getGroups())) {
            return;
        }

        if (getActivity() instanceof VisibleScriptActivity) {
            ((VisibleScriptActivity) getActivity()).showModel(model);
        }

        List<ScriptGroup> scriptGroupList = model.getGroups();
        // The list is replaced rather than appended to, so a repeated setModel shows only the
        // newest groups.
        items.clear();
        items.addAll(scriptGroupList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws every row from the current items.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }
}
