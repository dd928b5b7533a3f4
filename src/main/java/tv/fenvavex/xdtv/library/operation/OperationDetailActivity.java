/*
 * Shows an operation detail screen with a toolbar, fixed header texts and a two-tab pager of
 * subject list fragments, and hands clicks and data loading to OperationDetailPresenter. onCreate
 * builds every view before it asks the presenter to load, so loading starts only on a fully built
 * screen. Storage permissions are declared for the base activity. A grant with request code 1025,
 * or a denial that still leaves the necessary permissions granted, continues into the presenter's
 * checkAndShoot flow.
 */
package tv.fenvavex.xdtv.library.operation;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.library.util.permission.PermissionUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.model.PermissionsResult;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;

public class OperationDetailActivity extends PlainBaseActivity<OperationDetailPresenter> {

    @BindView(R.id.oz)
    CustomToolbar mToolBar;
    @BindView(R.id.oy)
    TextView mTitle;
    @BindView(R.id.ow)
    TextView mSubTitle;
    @BindView(R.id.ov)
    TextView mMore;
    @BindView(R.id.ox)
    TabLayout mTabLayout;
    @BindView(R.id.ou)
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound view fields are configured here before presenter.loadData runs, so the
        // presenter never acts on an unconfigured screen.
        initView();
        presenter.loadData();
    }

    private void initView() {

        mToolBar.setLeftBackImage(R.drawable.m2);
        mToolBar.setBackgroundColor(ResourceUtils.getColor(R.color.e2));
        // The presenter handles both the toolbar back button and the "more" text through the same
        // listener object.
        mToolBar.setLeftButtonClick(presenter);

        mTitle.setText("猫计划vlog大赛旅游篇");
        mSubTitle.setText("距离投稿截止： 9   天");
        mMore.setText("查看更多活动详情");
        mMore.setOnClickListener(presenter);

        // The adapter must be set before setupWithViewPager, because the tabs take their count and
        // titles from the adapter's getPageTitle.
        mViewPager.setAdapter(new OperationPagerAdapter(getSupportFragmentManager(), this));
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        ViewUtils.bindTabsWithPager(mTabLayout, mViewPager, null);

        // The adapter has two pages, so a limit of 2 keeps both fragments alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aj;
    }

    @Override
    protected void initPresenter() {
        presenter = new OperationDetailPresenter(this);
    }

    @Override
    protected String[] getPermissions() {
        return PermissionUtils.storagePermissions;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        if (1025 == requestCode) {
            presenter.checkAndShoot();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, PermissionsResult permissionsResult) {
        super.onPermissionsDenied(requestCode, permissionsResult);
        // A denial still proceeds when only optional permissions were refused and
        // isNecessaryPermissionSuccess reports the required ones as granted.
        if (1025 == requestCode && permissionsResult.isNecessaryPermissionSuccess()) {
            presenter.checkAndShoot();
        }
    }
}
