/*
 * Shows the list of likes the user has received in a recycler view, with a back button and a title
 * in a custom toolbar. initData creates a MessageLikePresenter bound to this fragment, and
 * registerProviders hands that same presenter to a MessageLikeProvider as the handler for each
 * MessageLike row. Loading the rows and reacting to taps on them therefore both go through one
 * presenter.
 */
package tv.fenvavex.xdtv.presentation.module.message.like;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.MessageLike;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;

public class MessageLikeFragment extends BaseRvFragment<MessageLikePresenter> {

    @BindView(R.id.a2j) TextView mTvTitle;
    @BindView(R.id.h2) CustomToolbar mToolbar;

    @Override protected void initRecyclerView() {
        super.initRecyclerView();
        mToolbar.setLeftBackImage(R.drawable.pi);
        mToolbar.setLeftButtonClick(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Back closes the host with a cancel result and no result data.
                ActivityNavigator.finishCancel(MessageLikeFragment.this, null);
            }
        });
        mTvTitle.setText(R.string.g_);

        int padding = ResourceUtils.getDimensionPixelSize(R.dimen.cm);
        mRecyclerView.setPadding(padding, 0, padding, 0);
    }

    @Override protected void initData() {
        presenter = new MessageLikePresenter(this);
    }

    @Override protected void registerProviders() {
        // This passes presenter, so it relies on initData having assigned it first.
        adapter.register(MessageLike.class, new MessageLikeProvider(presenter));
    }

    @Override protected int getLayoutResId() {
        return R.layout.c1;
    }
}
