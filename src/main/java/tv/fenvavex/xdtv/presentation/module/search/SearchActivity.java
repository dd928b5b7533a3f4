/*
 * Search screen driven by SearchPresenter. Typing in the edit field, load-more on the list, and
 * back and clear clicks all go to the presenter. The presenter calls back into showResults,
 * finishLoadMore, clearText and setClearVisible. A MultiTypeAdapter over one Items list shows
 * SearchSubject, SearchUser or EmptyModel rows, and taps on the first two go to
 * presenter.openSubject or openUser. Two tabs set the presenter's SearchType, and selectedTab
 * makes sure that happens only when the tab really changes. setupViews uses the bound views and
 * the presenter, so onCreate calls it only after super.onCreate.
 */
package tv.fenvavex.xdtv.presentation.module.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.SearchSubject;
import tv.fenvavex.xdtv.data.net.model.SearchUser;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.view.recyclerview.loadmore.RecyclerViewWithFooter;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyCenterProvider;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;

public class SearchActivity extends PlainBaseActivity<SearchPresenter> {


    /**
     * These constants are resolved once, when the class loads, through ResourceUtils rather than
     * through an activity context.
     */
    private static final int colorTabUnselected = ResourceUtils.getColor(R.color.du);
    private static final int colorTabSelected = ResourceUtils.getColor(R.color.ap);
    private static final int tabTextSize = ResourceUtils.getDimensionPixelSize(R.dimen.u0);

    @BindView(R.id.vz)
    View mVBack;

    @BindView(R.id.w3)
    View mVClear;

    @BindView(R.id.w5)
    EditText mEdt;

    @BindView(R.id.wc)
    TabLayout mTb;

    @BindView(R.id.wa)
    RecyclerViewWithFooter mRv;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
    }

    private void setupViews() {
        // The presenter serves as the TextWatcher, so every edit to the field, including
        // clearText, reaches it.
        mEdt.addTextChangedListener(presenter);

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setOnLoadMoreListener(presenter);
        // items and adapter are created here and must exist before showResults is called, because
        // showResults mutates and notifies them.
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        mRv.setAdapter(adapter);

        adapter.register(SearchSubject.class, new SearchSubjectProvider(new ItemBinder<SearchSubject>() {
            @Override
            public void bind(View view, int position, SearchSubject subject) {
                presenter.openSubject(subject);
            }
        }));

        adapter.register(SearchUser.class, new SearchUserProvider(new ItemBinder<SearchUser>() {
            @Override
            public void bind(View view, int position, SearchUser user) {
                presenter.openUser(user);
            }
        }));

        // EmptyModel is the single placeholder row that showResults inserts when a search comes
        // back empty.
        adapter.register(EmptyModel.class, new EmptyCenterProvider());

        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the soft keyboard as soon as the user starts dragging the list, so it does
                // not cover the results.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    DeviceInfo.hideSoftInput(recyclerView);
                }
            }
        });

        mTb.setTabMode(TabLayout.MODE_FIXED);
        mTb.addTab(mTb.newTab().setText(R.string.o2));
        mTb.addTab(mTb.newTab().setText(R.string.of));
        mTb.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom title view is created the first time a tab is selected. Until then
                // onTabUnselected finds a null view and leaves that tab alone.
                TextView tabTitleView = (TextView) tab.getCustomView();
                if (tabTitleView == null) {
                    tabTitleView = new TextView(mTb.getContext());
                    tabTitleView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    );
                    tabTitleView.setGravity(Gravity.CENTER);
                    tabTitleView.setText(tab.getText());
                    tabTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                    tab.setCustomView(tabTitleView);
                }

                tabTitleView.setTextColor(colorTabSelected);
                tabTitleView.setTypeface(tabTitleView.getTypeface(), Typeface.BOLD);
                // Tab 0 maps to subjectAndChannel and any other tab to user. Comparing against
                // selectedTab avoids resetting the search type when the current tab is selected
                // again.
                if (tab.getPosition() != selectedTab) {
                    selectedTab = tab.getPosition();
                    presenter.setSearchType(selectedTab == 0 ? SearchType.subjectAndChannel : SearchType.user);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTitleView = (TextView) tab.getCustomView();
                if (tabTitleView != null) {
                    tabTitleView.setTextColor(colorTabUnselected);
                    // Passing a null typeface with NORMAL restores the default font, which undoes
                    // the bold set when the tab was selected.
                    tabTitleView.setTypeface(null, Typeface.NORMAL);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The footer stays hidden until results exist to page through.
        mRv.hideFooter();

        mVBack.setOnClickListener(presenter);
        mVClear.setOnClickListener(presenter);

        // selectedTab starts at 0, so selecting tab 1 here passes the change check and calls
        // setSearchType(SearchType.user). The screen therefore opens on the second tab. The
        // selection is deferred through ThreadUtils.post instead of being made inline.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                mTb.getTabAt(1).select();
            }
        });
    }

    public void finishLoadMore() {
        mRv.loadMoreComplete();
    }

    /**
     * A refresh clears the list first. An empty page hides the footer to stop further load-more.
     * If the list is still empty after that, one EmptyModel row is added. For example, a refresh
     * returning [] leaves [EmptyModel]. A later page returning [] with 20 rows shown keeps those
     * 20 rows and just hides the footer.
     */
    public void showResults(List<Object> results, boolean isRefresh){
        if (isRefresh) {
            items.clear();
            // Notifies right after clearing so the old rows are dropped even if nothing is added
            // below.
            adapter.notifyDataSetChanged();
        }
        if (CollectionUtils.isEmpty(results)) {
            if (CollectionUtils.isEmpty(items)) {
                results = new ArrayList<>();
                results.add(new EmptyModel());
            }
            mRv.hideFooter();
        }

        items.addAll(results);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ao;
    }

    @Override
    protected void initPresenter() {
        presenter = new SearchPresenter(this);
    }

    private Items items;
    private MultiTypeAdapter adapter;
    /**
     * Starts at 0 to match the first tab, which the tab listener treats as the current one until
     * another is chosen.
     */
    private int selectedTab = 0;


    public void clearText() {
        // Setting empty text also fires the presenter's TextWatcher, so the presenter sees the
        // cleared query.
        mEdt.setText("");
    }

    public void setClearVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the clear button's space, so the layout does not shift
        // when it appears.
        mVClear.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
