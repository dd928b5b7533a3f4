/*
 * Screen for editing a visible script: a header with title and description above two tabs, group
 * editing and videos, held in a ViewPager. The toolbar's back, save and draft buttons all hand
 * their clicks to VisibleScriptPresenter, and back presses go through its exit confirmation.
 * Saving stays disabled until setSaveEnabled(true) is called. showModel fills the header from a
 * loaded model.
 */
package tv.fenvavex.xdtv.presentation.module.subject.visiblescript;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.VisibleScriptDetailModel;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;

public class VisibleScriptActivity extends PlainBaseActivity<VisibleScriptPresenter> {
    @BindView(R.id.a4k)
    AppBarLayout mAb;
    @BindView(R.id.a4s)
    CustomToolbar mToolbar;
    @BindView(R.id.a4r)
    TextView mTvTitle;
    @BindView(R.id.a4l)
    TextView mTvDesc;
    @BindView(R.id.a4q)
    TabLayout mTlTabs;
    @BindView(R.id.v1)
    ViewPager mVpContent;


    /**
     * Opens the screen for the script id vsid, which is passed under the "vsid" extra.
     */
    public static void start(Context context, String vsid) {
        Intent intent = new Intent(context, VisibleScriptActivity.class);
        intent.putExtra("vsid", vsid);
        context.startActivity(intent);
    }

    /**
     * Opens without a vsid, and only when EditSession already holds a visible script model;
     * otherwise nothing happens.
     */
    public static void startIfModelReady(Context context) {
        if (EditSession.getInstance().mVisibleScriptModel != null) {
            context.startActivity(new Intent(context, VisibleScriptActivity.class));
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a caller outside an activity context start the screen.
     */
    public static void startWithFlags(Context context, String vsid, boolean startNewTask) {
        Intent intent = new Intent(context, VisibleScriptActivity.class);
        intent.putExtra("vsid", vsid);
        if (startNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.b1;
    }

    @Override
    protected void initPresenter() {
        presenter = new VisibleScriptPresenter(this);
    }

    VisibleScriptPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbarAndPager();
    }

    private void initToolbarAndPager() {
        mToolbar.setLeftBackImage(R.drawable.pi);
        mToolbar.setRightText(R.string.j9);
        mToolbar.setRightButtonClick(presenter);
        mToolbar.setRightTextColorStateList(ResourceUtils.getColorStateList(R.color.dg));
        mToolbar.setLeftButtonClick(presenter);

        mToolbar.setSaveToDraftLayVisible(true);
        mToolbar.setSaveToDraftClick(presenter);
        mToolbar.setDraftTextColorState(ResourceUtils.getColorStateList(R.color.dg));

        // The save and draft buttons both start disabled.
        setSaveEnabled(false);

        //tab
        mVpContent.setAdapter(pagerAdapter = new VisibleScriptPagerAdapter(getSupportFragmentManager(), this, presenter.getVsId()));
        mTlTabs.setupWithViewPager(mVpContent);
        mTlTabs.setTabMode(TabLayout.MODE_FIXED);
        mVpContent.getAdapter().notifyDataSetChanged();

        // With two pages, a limit of 2 keeps both tab fragments alive while switching between
        // them.
        mVpContent.setOffscreenPageLimit(2);

        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected boolean handleBack(boolean fromNavBack) {
        // Returning true marks the back press as handled, so closing the screen is left to
        // exitWithConfirm.
        presenter.exitWithConfirm();
        return true;
    }

    public void setSaveEnabled(boolean enabled) {
        mToolbar.setSaveToDraftEnable(enabled);
        mToolbar.setRightTextEnable(enabled);
    }

    public void showModel(VisibleScriptDetailModel visibleScriptDetailModel) {
        mTvTitle.setText(visibleScriptDetailModel.getTitle());
        mTvDesc.setText(visibleScriptDetailModel.getDesc());

        // An empty description hides its row rather than leaving a blank gap.
        if (TextUtils.isEmpty(visibleScriptDetailModel.getDesc())) {
            mTvDesc.setVisibility(View.GONE);
        } else {
            mTvDesc.setVisibility(View.VISIBLE);
        }
    }
}
