/*
 * Shows a list of ChannelPageItem rows, with load-more turned off, under a toolbar with a back
 * button. These overrides plug into BaseRvFragment. initData supplies MyFollowChannelPresenter,
 * registerProviders renders each ChannelPageItem through ChannelListProvider, and initRecyclerView
 * adds toolbar behaviour after the base list setup has run.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import android.view.View;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.ChannelPageItem;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.channel.list.ChannelListProvider;
import tv.fenvavex.xdtv.presentation.module.main.presenter.MyFollowChannelPresenter;

public class MyFollowChannelFragment extends BaseRvFragment<MyFollowChannelPresenter> {

    @BindView(R.id.h2)
    CustomToolbar mToolbar;

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();

        mToolbar.setLeftBackImage(R.drawable.pi);
        mToolbar.setLeftButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen through ActivityNavigator as a cancel, with no result
                // data.
                ActivityNavigator.finishCancel(MyFollowChannelFragment.this, null);
            }
        });
    }

    @Override
    protected void registerProviders() {
        adapter.register(ChannelPageItem.class, new ChannelListProvider());
    }

    @Override
    protected void initData() {
        presenter = new MyFollowChannelPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.c2;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }
}
