/*
 * Runs the screen for picking a transition style. It shows a horizontal list of presenter-supplied
 * items, a preview frame sized to an aspect ratio, a sticker overlay and an optional style panel.
 * setupViews wires the toolbar buttons, the list provider and the text and style entries to the
 * TransitionPresenter. The presenter then drives the screen through the public methods that
 * refresh rows, toggle panels, set the right button, and add or remove stickers. Results from
 * request code 1 are forwarded to the presenter's onTextConfirmed.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.aspectratioframelayout.VideoAspectRadioFrameLayout;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.library.view.stickerview.StickerViewContainer;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.edit.clip.TransitionPresenter;
import tv.fenvavex.xdtv.presentation.module.edit.model.CaptionItem;
import tv.fenvavex.xdtv.presentation.module.edit.provider.TransitionItemProvider;

/**
 * 转场样式选择
 */
public class TransitionActivity extends PlainBaseActivity<TransitionPresenter>{
    private static final int contentPadding = ResourceUtils.getDimensionPixelSize(R.dimen.sx);

    @BindView(R.id.zv) CustomToolbar mHeader;
    @BindView(R.id.zy) RecyclerView mRv;
    @BindView(R.id.zs) View mVTip;
    @BindView(R.id.zt) VideoAspectRadioFrameLayout mContentFrame;
    @BindView(R.id.a00) StickerViewContainer mStickerContainer;
    @BindView(R.id.a01) StyleEditPanel mStylePanel;
    @BindView(R.id.zz) View mVSpace;
    @BindView(R.id.zu) View mVEditContainer;
    @BindView(R.id.zx) View mVItemText;
    @BindView(R.id.zw) View mVItemStyle;

    private MultiTypeAdapter multiTypeAdapter;
    private Items items;

    /**
     * Puts the ratio under the "ratio" extra and starts for a result, so the caller gets the
     * outcome in its onActivityResult with the same requestCode.
     */
    public static void start(Activity activity, int requestCode, float ratio) {
        Intent intent = new Intent(activity, TransitionActivity.class);
        intent.putExtra("ratio", ratio);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        DeviceInfo.setFullScreen(this);
        mHeader.setBackgroundColor(ResourceUtils.getColor(R.color.at));
        mHeader.setSepLineVisiable(true);
        mHeader.setSeplineColorRes(R.color.du);
        mHeader.setTitleTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mHeader.setLeftBackImage(R.drawable.id);
        mHeader.setTitle(R.string.o7);
        mHeader.setTitleTextColorRes(R.color.c2);
        mHeader.setTitleTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mHeader.setRightText(R.string.dl);
        mHeader.setRightTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        // Both toolbar buttons send clicks to the presenter. The right button starts disabled
        // until updateRightButton enables it.
        mHeader.setRightButtonClick(presenter);
        mHeader.setLeftButtonClick(presenter);
        mHeader.setRightTextEnable(false);

        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        items = new Items();
        multiTypeAdapter = new MultiTypeAdapter(items);
        mRv.setAdapter(multiTypeAdapter);
        // CaptionItem is the one registered type, drawn by a TransitionItemProvider that is given
        // the presenter.
        multiTypeAdapter.register(CaptionItem.class, new TransitionItemProvider(presenter));
        // The list is filled once here; later changes to a row are redrawn through refreshItem,
        // and getItems exposes the same list.
        items.addAll(presenter.getTransitions());
        multiTypeAdapter.notifyDataSetChanged();

        mContentFrame.setAspectRatio(presenter.getRatio());

        mVItemText.setOnClickListener(presenter);
        mVItemStyle.setOnClickListener(presenter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing cancels the presenter's pending request, and resuming hands control back to the
        // presenter.
        presenter.cancelRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled. RESULT_OK sends the top and bottom extras as a
        // two-element list, top first, which needs data to be non-null. Any other result code
        // reports cancellation with null texts.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                List<String> texts = new ArrayList<>();
                String top = data.getStringExtra("text_top");
                String bottom = data.getStringExtra("text_bottom");
                texts.add(top);
                texts.add(bottom);

                presenter.onTextConfirmed(true, texts);
            } else {
                presenter.onTextConfirmed(false, null);
            }
        }
    }

    public void refreshItem(int selected) {
        // selected is the adapter position of the row to redraw.
        multiTypeAdapter.notifyItemChanged(selected);
    }

    public Items getItems() {
        return items;
    }

    public void setStylePanelVisible(boolean style) {
        if (style) {
            // The presenter is handed to the style panel each time it is shown.
            mStylePanel.setPresenter(presenter);
            mStylePanel.setVisibility(View.VISIBLE);
        } else {
            mStylePanel.setVisibility(View.GONE);
        }
    }

    public void setEditContainerVisible(boolean visible) {
        // The spacer and the edit container swap, so exactly one of them is visible.
        if (visible) {
            mVSpace.setVisibility(View.GONE);
            mVEditContainer.setVisibility(View.VISIBLE);
        } else {
            mVSpace.setVisibility(View.VISIBLE);
            mVEditContainer.setVisibility(View.GONE);
        }
    }

    public void updateRightButton(int status) {
        // Status 3 sets the right button to one label, while 4 and 5 set the label used in
        // setupViews; each of these enables the button. Other statuses leave its text and enabled
        // state unchanged.
        switch (status) {
            case 3:
                mHeader.setRightText(R.string.ad);
                mHeader.setRightTextEnable(true);
                break;
            case 4:
            case 5:
                mHeader.setRightText(R.string.dl);
                mHeader.setRightTextEnable(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aw;
    }

    @Override
    protected void initPresenter() {
        // Creates the presenter bound to this activity; setupViews relies on it being set.
        presenter = new TransitionPresenter(this);
    }

    public void addStickerView(StickerView sticker) {
        // Each sticker fills the container. Adding one hides the tip view, and removing stickers
        // does not show it again.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mStickerContainer.addView(sticker, params);
        mVTip.setVisibility(View.GONE);
    }

    public void removeStickerView(StickerView sticker) {
        mStickerContainer.removeView(sticker);
    }
}
