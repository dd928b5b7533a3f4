/*
 * Shows the card list for one subject, with a SubjectDetailPresenter as its presenter. It removes
 * the list's padding and draws HomeContent items through a HomeVideoProvider that sends item
 * events to that presenter.
 */
package tv.fenvavex.xdtv.presentation.module.subject.pagelist;

import tv.fenvavex.xdtv.data.net.model.HomeContent;
import tv.fenvavex.xdtv.presentation.module.card.CardListFragment;
import tv.fenvavex.xdtv.presentation.module.home.provider.HomeVideoProvider;

public class SubjectDetailPageFragment extends CardListFragment<SubjectDetailPresenter> {

  @Override protected void initRecyclerView() {
    super.initRecyclerView();

    // Runs after the base setup, so any padding set there is replaced with zero on all four sides.
    mRecyclerView.setPadding(0, 0, 0, 0);
  }

  @Override protected void initData() {
    presenter = new SubjectDetailPresenter(this);
  }

  @Override protected void registerProviders() {
    super.registerProviders();
    adapter.register(HomeContent.class, new HomeVideoProvider(presenter));
  }
}
