/*
 * Screen for one channel: a header with a title and an optional description, an action button, and
 * up to two paged tabs whose pages depend on the loaded channel detail. The launch helpers put the
 * channel id, and optionally a title and description, into the intent. onCreate records a start
 * time, sets up the toolbar and header from the presenter's values, then asks the presenter to
 * load the detail. onDetailLoaded fills the header again from the detail, builds the pager and,
 * once the pager is laid out, posts its top offset with the start time on the default EventBus.
 * Button and toolbar clicks go to the presenter, and showActionDialog sends list choices back to
 * presenter actions.
 */
package tv.fenvavex.xdtv.presentation.module.channel.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.ChannelDetail;
import tv.fenvavex.xdtv.library.model.ScreenOffset;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.channel.pagelist.ChannelDetailAllPageFragment;
import tv.fenvavex.xdtv.presentation.module.channel.pagevideo.ChannelDetailVideoPageFragment;

public class ChannelDetailActivity extends PlainBaseActivity<ChannelDetailPresenter> {
  /**
   * Creation time in ms; given to the pager adapter and posted with the screen offset.
   */
  private long startTime;

  @BindView(R.id.ca) AppBarLayout mAb;
  @BindView(R.id.cl) CustomToolbar mToolbar;
  @BindView(R.id.ck) TextView mTvTitle;
  @BindView(R.id.ch) TextView mTvSubtitle;
  @BindView(R.id.cc) Button mBtnCreateSubject;

  @BindView(R.id.ci) TabLayout mTlTabs;
  @BindView(R.id.cb) ViewPager mVpContent;
  @BindView(R.id.g1) View divideLine;
  @BindView(R.id.cv) View mTabContainer;

  public static void start(Context context, String channelId) {
    Intent intent = new Intent(context, ChannelDetailActivity.class);
    intent.putExtra("channel_id", channelId);
    context.startActivity(intent);
  }

  public static void startWithDesc(Context context, String channelId, String title, String desc) {
    Intent intent = new Intent(context, ChannelDetailActivity.class);
    intent.putExtra("channel_id", channelId);
    intent.putExtra("title", title);
    intent.putExtra("desc", desc);
    context.startActivity(intent);
  }

