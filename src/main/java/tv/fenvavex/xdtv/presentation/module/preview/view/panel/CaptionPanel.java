/*
 * Lists caption assets from AssetManager2 in four tabs (classic, funny, smart, title) and applies
 * the tapped one to the preview as a subtitle sticker. Each CaptionItem carries an int status: 0
 * not loaded, 1 loading, 2 ready, 3 newly applied, 4 active in the preview. A tap is routed by
 * that status: 0 starts a download, 2 builds and adds or activates the sticker, and 4 opens the
 * sticker keyboard. Smart captions first resolve their strings asynchronously and may ask the user
 * to pick one. onShow re-derives statuses from the preview's active sticker view, and onHide
 * cancels pending loads. The methods share selectedItem, the Items list backing the adapter and
 * mDisposables.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view.panel;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.config.SmartConfig;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.AssetStickerUtils;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.rx.transform.SchedulerTransformer;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.stickerview.StickerStates.StickerState;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.edit.model.CaptionItem;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.SmartStringWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.provider.CaptionItemProvider;
import tv.fenvavex.xdtv.presentation.module.edit.view.SelectLocDialogFragment;

public class CaptionPanel extends BasePanel implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, ItemBinder {

    /**
     * Built once in loadItems. items holds the same CaptionItem objects as the shown tab, so a
     * status set through these lists is what the adapter draws.
     */
    private List<CaptionItem> classicItems;
    private List<CaptionItem> funnyItems;
    private List<CaptionItem> smartItems;
    private List<CaptionItem> titleItems;

    private RadioGroup  tabGroup;
    private RadioButton classicRadio;
    private RadioButton funnyRadio;
    private RadioButton smartRadio;
    private RadioButton titleRadio;
    private RecyclerView captionList;

    private Items           items;
    private MultiTypeAdapter adapter;

    /**
     * Created on demand in onCaptionClick and set back to null in onHide. A non-null value tells
     * onHide that there may be pending loads to cancel.
     */
    private CompositeDisposable mDisposables;
    /**
     * The last tapped item, or the item matching the active sticker view. Its status decides the
     * handle bar text and what discard does.
     */
    private CaptionItem selectedItem;

    @Override
    public void bind(View view, int position, Object item) {
        onCaptionClick(view, position, (CaptionItem) item);
    }

    public CaptionPanel(Context context) {
        this(context, null);
    }

    public CaptionPanel(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionPanel(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.gy;
    }

    /**
     * The group listener is set before loadItems, because loadItems checks a default radio, and
     * the resulting onCheckedChanged fills the list through showItems.
     */
    @Override
    public void init() {
        tabGroup        =   (RadioGroup)  contentView.findViewById(R.id.po);
        classicRadio    =   (RadioButton) contentView.findViewById(R.id.pp);
        funnyRadio      =   (RadioButton) contentView.findViewById(R.id.pr);
        smartRadio      =   (RadioButton) contentView.findViewById(R.id.pq);
        titleRadio      =   (RadioButton) contentView.findViewById(R.id.ps);
        captionList     =   (RecyclerView)contentView.findViewById(R.id.pt);

        mHandleBar.setTitle(R.string.lb);

        captionList.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        items   =   new Items();
        adapter =   new MultiTypeAdapter(items);
        captionList.setAdapter(adapter);
        // Passing this as the binder routes item taps to bind and then to onCaptionClick.
        adapter.register(CaptionItem.class, new CaptionItemProvider(this));

        tabGroup.setOnCheckedChangeListener(this);

        loadItems();
    }

    @Override
    protected boolean hasChanges() {
        return false;
    }

    @Override
    protected void onFinish() {

    }

    @Override
    protected void onDiscard() {

    }

    @Override
    protected void onSave() {

    }

    /**
     * Status 3 means a sticker was just added. Discard then only ends sticker editing through
     * releaseStickerEdit, instead of running the base discard.
     */
    @Override
    protected void onDiscardClicked() {
        if (selectedItem != null && selectedItem.getStatus() == 3) {
            releaseStickerEdit();
        } else {
            super.onDiscardClicked();
        }
    }

    /**
     * Builds one CaptionItem per non-null asset model in each tab and hides tabs that are empty.
     * The default tab starts as classic. If classic is empty it moves to smart, and if smart is
     * also empty it moves to title. So with classic and smart both empty, title is checked.
     */
    private void loadItems() {
        classicItems =   new ArrayList<>();
        RadioButton defaultRadio = classicRadio;
        for (AssetModel model :
                AssetManager2.getInstance().getClassicSub()) {
            if (model == null) {
                continue;
            }
            CaptionItem item = new CaptionItem();
            // The initial status comes from the model's download status mapped by
            // AssetStickerUtils.statusToCode.
            item.setStatus(AssetStickerUtils.statusToCode(model.getDownloadStatus()));
            item.assetModel = model;
            classicItems.add(item);
        }

        if (CollectionUtils.isEmpty(classicItems)) {
            classicRadio.setVisibility(GONE);
            if (defaultRadio == classicRadio) {
                defaultRadio = smartRadio;
            }
        }

        funnyItems =    new ArrayList<>();
        for (AssetModel model :
                AssetManager2.getInstance().getFunnySub()) {
            if (model == null) {
                continue;
            }
            CaptionItem item = new CaptionItem();
            item.setStatus(AssetStickerUtils.statusToCode(model.getDownloadStatus()));
            item.assetModel = model;
            funnyItems.add(item);
        }

        if (CollectionUtils.isEmpty(funnyItems)) {
            funnyRadio.setVisibility(GONE);
            if (defaultRadio == funnyRadio) {
                defaultRadio = smartRadio;
            }
        }

        smartItems  =   new ArrayList<>();
        for (AssetModel model :
                AssetManager2.getInstance().getSmartSub()) {
            if (model == null) {
                continue;
            }
            CaptionItem item = new CaptionItem();
            item.setStatus((AssetStickerUtils.statusToCode(model.getDownloadStatus())));
            item.assetModel = model;
            smartItems.add(item);
        }

        if (CollectionUtils.isEmpty(smartItems)) {
            smartRadio.setVisibility(GONE);
            if (defaultRadio == smartRadio) {
                defaultRadio = titleRadio;
            }
        }

        titleItems  =   new ArrayList<>();
        for (AssetModel model : AssetManager2.getInstance().getTitleSub()) {
            if (model == null) {
                continue;
            }
            CaptionItem item = new CaptionItem();
            item.setStatus((AssetStickerUtils.statusToCode(model.getDownloadStatus())));
            item.assetModel = model;
            titleItems.add(item);
        }

        if (CollectionUtils.isEmpty(titleItems)) {
            titleRadio.setVisibility(GONE);
        }

        // Checking the chosen radio fires onCheckedChanged, which shows that tab's items.
        defaultRadio.setChecked(true);
    }

    private void showItems(List<CaptionItem> items) {
        // items is the adapter's backing list, so it is cleared and refilled in place rather than
        // replaced.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        captionList.scrollToPosition(0);
    }

    @Override
    protected void onShow() {
        // Hides the toolbar, disables the player view and pauses playback while the panel is open.
        // onHide re-enables the toolbar and player.
        previewActivity.setToolbarVisible(false);
        previewActivity.getPlayerView().setEnabled(false);
        previewController.pause();

        refreshItemStatuses();
        captionList.scrollToPosition(0);
    }

    /**
     * Resets selectedItem, sets every downloaded item to 2, then compares each item against the
     * active sticker view. An item matches when the view is active and the asset id equals the
     * sticker id. A match becomes selectedItem and gets 4 if the sticker is showing and saved;
     * otherwise it gets 3 and the sticker is re-applied. Tabs are scanned classic, smart, funny,
     * title, so a later match replaces an earlier one. Items that are not downloaded keep their
     * status.
     */
    public void refreshItemStatuses() {
        selectedItem =   null;
        for (CaptionItem item : classicItems) {
            AssetModel assetModel = item.assetModel;
            if (assetModel == null || !item.isDownloaded()) {
                continue;
            }
            item.setStatus(2);
            if (previewController == null || previewController.getActiveStickerView() == null) {
                continue;
            }
            StickerView stickerView = previewController.getActiveStickerView();
            if (stickerView.getStatus() == StickerState.active
                    && TextUtils.equals(assetModel.assetId(), stickerView.getData().getSticker().id)) {
                selectedItem =   item;
                if (stickerView.getData().isShowing() && stickerView.getData().isSaved()) {
                    item.setStatus(4);
                } else {
                    item.setStatus(3);
                    // applySticker reads selectedItem, which was set just above. The index is the
                    // item's position within its own tab list.
                    applySticker(stickerView.getData(), classicItems.indexOf(item));
                }
            }
        }
        for (CaptionItem item : smartItems) {
            AssetModel assetModel = item.assetModel;
            if (assetModel == null || !item.isDownloaded()) {
                continue;
            }
            item.setStatus(2);
            if (previewController == null || previewController.getActiveStickerView() == null) {
                continue;
            }
            StickerView stickerView = previewController.getActiveStickerView();
            if (stickerView.getStatus() == StickerState.active
                    && TextUtils.equals(assetModel.assetId(), stickerView.getData().getSticker().id)) {
                selectedItem =   item;
                if (stickerView.getData().isShowing() && stickerView.getData().isSaved()) {
                    item.setStatus(4);
                } else {
                    item.setStatus(3);
                    applySticker(stickerView.getData(), smartItems.indexOf(item));
                }
            }
        }
        for (CaptionItem item : funnyItems) {
            AssetModel assetModel = item.assetModel;
            if (assetModel == null || !item.isDownloaded()) {
                continue;
            }
            item.setStatus(2);
            if (previewController == null || previewController.getActiveStickerView() == null) {
                continue;
            }
            StickerView stickerView = previewController.getActiveStickerView();
            if (stickerView.getStatus() == StickerState.active
                    && TextUtils.equals(assetModel.assetId(), stickerView.getData().getSticker().id)) {
                selectedItem =   item;
                if (stickerView.getData().isShowing() && stickerView.getData().isSaved()) {
                    item.setStatus(4);
                } else {
                    item.setStatus(3);
                    applySticker(stickerView.getData(), funnyItems.indexOf(item));
                }
            }
        }
        for (CaptionItem item : titleItems) {
            AssetModel assetModel = item.assetModel;
            if (assetModel == null || !item.isDownloaded()) {
                continue;
            }
            item.setStatus(2);
            if (previewController == null || previewController.getActiveStickerView() == null) {
                continue;
            }
            StickerView stickerView = previewController.getActiveStickerView();
            if (stickerView.getStatus() == StickerState.active
                    && TextUtils.equals(assetModel.assetId(), stickerView.getData().getSticker().id)) {
                selectedItem =   item;
                if (stickerView.getData().isShowing() && stickerView.getData().isSaved()) {
                    item.setStatus(4);
                } else {
                    item.setStatus(3);
                    applySticker(stickerView.getData(), titleItems.indexOf(item));
                }
            }
        }

        // A single full refresh after all four loops, then the right text follows the new
        // selection.
        adapter.notifyDataSetChanged();
        updateHandleBarText();
    }

    /**
     * Builds a subtitle sticker from selectedItem's asset at the ratio resolved from the shot
     * ratio and timeline scale. If the preview already contains that sticker, it is activated and
     * the item gets 4. Otherwise the sticker is added from the given model and gets 3. A null
     * sticker or FileNotFoundException sets 0 directly, without refreshing the row. Callers must
     * set selectedItem first.
     */
    private void applySticker(ScreenComponentModel model, int index) {
        AssetModel.Ratio ratio = AssetStickerUtils.resolveRatioWithAspect(previewController.getShotRatio(),
                previewController.getTimelineScale());
        try {
            Sticker sticker = AssetStickerUtils.buildSticker(selectedItem.assetModel,
                    Sticker.Type.subtitle, ratio);
            if (sticker != null) {
                selectedItem.sticker    =   sticker;
                previewController.releaseActiveSticker();
                // The active sticker is released before checking containment, so only the
                // activated or newly added sticker stays active.
                if (previewController.containsSticker(sticker)) {
                    previewController.activateSticker(sticker);
                    updateItemStatus(4, index);
                } else {
                    previewController.addStickerFromModel(model, sticker);
                    updateItemStatus(3, index);
                }
            } else {
                selectedItem.setStatus(0);
            }
        } catch (FileNotFoundException e) {
            DebugLog.error(e.getMessage());
            selectedItem.setStatus(0);
        }
    }

    /**
     * The handle bar text and the classic tab are reset on every hide.
     */
    @Override
    protected void onHide(boolean reset) {
        mHandleBar.setRightText(R.string.dl);
        classicRadio.setChecked(true);
        // Disposing stops pending downloads and smart-string loads. Items stuck at 1 then return
        // to 0 so they can be tapped again, and the loading indicator is dismissed.
        if (mDisposables != null) {
            mDisposables.dispose();
            mDisposables    =   null;
            resetLoadingStatuses(classicItems);
            resetLoadingStatuses(funnyItems);
            resetLoadingStatuses(smartItems);
            resetLoadingStatuses(titleItems);
            if (previewController != null) {
                previewController.dismissLoading();
            }
        }
        // The active sticker is released only when the caller asks for a reset. Otherwise it stays
        // as it was.
        if (reset && previewController != null) {
            previewController.releaseActiveSticker();
        }
        previewActivity.setToolbarVisible(true);
        previewActivity.getPlayerView().setEnabled(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        List<CaptionItem> items;
        switch (checkedId) {
            case R.id.pp:
                items = classicItems;
                break;
            case R.id.pq:
                items = smartItems;
                break;
            case R.id.pr:
                items = funnyItems;
                break;
            case R.id.ps:
                items = titleItems;
                break;
            // Unknown ids fall back to the classic list. The null check covers a call before
            // loadItems has built the lists.
            default:
                items = classicItems;
                break;
        }

        if (items != null) {
            showItems(items);
        }
    }

    /**
     * The tapped position is captured by the async callbacks below, so their row refreshes target
     * the row index from the moment of the tap.
     */
    public void onCaptionClick(View view, int position, final CaptionItem item) {
        // 如果有选中的则取消上一次
        if (selectedItem != null && selectedItem != item) {
            // A previous selection that was just applied (3) returns to ready (2) before the new
            // item takes over. Other statuses of the previous item are left alone.
            if (selectedItem.getStatus() == 3) {
                selectedItem.setStatus(2);
            }
        }
        selectedItem = item;

        // The ratio is resolved once, so the build below uses the shot ratio and timeline scale as
        // of the tap.
        final AssetModel.Ratio ratio = AssetStickerUtils.resolveRatioWithAspect(previewController.getShotRatio(),
                previewController.getTimelineScale());

        switch (selectedItem.getStatus()) {
            case 0: {
                // The container is recreated after onHide has disposed and cleared it.
                if (mDisposables == null || mDisposables.isDisposed()) {
                    mDisposables    =   new CompositeDisposable();
                }
                // On success the loaded model replaces the item's model and the item becomes ready
                // (2). On error the super call handles the error and the item goes back to 0. Both
                // update the row at the captured position.
                ErrorToastSubscriber subscriber = new ErrorToastSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        onAssetLoaded((AssetModel)result);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setItemStatus(item, 0, position);
                    }

                    public void onAssetLoaded(AssetModel result) {
                        item.assetModel = result;
                        setItemStatus(item, 2, position);
                    }
                };
                // Added to the container so that onHide can cancel the download.
                mDisposables.add(subscriber);
                AssetManager2.getInstance()
                        .loadStickerAsset(selectedItem.assetModel.assetId(),
                                subscriber);
                // The row shows loading at once, and any active sticker is released while the
                // asset downloads.
                updateItemStatus(1, position);
                previewController.releaseActiveSticker();
                break;
            }
            // Builds the sticker, releases the active one and pauses playback. If the preview
            // already has this sticker, it is activated (4). Otherwise a sticker without smart
            // configs is added directly (3). One with smart configs has its strings resolved
            // asynchronously first, and it becomes 3 only once they are applied.
            case 2: {
                try {
                    Sticker sticker = AssetStickerUtils.buildSticker(selectedItem.assetModel,
                            Sticker.Type.subtitle, ratio);
                    if (sticker != null) {
                        selectedItem.sticker    =   sticker;
                        previewController.releaseActiveSticker();
                        previewController.pause();
                        if (previewController.containsSticker(sticker)) {
                            previewController.activateSticker(sticker);
                            updateItemStatus(4, position);
                        } else {
                            List<SmartConfig> smartConfigs = sticker.getSmartConfigs();
                            // smartConfigs 可能为空，则直接替换贴纸即可
                            if (CollectionUtils.isEmpty(smartConfigs)) {
                                previewController.addSticker(sticker);
                                updateItemStatus(3, position);
                            } else {
                                // 选中的是智能字幕，需要处理
                                if (mDisposables == null || mDisposables.isDisposed()) {
                                    mDisposables    =   new CompositeDisposable();
                                }
                                previewController.setLoadingDelayed(false, 0L);
                                // The smart strings are built from the configs and the current
                                // video path. The SchedulerTransformer applies the scheduling, and
                                // the subscription is added to mDisposables so onHide can cancel
                                // it.
                                mDisposables.add(AssetManager2.getInstance()
                                        .buildSmartStrings(smartConfigs,
                                                previewController.getCurrentVideoPath())
                                        .compose(new SchedulerTransformer())
                                        .subscribe(new Consumer<
                                                List<SmartStringWrapper>>() {

                                            @Override
                                            public void accept(List<SmartStringWrapper> wrappers) throws Exception {
                                                previewController
                                                        .dismissLoading();
                                                // A wrapper with exactly one content adds that
                                                // content to stringList. A null or empty wrapper is
                                                // skipped. A wrapper with several contents adds
                                                // nothing; the code remembers its index and the slot
                                                // it would fill, and a later multi-option wrapper
                                                // replaces that record. Example:
                                                // [["a"],["b","c"],["d"]] gives stringList
                                                // ["a","d"], lastMultiIndex 1 and insertIndex 1.
                                                ArrayList<String> stringList = new ArrayList<>();
                                                int lastMultiIndex = -1;
                                                int insertIndex = -1;
                                                for (int i = 0; i < wrappers.size(); i++) {
                                                    SmartStringWrapper wrapper = wrappers.get(i);
                                                    if (wrapper == null || CollectionUtils
                                                            .isEmpty(wrapper.contents)) {
                                                        continue;
                                                    }

                                                    if (wrapper.contents.size() > 1) {
                                                        lastMultiIndex = i;
                                                        insertIndex = stringList.size();
                                                    } else {
                                                        String onlyContent = wrapper.contents.get(0);
                                                        stringList.add(onlyContent);
                                                    }
                                                }

                                                // Every wrapper had at most one option, so the list
                                                // is applied directly and the item becomes 3.
                                                if (lastMultiIndex < 0) {
                                                    // 所有位置都被唯一，则直接替换
                                                    previewController
                                                            .addSmartSticker(sticker, stringList);
                                                    updateItemStatus(
                                                            3, position);

                                                } else if (wrappers.get(lastMultiIndex) == null
                                                        || CollectionUtils
                                                        .isEmpty(wrappers
                                                                .get(
                                                                        lastMultiIndex)
                                                                .contents)) {
                                                    // 最后一个为空，则不需要其他位置弹窗了
                                                    return;
                                                } else {
                                                    // 选择其中一个
                                                    final int selectedIndex = insertIndex;
                                                    // The user picks from the last multi-option
                                                    // wrapper's contents. The pick is inserted at the
                                                    // recorded slot; in the example above, choosing "c"
                                                    // gives ["a","c","d"]. Cancelling applies nothing
                                                    // and leaves the status unchanged.
                                                    SelectLocDialogFragment.newInstance(
                                                            ((Activity) getContext())
                                                                    .getFragmentManager())
                                                            .setItems(
                                                                    wrappers.get(
                                                                            lastMultiIndex)
                                                                            .contents)
                                                            .setListener(new SelectLocDialogFragment
                                                                            .SelectLocListener() {
                                                                        @Override
                                                                        public void onSubmit(
                                                                                String result) {
                                                                            // 获取最后选中的那个多
                                                                            // 替换
                                                                            stringList.add(
                                                                                    selectedIndex,
                                                                                    result);
                                                                            previewController.addSmartSticker(
                                                                                    sticker,
                                                                                    stringList);
                                                                            updateItemStatus(
                                                                                    3,
                                                                                    position);
                                                                        }

                                                                        @Override
                                                                        public void onCancel() {

                                                                        }
                                                                    }).show();

                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            // On failure the loading indicator is dismissed and
                                            // the item stays at its status. Timeout, connection
                                            // and unknown-host errors show a toast; any other
                                            // error shows a message dialog.
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                previewController
                                                        .dismissLoading();
                                                DebugLog.error(throwable.toString());
                                                if (throwable instanceof SocketTimeoutException
                                                        || throwable instanceof ConnectException
                                                        || throwable instanceof UnknownHostException) {
                                                    ToastUtils.show(R.string.ed);
                                                } else {
                                                    DialogUtils.showMessage((Activity)getContext(),
                                                            ResourceUtils.getString(R.string.ma));
                                                }
                                            }
                                        }));
                            }
                        }
                    } else {
                        // The null-sticker and file-not-found paths set 0 without a row refresh.
                        // The clearSelectedStatuses call below refreshes the whole list.
                        selectedItem.setStatus(0);
                    }
                } catch (FileNotFoundException e) {
                    DebugLog.error(e.getMessage());
                    selectedItem.setStatus(0);
                }
                // Runs right after the synchronous part of the tap, before any smart-string
                // callback. It affects only the tab currently shown.
                clearSelectedStatuses();
                break;
            }
            // An item without a model drops to 0. Otherwise the sticker is built on first use and
            // the sticker keyboard opens for the active sticker. A build that fails or returns
            // null sets 0 instead.
            case 4: {
                if (item.assetModel == null) {
                    setItemStatus(item, 0, position);
                } else {
                    if (selectedItem.sticker == null) {
                        try {
                            Sticker sticker = AssetStickerUtils.buildSticker(selectedItem.assetModel,
                                    Sticker.Type.subtitle, ratio);
                            if (sticker != null) {
                                selectedItem.sticker    =   sticker;
                                previewController.showStickerKeyboard();
                            } else {
                                setItemStatus(item, 0, position);
                            }
                        } catch (FileNotFoundException e) {
                            setItemStatus(item, 0, position);
                        }
                    } else {
                        previewController.showStickerKeyboard();
                    }
                }
                break;
            }
            // Statuses 1 and 3 land here, so tapping an item that is loading or was just applied
            // does nothing.
            default:
                break;
        }
    }

    /**
     * 将所有的状态为选中的item(除selectedItem)都取消选中,即置为已准备
     */
    private void clearSelectedStatuses() {
        // Only the entries in items, which is the shown tab, are checked. Items in other tabs keep
        // their 3 or 4 statuses.
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            if (!(o instanceof CaptionItem) || o == selectedItem) {
                continue;
            }
            CaptionItem item    =   (CaptionItem) o;
            int status  =   item.getStatus();
            if (status == 4
                    || status == 3) {
                item.setStatus(2);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Used after disposal in onHide. Only items still loading (1) return to 0; other statuses are
     * left alone, and a null list is ignored.
     */
    private void resetLoadingStatuses(List<CaptionItem> list) {
        if (list == null) {
            return;
        }
        for (CaptionItem item : list) {
            if (item.getStatus() == 1) {
                item.setStatus(0);
            }
        }
    }

    /**
     * If the active sticker carries smart strings, they are written back as its text before it
     * returns to the normal state. Without an active sticker view, nothing happens.
     */
    private void releaseStickerEdit() {
        if (previewController.getActiveStickerView() != null) {
            if (!CollectionUtils.isEmpty(
                    previewController.getActiveStickerView().getData().getSmartStrings())) {
                previewController.getActiveStickerView().updateText(
                        previewController.getActiveStickerView().getData().getSmartStrings());
            }
            previewController.getActiveStickerView().normal();
        }
    }

    /**
     * 设置当前选中条目的状态，并刷新该条目与右侧按钮文字
     */
    private void updateItemStatus(int status, int updateIndex) {
        // selectedItem must be non-null here, since its status is set directly.
        setItemStatus(selectedItem, status, updateIndex);
    }

    /**
     * 设置条目状态，并刷新该条目与右侧按钮文字
     */
    private void setItemStatus(CaptionItem caption, int status, int updateIndex) {
        // Refreshes only the row at updateIndex, then updates the right button text, which depends
        // on selectedItem.
        caption.setStatus(status);
        adapter.notifyItemChanged(updateIndex);
        updateHandleBarText();
    }

    /**
     * The right text depends only on whether selectedItem is newly applied (3). Every other case
     * uses the same text that onHide sets.
     */
    private void updateHandleBarText() {
        if (selectedItem != null && selectedItem.getStatus() == 3) {
            mHandleBar.setRightText(R.string.ka);
        } else {
            mHandleBar.setRightText(R.string.dl);
        }
    }
}
