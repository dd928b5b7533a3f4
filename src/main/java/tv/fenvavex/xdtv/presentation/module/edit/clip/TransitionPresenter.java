/*
 * Lets the user pick a transition sticker for a new shot and stores it in the EditSession. Items
 * are built from the asset manager's transitions at the aspect ratio passed in the intent and
 * downloaded on demand. Each selected item becomes a live StickerView preview, with the item's
 * status and inputMode tracking whether the sticker still waits for keyboard text. Smart configs
 * are resolved asynchronously, with a choice dialog when one has several options. Text from
 * ShotTextEditActivity returns through onTextConfirmed, and the confirm click builds a Shot, adds
 * it to the session, saves the draft and finishes with RESULT_OK.
 */
package tv.fenvavex.xdtv.presentation.module.edit.clip;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.Items;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.config.SmartConfig;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.AssetStickerUtils;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.asset.model.AssetModel.Ratio;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.rx.transform.SchedulerTransformer;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.FloatUtil;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.stickerview.StickerStates;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.CaptionItem;
import tv.fenvavex.xdtv.presentation.module.edit.model.MenuItem;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;
import tv.fenvavex.xdtv.presentation.module.edit.model.SmartStringWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextConfigCustomData;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextCustomData;
import tv.fenvavex.xdtv.presentation.module.edit.view.SelectLocDialogFragment;
import tv.fenvavex.xdtv.presentation.module.edit.view.ShotTextEditActivity;
import tv.fenvavex.xdtv.presentation.module.edit.view.TransitionActivity;

