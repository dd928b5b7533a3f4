/*
 * Shows the published drafts as a list without paging. initData creates the RegretPresenter,
 * registerProviders hands it to DraftProvider for DraftBrief rows, and the toolbar's back button
 * closes the host with a cancel result.
 */
package tv.fenvavex.xdtv.presentation.module.settings.regret;

import android.view.View;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.draft.model.DraftBrief;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.draft.DraftProvider;

public class MyRegretFragment extends BaseRvFragment<RegretPresenter> {
  @BindView(R.id.h2) CustomToolbar mToolbar;

  @Override protected void initRecyclerView() {
    super.initRecyclerView();
    mToolbar.setLeftBackImage(R.drawable.pi);
    mToolbar.setLeftButtonClick(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Ends the screen as cancelled with no result data for the screen that launched it for
        // result.
        ActivityNavigator.finishCancel(MyRegretFragment.this, null);
      }
    });
  }

  /**
   * presenter is passed in here, so initData must already have set it.
   */
  @Override protected void registerProviders() {
    // DraftBrief rows are drawn by DraftProvider, with the presenter as its ItemBinder.
    adapter.register(DraftBrief.class, new DraftProvider(this, presenter));
  }

  @Override protected int getLayoutResId() {
    return R.layout.c6;
  }

  @Override protected void initData() {
    presenter = new RegretPresenter(this);
  }

  /**
   * Returning false turns paging off; RegretPresenter hands over every published draft in one
   * result set.
   */
  @Override public boolean isLoadMoreEnabled() {
    return false;
  }
}
