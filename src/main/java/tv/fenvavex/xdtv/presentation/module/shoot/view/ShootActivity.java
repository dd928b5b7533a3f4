/*
 * Hosts a two-page shoot screen: a tab strip tied to a NoScrollViewPager fed by ShootPagerAdapter,
 * with the presenter registered as page-change listener. Static starters pack launch flags, topic
 * or channel ids into intent extras. The adapter is built in onCreate, dropped by a flag in onStop
 * and rebuilt on the next resume, which then restores the saved page and may jump to page 1 from
 * the edit session's default tab or the remembered last page. onPageSelected records the page and
 * recolours the tabs; finish closes the draft and edit session when launched alone or from the
 * main tab.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.library.view.noscrollviewpager.NoScrollViewPager;
import tv.fenvavex.xdtv.presentation.BootUpdateManager;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.model.PermissionsResult;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.shoot.adapter.ShootPagerAdapter;
import tv.fenvavex.xdtv.presentation.module.shoot.filter.ShootActivityPresenter;

public class ShootActivity extends PlainBaseActivity<ShootActivityPresenter> {
    @BindView(R.id.x0)
    TabLayout mTlTab;
    @BindView(R.id.wy)
    NoScrollViewPager mVpContent;
    @BindView(R.id.x1)
    View mVTabSpace;

    ShootPagerAdapter pagerAdapter;
    public boolean fromAlone;
    public boolean fromMainTab;

    private int mPosition = 0;
    private boolean adapterInitialized = false; //标识viewpager是否已设置adapter

    /**
     * Same as startWithFlags with fromMainTab false.
     */
    public static void start(Activity activity, boolean fromAlone) {
        startWithFlags(activity,fromAlone,false);
    }

    public static void startWithFlags(Activity activity, boolean fromAlone, boolean fromMainTab){
        Intent intent = new Intent(activity, ShootActivity.class);
        intent.putExtra("from_alone",fromAlone);
        intent.putExtra("from_main_tab",fromMainTab);
        activity.startActivity(intent);
    }

    public static void startWithTid(Activity activity, boolean fromAlone, boolean fromMainTab, String tId) {
        Intent intent = new Intent(activity, ShootActivity.class);
        intent.putExtra("from_alone", fromAlone);
        intent.putExtra("from_main_tab", fromMainTab);
        intent.putExtra("tid", tId);
        activity.startActivity(intent);
    }

    /**
     * Same as startFromChannel with fromChannelDetail false.
     */
    public static void startWithChannel(Context context, String cid, String channelTitle) {
        startFromChannel(context, cid, channelTitle,false);
    }

    public static void startFromChannel(Context context, String cid, String channelTitle, boolean fromChannelDetail) {
        Intent intent = new Intent(context,ShootActivity.class);
        intent.putExtra("cid",cid);
        intent.putExtra("channel_title",channelTitle);
        intent.putExtra("from_channel_detail",fromChannelDetail);
        context.startActivity(intent);
    }

    public static void startWithTidContext(Context context, String tId) {
        Intent intent = new Intent(context, ShootActivity.class);
        intent.putExtra("tid", tId);
        context.startActivity(intent);
    }

    @Override
    protected void initPresenter() {
        presenter = new ShootActivityPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Runs after initViews, so the pager and tabs already exist.
        BootUpdateManager.retryBootUpdate();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        pagerAdapter.notifyDataSetChanged();
        presenter.prepareRecording();
    }

    @Override
    public void onPermissionsDenied(int requestCode, PermissionsResult permissionsResult) {
        super.onPermissionsDenied(requestCode, permissionsResult);
        // Only a failed necessary permission closes the screen; optional denials leave it open.
        if (!permissionsResult.isNecessaryPermissionSuccess()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // set translucent navigation bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Posted so the padding is cleared after layout; the null check covers views unbound
            // before the post runs.
            mVpContent.post(new Runnable() {
                @Override
                public void run() {
                    if (mVpContent != null) {
                        mVpContent.setPadding(0,0,0,0);
                    }
                }
            });
        }

        // False after each onStop, so a new adapter is built on return; the first resume after
        // onCreate skips this because initViews set the flag.
        if (!adapterInitialized) {
            mVpContent.setAdapter(pagerAdapter = new ShootPagerAdapter(getSupportFragmentManager(), this));
            adapterInitialized = true;
        }

        // Restores the page last recorded by onPageSelected, starting at 0.
        mVpContent.setCurrentItem(mPosition);
        pagerAdapter.notifyDataSetChanged();
        int bottomNavigationBarHeight = DeviceInfo.getNavigationBarSize(this);
        // 兼容底部有虚拟按键的手机，检查到有虚拟按键存在时，需要在页面底部加一个高度占位
        if (DeviceInfo.hasNavigationBar(this) && bottomNavigationBarHeight > 0) {
            mVTabSpace.getLayoutParams().height = bottomNavigationBarHeight;
        } else {
            mVTabSpace.setVisibility(View.GONE);
        }
        selectSecondPageIfNeeded();
    }

    /**
     * An edit-session default tab overrides the remembered page. The switch is posted, so it runs
     * after the setCurrentItem and adapter refresh in onResume.
     */
    private void selectSecondPageIfNeeded() {
        EditSession editSession = EditSession.getInstance();
        boolean selectSecond;
        if (editSession.hasDefaultTab()) {
            selectSecond = editSession.isSecondTabDefault();
        } else {
            selectSecond = UserSession.isLastOpenShoot();
        }
        if (selectSecond) {
            mVpContent.post(new Runnable() {
                @Override
                public void run() {
                    if (mVpContent != null) {
                        mVpContent.setCurrentItem(1);
                    }
                }
            });
        }
    }

    public void setTabVisible(boolean isVisible) {
        mTlTab.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapterInitialized = false;
        // Example: leaving while on page 1 stores true, so the next resume with no default tab
        // posts a switch to page 1.
        UserSession.setLastOpenShoot(mPosition > 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ap;
    }

    @Override
    public void finish() {
        // The draft and edit session are torn down only for the alone or main-tab launches; other
        // launches leave them open.
        if (fromAlone || fromMainTab) {
            DraftManager.getInstance().closeDraft();
            EditSession.getInstance().destroy();
        }
        super.finish();
    }

    private void initViews() {
        DeviceInfo.prepareNavigationBar(this);

        mVpContent.setAdapter(pagerAdapter = new ShootPagerAdapter(getSupportFragmentManager(), this));
        adapterInitialized = true;
        mVpContent.addOnPageChangeListener(presenter);

        mTlTab.setupWithViewPager(mVpContent);
        mTlTab.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are tied to the pager with two colours from resources, passing null for the last
        // argument.
        ViewUtils.bindTabs(mTlTab, mVpContent, ResourceUtils.getColor(R.color.ap), ResourceUtils.getColor(R.color.e2), null);
    }

    /**
     * The video tab uses the bb colour on both the tab strip and the spacer below it; any other
     * page uses e1.
     */
    public void updateTabColors(boolean isVideoTab) {
        if(isVideoTab){
            mTlTab.setBackgroundResource(R.color.bb);
            mVTabSpace.setBackgroundResource(R.color.bb);
        }else {
            mTlTab.setBackgroundResource(R.color.e1);
            mVTabSpace.setBackgroundResource(R.color.e1);
        }
    }

    @Override
    public void onBackPressed() {
        // instantiateItem fetches the fragment of the current page; super.onBackPressed is not
        // called, so leaving is up to that fragment's handler.
        if (mVpContent.getCurrentItem() == 0) {
            ((ShootVideosFragment) mVpContent.getAdapter().instantiateItem(mVpContent, mVpContent.getCurrentItem())).closePage();
        } else if (mVpContent.getCurrentItem() == 1) {
            ((ShootShootFragment) mVpContent.getAdapter().instantiateItem(mVpContent, mVpContent.getCurrentItem())).handleBackPress();
        }
    }

    /**
     * Page 0 counts as the video tab for colouring; the stored position feeds onResume and onStop.
     */
    public void onPageSelected(int position) {
        updateTabColors(position == 0);
        mPosition = position;
    }

    public void setFromMainTab(boolean isFromMainTab){
        this.fromMainTab = isFromMainTab;
    }
}
