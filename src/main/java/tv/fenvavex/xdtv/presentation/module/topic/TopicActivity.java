/*
 * Shows one topic as a vertical list of a header, its modules and a footer, which TopicPresenter
 * loads for the id passed in the "topic_id" extra. onCreate runs init, which sets up the list and
 * pull-to-refresh and then asks the presenter to load. The presenter calls showTopic with the
 * data, and calls stopRefreshing when the load ends or fails. The items list is shared with the
 * adapter, so showTopic rewrites it in place and notifies. Scrolling feeds an accumulated offset
 * into updateToolbarAlpha, which fades the toolbar title in and slides it up over a fixed range.
 */
package tv.fenvavex.xdtv.presentation.module.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.TopicDetail;
import tv.fenvavex.xdtv.data.net.model.TopicFooter;
import tv.fenvavex.xdtv.data.net.model.TopicHeader;
import tv.fenvavex.xdtv.data.net.model.TopicModule;
import tv.fenvavex.xdtv.library.slidingout.SlidingBaseActivity;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.recyclerview.SpaceItemDecoration;

public class TopicActivity extends SlidingBaseActivity<TopicPresenter> {

    @BindView(R.id.a15) AppBarLayout appBarLayout;

    @BindView(R.id.a17) protected CustomToolbar toolbar;

    @BindView(R.id.tt) protected RecyclerView mRecyclerView;

    @BindView(R.id.tu) protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected MultiTypeAdapter adapter;

    protected Items items;

    /**
     * The topic id travels as the "topic_id" extra that TopicPresenter reads in its constructor; a
     * launch from a push adds FLAG_ACTIVITY_NEW_TASK so the activity opens in a new task.
     */
    public static void start(Context context, String id, boolean isFromPush) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("topic_id", id);
        if (isFromPush) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Needs presenter already assigned by initPresenter, since both the refresh listener and the
     * load use it; the list is set up before loadTopic so showTopic has an adapter to fill.
     */
    public void init() {
        contentView.setBackgroundResource(R.drawable.ni);

        setupRecyclerView();
        setupSwipeRefresh();

        presenter.loadTopic();
    }

    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.ap);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(presenter);
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(
            new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // items is the adapter's backing list; showTopic changes this same instance rather than
        // replacing it, which is why a notifyDataSetChanged is enough to refresh the view.
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPadding(0, 0, 0, 0);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(
            ResourceUtils.getDimensionPixelSize(R.dimen.s9)));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Sum of every vertical delta since the listener was added, which is the list's scroll
            // offset from the top; onScrolled only reports deltas, so the running total has to be
            // kept here.
            int totalScrollY = 0;

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalScrollY += dy;
                updateToolbarAlpha(totalScrollY);
            }
        });
        // The item types must be registered before the adapter binds any TopicHeader, TopicModule
        // or TopicFooter.
        registerProviders();
    }

    private void setupToolbar(String title) {
        toolbar.setLeftBackImage(R.drawable.m2);
        toolbar.setLeftButtonClick(presenter);
        toolbar.setRightImageResource(R.drawable.m2);
        toolbar.setRightViewVisibility(View.INVISIBLE);

        toolbar.setBackgroundColor(ResourceUtils.getColor(R.color.e1));

        toolbar.setTitle(title);
        toolbar.setTitleTextSize(getResources().getDimensionPixelSize(R.dimen.sf));
        toolbar.setTitleTextStyle(Typeface.BOLD);
        // The title starts fully transparent and updateToolbarAlpha fades it in; because showTopic
        // runs this on every load, each refresh makes the title transparent again until the next
        // scroll event.
        toolbar.setTitleTextColor(Color.argb(0, 255, 255, 255));
    }

    public void stopRefreshing() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Called by the presenter on each successful load; the order header, modules, footer is the
     * on-screen order and also the list that positionInType counts against.
     */
    @SuppressWarnings("unchecked") public void showTopic(TopicDetail topicDetail) {
        setupToolbar(topicDetail.header.getTitle());

        items.clear();
        items.add(topicDetail.header);
        items.addAll(topicDetail.moduleList);
        items.add(topicDetail.footer);
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked") protected void registerProviders() {
        adapter.register(TopicHeader.class, new TopicHeaderProvider());
        adapter.register(TopicModule.class, new TopicModuleProvider(presenter));
        adapter.register(TopicFooter.class, new TopicFooterProvider());
    }

    @Override protected int getLayoutId() {
        return R.layout.ay;
    }

    @Override protected void initPresenter() {
        presenter = new TopicPresenter(this);
    }

    /**
     * 根据滚动的距离顶部的距离，计算title以及标题的样式
     *
     * @param scrollHeight 实际滚动的距离
     */
    public void updateToolbarAlpha(int scrollHeight) {
        // Scroll up to the R.dimen.tk offset has no effect, the next coverHeight pixels map
        // linearly onto the effect, and anything beyond is clamped. With an offset of 100 px and a
        // coverHeight of 200 px, a scroll of 200 gives 100, so alpha is 127 and the title is
        // halfway up; a scroll of 400 clamps to 200, giving alpha 255 and translation 0.
        int desirableScrollHeight =
            scrollHeight - getResources().getDimensionPixelOffset(R.dimen.tk);
        int coverHeight = getResources().getDimensionPixelOffset(R.dimen.sw);

        if (desirableScrollHeight > coverHeight) {
            desirableScrollHeight = coverHeight;
        } else if (desirableScrollHeight < 0) {
            desirableScrollHeight = 0;
        }
        toolbar.setTitleTextColor(
            Color.argb(computeAlpha(desirableScrollHeight, coverHeight), 255, 255, 255));

        toolbar.getTitleTextView()
            .setTranslationY(computeTitleTranslationY(desirableScrollHeight, coverHeight));
    }

    private int computeAlpha(int scrollHeight, int coverHeight) {
        return (int) (255.0F * scrollHeight / coverHeight);
    }

    /**
     * Goes from titleMargin at scrollHeight 0 down to 0 at scrollHeight equal to coverHeight, so
     * the title rises into place as it fades in.
     */
    private int computeTitleTranslationY(int scrollHeight, int coverHeight) {
        float titleMargin = getResources().getDimension(R.dimen.tt);
        return (int) (titleMargin - (scrollHeight / (float) coverHeight) * titleMargin);
    }

    @Override protected boolean handleBack(boolean backPress) {
        finish();
        return super.handleBack(backPress);
    }

    @Override public boolean isSlidingEnabled() {
        return true;
    }
}
