/*
 * Shows the card list for one course category, with an optional strip of sub-category tabs above
 * it. onCreate resolves the category. initRecyclerView then builds one tab per sub-category, marks
 * the one matching category.getSelectedPosistion() as selected, and only after that attaches the
 * tab listener. Picking a different tab stores the new sub-category in the shared category object,
 * restyles the tabs and rebuilds the presenter, item list and adapter binding from scratch. The
 * listener is removed again in onDestroyView.
 */
package tv.fenvavex.xdtv.library.course;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.course.model.CourseCategory;
import tv.fenvavex.xdtv.library.course.model.CourseItem;
import tv.fenvavex.xdtv.library.course.model.CourseSubCategory;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.Logger2;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.card.CardListFragment;
import tv.fenvavex.xdtv.presentation.module.card.CommentDialogFragment;

public class CourseListFragment extends CardListFragment<CourseListPresenter> {

    private static final String TAG = CourseListFragment.class.getSimpleName();
    private AppBarLayout mAppBarLayout;
    private XTabLayout tabLayout;
    private CourseCategory category;

    /**
     * Kept in a field so onDestroyView can remove the exact same listener instance.
     */
    private XTabLayout.OnTabSelectedListener tabSelectedListener;
    /**
     * The tab most recently styled as selected; onTabSelected compares against it to skip
     * duplicate work.
     */
    private XTabLayout.Tab selectedTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set. A missing category throws only when isDebugMode() is true;
        // otherwise an empty CourseCategory is used, so category is never null after this.
        CourseCategory parcelable = getArguments().getParcelable("category");
        if (parcelable == null) {
            if (UserSession.isDebugMode()) {
                throw new NullPointerException("CourseCategory can not be null");
            }
            category = new CourseCategory();
        } else {
            category = parcelable;
        }
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Clears any padding the base list applied, so cards reach the edges.
        mRecyclerView.setPadding(0, 0, 0, 0);

