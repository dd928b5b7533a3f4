/*
 * A bottom dialog that shows two horizontal rows: share channels, rendered by ShareProvider with
 * the presenter as handler, and further actions, rendered by MoreProvider with this fragment as
 * the tap callback. initView2 creates MorePresenter. onActivityCreated then builds both adapters
 * over lazily created Items lists and asks the presenter to load tags and build the action items;
 * the presenter reports changes back through refreshShareItems and refreshMoreItems. Each share
 * method starts a channel-specific share Presenter, keeps it in shareHandler, and logs a user
 * action. Activity results are forwarded to that handler, and it is released when the fragment is
 * destroyed. Tags pass through dispatchTags to an optional TagsListener.
 */
package tv.fenvavex.xdtv.presentation.module.common.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import java.io.File;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.share.QqShare;
import tv.fenvavex.xdtv.library.share.SystemShare;
import tv.fenvavex.xdtv.library.share.WeChatShare;
import tv.fenvavex.xdtv.library.share.WeiboShare;
import tv.fenvavex.xdtv.library.share.base.Presenter;
import tv.fenvavex.xdtv.library.share.content.ShareContent;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.bottomview.BaseBottomDialogFragment;
import tv.fenvavex.xdtv.library.view.recyclerview.SpaceItemDecoration;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.common.more.model.MoreItem;
import tv.fenvavex.xdtv.presentation.module.common.share.ShareProvider;
import tv.fenvavex.xdtv.presentation.module.common.share.model.ShareItem;

/**
 * @description 分享给......
 */
public class MoreView extends BaseBottomDialogFragment<MorePresenter> implements Presenter.ShareCallback, ItemBinder {

    // 分享渠道
    @BindView(R.id.u9)
    RecyclerView mRecycleView;
    // 更多
    @BindView(R.id.u8)
    RecyclerView mMoreRecycleView;

    /**
     * Dismisses the dialog when tapped; initView installs the listener.
     */
    @BindView(R.id.by)
    Button mBtCancel;

    MultiTypeAdapter adapter;
    /**
     * The list behind the share row, created on first use by shareItems().
     */
    Items shareItems;
    private MultiTypeAdapter moreAdapter;
    private Items moreItems;
    private TagsListener tagsListener;
    /**
     * Holds the share channel started most recently; each share method replaces it, and
     * onActivityResult and onDestroy use whichever one is current.
     */
    Presenter shareHandler;
    private List<Tag> tags;

    /**
     * The values are packed into the fragment arguments as key/value pairs under the keys vid,
     * thumb, type, ratio and isInViewVideo.
     */
    public static MoreView newInstance(Activity activity, String vid, String thumb, int type, float aspectRatio, boolean isInViewVideo) {
        Bundle bundle = ActivityNavigator.createArguments("", "vid", vid, "thumb", thumb, "type",
                type, "ratio", aspectRatio, "isInViewVideo", isInViewVideo);
        MoreView shareView = new MoreView();
        shareView.setArguments(bundle);
        return shareView;
    }

    /**
     * Returns this, so the call can be chained onto newInstance.
     */
    public MoreView setTagsListener(TagsListener tagsListener) {
        this.tagsListener = tagsListener;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView uses presenter, so initView2 must already have set it by the time
        // onActivityCreated runs.
        initView();
    }

