/*
 * Lists the classic caption assets in a horizontal RecyclerView inside an edit panel, and turns a
 * tap on an item into a download, a sticker added to the preview, or a text edit of the sticker
 * already there. An integer status on each CaptionItem picks the branch: handleItemClick reads it,
 * and updateStatus and setItemStatus write new values, refresh the row and update the handle bar's
 * right text, which in turn decides what onRightButtonClicked does. syncStatuses runs on every
 * onShow and rebuilds statuses from the presenter's active sticker. Asset downloads and
 * smart-string builds are held in mDisposables so that onHide can cancel them.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import tv.fenvavex.xdtv.library.view.stickerview.StickerStates;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.edit.EditPanel;
import tv.fenvavex.xdtv.presentation.module.edit.model.CaptionItem;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.SmartStringWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.provider.CaptionItemProvider;

public class CaptionPanel2 extends EditPanel implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ItemBinder<CaptionItem> {
    /**
     * Fed by the items list, which holds whatever showItems last copied in, not captionItems
     * itself.
     */
    private MultiTypeAdapter adapter;
    /**
     * Full list built once by loadClassicStickers, with one item per classic asset, in asset
     * order.
     */
    private List<CaptionItem> captionItems;
    private RadioButton defaultRadio;
    private RadioGroup filterGroup;
    private Items items;
    /**
     * Created lazily before each async load, and disposed and set to null by onHide, so each show
     * of the panel starts with a new container.
     */
    private CompositeDisposable mDisposables;
    /**
     * The item last tapped or matched to the active sticker; syncStatuses clears it, and
     * onRightButtonClicked and updateRightText read its status.
     */
    private CaptionItem selectedItem;
    private RecyclerView recyclerView;

    /**
     * CaptionItemProvider receives this panel as its binder in init, so each row click comes
     * through here to handleItemClick.
     */
    @Override
    public void bind(View view, int position, CaptionItem item) {
        handleItemClick(view, position, item);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ha;
    }

    /**
     * The checked-change listener is set before loadClassicStickers, because checking the default
     * radio there is what calls onCheckedChanged and fills the adapter through showItems.
     */
    @Override
    public void init() {
        this.filterGroup = (RadioGroup) this.contentView.findViewById(R.id.qo);
        this.defaultRadio = (RadioButton) this.contentView.findViewById(R.id.qp);
        this.recyclerView = (RecyclerView) this.contentView.findViewById(R.id.qq);
        this.mHandleBar.setTitle(R.string.ls);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.items = new Items();
        this.adapter = new MultiTypeAdapter(this.items);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.register(CaptionItem.class, new CaptionItemProvider(this));
        this.filterGroup.setOnCheckedChangeListener(this);
        loadClassicStickers();
    }

    /**
     * Always false, so this panel reports no pending changes even after a sticker has been added.
     */
    @Override
    protected boolean hasUnsavedChanges() {
        return false;
    }

    @Override
    protected void onSave() {
    }

    @Override
    protected void onFinish() {
    }

    @Override
    protected void onDiscard() {
    }

    /**
     * Each item starts with the status that AssetStickerUtils.statusToCode derives from the
     * asset's download state; the list reaches the screen only when the radio check at the end
     * fires onCheckedChanged.
     */
    private void loadClassicStickers() {
        List<AssetModel> classicStickers = AssetManager2.getInstance().getClassicSticker();
        this.captionItems = new ArrayList();
        RadioButton checkedRadio = this.defaultRadio;
        for (AssetModel assetModel : classicStickers) {
            if (assetModel == null) {
                return;
            }
            CaptionItem item = new CaptionItem();
            item.setStatus(AssetStickerUtils.statusToCode(assetModel.getDownloadStatus()));
            item.assetModel = assetModel;
            this.captionItems.add(item);
        }
        checkedRadio.setChecked(true);
    }

    /**
     * Replaces the shown rows completely, then scrolls to the start so the first item is visible
     * after a change of tab.
     */
    private void showItems(List<CaptionItem> data) {
        this.items.clear();
        this.items.addAll(data);
        this.adapter.notifyDataSetChanged();
        this.recyclerView.scrollToPosition(0);
    }

    @Override
    protected void onShow() {
        // Statuses are rebuilt on every show because the preview's stickers may have changed while
        // the panel was hidden.
        syncStatuses();
        this.recyclerView.scrollToPosition(0);
    }

    // Restores the item statuses from the sticker that is active in the preview
    public void syncStatuses() {
        // Cleared first, so that if no downloaded item matches the active sticker, it stays null
        // and updateRightText shows R.string.dl.
        this.selectedItem = null;
        for (CaptionItem item : this.captionItems) {
            AssetModel assetModel = item.assetModel;
            // Every downloaded item is reset to 2, and only the one whose asset id equals the
            // active sticker's id moves up. For example, with three downloaded items where the
            // second matches an unsaved sticker, the statuses become 2, 3, 2.
            if (assetModel != null && item.isDownloaded()) {
                item.setStatus(2);
                if (this.presenter != null && this.presenter.getSelectedSticker() != null) {
                    StickerView activeStickerView = this.presenter.getSelectedSticker();
                    if (activeStickerView.getStatus() == StickerStates.StickerState.active
                            && TextUtils.equals(assetModel.assetId(), activeStickerView.getData().getSticker().id)) {
                        this.selectedItem = item;
                        if (activeStickerView.getData().isShowing() && activeStickerView.getData().isSaved()) {
                            item.setStatus(4);
                            continue;
                        }
                        item.setStatus(3);
                        // applySticker reads selectedItem, which is why it must be set just above
                        // before this call.
                        applySticker(activeStickerView.getData(), this.captionItems.indexOf(item));
                    }
                }
            }
        }
        this.adapter.notifyDataSetChanged();
        updateRightText();
    }

    /**
     * Builds a subtitle sticker for selectedItem, sized by the ratio resolved from the shot ratio
     * and the preview aspect. If an equal sticker is already visible, it is selected (status 4);
     * otherwise the state in saveModel is copied onto the new sticker (status 3). When no sticker
     * is built or the asset file is missing, the status drops to 0, so the next tap downloads the
     * asset again.
     */
    private void applySticker(ScreenComponentModel saveModel, int index) {
        AssetModel.Ratio ratio = AssetStickerUtils.resolveRatioWithAspect(this.presenter.getShotRatio(), this.presenter.getPreviewAspectRatio());
        try {
            Sticker sticker = AssetStickerUtils.buildSticker(this.selectedItem.assetModel, Sticker.Type.subtitle, ratio);
            if (sticker != null) {
                this.selectedItem.sticker = sticker;
                this.presenter.discardUnsavedSticker();
                if (this.presenter.hasVisibleSticker(sticker)) {
                    this.presenter.selectVisibleSticker(sticker);
                    updateStatus(4, index);
                } else {
                    this.presenter.copySticker(saveModel, sticker);
                    updateStatus(3, index);
                }
            } else {
                this.selectedItem.setStatus(0);
            }
        } catch (FileNotFoundException e) {
            DebugLog.e(e.getMessage());
            this.selectedItem.setStatus(0);
        }
    }

    @Override
    protected void onHide(boolean isSave) {
        // dismissLoading is called only when there was a disposable container, which is the case
        // whenever a load was started during this show.
        if (this.mDisposables != null) {
            this.mDisposables.dispose();
            this.mDisposables = null;
            this.presenter.dismissLoading();
        }
        // Rechecking the default radio restores the default tab for the next show.
        resetSelection();
        if (isSave && this.presenter != null) {
            this.presenter.discardUnsavedSticker();
        }
    }

    private void resetSelection() {
        this.defaultRadio.setChecked(true);
    }

    /**
     * Only a selected item with status 3 sends the right button into sticker editing; any other
     * state uses the base panel's handling. This matches the text that updateRightText chooses.
     */
    @Override
    protected void onRightButtonClicked() {
        if (this.selectedItem == null || this.selectedItem.getStatus() != 3) {
            super.onRightButtonClicked();
        } else {
            enterPreview();
        }
    }

    /**
     * Only R.id.qp maps to a list; any other id leaves the shown rows unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        List<CaptionItem> data = null;
        switch (checkedId) {
            case R.id.qp:
                data = this.captionItems;
                break;
        }
        if (data != null) {
            showItems(data);
        }
    }

    /**
     * selectedItem is set before the switch so that updateStatus targets the tapped item. Statuses
     * 1 and 3, and any other value, fall to default and do nothing, so taps during a download or
     * on an item that is already applied are ignored.
     */
    public void handleItemClick(View v, int position, CaptionItem item) {
        this.selectedItem = item;
        AssetModel.Ratio ratio = AssetStickerUtils.resolveRatioWithAspect(this.presenter.getShotRatio(), this.presenter.getPreviewAspectRatio());
        switch (this.selectedItem.getStatus()) {
            case 0:
                // The callbacks update the captured item and position rather than selectedItem,
                // because another tap can change selectedItem before the download ends. Success
                // stores the loaded asset and sets 2; failure sets 0 so a later tap retries.
                ErrorToastSubscriber<AssetModel> subscriber = new ErrorToastSubscriber<AssetModel>() {
                    @Override
                    public void onNext(AssetModel asset) {
                        item.assetModel = asset;
                        CaptionPanel2.this.setItemStatus(item, 2, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CaptionPanel2.this.setItemStatus(item, 0, position);
                    }

                    @Override
                    public void onComplete() {
                    }
                };
                // The container may be null or disposed after onHide, so a new one is made before
                // the subscriber is tracked.
                if (this.mDisposables == null || this.mDisposables.isDisposed()) {
                    this.mDisposables = new CompositeDisposable();
                }
                // Tracked before the load starts, so hiding the panel can cancel a download that
                // is still running.
                this.mDisposables.add(subscriber);
                AssetManager2.getInstance().loadStickerAsset(this.selectedItem.assetModel.assetId(), subscriber);
                updateStatus(1, position);
                this.presenter.discardUnsavedSticker();
                return;
            case 2:
                try {
                    // The ratio computed above is used for both the sticker and the smart-string
                    // path; a null result or a missing file sets the status back to 0.
                    Sticker workingSticker = AssetStickerUtils.buildSticker(this.selectedItem.assetModel, Sticker.Type.sticker, ratio);
                    if (workingSticker != null) {
                        this.selectedItem.sticker = workingSticker;
                        this.presenter.discardUnsavedSticker();
                        this.presenter.pause();
                        // A sticker that is already visible is only selected (status 4). One with
                        // no smart configs is added directly (status 3). One with smart configs
                        // needs text built from the clip's video file first.
                        if (this.presenter.hasVisibleSticker(workingSticker)) {
                            this.presenter.selectVisibleSticker(workingSticker);
                            updateStatus(4, position);
                        } else {
                            List<SmartConfig> configs = workingSticker.getSmartConfigs();
                            if (CollectionUtils.isEmpty(configs)) {
                                this.presenter.addSticker(workingSticker);
                                updateStatus(3, position);
                            } else {
                                // The loading state entered here is dismissed first thing in both
                                // the success and the error consumer.
                                this.presenter.setLoadingDelayed(false, 0L);
                                final Sticker finalSticker = workingSticker;
                                if (this.mDisposables == null || this.mDisposables.isDisposed()) {
                                    this.mDisposables = new CompositeDisposable();
                                }
                                // Added to mDisposables so that onHide can cancel the build and
                                // dismiss loading.
                                this.mDisposables.add(AssetManager2.getInstance().buildSmartStrings(configs, this.presenter.getClip().videoFilePath).compose(new SchedulerTransformer()).subscribe(new Consumer<List<SmartStringWrapper>>() {
                                    @Override
                                    public void accept(List<SmartStringWrapper> stringWrappers) throws Exception {
                                        CaptionPanel2.this.presenter.dismissLoading();
                                        // Example: for wrappers {x}, {p, q}, {y, z} and null,
                                        // autoContents becomes [x, y], with popUpIndex 1 and
                                        // insertIndex 1; picking q then gives [x, q, y].
                                        int popUpIndex = -1;
                                        int insertIndex = 0;
                                        ArrayList<String> autoContents = new ArrayList();
                                        // Single-candidate wrappers go straight into autoContents.
                                        // popUpIndex keeps the first wrapper with several
                                        // candidates; later ones add their first candidate.
                                        // Null or empty wrappers add nothing.
                                        for (int i = 0; i < stringWrappers.size(); i++) {
                                            SmartStringWrapper smartStringWrapper = stringWrappers.get(i);
                                            if (smartStringWrapper != null && !CollectionUtils.isEmpty(smartStringWrapper.contents)) {
                                                if (smartStringWrapper.contents.size() > 1 && popUpIndex < 0) {
                                                    popUpIndex = i;
                                                    insertIndex = autoContents.size();
                                                } else {
                                                    autoContents.add(smartStringWrapper.contents.get(0));
                                                }
                                            }
                                        }
                                        // With no wrapper holding several candidates, the sticker
                                        // is added at once with the gathered strings.
                                        if (popUpIndex < 0) {
                                            CaptionPanel2.this.presenter.addSmartSticker(finalSticker, autoContents);
                                            CaptionPanel2.this.updateStatus(3, position);
                                        } else if (stringWrappers.get(popUpIndex) != null && !CollectionUtils.isEmpty(stringWrappers.get(popUpIndex).contents)) {
                                            // Several candidates: let the user pick one
                                            final int pickIndex = insertIndex;
                                            // The panel's context is cast to Activity to get a
                                            // fragment manager, so the panel must be hosted
                                            // directly by an Activity.
                                            SelectLocDialogFragment.newInstance(((Activity) CaptionPanel2.this.getContext()).getFragmentManager()).setItems(stringWrappers.get(popUpIndex).contents).setListener(new SelectLocDialogFragment.SelectLocListener() {
                                                @Override
                                                public void onSubmit(String location) {
                                                    // The pick is inserted at its wrapper's place, so the
                                                    // order follows the wrappers. Cancelling adds no
                                                    // sticker and leaves the item at 2.
                                                    autoContents.add(pickIndex, location);
                                                    CaptionPanel2.this.presenter.addSmartSticker(finalSticker, autoContents);
                                                    CaptionPanel2.this.updateStatus(3, position);
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            }).show();
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        CaptionPanel2.this.presenter.dismissLoading();
                                        DebugLog.e(throwable.toString());
                                        // Timeouts, refused connections and unknown hosts show a
                                        // toast; any other error shows a message dialog.
                                        if ((throwable instanceof SocketTimeoutException) || (throwable instanceof ConnectException) || (throwable instanceof UnknownHostException)) {
                                            ToastUtils.show(R.string.ed);
                                        } else {
                                            DialogUtils.showMessage((Activity) CaptionPanel2.this.getContext(), ResourceUtils.getString(R.string.ma));
                                        }
                                    }
                                }));
                            }
                        }
                    } else {
                        this.selectedItem.setStatus(0);
                    }
                } catch (FileNotFoundException e) {
                    DebugLog.e(e.getMessage());
                    this.selectedItem.setStatus(0);
                }
                // Runs as soon as the synchronous branch ends, before any smart-string result
                // arrives, and also after a failed build. It demotes every other item so that only
                // one item shows as applied.
                clearOtherStatuses();
                return;
            case 4:
                // Items reach 4 through syncStatuses without a sticker being built, so the sticker
                // is built here before editing; a missing asset, a null build or a missing file
                // sets the status to 0.
                if (item.assetModel == null) {
                    setItemStatus(item, 0, position);
                    return;
                }
                if (this.selectedItem.sticker == null) {
                    try {
                        Sticker workingSticker = AssetStickerUtils.buildSticker(this.selectedItem.assetModel, Sticker.Type.sticker, ratio);
                        if (workingSticker != null) {
                            this.selectedItem.sticker = workingSticker;
                            this.presenter.editStickerText();
                            return;
                        }
                        setItemStatus(item, 0, position);
                        return;
                    } catch (FileNotFoundException e) {
                        setItemStatus(item, 0, position);
                        return;
                    }
                }
                this.presenter.editStickerText();
                return;
            default:
                return;
        }
    }

    /**
     * Works only on the rows currently shown and compares them by identity with selectedItem, so
     * items from captionItems that are not in items keep their status.
     */
    private void clearOtherStatuses() {
        for (int i = 0; i < this.items.size(); i++) {
            if ((this.items.get(i) instanceof CaptionItem) && this.items.get(i) != this.selectedItem) {
                CaptionItem item = (CaptionItem) this.items.get(i);
                int status = item.getStatus();
                if (status == 4 || status == 3) {
                    item.setStatus(2);
                    this.adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Reached only from the right button, when the selected item has status 3.
     */
    private void enterPreview() {
        this.presenter.locked = true;
        if (this.presenter.getSelectedSticker() != null) {
            this.presenter.getSelectedSticker().enterEdit();
        }
    }

    /**
     * Always writes to selectedItem, so callers must pass the adapter position of that item.
     */
    private void updateStatus(int status, int index) {
        setItemStatus(this.selectedItem, status, index);
    }

    /**
     * Changes the status, refreshes that one row and updates the right text together, so the row
     * and the handle bar stay in step.
     */
    private void setItemStatus(CaptionItem item, int status, int position) {
        item.setStatus(status);
        this.adapter.notifyItemChanged(position);
        updateRightText();
    }

    /**
     * Status 3 on the selected item gets R.string.ka and every other state gets R.string.dl, the
     * same test that onRightButtonClicked uses.
     */
    private void updateRightText() {
        if (this.selectedItem == null || this.selectedItem.getStatus() != 3) {
            this.mHandleBar.setRightText(R.string.dl);
        } else {
            this.mHandleBar.setRightText(R.string.ka);
        }
    }

    protected CaptionPanel2() {
        super(null);
    }
}
