/*
 * Activity that hosts a fragment in container R.id.c7 and shows a toolbar. The toolbar's left
 * button sends clicks to ChannelBestSubjectPresenter, and the channel-name view shows the
 * presenter's title.
 */
package tv.fenvavex.xdtv.presentation.module.channel.hightlight;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.FragmentContainerActivity;

public class ChannelBestSubjectListActivity extends FragmentContainerActivity<ChannelBestSubjectPresenter> {

  @BindView(R.id.c8) CustomToolbar mToolbar;
  @BindView(R.id.c6) TextView mTvChannelName;

  @Override protected int getContainerId() {
    return R.id.c7;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setupViews uses the bound views and the presenter, so it comes after super.onCreate.
    setupViews();
  }

  private void setupViews() {
    mToolbar.setLeftBackImage(R.drawable.pi);
    mToolbar.setLeftButtonClick(presenter);
    // The title comes from the "title" fragment argument and is null when that bundle is missing.
    mTvChannelName.setText(presenter.getTitle());

  }

  @Override protected int getLayoutId() {
    return R.layout.a_;
  }

  @Override protected void initPresenter() {
    presenter = new ChannelBestSubjectPresenter(this);
  }
}
