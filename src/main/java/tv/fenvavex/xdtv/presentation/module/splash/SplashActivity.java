/*
 * Shows the splash screen and leaves navigation to SplashPresenter, which initPresenter creates.
 * On create it resets PageTrace and sets its call type. It then adds two tabs whose labels come
 * from string resources, and attaches a one-second fade-in to the top layout. Back presses are
 * swallowed.
 */
package tv.fenvavex.xdtv.presentation.module.splash;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.stat.PageTrace;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;

public class SplashActivity extends PlainBaseActivity<SplashPresenter> {
  @BindView(R.id.xl) TabLayout splashTabsContainer;
  @BindView(R.id.xm) LinearLayout splashTopLayout;
  /**
   * The labels are looked up through ResourceUtils when the activity object is constructed, before
   * onCreate runs.
   */
  private final List<String> tabTitles = new ArrayList<String>() {
    {
      add(ResourceUtils.getString(R.string.gt));
      add(ResourceUtils.getString(R.string.gn));
    }
  };

  @Override protected int getLayoutId() {
    return R.layout.au;
  }

  @Override protected void initPresenter() {
    this.presenter = new SplashPresenter(this);
  }

  /**
   * The empty body keeps the user on the splash screen until the presenter's delayed navigation
   * finishes it.
   */
  @Override public void onBackPressed() {
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    PageTrace.reset();
    PageTrace.setCallType("1");

    // The tabs are added in list order, so the label from R.string.gt is the first tab.
    for (String title : tabTitles) {
      splashTabsContainer.addTab(splashTabsContainer.newTab().setText(title));
    }

    // The alpha animation goes from fully transparent (0) to opaque (1) over 1000 ms. It is
    // attached with setAnimation rather than started with startAnimation.
    Animation animation = new AlphaAnimation(0, 1);
    animation.setDuration(1000);
    splashTopLayout.setAnimation(animation);
  }
}
