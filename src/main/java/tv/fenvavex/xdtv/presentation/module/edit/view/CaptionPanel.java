/*
 * Shows caption (subtitle) sticker assets in four tabbed horizontal lists and applies the tapped
 * one to the video through the presenter. init wires the views and adapter, then populateLists
 * builds one CaptionItem list per asset category, hides empty tabs and checks a default tab; that
 * check fires onCheckedChanged, which copies the chosen list into the shared Items behind the
 * adapter. Taps come back through bind into onItemSelected, which moves items through integer
 * status codes and keeps selectedItem and the handle bar's right text in step. refreshItemStatus
 * re-derives statuses from the presenter's selected sticker on every show, and async work is held
 * in disposables until hide or detach.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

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
import tv.fenvavex.xdtv.library.view.stickerview.StickerStates;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.edit.EditPanel;
import tv.fenvavex.xdtv.presentation.module.edit.model.CaptionItem;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.SmartStringWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.provider.CaptionItemProvider;

/**
 * Acts as the ItemBinder handed to CaptionItemProvider, so every item tap in the list is routed
 * back into this panel.
 */
public class CaptionPanel extends EditPanel implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ItemBinder {
    private RadioGroup tabGroup;
    private RadioButton classicTab, funnyTab, smartTab, titleTab;
    private RecyclerView itemList;
    private MultiTypeAdapter adapter;
    /**
     * Single list instance owned by the adapter; showItems refills it in place rather than
     * replacing it, so the adapter keeps seeing the same reference.
     */
    private Items items;
    private List<CaptionItem> classicItems; // 经典字幕
    private List<CaptionItem> funnyItems;  // 搞笑字幕
    private List<CaptionItem> smartItems;  // 智能字幕
    private List<CaptionItem> titleItems;  // 标题
    /**
     * The item last tapped, or the one matched to the presenter's active sticker by
     * refreshItemStatus; applySticker, refreshRightText and the status branches all read it, and
     * it is null when nothing matches.
     */
    private CaptionItem selectedItem;

    public CaptionPanel(Context context) {
        this(context, null);
    }

    public CaptionPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDiscard() {

    }

    @Override
    protected void onSave() {

    }

    @Override
    protected void onFinish() {

    }

