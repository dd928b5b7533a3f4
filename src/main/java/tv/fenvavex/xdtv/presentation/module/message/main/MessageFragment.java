/*
 * Main message tab: a recycler view of MessageModel entries and ChatModel conversations, both
 * handled by one MessageMainPresenter. It subscribes to EventBus so that a TextHolder event
 * carrying its own tag triggers a delayed refresh. It also records that tag in MainTab.refTag
 * whenever its visibility hint changes.
 */
package tv.fenvavex.xdtv.presentation.module.message.main;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.ChatModel;
import tv.fenvavex.xdtv.library.model.TextHolder;
import tv.fenvavex.xdtv.library.util.MainTab;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.message.main.model.MessageModel;

public class MessageFragment extends BaseRvFragment<MessageMainPresenter> {

    private static final String TAG = MessageFragment.class.getSimpleName();

    @Override protected void initData() {
        presenter = new MessageMainPresenter(this);
    }

    @Override protected int getLayoutResId() {
        return R.layout.c0;
    }

    @Override protected void registerProviders() {
        adapter.register(MessageModel.class, new MessageProvider(presenter));
        // The same presenter serves as the ItemBinder for message rows and the ItemClickListener
        // for chat rows.
        adapter.register(ChatModel.class, new ChatProvider(presenter));
    }

    @Override protected void initRecyclerView() {
        // The check avoids registering twice if initRecyclerView runs again, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        super.initRecyclerView();

        // Padding is cm on the left, 0 on top, rw on the right and cn at the bottom.
        mRecyclerView.setPadding(
            ResourceUtils.getDimensionPixelSize(R.dimen.cm),
            0,
            ResourceUtils.getDimensionPixelSize(R.dimen.rw),
            ResourceUtils.getDimensionPixelSize(R.dimen.cn)
        );
    }

    @Override public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // refTag is set whether the hint is true or false.
        MainTab.refTag = TAG;
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onHomeTabEvent(TextHolder holder) {
        // Only events whose text equals this class's simple name refresh this tab.
        if (holder.getText().equals(TAG)) {
            startRefreshDelayed(500);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