public class TransitionPresenter extends BasePresenter<TransitionActivity> implements
        View.OnClickListener, StickerStates.StateChangeListener, ItemBinder<CaptionItem> {
    private static final String textHint =
            ResourceUtils.getString(R.string.kg);
    private static final String styleHint =
            ResourceUtils.getString(R.string.kh);

    private static final String smartTipTitle =
            ResourceUtils.getString(R.string.kk);

    private static final String removeLabel = ResourceUtils.getString(R.string.dr);

    private int inputMode = 0;  // 1: keyboard sticker waiting for text, 2: text set or not needed

    /**
     * Aspect ratio from the intent's ratio extra, 0 when the extra is missing. initData, the
     * download handler and getShotRatio all map it with the same thresholds.
     */
    private float mRatio;

    /**
     * One item per transition asset, in asset-manager order. The download handler fetches entries
     * by adapter position, so its indices are expected to match the view's item list.
     */
    private List<CaptionItem> captionItems;

    /**
     * The only live preview. addStickerView replaces it, and the confirm click saves its data.
     */
    private StickerView stickerView = null;

    /**
     * Thumbnail colors default to resources. They are overwritten by the selected asset's config
     * and by setTextColor, then stored in the saved Shot.
     */
    private int thumbBgColor = ResourceUtils.getColor(R.color.a7);
    private int thumbFgColor = ResourceUtils.getColor(R.color.e2);

    /**
     * Set once saving starts, so repeated confirm clicks cannot add a second shot before the
     * activity finishes.
     */
    private boolean saving = false;

    @Override
    public void bind(View view, int position, CaptionItem item) {
        handleItemClick(view, position, item);
    }

    public TransitionPresenter(TransitionActivity view) {
        super(view);
        // initData reads the activity's intent, so the view must already carry it when the
        // presenter is built.
        initData();
    }

    private void initData() {
        mRatio = view.getIntent().getFloatExtra("ratio", 0);
        captionItems = new ArrayList<>();
        AssetModel.Ratio ratio = Ratio.heng;
        // Ratio mapping: below 1 is portrait (shu), exactly 1 within FloatUtil's tolerance is
        // square (fang), and anything above is heng. For example, 0.5625 gives shu, 1.0 gives fang
        // and 1.78 gives heng. A missing extra (0) also gives shu.
        if (mRatio < 1) {
            ratio = Ratio.shu;
        } else if (FloatUtil.equals(mRatio, 1)) {
            ratio = Ratio.fang;
        }

        for (AssetModel assetModel : AssetManager2.getInstance().getTransitions()) {
            // A null entry ends the loop, so assets after it are not listed.
            if (assetModel == null) break;

            CaptionItem transitionItem = new CaptionItem();
            // Each item starts as not downloaded and moves to 2 only if a sticker can be built
            // from files already on disk.
            transitionItem.setStatus(0);
            transitionItem.assetModel = assetModel;

            try {
                Sticker sticker = AssetStickerUtils.buildSticker(assetModel, Sticker.Type.subtitle, ratio);
                if (sticker != null) {
                    transitionItem.sticker = sticker;
                    transitionItem.setStatus(2);
                }
            } catch (FileNotFoundException e) {
                DebugLog.error(e.getMessage());
            }

            captionItems.add(transitionItem);
        }
    }

    public float getRatio() {
        return mRatio;
    }

    /**
     * Holds the texts from onTextConfirmed. buildComponentModel removes empty entries from this
     * same list, and the confirm click nulls it for stickers without keyboard support.
     */
    private List<String> editTexts;
    private io.reactivex.disposables.CompositeDisposable mDisposables;
    private CaptionItem selectedItem;
    /**
     * Set by onTextConfirmed and never cleared in this class. Once set, every later selection goes
     * to status 4 without changing inputMode or the right button.
     */
    private boolean textLocked = false;
    /**
     * Guards openTextEditorOnce. onResume clears it so the editor can open again after returning
     * to the screen.
     */
    private boolean textMenuOpened = false;

    /**
     * Puts every other CaptionItem in state 3, 4 or 5 back to 2 and refreshes its row, so only
     * selectedItem keeps a selected look. Rows in any other state are left untouched.
     */
    private void resetOtherItemsStatus() {
        Items items = view.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CaptionItem && items.get(i) != selectedItem) {
                CaptionItem transitionItem = (CaptionItem) items.get(i);
                int status = transitionItem.getStatus();
                if (status == 4 ||
                        status == 3 ||
                        status == 5) {
                    transitionItem.setStatus(2);
                    view.refreshItem(i);
                }
            }
        }
    }

    // status: 0 not downloaded, 1 downloading, 2 downloaded, 3/4/5 selected
    public void handleItemClick(View v, final int position, final CaptionItem transitionItem) {
        // The selection changes before the switch, even for status 1, which has no case and so
        // does nothing else.
        selectedItem = transitionItem;
        switch (selectedItem.getStatus()) {
            case 0:
                // cancelRequest disposes and nulls the container, so a fresh one is created here
                // on the next download.
                if (mDisposables == null || mDisposables.isDisposed()) {
                    mDisposables = new io.reactivex.disposables.CompositeDisposable();
                }

                // build the sticker once its asset is downloaded
                ErrorToastSubscriber<AssetModel> subscriber;
                subscriber = new ErrorToastSubscriber<AssetModel>() {
                    @Override
                    public void onNext(AssetModel assetModel) {
                        handleAsset(assetModel);
                    }

                    @SuppressWarnings("ConstantConditions")
                    public void handleAsset(AssetModel assetModel) {
                        try {
                            Ratio ratio = Ratio.heng;
                            if (mRatio < 1) {
                                ratio = Ratio.shu;
                            } else if (FloatUtil.equals(mRatio, 1)) {
                                ratio = Ratio.fang;
                            }
                            Sticker sticker = AssetStickerUtils.buildSticker(assetModel,
                                    Sticker.Type.subtitle, ratio);
                            if (sticker != null) {
                                // The rebuilt sticker goes into captionItems at the clicked
                                // position. The item ends at 2 rather than selected, so a further
                                // click is needed to preview it.
                                CaptionItem transitionItem = captionItems.get(position);
                                if (transitionItem != null) {
                                    transitionItem.sticker = sticker;
                                    transitionItem.setStatus(2);
                                    view.refreshItem(position);
                                }
                            }
                        } catch (FileNotFoundException fnfe) {
                            fnfe.printStackTrace();
                            // On a missing file or a load error the item returns to 0, letting
                            // another click retry the download.
                            transitionItem.setStatus(0);
                            view.refreshItem(position);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        transitionItem.setStatus(0);
                        view.refreshItem(position);
                    }

                    @Override
                    public void onComplete() {
                        //ignore
                    }
                };
                // Adding the subscriber to mDisposables lets cancelRequest stop a pending
                // download.
                mDisposables.add(subscriber);
                AssetManager2.getInstance().loadStickerAsset(selectedItem.assetModel.assetId(), subscriber);

                // Status 1 is set right after the request starts. Because there is no case for 1,
                // clicks during the download are ignored.
                selectedItem.setStatus(1);
                view.refreshItem(position);
                break;
            case 2:
                final Sticker captionSticker = selectedItem.sticker;
                // A downloaded item without a sticker is reset to 0 so the next click downloads it
                // again.
                if (captionSticker == null) {
                    selectedItem.setStatus(0);
                    view.refreshItem(position);
                    resetOtherItemsStatus();
                    updateKeyboardMenu();
                    break;
                }

                List<SmartConfig> configs = captionSticker.getSmartConfigs();
                // Without smart configs the preview is added at once. The new status follows this
                // priority: locked text gives 4, a keyboard sticker gives 3 with inputMode 1,
                // otherwise 5 with inputMode 2.
                if (CollectionUtils.isEmpty(configs)) {
                    addSticker(captionSticker, null);
                    if (textLocked) {
                        selectedItem.setStatus(4);
                    } else if (captionSticker.isSupportKeyboard()) {
                        selectedItem.setStatus(3);
                        view.updateRightButton(3);
                        inputMode = 1;

                    } else {
                        selectedItem.setStatus(5);
                        view.updateRightButton(5);
                        inputMode = 2;
                    }
                    view.refreshItem(position);

                    try {
                        // A bad or missing color string, or a missing config, is caught and
                        // logged, and the previous thumbnail colors are kept.
                        thumbBgColor = Color.parseColor(selectedItem.assetModel.assetDetail.getConfig().getThumbBg());
                        thumbFgColor = Color.parseColor(selectedItem.assetModel.assetDetail.getConfig().getThumbFg());
                    } catch (Exception e) {
                        DebugLog.errorTagged(TransitionPresenter.class.getSimpleName(), e.getMessage());
                    }
                    resetOtherItemsStatus();
                    updateKeyboardMenu();
                    break;
                }

                setLoadingDelayed(false, 0);
                AssetManager2.getInstance()
                        .buildSmartStrings(configs, null)
                        .compose(new SchedulerTransformer<List<SmartStringWrapper>>())
                        .subscribe(new io.reactivex.functions.Consumer<List<SmartStringWrapper>>() {
                            @Override
                            public void accept(List<SmartStringWrapper> smartConfigs)
                                    throws Exception {
                                dismissLoading();

                                final ArrayList<String> contents = new ArrayList<>();

                                // Single-choice configs add their one string to contents in config
                                // order. A config with several choices only records its index, so
                                // the last such config wins and earlier multi-choice configs add
                                // nothing. For example, [A(1), B(3), C(1)] gives contents [a, c]
                                // and insertIndex 1.
                                int insertIndex = -1;

                                for (int i = 0; i < smartConfigs.size(); i++) {
                                    SmartStringWrapper smart = smartConfigs.get(i);
                                    if (smart == null || CollectionUtils.isEmpty(smart.contents)) {
                                        continue;
                                    }

                                    if (smart.contents.size() > 1) {
                                        insertIndex = i;
                                    } else {
                                        contents.add(smart.contents.get(0));
                                    }
                                }

                                // No multi-choice config means no dialog, and the preview is built
                                // straight from the collected strings.
                                if (insertIndex < 0) {
                                    addSticker(captionSticker, contents);

                                    if (textLocked) {
                                        selectedItem.setStatus(4);
                                    } else if (captionSticker.isSupportKeyboard()) {
                                        selectedItem.setStatus(3);
                                        view.updateRightButton(3);
                                        inputMode = 1;

                                    } else {
                                        selectedItem.setStatus(5);
                                        view.updateRightButton(5);
                                        inputMode = 2;
                                    }
                                    view.refreshItem(position);

                                    try {
                                        thumbBgColor = Color.parseColor(selectedItem.assetModel.assetDetail.getConfig().getThumbBg());
                                        thumbFgColor = Color.parseColor(selectedItem.assetModel.assetDetail.getConfig().getThumbFg());
                                    } catch (Exception e) {
                                        DebugLog.errorTagged(TransitionPresenter.class.getSimpleName(), e.getMessage());
                                    }
                                } else {
                                    if (smartConfigs.get(insertIndex) == null || CollectionUtils.isEmpty(smartConfigs.get(insertIndex).contents)) {
                                        return;
                                    }
                                    int contentIndex = 0;
                                    // Counts the single-choice configs before insertIndex to find
                                    // where the chosen string belongs. In the [A(1), B(3), C(1)]
                                    // example the count is 1, so picking b gives [a, b, c].
                                    for (int k = 0; k < insertIndex; k++) {
                                        SmartStringWrapper s = smartConfigs.get(k);
                                        if (s != null && !CollectionUtils.isEmpty(s.contents) && s.contents.size() == 1) {
                                            contentIndex++;
                                        }
                                    }
                                    final int selectedIndex = contentIndex;
                                    SelectLocDialogFragment dialogFragment = SelectLocDialogFragment.newInstance(view.getFragmentManager());
                                    dialogFragment.setItems(smartConfigs.get(insertIndex).contents)
                                            .setListener(new SelectLocDialogFragment.SelectLocListener() {
                                                @Override
                                                public void onSubmit(String selectedStr) {
                                                    // The chosen string goes in at the config's place among
                                                    // the contents, so contents keeps the config order.
                                                    contents.add(selectedIndex, selectedStr);
                                                    addSticker(captionSticker, contents);

                                                    if (textLocked) {
                                                        selectedItem.setStatus(4);
                                                    } else if (captionSticker.isSupportKeyboard()) {
                                                        selectedItem.setStatus(3);
                                                        view.updateRightButton(3);
                                                        inputMode = 1;

                                                    } else {
                                                        selectedItem.setStatus(5);
                                                        view.updateRightButton(5);
                                                        inputMode = 2;
                                                    }

                                                    try {
                                                        thumbBgColor = Color.parseColor(selectedItem.assetModel.assetDetail.getConfig().getThumbBg());
                                                        thumbFgColor = Color.parseColor(selectedItem.assetModel.assetDetail.getConfig().getThumbFg());
                                                    } catch (Exception e) {
                                                        DebugLog.errorTagged(TransitionPresenter.class.getSimpleName(), e.getMessage());
                                                    }
                                                    view.refreshItem(position);
                                                    resetOtherItemsStatus();
                                                    updateKeyboardMenu();
                                                }

                                                // Cancelling adds no sticker and leaves the item at
                                                // status 2.
                                                @Override
                                                public void onCancel() {

                                                }
                                            }).show();

                                }
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                dismissLoading();
                                DebugLog.error(throwable.toString());
                                // Timeouts, refused connections and unknown hosts show the network
                                // toast. Any other failure shows the ma message dialog.
                                if (throwable instanceof SocketTimeoutException
                                        || throwable instanceof ConnectException
                                        || throwable instanceof UnknownHostException) {
                                    ToastUtils.show(R.string.ed);
                                } else {
                                    // server exception
                                    DialogUtils.showMessage(view, ResourceUtils.getString(R.string.ma));
                                }
                            }
                        });

            // Case 2 with a sticker reaches here after starting the smart-string request, so other
            // items are reset and the menu updated before that request answers.
            case 3:
            case 4:
            case 5:
                resetOtherItemsStatus();
                updateKeyboardMenu();
                break;
        }
    }

    public void cancelRequest() {
        // Nulling the field after disposing makes the next download create a new container rather
        // than add to a disposed one.
        if (mDisposables != null) {
            mDisposables.dispose();
            mDisposables = null;
        }
    }

    /**
     * The model starts at 0, lasts the sticker's duration and fills the width. Smart strings are
     * set only when non-empty.
     */
    private ScreenComponentModel buildComponentModel(Sticker sticker, ArrayList<String> smartStrings) {
        ScreenComponentModel componentModel = ScreenComponentModel.newInstance(sticker);
        componentModel.setShowing(true);
        componentModel.setStart(0);
        componentModel.setDuration(sticker.duration);
        componentModel.setWidth(100);
        componentModel.setMatchParent(true);

        if (!CollectionUtils.isEmpty(smartStrings)) {
            componentModel.setSmartStrings(smartStrings);
        }

        // Empty strings are removed in place, which also shortens the list that onTextConfirmed
        // stored.
        if (!CollectionUtils.isEmpty(editTexts)) {
            for (Iterator<String> iterator = editTexts.iterator(); iterator.hasNext(); ) {
                if (TextUtils.isEmpty(iterator.next())) {
                    iterator.remove();
                }
            }
        }

        // Per-layer text comes from textCustomDatas, and the text at the same index in editTexts
        // replaces each layer's own text when present. Empty entries were already dropped, so ["",
        // "B"] becomes ["B"] and "B" lands on layer 0. A null layer is skipped but still uses up
        // its index.
        if (sticker.isSupportKeyboard() && !CollectionUtils.isEmpty(editTexts) &&
                !CollectionUtils.isEmpty(sticker.textCustomDatas)) {
            List<TextConfigCustomData> contents = new ArrayList<>(sticker.textCustomDatas.size());
            for (int i = 0; i < sticker.textCustomDatas.size(); i++) {
                TextCustomData customData = sticker.textCustomDatas.get(i);
                if (customData == null) continue;
                TextConfigCustomData content = new TextConfigCustomData(customData.layerID);
                content.text = customData.text;
                content.fontId = customData.fontId;
                content.color = customData.color;
                content.size = customData.size;
                content.maxWidth = customData.maxWidth;

                if (editTexts.size() > i) {
                    content.text = editTexts.get(i);
                }
                contents.add(content);
            }
            componentModel.setContentList(contents);
        }

        return componentModel;
    }

    private void addSticker(final Sticker sticker, final ArrayList<String> smartStrings) {
        addStickerView(buildComponentModel(sticker, smartStrings));
    }

    private void addStickerView(ScreenComponentModel model) {
        // The old view is detached from the field first so stickerView never refers to a view that
        // is about to be removed.
        StickerView oldStickerView = null;
        if (stickerView != null) {
            oldStickerView = stickerView;
            stickerView = null;
        }

        final StickerView newStickerView = StickerView.createPreview(view, model,
                true);

        // Playback is posted so it starts on a later pass of the view's message queue, not during
        // creation.
        newStickerView.post(new Runnable() {
            @Override
            public void run() {
                newStickerView.setPlaying(true);
            }
        });

        // Entered texts are applied only to keyboard stickers, matching the condition used in
        // buildComponentModel.
        if (model.getSticker().isSupportKeyboard() && !CollectionUtils.isEmpty(editTexts)) {
            newStickerView.updateText(editTexts);
        }
        newStickerView.setOnStatusChangeListener(this);

        stickerView = newStickerView;
        view.addStickerView(newStickerView);

        // The old preview is removed only after the new one has been added.
        if (oldStickerView != null) {
            view.removeStickerView(oldStickerView);
        }
    }

    private boolean isKeyboardMode() {
        // inputMode 1 means a keyboard sticker still waits for text; 2 means the text is set or
        // not needed.
        return inputMode == 1;
    }

    private boolean isNonKeyboardMode() {
        return inputMode == 2;
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    public void setTextSize(int size) {
        if (stickerView != null) {
            stickerView.setTextSize(size);
        }
    }

    public void setTextColor(int color) {
        if (stickerView != null) {
            stickerView.setTextColor(color);
            // Tracking the color here makes the saved Shot's foreground color follow the user's
            // choice.
            thumbFgColor = color;
        }
    }

    public void setFontId(String fontId) {
        if (stickerView != null) {
            stickerView.setFontId(fontId);
        }
    }

    private void openMenuItem(MenuItem which) {
        switch (which) {
            case text:
                // stickerView is dereferenced, so this needs a preview to exist; the zx click
                // calls it without a check.
                ShotTextEditActivity.start(view, stickerView.getData(), 1);
                break;
            case style:
                view.setStylePanelVisible(true);
                break;
        }
    }

    private void openTextEditorOnce() {
        // Opens the text editor at most once until onResume clears the flag.
        if (!textMenuOpened) {
            textMenuOpened = true;
            openMenuItem(MenuItem.text);
        }
    }

    public void onResume() {
        textMenuOpened = false;
    }

    /**
     * Only acts when confirmed is true. The given list becomes editTexts itself, and the item moves
     * to state 4 with inputMode 2 so the edit container can show.
     */
    public void onTextConfirmed(boolean confirmed, final List<String> texts) {
        if (confirmed) {
            // Marks the text as locked for the rest of this presenter, so later selections go to
            // status 4.
            textLocked = true;
            // The caller's list becomes editTexts itself, not a copy.
            stickerView.updateText(editTexts = texts);
            stickerView.setPlaying(true);
            selectedItem.setStatus(4);
            view.updateRightButton(4);
            inputMode = 2;
            updateKeyboardMenu();
            view.refreshItem(view.getItems().indexOf(selectedItem));
        }
    }

    private void updateKeyboardMenu() {
        // The edit container shows only when inputMode is 2, a preview exists and the selected
        // sticker supports the keyboard. For example, a status-5 non-keyboard sticker hides it,
        // while a keyboard sticker after confirmed text shows it.
        if (isNonKeyboardMode() && stickerView != null) {
            if (selectedItem != null && selectedItem.sticker != null) {
                view.setEditContainerVisible(selectedItem.sticker.isSupportKeyboard());
            } else {
                view.setEditContainerVisible(false);
            }
        } else {
            view.setEditContainerVisible(false);
        }
    }

    public boolean isInputComplete() {
        // Input is complete once a preview exists and either text has been entered or the sticker
        // needs none.
        return stickerView != null && (!CollectionUtils.isEmpty(editTexts) || !stickerView.getSticker().isSupportKeyboard());
    }

    @Override
    public void onStateChanged(StickerView stickerView, StickerStates.StickerState oldState, StickerStates.StickerState newState, boolean behavior) {
        // Only state changes flagged by behavior open the editor, and only while input is still
        // incomplete.
        if(!behavior || isInputComplete()) return;

        openTextEditorOnce();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.o7:
                // Leaving this way adds no shot and returns RESULT_CANCELED.
                view.setResult(Activity.RESULT_CANCELED);
                view.finish();
                break;
            case R.id.oa:
                // While keyboard text is still needed, confirming opens the editor instead of
                // saving.
                if(isKeyboardMode()) {
                    openTextEditorOnce();
                    return;
                }

                if((isInputComplete() || (stickerView != null && !stickerView.getSticker().isSupportKeyboard())) && !saving) {
                    // Non-keyboard stickers save no texts, so stale entries from an earlier
                    // sticker are dropped.
                    if(!stickerView.getData().getSticker().isSupportKeyboard()) editTexts = null;
                    saving = true;
                    // save sticker
                    Shot shot = new Shot(stickerView.getData(), editTexts, thumbBgColor, thumbFgColor);
                    stickerView.hide();
                    EditSession.getInstance().addShot(shot);
                    // The ratio comes from the intent ratio, not from the session.
                    shot.setShotRatio(getShotRatio());

                    DraftManager.getInstance().saveDraft();

                    view.setResult(Activity.RESULT_OK);
                    view.finish();
                }
                break;
            case R.id.zx:
                openMenuItem(MenuItem.text);
                break;
            case R.id.zw:
                openMenuItem(MenuItem.style);
                break;
        }
    }

    private ShotRatio getShotRatio() {
        // Same thresholds as initData: below 1 gives vertical, equal to 1 gives square, above 1
        // gives hor. For example, 0.75 gives vertical.
        return mRatio < 1 ? ShotRatio.vertical : (FloatUtil.equals(mRatio, 1) ? ShotRatio.square : ShotRatio.hor);
    }

    public List<CaptionItem> getTransitions() {
        return captionItems;
    }
}
