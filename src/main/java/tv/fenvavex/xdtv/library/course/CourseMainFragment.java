/*
 * Builds the course home page: a top bar with a back button, and tabs linked to a ViewPager. The
 * pages come from CourseCategoryManager's singleton page providers. Tab selection sends a report
 * and toggles bold text, the back button reports and then finishes the activity, and page changes
 * go to the presenter. updateCategories swaps in pages built for new categories, and onDestroyView
 * clears the manager's shared state and unregisters the tab listener.
 */
package tv.fenvavex.xdtv.library.course;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.course.model.CourseCategory;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.DebouncedClickListener;
import tv.fenvavex.xdtv.library.util.Logger2;
import tv.fenvavex.xdtv.library.view.TopNavBar;
import tv.fenvavex.xdtv.mvp.CoursePagerAdapter;
import tv.fenvavex.xdtv.mvp.PageProvider;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewPagerFragment;

public class CourseMainFragment extends BaseViewPagerFragment<CourseMainPresenter> {

    private TopNavBar topNavBar;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private CoursePagerAdapter pagerAdapter;
    private XTabLayout.OnTabSelectedListener tabSelectedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout id that getLayoutResId returns.
        View view = inflater.inflate(R.layout.bs, container, false);
        topNavBar = view.findViewById(R.id.a0o);
        tabLayout = view.findViewById(R.id.cw);
        viewPager = view.findViewById(R.id.et);
        // The adapter starts with whatever page providers the shared manager currently holds;
        // onDestroyView clears that manager.
        pagerAdapter = new CoursePagerAdapter(getChildFragmentManager(), CourseCategoryManager.getInstance().getPresenters());
        viewPager.setAdapter(pagerAdapter);
        // Tabs are generated from the adapter's pages, so the tab count follows the pager.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(0);
        viewPager.setCurrentItem(0);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // The presenter, created in initData, receives page change callbacks.
        viewPager.addOnPageChangeListener(presenter);
        initTabListener();
        initBackListener();
        return view;
    }

    @Override
    protected void initData() {
        presenter = new CourseMainPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bs;
    }

    private void initTabListener() {
        tabSelectedListener = new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (tab != null) {
                    // Reports area "2" with the tab index; the sub-tab list uses area "3" and the
                    // back button area "1", all under action id 100201.
                    UserActionReporter.reportUserAction(ActionBuilder
                            .create()
                            .setArea("2")
                            .setBigPosition(String.valueOf(tab.getPosition()))
                            .setActionId(100201)
                            .setType(1), "教程列表页主页");
                    tab.getTextView().setTypeface(tab.getTextView().getTypeface(), Typeface.BOLD);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                if (tab != null) {
                    // Resets to the default typeface, which drops any custom face the selected
                    // state kept.
                    tab.getTextView().setTypeface(null, Typeface.NORMAL);
                }
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    private void initBackListener() {
        // The debounced listener guards against repeated back taps firing several reports.
        topNavBar.setBackListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                UserActionReporter.reportUserAction(ActionBuilder
                        .create()
                        .setArea("1")
                        .setBigPosition("1")
                        .setActionId(100201)
                        .setType(1), "顶部返回按钮点击上报");
                // getActivity() can be null once the fragment is detached, so finish is skipped
                // then.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Before onCreateView has built pagerAdapter this call does nothing; afterwards it rebuilds
     * the page providers for the new categories and replaces the adapter's items.
     */
    public void updateCategories(List<CourseCategory> categories) {
        if(pagerAdapter != null) {
            List<PageProvider<CourseCategory, Fragment>> presenters = CourseCategoryManager.getInstance().buildPresenters(categories);
            pagerAdapter.setItems(presenters);
        }
    }

    @Override
    public boolean isAutoReport() {
        return true;
    }

    @Override
    public String getPageId() {
        // Fixed page id used by the base fragment's automatic page report, which isAutoReport
        // enables.
        return "10014001";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.info("course", "CourseMainFragment onDestroyView: ");
        // Clears the shared category state when the view goes away, so a later onCreateView starts
        // from what the manager holds after clearing.
        CourseCategoryManager.getInstance().clear();
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
    }
}
