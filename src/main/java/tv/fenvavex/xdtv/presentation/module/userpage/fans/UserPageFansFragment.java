/*
 * Shows the fans or follow list inside a recycler view set up by BaseRvFragment. The base class
 * drives the setup hooks: initData creates the presenter, and registerProviders then hands that
 * presenter to the row provider as its click handler. The presenter owns loading and paging, and
 * it calls setTitle back once it knows which list it is showing.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.fans;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.FansAndFollow;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;

public class UserPageFansFragment extends BaseRvFragment<UserPageFansPresenter> {
    @BindView(R.id.h2)
    CustomToolbar mToolbar;

    @BindView(R.id.a2j)
    TextView mTvTitle;

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        mToolbar.setLeftBackImage(R.drawable.pi);
        mToolbar.setLeftButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the screen with a cancelled result and no data.
                ActivityNavigator.finishCancel(UserPageFansFragment.this, null);
            }
        });
        // Only the left and right sides get the dimension padding; the top and bottom stay at 0.
        int padding = ResourceUtils.getDimensionPixelSize(R.dimen.cm);
        mRecyclerView.setPadding(padding, 0, padding, 0);
    }

    @Override
    protected void initData() {
        presenter = new UserPageFansPresenter(this);
    }

    @Override
    protected void registerProviders() {
        // This uses the presenter field, so initData must already have run, otherwise the provider
        // would get a null click handler.
        adapter.register(FansAndFollow.class, new UserPageFansProvider(presenter));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.c1;
    }

    /**
     * Called by the presenter after it reads the fans or follow flag.
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }
}
