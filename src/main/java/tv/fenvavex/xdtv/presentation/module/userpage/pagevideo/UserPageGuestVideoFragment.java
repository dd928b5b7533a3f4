/*
 * Card list fragment for a user's videos: it creates a GuestVideoPresenter, strips the recycler's
 * padding, disables the provider and makes scroll-to-top a no-op.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.pagevideo;

import tv.fenvavex.xdtv.presentation.module.card.CardListFragment;

public class UserPageGuestVideoFragment extends CardListFragment<GuestVideoPresenter> {
    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Cleared after super so that base setup cannot reapply padding.
        mRecyclerView.setPadding(0, 0 , 0, 0);
    }

    @Override
    protected void initData() {
        presenter = new GuestVideoPresenter(this);
    }

    @Override
    protected void registerProviders() {
        super.registerProviders();
    }

    @Override
    public boolean isProviderEnabled() {
        return false;
    }

    @Override
    public void scrollToTop() {
    }
}
