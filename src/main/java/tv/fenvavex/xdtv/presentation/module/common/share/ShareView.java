/*
 * Bottom dialog that lists share targets horizontally and runs the chosen platform share. The
 * newInstance variants pack video or card arguments into a Bundle. onActivityCreated then wires
 * the cancel button, builds a horizontal RecyclerView over a MultiTypeAdapter that shares one
 * Items list, registers ShareProvider with the presenter as its tap handler and asks the presenter
 * to load the items. Each share method replaces shareHelper with a new platform helper; that
 * helper receives forwarded activity results and is released in onDestroy. When the helper reports
 * a cancel or a failure, the dialog dismisses itself.
 */
package tv.fenvavex.xdtv.presentation.module.common.share;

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

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.share.QqShare;
import tv.fenvavex.xdtv.library.share.SystemShare;
import tv.fenvavex.xdtv.library.share.WeChatShare;
import tv.fenvavex.xdtv.library.share.WeiboShare;
import tv.fenvavex.xdtv.library.share.base.Presenter;
import tv.fenvavex.xdtv.library.share.content.ShareContent;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.bottomview.BaseBottomDialogFragment;
import tv.fenvavex.xdtv.library.view.recyclerview.SpaceItemDecoration;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.presentation.module.common.share.model.ShareItem;

public class ShareView extends BaseBottomDialogFragment<SharePresenter> implements Presenter.ShareCallback {

    @BindView(R.id.u9) RecyclerView mRecycleView;
    @BindView(R.id.by) Button mBtCancel;

    /**
     * Both are created once in initView; refreshAdapter relies on the adapter already existing.
     */
    MultiTypeAdapter adapter;
    Items itemsList;
    /**
     * Holds only the latest platform helper, which is the one that gets activity results and the
     * release call.
     */
    Presenter shareHelper;

    /**
     * Packs vid, thumb and ratio into the fragment arguments under those keys.
     */
    public static ShareView newInstance(Activity activity, String vid, String thumb, float ratio) {
        Bundle bundle = ActivityNavigator.createArguments(
                "",
                "vid", vid,
                "thumb", thumb,
                "ratio", ratio);
        ShareView fragment = new ShareView();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as above, plus the id type stored as a String under "type".
     */
    public static ShareView newInstance(Activity activity, String vid, String idType, String thumb, float ratio) {
        Bundle bundle = ActivityNavigator.createArguments(
                "",
                "vid", vid,
                "thumb", thumb,
                "ratio", ratio,
                "type", idType);
        ShareView fragment = new ShareView();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Card variant: passes the page id and the card model instead of video fields.
     */
    public static ShareView newInstance(Activity activity, CardItemModel model, String pageId) {
        Bundle bundle = ActivityNavigator.createArguments(
                "",
                "page_id", pageId,
                "model", model);
        ShareView fragment = new ShareView();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
                // pageId decides which analytics event a cancel logs; a null presenter compares as
                // the empty string and takes the else branch.
                if ("10001001".equals(presenter == null ? "" : presenter.pageId)) {
                    UserActionReporter.reportUserAction(
                        ActionBuilder.create()
                            .setArea("99")
                            .setBigPosition("8")
                            .setActionId(100101)// 分享弹窗取消
                            .setType(1),
                        "分享弹窗取消"
                    );
                } else {
                    UserActionReporter.reportUserAction(
                        ActionBuilder.create()
                            .setArea("2")
                            .setActionId(100201)
                            .setType(1)// 分享弹窗取消
                    );
                }
            }
        });

        // getAdapter creates the list on first use, so the adapter and getItems refer to the same
        // Items instance; the adapter must exist before register below.
        mRecycleView.setAdapter(adapter = getAdapter());
        mRecycleView.setLayoutManager(getLayoutManager());

        int defaultPaddingX = ResourceUtils.getDimensionPixelSize(R.dimen.sq);
        // Vertical padding is the same as horizontal padding.
        int defaultPaddingY = defaultPaddingX;
        int defaultMargin = ResourceUtils.getDimensionPixelSize(R.dimen.sj);
        mRecycleView.setPadding(defaultPaddingX, defaultPaddingY, defaultPaddingX, defaultPaddingY);
        mRecycleView.addItemDecoration(new SpaceItemDecoration(defaultMargin));

        // The presenter becomes the tap handler for every share row.
        adapter.register(ShareItem.class, new ShareProvider(presenter));
        // Called after registration, so items the presenter loads can render at once.
        presenter.loadShareItems();
    }

    /**
     * Creates on first use the single list that is shared with the adapter.
     */
    protected Items getItems() {
        if (itemsList == null) {
            itemsList = new Items();
        }
        return itemsList;
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private MultiTypeAdapter getAdapter() {
        adapter = new MultiTypeAdapter(getItems());
        return adapter;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bn;
    }

    @Override
    protected void initView2() {
        // initView reads presenter, so this must have run before onActivityCreated.
        presenter = new SharePresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases only the most recent helper.
        if (null != shareHelper) {
            shareHelper.release();
        }
    }

    /**
     * Each share builds a fresh helper with this dialog as its callback; isTimeline is passed on
     * to WeChatShare.
     */
    public void shareImageToWeChat(ShareContent content,boolean isTimeline) {
        shareHelper = new WeChatShare(getActivity(), this, isTimeline);
        shareHelper.share(content);
    }

    public void shareToWeibo(ShareContent content, File file) {
        shareHelper = new WeiboShare(getActivity(), this);
        shareHelper.share(content);
    }

    public void shareImageToQQ(ShareContent content, boolean isQzone) {
        shareHelper = new QqShare(getActivity(), this, isQzone);
        shareHelper.share(content);
    }

    public void shareToSystem(ShareContent content, File file) {
        shareHelper = new SystemShare(getActivity(), this);
        shareHelper.share(content);
    }

    /**
     * A cancel ends the share by dismissing the dialog, as onFail does.
     */
    @Override public void onCancel() {
        Log.d("ShareView", "onShareSuccess() called");
        dismiss();
    }

    @Override public void onFail(String msg) {
        Log.d("ShareView", "onShareFail() called with: msg = [" + msg + "]");
        dismiss();
    }

    /**
     * Activity results are forwarded to the current helper, if there is one.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ShareView", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Closes the dialog and then the host activity, so an attached activity is required.
     */
    public void finish() {
        dismiss();
        getActivity().finish();
    }
}
