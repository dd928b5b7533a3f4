/*
 * Lets the user pick background music from tag pages in a tabbed pager, with a toolbar for back
 * and confirm and a button to add local music, all clicks going to the presenter. The presenter
 * loads data and passes the tags to showTags, which fills the pager. A successful result under
 * request code 1 is marked as local and passed back unchanged to this screen's own caller, and the
 * screen then closes. Pausing the screen tells the presenter to stop.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.library.statisticsviewpager.StatisticsViewPager;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.ToolbarBaseActivity;
import tv.fenvavex.xdtv.presentation.module.preview.adapter.BgmPagerAdapter;
import tv.fenvavex.xdtv.presentation.module.preview.music.MusicChoosePresenter;

public class MusicChooseActivity extends ToolbarBaseActivity<MusicChoosePresenter> {

    @BindView(R.id.nk)
    TabLayout mTabs;
    @BindView(R.id.nl)
    StatisticsViewPager mVp;
    @BindView(R.id.a1w)
    TextView mTvAddLocalMusic;
    BgmPagerAdapter pagerAdapter;

    public static void launchForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MusicChooseActivity.class), requestCode);
        activity.overridePendingTransition(R.anim.u, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    public void initView() {
        DeviceInfo.setFullScreen(this);

        mToolbar.setTitle(R.string.h5);
        mToolbar.setTitleTextColorRes(R.color.e2);
        mToolbar.setTitleTextGravity(Gravity.START);
        mToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.a7));
        mToolbar.setLeftBackImage(R.drawable.m6);
        mToolbar.setRightText(R.string.dl);
        // Confirm starts disabled; the presenter enables it through setRightEnabled.
        mToolbar.setRightTextEnable(false);

        mToolbar.setLeftButtonClick(presenter);
        mToolbar.setRightButtonClick(presenter);

        mTvAddLocalMusic.setOnClickListener(presenter);

        pagerAdapter = new BgmPagerAdapter(getSupportFragmentManager());
        mVp.setAdapter(pagerAdapter);
        // Tabs are set up only after the pager has its adapter, so they can take their titles from
        // it.
        mTabs.setupWithViewPager(mVp);
        mTabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        ViewUtils.bindTabs(mTabs, mVp,
                ResourceUtils.getColor(R.color.ap),
                ResourceUtils.getColor(R.color.e2),
                new ViewUtils.OnTabPageListener() {
                    @Override
                    public void onPageSelected(int position) {
                    }
                });

        presenter.loadData();
    }

    public void showTags(List<Tag> tags) {

        // Keeps every tag page alive; for example, 5 tags give a limit of 5, so swiping never
        // destroys a page. ViewPager raises any limit below 1 to 1, so an empty list is still
        // accepted.
        mVp.setOffscreenPageLimit(tags.size());
        pagerAdapter.setTags(tags);
    }

    public void setRightEnabled(boolean enable) {
        mToolbar.setRightTextEnable(enable);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.v);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter is stopped on pause, not only on stop, so it stops whenever the screen
        // leaves the foreground.
        presenter.onStop();
    }

    @Override
    protected void initPresenter() {
        presenter = new MusicChoosePresenter(this);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ai;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK, and any request code other than 1, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A track picked from local music is passed back to the caller
                    data.putExtra("is_local", true);
                    // The result must be set before finish for it to reach the caller.
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
