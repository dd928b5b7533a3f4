/*
 * Shows the user's drafts in a RecyclerView list built on BaseRvFragment, with load-more turned
 * off. initData creates the UserDraftPresenter, and registerProviders renders DraftBrief items
 * through DraftProvider, using that presenter as the handler for row taps.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.draft;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.draft.model.DraftBrief;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;

public class UserDraftFragment extends BaseRvFragment<UserDraftPresenter> {

    private boolean isActive;

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        int size = ResourceUtils.getDimensionPixelSize(R.dimen.cm);
        // Only the bottom edge is padded, by a dimension resource; the other three sides are set
        // to 0.
        mRecyclerView.setPadding(0, 0, 0, size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isActive = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void registerProviders() {
        // The presenter is cast to ItemBinder, so UserDraftPresenter must implement that type or
        // this line throws ClassCastException.
        adapter.register(DraftBrief.class, new DraftProvider(this, (ItemBinder) presenter));
    }

    @Override
    protected void initData() {
        presenter= new UserDraftPresenter(this);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }
}
