/*
 * Shows the system notifications as a list under a custom toolbar with a back button and a fixed
 * title. The base fragment drives the setup: initData creates the presenter, registerProviders
 * maps each MessageNotification item to a MessageNotificationProvider row that reports taps to
 * that presenter, and initRecyclerView styles the toolbar and the list. Because the provider
 * receives the presenter when it is registered, initData has to run before registerProviders, or
 * the rows get a null tap handler.
 */
package tv.fenvavex.xdtv.presentation.module.message.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.MessageNotification;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;

/**
 * Screen listing the system notifications, opened from the message tab's notification row.
 */
public class MessageNotificationFragment extends BaseRvFragment<MessageNotificationPresenter> {
    @BindView(R.id.h2) CustomToolbar mToolbar;
    @BindView(R.id.a2j) TextView mTvTitle;

    @Override protected int getLayoutResId() {
        return R.layout.c1;
    }

    @Override protected void initData() {
        // The presenter starts loading in its own onCreate; the fragment only builds it here.
        presenter = new MessageNotificationPresenter(this);
    }

    @Override protected void registerProviders() {
        adapter.register(MessageNotification.class, new MessageNotificationProvider(presenter));
    }

    @Override protected void initRecyclerView() {
        super.initRecyclerView();
        mToolbar.setLeftBackImage(R.drawable.pi);
        mToolbar.setLeftButtonClick(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Back closes the screen through the navigator as a cancel, with no result data.
                ActivityNavigator.finishCancel(MessageNotificationFragment.this, null);
            }
        });
        mTvTitle.setText(R.string.msg_notification);
        // Only the left and right sides get the dimension's padding, so rows keep their gap from
        // the screen edges while the top and bottom stay flush.
        int padding = ResourceUtils.getDimensionPixelSize(R.dimen.cm);
        mRecyclerView.setPadding(padding, 0, padding, 0);
    }
}
