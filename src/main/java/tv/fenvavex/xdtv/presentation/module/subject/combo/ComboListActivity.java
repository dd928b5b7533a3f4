/*
 * Shows one subject's title and description above a fixed row of tabs, where each tab is a
 * ComboListPageFragment listing combos. The activity builds its views first and then asks its
 * presenter to load the subject. The presenter calls back into showSubject when the Topic arrives.
 * The same presenter handles both toolbar buttons and supplies the argument Bundle that every tab
 * page receives.
 */
package tv.fenvavex.xdtv.presentation.module.subject.combo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.adapter.TabPagerAdapter;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.subject.SubjectConstants;

public class ComboListActivity extends PlainBaseActivity<ComboListActivityPresenter> {
    @BindView(R.id.dl)
    CustomToolbar mTbar;
    @BindView(R.id.dk)
    TextView mTvTitle;
    @BindView(R.id.di)
    TextView mTvSubtitle;
    @BindView(R.id.dg)
    TextView mTVComboCount;
    @BindView(R.id.dj)
    TabLayout mTlTabs;
    @BindView(R.id.dh)
    ViewPager mVpContent;

    @Override
    protected int getLayoutId() {
        return R.layout.ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are set up before the load starts, so the toolbar listeners and the pager exist
        // before any result can reach showSubject. setupViews uses presenter, which initPresenter
        // assigns.
        setupViews();

        presenter.loadSubject();
    }

    private void setupViews() {
        mTbar.setLeftBackImage(R.drawable.pi);
        mTbar.setRightText(R.string.c1);

        // One listener serves both buttons; the presenter's onClick tells them apart by view id.
        mTbar.setRightButtonClick(presenter);
        mTbar.setLeftButtonClick(presenter);

        // Each tab gets a ComboListPageFragment, a page type from PageTypeFactory for its
        // position, and the Bundle from buildArguments carrying subject_id.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this,
                SubjectConstants.tabTitles, ComboListPageFragment.class,
                new ComboListActivityPresenter.PageTypeFactory(), presenter.buildArguments());
        mVpContent.setAdapter(tabPagerAdapter);
        // TabLayout takes its tabs from the adapter's page titles; MODE_FIXED gives every tab an
        // equal share of the width instead of scrolling.
        mTlTabs.setupWithViewPager(mVpContent);
        mTlTabs.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void initPresenter() {
        presenter = new ComboListActivityPresenter(this);
    }

    /**
     * Called from the presenter's load callback; subject must be non-null, and its title and
     * description fill the header text views.
     */
    public void showSubject(Topic subject) {
        mTvTitle.setText(subject.getTitle());
        mTvSubtitle.setText(subject.getDesc());
    }

}
