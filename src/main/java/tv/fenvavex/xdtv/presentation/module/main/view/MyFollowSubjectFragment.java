/*
 * Lists Topic items under a toolbar with a back button, as a BaseRvFragment driven by
 * MyFollowSubjectPresenter. Topics render through ChannelDetailSubjectProvider, which receives two
 * fixed labels. Unlike MyFollowChannelFragment, this class leaves load-more at the base class
 * setting.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import android.view.View;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.channel.pagelist.ChannelDetailSubjectProvider;
import tv.fenvavex.xdtv.presentation.module.main.presenter.MyFollowSubjectPresenter;

public class MyFollowSubjectFragment extends BaseRvFragment<MyFollowSubjectPresenter> {

    @BindView(R.id.h2)
    CustomToolbar mToolbar;

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();

        mToolbar.setLeftBackImage(R.drawable.pi);
        mToolbar.setLeftButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes through ActivityNavigator as a cancel, with no result data.
                ActivityNavigator.finishCancel(MyFollowSubjectFragment.this, null);
            }
        });
    }

    @Override
    protected void registerProviders() {
        // Both label strings are passed to the provider unchanged.
        adapter.register(Topic.class, new ChannelDetailSubjectProvider("首页-主题",
                "在主题feed流点击主题标题"));
    }

    @Override
    protected void initData() {
        presenter = new MyFollowSubjectPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.c3;
    }
}