  /**
   * detached adds FLAG_ACTIVITY_NEW_TASK, which Android needs when starting from a context that is
   * not an activity; otherwise this behaves like start.
   */
  public static void startWithFlags(Context context, String channelId, boolean detached) {
    if (detached) {
      Intent intent = new Intent(context, ChannelDetailActivity.class);
      intent.putExtra("channel_id", channelId);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } else {
      start(context, channelId);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.aa;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Stamped before the load starts, so later uses carry the time the screen was created.
    startTime = System.currentTimeMillis();
    initViews();
    presenter.loadDetail();
  }

  @Override
  protected void initPresenter() {
    presenter = new ChannelDetailPresenter(this);
  }

  @OnClick(R.id.cc)
  public void onClick(View v) {
    presenter.onClick(v);
  }

  private void initViews() {
    // Every offset change applies the same fixed elevation while the bar scrolls.
    mAb.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        ViewCompat.setElevation(appBarLayout, ResourceUtils.getDimensionPixelSize(R.dimen.cd));
      }
    });
    mToolbar.setLeftBackImage(R.drawable.m2);
    mToolbar.setRightTextColor(ResourceUtils.getColor(R.color.e2));
    mToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.dw));
    mToolbar.setRightTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
    mToolbar.setRightTextPadding(ResourceUtils.getDimensionPixelSize(R.dimen.cu));
    // The presenter handles both toolbar buttons.
    mToolbar.setRightButtonClick(presenter);
    mToolbar.setLeftButtonClick(presenter);

    mTvTitle.setText(presenter.getTitle());
    // The subtitle is shown only for a non-empty description; onDetailLoaded repeats this check
    // with the loaded value.
    if (!TextUtils.isEmpty(presenter.getDesc())) {
      mTvSubtitle.setText(presenter.getDesc());
      mTvSubtitle.setVisibility(View.VISIBLE);
    }
  }

  public void onDetailLoaded(ChannelDetail detail) {
    // Waits for a layout pass so getTop returns the pager's laid-out position before the
    // ScreenOffset is posted.
    ViewUtils.runOnceAfterLayout(mVpContent, new ViewUtils.OnGlobalLayoutCallback() {
      @Override
      public void onLayoutReady() {
        EventBus.getDefault().post(new ScreenOffset(mVpContent.getTop(), startTime));
      }
    });

    mTvTitle.setText(detail.getTitle());

    if (!TextUtils.isEmpty(detail.getDesc())) {
      mTvSubtitle.setText(detail.getDesc());
      mTvSubtitle.setVisibility(View.VISIBLE);
    }

    // A tab flag counts only when it equals 1.
    setupTabs(detail.getTopicTab() == 1, detail.getVideoTab() == 1);

    // Default tab 2 opens the second page without animation; ViewPager clamps the index when only
    // one page exists.
    if (detail.getDefaultTab() == 2) {
      mVpContent.setCurrentItem(1, false);
    }
  }

  /**
   * The dialog is dismissed first. Item 0 adds a topic or a subject depending on isTopic, and item
   * 1 starts shooting.
   */
  public void showActionDialog(final boolean isTopic) {
    String item1 = isTopic ? getStringRes(R.string.cc) : getStringRes(R.string.c8);
    String item2 = getStringRes(R.string.c9);

    DialogUtils.showListDialog(this, new String[]{item1, item2}, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (which == 0) {
              if (isTopic) {
                presenter.startAddTopic();
              } else {
                presenter.startAddSubject();
              }
            } else if (which == 1) {
              presenter.startShoot();
            }
          }
        });
  }

  private String getStringRes(int res) {
    return ResourceUtils.getString(res);
  }

  private void setupTabs(boolean hasTopicTab, boolean hasVideoTab) {
    // Page order is fixed, with the all-content page before the video page; e.g. topic=1 and
    // video=0 give one page holding the all-content fragment.
    int pageCount = (hasTopicTab ? 1 : 0) + (hasVideoTab ? 1 : 0);
    Class[] pages = new Class[pageCount];

    if (hasTopicTab) {
      pages[0] = ChannelDetailAllPageFragment.class;
      if (hasVideoTab) {
        pages[1] = ChannelDetailVideoPageFragment.class;
      }
    } else {
      if (hasVideoTab) {
        pages[0] = ChannelDetailVideoPageFragment.class;
      }
    }

    // With neither tab, no adapter is set and the pager stays empty.
    if (pageCount > 0) {
      mVpContent.setAdapter(new ChannelDetailPagerAdapter(getSupportFragmentManager(),
          this,
          presenter.getChannelId(), pages, startTime));
    }

    // The tabs and the divider show only when both pages exist.
    boolean hasTab = pageCount == 2;
    mTlTabs.setVisibility(hasTab ? View.VISIBLE : View.GONE);
    divideLine.setVisibility(hasTab ? View.VISIBLE : View.GONE);
    if (hasTab) {
      mTabContainer.setVisibility(View.VISIBLE);

      mTlTabs.setupWithViewPager(mVpContent);
      mTlTabs.setTabMode(TabLayout.MODE_FIXED);

      int selectedTC = ResourceUtils.getColor(R.color.du);
      int indicatorTC = ResourceUtils.getColor(R.color.ap);
      int size = ResourceUtils.getDimensionPixelSize(R.dimen.u0);

      ViewUtils.bindTabsFull(mTlTabs, mVpContent, indicatorTC, selectedTC, size, true, null);

      // Notifies the adapter after binding so the tab layout rebuilds its tabs from the adapter's
      // page titles.
      mVpContent.getAdapter().notifyDataSetChanged();

    }
  }
}