    @Override
    protected boolean hasUnsavedChanges() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.gy;
    }

    /**
     * Reads its views from contentView, so it relies on that view already being inflated;
     * populateLists runs last because checking a tab immediately fills the adapter.
     */
    @Override
    public void init() {
        tabGroup = (RadioGroup) contentView.findViewById(R.id.po);
        classicTab = (RadioButton) contentView.findViewById(R.id.pp);
        funnyTab = (RadioButton) contentView.findViewById(R.id.pr);
        smartTab = (RadioButton) contentView.findViewById(R.id.pq);
        titleTab = (RadioButton) contentView.findViewById(R.id.ps);
        itemList = (RecyclerView) contentView.findViewById(R.id.pt);

        mHandleBar.setTitle(R.string.lb);

        itemList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        items = new Items();
        adapter = new MultiTypeAdapter(items);
        itemList.setAdapter(adapter);
        // The provider receives this panel as its binder, which is how clicks reach bind and
        // onItemSelected.
        adapter.register(CaptionItem.class, new CaptionItemProvider(this));

        // Registered before populateLists so that defaultTab.setChecked there triggers the first
        // showItems call.
        tabGroup.setOnCheckedChangeListener(this);

        populateLists();
    }

    /**
     * While the selected caption is added but unsaved (status 3), the right button stops preview
     * and opens the sticker for editing instead of running the base panel action.
     */
    @Override
    protected void onRightButtonClicked() {
        if (selectedItem != null && selectedItem.getStatus() == 3) {
            stopPreview();
        } else {
            super.onRightButtonClicked();
        }
    }

    /**
     * Converts each category's AssetModel list into CaptionItems whose status comes from the
     * asset's download status, skipping null entries. Empty categories hide their tab and push the
     * default forward: classic falls to smart, and smart falls to title, so with classic and smart
     * both empty the default becomes titleTab.
     */
    private void populateLists() {
        // 默认选中的标签，对应列表为空时顺延
        RadioButton defaultTab = classicTab;
        List<AssetModel> assetModels = AssetManager2.getInstance().getClassicSub();
        classicItems = new ArrayList<>();
        for (AssetModel assetModel : assetModels) {
            if (assetModel == null) continue;
            CaptionItem captionItem = new CaptionItem();
            captionItem.setStatus(AssetStickerUtils.statusToCode(assetModel.getDownloadStatus()));
            captionItem.assetModel = assetModel;
            classicItems.add(captionItem);
        }
        if (CollectionUtils.isEmpty(classicItems)) {
            classicTab.setVisibility(GONE);
            if (defaultTab == classicTab) {
                defaultTab = smartTab;
            }
        }

        assetModels = AssetManager2.getInstance().getFunnySub();
        funnyItems = new ArrayList<>();
        for (AssetModel assetModel : assetModels) {
            if (assetModel == null) continue;
            CaptionItem captionItem = new CaptionItem();
            captionItem.setStatus(AssetStickerUtils.statusToCode(assetModel.getDownloadStatus()));
            captionItem.assetModel = assetModel;
            funnyItems.add(captionItem);
        }
        if (CollectionUtils.isEmpty(funnyItems)) {
            funnyTab.setVisibility(GONE);
            if (defaultTab == funnyTab) {
                defaultTab = smartTab;
            }
        }

        assetModels = AssetManager2.getInstance().getSmartSub();
        smartItems = new ArrayList<>();
        for (AssetModel assetModel : assetModels) {
            if (assetModel == null) continue;
            CaptionItem captionItem = new CaptionItem();
            captionItem.setStatus(AssetStickerUtils.statusToCode(assetModel.getDownloadStatus()));
            captionItem.assetModel = assetModel;
            smartItems.add(captionItem);
        }
        if (CollectionUtils.isEmpty(smartItems)) {
            smartTab.setVisibility(GONE);
            if (defaultTab == smartTab) {
                defaultTab = titleTab;
            }
        }

        assetModels = AssetManager2.getInstance().getTitleSub();
        titleItems = new ArrayList<>();
        for (AssetModel assetModel : assetModels) {
            if (assetModel == null) continue;
            CaptionItem captionItem = new CaptionItem();
            captionItem.setStatus(AssetStickerUtils.statusToCode(assetModel.getDownloadStatus()));
            captionItem.assetModel = assetModel;
            titleItems.add(captionItem);
        }

        if (CollectionUtils.isEmpty(titleItems)) {
            titleTab.setVisibility(GONE);
        }
        // Checking the tab fires onCheckedChanged, which puts the matching list into the adapter.
        defaultTab.setChecked(true);
    }

    /**
     * Refills the shared Items in place and scrolls back so a newly chosen tab starts at its first
     * entry.
     */
    private void showItems(List<CaptionItem> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        itemList.scrollToPosition(0);
    }

    /**
     * Statuses are recomputed on every show because the presenter's selected sticker may have
     * changed while the panel was hidden.
     */
    @Override
    protected void onShow() {
        refreshItemStatus();
        itemList.scrollToPosition(0);
    }

    /**
     * For every downloaded item in all four lists, resets status to 2. If the presenter's selected
     * sticker is active and its sticker id equals the item's asset id, that item becomes
     * selectedItem: status 4 when the sticker data is both showing and saved, otherwise status 3,
     * and it is re-applied through applySticker. Lists are scanned classic, smart, funny, then
     * title, so when several items match, the last one scanned wins. Items not yet downloaded keep
     * their status.
     */
    public void refreshItemStatus(){
        // Cleared first so that, with no match, nothing stays selected and refreshRightText falls
        // back to the default text.
        selectedItem = null;
        AssetModel assetModel;
        for (CaptionItem captionItem : classicItems) {
            assetModel = captionItem.assetModel;
            if (assetModel != null && captionItem.isDownloaded()) {
                captionItem.setStatus(2);
                if(presenter != null && presenter.getSelectedSticker() != null){
                    StickerView stickerView = presenter.getSelectedSticker();
                    if(stickerView.getStatus() == StickerStates.StickerState.active && TextUtils.equals(assetModel.assetId(), stickerView.getData().getSticker().id)) {
                        selectedItem = captionItem;
                        if(stickerView.getData().isShowing() && stickerView.getData().isSaved()){
                            captionItem.setStatus(4);
                        }else {
                            captionItem.setStatus(3);
                            applySticker(stickerView.getData(), classicItems.indexOf(captionItem));
                        }
                    }
                }
            }
        }
        for (CaptionItem captionItem : smartItems) {
            assetModel = captionItem.assetModel;
            if (assetModel != null && captionItem.isDownloaded()) {
                captionItem.setStatus(2);
                if(presenter != null && presenter.getSelectedSticker() != null){
                    StickerView stickerView = presenter.getSelectedSticker();
                    if(stickerView.getStatus() == StickerStates.StickerState.active && TextUtils.equals(assetModel.assetId(), stickerView.getData().getSticker().id)) {
                        selectedItem = captionItem;
                        if(stickerView.getData().isShowing() && stickerView.getData().isSaved()){
                            captionItem.setStatus(4);
                        }else {
                            captionItem.setStatus(3);
                            applySticker(stickerView.getData(), smartItems.indexOf(captionItem));
                        }
                    }
                }
            }
        }
        for (CaptionItem captionItem : funnyItems) {
            assetModel = captionItem.assetModel;
            if (assetModel != null && captionItem.isDownloaded()) {
                captionItem.setStatus(2);
                if(presenter != null && presenter.getSelectedSticker() != null){
                    StickerView stickerView = presenter.getSelectedSticker();
                    if(stickerView.getStatus() == StickerStates.StickerState.active && TextUtils.equals(assetModel.assetId(), stickerView.getData().getSticker().id)) {
                        selectedItem = captionItem;
                        if(stickerView.getData().isShowing() && stickerView.getData().isSaved()){
                            captionItem.setStatus(4);
                        }else {
                            captionItem.setStatus(3);
                            applySticker(stickerView.getData(), funnyItems.indexOf(captionItem));
                        }
                    }
                }
            }
        }
        for (CaptionItem captionItem : titleItems) {
            assetModel = captionItem.assetModel;
            if (assetModel != null && captionItem.isDownloaded()) {
                captionItem.setStatus(2);
                if(presenter != null && presenter.getSelectedSticker() != null){
                    StickerView stickerView = presenter.getSelectedSticker();
                    if(stickerView.getStatus() == StickerStates.StickerState.active && TextUtils.equals(assetModel.assetId(), stickerView.getData().getSticker().id)) {
                        selectedItem = captionItem;
                        if(stickerView.getData().isShowing() && stickerView.getData().isSaved()){
                            captionItem.setStatus(4);
                        }else {
                            captionItem.setStatus(3);
                            applySticker(stickerView.getData(), titleItems.indexOf(captionItem));
                        }
                    }
                }
            }
        }

        // A full refresh is needed because items in any list, not just the visible tab, may have
        // changed.
        adapter.notifyDataSetChanged();
        refreshRightText();
    }

    /**
     * Works on selectedItem, which the caller sets just before. It builds a subtitle Sticker using
     * a ratio resolved from the shot ratio and the preview aspect, then discards any unsaved
     * sticker. If an equal sticker is already visible, that sticker is selected and the item goes
     * to 4. Otherwise copySticker carries the existing component model over onto the new sticker
     * and the item goes to 3. A null sticker or a missing file drops the item to 0, so the next
     * tap starts a download.
     */
    private void applySticker(ScreenComponentModel model, int index){
        AssetModel.Ratio stickerRatio;
        stickerRatio = AssetStickerUtils.resolveRatioWithAspect(presenter.getShotRatio(), presenter.getPreviewAspectRatio());
        try {
            Sticker sticker = AssetStickerUtils.buildSticker(selectedItem.assetModel, Sticker.Type.subtitle, stickerRatio);
            if (sticker != null){
                selectedItem.sticker = sticker;
                presenter.discardUnsavedSticker();
                if (presenter.hasVisibleSticker(sticker)) {
                    // 已经应用，则更新
                    presenter.selectVisibleSticker(sticker);
                    updateSelectedItem(4, index);
                } else {
                    // 直接应用字幕
                    presenter.copySticker(model, sticker);
                    updateSelectedItem(3, index);
                }
            }else{
                selectedItem.setStatus(0);
            }
        } catch (FileNotFoundException e) {
            DebugLog.error(e.getMessage());
            selectedItem.setStatus(0);
        }
    }

    /**
     * Returns the panel to its starting state: default right text and the classic tab re-checked,
     * so the next show starts there.
     */
    @Override
    protected void onHide(boolean reset) {
        mHandleBar.setRightText(R.string.dl);
        // reset tab
        classicTab.setChecked(true);
        // Pending downloads or smart-string lookups are cancelled, so their callbacks will not
        // dismiss loading; it is dismissed here instead. The field is nulled so the next use
        // builds a fresh CompositeDisposable.
        if(disposables != null){
            disposables.dispose();
            disposables = null;
            presenter.dismissLoading();
        }
        // Only a resetting hide drops the unsaved sticker; a plain hide leaves it for the
        // presenter.
        if(reset && presenter != null){
            presenter.discardUnsavedSticker();
        }
    }

    /**
     * Maps the checked radio id to its list; any other id, such as a cleared group, shows the
     * classic list.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        List<CaptionItem> data = null;
        switch (checkedId) {
            case R.id.pp:
                data = classicItems;
                break;
            case R.id.pq:
                data = smartItems;
                break;
            case R.id.pr:
                data = funnyItems;
                break;
            case R.id.ps:
                data = titleItems;
                break;
            default:
                data = classicItems;
                break;
        }

        if (data != null) {
            showItems(data);
        }
    }

    /**
     * The cast is sound because CaptionItem is the only type registered with the adapter.
     */
    @Override
    public void bind(View view, final int position, Object item) {
        onItemSelected(view, position, (CaptionItem) item);
    }

    /**
     * Handles a tap by the item's status code. A previous selection left at 3 is demoted to 2
     * before the new item takes over, because the later branches discard the presenter's unsaved
     * sticker.
     */
    public void onItemSelected(View view, final int position, final CaptionItem item){
        if(selectedItem != null && selectedItem != item){
            if(selectedItem.getStatus() == 3){
                selectedItem.setStatus(2);
            }
        }
        selectedItem = item;
        final AssetModel.Ratio stickerRatio = AssetStickerUtils.resolveRatioWithAspect(presenter.getShotRatio(), presenter.getPreviewAspectRatio());
        // 状态：0 未下载，1 下载中，2 已下载，3 已选中未保存，4 已应用
        switch (selectedItem.getStatus()){
            case 0:
                // A disposed CompositeDisposable rejects new additions, so a fresh one is created
                // when the old one was disposed or is missing.
                if (disposables == null || disposables.isDisposed()) {
                    disposables = new CompositeDisposable();
                }
                // On success, stores the loaded asset on the tapped item and marks it downloaded
                // (2) at that position. On error, the superclass handles the throwable first, then
                // the item returns to 0 so it can be retried.
                ErrorToastSubscriber subscriber = new ErrorToastSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onAssetLoaded((AssetModel) o);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onAssetLoaded(AssetModel assetModel) {
                        item.assetModel = assetModel;
                        updateItem(item, 2, position);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        updateItem(item, 0, position);
                    }
                };
                // Registered before the load starts so onHide and onDetachedFromWindow can cancel
                // it.
                disposables.add(subscriber);
                AssetManager2.getInstance().loadStickerAsset(selectedItem.assetModel.assetId(), subscriber);
                // Status 1 turns later taps on this item into no-ops until the load finishes.
                updateSelectedItem(1, position);
                presenter.discardUnsavedSticker();
                break;
            case 1:
                break;
            // Builds the sticker from the downloaded asset. An equal sticker already visible is
            // re-selected (4). A sticker without smart configs is added directly (3). A sticker
            // with configs first resolves its strings from the clip's video file.
            case 2:
                try {
                    Sticker sticker = AssetStickerUtils.buildSticker(selectedItem.assetModel, Sticker.Type.subtitle, stickerRatio);
                    if (sticker != null){
                        selectedItem.sticker = sticker;
                        presenter.discardUnsavedSticker();
                        presenter.pause();
                        if (presenter.hasVisibleSticker(sticker)) {
                            // 已经应用，则更新
                            presenter.selectVisibleSticker(sticker);
                            updateSelectedItem(4, position);
                        } else {
                            List<SmartConfig> configs = sticker.getSmartConfigs();
                            if (CollectionUtils.isEmpty(configs)) {
                                // 直接应用字幕
                                presenter.addSticker(sticker);
                                updateSelectedItem(3, position);
                            } else {
                                // 智能修改
                                presenter.setLoadingDelayed(false, 0);
                                if (disposables == null || disposables.isDisposed()) {
                                    disposables = new CompositeDisposable();
                                }
                                disposables.add(AssetManager2.getInstance().buildSmartStrings(configs, presenter.getClip().videoFilePath)
                                        .compose(new SchedulerTransformer())
                                        .subscribe(new Consumer<List<SmartStringWrapper>>() {
                                            @Override
                                            public void accept(List<SmartStringWrapper> smartStringWrappers) throws Exception {
                                                presenter.dismissLoading();
                                                // 只有一个内容的直接加入，有多个候选的需要用户选择
                                                int multiIndex = -1;
                                                int insertIndex = -1;
                                                final ArrayList<String> strings = new ArrayList<>();
                                                for (int i = 0; i < smartStringWrappers.size(); i++) {
                                                    SmartStringWrapper wrapper = smartStringWrappers.get(i);
                                                    if(wrapper == null || CollectionUtils.isEmpty(wrapper.contents)) continue;
                                                    if (wrapper.contents.size() > 1 && multiIndex < 0) {
                                                        multiIndex = i;
                                                        insertIndex = strings.size();
                                                    } else {
                                                        strings.add(wrapper.contents.get(0));
                                                    }
                                                }
                                                // With no multi-candidate wrapper, the collected
                                                // strings are used as they are and the caption
                                                // counts as added but unsaved.
                                                if (multiIndex < 0) {
                                                    presenter.addSmartSticker(sticker, strings);
                                                    updateSelectedItem(3, position);
                                                } else if(smartStringWrappers.get(multiIndex) != null && !CollectionUtils.isEmpty(smartStringWrappers.get(multiIndex).contents)){
                                                    final int finalIndex = insertIndex;
                                                    // 有多个候选，弹窗选择
                                                    SelectLocDialogFragment.newInstance(((Activity)getContext()).getFragmentManager())
                                                            .setItems(smartStringWrappers.get(multiIndex).contents)
                                                            .setListener(new SelectLocDialogFragment.SelectLocListener() {
                                                                @Override
                                                                public void onSubmit(String result) {
                                                                    // Inserting at the recorded position keeps the chosen
                                                                    // string in wrapper order among the other
                                                                    // strings.
                                                                    strings.add(finalIndex, result);
                                                                    presenter.addSmartSticker(sticker, strings);
                                                                    updateSelectedItem(3, position);
                                                                }

                                                                // Cancelling adds nothing, and the item keeps
                                                                // whatever status it already had.
                                                                @Override
                                                                public void onCancel() {

                                                                }
                                                            })
                                                            .show();
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                presenter.dismissLoading();
                                                DebugLog.error(throwable.toString());
                                                // Network failures (timeout, refused connection,
                                                // unknown host) get a short toast; any other error
                                                // gets a message dialog.
                                                if (throwable instanceof SocketTimeoutException ||
                                                        throwable instanceof ConnectException ||
                                                        throwable instanceof UnknownHostException) {
                                                    ToastUtils.show(R.string.ed);
                                                } else {
                                                    DialogUtils.showMessage((Activity)getContext(), ResourceUtils.getString(R.string.ma));
                                                }
                                            }
                                        }));
                            }
                        }
                    }else{
                        // A null sticker sends the item back to not downloaded.
                        selectedItem.setStatus(0);
                    }
                } catch (FileNotFoundException e) {
                    DebugLog.error(e.getMessage());
                    selectedItem.setStatus(0);
                }
                // Runs synchronously right after the branch, before any smart-string callback, and
                // clears 3/4 states left on the other entries of the visible tab.
                resetItemStatus();
                break;
            // An item already added but unsaved ignores repeat taps.
            case 3:
                break;
            // For an applied caption, a tap opens text editing. The sticker is rebuilt first when
            // the item has none, for example after refreshItemStatus marked it 4 without building
            // one. A missing asset, a null build or a missing file reverts the item to 0.
            case 4:
                if (item.assetModel == null) {
                    updateItem(item, 0, position);
                    break;
                }
                if (selectedItem.sticker == null) {
                    try {
                        Sticker sticker = AssetStickerUtils.buildSticker(selectedItem.assetModel, Sticker.Type.subtitle, stickerRatio);
                        if (sticker != null){
                            selectedItem.sticker = sticker;
                            presenter.editStickerText();
                        }else{
                            updateItem(item, 0, position);
                        }
                    } catch (FileNotFoundException e) {
                        updateItem(item, 0, position);
                    }
                } else {
                    presenter.editStickerText();
                }
                break;
        }
    }

    /**
     * Scans only the entries of the currently shown tab, not the other category lists, demoting 3
     * or 4 to 2 for everything except selectedItem.
     */
    private void resetItemStatus(){
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i) instanceof  CaptionItem && items.get(i) != selectedItem){
                CaptionItem c = (CaptionItem) items.get(i);
                int status = c.getStatus();
                if(status == 4 || status == 3)
                c.setStatus(2);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Locks the presenter and puts its selected sticker, if there is one, into edit mode.
     */
    private void stopPreview() {
        presenter.locked = true;
        if (presenter.getSelectedSticker() != null) {
            presenter.getSelectedSticker().enterEdit();
        }
    }

    /**
     * Created lazily by onItemSelected and set to null after hide or detach, so callers must check
     * for null or disposed.
     */
    private CompositeDisposable disposables;

    /**
     * Disposing on detach stops download and smart-string callbacks from touching views and the
     * presenter after the panel leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    private void updateSelectedItem(int status, int position) {
        updateItem(selectedItem, status, position);
    }

    /**
     * position must be the item's adapter position in the current Items, because only that row is
     * re-bound. The right text is refreshed since the status may have moved to or from 3.
     */
    private void updateItem(CaptionItem item, int status, int position){
        item.setStatus(status);
        adapter.notifyItemChanged(position);
        refreshRightText();
    }

    /**
     * Status 3 gets its own right-button text, matching the stopPreview branch in
     * onRightButtonClicked; every other state uses the text that onHide also restores.
     */
    private void refreshRightText(){
        if (selectedItem != null && selectedItem.getStatus() == 3) {
            mHandleBar.setRightText(R.string.ka);
        } else {
            mHandleBar.setRightText(R.string.dl);
        }
    }
}
