/*
 * Runs the main screen: a NoScrollViewPager fed by MainPagerAdapter, a row of tab icons and a
 * separate shoot button. setupContent must run first, since it fills the tab icon list. After
 * that, selectTab, onClick and resetContent all go through updateTabs, which swaps icons, moves
 * the pager and writes MainTab.currentTab. onClick reads that shared state to pick the EventBus
 * refresh event when the current tab is tapped again. Permission results for code 1025 open the
 * shoot flow through the presenter, and an idle handler asks once per process for phone-state
 * permission after a resume.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.model.TextHolder;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.slidingout.SlidingBaseActivity;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.AppLaunchReporter;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.FragmentUtils;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.MainTab;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.util.permission.PermissionUtils;
import tv.fenvavex.xdtv.library.view.noscrollviewpager.NoScrollViewPager;
import tv.fenvavex.xdtv.presentation.BootUpdateManager;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.model.PermissionsResult;
import tv.fenvavex.xdtv.presentation.module.channel.list.ChannelContainerFragment;
import tv.fenvavex.xdtv.presentation.module.lifecycle.ActivityTracker;
import tv.fenvavex.xdtv.presentation.module.main.TabIndicators;
import tv.fenvavex.xdtv.presentation.module.main.adapter.MainPagerAdapter;
import tv.fenvavex.xdtv.presentation.module.main.model.TabType;
import tv.fenvavex.xdtv.presentation.module.main.presenter.MainActivityPresenter;
import tv.fenvavex.xdtv.presentation.module.message.main.MessageFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserPageFragment;

public class MainActivity extends SlidingBaseActivity<MainActivityPresenter> {

    /**
     * Page classes in tab order; here only their count is used, to set the pager's offscreen limit
     * in setupContent.
     */
    public static final Class[] fragmentClasses = {
       HomeContainerFragment.class,
       ChannelContainerFragment.class,
       MessageFragment.class,
       UserPageFragment.class,
    };
    /**
     * Cached copy of TabType.values(), so the array is not cloned on every updateTabs call. Its
     * order must line up index for index with tabImageViews and the two icon arrays.
     */
    private static final TabType[] tabTypes = TabType.values();

    /**
     * Unselected icons, indexed the same way as tabImageViews.
     */
    private static final int[] tabNormalIcons = {
            R.drawable.j6, R.drawable.iv, R.drawable.jg, R.drawable.je
    };
    /**
     * Selected counterparts of tabNormalIcons at the same indices.
     */
    private static final int[] tabSelectedIcons = {
            R.drawable.j5, R.drawable.iu, R.drawable.jf, R.drawable.jd
    };

    @BindView(R.id.n8)
    ImageView mIvTabHome;
    @BindView(R.id.n6)
    ImageView mIvTabChannel;
    @BindView(R.id.nd)
    ImageView mIvTabUserPage;
    @BindView(R.id.n_)
    ImageView mIvTabMessage;
    @BindView(R.id.n5)
    TextView redMessageTv;
    @BindView(R.id.nc)
    ImageView mIvTabShoot;
    private MainPagerAdapter pagerAdapter;

    /**
     * Last tab chosen. onClick compares against it to tell a switch to another tab from a re-tap
     * of the current one.
     */
    private TabType currentTab = TabType.Home;

    @Override
    protected void initPresenter() {
        presenter = new MainActivityPresenter(this);
    }

    @BindView(R.id.n4)
    NoScrollViewPager mVpContent;
    /**
     * Filled by collectTabImages in the order home, channel, message, user page; setTabSelected
     * indexes it directly with the loop index from updateTabs.
     */
    private List<ImageView> tabImageViews = new ArrayList<>(4);
    private Handler mHandler = new Handler();
    /**
     * Time of the last back press that showed the exit toast. Zero means none yet, so the first
     * press always falls outside the two-second window.
     */
    private long mExitTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * The TabType rides as a Serializable extra under "tab_type". NEW_TASK lets a non-activity
     * context launch this, and CLEAR_TOP removes activities stacked above an existing
     * MainActivity.
     */
    public static void startWithTab(Context context, TabType tabType) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab_type", tabType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-activity context; callers
     * holding an activity context pass false and get the plain start.
     */
    public static void startNewTask(Context context, boolean inNewTask) {
        if (inNewTask) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            start(context);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to an already running instance, for example from startWithTab, are
        // handed to the presenter rather than handled here.
        presenter.handleNewIntent(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ah;
    }

    /**
     * Builds the pager and the initial tab state, and must run before any tab switch because
     * setTabSelected relies on the list filled here. When draftDisable is false and DraftManager
     * reports at least one unpublished draft, the screen jumps to the user page tab.
     */
    public void setupContent(boolean draftDisable) {
        DeviceInfo.getRealScreenHeight(this);
        // collectTabImages appends to tabImageViews, so the four-entry layout that setTabSelected
        // indexes holds only for a single call of setupContent.
        collectTabImages();

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        mVpContent.setAdapter(pagerAdapter);
        // With four page classes the limit is 3. Every page therefore stays attached, and
        // switching tabs never recreates a fragment.
        mVpContent.setOffscreenPageLimit(fragmentClasses.length - 1);

        // A MainTab.position of 2 starts on the channel tab instead of the default Home.
        if (MainTab.position == 2) currentTab = TabType.Channel;
        updateTabs(currentTab);

        // Badge views are registered with TabIndicators under string keys; onDestroy releases them
        // through TabIndicators.destroy().
        TabIndicators.register("TAB_MESSAGE", redMessageTv);
        TabIndicators.register("TAB_USER_PAGE", mIvTabUserPage);

        // The draft list is fetched twice. Both a null list and an empty list leave the current
        // tab unchanged.
        if (!draftDisable && null != DraftManager.getInstance().getUnpublishedDrafts() && DraftManager.getInstance().getUnpublishedDrafts().size() > 0) {
            DebugLog.debug(TAG, "has undone draft");
            selectTab(TabType.UserPage);
        }
    }


    private void collectTabImages() {
        tabImageViews.add(mIvTabHome);
        tabImageViews.add(mIvTabChannel);
        tabImageViews.add(mIvTabMessage);
        tabImageViews.add(mIvTabUserPage);
    }

    /**
     * Switches tabs from code without the click report that onClick sends.
     */
    public void selectTab(TabType tabType) {
        currentTab = tabType;
        updateTabs(currentTab);
    }

    /**
     * Walks every TabType, selecting the icon at the matching index and resetting all the others.
     * The pager page comes from TabType.getPosition, not from the loop index, so icon order and
     * page order are mapped separately. The chosen page is shown without animation and mirrored
     * into MainTab.currentTab for onClick's re-tap handling.
     */
    public void updateTabs(TabType selectedTab) {
        for (int i = 0; i < tabTypes.length; i++) {
            if (selectedTab == tabTypes[i]) {
                setTabSelected(i, true);

                int mapPosition = TabType.getPosition(selectedTab);
                mVpContent.setCurrentItem(mapPosition, false);
                MainTab.currentTab = MainTab.tabFromIndex(mapPosition);
            } else {
                setTabSelected(i, false);
            }
        }
    }

    private void setTabSelected(int index, boolean selected) {
        // An empty list means setupContent has not filled it yet. In that case every tracked
        // activity is finished instead of indexing into the list.
        if (CollectionUtils.isEmpty(tabImageViews)) {
            ActivityTracker.finishAll();
            return;
        }

        // In debug mode, each icon change logs its index and a stack trace of the caller.
        if (UserSession.isDebugMode()) {
            LogWrapper.debug(TAG + "_lhw_debug", "index = " + index + " selected = " + selected);
            LogWrapper.debug(TAG + "_lhw_debug", Log.getStackTraceString(new Throwable()));
        }

        ImageView imageView = tabImageViews.get(index);
        imageView.setImageResource(selected ? tabSelectedIcons[index] : tabNormalIcons[index]);
    }

    /**
     * Handles the four tab views; TabType.getTabType maps each view id to its tab. A tap on a
     * different tab switches to it and reports the tap. A tap on the tab already current instead
     * posts a TextHolder on the default EventBus, carrying the MainTab tag chosen by
     * MainTab.currentTab, and leaves it to subscribers to react.
     */
    @OnClick({R.id.n9, R.id.n7, R.id.na, R.id.ne})
    public void onClick(View view) {
        if (currentTab != TabType.getTabType(view.getId())) {
            currentTab = TabType.getTabType(view.getId());
            updateTabs(currentTab);
            reportTabClick(view.getId());
        } else {
            switch (MainTab.currentTab) {
                case HOME:
                    EventBus.getDefault().post(new TextHolder(MainTab.sourceTag));
                    break;
                case DISCOVER:
                    EventBus.getDefault().post(new TextHolder(MainTab.channelSourceTag));
                    break;
                case MESSAGE:
                    EventBus.getDefault().post(new TextHolder(MainTab.refTag));
                    break;
                case USERPAGE:
                    EventBus.getDefault().post(new TextHolder(MainTab.refTag));
                    break;
            }
        }
    }


    /**
     * Returns false so the event is not consumed and the click listener on the same view still
     * fires. Only down, up and cancel swap the icon.
     */
    @OnTouch(R.id.nb)
    public boolean onShootContainerTouched(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIvTabShoot.setImageResource(R.drawable.k1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIvTabShoot.setImageResource(R.drawable.k2);
                break;
        }
        return false;
    }

    /**
     * Reports the tap, then requests location and media permissions under code 1025. The shoot
     * flow itself starts only from the permission callbacks below.
     */
    @OnClick(R.id.nb)
    public void onShootContainerClicked(View view) {
        reportShootClick();
        requestPermissions(1025, PermissionUtils.locationAndMediaPermissions);

    }

    /**
     * Sends one report with action 100201 per tab, told apart by big position 1, 2, 4 and 5;
     * position 3 belongs to the shoot button in reportShootClick. An unknown id sends nothing.
     */
    private void reportTabClick(int id) {
        switch (id) {
            case R.id.n9:
                UserActionReporter.reportUserAction(ActionBuilder.create()
                        .setArea("4")
                        .setBigPosition("1")
                        .setActionId(100201)
                        .setType(1), "底Tab-首页-点击事件");
                break;
            case R.id.n7:
                UserActionReporter.reportUserAction(ActionBuilder.create()
                        .setArea("4")
                        .setBigPosition("2")
                        .setActionId(100201)
                        .setType(1), "底Tab-发现-点击事件");

                break;
            case R.id.na:
                UserActionReporter.reportUserAction(ActionBuilder.create()
                        .setArea("4")
                        .setBigPosition("4")
                        .setActionId(100201)
                        .setType(1), "底Tab-消息-点击事件");
                break;
            case R.id.ne:
                UserActionReporter.reportUserAction(ActionBuilder.create()
                        .setArea("4")
                        .setBigPosition("5")
                        .setActionId(100201)
                        .setType(1), "底Tab-我的-点击事件");
                break;
        }
    }

    private void reportShootClick() {
        UserActionReporter.reportUserAction(ActionBuilder.create()
                .setArea("4")
                .setBigPosition("3")
                .setActionId(100201)
                .setType(1), "底Tab-发布器入口-点击事件");
    }

    @Override
    public boolean isPermissionRequired() {
        // A logged-in user always needs the permissions; otherwise the base class decides.
        return UserSession.isLoggedIn() || super.isPermissionRequired();
    }

    @Override
    protected String[] getPermissions() {
        // Replaces the base class's permission list with the storage set.
        return PermissionUtils.storagePermissions;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        // Only the shoot request, code 1025, has a follow-up here. The phone-state request, code
        // 1000, from PermissionIdleHandler has no branch here.
        if (1025 == requestCode) {
            presenter.openShootWithPromo();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, PermissionsResult permissionsResult) {
        super.onPermissionsDenied(requestCode, permissionsResult);
        // A partial denial still opens the shoot flow when the necessary subset was granted. The
        // flow therefore starts whether all permissions or just the necessary ones succeed.
        if (1025 == requestCode && permissionsResult.isNecessaryPermissionSuccess()) {
            presenter.openShootWithPromo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 1, RESULT_OK rebuilds the pages. Any other result, including
        // RESULT_CANCELED from backing out, closes this activity through finishCancel.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                resetContent();
            } else {
                ActivityNavigator.finishCancel(this, null);
            }
        }
    }

    /**
     * Clears the adapter's pages, then, in a later message on the ThreadUtils handler, reattaches
     * the adapter and returns to Home. A null adapter means setupContent never ran, so only the
     * boot update retry happens.
     */
    private void resetContent() {
        if (pagerAdapter != null) {
            pagerAdapter.reset();
            ThreadUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mVpContent.setAdapter(pagerAdapter);
                    selectTab(TabType.Home);
                }
            });
        }

        BootUpdateManager.retryBootUpdate();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key triggers exit; repeated events fall through to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Exits on a double press within 2000 ms. Example: with mExitTime at 0, a press at 10000 ms
     * gives 10000 > 2000, so the toast shows and mExitTime becomes 10000. A press at 11500 ms
     * gives 1500, which is not above 2000, so the app exits. A press exactly 2000 ms later also
     * exits.
     */
    private void exit() {
        if (System.currentTimeMillis() - mExitTime > 2000L) {
            ToastUtils.showWithDuration(R.string.j8, 400L);
            mExitTime = System.currentTimeMillis();
        } else {
            FragmentUtils.exitApp(this);
            // After the exit call, pending logs are flushed with a 500 ms bound and app activity
            // is reported.
            LogWrapper.syncFlush(500L);
            AppLaunchReporter.reportAppActive();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the TabIndicators.register calls in setupContent. The handler purge drops
        // anything still queued on mHandler.
        TabIndicators.destroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.error(TAG, "onConfigurationChanged");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The static flag limits the phone-state request to once per process. It is set only when
        // the idle handler actually runs with a live activity.
        if (!PermissionIdleHandler.permissionRequested)
            Looper.myQueue().addIdleHandler(new PermissionIdleHandler(this));
    }

    /**
     * Defers the READ_PHONE_STATE request, code 1000, until the main looper has no pending
     * messages. Holding the activity weakly keeps a queued handler from pinning a destroyed
     * activity. If the activity was collected, the flag stays false and the next onResume queues
     * another handler.
     */
    private static class PermissionIdleHandler implements MessageQueue.IdleHandler {

        private static boolean permissionRequested = false;

        private WeakReference<MainActivity> activityRef;

        private PermissionIdleHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean queueIdle() {

            MainActivity activity = activityRef.get();
            if (activity != null) {
                permissionRequested = true;
                activity.requestPermissions(1000, new String[]{Manifest.permission.READ_PHONE_STATE});
            }

            // Returning false removes this handler from the queue after one run.
            return false;
        }
    }
}