        // Reads category, so it relies on onCreate having set it first.
        initSubTabLayout();
    }


    private void initSubTabLayout() {
        Logger2.info("course", "initSubTabLayout: " + (category != null ? category.categoryName : "null"));
        mAppBarLayout = rootView.findViewById(R.id.az);
        // Forces the app bar open each time the tabs are rebuilt.
        mAppBarLayout.setExpanded(true);
        tabLayout = rootView.findViewById(R.id.z_);
        List<CourseSubCategory> subCategoryList = category.subCategory;
        // With no sub-categories the strip is hidden, but updateTabStates and the listener still
        // run against an empty tab layout.
        if (!CollectionUtils.isEmpty(subCategoryList)) {
            tabLayout.setVisibility(View.VISIBLE);
            // The loop variable shadows the category field, so inside this loop category means the
            // CourseSubCategory being added.
            for (CourseSubCategory category : subCategoryList) {
                XTabLayout.Tab tab = tabLayout.newTab();
                tab.setCustomView(R.layout.fc);
                if (tab.getCustomView() != null) {
                    TextView title = tab.getCustomView().findViewById(R.id.a03);
                    title.setText(category.getCategoryName());
                }
                // The tag carries the sub-category object; onTabSelected casts it back to
                // CourseSubCategory.
                tab.setTag(category);
                tabLayout.addTab(tab);
            }

        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // Runs before initTabListener, so the select() call inside setTabSelected during setup
        // sends no report and triggers no reload.
        updateTabStates();
        initTabListener();
    }

    private void initTabListener() {
        tabSelectedListener = new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                Logger2.info("subtab", "onTabSelected: " + tab.getText());
                // The report is sent before the duplicate check, so re-selecting the current tab
                // is still reported.
                UserActionReporter.reportUserAction(ActionBuilder
                        .create()
                        .setArea("3")
                        .setBigPosition(String.valueOf(tab.getPosition()))
                        .setActionId(100201)
                        .setType(1), "教程列表页");
                // setTabSelected assigns selectedTab before calling tab.select(). If select()
                // dispatches onTabSelected again for the same tab, this check stops a second
                // reload.
                if (selectedTab == tab) {
                    return;
                }
                if (category != null) {
                    // updateTabStates compares each index with category.getSelectedPosistion(), so
                    // the choice must be stored in the category before restyling.
                    category.setSelectedSubCategory((CourseSubCategory) tab.getTag());
                }
                updateTabStates();
                reloadCourses();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                Logger2.info("subtab", "onTabUnselected: " + tab.getText());
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * At most one index can match the selected position. If none matches, every tab is styled
     * unselected and selectedTab keeps its old value.
     */
    private void updateTabStates() {
        int total = tabLayout.getTabCount();
        for (int i = 0; i < total; i++) {
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            if (category.getSelectedPosistion() == i) {
                setTabSelected(tab);
            } else {
                setTabUnselected(tab);
            }
        }
    }

    private void setTabUnselected(XTabLayout.Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            TextView title = tab.getCustomView().findViewById(R.id.a03);
            title.setTextColor(Color.parseColor("#8a8a8a"));
            title.setBackgroundResource(R.drawable.fd);
            title.setTypeface(null, Typeface.NORMAL);
            // Drops the tab view's own background, so only the title drawable marks the state.
            tab.getTabView().setBackground(null);
        }
    }

    private void setTabSelected(XTabLayout.Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            // selectedTab changes only for tabs that have a custom view.
            selectedTab = tab;
            tab.select();
            TextView title = tab.getCustomView().findViewById(R.id.a03);
            title.setTextColor(Color.WHITE);
            title.setBackgroundResource(R.drawable.fc);
            tab.getTabView().setBackground(null);
            // Bold is applied on top of the current typeface, whereas unselected tabs reset to the
            // default typeface with normal style.
            title.setTypeface(title.getTypeface(), Typeface.BOLD);
        }
    }

    @Override
    protected void initData() {
        presenter = new CourseListPresenter(this);
    }

    /**
     * Rebuilds the list from scratch. The old presenter is destroyed, a new empty item list and
     * presenter are wired to the recycler view and adapter, and the list scrolls to the top.
     * setCategory is called last, once everything is bound to the new presenter.
     */
    private void reloadCourses() {
        presenter.onDestroy();
        // A fresh Items list keeps courses from the previous sub-category out of the new list.
        items = new me.drakeet.multitype.Items();
        presenter = new CourseListPresenter(this);
        presenter.bindRecyclerView(mRecyclerView);

        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
        adapter.setItems(items);
        adapter.a(presenter, mRecyclerView);
        adapter.notifyDataSetChanged();
        presenter.setCategory(category);
    }

    @Override
    protected void registerProviders() {
        super.registerProviders();
        CourseViewBinder courseViewBinder = new CourseViewBinder();
        if (category != null) {
            // Tag icons on course cards are enabled only when the category reports itself as the
            // hot tab.
            courseViewBinder.setTagIconEnabled(category.isHotTab());
        }
        courseViewBinder.setListener(new CourseViewBinder.CourseClickListener() {
            @Override
            public void onLikeClick(CourseItem item, int position) {
                // A like click here only plays the heart animation; the item and position are not
                // used.
                playHeartAnimation();
            }

            @Override
            public void onCommentClick(CourseItem item, int position) {
                // Opens the comment dialog for the course's vid, hosted in the child fragment
                // manager.
                CommentDialogFragment.newInstance(String.valueOf(item.vid))
                        .show(getChildFragmentManager(), CommentDialogFragment.class.getSimpleName());
            }
        });
        adapter.register(CourseItem.class, courseViewBinder);
    }

    @Override
    public boolean isRefreshEnabled() {
        // Returns false, so pull-to-refresh is off; lists change only through tab selection.
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fb;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.info("course", "onDestroyView: " + (category != null ? category.categoryName : "null"));
        // The layout may be null if the view was never built, in which case there is nothing to
        // unregister.
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
    }
}
