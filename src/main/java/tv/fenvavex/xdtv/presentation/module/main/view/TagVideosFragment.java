/*
 * Shows a topic's video card list under a custom toolbar. It reuses the CardListFragment list
 * setup and adds the toolbar, a back button and zero padding around the list. TagVideosPresenter2
 * is created in initData and drives the list. It calls setToolbarTitle once the title is known.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.card.CardListFragment;
import tv.fenvavex.xdtv.presentation.module.main.presenter.TagVideosPresenter2;

/**
 * 话题视频列表
 */
public class TagVideosFragment extends CardListFragment<TagVideosPresenter2> {

  CustomToolbar mToolbar;

  @Override protected void initRecyclerView() {
    super.initRecyclerView();
    // The views are looked up after super.initRecyclerView, so rootView is already set.
    mToolbar = rootView.findViewById(R.id.h2);
    pagView = rootView.findViewById(R.id.a3x);
    mToolbar.setLeftBackImage(R.drawable.pi);
    mToolbar.setLeftButtonClick(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The back button closes the host activity and then reports the tap as a user action.
        getActivity().finish();
        UserActionReporter.reportUserAction(
            ActionBuilder.create().setArea("1").setBigPosition("1").setActionId(100201).setType(1));
      }
    });
    mToolbar.setTitleTextGravity(Gravity.START);
    mToolbar.setTitleTextStyle(Typeface.BOLD);
    mRecyclerView.setPadding(0, 0, 0, 0);
  }

  public void setToolbarTitle(String title) {
    // The suffix is appended directly with no space, so the title "Travel" shows as "TravelVLOG".
    mToolbar.setTitle(title + "VLOG");
  }

  /**
   * Only the superclass's providers are registered.
   */
  @Override protected void registerProviders() {
    super.registerProviders();
  }

  @Override protected int getLayoutResId() {
    return R.layout.cj;
  }

  @Override protected void initData() {
    presenter = new TagVideosPresenter2(this);
  }
}
