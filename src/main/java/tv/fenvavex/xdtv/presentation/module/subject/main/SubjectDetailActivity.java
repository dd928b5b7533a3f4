/*
 * Builds the subject detail screen: a header with the topic title and description, a three-page
 * tab pager, and buttons that either start a template or start shooting. The static start helpers
 * put the subject id, the tab index and the header text into the Intent, and the presenter reads
 * them when it is constructed. onCreate sets up the views and pager, then asks the presenter to
 * load the topic, which comes back through showTopic. The create buttons request permissions under
 * code 1025, and a grant, or a partial grant that covers the necessary permissions, hands off to
 * the presenter's update prompt and then the shooting screen.
 */
package tv.fenvavex.xdtv.presentation.module.subject.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.library.course.XTabLayout;
import tv.fenvavex.xdtv.library.model.ScreenOffset;
import tv.fenvavex.xdtv.library.slidingout.SlidingBaseActivity;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.library.util.permission.PermissionUtils;
import tv.fenvavex.xdtv.presentation.module.base.model.PermissionsResult;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.VisibleScriptActivity;

public class SubjectDetailActivity extends SlidingBaseActivity<SubjectDetailPresenter>
        implements View.OnClickListener {

    @BindView(R.id.uz)
    AppBarLayout mAb;

    @BindView(R.id.v7)
    Toolbar mToolBar;

    @BindView(R.id.v6)
    TextView mTvTitle;

    @BindView(R.id.v4)
    TextView mTvSubtitle;

    @BindView(R.id.v5)
    XTabLayout mTlTabs;

    @BindView(R.id.v1)
    ViewPager mVpContent;

    @BindView(R.id.v8)
    TextView mUseTemp;

    @BindView(R.id.v3)
    TextView createWithTemp;

    @BindView(R.id.v2)
    TextView createTv;

    /**
     * Null until the presenter delivers a loaded topic, so onClick checks it before opening the
     * template screen.
     */
    private Topic topic;
    /**
     * Creation time in milliseconds. It is handed to the pager adapter and to every ScreenOffset
     * event, so pages can match events to this screen instance.
     */
    private long startTime;

    /**
     * Carries title and desc so the header shows text before the topic loads. No tab index is set,
     * so the presenter keeps its default of 0. The flag is stored under from_channel_detail.
     */
    public static void start(Context context, String id, String title, String desc,
                             boolean fromChannelDetail) {
        Intent starter = new Intent(context, SubjectDetailActivity.class);
        starter.putExtra(SubjectDetailPresenter.TAG_SUBJECT_ID, id);
        starter.putExtra("from_channel_detail", fromChannelDetail);
        starter.putExtra("title", title);
        starter.putExtra("desc", desc);
        context.startActivity(starter);
    }

    public static void startById(Context context, String subjectId) {
        startAtTab(context, subjectId, 0);
    }

    public static void startAtTab(Context context, String subjectId, int pageType) {
        Intent starter = new Intent(context, SubjectDetailActivity.class);
        starter.putExtra(SubjectDetailPresenter.TAG_SUBJECT_ID, subjectId);
        starter.putExtra(SubjectDetailPresenter.TAG_SUBJECT_TAB_ID, pageType);
        context.startActivity(starter);
    }

    /**
     * With newTask true it adds FLAG_ACTIVITY_NEW_TASK, which Android requires when context is not
     * an Activity. Otherwise it behaves like startById and opens tab 0.
     */
    public static void startNewTask(Context context, String subjectId, boolean newTask) {
        if (newTask) {
            Intent starter = new Intent(context, SubjectDetailActivity.class);
            starter.putExtra(SubjectDetailPresenter.TAG_SUBJECT_ID, subjectId);
            starter.putExtra(SubjectDetailPresenter.TAG_SUBJECT_TAB_ID, 0);
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(starter);
        } else {
            startAtTab(context, subjectId, 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.av;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The next calls use both the bound views and presenter, so both must be ready once
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        initViews();
        presenter.loadTopic();
    }

    @Override
    protected void initPresenter() {
        presenter = new SubjectDetailPresenter(this);
    }

    private void initViews() {
        Intent intent = getIntent();
        mToolBar.setNavigationIcon(R.drawable.m2);
        mToolBar.setNavigationOnClickListener(v -> finish());
        // These extras are set only by start(). After startById or startAtTab they are absent, so
        // the title and subtitle stay blank until showTopic fills them.
        mTvTitle.setText(intent.getStringExtra("title"));
        mTvSubtitle.setText(intent.getStringExtra("desc"));
        mUseTemp.setOnClickListener(this);
        createWithTemp.setOnClickListener(this);
        createTv.setOnClickListener(this);

        mVpContent.setAdapter(new SubjectDetailPagerAdapter(getSupportFragmentManager(),
                this, presenter.getSubjectId(), startTime));
        mTlTabs.setupWithViewPager(mVpContent);
        mTlTabs.setTabMode(TabLayout.MODE_FIXED);
        mVpContent.getAdapter().notifyDataSetChanged();
        // A limit of 3 covers all three pages from any position, so no page is torn down while
        // swiping between tabs.
        mVpContent.setOffscreenPageLimit(3);
    }

    public void showTopic(Topic topic) {
        this.topic = topic;
        // Once laid out, tell the pages where the content starts
        ViewUtils.runOnceAfterLayout(mVpContent,
                () -> EventBus.getDefault().post(new ScreenOffset(mVpContent.getTop(), startTime)));

        mTvTitle.setText(topic.getTitle());
        // A null or empty description hides the subtitle; otherwise the loaded text replaces the
        // one from the intent.
        if (TextUtils.isEmpty(topic.getDesc())){
            mTvSubtitle.setVisibility(View.GONE);
        } else {
            mTvSubtitle.setText(topic.getDesc());
        }
        // Jumps without animation to the tab index read from the intent. For example,
        // startAtTab(context, id, 2) lands on the third page.
        mVpContent.setCurrentItem(presenter.getTabIndex(), false);
        // A non-empty vsId means the topic has a template, which switches the visible buttons.
        updateActionButtons(!TextUtils.isEmpty(topic.getVsId()));
    }

    @Override
    public boolean isSlidingEnabled() {
        //开启侧滑关闭
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both create buttons follow one path: they request location and media permissions under
        // code 1025, and the permission callbacks below continue to shooting.
        switch (v.getId()) {
            case R.id.v2:
            case R.id.v3:

                String[] permissions = PermissionUtils.locationAndMediaPermissions;

                requestPermissions(1025, permissions);

                break;
            case R.id.v8://使用模板
                if (topic != null && topic.getVsId() != null) {
                    VisibleScriptActivity.start(this, topic.getVsId());
                }
                break;
        }
    }

    /**
     * True shows the two template buttons and hides the plain create button; false does the
     * reverse. Either way, only one set of choices is visible.
     */
    public void updateActionButtons(boolean hasVsId) {
        createTv.setVisibility(hasVsId ? View.GONE : View.VISIBLE);
        mUseTemp.setVisibility(hasVsId ? View.VISIBLE : View.GONE);
        createWithTemp.setVisibility(hasVsId ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String[] getPermissions() {
        return PermissionUtils.storagePermissions;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        if (1025 == requestCode) {
            presenter.showPopupThenShoot(true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, PermissionsResult permissionsResult) {
        super.onPermissionsDenied(requestCode, permissionsResult);
        // Shooting still goes ahead after a partial refusal, as long as every permission marked
        // necessary was granted.
        if (1025 == requestCode
                && permissionsResult.isNecessaryPermissionSuccess()) {
            presenter.showPopupThenShoot(true);
        }
    }
}
