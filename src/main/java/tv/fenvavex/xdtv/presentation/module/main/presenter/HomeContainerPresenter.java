/*
 * Drives the home container page. It passes page show and hide on to its base class, then posts a
 * VisibleChangeEvent with true or false on the default EventBus. It also reports a user action
 * each time a pager page is selected, while scroll callbacks and clicks do nothing.
 */
package tv.fenvavex.xdtv.presentation.module.main.presenter;

import android.support.v4.view.ViewPager;
import android.view.View;

import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.presentation.module.base.presenter.ViewPagerPresenter;
import tv.fenvavex.xdtv.presentation.module.main.event.VisibleChangeEvent;
import tv.fenvavex.xdtv.presentation.module.main.view.HomeContainerFragment;

public class HomeContainerPresenter extends ViewPagerPresenter<HomeContainerFragment> implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public HomeContainerPresenter(HomeContainerFragment view) {
        super(view);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Posted after the base handling. HomePopularFeedPresenter subscribes to it and calls
        // onResume or onPause.
        org.greenrobot.eventbus.EventBus.getDefault().post(new VisibleChangeEvent(true));
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        org.greenrobot.eventbus.EventBus.getDefault().post(new VisibleChangeEvent(false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs only on selection, not while the user is scrolling.
        trackTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void trackTab(int position) {
        // Position 0 reports the hot tab and position 1 the follow tab. Any other position reports
        // nothing.
        switch (position) {
            case 0:
                trackHotTab();
                break;
            case 1:
                trackFollowTab();
                break;
            default:
                break;
        }
    }


    /**
     * Both tab reports use area 1, action 100201 and type 1. Only the big position and the label
     * differ: 2 here and 1 for the hot tab.
     */
    public void trackFollowTab() {
        UserActionReporter.reportUserAction(ActionBuilder.create()
                .setArea("1")
                .setBigPosition("2")
                .setActionId(100201)
                .setType(1), "首页-关注");
    }

    public void trackHotTab() {
        UserActionReporter.reportUserAction(ActionBuilder.create()
                .setArea("1")
                .setBigPosition("1")
                .setActionId(100201)
                .setType(1), "首页-热门");
    }
}
