/*
 * Shows the list of follow messages: it inflates its layout, creates a MessageFollowPresenter,
 * renders each MessageFollow row with MessageFollowProvider, and sets up a toolbar whose left
 * button closes the screen.
 */
package tv.fenvavex.xdtv.presentation.module.message.follow;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.MessageFollow;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;

public class MessageFollowFragment extends BaseRvFragment<MessageFollowPresenter> {
    @BindView(R.id.h2) CustomToolbar mToolbar;
    @BindView(R.id.a2j) TextView     mTvTitle;

    @Override protected int getLayoutResId() {
        return R.layout.c1;
    }

    @Override protected void initData() {
        presenter = new MessageFollowPresenter(this);
    }

    /**
     * Reads presenter, so initData must already have set it; the provider keeps the reference it
     * is given.
     */
    @Override protected void registerProviders() {
        adapter.register(MessageFollow.class, new MessageFollowProvider(presenter));
    }

    @Override protected void initRecyclerView() {
        super.initRecyclerView();
        mToolbar.setLeftBackImage(R.drawable.pi);
        mToolbar.setLeftButtonClick(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Closes through ActivityNavigator.finishCancel with null data.
                ActivityNavigator.finishCancel(MessageFollowFragment.this, null);
            }
        });
        mTvTitle.setText(R.string.he);
        // The same pixel padding goes on the left and right, with none on top and bottom.
        int padding = ResourceUtils.getDimensionPixelSize(R.dimen.cm);
        mRecyclerView.setPadding(padding, 0, padding, 0);
    }
}