    private void initView() {
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // Logs the cancel tap as a user action after the dismiss call.
                UserActionReporter.reportUserAction(ActionBuilder.create()
                        .setArea("2").setActionId(100201).setType(1));
            }
        });
        // The share row's adapter wraps the same Items instance that shareItems() returns, so the
        // presenter's additions to that list appear after refreshShareItems.
        mRecycleView.setAdapter(adapter = getAdapter());
        mRecycleView.setLayoutManager(getLayoutManager());
        int sidePadding = ResourceUtils.getDimensionPixelSize(R.dimen.sq);
        int spaceSize = ResourceUtils.getDimensionPixelSize(R.dimen.sj);
        // The share row is padded on all four sides, while the more row below has no top padding.
        mRecycleView.setPadding(sidePadding, sidePadding, sidePadding, sidePadding);
        mRecycleView.addItemDecoration(new SpaceItemDecoration(spaceSize));
        // The binder is registered before any data is loaded, so share items that arrive later can
        // be rendered.
        adapter.register(ShareItem.class, new ShareProvider(presenter));

        presenter.refreshTags();

        mMoreRecycleView.setAdapter(moreAdapter = new MultiTypeAdapter(moreItems()));
        mMoreRecycleView.setLayoutManager(getLayoutManager());
        mMoreRecycleView.setPadding(sidePadding, 0, sidePadding, sidePadding);
        mMoreRecycleView.addItemDecoration(new SpaceItemDecoration(spaceSize));

        // Registering this fragment as the ItemBinder routes icon taps through bind to the
        // presenter.
        moreAdapter.register(MoreItem.class, new MoreProvider(this));
        // This runs after registration, so MoreItems added to moreItems can be drawn once
        // refreshMoreItems is called.
        presenter.buildMoreItems();
    }

    /**
     * Created lazily and then reused. The adapter and its filler must share this one instance,
     * because replacing the list would leave the adapter showing the old list.
     */
    protected Items shareItems() {
        if (shareItems == null) {
            shareItems = new Items();
        }
        return shareItems;
    }

    protected Items moreItems() {
        if (moreItems == null) {
            moreItems = new Items();
        }
        return moreItems;
    }

    public void refreshMoreItems() {
        // This rebinds every row. moreAdapter is set only in initView, so calling this before
        // onActivityCreated throws NullPointerException.
        moreAdapter.notifyDataSetChanged();
    }

    public void refreshShareItems() {
        // This rebinds every share row; adapter is null until initView has run.
        adapter.notifyDataSetChanged();
    }

    private MultiTypeAdapter getAdapter() {
        return (adapter = new MultiTypeAdapter(shareItems()));
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        // A new manager is made on every call, because the two RecyclerViews cannot share one
        // LayoutManager.
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

    }

    public void shareLink(ShareContent content, boolean isMoment) {
        // WeChat share; isMoment selects both the share target passed to WeChatShare and which of
        // the two user actions is logged.
        shareHandler = new WeChatShare(getActivity(), this, isMoment);
        shareHandler.share(content);

        if (isMoment) {
            UserActionReporter.reportUserAction(ActionBuilder.create()
                    .setArea("1").setBigPosition("2").setActionId(100602).setType(6));
        } else {
            UserActionReporter.reportUserAction(ActionBuilder.create()
                    .setArea("1").setBigPosition("1").setActionId(100601).setType(6));
        }
    }

    public void shareFile(ShareContent content, File path) {
        // Shares through WeiboShare with this fragment as callback; the file argument is not
        // passed on.
        shareHandler = new WeiboShare(getActivity(), this);
        shareHandler.share(content);

        UserActionReporter.reportUserAction(ActionBuilder.create()
                .setArea("1").setBigPosition("3").setActionId(100605).setType(6));
    }

    public void shareMedia(ShareContent content, boolean isZone) {
        // QQ share; isZone is passed to QqShare and selects which of the two user actions is
        // logged.
        shareHandler = new QqShare(getActivity(), this, isZone);
        shareHandler.share(content);

        if (isZone) {
            UserActionReporter.reportUserAction(ActionBuilder.create()
                    .setArea("1").setBigPosition("5").setActionId(100604).setType(6));
        } else {
            UserActionReporter.reportUserAction(ActionBuilder.create()
                    .setArea("1").setBigPosition("4").setActionId(100603).setType(6));
        }
    }

    public void shareVideoFile(ShareContent content, File path) {
        // Hands the content to SystemShare; as with shareFile, the path is not used.
        shareHandler = new SystemShare(getActivity(), this);
        shareHandler.share(content);

        UserActionReporter.reportUserAction(ActionBuilder.create()
                .setArea("1").setBigPosition("7").setActionId(100606).setType(6));
    }

    /**
     * Forwards nothing when no share has started here, because only the share methods set shareHandler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ShareView", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        if (shareHandler != null) {
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void finish() {
        // Dismisses the dialog and then finishes the host activity as well.
        dismiss();
        getActivity().finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bm;
    }

    @Override
    protected void initView2() {
        // Creates the presenter that initView depends on.
        presenter = new MorePresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a share that was started holds a handler, so the null check skips release when no
        // share ever ran.
        if (shareHandler != null) {
            shareHandler.release();
        }
    }

    @Override
    public void onCancel() {
        // A cancelled share closes the dialog; the log text says success.
        Log.d("ShareView", "onShareSuccess() called");
        dismiss();
    }

    @Override
    public void onFail(String errorMsg) {
        Log.d("ShareView", "onShareFail() called with: msg = [" + errorMsg + "]");
        // A failed share also just closes the dialog after logging the message.
        dismiss();
    }

    public void onMoreItemClick(View view, int position, MoreItem model) {
        // view and position are dropped here; only the item reaches the presenter.
        presenter.onMoreItemClick(model);
    }

    @Override
    public void bind(View view, int position, Object item) {
        // The ItemBinder entry point used by MoreProvider. It casts the raw item to MoreItem, so
        // only MoreItems may arrive here.
        onMoreItemClick(view, position, (MoreItem) item);
    }

    public void dispatchTags(List<Tag> value) {
        // Without a listener set through setTagsListener, the tags are dropped.
        if (tagsListener != null) {
            tagsListener.onTags(value);
        }
    }

    public interface TagsListener {
        void onTags(List<Tag> tags);
    }

    public void setTags(List<Tag> tags) {
        // The tags are stored only here, apart from dispatchTags; getTags returns null until this
        // is called.
        this.tags = tags;
    }

    public List<Tag> getTags() {
        return tags;
    }
}
